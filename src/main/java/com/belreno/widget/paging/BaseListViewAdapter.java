/*
 * Base adapter that keeps its own list of items and answers the list widget's count, item and id
 * queries from it, leaving row building to subclasses through getView. The add and clear methods
 * change that list but do not refresh the widget, so callers call notifyDataSetChanged afterwards.
 * Subclasses can read the scroll state that an outside scroll listener passes in through
 * setScrollState, and can use getEnd to keep a range end inside the list.
 */
package com.belreno.widget.paging;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *抽象类adapter基类
 *
 * @param <T>
 */
public abstract class BaseListViewAdapter<T> extends BaseAdapter {
	/**
	 * Constructors add the caller's items into this separate list, so adding to or removing from
	 * the passed-in list later does not change the adapter.
	 */
	protected ArrayList<T> arrays = new ArrayList<T>();// 数据集合
	protected Context context;

	/**
	 * Starts idle and changes only through setScrollState.
	 */
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	protected int gridItemNum = 0;// 列表网格GridView的item个数
	protected Object object = new Object();

	public BaseListViewAdapter(Context context, ArrayList<T> arrays, int gridItemNum) {
		this.context = context;
		if (arrays != null) {
			this.arrays.addAll(arrays);
		}
		this.gridItemNum = gridItemNum;
	}

	public BaseListViewAdapter(Context context, List<T> arrays) {
		this.context = context;
		if (arrays != null) {
			this.arrays.addAll(arrays);
		}
	}

	public void addData(T bean) {
		if (bean != null && arrays != null) {
			arrays.add(bean);
		}
	}

	public void addDatas(List<T> newDatas) {
		if (newDatas != null && arrays != null) {
			arrays.addAll(newDatas);
		}
	}

	public void addDatas(int index, ArrayList<T> newDatas) {
		if (newDatas != null && arrays != null) {
			arrays.addAll(index, newDatas);
		}
	}

	public void clearDatas() {
		if (arrays != null) {
			arrays.clear();
		}
	}

	public ArrayList<T> getList() {
		return arrays;
	}

	@Override
	public int getCount() {
		return arrays == null ? 0 : arrays.size();
	}

	@Override
	public T getItem(int position) {
		return arrays == null ? null : arrays.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids move when items are inserted or removed.
		return position;
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

	public void clearAdapter() {
		// Afterwards getCount returns 0, getItem returns null and the add and clear methods do
		// nothing, because each checks for a null list.
		arrays = null;
		context = null;
		object = null;
	}

	public void clearImage() {

	}

	/**
	 * Caps an end index at the list size, e.g. end 20 with 12 items gives 12, while end 8 stays 8.
	 */
	protected int getEnd(int end) {
		return end > arrays.size() ? arrays.size() : end;
	}

	protected boolean isScrollStateIdle() {
		return scrollState == OnScrollListener.SCROLL_STATE_IDLE;
	}

	public void setIsEditMode(boolean isEditMode) {
	}

	public void setScrollState(int scrollState) {
		this.scrollState = scrollState;
	}

	public int getScrollState() {
		return this.scrollState;
	}

	public int getGridItemNum() {
		return this.gridItemNum;
	}
}
