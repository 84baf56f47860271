/*
 * Holder that pairs a token and a result string with the list of ImgInfo entries for uploads; the
 * list is null until it is set.
 */
package com.cynovia.appshell.bean;

import java.util.List;

public class UploadListBean{
	private String token;
	private String resule;
	
	private List<ImgInfo> value;
	
	
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getResule() {
		return resule;
	}

	public void setResule(String resule) {
		this.resule = resule;
	}

	public List<ImgInfo> getValue() {
		return value;
	}

	public void setValue(List<ImgInfo> value) {
		this.value = value;
	}

	

}
