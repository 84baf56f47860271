/*
 * Uploads a list of images one at a time by HTTP POST through one shared instance. upPic stores
 * the list, timeout and callback, then picks the first image whose progress is not 100 and runs an
 * UpPicTask for it. The task's onPostExecute calls loadData, and each onSuccess marks its image
 * 100 and calls startNext, until no image is left and onSuccess gets the whole list. mUpPicTask,
 * mHttpHandler and mId track the upload in flight so stopTask, resumeTask and remove can cancel or
 * restart it. A failure sets progress -1 and halts the chain.
 */
package com.cynovia.appshell.util;

import android.os.AsyncTask;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.belreno.util.StringUtil;
import com.cynovia.appshell.bean.ImgInfo;

import java.io.File;
import java.util.List;

/**
 * 图片上传
 */
public class UpPicTool {
	/**
	 * Created on the first getInstance call; each upPic call replaces the list, timeout and
	 * callback, and callbacks read these fields when they fire.
	 */
	private static UpPicTool upPicTool;
	private UpPicTool(){}
	
	/**
	 * 图片文件
	 */
	private List<ImgInfo> 		mImgInfos;
	
	private UpPicTask 			mUpPicTask;
	
	private UpOrDownloadPicCallBack 	mUploadCallBack;
	
	private int 				mTimeout;
	
	/**
	 * 异步句柄（上传中的图片）
	 */
	private HttpHandler<String> mHttpHandler;
	
	/**
	 * 任务ID（上传中的图片）
	 */
	private String 				mId;
	
	/**
	 * 为了能控制一张一张的上传
	 */
	class UpPicTask extends AsyncTask<Object, Object, String>{
		/**
		 * Image this task uploads; resumeTask reads it to build a fresh task for the same image.
		 */
		private ImgInfo mImgInfo;
		
		public UpPicTask(ImgInfo imgInfo){
			mImgInfo = imgInfo;
		}
		
		@Override
		protected String doInBackground(Object... params) {
			// The background step does nothing and the request starts in onPostExecute, so a task
			// cancelled before that point never sends its request.
			return "";
		}
		
