/*
 * Holder for one string param tied to a notification click.
 */
package com.cynovia.appshell.bean;

// 通知点击回调bean类
public class ClickNotice {
	private String param;

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}
}
