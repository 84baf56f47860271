/*
 * One page of an image viewer. The path or URL given to newInstance is stored in the arguments
 * under "url", so it survives fragment recreation, and is shown in a zoomable PhotoView.
 */
package com.cynovia.appshell.activity.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynovia.appshell.util.ImageLoaderHelper;
import com.cynovia.timehome.R;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片浏览中的一页
 */
public class AlbumImgDetailFragment extends Fragment {

	public static AlbumImgDetailFragment newInstance(String url) {
		AlbumImgDetailFragment fragment = new AlbumImgDetailFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_album_img_detail, container, false);
		PhotoView image = (PhotoView) v.findViewById(R.id.image);
		String url = getArguments().getString("url");
		// Any string containing http goes to ImageLoaderHelper. Anything else is decoded as a
		// local file at full size on the main thread.
		if (url.contains("http")) {
			ImageLoaderHelper.displayImage(image, url);
		} else {
			image.setImageBitmap(BitmapFactory.decodeFile(url));
		}
		return v;
	}
}
