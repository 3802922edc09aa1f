/*
 * Runs OperationTasks one after another and republishes their progress as a single LiveData. When
 * it gains an observer, onActive takes the first pending task, watches its result and runs it on
 * the main-thread executor. onChanged forwards progress, advances on a completed status, and on a
 * failure either moves on when the retry policy agrees or posts the failure. StatusPendingNextTask
 * is posted between tasks and StatusCompleted once none remain.
 */
package com.telrerix.comments;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.telrerix.internals.tools.AppExecutors;
import com.telrerix.internals.tools.ResultLiveData;
import com.telrerix.logging.Log2;

import java.util.LinkedList;
import java.util.Queue;

public class OperationTaskQueue extends MutableLiveData<OperationStatus> implements Observer<OperationStatus> {
    private OperationTask currentTask;
    private Queue<OperationTask> pendingTasks;
    /**
     * Asked on each failure; true skips the failed task and continues with the next one.
     */
    private RetryPolicy errorPolicy;

    /**
     * Result LiveData of the task being watched; while it is non-null, pollNextTask refuses to
     * take another task.
     */
    private MediatorLiveData<OperationStatus> currentObserved;
    private AppExecutors executor;

    OperationTaskQueue(AppExecutors executor) {
        pendingTasks = new LinkedList<>();
        this.executor = executor;
    }

    private void advanceQueue() {
        if (pollNextTask()) {
            postValue(new OperationStatus(DataStatus.StatusPendingNextTask));
            startCurrent();
        } else {
            postValue(new OperationStatus(DataStatus.StatusCompleted));
        }
    }

    private void startCurrent() {
        if(currentTask != null && currentObserved == null) {
            currentObserved = currentTask.getResultLiveData();
            currentObserved.observeForever(this);
        }

        if(currentTask != null)
            executor.mainThread().execute(currentTask);
    }

    /**
     * Cancelled tasks are dropped while polling; returns false without polling while a task's
     * result is still being watched.
     */
    private synchronized boolean pollNextTask() {
        if(currentObserved == null) {
            do {
                currentTask = pendingTasks.poll();
            } while (currentTask != null && currentTask.isCancelled());

            return currentTask != null;
        }
        return false;
    }

    private void stopObserving() {
        if(currentObserved != null) {
            currentObserved.removeObserver(this);
            currentObserved = null;
        }
    }

    OperationTask enqueue(OperationTask task) {
        if(pendingTasks == null) {
            pendingTasks = new LinkedList<>();
        }
        pendingTasks.add(task);
        return task;
    }

    public void clearQueue() {
        pendingTasks.clear();
    }

    @Override
    public synchronized void onChanged(@Nullable OperationStatus operationStatus) {
        if(operationStatus != null) {
            // Observation is dropped first so that advanceQueue's poll finds no task being
            // watched.
            if (operationStatus.isFinished()) {
                stopObserving();

                ResultLiveData<OperationStatus> oldLiveData = currentTask.getResultLiveData();
                currentTask = null;
                oldLiveData.removeObserver(this);

                if (operationStatus.isCompleted()) {
                    advanceQueue();
                    return;
                }

                Log2.debug("OperationTaskQueue", "onChanged(): On error");

                RetryPolicy rp = errorPolicy;
                if (rp != null && rp.shouldRetry()) {
                    advanceQueue();
                    return;
                }
            }

            // Progress statuses, and failures without a retry, go to observers; a failure without
            // retry does not call advanceQueue.
            postValue(operationStatus);
        }
    }

    public void setErrorPolicy(RetryPolicy policy) {
        this.errorPolicy = policy;
    }

    /**
     * With nothing pending, activation starts nothing and posts no status. A task that ran while
     * the queue was inactive is watched again without being rerun.
     */
    @CallSuper
    protected synchronized void onActive() {
        if (currentTask == null) {
            pollNextTask();
            startCurrent();
        } else if (currentObserved == null) {
            currentObserved = currentTask.getResultLiveData();
            currentObserved.observeForever(this);
        }
    }

    /**
     * Stops watching the running task without cancelling it; onActive attaches again, and LiveData
     * then delivers that task's latest value to the new observer.
     */
    @CallSuper
    protected synchronized void onInactive() {
        stopObserving();
    }

    /**
     * Pending and running tasks alike are sent cancel(), which only blocking tasks act on.
     */
    public synchronized void cancelAll() {
        for(OperationTask task : pendingTasks) {
            task.cancel();
        }

        OperationTask task = this.currentTask;
        if(task != null) {
            task.cancel();
        }
    }

    interface RetryPolicy {
        boolean shouldRetry();
    }
}
