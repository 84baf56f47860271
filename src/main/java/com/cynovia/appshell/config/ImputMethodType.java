/*
 * String values for the keyboard's two display states, show and hide.
 */
package com.cynovia.appshell.config;

/**
 * 输入法显示状态的值
 */
public class ImputMethodType {
	public static final String show="show";//显示
	public static final String hide="hide";//隐藏
	
}
