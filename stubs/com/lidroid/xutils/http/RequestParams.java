// Stand-in for xUtils 2's HTTP part (not served by any registry), written from this project's callers.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
	// 上传的文件（字段名 -> 文件），以 multipart/form-data 发送
	private final Map<String, File> mFileParams = new LinkedHashMap<String, File>();

	public void addBodyParameter(String name, File file) {
		mFileParams.put(name, file);
	}

	public Map<String, File> getFileParams() {
		return mFileParams;
	}

	// 供日志打印：name=文件路径
	public List<String> getQueryStringParams() {
		List<String> list = new ArrayList<String>();
		for (Map.Entry<String, File> e : mFileParams.entrySet())
			list.add(e.getKey() + "=" + e.getValue().getPath());
		return list;
	}
}
