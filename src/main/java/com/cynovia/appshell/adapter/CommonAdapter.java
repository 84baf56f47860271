/*
 * Base list adapter over a List<T>. getView gets a row holder for mLayoutItemId from the package's
 * ViewHolder, reusing convertView, then calls getViewItem to bind that position's item, so
 * subclasses only fill in views.
 */
package com.cynovia.appshell.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cynovia.appshell.util.ViewHolder;

import java.util.List;

/**
 * 通用适配器：子类只需在 getViewItem 中绑定一行的数据
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context context;
	/**
	 * The caller's list is kept as is, so later changes to it show up after notifyDataSetChanged.
	 */
	protected List<T> mDatas;
	protected int mLayoutItemId;

	public CommonAdapter(Context context, List<T> datas, int layoutItemId) {
		this.context = context;
		mDatas = datas;
		mLayoutItemId = layoutItemId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, convertView, parent, mLayoutItemId);
		getViewItem(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void getViewItem(ViewHolder holder, T item);
}
