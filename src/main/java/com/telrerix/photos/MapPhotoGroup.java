/*
 * Groups one route's download records: a single photo record set through setHeader and a list of
 * map records. The query methods treat a record with status 0 as inactive, checking the photo
 * record first and then the map list.
 */
package com.telrerix.photos;

import java.util.ArrayList;
import java.util.List;

/*
 * Holds the photo download item and the map download items of a route
 */
public class MapPhotoGroup {

	private DownloadRecord photo;
	private List<DownloadRecord> maps = new ArrayList<>(3);

	void add(DownloadRecord map) {
		maps.add(map);
	}

	public void clear() {
		photo = null;
		maps.clear();
	}
	
	public List<DownloadRecord> getAll() {
		List<DownloadRecord> items = new ArrayList<>(maps.size() + 1);

		// only include the photo item if its size is set
		if (photo != null && photo.getSize() > 0) {
			items.add(photo);
		}
		items.addAll(maps);

		return items;
	}

	public int countActive() {
		int ct = 0;
		// A record counts only when its status is not 0 and hasUpdate is true; hasActive below
		// checks the status alone.
		if (photo != null && photo.getStatus() != 0 && photo.hasUpdate()) {
			ct++;
		}
		if (maps != null) {
			for (DownloadRecord mapInfo : maps) {
				if (mapInfo.getStatus() != 0 && mapInfo.hasUpdate()) {
					ct++;
				}
			}
		}
		return ct;
	}

	public DownloadRecord findById(int id) {
		if (maps==null) {
			return null;
		}
		for (DownloadRecord info : maps) {
			if (info.getTypeCode() == id) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Returns the group's own list, so changes made by callers alter the group; the photo record
	 * is not in it.
	 */
	public List<DownloadRecord> getItems() {
		return maps;
	}

	public boolean hasActive() {
		if (photo != null && photo.getStatus() != 0) {
			return true;
		}
		if (maps != null) {
			for (DownloadRecord mapInfo : maps) {
				if (mapInfo.getStatus() != 0) {
					return true;
				}
			}
		}
		
		return false;
	}

	public boolean isEmpty() {
		return (this.photo==null && (maps==null || maps.size()==0));
	}

	public void setHeader(DownloadRecord photoItem) {
		photo = photoItem;
	}

	public int size() {
		// Unlike getAll, this counts the photo record whenever it is set, even when its size is 0.
		int ct = (photo!=null) ? 1 : 0;
		if (maps!=null) {
			ct = ct + maps.size();
		}
		return ct;
	}
}
