/*
 * Browses a set of images full screen, one AlbumImgDetailFragment per entry in the "pic_path"
 * string array. A label shows the current position and the total. The background colour comes from
 * the "bgColor" extra, which holds hex digits without the leading '#'. The adapter reads mPath
 * directly, so mPath must be set before setAdapter. The page-change listener keeps the label in
 * step as the user swipes.
 */
package com.cynovia.appshell.activity;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belreno.annotation.view.ViewInject;
import com.cynovia.appshell.activity.fragment.AlbumImgDetailFragment;
import com.cynovia.appshell.widget.HackyViewPager;
import com.cynovia.timehome.R;

/**
 * 图片浏览
 *
 */
public class PhotoBrowActivity extends BaseFragmentActivity {

	@ViewInject(id = R.id.activity_photo_brow_tv_albums_index)
	private TextView mIndexTv;

	@ViewInject(id = R.id.activity_photo_brow_fl)
	private FrameLayout mFrameLayout;

	private int mCurrentIndex = 0;

	private String[] mPath;

	private ImagePagerAdapter mAdapter;

	@ViewInject(id = R.id.activity_photo_brow_hvp_img)
	private HackyViewPager mHvpImg; // 相册

	@Override
	protected int getMiddleLayoutId() {
		return R.layout.activity_photo_brow;
	}

	@Override
	protected void initComponent() {
		mPath = getIntent().getStringArrayExtra("pic_path");
		mCurrentIndex = 0;
		// For example "000000" becomes "#000000"; if the extra is missing the string is "#null"
		// and parseColor throws IllegalArgumentException.
		mFrameLayout.setBackgroundColor(Color.parseColor("#" + getIntent().getStringExtra("bgColor")));
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager());
		mHvpImg.setAdapter(mAdapter);
		// The label is one-based: with 5 paths it starts with the arguments 1 and 5.
		CharSequence text = getString(R.string.albums_index, mCurrentIndex + 1, mHvpImg.getAdapter().getCount());

		mIndexTv.setText(text);

		mHvpImg.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {

				// position counts from zero, so the third page passes 3.
				CharSequence text = getString(R.string.albums_index, position + 1, mHvpImg.getAdapter().getCount());
				mIndexTv.setText(text);
			}
		});
		mHvpImg.setCurrentItem(mCurrentIndex);
	}

	/**
	 * The state adapter destroys fragments that go off screen and keeps only their saved state,
	 * which bounds memory for long albums.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {

			// 获取相册数据
			return mPath == null ? 0 : mPath.length;
		}

		@Override
		public Fragment getItem(int position) {
			String url = mPath[position];
			return AlbumImgDetailFragment.newInstance(url);
		}

	}
}
