/*
 * Downloads a list of images one after another, in list order, skipping items whose progress is
 * already 100. download() stores the list, timeout and callback, then starts a DownloadPicTask for
 * the first unfinished item. That task's onPostExecute calls loadData, and a successful request
 * marks the item 100 and calls startNext. The cycle repeats until no item is left, then onSuccess
 * receives the whole list. All state lives in one shared instance, so a second download() call
 * replaces the list and callback that a running chain reads.
 */
package com.cynovia.appshell.util;

import android.os.AsyncTask;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.belreno.util.StringUtil;
import com.cynovia.appshell.bean.ImgInfo;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 工具名称: 下载图片工具
 */
public class DownloadPicTool {

    private static DownloadPicTool mDownloadPicTool;
    private List<ImgInfo> mImgInfos;
    private UpOrDownloadPicCallBack mDownloadCallBack;// 下载回调接口
    private DownloadPicTask mDownloadPicTask;
    /**
     * Timeout in seconds, turned into milliseconds by loadData.
     */
    private int mTimeout;
    /**
     * The current request, kept so stopTask and remove can cancel it.
     */
    private HttpHandler<File> mHttpHandler;//下载执行器
    /**
     * Id of the item loadData last started. remove compares against it.
     */
    private String mId;//当前下载对象ID

    private DownloadPicTool() {
    }

    /**
     * 获取单例
     * 
     * @return DownloadPicTool对象
     */
    public static DownloadPicTool getInstance() {
        if (mDownloadPicTool == null) {
            mDownloadPicTool = new DownloadPicTool();
        }
        return mDownloadPicTool;
    }

    /**
     * 多图下载
     * 
     * @param imgInfos 多图列表信息
     * @param timeout 图片下载超时时长
     * @param downloadCallBack 下载回调接口
     */
    public void download(List<ImgInfo> imgInfos, int timeout,
            UpOrDownloadPicCallBack downloadCallBack) {
        mDownloadCallBack = downloadCallBack;
        mTimeout = timeout;
        mImgInfos = imgInfos;
        if (mDownloadCallBack != null) {
            mDownloadCallBack.onStart();
        }

        // For a null list, or one already all at 100, onSuccess fires at once with the list
        // exactly as passed.
        ImgInfo tempInfo = getNextImgInfo();
        if (null == tempInfo) {
            if (mDownloadCallBack != null) {
                mDownloadCallBack.onSuccess(imgInfos);
            }
        } else {
            mDownloadPicTask = new DownloadPicTask(tempInfo);
            mDownloadPicTask.execute();
        }
    }

    /**
     * 下载下一个；没有了就回调全部完成
     */
    private void startNext() {
        ImgInfo tempInfo = getNextImgInfo();
        if (null == tempInfo) {
            if (mDownloadCallBack != null) {
                mDownloadPicTask = null;
                mDownloadCallBack.onSuccess(mImgInfos);
            }
        } else {
            mDownloadPicTask = new DownloadPicTask(tempInfo);
            mDownloadPicTask.execute();
        }
    }

    /**
     * 获取下一个ImgInfo对象
     * 
     * @return 下一个ImgInfo对象
     */
    private ImgInfo getNextImgInfo() {
        if (mImgInfos != null) {
            Iterator<ImgInfo> iterator = mImgInfos.iterator();
            while (iterator.hasNext()) {
                ImgInfo imgInfo = iterator.next();
                // Progress is 100 when done, -1 after a failure and 0 to 99 while loading. A
                // failed item counts as unfinished, so with progresses [100, -1, 0] the second
                // item is returned and retried first.
                if (imgInfo.getProgress() != 100) {
                    return imgInfo;
                }
            }
        }
        return null;
    }

    /**
     * 停止下载
     */
    public void stopTask() {
        // cancel marks the task cancelled even when it has already finished. resumeTask relies on
        // that mark, and the HTTP request is what actually stops.
        if (mDownloadPicTask != null && !mDownloadPicTask.isCancelled()) {
            mDownloadPicTask.cancel(true);
            if (mHttpHandler != null && !mHttpHandler.isCancelled()) {
                mHttpHandler.cancel();
            }
        }
    }

    /**
     * 恢复任务
     */
    public void resumeTask() {
        // Restarts the same item the stopped task held rather than asking getNextImgInfo. Its
        // progress then comes from the new request's callbacks.
        if (mDownloadPicTask != null && mDownloadPicTask.isCancelled()) {
            // 已执行过的AsyncTask不能再次执行，为同一个文件新建任务
            mDownloadPicTask = new DownloadPicTask(mDownloadPicTask.mImgInfo);
            mDownloadPicTask.execute();
        }
    }

    public void loadData(String id, String url, String target, RequestCallBack<File> callback){
        mId = id;
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        // Seconds to milliseconds: a timeout of 30 gives a 30000 ms socket timeout.
        http.configSoTimeout(mTimeout*1000);
        // Turns on xUtils debug logging for the whole process, not just this request.
        LogUtils.allowD = true;
        mHttpHandler = http.download(url, target, callback);
    }
    
    /**
     * Call only after download(), since mImgInfos is read without a null check. Only the first
     * item with the id is removed. The running request is cancelled only when it belongs to that
     * id, and the next item then starts.
     */
    public boolean remove(String id) {
        boolean isDelOk = false;
        for (int i = 0; i < mImgInfos.size(); i++) {
            ImgInfo imgInfo = mImgInfos.get(i);
            if (imgInfo.getId().equals(id)) {
                // The loop breaks right after removing, so the index shift does not skip an
                // element.
                mImgInfos.remove(i);
                isDelOk = true;
                if (!StringUtil.isEmpty(mId)&& mId.equals(id)&& mHttpHandler != null && !mHttpHandler.isCancelled()) {
                    mHttpHandler.cancel();
                    // 删除的是正在下载的文件（没有失败）时，接着下载下一个
                    if (mDownloadPicTask != null && mDownloadPicTask.mImgInfo == imgInfo && imgInfo.getProgress() != -1) {
                        startNext();
                    }
                }
                break;
            }
        }
        return isDelOk;
    }

    /**
     * Non-static inner class, so its callbacks read and write the outer instance's callback and
     * chain state.
     */
    class DownloadPicTask extends AsyncTask<Object, Object, String> {
        private ImgInfo mImgInfo;

        public DownloadPicTask(ImgInfo imgInfo) {
            mImgInfo = imgInfo;
        }

        /**
         * Returns at once. The download starts in onPostExecute, on the main thread, where
         * loadData is called.
         */
        @Override
        protected String doInBackground(Object... params) {
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            loadData(mImgInfo.getId(), mImgInfo.getDownurl(), mImgInfo.getPath(), new RequestCallBack<File>() {

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    // A total of -1 means the length is unknown, so progress is left as it was.
                    // For example, current 512 of total 2048 gives (int)(0.25*100) = 25.
                    if (total != -1) {
                        mImgInfo.setProgress((int) (current / (double) total * 100D));
                    }
                    if (mDownloadCallBack != null) {
                        mDownloadCallBack.onLoading(total,current);
                    }
                }

                @Override
                public void onFailure(HttpException exception, String message) {
                    // Marking -1 without calling startNext halts the chain. A later download()
                    // call picks this item first again.
                    mImgInfo.setProgress(-1);
                    if (mDownloadCallBack != null) {
                        mDownloadCallBack.onFailure();
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<File> info) {
                    // Records the saved file's local path before marking the item done and moving
                    // on.
                    mImgInfo.setBackValue(info.result.getPath());
                    mImgInfo.setProgress(100);

                    startNext();
                }
            });
            super.onPostExecute(result);
        }
    }

}
