/*
 * Downloads an update file to a given path through one shared instance, showing a progress dialog
 * the user cannot dismiss. update stores its arguments, calls onStart, shows the dialog, then
 * downloadZip runs an empty AsyncTask whose onPostExecute starts the download. Progress callbacks
 * write a percentage into the shared progress field and post DOWN_UPDATE to mHandler, which moves
 * the ProgressBar. Success or failure posts DOWN_OVER to close the dialog. The dialog must exist
 * before the download starts, because the handler reads mProgress and mDownloadDialog.
 */
package com.cynovia.appshell.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.cynovia.timehome.R;

import java.io.File;

public class UpdateTool {
	/**
	 * Keeps the Context from the last update call for building the dialog.
	 */
	private static UpdateTool mUpdateTool;
	private Context mContext;
	
	private String mDownUrl;
	private String mPath;
	private int mTimeout;
	
	/**
	 * Written in onLoading and read by mHandler on DOWN_UPDATE.
	 */
	private int progress;
	private ProgressBar mProgress;
	private static final int DOWN_UPDATE = 1001;
    private static final int DOWN_OVER = 1002;
    private Dialog mDownloadDialog;
	/**
	 * A Handler built without a Looper binds to the looper of the thread that creates UpdateTool,
	 * so the first getInstance call needs a thread with a looper.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				mDownloadDialog.dismiss();
				break;
			default:
				break;
			}
		};
	};
	private UpdateCallBack mUpdateCallBack;
	
	private UpdateTool(){}
	
	public static UpdateTool getInstance(){
		if(mUpdateTool == null){
			mUpdateTool = new UpdateTool();
		}
		return mUpdateTool;
	}
	
	private void downloadZip(){
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... urls) {
				// Empty on purpose: the download is started from onPostExecute.
				return "";
			}
			
			@Override
			protected void onPostExecute(String result) {
				loadData(mDownUrl, mPath, new RequestCallBack<File>() {
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
						
						if(total != -1)
							progress = (int) (((float) current / total) * 100);
						mHandler.sendEmptyMessage(DOWN_UPDATE);
						
						if(mUpdateCallBack != null)
							mUpdateCallBack.onLoading(total, current);
					}
					@Override
					public void onFailure(HttpException exception, String msg) {
						if(mUpdateCallBack != null)
							mUpdateCallBack.onFailure();
						
						// On failure the dialog closes and onFinish is not called.
						mHandler.sendEmptyMessage(DOWN_OVER);
					}
					@Override
					public void onSuccess(ResponseInfo<File> info) {
						if(mUpdateCallBack != null)
							mUpdateCallBack.onSuccess();
						
						// Success order is onSuccess, then dismiss the dialog, then onFinish.
						mHandler.sendEmptyMessage(DOWN_OVER);
						
						if(mUpdateCallBack != null)
							mUpdateCallBack.onFinish();
					}
				});
				super.onPostExecute(result);
			}
		}.execute();
	}
	
	/**
	 * 执行更新操作
	 * @param path ：文件路径
	 * @param downUrl 
	 */
	public void update(Context context, String path, String downUrl, int timeout, UpdateCallBack updateCallBack){
		mContext = context;
		mPath = path;
		mDownUrl = downUrl;
		mTimeout = timeout;
		mUpdateCallBack = updateCallBack;  
		
		if(mUpdateCallBack != null)
			mUpdateCallBack.onStart();
		
		// 显示下载的提示弹框
		showDownloadDialog();
		
		// 下载zip
		downloadZip();
	}
	
	/**
	 * 下载对话框 
	 */
    private void showDownloadDialog() {  
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("正在下载新版本");  
        
        // Inflates the layout that holds the progress bar; mProgress is what mHandler updates.
        View v = LayoutInflater.from(mContext).inflate(R.layout.update_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        builder.setView(v);
        
        // 不可取消
        builder.setCancelable(false);  
        
        mDownloadDialog = builder.create();  
        
        // 点击外部不消失
        mDownloadDialog.setCanceledOnTouchOutside(false);
        mDownloadDialog.show(); 
    } 
	
	/**
	 * 从网络加载数据
	 * @param url
	 * @param path
	 * @param callBack
	 */
	public void loadData(String url, String path, RequestCallBack<File> callBack) {
		HttpUtils http = new HttpUtils();
		
		// 设置当前请求的缓存时间
		http.configCurrentHttpCacheExpiry(1000);
		
		// Seconds to milliseconds, so 20 becomes 20000.
		http.configSoTimeout(mTimeout * 1000);
		
		LogUtils.allowD = true;
		// The download is written to path and the callback receives the resulting File.
		http.download(url, path, callBack);
	}
	
	public interface UpdateCallBack{
		/**
		 * 开始下载回调
		 */
		void onStart();
		
		/**
		 * 失败回调
		 */
		void onFailure();
		
		/**
		 * 成功回调
		 */
		void onSuccess();
		
		/**
		 * 结束回调
		 */
		void onFinish();
		
		/**
		 * 下载中
		 * @param total
		 * @param current
		 */
		void onLoading(long total, long current);
	}
	
}
