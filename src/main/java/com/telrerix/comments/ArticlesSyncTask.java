/*
 * Fetches info articles from the backend through resultLiveData and waits for the finished result.
 * A non-empty list is cached through TrailSync on the disk executor. An empty list, null data or a
 * failed fetch still ends as completed; only a failed caching step reports an error, with code
 * 1012. A cancelled task ignores every emitted result.
 */
package com.telrerix.comments;

import android.content.Context;

import com.telrerix.internals.backend.BackendAdapter;
import com.telrerix.internals.backend.TrailSync;
import com.telrerix.internals.tools.AppExecutors;
import com.telrerix.internals.tools.LoadResult;
import com.telrerix.logging.Log2;

import java.util.List;

public class ArticlesSyncTask extends OperationTask {
  private static final String TAG = ArticlesSyncTask.class.getSimpleName();

  private DataStatus status;
  private AppExecutors executors;
  private BackendAdapter backend;
  private DataManager dataManager;

  ArticlesSyncTask(DataStatus newStatus, Context applicationContext, DataManager manager,
                            BackendAdapter backendAdapter, AppExecutors appExecutors,
                            NotificationService notifier) {
    super(applicationContext, notifier);

    status = newStatus;
    dataManager = manager;
    backend = backendAdapter;
    executors = appExecutors;
  }

  /**
   * Runs on the disk executor and is only reached with non-null, non-empty data, as checked in
   * onArticlesLoaded.
   */
  private void parseArticles(LoadResult loadResult) {
    Log2.debug(TAG, "parseInfoArticlesToDatabase()");

    boolean success = TrailSync.cacheParseObjects((List) loadResult.data);

    if (success) {
      postResult(OperationStatus.createCompleted());
    } else {
      postStatusWithCode(DataStatus.StatusUnknownError, 1012);
    }
  }

  private void onArticlesLoaded(LoadResult loadResult) {
    // Once cancelled, later emissions are dropped and this task posts no result.
    if (isCancelled())
      return;

    if (!LoadResult.isFinished(loadResult)) {
      return;
    }

    // A failed fetch posts the same completed result as an empty one, so the result alone does not
    // tell them apart from success.
    if (LoadResult.isSuccess(loadResult)) {
      if (loadResult.data != null && ((List) loadResult.data).size() > 0) {
        executors.diskIO().execute(
            () -> parseArticles(loadResult)
        );
      } else {
        postResult(OperationStatus.createCompleted());
      }
    } else {
      postResult(OperationStatus.createCompleted());
    }

    Log2.debug(TAG, "End");
  }

  @Override
  protected void deliverSuccess() {
    super.deliverSuccess();
    Log2.debug(TAG, "Canceled");
  }

  @Override
  public void execute() {
    // blocking is an inherited field; it is only logged here.
    Log2.debug(TAG, "Start: isOptions: " + blocking +
        ", isCanceled: " + isCancelled());

    postStatus(status);

    resultLiveData.addSource(
        backend.fetchInfoArticles(),
        (result) -> onArticlesLoaded(result)
    );
  }
}
