/*
 * Shows a single image given by the "path" extra and lets the user toggle it in the shared
 * selection list Constant.sSelImg. The list holds at most PubConfig.UP_PIC_MAX entries. Every
 * successful toggle sets RESULT_OK so the caller can refresh its selection. Tapping the photo
 * closes the screen.
 */
package com.cynovia.appshell.activity;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageButton;

import com.belreno.annotation.view.ViewInject;
import com.belreno.util.ToastUtil;
import com.cynovia.appshell.config.Constant;
import com.cynovia.appshell.config.PubConfig;
import com.cynovia.appshell.util.ImageLoaderHelper;
import com.cynovia.timehome.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片详情
 *
 */
public class PicDetailActivity extends BaseActivity implements PhotoViewAttacher.OnPhotoTapListener {
	@ViewInject(id = R.id.activity_pic_detail_photoview)
	private PhotoView mPhotoView;

	@ViewInject(id = R.id.activity_pic_detail_ib)
	private ImageButton mIb;

	private int mPosition;

	private String mPath;

	@Override
	protected int getMiddleLayoutId() {
		return R.layout.activity_pic_detail;
	}

	@Override
	protected void initComponent() {
		mPath = getIntent().getStringExtra("path");
		mPhotoView.setOnPhotoTapListener(this);
		// Any path containing "http" loads through ImageLoaderHelper; any other path is decoded
		// synchronously from a local file.
		if (mPath.contains("http")) {
			ImageLoaderHelper.displayImage(mPhotoView, mPath);
		} else {
			mPhotoView.setImageBitmap(BitmapFactory.decodeFile(mPath));
		}
		// The unselected icon is the default and is switched to selected only when the path is
		// already in the list.
		mIb.setImageResource(R.drawable.photo_n);
		if (Constant.sSelImg.contains(mPath)) {
			mIb.setImageResource(R.drawable.photo_c);
		}
		mIb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Constant.sSelImg.contains(mPath)) {
					Constant.sSelImg.remove(mPath);
					mPhotoView.setColorFilter(null);
					mIb.setImageResource(R.drawable.photo_n);
					// RESULT_OK is set for both removal and addition; the over-limit case leaves
					// the result unchanged.
					setResult(RESULT_OK);
				} else {
					// Uses an equality test, so with a limit of 9 and 9 paths selected the toast
					// shows and nothing is added.
					if (Constant.sSelImg.size() == PubConfig.UP_PIC_MAX) {
						ToastUtil.showToast(mContext, "最多选择" + PubConfig.UP_PIC_MAX + "张图片");
					} else {
						Constant.sSelImg.add(mPath);
						mIb.setImageResource(R.drawable.photo_c);
						setResult(RESULT_OK);
					}

				}

			}
		});
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		finish();
	}
}
