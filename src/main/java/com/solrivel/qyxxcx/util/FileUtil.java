package com.solrivel.qyxxcx.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Whole-file text reads and writes; I/O errors are logged and read as a missing file.
 */
public class FileUtil {

	/**
	 * The file's text, or null when it can't be read.
	 */
	public static String readFileString(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Util.copy(in, out);
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			Util.close(in);
		}
	}

	public static void saveFile(String content, String path, boolean append) {
		OutputStream out = null;
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file, append);
			out.write(content.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Util.close(out);
		}
	}

	public static void deleteFile(String path) {
		new File(path).delete();
	}

	/**
	 * Deletes the files inside the folder; the folder itself stays.
	 */
	public static void deleteDirectoryFiles(String dirPath) {
		File[] files = new File(dirPath).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile()) {
				file.delete();
			}
		}
	}
}
