/*
 * Plain data holder pairing a contact name with its phone string.
 */
package com.cynovia.appshell.bean;

// 通讯录联系人（phone 为逗号分隔的号码）
public class ContactBean {
	private String name;
	private String phone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
