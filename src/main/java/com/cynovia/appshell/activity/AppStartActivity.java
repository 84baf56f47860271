/*
 * Launch screen that makes sure the web content packed in the assets file update.zip is unpacked
 * into a wwwroot directory before MainActivity opens. A version name and a firstOpenApp flag, both
 * kept in AppConfig, decide the route: a new version saves its name and unzips; otherwise the
 * screen opens MainActivity directly when index.html exists and the flag is set, and unzips again
 * otherwise. Unzipping runs on a worker thread that posts status text to the UI thread, and only a
 * successful unzip sets the flag and calls toMain. toMain copies any shared text or image from an
 * ACTION_SEND intent into static Tools fields, forwards the intent's extras to MainActivity and
 * finishes.
 */
package com.cynovia.appshell.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;
import android.widget.Toast;

import com.belreno.app.AppConfig;
import com.belreno.util.AppUtils;
import com.belreno.util.BitmapUtil;
import com.belreno.util.FileUtil;
import com.belreno.util.UnzipFromAssets;
import com.cynovia.appshell.util.JsTools;
import com.cynovia.appshell.util.Tools;
import com.cynovia.timehome.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class AppStartActivity extends Activity {
	private String mPath;
	private TextView mTvContent ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appstart);

		mPath = JsTools.getPath() + "wwwroot" + File.separator;
		mTvContent = (TextView) findViewById(R.id.activity_appstart_tv_content) ;
		if (isFirst()) {// 判断当前是否为第一次打开新版本，如果是则要解压文件，否则直接打开
			// The version is saved before the unzip finishes, so a later launch relies on the
			// index.html and firstOpenApp checks to decide whether to unzip again.
			AppConfig.commitString("appVersion", AppUtils.getVersionName(this));
			upZip();
		} else {// 当前不是为第一次打开新版本时
			boolean isExsitIndex = new File(mPath + "index.html").exists();
			boolean isFirstOpenApp = AppConfig.getBoolean("firstOpenApp", false);
			// Both are needed: index.html alone could be left from an unzip that never set the
			// flag.
			if (isExsitIndex && isFirstOpenApp) {// 如果wwwroot目录下存在index.html文件，则直接打开
				toMain();
			} else {// 如果wwwroot目录下不存在index.html文件，则重新解压文件
				upZip(); 
			}
		}
	}

	// 解压assets下的update.zip文件到wwwroot目录
	private void upZip() {
		// 先删除原目录下所有文件
		FileUtil.delete(mPath);
		// The old content is deleted on the calling thread before the worker starts, so the unzip
		// writes into a cleared directory.
		mTvContent.setText("首次打开软件初始化...");
		// 在后台线程中解压文件，界面照常显示
		new Thread(new Runnable() {
			public void run() {
				// The worker may not touch views, so every text change and the toast go through
				// runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mTvContent.setText("正在解压文件...");
					} 
				});
				boolean isUpZipOk = false ;
				try {
					// update.zip文件放在assets目录下，路径为 assets/update.zip，解压文件为zip包时，路径不能带"/"，
					UnzipFromAssets.unZip(AppStartActivity.this, "update.zip", mPath, true);
					isUpZipOk = true ;
				} catch (Exception e) {
					isUpZipOk = false ;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(AppStartActivity.this, getString(R.string.up_zip_exception), Toast.LENGTH_LONG).show();
						}
					});
					e.printStackTrace();
				}
				// On failure the toast is shown and the screen stays here, because toMain is
				// reached only through this branch.
				if (isUpZipOk) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mTvContent.setText("解压完成...");
							// The flag is set before leaving, so the next launch of the same
							// version can skip the unzip while index.html exists.
							AppConfig.commitBoolean("firstOpenApp", true);
							toMain();
						} 
					});
				}
			}
		}).start();
	}

	/**
	 * Returns true whenever the saved name differs from the running one, e.g. saved 1.2 with 1.3
	 * running.
	 */
	private boolean isFirst() {
		// 已保存的版本号与当前版本号不同时视为新版本第一次打开
		String appVersion = AppConfig.getString("appVersion", "");
		String currerVersionName = AppUtils.getVersionName(this);
		if (currerVersionName.equals(appVersion)) {
			return false;
		}
		return true;
	}

	/**
	 * Stores the shared text and title in static Tools fields, where other code can read them.
	 */
	void handleSendText(Intent intent) {
		Tools.mSharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
		Tools.mSharedTitle = intent.getStringExtra(Intent.EXTRA_TITLE);
	}

	/**
	 * Looks up the file path of the shared image through the media DATA column, copies that file
	 * into the Tools storage directory under the same file name, and records the copy's path in
	 * Tools.mSharedImage.
	 */
	void handleSendImage(Intent intent) {
		if (intent.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
			Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			// Get the cursor
			Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
			// Move to first row
			if (cursor != null) {
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String path = cursor.getString(columnIndex);
				Tools.mSharedImage = Tools.getStorageDir() + File.separator + FileUtil.getFileName(path);
				FileUtil.copyfile(new File(path), new File(Tools.mSharedImage), true);
				cursor.close();
			}
		}
	}

	private void toMain() {
		Intent intent = getIntent();
		String action = intent.getAction();
		if (Intent.ACTION_SEND.equals(action)) {
			String type = intent.getType();

			// Set for every ACTION_SEND, even when the type is neither plain text nor an image.
			Tools.isShare = true;

			if ("text/plain".equals(type)) {
				Tools.mShareType = "text";
				Tools.mSharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
				Tools.mSharedTitle = intent.getStringExtra(Intent.EXTRA_TITLE);
			} else if (type != null && type.startsWith("image/")) {
				Tools.mShareType = "image";
				// Handle single image being sent
				if (intent.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
					Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
					Bitmap bm = BitmapUtil.getBitmapFromFile(this, imageUri);
					// A millisecond timestamp gives each saved share its own file name.
					String fileName = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".jpg";
					Tools.mSharedImage = Tools.getStorageDir() + File.separator + fileName;
					try {
						Tools.saveImageToSD(Tools.mSharedImage, bm, 100);
					} catch (IOException e) {
						// Clearing the path means no image path is left for the web page when the
						// save fails.
						Tools.mSharedImage = null;// 没有保存成功，不交给网页
						e.printStackTrace();
					}
					// The bitmap is released only after saving, since the save needs its pixels.
					if (null != bm) {
						bm.recycle();
					}
				}
			}
		}
		// putExtras copies every extra of the launching intent, and finish takes this screen off
		// the back stack so Back does not return to it.
		startActivity(new Intent(this, MainActivity.class).putExtras(intent));// 带上通知点击的 NOTICE、param
		finish();
	}
}
