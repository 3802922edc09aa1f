/*
 * Supplies the title, subtitle, progress value and id of the status notification for one
 * DownloadRecord, reading the record's current fields each time the base class asks.
 */
package com.telrerix.photos;

import android.annotation.SuppressLint;
import android.content.Context;

import com.telrerix.R;
import com.telrerix.internals.services.ServiceBackgroundBinder;

public class DownloadNotification extends ServiceBackgroundBinder {

	private DownloadRecord download;
	
	public DownloadNotification(Context context, DownloadRecord download) {
		super(context);
		this.download = download;
	}

	@Override
	protected int createNotificationId() {
		// Based on route id and data type hashcode so notifications stay unique
		return (int)(download.getRoute().getId() * 10000L) + download.getDataType().hashCode();
	}
	
	@Override
	protected int getNotificationIcon() {
		// The percent is truncated toward zero, so 42.9 becomes 42; -1 is returned while the
		// update size is still 0.
		int percent = (int)download.getPercentComplete();
		return (download.getUpdateSize() == 0) ? -1 : percent;
	}

	@Override
	@SuppressLint("DefaultLocale")
	protected String getNotificationSubtitle() {

		// Statuses 1 to 4 map to downloaded, downloading with a one-decimal percent, paused and
		// preparing; any other status gives null.
		switch (download.getStatus()) {
			case 1:
				return context.getString(R.string.status_downloaded);
			case 2:
				return String.format("(%.1f%%) %s", download.getPercentComplete(), context.getString(R.string.status_downloading));
			case 3:
				return context.getString(R.string.status_paused);
			case 4:
				return context.getString(R.string.preparing);
		}

		return null;
	}

	@Override
	protected String getNotificationTitle() {
		return download.getDisplayName();
	}
}
