package com.cynovia.appshell.config;

/**
 * 保存RequestCode，整个工程的requestcode在此设置
 */
public class RequestCodeCofig {
	/** 进入相册 */
	public static final int REQUESTCODE_PICK = 111;
	/** 进入相机 */
	public static final int REQUESTCODE_CAMERA = 112;
	/** 进入相册*/
	public static final int REQUESTCODE_PICK_GRID = 113;
	/** openwin */
	public static final int REQUESTCODE_openWin=114;
	/** 调用系统相机*/
	public static final int REQUESTCODE_CAPTURE=115;
	/** 调用系统相机*/
	public static final int REQUESTCODE_CAMERA_OPEN=116;
	/**getimagebycrop*/
	public static final int REQUESTCODE_GETIMAGE_BYCROP=117;
	/**picdetail*/
	public static final int REQUESTCODE_PIC_DETAIL=118;
	
}
