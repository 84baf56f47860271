/*
 * Plain holder for one piece of content shared into the app: token, type, title, text content and
 * image path are stored as given and read back unchanged, and nothing here checks that the type
 * matches the fields that are filled.
 */
package com.cynovia.appshell.bean;

// 分享进来的内容（type 为 text 或 image）
public class ShareData {
	private String token;
	private String type;
	private String title;
	private String content;
	private String imagePath;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
