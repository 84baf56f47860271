/*
 * String labels for the connection state: wifi, any other network, or no connection.
 */
package com.cynovia.appshell.config;

/**
 * 网络状态的值
 */
public class NetState {
	public static final String wifi="wifi";//wifi
	public static final String other="other";//其他
	public static final String Error="Error";//未联网
	
}
