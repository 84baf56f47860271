/*
 * Plain holder for one timed notice: the time, title, content, flag and param strings are set and
 * read back through getters and setters, with no checks or conversion, so any value, including
 * null, is kept exactly as given.
 */
package com.cynovia.appshell.bean;

// 定时通知bean类
public class NoticeBean {
	private String time;
	private String title;
	private String content;
	private String flag;
	private String param;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}
}
