package com.cynovia.appshell.util;

import com.cynovia.appshell.bean.ImgInfo;

import java.util.List;

/**
 * 
 * 工具名称: 上传/下载图片工具回调接口
 */
public interface UpOrDownloadPicCallBack {
    /**
     * 上传/下载开始
     */
    void onStart();

    /**
     * 正在上传/下载 bytesTotal 最大值(总值) bytesLoaded 当前值
     */
    void onLoading(long bytesTotal, long bytesLoaded);

    /**
     * 上传/下载失败
     */
    void onFailure();

    /**
     * 上传/下载成功
     * 
     * @param listImgInfo 多图列表信息
     */
    void onSuccess(List<ImgInfo> listImgInfo);
}
