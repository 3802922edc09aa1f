/*
 * Writes the package-private dependency fields of a StartupViewModel, one static setter per field,
 * each storing its argument unchanged on the given instance, so a later call replaces the earlier
 * value.
 */
package com.telrerix.comments;

import android.content.Context;

import com.telrerix.prefs.AppPreferences;
import com.telrerix.waypoints.NavigationManager;
import com.telrerix.internals.backend.BackendAdapter;
import com.telrerix.internals.services.location.LocationService;
import com.telrerix.internals.social.recurring.RecurringCheckinController;
import com.telrerix.internals.tools.AppExecutors;

public final class StartupInjector {

	public static void setBackend(StartupViewModel instance, BackendAdapter backendAdapter) {
		instance.backend = backendAdapter;
	}

	public static void setContext(StartupViewModel instance, Context context) {
		instance.context = context;
	}


	public static void setRepository(StartupViewModel instance, DataManager dataManager) {
		instance.repository = dataManager;
	}

	public static void setTools(StartupViewModel instance, AppExecutors appExecutors) {
		instance.tools = appExecutors;
	}

	/**
	 * StartupViewModel.onActivityResult asks this LocationService first and consults the
	 * permissions controller only when it returns false.
	 */
	public static void setPlayServices(StartupViewModel instance, LocationService locationService) {
		instance.playServices = locationService;
	}
	
	public static void setLocation(StartupViewModel instance, NavigationManager navigationManager) {
		instance.location = navigationManager;
	}

	public static void setSettings(StartupViewModel instance, AppPreferences appPreferences) {
		instance.settings = appPreferences;
	}

	/**
	 * StartupViewModel passes both activity results and permission results on to this controller.
	 */
	public static void setPermissions(StartupViewModel instance, RecurringCheckinController permissions) {
		instance.permissions = permissions;
	}
}
