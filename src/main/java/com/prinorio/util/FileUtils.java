/*
 * Holds the app's external storage paths and small file helpers. initAppPath must run before the
 * path fields are read, since they stay null until then. Image cache names build on those paths.
 */
package com.prinorio.util;

import com.prinorio.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	/**
	 * The app's folders on external storage, set by initAppPath.
	 */
	public static String CFG_PATH_ROOT;
	public static String CFG_PATH_SDCARD_DOWNLOAD_DIR;
	public static String CFG_PATH_IMAGE_CACHE;
	public static String CFG_APP_CRASH_FILE;

	/**
	 * 初始化文件保存路径并创建目录
	 */
	public static void initAppPath() {
		CFG_PATH_ROOT = BaseApplication.appContext.getExternalFilesDir(null).getPath();
		CFG_PATH_SDCARD_DOWNLOAD_DIR = CFG_PATH_ROOT + File.separator + "download";
		CFG_PATH_IMAGE_CACHE = CFG_PATH_ROOT + File.separator + "image";
		CFG_APP_CRASH_FILE = CFG_PATH_ROOT + File.separator + "crash.log";
		// Only the download and image folders are made here; the crash log path gets no file.
		new File(CFG_PATH_SDCARD_DOWNLOAD_DIR).mkdirs();
		new File(CFG_PATH_IMAGE_CACHE).mkdirs();
	}

	/**
	 * Returns the file's text, or null when it can't be read.
	 */
	public static String readString(String path) {
		try (InputStream in = new FileInputStream(path)) {
			// The buffer is sized to the file length and filled in a loop, because one read may
			// return fewer bytes than asked.
			byte[] data = new byte[(int) new File(path).length()];
			int read = 0;
			while (read < data.length) {
				read += in.read(data, read, data.length - read);
			}
			return new String(data, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 图片URL对应的缓存文件
	 */
	public static String getImageCacheFileName(String url) {
		// The name is the hex of the URL's hash code; for example, a hash of -1 gives "ffffffff".
		// A null URL hashes as the text "null".
		return CFG_PATH_IMAGE_CACHE + File.separator + Integer.toHexString(String.valueOf(url).hashCode());
	}

	/**
	 * Deletes a file, or a folder with all it holds.
	 */
	public static void deleteFile(String path) {
		File file = new File(path);
		// listFiles returns null for a plain file, which ends the recursion. Children go first
		// because a folder must be empty to be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child.getPath());
			}
		}
		file.delete();
	}
}
