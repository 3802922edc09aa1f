/*
 * Fetches agreement versions from the backend and watches the result through resultLiveData. When
 * the agreement manager reports that an update is needed, it updates the stored terms and privacy
 * policy on the disk executor. It also accepts both new versions when refresh is set. In every
 * other finished case it posts completion directly.
 */
package com.telrerix.comments;

import android.content.Context;

import com.telrerix.core.agreements.AgreementManager;
import com.telrerix.core.agreements.AgreementVersions;
import com.telrerix.logging.Log2;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.backend.BackendAdapter;
import com.telrerix.internals.tools.AppExecutors;
import com.telrerix.internals.tools.LoadResult;

public class DataLoadTask extends OperationTask {

    private static final String TAG = DataLoadTask.class.getSimpleName();
    private BackendAdapter backend;
    private boolean refresh;
    private AppExecutors executor;
    private AgreementManager store;
    private DataStatus status;

    DataLoadTask(DataStatus status, boolean refresh, Context context, BackendAdapter backend,
                        AppExecutors executors, NotificationService handler) {
        super(context, handler);

        this.status = status;
        this.refresh = refresh;
        this.backend = backend;
        executor = executors;

        // The agreement manager comes from the app component rather than the constructor.
        this.store = AppComponentHolder.getComponent().getAgreementManager();
    }


    private void runLoad(LoadResult result) {
        Log2.debug(TAG, "thread()");

        try {
            // Cancellation is checked between steps. Returning here still runs the finally block,
            // so completion is posted.
            if (isCancelled()) {
                return;
            }

            // Agreements
            store.updateTerms((AgreementVersions) result.data);
            // A cancel between the two updates leaves the terms updated while the privacy policy
            // is not.
            if (isCancelled()) {
                return;
            }

            store.updatePrivacyPolicy((AgreementVersions) result.data);

            // Versions are accepted only on refresh, and only after both stores were updated.
            if (refresh) {
                store.acceptTermsVersion();
                store.acceptPrivacyPolicyVersion();
            }

        } finally {
            // The finally block posts completion even when a step throws, including a failed cast
            // of result.data.
            postResult(OperationStatus.createCompleted());
            Log2.debug(TAG, "thread(): End");
        }
    }

    private void onSourceChanged(LoadResult result) {
        if (isCancelled()) {
            return;
        }

        // Results that have not finished are ignored, so only a finished fetch can end the task.
        if (LoadResult.isFinished(result)) {
            if (LoadResult.isSuccess(result) && result.data != null) {
                if (store.isAgreementUpdateRequired((AgreementVersions) result.data)) {
                    // Returning here leaves completion to runLoad, so it is not posted before the
                    // disk work ends.
                    executor.diskIO().execute(() -> runLoad(result));
                    return;
                }
            }

            // Reached when the fetch failed, returned null data, or needs no update.
            postResult(OperationStatus.createCompleted());
            Log2.debug(TAG, "End");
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

        // Each emission of the backend's versions source is routed into onSourceChanged.
        resultLiveData.addSource(backend.fetchAppVersions(),
                result -> onSourceChanged(result));
    }




}
