/*
 * Holds one inbox message as three strings, address, body and date, exactly as GetSmsUtil copies
 * them from the message cursor.
 */
package com.cynovia.appshell.bean;

// 短信bean类
public class SmsBean {
	private String address;
	private String body;
	private String date;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
