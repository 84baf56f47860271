/*
 * Extracts a zip stream entry by entry into a directory, creating folders as needed and optionally
 * skipping files that already exist.
 */
package com.belreno.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * zip 解压
 */
public class XZip {

	/**
	 * 解压 zipPath 到 outDir
	 */
	public static void UnZipFolder(String zipPath, String outDir) throws Exception {
		unZip(new FileInputStream(zipPath), outDir, true);
	}

	/**
	 * 解压 zip 流到 outDir（根目录下的条目直接放在 outDir 中），并关闭流
	 */
	static void unZip(InputStream input, String outDir, boolean overwrite) throws IOException {
		new File(outDir).mkdirs();
		try (ZipInputStream zip = new ZipInputStream(input)) {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				// Entry names resolve relative to outDir and keep their folder structure, so
				// a/b.txt lands in outDir/a/b.txt.
				File file = new File(outDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else if (overwrite || !file.exists()) {
					file.getParentFile().mkdirs();
					try (OutputStream out = new FileOutputStream(file)) {
						// copy stops at the end of the current entry, because ZipInputStream
						// reports -1 there, and the zip stream stays open for the next entry.
						FileUtil.copy(zip, out);
					}
				}
			}
		}
	}
}
