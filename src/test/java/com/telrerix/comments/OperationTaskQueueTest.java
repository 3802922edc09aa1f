/*
 * Checks OperationTaskQueue, an observable source of OperationStatus. It starts its tasks only
 * once observed, runs them one at a time in enqueue order, and passes on the running task's posted
 * status as its own value. Step is a minimal task that records its name in ran, then posts its
 * fixed result or a loading status that keeps it running. Every value the observer receives is
 * collected in seen. The queue's work is posted to the paused main looper, so each test idles it
 * before asserting.
 */
package com.telrerix.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.Observer;

import com.telrerix.internals.tools.AppExecutors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The task queue that DataManager's start, reload and update syncs run on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OperationTaskQueueTest {
    /**
     * Names of the tasks in the order their execute ran; every Step of a test appends to it.
     */
    private final List<String> ran = new ArrayList<>();
    /**
     * Every status the observer received, in arrival order; last reads its tail.
     */
    private final List<OperationStatus> seen = new ArrayList<>();
    private OperationTaskQueue queue;

    /** Records that it ran, then reports its result; a null result leaves it running. */
    private class Step extends OperationTask {
        private final String name;
        /**
         * Null means the step only posts a loading status and stays current until the test posts
         * its end through postStatus.
         */
        private final DataStatus result;

        Step(String name, DataStatus result) {
            super(RuntimeEnvironment.getApplication(), null);
            this.name = name;
            this.result = result;
        }

        @Override
        protected void execute() {
            ran.add(name);
            // StatusLoadingRoutes counts as progress, not an end, so the task stays current; any
            // other result ends it at once and the queue moves on or stops.
            postStatus(result != null ? result : DataStatus.StatusLoadingRoutes);
        }
    }

    @Before
    public void setUp() {
        // A fresh queue per test, so no task, observer or error policy leaks between tests.
        queue = new OperationTaskQueue(new AppExecutors());
    }

    private void start() {
        // Observing is what starts the queue; seen::add records every value from then on.
        queue.observeForever(seen::add);
        idle();
    }

    private static void idle() {
        // Runs everything posted to the paused main looper; without it no task would execute
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DataStatus last() {
        // Fails if nothing was observed, so callers use it only after the queue has been started.
        return seen.get(seen.size() - 1).getState();
    }

    @Test
    public void runsTasksOneAtATimeInOrderOnceObserved() {
        Step first = new Step("first", null);
        queue.enqueue(first);
        queue.enqueue(new Step("second", DataStatus.StatusCompleted));
        queue.enqueue(new Step("third", DataStatus.StatusCompleted));
        idle();
        assertTrue("nothing runs before the queue is observed", ran.isEmpty());

        start();
        assertEquals(Arrays.asList("first"), ran);
        // a task's progress is passed on as the queue's own value
        assertEquals(DataStatus.StatusLoadingRoutes, last());

        // The test ends the first task itself; second and third then both run within the same
        // idle, because each finishes as soon as it runs.
        first.postStatus(DataStatus.StatusCompleted);
        idle();
        assertEquals(Arrays.asList("first", "second", "third"), ran);
        assertEquals(DataStatus.StatusCompleted, last());
    }

    @Test
    public void aRunningTaskKeepsItsPlaceWhenTheQueueIsObservedAgain() {
        Step first = new Step("first", null);
        queue.enqueue(first);
        queue.enqueue(new Step("second", DataStatus.StatusCompleted));
        Observer<OperationStatus> observer = seen::add;
        queue.observeForever(observer);
        idle();
        // as a screen's observer goes away and comes back
        queue.removeObserver(observer);
        queue.observeForever(observer);
        idle();
        // Removing the only observer and adding it back neither restarts first nor skips ahead to
        // second.
        assertEquals(Arrays.asList("first"), ran);

        first.postStatus(DataStatus.StatusCompleted);
        idle();
        assertEquals(Arrays.asList("first", "second"), ran);
        assertEquals(DataStatus.StatusCompleted, last());
    }

    @Test
    public void aFailedTaskStopsTheQueueAndBecomesItsResult() {
        queue.enqueue(new Step("first", DataStatus.StatusCompleted));
        queue.enqueue(new Step("second", DataStatus.StatusBackendConnectionError));
        queue.enqueue(new Step("third", DataStatus.StatusCompleted));
        start();

        // third never ran, because the failed second task ended the queue.
        assertEquals(Arrays.asList("first", "second"), ran);
        assertEquals(DataStatus.StatusBackendConnectionError, last());
        assertTrue(seen.get(seen.size() - 1).isFinished());
    }

    @Test
    public void aRetryPolicyCanReplaceTheRemainingTasksAfterAFailure() {
        // as DataManager.startSync falls back to local data when the update check fails
        queue.setErrorPolicy(() -> {
            // The policy clears the remaining online step, removes itself so a later failure is
            // not retried again, and queues a local step; returning true lets the queue carry on
            // with it.
            queue.clearQueue();
            queue.setErrorPolicy(null);
            queue.enqueue(new Step("local", DataStatus.StatusCompleted));
            return true;
        });
        queue.enqueue(new Step("online", DataStatus.StatusInternetConnectionError));
        queue.enqueue(new Step("more online", DataStatus.StatusCompleted));
        start();

        // more online was cleared before it could run, and local's completion becomes the queue's
        // result.
        assertEquals(Arrays.asList("online", "local"), ran);
        assertEquals(DataStatus.StatusCompleted, last());
    }

    @Test
    public void cancelAllEndsBlockingTasksAsSuccessAndStillRunsTheOthers() {
        // running posts no end, so it stays current until cancelAll.
        Step running = new Step("running", null);
        running.setBlocking(true);
        Step optional = new Step("optional", DataStatus.StatusCompleted);
        // optional is blocking too but only queued; it never starts.
        optional.setBlocking(true);
        queue.enqueue(running);
        queue.enqueue(optional);
        queue.enqueue(new Step("required", DataStatus.StatusCompleted));
        start();
        assertEquals(Arrays.asList("running"), ran);

        // cancelAll ends the running blocking task as a success and drops the queued blocking one,
        // while the non-blocking required step still runs, so the final status is completed.
        queue.cancelAll();
        idle();

        assertEquals(Arrays.asList("running", "required"), ran);
        assertEquals(DataStatus.StatusCompleted, last());
    }
}
