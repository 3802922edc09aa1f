/*
 * Refreshes social data for a signed-in account on the network executor: it loads relations from
 * the backend, updates the checkins last-update value, then fetches checkins. Cancellation is
 * checked before each step, so a cancelled task stops between steps and posts nothing. Exceptions
 * are logged and a completed result is still posted, and a signed-out account gets a completed
 * result at once.
 */
package com.telrerix.comments;

import android.content.Context;

import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.tools.AppExecutors;
import com.telrerix.logging.Log2;
import com.telrerix.social.SocialManager;

public class SocialUpdateTask extends OperationTask {
  private DataStatus status;
  private AppExecutors executors;
  private AccountManager accountManager;

  SocialUpdateTask(DataStatus newStatus, Context applicationContext,
                            AccountManager account, AppExecutors appExecutors,
                            NotificationService notifier) {
    super(applicationContext, notifier);

    status = newStatus;
    accountManager = account;
    executors = appExecutors;
  }

  private void updateSocial() {
    if (isCancelled())
      return;

    // The early returns on cancellation skip the completed result below, while an exception still
    // reaches it.
    try {
      if (accountManager.isSignedIn()) {
        SocialManager socialManager = AppComponentHolder.getComponent().getSocialManager();

        if (isCancelled())
          return;

        socialManager.loadRelationsFromBackend();

        if (isCancelled())
          return;

        socialManager.updateCheckinsLastUpdate();

        if (isCancelled())
          return;

        socialManager.fetchCheckinsForHiker(null, false);
      }
    } catch (Exception e) {
      Log2.error(e);
    }

    postResult(OperationStatus.createCompleted());
  }

  @Override
  protected void deliverSuccess() {
    super.deliverSuccess();
    Log2.debug("TaskUpdateSocialData", "Canceled");
  }

  @Override
  public void execute() {
    Log2.debug("TaskUpdateSocialData", "Start");

    postStatus(status);

    executors.networkIO().execute(
        SocialUpdateTask.this::updateSocial
    );
  }
}
