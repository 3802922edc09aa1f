/*
 * A bound-only service that the binder moves into the foreground with its notification. It asks
 * not to be restarted, and when clients unbind it leaves the foreground and removes the
 * notification.
 */
package com.telrerix.internals.services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class ServiceBackgroundOperation extends Service {
	
	public class LocalBinder extends Binder {
		public ServiceBackgroundOperation getService() {
			return ServiceBackgroundOperation.this;
		}
	}
	
	LocalBinder binder = new LocalBinder();
	
	public void startForegroundNotification(int id, Notification notification) {
		// FLAG_NO_CLEAR keeps a clear-all action from removing the notification.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		startForeground( id, notification );		
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Client will use this binder to get the reference onto the service 
		return binder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onUnbind( Intent intent ) {
		stopForeground( true );
		// Returning false means onRebind is not called when clients bind again.
		return false;
	}
	
	@Override
	public int onStartCommand( Intent intent,  int flags,  int startId ) {
		// Do not restore service
		return START_NOT_STICKY;
	}
}
