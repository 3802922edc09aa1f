/*
 * Logs every received intent, and for the media mounted or unmounted actions asks the photo
 * storage to schedule a reload; any other action does nothing.
 */
package com.telrerix.internals.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telrerix.logging.Log2;
import com.telrerix.photos.PhotoStorage;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.util.StringUtils;

public class StorageChangedReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive( Context context, Intent intent ) {
		Log2.debug("StorageChangedReceiver", "Intent received: " + StringUtils.describeIntent(intent));
		PhotoStorage storage = AppComponentHolder.getComponent().getPhotoStorage();
		// Both actions lead to the same reload.
		if( Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction()) ) {
			storage.scheduleReload();
		} else if ( Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction()) ) {
			storage.scheduleReload();
		}
	}
}
