package com.telrerix.comments;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.telrerix.R;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.waypoints.NavigationManager;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.backend.BackendAdapter;
import com.telrerix.internals.services.location.LocationService;
import com.telrerix.internals.services.sync.AccountCleanupService;
import com.telrerix.internals.social.recurring.RecurringCheckinController;
import com.telrerix.internals.tools.AppExecutors;
import com.telrerix.internals.tools.LoadResult;
import com.telrerix.ui.helpers.PlayServicesUtils;

/*
	Drives the startup flow and forwards its status from the data repository.
 */

public class StartupViewModel {
	DataManager repository;
	Context context;
	AppExecutors tools;
	BackendAdapter backend;
	LocationService playServices;
	NavigationManager location;
	AppPreferences settings;
	RecurringCheckinController permissions;

	/**
	 * Opens once Play services are confirmed; the first value decides whether sync starts.
	 */
	private GateLiveData<LoadResult<OperationStatus>> gate;
	private MediatorLiveData<OperationStatus> result;
	private boolean succeeded;

	public StartupViewModel() {
		gate = new GateLiveData<>();

		AppComponentHolder.getComponent().inject(this);
	}

	// Asks for Google Play services if needed, opens the gate when done
	private void checkPlayServices(Activity activity) {
		boolean playServicesReady = PlayServicesUtils.checkPlayServices(activity, (success) -> {
			onPlayServicesChecked(success);
		});

		// Open the gate right away if the services are ready
		if (playServicesReady) {
			gate.setValue(LoadResult.success());
		}
	}

	private void onPlayServicesChecked(boolean success) {
		if (success) {
			gate.setValue(LoadResult.success());
		}
		else {
			String errorMessage = context.getString(R.string.google_play_services_error);
			gate.setValue(LoadResult.error(errorMessage));
		}
	}

	// Forwards status from the data repository
	private void forwardStatus(LiveData<OperationStatus> source, OperationStatus status) {
		// Once result is cleared after an error, later values from the source are ignored.
		if (status != null && result != null) {
			result.setValue(status);
			if (status.isFinished()) {
				result.removeSource(source);
				if (status.isCompleted()) {
					// Cleanup runs only after the whole sync completed.
					AccountCleanupService.cleanUp(context);
				} else {
					// Error happened, drop the status object
					result = null;
				}
			}
		}
	}

	private void onGateChanged(LoadResult loadResult) {
		// Only the first gate value counts; later gate values are ignored.
		result.removeSource(gate);
		if (LoadResult.isSuccess(loadResult)) {
			LiveData<OperationStatus> source = repository.startSync();
			result.addSource(source, (x) -> forwardStatus(source, x));
		}
		else {
			// Cannot proceed without this step
			result.setValue(new OperationStatus(DataStatus.StatusUnknownError, 1004));
		}
	}

	// Asks repository to continue sync w/o optional tasks
	public void syncData() {
		repository.skipOptionalTasks();
	}

	// Observable LiveData object that reports the startup process
	public LiveData<OperationStatus> start(Activity activity) {

		// Returns the running startup flow if it was already started
		if (result != null) {
			// Repeated calls share one flow, so sync is never started twice while result is set.
			return result;
		}

		result = new MediatorLiveData<>();
		result.setValue(new OperationStatus(DataStatus.StatusInitialization));

		// Completion of the whole startup flow
		result.observeForever(new Observer<OperationStatus>() {
			@Override
			public void onChanged(@Nullable OperationStatus status) {
				if (status != null && status.isFinished()) {
					succeeded = status.isCompleted();
					result.removeObserver(this);
				}
			}
		});

		// It observes the gate. The first emit must be a success to continue startup.
		result.addSource(gate, (x) -> {
			onGateChanged(x);
		});

		// Launch Google Play services check
		checkPlayServices(activity);

		return result;
	}

	public boolean isReady() {
		return repository.isInitialized();
	}

	public boolean isSucceeded() {
		return succeeded;
	}

	public boolean isTermsAccepted() {
		return settings.getBoolean("terms_accepted", false);
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode) {
		// The first handler that claims the request wins; the second is asked only if the first
		// returns false.
		return playServices.handleActivityResult(activity, requestCode, resultCode)
			|| permissions.handleLocationSettingsResult(activity, requestCode, resultCode);
	}

	public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		playServices.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
		this.permissions.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
	}

	public void acceptTerms() {
		// Writes only on the first acceptance, so later calls cost no preference write.
		if (!settings.getBoolean("terms_accepted", false)) {
			settings.putBoolean("terms_accepted", true);
			settings.apply();
		}
	}
}
