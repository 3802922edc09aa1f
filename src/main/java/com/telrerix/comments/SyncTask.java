/*
 * Fetches regions with their trails from the backend and, on a finished non-empty result, merges
 * them into the local database on the disk executor. Regions are matched by region id and routes
 * by parse id. New rows are inserted, existing rows are replaced by the backend values plus copied
 * local state, and database rows missing from the response are deleted. After the merge the last
 * sync time is updated and completion is posted; an empty or failed fetch posts a connection
 * error, and an exception during the merge reports code 1013.
 */
package com.telrerix.comments;

import android.content.Context;

import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.backend.BackendAdapter;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.database.dao.RegionDao;
import com.telrerix.internals.database.dao.RouteDao;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.Region;
import com.telrerix.internals.tools.AppExecutors;
import com.telrerix.internals.tools.LoadResult;
import com.telrerix.logging.Log2;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SyncTask extends OperationTask {
  static private final String TAG = SyncTask.class.getSimpleName();

  private DataStatus status;
  private BackendAdapter backend;
  private AppExecutors executors;
  private DataManager dataManager;
  private AppDatabase database;

  private RegionDao regionDao;
  private RouteDao routeDao;

  SyncTask(DataStatus newStatus, Context applicationContext,
                DataManager manager, BackendAdapter backendAdapter,
                AppExecutors appExecutors, NotificationService notifier) {
    super(applicationContext, notifier);

    status = newStatus;
    backend = backendAdapter;
    dataManager = manager;
    executors = appExecutors;
    // The database and both DAOs are resolved once here, so every sync step in this task uses the
    // same instances.
    database = AppComponentHolder.getComponent().getAppDatabase();
    regionDao = database.metaDao();
    routeDao = database.alertDao();
  }

  /**
   * Runs on the disk executor; the last sync time is only updated when syncItems finishes without
   * throwing.
   */
  private void onSynced(LoadResult loadResult) {
    try {
      syncItems((List<Region>) loadResult.data);
      dataManager.updateLastSyncTime();

      postResult(OperationStatus.createCompleted());
    } catch (Exception e) {
      Log2.error(e);
      postStatusWithMessage(DataStatus.StatusUnknownError, 1013, e.getMessage());
    }
  }

  private void onDataLoaded(LoadResult loadResult) {
    if (isCancelled())
      return;

    if (!LoadResult.isFinished(loadResult)) {
      return;
    }

    // An empty region list is handled like a failure, so a response with no regions never reaches
    // syncItems and never deletes local rows.
    if (LoadResult.isSuccess(loadResult) && loadResult.data != null
        && ((List<Region>) loadResult.data).size() > 0) {
      executors.diskIO().execute(
          () -> onSynced(loadResult)
      );
    } else {
      postConnectionError();
    }

    Log2.debug(TAG, "End");
  }

  private void syncItems(List<Region> items) {
    // Starts as every region id now in the database; each id seen in the response is removed, and
    // the ids left over are deleted. Example: the database holds A, B and C and the backend
    // returns A and C, so only B is deleted.
    Set<String> allOldIdsSet = new HashSet<>(regionDao.getAllIds());
    // One set is shared by all regions, so a route is kept if any region in the response lists it.
    Set<String> allRoutesSet = new HashSet<>(routeDao.getAllParseIds());

    // Combine items
    for (Region itemFromBackend : items) {
      // We're using primary keys for matching
      allOldIdsSet.remove(itemFromBackend.getRegionId());

      Region itemFromDb = regionDao.findById(itemFromBackend.getRegionId());
      if (itemFromDb == null) {
        regionDao.insert(itemFromBackend);
      } else {
        // Reset local dates that no longer match the backend
        if ((itemFromDb.getPreviewImageDateLocal() != null) &&
            !itemFromDb.getPreviewImageDateLocal().equals(itemFromBackend.getPreviewImageDate())) {
          // A stored local date that differs from the backend's date is cleared, so a stale value
          // is not copied back below. Example: local D1 and backend D2 gives null; local D1 and
          // backend D1 stays D1.
          itemFromDb.setPreviewImageDateLocal(null);
        }

        if ((itemFromDb.getIconFileDateLocal() != null) &&
            !itemFromDb.getIconFileDateLocal().equals(itemFromBackend.getIconFileDate())) {
          itemFromDb.setIconFileDateLocal(null);
        }

        // Copy the local state before the update
        itemFromBackend.copyLocalStateFrom(itemFromDb);
        // The backend object written here carries the local state copied from the database row,
        // including any date cleared above.
        regionDao.update(itemFromBackend);
      }

      // Runs for new and existing regions alike, so every listed trail is inserted or updated.
      syncQuestions(itemFromBackend.getTrails(), allRoutesSet);
    }

    // Remove deleted items
    for (String deletedId : allOldIdsSet)
      regionDao.delete(deletedId);

    // Routes are deleted only after all regions are processed, because a route id left after one
    // region may still be removed by a later one.
    for (String deletedId : allRoutesSet)
      routeDao.delete(deletedId);
  }

  /**
   * Removes each route's parse id from the set passed in by syncItems, so deletion depends on the
   * changes made here.
   */
  private void syncQuestions(List<MainRoute> items, Set<String> allRoutesSet) {
    for (MainRoute itemFromBackend : items) {
      // We're using primary keys for matching
      allRoutesSet.remove(itemFromBackend.getParseId());

      MainRoute itemFromDb = routeDao.getByParseId(itemFromBackend.getParseId());
      if (itemFromDb == null) {
        routeDao.insert(itemFromBackend);
      } else {
        if ((itemFromDb.getPreviewPhotoDateLocal() != null) &&
            !itemFromDb.getPreviewPhotoDateLocal().equals(itemFromBackend.getPreviewPhotoDate())) {
          itemFromDb.setPreviewPhotoDateLocal(null);
        }

        // Copy the local state before the update
        itemFromBackend.copyFrom(itemFromDb);
        // Routes use copyFrom rather than the copyLocalStateFrom used for regions; the write again
        // happens after the stale local date was cleared.
        routeDao.update(itemFromBackend);
      }
    }
  }

  @Override
  protected void deliverSuccess() {
    super.deliverSuccess();
    Log2.debug(TAG, "Canceled");
  }

  @Override
  public void execute() {
    Log2.debug(TAG, "Start");

    postStatus(status);

    resultLiveData.addSource(
        backend.fetchApiArticles(),
        (result) -> onDataLoaded(result)
    );
  }
}
