/*
 * Runs app start-up as one operation task. It posts the starting status, then goes straight to
 * storage setup when the backend adapter's initialize succeeds; otherwise it first loads the
 * backend config and records it, or marks it as tried, before initializing the backend without
 * forcing. Storage readiness is awaited through StorageManager's callback, and the remaining steps
 * run on the network executor: the photo storage preference, account initialization, an optional
 * profile check, then a completed result. The force flag is shared by the first backend
 * initialization and by the profile check.
 */
package com.telrerix.comments;

import android.content.Context;

import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.backend.BackendAdapter;
import com.telrerix.internals.backend.api.dao.BackendConfig;
import com.telrerix.internals.backend.repository.BackendResourceSource;
import com.telrerix.internals.backend.config.BackendConfigSource;
import com.telrerix.internals.tools.AppExecutors;
import com.telrerix.internals.tools.LoadResult;
import com.telrerix.logging.Log2;
import com.telrerix.photos.PhotoStorage;
import com.telrerix.prefs.PreferenceStore;
import com.telrerix.storage.path.StorageManager;

public class AppInitTask extends OperationTask {
  private static final String TAG = AppInitTask.class.getSimpleName();

  private DataStatus status;
  private AppExecutors executors;
  private BackendAdapter backend;
  private AccountManager accountManager;
  private PhotoStorage photoStorage;
  private StorageManager storageManager;
  /**
   * Passed to backend.initialize in execute and gates checkProfileForUpdate in finishInit; the
   * config path in onConfigRead always initializes the backend with false instead.
   */
  private boolean force;

  AppInitTask(DataStatus newStatus, Context applicationContext,
                       BackendAdapter backendAdapter, AccountManager account,
                       PhotoStorage storage, StorageManager storageManager,
                       AppExecutors appExecutors, NotificationService notifier, boolean force) {
    super(applicationContext, notifier);

    status = newStatus;
    backend = backendAdapter;
    accountManager = account;
    photoStorage = storage;
    this.storageManager = storageManager;
    executors = appExecutors;
    this.force = force;
  }

  private void commonInit() {
    Log2.debug(TAG, "commonInit");

    // Continue once the storage is ready
    storageManager.ensureLoaded(this::onStorageReady);
  }

  /**
   * Runs on the network executor through onStorageReady, so it only starts after storage has
   * loaded; the storage preference and account are set up before the completed result is posted.
   */
  private void finishInit() {
    photoStorage.loadStoragePreference();

    accountManager.initialize();

    // A cancelled task skips only the profile check and still posts the completed result below.
    if (!isCancelled() && force) {
      accountManager.checkProfileForUpdate();
    }

    postResult(OperationStatus.createCompleted());
    Log2.debug(TAG, "commonInit() End");
  }

  private void onStorageReady() {
    Log2.debug(TAG, "storageManager.checkReady: ok");
    // Hands finishInit to the network executor rather than running it on whatever thread
    // ensureLoaded uses for its callback.
    executors.networkIO().execute(AppInitTask.this::finishInit);
  }

  /**
   * Does not call super.deliverSuccess, so whatever the base class does there is skipped for this
   * task.
   */
  @Override
  protected void deliverSuccess() {
    // Cancelling is ignored for this task
  }

  /**
   * Called for every value the config LiveData emits; unfinished results are ignored, so the
   * backend setup and commonInit run once, on the finished result.
   */
  private void onConfigRead(LoadResult userResponse) {
    if (LoadResult.isFinished(userResponse)) {
      Log2.debug(TAG, "ReadConfigRequest is finished");

      // A successful result with null data takes the same path as a failure and only marks the
      // config as tried.
      if (LoadResult.isSuccess(userResponse) && userResponse.data != null) {
        backend.saveBackendConfig((BackendConfig) userResponse.data);
        PreferenceStore preferenceStore = AppComponentHolder.getComponent().getPreferences();

        preferenceStore.putString("REBRANDING_TIME",
            ((BackendConfig) userResponse.data).getRebrandingTime());

        // The rebranding time put above is only written out once apply is called.
        preferenceStore.apply();
      } else {
        backend.markBackendConfigTried();
      }

      // Runs after both success and failure, and its return value is not checked, so start-up
      // always continues to storage setup.
      backend.initialize(false);

      commonInit();
    }
  }

  @Override
  public void execute() {
    Log2.debug(TAG, "Start");

    postStatus(status);

    // When initialize returns true the config load is skipped entirely; otherwise the config
    // source's LiveData is attached to resultLiveData and onConfigRead carries the flow on.
    if (backend.initialize(force)) {
      commonInit();
    } else {
      BackendResourceSource<BackendConfig> backendConfigSource = new BackendConfigSource();

      resultLiveData.addSource(backendConfigSource.load(),
          userKResponse -> onConfigRead(userKResponse));
    }
    Log2.debug(TAG, "End");
  }
}
