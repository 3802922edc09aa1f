/*
 * Asks the app component's CustomerDataManager to download missed data and attaches the returned
 * LiveData to resultLiveData. Once an emitted status reports finished, the task posts a completed
 * result, whatever the outcome of the download. A cancelled task ignores any further emissions.
 */
package com.telrerix.comments;

import android.content.Context;

import com.telrerix.comments2.CustomerDataManager;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.logging.Log2;

public class DownloadMissedDataTask extends OperationTask {
  private DataStatus status;

  DownloadMissedDataTask(DataStatus newStatus, Context applicationContext, NotificationService notifier) {
    super(applicationContext, notifier);
    status = newStatus;
  }

  private void onMissedDataLoaded(OperationStatus response) {
    if (isCancelled())
      return;

    // Unfinished statuses are ignored; any finished one, successful or not, becomes a completed
    // result.
    if (response.isFinished()) {
      postResult(OperationStatus.createCompleted());

      Log2.debug("TaskDownloadMissedData", "End");
    }
  }

  @Override
  protected void deliverSuccess() {
    super.deliverSuccess();
    Log2.debug("TaskDownloadMissedData", "Canceled");
  }

  @Override
  public void execute() {
    Log2.debug("TaskDownloadMissedData", "Start: isOptions: " + blocking +
        ", isCanceled: " + isCancelled());

    postStatus(status);

    // The manager is looked up from the component when the task executes rather than passed in
    // through the constructor.
    CustomerDataManager customerDataManager = AppComponentHolder.getComponent().getCustomerDataManager();
    resultLiveData.addSource(
        customerDataManager.downloadMissedDataAsync(),
        (response) -> onMissedDataLoaded(response)
    );
  }
}
