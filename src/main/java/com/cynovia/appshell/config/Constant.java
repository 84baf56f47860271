/*
 * App-wide names plus mutable static state, including the selected-image list that ImageAdapter
 * reads and changes.
 */
package com.cynovia.appshell.config;

import java.util.ArrayList;
import java.util.List;

public class Constant {
	public static final String packageName="com.cynovia.timehome";
	public static final String JS_PATH="wwwroot";//js框架部分
	public static final String APPNAME="timehome";
	public static final String ZIP_NAME="update.zip";
	
	/**
	 * Not final: it can be reassigned at runtime, and every class that reads it sees the change.
	 */
	public static String Token="";
	
	/*多图上传*/
	public static List<String> sSelImg=new ArrayList<String>();
	public static int max=0;
}
