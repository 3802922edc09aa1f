/*
 * Specializes the background service binder with a fixed notification id and a notification title
 * that callers set through setServiceName.
 */
package com.telrerix.comments;

import android.content.Context;

import com.telrerix.internals.services.ServiceBackgroundBinder;

public class NotificationService extends ServiceBackgroundBinder {
	private String serviceName;

	public NotificationService(Context context) {
		super(context);
	}

	@Override
	protected int createNotificationId() {
		return 13000;
	}

	@Override
	protected String getNotificationTitle() {
		// Returns null until setServiceName has been called.
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
}