		@Override
		protected void onPostExecute(String result) {
			RequestParams params = new RequestParams();
			// The form field name is Tools.getContent applied to the image's upKey, and the value
			// is the file at its path.
			params.addBodyParameter(Tools.getContent(mImgInfo.getUpKey()), new File(mImgInfo.getPath()));
			
			loadData(HttpRequest.HttpMethod.POST, mImgInfo.getUpUrl(), mImgInfo.getId(), 
					params, new RequestCallBack<String>() {
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
					
					// A total of -1 means the size is unknown, so progress is left alone; for
					// example, 512 of 2048 bytes gives 25.
					if(total != -1)
						mImgInfo.setProgress((int)(current * 100 / total));
					
					if(mUploadCallBack != null)
						mUploadCallBack.onLoading(total, current);
				}
				@Override
				public void onSuccess(ResponseInfo<String> info) {
					// Progress 100 is the done marker that getNextImgInfo skips.
					mImgInfo.setBackValue(info.result);
					mImgInfo.setProgress(100);
					
					startNext();
				}
				@Override
				public void onFailure(HttpException exception, String msg) {
					// No startNext here, so the queue stops until resumeTask or a new upPic;
					// remove checks for this -1.
					mImgInfo.setProgress(-1);
					if(mUploadCallBack != null)
						mUploadCallBack.onFailure();
				}
			});
			super.onPostExecute(result);
		}
	}
	
	public static UpPicTool getInstance(){
		if(upPicTool == null){
			upPicTool = new UpPicTool();
		}
		return upPicTool;
	}
	
	/**
	 * 上传图片
	 * @param imgInfos ：图片信息
	 * @param timeout ：超时（秒）
	 * @param uploadCallBack ：回调
	 */
	public void upPic(List<ImgInfo> imgInfos, int timeout, UpOrDownloadPicCallBack uploadCallBack){
		mUploadCallBack = uploadCallBack;
		mTimeout = timeout;
		mImgInfos = imgInfos;
		if(mUploadCallBack != null)
			mUploadCallBack.onStart();
		
		// 如果没有一张图片，直接回调
		ImgInfo tempInfo = getNextImgInfo();
		if(tempInfo == null){
			if(mUploadCallBack != null)
				mUploadCallBack.onSuccess(imgInfos);
		}else{
			mUpPicTask = new UpPicTask(tempInfo);
			mUpPicTask.execute();
		}
	}
	
	/**
	 * 上传下一张；没有了就回调全部完成
	 */
	private void startNext(){
		ImgInfo tempInfo = getNextImgInfo();
		if(tempInfo == null){
			if(mUploadCallBack != null){
				mUpPicTask = null;
				mUploadCallBack.onSuccess(mImgInfos);
			}
		}else{
			mUpPicTask = new UpPicTask(tempInfo);
			mUpPicTask.execute();
		}
	}
	
	private ImgInfo getNextImgInfo(){
		if(mImgInfos != null){
			for(ImgInfo imgInfo : mImgInfos){
				// Both pending and failed (-1) images match, so upload order is list order and a
				// failed image is picked again next time.
				if(imgInfo.getProgress() != 100){
					return imgInfo;
				}
			}
		}
		return null;
	}
	
	/**
	 * 暂停任务
	 */
	public void stopTask() {
		// The cancelled task stays in mUpPicTask, which is how resumeTask recognises a paused
		// upload.
		if(mUpPicTask != null && !mUpPicTask.isCancelled()) {
			mUpPicTask.cancel(true);
			
			if(mHttpHandler != null && !mHttpHandler.isCancelled()) {
				mHttpHandler.cancel();
			}
		}
	}
	
	/**
	 * 重新开始任务
	 */
	public void resumeTask() {
		// True only when a task exists and has been cancelled, that is, after stopTask.
		if(!(mUpPicTask == null || !mUpPicTask.isCancelled())) {
			// 已执行过的AsyncTask不能再次执行，为同一张图片新建任务
			mUpPicTask = new UpPicTask(mUpPicTask.mImgInfo);
			mUpPicTask.execute();
		}
	}
	
	/**
	 * 从网络加载数据
	 * 
	 * @param method
	 * @param url
	 * @param id
	 * @param params
	 * @param callBack
	 */
	public void loadData(HttpRequest.HttpMethod method, String url, String id, RequestParams params, RequestCallBack<String> callBack) {
		// Records the image in flight so remove can tell whether it is deleting the active upload.
		mId = id;
		
		HttpUtils http = new HttpUtils();
		
		// 设置当前请求的缓存时间
		http.configCurrentHttpCacheExpiry(1000);
		
		// Timeout is given in seconds; 30 becomes 30000 ms.
		http.configSoTimeout(mTimeout * 1000);
		
		LogUtils.allowD = true;  
		if(params != null){
			if(params.getQueryStringParams() != null)
				LogUtils.d(url + "?" + params.getQueryStringParams().toString());
		}else{
			params = new RequestParams();
		}
		
		// Handler is kept so stopTask and remove can cancel this request.
		mHttpHandler = http.send(method, url, params, callBack);
	}
	
	/**
	 * 删除指定的图片
	 * @param id
	 */
	public boolean remove(String id){
		boolean isDelOk = false;
		for (int i = 0; i < mImgInfos.size(); i++) {
			ImgInfo imgInfo = mImgInfos.get(i);
			// Only the first image with a matching id is removed, because of the break below.
			if(imgInfo.getId().equals(id)){
				mImgInfos.remove(i);
				isDelOk = true;
				// 如果正在加载：不加载了，接着上传下一张
				if(!StringUtil.isEmpty(mId) && mId.equals(id) &&
						mHttpHandler != null && !mHttpHandler.isCancelled()) {
					// The chain otherwise moves on only from onSuccess, so after cancelling a
					// non-failed active upload, startNext starts the next image.
					mHttpHandler.cancel();
					// 删除的是正在上传的图片（没有失败）时
					if(mUpPicTask != null && mUpPicTask.mImgInfo == imgInfo && imgInfo.getProgress() != -1)
						startNext();
				}
				break;
			}
		}
		return isDelOk;
	}
}
