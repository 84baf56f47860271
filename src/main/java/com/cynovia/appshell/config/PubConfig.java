/*
 * Shared keys, limits, message codes and status strings used across the shell.
 */
package com.cynovia.appshell.config;

/**
 * 更改经常操作的配置值，改到这里面来，操作就变得方便多了把
 */

public class PubConfig {
	public static final String JS_API="jsApi";
	public static final String Flag="flag";
	public static final String Param="param";
	public static final String Result_Str="Result_Str";
	public static final String PicPath="pic_path";
	public static final String FirstOpenApp="firstOpenApp";// 标识程序是否是首次运行
	/**
	 * Not final: this is the cap ImageAdapter enforces, 5 unless it is changed at runtime, and
	 * raising it raises the limit on every picture grid.
	 */
	public static int UP_PIC_MAX=5;
	
	
	/**Header头中的参数：appVersion，bgColor,text，time，title，content，image属性的名称*/
	public static final String AppVersion="appVersion";
	public static final String BgColor="bgColor";
	public static final String Text="text";
	public static final String Time="time";
	public static final String Title="title";
	public static final String Content="content";
	public static final String Image="image";
	public static final String NOTICE="NOTICE";
	/**
	 * Extra key under which ImageAdapter passes the tapped picture's path to PicDetailActivity.
	 */
	public static final String Path="path";
	


	/**
	 * ImageAdapter sends this what value with the new selection count in arg1, so a receiver must
	 * check what against this value before reading arg1.
	 */
	public static final int UP_SELECT_PIC_SUM=256;//更新照片的张数的消息值
	public static final String EXTRA_IMAGE_LIST="imagelist";
	public static final String MAX_PIC="max_pic";
	
	/** 本地数据无网络连接的状态码 */
	public static final String NETWORK_DISCONNECTED = "04";
	/** 本地数据无网络连接的状态码，提示的内容 */
	public static final String MSG_NET_DISCONNECTED = "无网络连接";

	/** 网络请求异常的状态码 */
	public static final String REQUEST_ERRO = "05";
	/** 网络请求异常，提示的内容 */
	public static final String MSG_RESULT_ERROR = "点击屏幕，重新加载";

	/** 数据为空的状态码 */
	public static final String RESULT_EMPTY = "07";
	/** 数据为空的状态码，提示的内容 */
	public static final String MSG_RESULT_EMPTY = "暂无数据";

	/** 网络请求，请稍等的提示的内容 */
	public static final String MSG_LOADING = "加载中...";
}
