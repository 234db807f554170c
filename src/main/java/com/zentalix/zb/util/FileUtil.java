/*
 * Lists and writes files under a directory, typically the app's private files directory returned
 * by getFilePath.
 */
package com.zentalix.zb.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地文件(图片缓存)读写
 */
public class FileUtil {

	/** 应用私有文件目录 */
	public static String getFilePath(Context context) {
		return context.getFilesDir().getPath();
	}

	/** 目录下所有文件的完整路径；目录不存在时返回空列表 */
	public static List<String> getLocalFile(String dir) {
		List<String> list = new ArrayList<String>();
		File[] files = new File(dir).listFiles();
		// listFiles returns null when dir is missing, is not a directory or cannot be read.
		// Subdirectories are skipped below, and the order of the list is unspecified.
		if (files == null)
			return list;
		for (File file : files) {
			if (file.isFile())
				list.add(file.getPath());
		}
		return list;
	}

	/** 将 data 的前 length 个字节写入 dir/fileName，目录不存在时先创建 */
	public static void downloadFile(byte[] data, int length, String dir, String fileName) throws IOException {
		File folder = new File(dir);
		// A path that already exists as a plain file also fails here.
		if (!folder.isDirectory() && !folder.mkdirs())
			throw new IOException("cannot create " + dir);
		// An existing file with the same name is overwritten; a length larger than data.length
		// throws IndexOutOfBoundsException.
		FileOutputStream out = new FileOutputStream(new File(folder, fileName));
		try {
			out.write(data, 0, length);
		} finally {
			out.close();
		}
	}
}
