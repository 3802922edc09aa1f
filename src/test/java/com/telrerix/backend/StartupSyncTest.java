/*
 * Runs the app's startup flow inside Robolectric against a live local backend. The tests check
 * that the seeded region and its routes reach the database, that an unreachable backend ends in a
 * connection error, and that a storage wait queued before the first scan is released. setUp resets
 * Parse's static state and installs the device services (Play services, billing, the bound
 * background service) before each test, and tearDown resets Parse again. runStartup drives the
 * main looper until the startup LiveData reports a finished status.
 */
package com.telrerix.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.parse.ParseTestAccess;
import com.telrerix.launcher.LocalBackend;
import com.telrerix.comments.DataStatus;
import com.telrerix.comments.OperationStatus;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.model.Region;
import com.telrerix.internals.services.ServiceBackgroundOperation;
import com.telrerix.storage.path.StorageLocation;
import com.telrerix.storage.path.StorageManager;
import com.telrerix.storage.path.SyncWorker;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import fakegms.PlayServicesHost;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The startup sync as the app runs it (StartupViewModel.start → Play services gate →
 * DataManager.startSync → AppInitTask, SyncTask, ...), against the local parse-server that
 * stubs/parse-server/start.sh starts and seeds (.ci/run does so before the tests). The app reaches
 * it with the settings of assets/backend.json, as AppInitTask saves them and BackendAdapter
 * initialises Parse with them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupSyncTest {
    static final String SERVER = "http://127.0.0.1:1337/parse/";

    /** Fails fast when the backend is down: the Parse SDK would otherwise retry each call. */
    @BeforeClass
    public static void backendIsUp() {
        LocalBackend.assertUp();
    }

    @Before
    public void setUp() {
        // Parse's state is static: one left initialised by an earlier test class would make the
        // app's own Parse.initialize a no-op.
        ParseTestAccess.destroy();
        // Normal permissions that a device grants at install; Robolectric grants none (without
        // ACCESS_NETWORK_STATE the Parse command cache keeps no notifier and Parse.destroy fails).
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Play services are installed before billing because the billing host relies on the Play
        // Store package that PlayServicesHost installs.
        PlayServicesHost.install();
        PlayBillingHost.install();
        // The system's part of bindService: the sync's progress notification (NotificationService)
        // binds ServiceBackgroundOperation, which the system creates and whose onBind binder it hands
        // over; Robolectric hands over only what it is given.
        Intent bind = new Intent(app, ServiceBackgroundOperation.class);
        // create() runs the service's onCreate, so the binder handed out is that of a created
        // service.
        ServiceBackgroundOperation service = Robolectric.buildService(ServiceBackgroundOperation.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(app, ServiceBackgroundOperation.class), service.onBind(bind));
    }

    @After
    public void tearDown() {
        ParseTestAccess.destroy(); // the next test's app initialises Parse again
    }

    @Test
    public void startupSyncStoresTheSeededRegionAndRoutes() throws Exception {
        OperationStatus last = runStartup();

        assertEquals(DataStatus.StatusCompleted, last.getState());
        AppDatabase database = AppComponentHolder.getComponent().getAppDatabase();
        Region region = database.metaDao().findById("green-hills");
        assertNotNull("region green-hills not stored", region);
        // The region must list exactly these two ids in this order; each one is then looked up by
        // its parse id among the stored routes.
        assertEquals(Arrays.asList("ridge-loop", "lake-traverse"), region.getTrailIds());
        for (String trailId : region.getTrailIds()) {
            assertNotNull("route " + trailId + " not stored", database.alertDao().getByParseId(trailId));
        }
    }

    @Test
    public void unreachableBackendEndsWithBackendConnectionError() throws Exception {
        // The server as if stopped, for this JVM only: the OkHttp client that BackendAdapter builds
        // takes the default proxy selector, which sends every connection to a closed port (the
        // shared server keeps running). The saved PARSE_URL can't do it: a first sync's AppInitTask
        // (force) reads assets/backend.json again and saves it over the preference.
        ProxySelector previous = ProxySelector.getDefault();
        // Nothing listens on the closed port, so every connection through the proxy is refused.
        ProxySelector.setDefault(new ClosedPortProxySelector(closedPort()));
        try {
            OperationStatus last = runStartup();

            // SyncTask's error path while the device is online; the first sync has no fallback
            assertEquals(DataStatus.StatusBackendConnectionError, last.getState());
        } finally {
            // The default selector is restored even on failure, so later tests in this JVM reach
            // the server again.
            ProxySelector.setDefault(previous);
        }
    }

    /**
     * AppInitTask waits for the storage scan (ensureLoaded). Asked while the first scan is still
     * queued, the wait ends once a scan has run, also when the first scan runs before the wait's own.
     */
    @Test
    public void aWaitForTheStorageAskedBeforeTheFirstScanEndsWithIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Executor disk = AppComponentHolder.getComponent().getExecutors().diskIO();
        // held counts down once per blocking task. held.await therefore returns only when all
        // three tasks are running on their threads, and only then are the two loads queued behind
        // them.
        CountDownLatch held = new CountDownLatch(3);
        CountDownLatch first = new CountDownLatch(1);
        CountDownLatch rest = new CountDownLatch(1);
        // the three disk threads held, so that both loads queue in order
        for (CountDownLatch gate : new CountDownLatch[] {first, rest, rest}) {
            disk.execute(() -> {
                held.countDown();
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        held.await();
        CountDownLatch scanned = new CountDownLatch(1);
        // The scan runs the real work and then signals, so scanned marks a completed scan.
        StorageManager storage = new StorageManager(app, new SyncWorker(app) {
            @Override
            public List<StorageLocation> scan(boolean force) {
                List<StorageLocation> volumes = super.scan(force);
                scanned.countDown();
                return volumes;
            }
        });
        CountDownLatch ready = new CountDownLatch(1);
        // The wait's own load is queued now, behind the constructor's load, which was queued when
        // StorageManager was built.
        storage.ensureLoaded(ready::countDown);

        // Freeing one thread lets the executor take the oldest queued task, which is the
        // constructor's load.
        first.countDown(); // one thread runs the constructor's load
        scanned.await();
        // Only after the first scan has finished are the two remaining threads freed to run the
        // wait's own load.
        rest.countDown(); // then the wait's own load runs
        assertTrue("the wait for the storage never ended", ready.await(10, TimeUnit.SECONDS));
    }

    /** Starts the startup flow as the onboarding screen does and runs the main looper until it finishes. */
    private static OperationStatus runStartup() throws InterruptedException {
        // A plain Activity is enough, because start only needs some Activity, as the onboarding
        // screen passes.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveData<OperationStatus> startup = AppComponentHolder.getComponent().getStartupViewModel().start(activity);
        List<OperationStatus> seen = new ArrayList<>();
        // observeForever needs no lifecycle owner, so every status the flow posts is recorded.
        startup.observeForever(seen::add);
        long deadline = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < deadline) {
            // idle runs the main thread's queued work. Background tasks run on real threads, and
            // the 20 ms sleep below gives them time between passes.
            shadowOf(Looper.getMainLooper()).idle();
            OperationStatus last = seen.isEmpty() ? null : seen.get(seen.size() - 1);
            // Only the most recent status decides completion; earlier statuses stay only for the
            // failure message.
            if (last != null && last.isFinished()) {
                return last;
            }
            Thread.sleep(20);
        }
        List<DataStatus> states = new ArrayList<>();
        for (OperationStatus status : seen) states.add(status.getState());
        // fail throws, so the null return after it is never reached.
        fail("startup did not finish within 60 s; statuses: " + states);
        return null;
    }

    private static int closedPort() throws IOException {
        // Port 0 makes the system pick a free port. Closing the socket on return leaves that port
        // with no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Returns the same HTTP proxy for every URI, so no connection can go direct.
     */
    private static final class ClosedPortProxySelector extends ProxySelector {
        private final Proxy proxy;

        ClosedPortProxySelector(int port) {
            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port));
        }

        @Override
        public List<Proxy> select(URI uri) {
            return Collections.singletonList(proxy);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }
    }
}
