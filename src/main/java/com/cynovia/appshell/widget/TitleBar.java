/*
 * A title bar that inflates layout_title_bar_qs into itself and exposes its background layout,
 * left text button, left image button and centre title. Callers get these views through the
 * getters to set text, images, visibility and click listeners.
 */
package com.cynovia.appshell.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovia.timehome.R;

public class TitleBar extends LinearLayout {
	private RelativeLayout mRlytTitleBar;
	private Button mBtnLeft;
	private ImageButton mImgBtnLeft;
	private TextView mTvTitle;
	
	public TitleBar(Context context){
		this(context, null);
	}
	
	public TitleBar(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}
	
	private void init(){
		// Inflating with this as root attaches the layout, so v is this view and the lookups below
		// search its new children.
		View v = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.layout_title_bar_qs, this);
		mRlytTitleBar = (RelativeLayout) v.findViewById(R.id.title_bar_layout);
		mBtnLeft = (Button) v.findViewById(R.id.title_bar_relative_btn_left);
		mImgBtnLeft = (ImageButton) v.findViewById(R.id.title_bar_relative_img_btn_left);
		mTvTitle = (TextView) v.findViewById(R.id.title_bar_text_view_title);
	}
	
	/**
	 * 获取标题栏
	 * @return
	 */
	public RelativeLayout getTitleBar(){
	    // Returns the inner layout from the XML, not this LinearLayout.
	    return mRlytTitleBar;
	}
	
	/**
	 * 获取标题栏左边的按钮
	 * @return
	 */
	public Button getLeftButton(){
	    return mBtnLeft;
	}
	
	/**
	 * 获取标题栏左边的图片按钮
	 * @return
	 */
	public ImageButton getLeftImageButton(){
	    return mImgBtnLeft;
	}
	
	/**
	 * 获取标题栏栏的中间文本
	 * @return
	 */
	public TextView getTitle(){
	    return mTvTitle;
	}
}
