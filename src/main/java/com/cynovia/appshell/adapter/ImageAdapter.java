/*
 * Shows a grid of local image paths, each with a select marker, and keeps the selection in the
 * shared static list Constant.sSelImg. Tapping a picture opens PicDetailActivity for a result.
 * Tapping the marker adds the path to that list or removes it, up to PubConfig.UP_PIC_MAX paths.
 * Each change posts the new count to the handler passed in. The list is static, so selections
 * outlive any one adapter until something else clears it.
 */
package com.cynovia.appshell.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.belreno.util.ToastUtil;
import com.cynovia.appshell.activity.PicDetailActivity;
import com.cynovia.appshell.config.Constant;
import com.cynovia.appshell.config.PubConfig;
import com.cynovia.appshell.config.RequestCodeCofig;
import com.cynovia.appshell.util.ImageLoader;
import com.cynovia.appshell.util.ViewHolder;
import com.cynovia.timehome.R;

import java.util.List;

public class ImageAdapter extends CommonAdapter<String> {

	/**
	 * ARGB colour: alpha 0x77 over black, a translucent dark overlay that marks selected pictures.
	 */
	private final String COLOR="#77000000";
	private ImageLoader loader;
	private Handler mHandler;
	/**
	 * The handler receives the count messages from upPicSize, so it must not be null once a marker
	 * can be tapped.
	 */
	public ImageAdapter(Context context, List<String> lDatas, int layoutItemID,Handler handler) {
		super(context, lDatas, layoutItemID);
		loader=ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		mHandler=handler;
	}

	@Override
	public void getViewItem(ViewHolder viewholder, final String path) {
		final ImageView imgPic = (ImageView) viewholder.getView(R.id.imgupItemImageView);
		final ImageView imgSel = (ImageView) viewholder.getView(R.id.imgupItemSelect);
		// Cells are recycled, so the placeholder, the colour filter and the unselected marker are
		// reset first. Without this, a reused cell would keep showing the previous path's image
		// and selection until loading finishes.
		imgPic.setImageResource(R.drawable.img_default);
		imgPic.setColorFilter(null);
		loader.loadImage(path, imgPic);
		imgSel.setImageResource(R.drawable.photo_n);
		//1.如果此时已有了此张图片的情况下，做处理
		if (Constant.sSelImg.contains(path)) {
			imgPic.setColorFilter(Color.parseColor(COLOR));
			imgSel.setImageResource(R.drawable.photo_c);
		}
		//2.放大查看一张图片
		imgPic.setOnClickListener(new View.OnClickListener() {
			// The context is cast to Activity, so the result comes back to its onActivityResult
			// under REQUESTCODE_PIC_DETAIL (118).
			@Override
			public void onClick(View v) {
				((Activity) context).startActivityForResult(new Intent(context, PicDetailActivity.class).putExtra(PubConfig.Path, path), RequestCodeCofig.REQUESTCODE_PIC_DETAIL);
			}
		});
		//3.点击实现选中或取消选中
		imgSel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Constant.sSelImg.contains(path)) {
					Constant.sSelImg.remove(path);
					imgPic.setColorFilter(null);
					imgSel.setImageResource(R.drawable.photo_n);
					upPicSize();
				} else {
					// With the default cap of 5, a tap on a sixth picture only shows a toast; the
					// list, the overlay and the count stay as they were.
					if(Constant.sSelImg.size()==PubConfig.UP_PIC_MAX){
						ToastUtil.showToast(context, "最多选择"+PubConfig.UP_PIC_MAX+"张图片");
					}else{
						Constant.sSelImg.add(path);
						imgPic.setColorFilter(Color.parseColor(COLOR));
						imgSel.setImageResource(R.drawable.photo_c);
						upPicSize();
					}
				}
			}
		});
	}
	/**
	 * Sends what=UP_SELECT_PIC_SUM (256) with arg1 set to the current list size, for example 3
	 * right after a third picture is selected.
	 */
	protected void upPicSize() {
		Message msg = mHandler.obtainMessage();
		msg.what = PubConfig.UP_SELECT_PIC_SUM;
		msg.arg1 = Constant.sSelImg.size();
		mHandler.sendMessage(msg);
	}
	
	@Override
	public void notifyDataSetChanged() {
		
		super.notifyDataSetChanged();
		
	}

}
