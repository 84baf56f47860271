/*
 * Names of the actions a web page can ask the native shell to perform, one String constant per
 * action. Each value equals its field name and is case-sensitive. Changing the text therefore
 * breaks any page or listener that still sends the old name. The trailing numbers are only
 * comments and play no part in the values.
 */
package com.cynovia.appshell.config;

/**
 * JS调用的时候，对应的类别，同时通过此类别，在Webview中进行相应的监听
 */
public class JsConfig {
	public static final String getMessage="getMessage";//0,获取推送的消息
	public static final String vibrator="vibrator";//1,震动
	public static final String timeNotice="timeNotice";//2,定时通知
	public static final String inputMethod="inputMethod";//3,键盘高度
	public static final String update="update";//4,增量更新
	public static final String goHome="goHome";//5,回到首页
	public static final String getShareData="getShareData";//6
	
	public static final String getToken="getToken";//7
	public static final String delItem="delItem";//8
	public static final String dataPicker="dataPicker";//9
	public static final String getNoticeList="getNoticeList";//10
	public static final String clickNotice="clickNotice";//11
	public static final String getUploadList="getUploadList";//12
	public static final String photoBrow="photoBrow";//13
	public static final String photoPicks="photoPicks";//14
	public static final String photoChang="photoChang";//15
	public static final String openRecognition="openRecognition";//16
	
	public static final String openCamera="openCamera";//17
	public static final String share="share";//18
	
	public static final String wxPay="wxPay";//19
	public static final String closeWin="closeWin";//20
	public static final String openWin="openWin";//21
	public static final String photoCut="photoCut";//22
	
	
	/**
	 * fileUpload and fileDownload carry the same comment number, 23, which shows the numbers are
	 * labels and not values.
	 */
	public static final String fileUpload="fileUpload";//23
	public static final String fileDownload="fileDownload";//23
	public static final String newFile="newFile";//24
	public static final String delFile="delFile";//25
	public static final String folderSize="folderSize";//26
	public static final String readFile="readFile";//27
	public static final String getInfo="getInfo";//28
	public static final String appendFile="appendFile";//29
	public static final String folderList="folderList";//30
	public static final String getWinInitInfo="getWinInitInfo";//31
	public static final String getPerson="getPerson";//32
	public static final String showTip="showTip";//33
	public static final String getVar="getVar";//34
	public static final String setVar="setVar";//35
	public static final String moveFile="moveFile";//36
	public static final String printScreen="printScreen";//37
}
