/*
 * Base class that binds to ServiceBackgroundOperation and shows an ongoing progress notification
 * for a background task. start binds the service; when the connection arrives, the service enters
 * the foreground with the built notification and bound becomes true. updateNotification reposts
 * the notification only while bound. stop posts a last update, then unbinds and cancels the
 * notification. Subclasses give the title and the id, and may override the subtitle and the icon.
 */
package com.telrerix.internals.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.telrerix.logging.Log2;
import com.telrerix.ui.common.NotificationHelper;

public abstract class ServiceBackgroundBinder {
	
	/**
	 * Passed back into NotificationHelper on each build and replaced by its result.
	 */
	private NotificationCompat.Builder notificationBuilder;
	/**
	 * Filled lazily from createNotificationId on first use, so every post and cancel uses the same
	 * id.
	 */
	private Integer notificationId;
	private NotificationManager notificationManager;
	private ServiceConnection connection;
	private boolean bound;
	private ServiceBackgroundOperation service;
	protected Context context;
	
	protected ServiceBackgroundBinder( Context context ) {
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
	}
	
	private void connectToService() {
		Log2.debug("ServiceBackgroundBinder", "connectToService: enter");
		Intent intent = new Intent( context, ServiceBackgroundOperation.class );
		connection = new ServiceConnection() {
			@Override
			public void onServiceConnected( ComponentName name, IBinder binder ) {
				Log2.debug("ServiceBackgroundBinder", "connectToService: onServiceConnected()");
				// Synchronized with updateNotification and disconnectService, so bound and
				// service change together.
				synchronized( ServiceBackgroundBinder.this ) {
					ServiceBackgroundOperation.LocalBinder localBinder = (ServiceBackgroundOperation.LocalBinder)binder;
					service = localBinder.getService();				
					// This runs inside the lock, so updateNotification cannot post before bound is
					// true.
					service.startForegroundNotification( getNotificationId(), buildNotification() );
					bound = true;
				}
			}
			
			@Override 
			public void onServiceDisconnected( ComponentName name ) {
				Log2.debug("ServiceBackgroundBinder", "connectToService: onServiceDisconnected()");
				// Only bound is cleared; connection stays set, so disconnectService still unbinds.
				bound = false;
			}
		};
		context.bindService( intent, connection, Context.BIND_AUTO_CREATE );
	}

	/**
	 * Guarded by connection, so repeated calls do nothing; a call before the connection arrives
	 * still releases the pending binding.
	 */
	private synchronized void disconnectService() {
		if( connection != null ) {
			bound = false;
			try { 
				context.unbindService(connection); 
			} catch( Exception e ) {
				Log2.debugTrace(e);
			}
			connection = null;
			// Cancelling by id removes the ongoing notification, which users cannot dismiss
			// themselves.
			notificationManager.cancel( getNotificationId() );
			Log2.debug("ServiceBackgroundBinder", "disconnectService()");
		}
	}

	private Notification buildNotification() {
		notificationBuilder = NotificationHelper.updateProgressNotification(context, 
				                                                        notificationBuilder, 
				                                                        getNotificationId(), 
				                                                        getNotificationTitle(), 
				                                                        getNotificationSubtitle(),
				                                                        getNotificationIcon(),
				                                                        "showDownloads");		
		
		notificationBuilder.setOngoing(true); // it disallows user to dismiss these notifications. We cancel them manually. Mostly useful for the foreground service
		notificationBuilder.setAutoCancel(false); // to disallows user to dismiss these notifications. We cancel them manually. Mostly useful for the foreground service
		return notificationBuilder.build();
	}

	private int getNotificationId() {
		if( notificationId == null ) {
			notificationId = createNotificationId();
		}
		return notificationId;
	}

	protected abstract String getNotificationTitle();
	protected String getNotificationSubtitle() 	{ return null; } 
	/**
	 * Subclasses that don't override this pass -1 to NotificationHelper.
	 */
	protected int    getNotificationIcon() 		{ return -1; }

	protected abstract int createNotificationId();
	
	public void stop() {
		// The update must come first: once disconnectService clears bound, updateNotification
		// returns without posting.
		updateNotification();
		disconnectService();
	}

	public void start() {
		connectToService();		
	}

	public synchronized void updateNotification() {
		if( bound == false ) {
			// not bound to the service (anymore): do not update the notification
			return;
		}

		notificationManager.notify(getNotificationId(), buildNotification() );
	}
}
