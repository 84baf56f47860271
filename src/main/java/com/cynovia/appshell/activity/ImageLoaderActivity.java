/*
 * Multi-image picker. It queries MediaStore for JPEG and PNG files, newest first, groups their
 * paths by parent folder, and shows one folder at a time in a grid through ImageAdapter. A bottom
 * popup lists all folders for switching. Selections live in the shared Constant.sSelImg. mHandler
 * is handed to ImageAdapter and refreshes the count when it gets UP_SELECT_PIC_SUM; the title-bar
 * left button shows that count and closes the screen with RESULT_OK.
 */
package com.cynovia.appshell.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynovia.appshell.adapter.CommonAdapter;
import com.cynovia.appshell.adapter.ImageAdapter;
import com.cynovia.appshell.config.Constant;
import com.cynovia.appshell.config.PubConfig;
import com.cynovia.appshell.config.RequestCodeCofig;
import com.cynovia.appshell.util.ImageLoader;
import com.cynovia.appshell.util.ViewHolder;
import com.cynovia.timehome.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 多图选择：按文件夹浏览手机图片，选中的路径保存在 Constant.sSelImg
 */
public class ImageLoaderActivity extends BaseActivity {

	private GridView mGridView;
	private TextView mTvDirName;
	private TextView mTvDirCount;
	private ImageAdapter mAdapter;
	private PopupWindow mPopupWindow;
	// 文件夹路径 -> 图片路径
	private Map<String, List<String>> mDirs = new LinkedHashMap<String, List<String>>();
	private String mCurrentDir;

	/**
	 * Built on the main thread during construction, so its messages run on the UI thread and may
	 * update the title text.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PubConfig.UP_SELECT_PIC_SUM) {
				showSelCount(msg.arg1);
			}
		}
	};

	@Override
	protected int getMiddleLayoutId() {
		return R.layout.wechat_imageup_main;
	}

	@Override
	protected void initComponent() {
		setTitleBarTitle("选择图片");
		mGridView = (GridView) findViewById(R.id.imgupGridView);
		mTvDirName = (TextView) findViewById(R.id.imgupTvDirName);
		mTvDirCount = (TextView) findViewById(R.id.imgupTvDirCount);
		// 标题栏左侧的按钮作为“确定”
		getTtitleBarLeft().setVisibility(View.VISIBLE);
		getTtitleBarLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		// Shows the current selection count at once, because sSelImg can already hold paths when
		// the screen opens.
		showSelCount(Constant.sSelImg.size());
		mTvDirName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDirPop();
			}
		});
		loadImages();
	}

	private void loadImages() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA },
				MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
				new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor == null) {
			return;
		}
		// Column 0 is DATA, the file path. Each path is added to its parent folder's list, and the
		// list is created the first time that folder appears.
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			String dir = new File(path).getParent();
			if (!mDirs.containsKey(dir)) {
				mDirs.put(dir, new ArrayList<String>());
			}
			mDirs.get(dir).add(path);
		}
		cursor.close();
		// 默认显示图片最多的文件夹
		String maxDir = null;
		for (String dir : mDirs.keySet()) {
			// Strict > keeps the earliest folder on a tie, so sizes 5, 8, 8 pick the first folder
			// holding 8.
			if (maxDir == null || mDirs.get(dir).size() > mDirs.get(maxDir).size()) {
				maxDir = dir;
			}
		}
		// With no images, the grid is left without an adapter.
		if (maxDir != null) {
			showDir(maxDir);
		}
	}

	private void showDir(String dir) {
		mCurrentDir = dir;
		List<String> imgs = mDirs.get(dir);
		// A new ImageAdapter is created on each folder switch; mAdapter always refers to the
		// current one, which onActivityResult refreshes.
		mAdapter = new ImageAdapter(this, imgs, R.layout.wechat_imageup_item, mHandler);
		mGridView.setAdapter(mAdapter);
		mTvDirName.setText(new File(dir).getName());
		mTvDirCount.setText(imgs.size() + "张");
	}

	private void showSelCount(int count) {
		getTtitleBarLeft().setText("确定(" + count + "/" + PubConfig.UP_PIC_MAX + ")");
	}

	private void showDirPop() {
		final List<String> dirs = new ArrayList<String>(mDirs.keySet());
		final ImageLoader loader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		View view = View.inflate(this, R.layout.wechat_imageup_pop, null);
		ListView lv = (ListView) view.findViewById(R.id.imgupPopLv);
		lv.setAdapter(new CommonAdapter<String>(this, dirs, R.layout.wechat_imageup_pop_item) {
			@Override
			public void getViewItem(ViewHolder holder, String dir) {
				List<String> imgs = mDirs.get(dir);
				// Every folder list is non-empty, since it was created when its first path
				// arrived, so get(0) exists and is that folder's newest image.
				loader.loadImage(imgs.get(0), (ImageView) holder.getView(R.id.popIvYl));
				((TextView) holder.getView(R.id.popTvDirName)).setText(new File(dir).getName());
				((TextView) holder.getView(R.id.popTvDirImgCount)).setText(imgs.size() + "张");
				holder.getView(R.id.popImgSel).setVisibility(dir.equals(mCurrentDir) ? View.VISIBLE : View.INVISIBLE);
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				showDir(dirs.get(position));
				mPopupWindow.dismiss();
			}
		});
		// The popup is full width and 70% of the screen height, so a 1920 px screen gives 1344 px.
		// focusable true lets it take touches and the back key.
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				getResources().getDisplayMetrics().heightPixels * 7 / 10, true);
		// 有背景才能点外部关闭
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.showAtLocation(mGridView, Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A detail screen returning OK may have changed sSelImg, so the grid redraws and the count
		// is read again.
		if (requestCode == RequestCodeCofig.REQUESTCODE_PIC_DETAIL && resultCode == RESULT_OK) {
			mAdapter.notifyDataSetChanged();
			showSelCount(Constant.sSelImg.size());
		}
	}
}
