/*
 * Serializable record of one image in the upload flow: its local path, its upload progress, its
 * identifiers and its server-side URLs and names. Because it is Serializable, instances can be put
 * into Intent extras or Bundles. UploadListBean carries a list of them.
 */
package com.cynovia.appshell.bean;

import java.io.Serializable;

public class ImgInfo implements Serializable {
	/**
	 * Kept at a fixed value, so later compatible versions of the class still accept instances that
	 * were serialized earlier.
	 */
	private static final long serialVersionUID = 1L;
	private String backValue;
	private String upUrl;
	private String downurl;
	private String oldName;
	private String upKey;
	/**
	 * Starts at 0 until setProgress is called.
	 */
	private int progress; // 上传的进度
	private String id;
	private String path; // 图片在本地的路径

	public String getUpKey() {
		return upKey;
	}

	public void setUpKey(String upKey) {
		this.upKey = upKey;
	}

	public String getUpUrl() {
		return upUrl;
	}

	public void setUpUrl(String upUrl) {
		this.upUrl = upUrl;
	}

	public String getDownurl() {
		return downurl;
	}

	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}

	public String getOldName() {
		return oldName;
	}

	public void setOldName(String oldName) {
		this.oldName = oldName;
	}

	public String getBackValue() {
		return backValue;
	}

	public void setBackValue(String backValue) {
		this.backValue = backValue;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
