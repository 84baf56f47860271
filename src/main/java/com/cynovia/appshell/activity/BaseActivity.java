/*
 * Base for activities built on a shared shell: a title bar above a middle area that holds the
 * subclass's content container and a tip view for failures. onCreate registers the activity with
 * AppManager, inflates activity_base, caches the title bar parts, adds the subclass layout, runs
 * annotation injection and finally calls initComponent. This order means injection runs after the
 * subclass layout is attached, and initComponent runs only once the helpers below have their
 * views. callFailureAction and discallFailureAction switch between content and tip, and onDestroy
 * removes the activity from AppManager.
 */
package com.cynovia.appshell.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreno.annotation.framwork.InjectedView;
import com.belreno.app.AppManager;
import com.belreno.imp.OnRetryListener;
import com.belreno.widget.ProgressDialogHelp;
import com.cynovia.appshell.widget.TipView;
import com.cynovia.appshell.widget.TitleBar;
import com.cynovia.timehome.R;

public abstract class BaseActivity extends Activity {

	// 页面包含元素
	private TitleBar mTitleBar;
	private Button mBtnLeft;
	private ImageButton mImgBtnLeft;
	private TextView mTvTitle;
	private RelativeLayout mRlytMiddle;//中间容器布局
	private RelativeLayout mRlytMiddleRight;//自定义容器布局
	private TipView mTipView;

    /**
     * callFailureAction hands the tip view the listener stored at that moment, so set it before
     * reporting a failure.
     */
    private OnRetryListener mOnRetryListener;

	/**
	 * Assigned in onCreate and null until then.
	 */
	public Context mContext;
	
	/**
	 * 显示加载对话框
	 */
	protected void showLoadingDialog() {
		showLoadingDialog(""); 
	}
	/**
	 * 显示加载对话框
	 */
	protected void showLoadingDialog(String message) {
		// Passes true together with this activity as the context.
		ProgressDialogHelp.showProgressDialog(mContext, true, message); 
	}

	/**
	 * 关闭加载对话框
	 */
	protected void closeLoadingDialog() {
		ProgressDialogHelp.dismissProgressDialog();
	}
	
	/**
	 * 初始化控件
	 */
	protected abstract void initComponent();

	/**
	 * 得到中间应用区域布局ID
	 */
	protected abstract int getMiddleLayoutId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_base);
		mContext = this ;
		// 得到页面包含元素
		mTitleBar = (TitleBar) findViewById(R.id.base_main_view_title_bar);
		mBtnLeft = mTitleBar.getLeftButton() ;
		mImgBtnLeft = mTitleBar.getLeftImageButton() ;
		mTvTitle = mTitleBar.getTitle() ;
		
		// Only the image back button gets a click handler here; the text button from getLeftButton
		// gets none.
		mImgBtnLeft.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				((Activity)mContext).finish();
			}
		});
		
		mRlytMiddle = (RelativeLayout) findViewById(R.id.base_main_view_middle_layout) ;
		// The content container and the tip view are looked up inside the middle layout, not
		// across the whole window.
		mRlytMiddleRight = (RelativeLayout) mRlytMiddle.findViewById(R.id.base_main_view_middle_layout_right);
		mTipView = (TipView) mRlytMiddle.findViewById(R.id.base_main_view_middle_tip_view) ;

		// 加载应用区域布局(即子类页面)
		setMiddleLayout(getMiddleLayoutId());

		// 初始化注解注入的控件
		InjectedView.initInjectedView(this, this);

		// 执行子类完成
		initComponent();
	}
	
	protected Button getTtitleBarLeft() {
		return mBtnLeft;
	}
	
	protected ImageButton getTtitleBarLeftImagBtn() {
		return mImgBtnLeft;
	}
	
	protected TextView getTitleBarTitle() {
		return mTvTitle;
	}
	
	protected TitleBar getTitleBar() {
		return mTitleBar;
	}

	protected void showTitleBar() {
		mTitleBar.setVisibility(View.VISIBLE);
	}
	
	protected void hideTitleBar() {
		mTitleBar.setVisibility(View.GONE);
	}
	
	protected void showTitleBarLeftBack() {
		mImgBtnLeft.setVisibility(View.VISIBLE);
	}
	
	protected void hideTitleBarLeftBack() {
		mImgBtnLeft.setVisibility(View.GONE);
	}
	
	/**
	 * The cached back buttons and title keep pointing at the removed views, so the getters and
	 * title setters no longer affect what is shown.
	 */
	protected void replaceTitleBar(View view) {
		mTitleBar.removeAllViews(); 
		mTitleBar.addView(view,new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
	}
	protected void setTitleBarTitle(String title) {
		mTvTitle.setText(title) ;
	}
	
	protected void setTitleBarTitle(String title,boolean isShowLeftBack) {
		mTvTitle.setText(title) ;
		if (isShowLeftBack) {
			showTitleBarLeftBack() ;
		} else {
			hideTitleBarLeftBack();
		}
	}
	
	protected void setOnRetryListener(OnRetryListener l) {
	    this.mOnRetryListener = l ; 
	}
	
	/**
	 * Hides the subclass content and shows the tip with the action code, the current retry
	 * listener and the message.
	 */
	protected void callFailureAction(int action,String message) {
	    mRlytMiddleRight.setVisibility(View.GONE);
	    mTipView.setVisibility(View.VISIBLE);
	    mTipView.setOnRetryAction(action);
	    mTipView.setOnRetryListener(mOnRetryListener);
	    mTipView.setTip(message);
	}
	
	/**
	 * Shows the content again and hides the tip, undoing callFailureAction.
	 */
	protected void discallFailureAction() {
	    mRlytMiddleRight.setVisibility(View.VISIBLE);
	    mTipView.setVisibility(View.GONE);
	}
	
	/**
	 * Id 0 means no layout. With attachToRoot true, inflate returns the new RelativeLayout
	 * wrapper, so that wrapper, holding the inflated views, is what gets added.
	 */
	protected void setMiddleLayout(int layoutId) {
		if (layoutId != 0) {
			ViewGroup group = new RelativeLayout(mContext);
			View child = LayoutInflater.from(mContext).inflate(layoutId,group, true);
			mRlytMiddleRight.addView(child);
		}
	}
	
	/**
	 * A null view is ignored; each call adds another child, so repeated calls stack views.
	 */
	protected void setMiddleLayout(View view) {
		if(view != null){
			mRlytMiddleRight.addView(view) ;
		}
	}
	
	public void toActivity(Class<?> cls){
		startActivity(new Intent(mContext,cls));
	}
	
	public void toActivityForResult(Class<?> cls,int requestCode){
		startActivityForResult(new Intent(mContext,cls), requestCode);
	}
	
	/**
	 * Colors the inner view returned by getTitleBar rather than the TitleBar itself.
	 */
	public void setTitleBarBackgroundColor(int color){
		mTitleBar.getTitleBar().setBackgroundColor(color);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this); 
	}
}
