/*
 * A placeholder view that shows an icon and a message for loading, no network, empty data or
 * error, and lets the user tap to retry. The constructor inflates layout_tip_view into this view,
 * loads four drawables, and applies optional text and pic XML attributes. setTip maps a code to a
 * text and drawable pair. A tap on a view with text switches it to loading and passes mActionId,
 * set by setOnRetryAction, to the listener.
 */
package com.cynovia.appshell.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreno.imp.OnRetryListener;
import com.belreno.util.StringUtil;
import com.cynovia.appshell.config.PubConfig;
import com.cynovia.timehome.R;

public class TipView extends LinearLayout {
	/**
	 * Code for the loading state; the click handler also passes it to setTip when a retry starts.
	 */
	public static final String INIT_CODE = "0000";
	public static final int INIT_ACTION_ID = 8888;
	private OnRetryListener mOnRetryListener;
	private ImageView mIvPic;
	private TextView mTvDesc;
	
	/**
	 * 默认动作ID
	 */
	private int mActionId;
	
	private Context mContext;
	
	/**
	 * The no-network and error states load the same drawable.
	 */
	private Drawable mInit, mNetworkDisconnected, mResultEmpty, mResultError;
	
	public TipView(Context context) {
		this(context, null);
	}

	public TipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		Resources resources = getResources();
		mInit = resources.getDrawable(R.drawable.icon_load_ing);
		mNetworkDisconnected = resources.getDrawable(R.drawable.icon_load_fail);
		mResultEmpty = resources.getDrawable(R.drawable.icon_load_empty);
		mResultError = resources.getDrawable(R.drawable.icon_load_fail);
		
		View view = View.inflate(this.mContext, R.layout.layout_tip_view, this);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every setTip state sets text, so a tap after any setTip call retries, even while
				// loading is shown.
				if (!TextUtils.isEmpty(TipView.this.mTvDesc.getText().toString())) {
					setTip(INIT_CODE);
					
					if(mOnRetryListener != null)
						mOnRetryListener.onRetry(mActionId);
				}
			}
		});
		
		this.mIvPic = ((ImageView) view
				.findViewById(R.id.tip_view_iv_image));
		
		this.mTvDesc = ((TextView) view
				.findViewById(R.id.tip_view_tv_desc));
		// attrs is null when the view is built from code, so the layout's default text and image
		// remain.
		if (attrs != null) {
			TypedArray typedArray = this.mContext
					.obtainStyledAttributes(
						attrs, R.styleable.TipView);
			
			String text = typedArray.getString(R.styleable.TipView_text);
			Drawable image = typedArray.getDrawable(R.styleable.TipView_pic);
			this.mTvDesc.setText(text);
			this.mIvPic.setImageDrawable(image);
			
			// The TypedArray is released once its two values have been read.
			typedArray.recycle();
		}
	}
	
	/**
	 * 设置动作ID
	 * @param actionId
	 */
	public void setOnRetryAction(int actionId) {
		this.mActionId = actionId;
	}
	
	/**
	 * 重新加载回调接口
	 * @param l
	 */
	public void setOnRetryListener(OnRetryListener l) {
		this.mOnRetryListener = l;
	}

	/**
	 * 根据code，显示显示不同信息，如“网络断开”、“数据加载”等..
	 * @param code
	 */
	public void setTip(String code) {
		// Any code not matched here, including null, falls through to the tap-to-reload error
		// state.
		if (INIT_CODE.equals(code)){
			setTipText("加载中...");
			setTipPic(mInit);
		} else if (PubConfig.NETWORK_DISCONNECTED.equals(code)) {
			setTipText("无网络连接");
			setTipPic(mNetworkDisconnected);
		} else if (PubConfig.RESULT_EMPTY.equals(code)) {
			setTipText("暂无数据");
			setTipPic(mResultEmpty);
		} else {
			setTipText("点击屏幕，重新加载");
			setTipPic(mResultError);
		}
	}

	public void setTipText(String text) {
		this.mTvDesc.setText(text);
	}
	
	public void setTipPic(Drawable drawable) {
		this.mIvPic.setImageDrawable(drawable);
	}
	
	public void setTipPic(int drawableId) {
		this.mIvPic.setImageResource(drawableId);
	}
	
	public void setTipPic(String logoUrl) {
		if(StringUtil.isEmpty(logoUrl))
			return;
	}
}
