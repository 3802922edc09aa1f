/*
 * Copies, moves and searches StorageFile trees, and moves single documents through the Storage
 * Access Framework. moveChildren builds on copyChildren, which streams each direct child of the
 * source into a same-named file under the target through copyFile. findChild walks a tree
 * depth-first in listSorted order, and moveDocument hands one non-directory document to
 * DocumentsContract.moveDocument.
 */
package com.telrerix.storage.path;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.telrerix.logging.Log2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public final class SafUtils {
	/**
	 * A null child list counts as nothing to copy and yields true. The first copy that throws is
	 * logged and ends the loop with false, so moveChildren then keeps the source.
	 */
	private static boolean copyChildren(StorageFile srcFile, StorageFile targetFile) {
		ArrayList<StorageFile> childs = srcFile.listSorted(null);
		if (childs != null) {
			for (StorageFile child : childs) {
				StorageFile targetChild = StorageFile.createFileChild(targetFile, child.getName());

				try {
					copyFile(child, targetChild);
				} catch (Exception e) {
					Log2.debugTrace(e);
					return false;
				}
			}
		}
		return true;
	}

	private static void copyFile(StorageFile file, StorageFile target) throws IOException {
		OutputStream output = target.openOutputStream(true);
		InputStream input = file.openInputStream();

		byte[] buffer = new byte[4096];
		int length;
		while ((length = input.read(buffer)) != -1) {
			output.write(buffer, 0, length);
		}

		input.close();
		output.flush();
		output.close();
	}

	public static StorageFile findChild(StorageFile file, String name) {

		// Only non-directories match, by substring: with name "log", a file "app.log" is returned,
		// while a directory "logs" is only searched into.
		if (!file.isDirectory() && file.getName().contains(name)) {
			return file;
		}

		if (file.isDirectory()) {
			for (StorageFile child : file.listSorted(null)) {
				StorageFile result = findChild(child, name);
				if (result != null) {
					return result;
				}
			}
		}

		return null;
	}

	public static boolean moveChildren(StorageFile source, StorageFile target) {
		if (copyChildren(source, target)) {
			source.delete();
			return true;
		} else {
			return false;
		}
	}

	@TargetApi(24)
	public static boolean moveDocument(Context context, StorageFile file, StorageFile targetFile) {

		if (!file.isDirectory() && targetFile.isDirectory() && file.isDocument()) {
			try {
				Uri newUri = DocumentsContract.moveDocument(
						context.getContentResolver(),
						file.getUri(),
						file.getParent().getUri(),
						targetFile.getUri());

				return newUri != null;

			} catch (FileNotFoundException e) {
				Log2.error("safUtils", e);
			}
		}
		return false;
	}
}
