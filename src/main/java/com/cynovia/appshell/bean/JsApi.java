/*
 * One class carries the union of every action's parameters, and keyType selects which action
 * applies. For any single call, most fields stay at their defaults: null, 0 or false. Property
 * names follow the getter and setter names, so renaming an accessor changes the JSON key, and
 * boolean fields use is-prefixed getters. It is Serializable with a fixed serialVersionUID.
 */
package com.cynovia.appshell.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 页面通过 onClickAndroid 传来的请求参数（Jackson 按 getter 名读写 JSON）
 */
public class JsApi implements Serializable {
	/**
	 * Fixed at 1 so data serialized before a compatible field change still deserializes.
	 */
	private static final long serialVersionUID = 1L;
	private String keyType;// 调用的功能名
	private String token;// getToken 发出的令牌
	private String callback;// 回调的js方法名
	private String eventFun;
	private String url;
	private String bgColor;
	private int effect;// 窗口动画 1-4
	/**
	 * Spelled setpNum, so the accessors and the property key use that spelling too.
	 */
	private int setpNum;// 关闭的窗口数
	private String param;
	private String files;
	private String sourcePath;
	private String targetPath;
	private String filePath;
	private String folderPath;
	private String content;
	private String id;
	/**
	 * isClear, isCopy, isCreate and clearAll are String-typed, so whatever text the page sends is
	 * kept as is, and null when absent.
	 */
	private String isClear;
	private String isCopy;
	private String isCreate;
	private String clearAll;
	/**
	 * flag, type, width, height, quality, maxNum and timeOut are primitive ints, so an omitted
	 * value reads as 0 and cannot be told apart from an explicit 0.
	 */
	private int flag;
	private String time;
	private String title;
	private long[] pattern;// 震动节奏
	private int type;
	private String path;
	private List<ImgInfo> fileList;// 上传/分享的文件
	private List<ImgInfo> savePath;// 下载的文件
	private int timeOut;// 超时秒数
	private String isDownload;
	private String isStop;
	private String downUrl;
	private int width;
	private int height;
	/**
	 * float, so fractional factors such as 1.5 are kept.
	 */
	private float zoom;
	private String startPoint;
	private int quality;
	private int maxNum;
	/**
	 * Primitive booleans default to false when the page omits them.
	 */
	private boolean useSysPick;
	private boolean useTime;
	private boolean useDate;
	private String dataTime;
	private String number;
	private String appVersion;
	private String appid;
	private String phoneID;
	private String gps;
	private String netState;
	private String scrSize;
	/**
	 * prepay_id and mch_id keep their underscores, so their accessors are getPrepay_id,
	 * setPrepay_id, getMch_id and setMch_id, and the property keys keep the underscore.
	 */
	private String prepay_id;
	private String mch_id;

	public String getKeyType() {
		return keyType;
	}

	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}

	public String getEventFun() {
		return eventFun;
	}

	public void setEventFun(String eventFun) {
		this.eventFun = eventFun;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBgColor() {
		return bgColor;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	public int getEffect() {
		return effect;
	}

	public void setEffect(int effect) {
		this.effect = effect;
	}

	/**
	 * Keeps the setp spelling, which is the name property mapping reads.
	 */
	public int getSetpNum() {
		return setpNum;
	}

	public void setSetpNum(int setpNum) {
		this.setpNum = setpNum;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getFiles() {
		return files;
	}

	public void setFiles(String files) {
		this.files = files;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	public String getTargetPath() {
		return targetPath;
	}

	public void setTargetPath(String targetPath) {
		this.targetPath = targetPath;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFolderPath() {
		return folderPath;
	}

	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsClear() {
		return isClear;
	}

	public void setIsClear(String isClear) {
		this.isClear = isClear;
	}

	public String getIsCopy() {
		return isCopy;
	}

	public void setIsCopy(String isCopy) {
		this.isCopy = isCopy;
	}

	public String getIsCreate() {
		return isCreate;
	}

	public void setIsCreate(String isCreate) {
		this.isCreate = isCreate;
	}

	public String getClearAll() {
		return clearAll;
	}

	public void setClearAll(String clearAll) {
		this.clearAll = clearAll;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the stored array itself, so a caller that changes it also changes this bean.
	 */
	public long[] getPattern() {
		return pattern;
	}

	public void setPattern(long[] pattern) {
		this.pattern = pattern;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Returns the stored list itself, or null when the page sent none.
	 */
	public List<ImgInfo> getFileList() {
		return fileList;
	}

	public void setFileList(List<ImgInfo> fileList) {
		this.fileList = fileList;
	}

	/**
	 * Same list instance as stored, holding the download entries; null when absent.
	 */
	public List<ImgInfo> getSavePath() {
		return savePath;
	}

	public void setSavePath(List<ImgInfo> savePath) {
		this.savePath = savePath;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public String getIsDownload() {
		return isDownload;
	}

	public void setIsDownload(String isDownload) {
		this.isDownload = isDownload;
	}

	public String getIsStop() {
		return isStop;
	}

	public void setIsStop(String isStop) {
		this.isStop = isStop;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public float getZoom() {
		return zoom;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public String getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(String startPoint) {
		this.startPoint = startPoint;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public int getMaxNum() {
		return maxNum;
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	/**
	 * Uses the is prefix, the bean convention for boolean properties, giving the key useSysPick;
	 * isUseTime and isUseDate follow the same pattern.
	 */
	public boolean isUseSysPick() {
		return useSysPick;
	}

	public void setUseSysPick(boolean useSysPick) {
		this.useSysPick = useSysPick;
	}

	public boolean isUseTime() {
		return useTime;
	}

	public void setUseTime(boolean useTime) {
		this.useTime = useTime;
	}

	public boolean isUseDate() {
		return useDate;
	}

	public void setUseDate(boolean useDate) {
		this.useDate = useDate;
	}

	public String getDataTime() {
		return dataTime;
	}

	public void setDataTime(String dataTime) {
		this.dataTime = dataTime;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getPhoneID() {
		return phoneID;
	}

	public void setPhoneID(String phoneID) {
		this.phoneID = phoneID;
	}

	public String getGps() {
		return gps;
	}

	public void setGps(String gps) {
		this.gps = gps;
	}

	public String getNetState() {
		return netState;
	}

	public void setNetState(String netState) {
		this.netState = netState;
	}

	public String getScrSize() {
		return scrSize;
	}

	public void setScrSize(String scrSize) {
		this.scrSize = scrSize;
	}

	/**
	 * Underscore kept in the accessor name so the property key stays prepay_id.
	 */
	public String getPrepay_id() {
		return prepay_id;
	}

	public void setPrepay_id(String prepay_id) {
		this.prepay_id = prepay_id;
	}

	public String getMch_id() {
		return mch_id;
	}

	public void setMch_id(String mch_id) {
		this.mch_id = mch_id;
	}
}
