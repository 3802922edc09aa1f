/*
 * Asks PurchaseManager for the purchase state and maps the result onto the task status. With
 * refresh true it calls getInAppPurchases, passing whether DataManager is not yet initialized;
 * otherwise it calls refreshPurchasesOnly. Success posts a completed result. A failure posts a
 * plain completed status when DataManager is initialized, and otherwise error 1011 with the
 * result's message.
 */
package com.telrerix.comments;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.telrerix.internals.tools.LoadResult;
import com.telrerix.logging.Log2;
import com.telrerix.purchase.PurchaseManager;

public class VerifyPurchasesTask extends OperationTask {
  private static final String TAG = VerifyPurchasesTask.class.getSimpleName();

  private PurchaseManager purchaseManager;
  private DataManager dataManager;
  private DataStatus status;
  /**
   * True selects getInAppPurchases in execute; false selects refreshPurchasesOnly.
   */
  private boolean refresh;

  VerifyPurchasesTask(DataStatus newStatus, Context applicationContext, PurchaseManager repository,
                               DataManager manager, NotificationService notifier, boolean doRefresh) {
    super(applicationContext, notifier);

    status = newStatus;
    purchaseManager = repository;
    dataManager = manager;
    refresh = doRefresh;
  }

  /**
   * Called for each emission of the purchase LiveData. An error is reported only before
   * DataManager is initialized; after that, a failure ends with StatusCompleted through postStatus
   * rather than postResult.
   */
  private void onVerified(LoadResult result) {
    if (LoadResult.isSuccess(result)) {
      postResult(OperationStatus.createCompleted());
    } else if (dataManager.isInitialized()) {
      postStatus(DataStatus.StatusCompleted);
    } else {
      postStatusWithMessage(DataStatus.StatusUnknownError, 1011, result.message);
    }

    Log2.debug(TAG, "End");
  }

  @Override
  public void execute() {
    Log2.debug(TAG, "Start");
    postStatus(status);
    LiveData<LoadResult<OperationStatus>> dataLiveData;
    if (refresh) {
      dataLiveData = purchaseManager.getInAppPurchases(!dataManager.isInitialized());
    } else {
      dataLiveData = purchaseManager.refreshPurchasesOnly();
    }
    resultLiveData.addSource(dataLiveData,
        (loadResult -> onVerified(loadResult)));
  }
}
