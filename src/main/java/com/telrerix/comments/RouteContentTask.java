/*
 * Posts a given status, then refreshes the selected route's content on the network executor and
 * posts either a completed or an unknown-error result.
 */
package com.telrerix.comments;

import android.content.Context;

import com.telrerix.internals.tools.AppExecutors;
import com.telrerix.logging.Log2;

public class RouteContentTask extends OperationTask {

  private DataStatus status;
  private DataManager dataManager;
  private AppExecutors executors;

  RouteContentTask(DataStatus newStatus, Context applicationContext,
                            DataManager manager, AppExecutors appExecutors,
                            NotificationService notifier) {
    super(applicationContext, notifier);

    status = newStatus;
    dataManager = manager;
    executors = appExecutors;
  }

  private void updateRouteContent() {
    try {
      // Passes the inherited resultLiveData to the manager; any exception is logged, becomes an
      // error result, and skips the completion post.
      dataManager.updateSelectedRouteContent(resultLiveData);
    } catch (Exception e) {
      Log2.error(e);
      postResult(new OperationStatus(DataStatus.StatusUnknownError, e.getMessage()));
      return;
    }

    postResult(OperationStatus.createCompleted());
  }

  @Override
  public void execute() {
    Log2.debug("TaskUpdateRouteContent", "Start");

    // Posted before the work is scheduled, so observers see this status ahead of the final result.
    postStatus(status);

    executors.networkIO().execute(
        RouteContentTask.this::updateRouteContent
    );
  }
}
