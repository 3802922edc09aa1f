/*
 * Base for one step of an OperationTaskQueue: run() calls execute() unless the task was cancelled,
 * and the subclass reports progress and outcome through resultLiveData, which the queue observes.
 * Each status posted through postResult also updates the optional NotificationService text.
 */
package com.telrerix.comments;

import android.content.Context;

import androidx.annotation.CallSuper;

import com.telrerix.internals.tools.ResultLiveData;
import com.telrerix.util.NetworkUtils;

public abstract class OperationTask implements Runnable {
    protected Context context;
    protected NotificationService tracker;
    private boolean cancelled;

    protected boolean blocking;

    protected ResultLiveData<OperationStatus> resultLiveData;

    OperationTask(Context context, NotificationService tracker) {
        this.context = context;
        this.tracker = tracker;
        this.resultLiveData = new ResultLiveData<>();
    }

    /**
     * Non-blocking tasks ignore cancellation. A blocking task is flagged and publishes completed
     * at once, so the queue moves past it if it is running and skips it when it is still pending.
     */
    @CallSuper
    synchronized void cancel() {
        if(blocking) {
            this.cancelled = true;
            deliverSuccess();
        }
    }

    public ResultLiveData<OperationStatus> getResultLiveData() {
        return resultLiveData;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Picks the error from current connectivity: a backend error when a network is up, an internet
     * error when none is.
     */
    void postConnectionError() {
        if (NetworkUtils.isNetworkConnected(context)) {
            resultLiveData.postValue(new OperationStatus(DataStatus.StatusBackendConnectionError));
        } else {
            resultLiveData.postValue(new OperationStatus(DataStatus.StatusInternetConnectionError));
        }
    }

    protected void deliverSuccess() {
        this.resultLiveData.publishValue(OperationStatus.createCompleted());
    }

    protected void postStatus(DataStatus dataStatus) {
        postResult(new OperationStatus(dataStatus));
    }

    protected void postStatusWithCode(DataStatus dataStatus, int code) {
        postResult(new OperationStatus(dataStatus, code));
    }

    protected void postStatusWithMessage(DataStatus dataStatus, int code, String message) {
        postResult(new OperationStatus(dataStatus, code, message));
    }

    protected void postResult(OperationStatus status) {
        // Read into a local once, so the null check and both calls use the same tracker.
        NotificationService tracker = this.tracker;

        if(tracker != null) {
            tracker.setServiceName(status.getDisplayMessage());
            tracker.updateNotification();
        }

        resultLiveData.postValue(status);
    }

    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    @Override
    public void run() {
        if(cancelled) {
            deliverSuccess();
        }else {
            execute();
        }
    }

    protected abstract void execute();
}
