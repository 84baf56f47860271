/*
 * Opens a named asset as a stream and passes it to XZip.unZip, which extracts it into outDir and
 * closes the stream.
 */
package com.belreno.util;

import android.content.Context;

import java.io.IOException;

/**
 * 解压 assets 中的 zip 文件
 */
public class UnzipFromAssets {

	/**
	 * @param assetName assets 下的文件名（不带 "/"）
	 * @param overwrite 是否覆盖已存在的文件
	 */
	public static void unZip(Context context, String assetName, String outDir, boolean overwrite) throws IOException {
		XZip.unZip(context.getAssets().open(assetName), outDir, overwrite);
	}
}
