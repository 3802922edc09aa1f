package com.telrerix.storage.path;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

	/**
	 * delete files recursively
	 */
	public static boolean deleteRecursively(File file) {
		if (file.isDirectory()) {
			File[] childs = file.listFiles();
			if (childs != null) {
				for (File child : childs) {
					deleteRecursively(child);
				}
			}
		}
		return file.delete();
	}

	/**
	 * The kept child stays inside dir, so when it exists dir.delete fails and the result is false.
	 */
	public static boolean deleteAllExcept(File dir,
	                                      String keepName) {
		if (dir.isDirectory()) {
			File[] childs = dir.listFiles();
			if (childs != null) {
				for (File child : childs) {
					if (!keepName.equals(child.getName())) {
						deleteRecursively(child);
					}
				}
			}
		}

		return dir.delete();
	}

	/**
	 * get SDCard app data path like "/Android/data/<package-name>"
	 *
	 * @return sdcard data dir
	 */
	public static String getAppDataPath(Context context) {
		return "/Android/data/" + context.getPackageName();
	}

	/**
	 * Get the external app package directory.
	 *
	 * @param path    Optional subdirectory name; if null, the files directory itself is returned.
	 * @return the external files directory
	 */
	@SuppressLint("NewApi")
	public static File getExternalFilesDir(Context context, String path) {
		if (supportsExternalFilesDir()) {
			return context.getExternalFilesDir(path);
		}
		// Fallback layout: <external storage>/Android/data/<package>/.files/ plus path, if given.
		String filesPath = "/Android/data/" + context.getPackageName() + "/.files/";
		String relativePath = path != null ? filesPath + path : filesPath;
		return new File(Environment.getExternalStorageDirectory().getPath() + relativePath);
	}

	/**
	 * Calculate folder size recursively
	 *
	 * @return folder size in bytes
	 */
	public static long folderSize(File dir) {
		// Only regular file lengths are summed. An unlistable or empty directory counts as 0.
		long result = 0;
		File[] childs = dir.listFiles();
		if (childs != null) {
			for (File child : childs) {
				if (child.isFile()) {
					result += child.length();
				} else {
					result += folderSize(child);
				}
			}
		}
		return result;
	}

	private static boolean supportsExternalFilesDir() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	public static boolean isExternalStorageDocument(Uri treeUri) {
		return "com.android.externalstorage.documents".equals(treeUri.getAuthority());
	}
}
