/*
 * Backs a list with a fixed array of labels and, optionally, a parallel array of image resource
 * ids. getView reuses a recycled row when it is given one, otherwise inflates item_choose, then
 * sets the row's text from getItem and sets its icon only when an image array was supplied.
 */
package com.cynovia.appshell.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belreno.util.ViewHolder;
import com.cynovia.timehome.R;

public class ChooseAdapter extends BaseAdapter {
	private Context mContext;
	private String[] mStr;
	private int[] mImgs;
	/**
	 * With this constructor mImgs stays null, so getView never touches the row's ImageView.
	 */
	public ChooseAdapter(String[] str, Context context) {
		mContext = context;
		mStr = str;
	}
	/**
	 * imgs is read at the same position as str, so it must be at least as long as str.
	 */
	public ChooseAdapter(String[] str, int[] imgs, Context context) {
		mContext = context;
		mStr=str;
		mImgs=imgs;
	}
	@Override
	public int getCount() {
		return mStr.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_choose, null);
		}
		TextView tvName = ViewHolder.get(convertView,
				R.id.item_choose_tv_name);	
		if(mImgs!=null){
			ImageView img=ViewHolder.get(convertView, R.id.item_choose_img);
			img.setImageResource(mImgs[position]);
		}
		tvName.setText(getItem(position));
		return convertView;
	}

	@Override
	public String getItem(int position) {
		return mStr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
