/*
 * Pairs a token with a list of NoticeBean entries; the list stays null until setValue is called.
 */
package com.cynovia.appshell.bean;

import java.util.List;

//通知bean类
public class Notice {
	private String token;//	服务端唯一标识码
	private List<NoticeBean> value;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public List<NoticeBean> getValue() {
		return value;
	}

	public void setValue(List<NoticeBean> value) {
		this.value = value;
	}

}
