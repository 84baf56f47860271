/*
 * File helpers for recursive delete and size, file copy, and UTF-8 text read and write. copy is
 * the shared 8 KB stream loop, used here and by XZip.
 */
package com.belreno.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 文件工具类
 */
public class FileUtil {

	/**
	 * 删除文件或整个文件夹
	 */
	public static boolean delete(String path) {
		return deleteTree(new File(path));
	}

	/**
	 * Deletes children depth-first so each directory is empty before its own delete. Child
	 * failures are ignored, and only the top-level delete result is returned.
	 */
	private static boolean deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		return file.delete();
	}

	/**
	 * 删除单个文件
	 */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		return file.isFile() && file.delete();
	}

	/**
	 * 复制文件，目标所在文件夹不存在时创建；目标已存在且 overwrite 为 false 时不复制
	 */
	public static boolean copyfile(File from, File to, boolean overwrite) {
		if (!from.isFile() || (to.exists() && !overwrite)) {
			return false;
		}
		to.getParentFile().mkdirs();
		try {
			// Comparing canonical paths catches the same file reached by different spellings.
			// Opening it for output first would truncate the source before it is read.
			if (from.getCanonicalFile().equals(to.getCanonicalFile())) {
				return true; // 复制到自身，内容不变
			}
			try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
				copy(in, out);
				return true;
			}
		} catch (IOException e) {
			return false;
		}
	}

	// 流复制（不关闭流）
	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		// read returns -1 only at end of stream, and each pass writes only the len bytes actually
		// read.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}

	// 文件名（路径最后一段）
	public static String getFileName(String path) {
		return new File(path).getName();
	}

	/**
	 * 写入内容（新建或覆盖），文件夹不存在时创建
	 */
	public static void writeContentToFile(String path, String content) throws IOException {
		write(path, content, false);
	}

	/**
	 * 追加内容
	 */
	public static void appendContent(String path, String content) throws IOException {
		write(path, content, true);
	}

	private static void write(String path, String content, boolean append) throws IOException {
		File file = new File(path);
		// path needs a directory part, because getParentFile returns null for a bare name and the
		// mkdirs call would then throw.
		file.getParentFile().mkdirs();
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8")) {
			writer.write(content);
		}
	}

	public static String readToString(String path) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new FileInputStream(path)) {
			copy(in, out);
		}
		// All bytes are collected first and decoded once, so multibyte UTF-8 characters split
		// across buffer reads stay intact.
		return out.toString("UTF-8");
	}

	/**
	 * 文件或文件夹大小（字节，含子文件夹）
	 */
	public static long getFileOrFilesSize(String path) {
		return size(new File(path));
	}

	private static long size(File file) {
		// listFiles returns null for a plain file or an unreadable path, which ends the recursion
		// with that entry's length; a missing path gives 0.
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long total = 0;
		for (File child : children) {
			total += size(child);
		}
		return total;
	}
}
