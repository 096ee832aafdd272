// Stand-in for com.go.launcher.util.FileUtils (an in-house helper library, served nowhere):
// file checks, creation, deletion, reads and writes on paths, with java.io.
package com.go.launcher.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * Creates the file and its missing folders. With replace set an existing file is deleted and
	 * made again empty. The result tells by exists() whether the file is there.
	 */
	public static File createFile(String path, boolean replace) {
		File file = new File(path);
		if (replace && file.exists()) {
			file.delete();
		}
		if (!file.exists()) {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/** Writes the bytes as the whole file, making it and its folders if needed; false on failure. */
	public static boolean writeFile(byte[] data, String path) {
		try {
			writeBytes(data, path);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Deletes the file; false if it was not there or could not be deleted. */
	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}

	/** The whole file, or null if it cannot be read. */
	public static byte[] readFile(String path) {
		try {
			return readBytes(path);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The whole file. */
	public static byte[] readBytes(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Writes the bytes as the whole file, making it and its folders if needed. */
	public static void writeBytes(byte[] data, String path) throws IOException {
		File file = createFile(path, false);
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
