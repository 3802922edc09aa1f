/*
 * Holds one photo entry for a preview list: a base name and size, the fields copied from a
 * PhotoFileName, and a selection flag, thumbnail and file location that callers fill in or change
 * later through the setters.
 */
package com.telrerix.comments2;

import android.graphics.Bitmap;

public class PreviewItem {
	private boolean selected = false;
	private String path;
	private String name;
	private long size;
	private Bitmap thumbnail;
	private String fileUrl;
	private String filePath;
	private int count;
	private String label;

	/**
	 * The selected flag starts from the photo's deleted flag, and path starts as its variant. The
	 * thumbnail, fileUrl and filePath fields stay null until their setters run.
	 */
	PreviewItem(String baseName, PhotoFileName photo, long size){
		name = baseName;
		label = photo.getFileName();
		count = photo.getNumber();
		path = photo.getVariant();
		selected = photo.isDeleted();
		this.size = size;

	}

	public String getLabel() {return label ; }

	public int getCount() {return count ; }

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	public String getFileUrl() { return fileUrl;}

	public long getSize() {
		return size;
	}

	public Bitmap getThumbnail() { return thumbnail; }

	public String getFilePath() { return filePath; }

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {this.selected = selected; }

    public void setPath(String path) {this.path = path;    }

    public void setThumbnail(Bitmap bitmap) {thumbnail = bitmap; }

	public void setFileInfo(String fileUrl, String filePath) {
		this.fileUrl = fileUrl;
		this.filePath = filePath;
	}
}
