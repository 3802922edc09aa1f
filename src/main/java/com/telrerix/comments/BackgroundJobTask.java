/*
 * Posts the given status, then uploads pending customer data changes on the network executor.
 * Completion is posted after the upload attempt whether it succeeded or threw.
 */
package com.telrerix.comments;

import android.content.Context;

import com.telrerix.comments2.CustomerDataManager;
import com.telrerix.logging.Log2;
import com.telrerix.internals.tools.AppExecutors;

public class BackgroundJobTask extends OperationTask {

    private static final String TAG = BackgroundJobTask.class.getSimpleName();
    private DataStatus status;
    private CustomerDataManager service;
    private AppExecutors executors;

    BackgroundJobTask(DataStatus status, Context context, CustomerDataManager service,
                      AppExecutors executors, NotificationService serviceManager) {
        super(context, serviceManager);

        this.status = status;
        this.service = service;
        this.executors = executors;
    }


    private void runJob() {
        try {
            service.uploadChanges();
        } catch (Exception e) {
            // The exception is logged and swallowed, so the completed result below is still posted
            // and the task never stays open.
            Log2.error(e);
        }
        postResult(OperationStatus.createCompleted());
        Log2.debug(TAG, "End");
    }


    @Override
    public void execute() {
        Log2.debug(TAG, "Start");

        postStatus(status);

        // The upload runs on the network executor, so execute returns right after posting the
        // status.
        executors.networkIO().execute(() -> runJob());
    }


}
