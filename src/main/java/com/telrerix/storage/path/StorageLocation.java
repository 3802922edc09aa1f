/*
 * Holds one storage volume found by scanning: its path, whether it is internal, its mount,
 * read-only and index state, and a File for the path built on first use.
 */
package com.telrerix.storage.path;

import android.content.Context;

import com.telrerix.R;

import java.io.File;

public class StorageLocation {
	public String path;
	public boolean internal;
	public int index; // -1 if unknown, otherwise 1-based number of an external volume
	public Boolean readOnly;
	public boolean mounted;
	// used internally when scanning
	protected boolean duplicate;

	private File cachedFile;

	public StorageLocation(String path, boolean internal,
			boolean mounted, Boolean isReadOnly, int index) {
		this.path = path;
		this.internal = internal;
		this.readOnly = isReadOnly;
		this.index = index;
		this.mounted = mounted;
	}
	
	public String describe(Context context) {
		StringBuilder result = new StringBuilder();

		if (internal) {
			result.append(context.getString(R.string.internal_storage));
		} else {
			result.append(context.getString(R.string.sdcard));
			// The number appears only above 1, so the first external volume shows the plain SD
			// card label and the second gets " (2)".
			if (index > 1) {
				result.append(" (").append(index).append(")");
			}
		}
		if (readOnly) {
			result.append(" (").append(context.getString(R.string.read_only)).append(")");
		}
		return result.toString();
	}
	
	public File getFile(){
		if (cachedFile == null) {
			cachedFile = new File(path);
		}

		return cachedFile;
	}
	
	/**
	 * Keeps the text after the last slash, so "/mnt/media_rw/card" gives "card"; StorageManager
	 * uses this name as the volume identifier.
	 */
	public String getName(){
		return path.substring(path.lastIndexOf('/') + 1);
	}

}
