/*
 * Checks the Downloads screen and the prompt shown when a route with downloads is first opened.
 * Each test sets the user state first (returningUser or userWithoutRoute), then starts the main
 * screen, directly or through openRouteWithPhotos. The storage tests share storageMenuWithSdCard.
 * It swaps the storage manager's private scanner for one reporting internal storage and an SD
 * card, opens Downloads, stores that fragment in the downloads field and builds its options menu
 * off-screen. Tests then hand menu items back to that fragment's handleOptionsItem. Whether a
 * route was opened before is read from the "opened_routes" string set in preferences.
 */
package com.telrerix.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.database.dao.DownloadDao;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.photos.DownloadRecord;
import com.telrerix.storage.path.StorageLocation;
import com.telrerix.storage.path.StorageManager;
import com.telrerix.storage.path.SyncWorker;
import com.telrerix.ui.fragments.downloads.FragmentDownloads;
import com.telrerix.ui.fragments.selector.FragmentRouteList;
import com.telrerix.ui.fragments.selector.FragmentSelectorRoot;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Downloads (drawer item 4) and the prompt to download a route's data when it is first opened. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class DownloadsTest {
    private BrowseTestSupport app;
    /**
     * Set only by storageMenuWithSdCard, so it is null in tests that do not call it.
     */
    private FragmentDownloads downloads;

    @Before
    public void setUp() {
        app = BrowseTestSupport.install();
    }

    @After
    public void tearDown() {
        app.tearDown();
    }

    @Test
    public void downloadsListTheOpenRoutesPhotos() {
        app.returningUser().startMainScreen();
        app.tapDrawerItem(4);
        FragmentDownloads downloads = app.await(FragmentDownloads.class);
        // Layout fills the list's rows so texts can find the route name.
        app.layout();
        List<String> texts = BrowseTestSupport.texts(downloads.getView());
        assertTrue(texts.toString(), texts.contains("Ridge Loop"));
    }

    /** Opens Ridge Loop, which has waypoint photos (seeded), from the selector. */
    private void openRouteWithPhotos() {
        // Starts the main screen itself, so callers must set the user state beforehand.
        app.startMainScreen();
        app.activity.findViewById(R.id.change_section).performClick();
        BrowseTestSupport.idle();
        FragmentRouteList routes = app.await(FragmentRouteList.class);
        app.tapRow(routes.getView(), "Ridge Loop");
    }

    @Test
    public void firstOpeningOfARouteWithPhotosOffersTheDownloadAndOpensDownloads() {
        app.userWithoutRoute();
        openRouteWithPhotos();
        BrowseTestSupport.waitFor("the download prompt", () -> app.downloadPrompt() != null);
        // Accepting the prompt must open Downloads, close the selector and add the route to
        // opened_routes.
        app.downloadPrompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        app.await(FragmentDownloads.class);
        assertNull(app.find(FragmentSelectorRoot.class));
        assertTrue(AppComponentHolder.getComponent().getPreferences()
                .getStringSet("opened_routes", new HashSet<>()).contains(BrowseTestSupport.ROUTE));
    }

    @Test
    public void aRouteOpenedBeforeIsNotOfferedAgain() {
        app.userWithoutRoute();
        // The route is marked as opened before the selector is used, so the first-opening check
        // finds it.
        AppComponentHolder.getComponent().getPreferences().putStringSet("opened_routes",
                new HashSet<>(Collections.singletonList(BrowseTestSupport.ROUTE)));
        openRouteWithPhotos();
        BrowseTestSupport.waitFor("the selector to close", () -> app.find(FragmentSelectorRoot.class) == null);
        // Twenty extra idle passes give any delayed prompt or navigation the chance to appear
        // before asserting that neither did.
        for (int i = 0; i < 20; i++) BrowseTestSupport.idle();
        assertNull(app.downloadPrompt());
        assertNull(app.find(FragmentDownloads.class));
    }

    /**
     * A device with an SD card (its volumes as the storage scan lists them), storage permission
     * granted: opens Downloads and answers its storage menu as the toolbar builds it.
     */
    private android.view.SubMenu storageMenuWithSdCard() {
        org.robolectric.Shadows.shadowOf(app.activity.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StorageManager storage = AppComponentHolder.getComponent().getStorageManager();
        // the device's storage scan finds internal storage and an SD card
        SyncWorker deviceScan = new SyncWorker(app.activity) {
            @Override
            public List<StorageLocation> scan(boolean force) {
                return new java.util.ArrayList<>(java.util.Arrays.asList(
                        new StorageLocation(app.activity.getFilesDir().getPath(), true, true, false, -1),
                        new StorageLocation("/storage/1234-ABCD", false, true, false, 1)));
            }
        };
        try {
            // The scanner field is private, so it is replaced through reflection; a renamed or
            // missing field becomes an AssertionError rather than being skipped.
            java.lang.reflect.Field scanner = StorageManager.class.getDeclaredField("scanner");
            scanner.setAccessible(true);
            scanner.set(storage, deviceScan);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        app.tapDrawerItem(4);
        downloads = app.await(FragmentDownloads.class);
        // Two volumes show that the storage manager has used the replaced scanner.
        BrowseTestSupport.waitFor("the storage scan", () -> storage.getVolumes().size() == 2);

        // A bare MenuBuilder lets the test call createOptionsMenu itself and reach the storages
        // submenu without a toolbar.
        android.view.Menu menu = new androidx.appcompat.view.menu.MenuBuilder(app.activity);
        downloads.createOptionsMenu(menu); // as the toolbar builds it
        return menu.findItem(R.id.storages_submenu).getSubMenu();
    }

    @Test
    public void theStorageMenuMarksTheStorageInUseAndOffersTheSdCard() {
        app.returningUser().startMainScreen();
        android.view.SubMenu volumes = storageMenuWithSdCard();
        // Item 0 is internal storage, the one in use, and must be checked; item 1, the SD card,
        // must not be.
        assertTrue("internal storage marked", volumes.getItem(0).isChecked());
        assertTrue("SD card not marked", !volumes.getItem(1).isChecked());
        downloads.handleOptionsItem(volumes.getItem(1));
        // Idle lets the confirmation dialog show before its message is read.
        BrowseTestSupport.idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.activity.getString(R.string.switch_storage_confirm), message.getText().toString());
    }

    /** A switch from the storage in use forgets the downloads recorded on it, and only those. */
    @Test
    public void switchingStorageDeletesTheDownloadRowsOfTheStorageInUse() {
        app.returningUser().startMainScreen();
        DownloadDao rows = AppComponentHolder.getComponent().getAppDatabase().userDao();
        MainRoute lake = BrowseTestSupport.route(BrowseTestSupport.PRICED_ROUTE);
        MainRoute ridge = BrowseTestSupport.route(BrowseTestSupport.ROUTE);
        // recorded downloads: Lake Traverse's photos on internal storage (in use), Ridge Loop's on the SD card
        rows.insert(new DownloadRecord(lake, "Waypoint photos", 1000L, true));
        rows.insert(new DownloadRecord(ridge, "Waypoint photos", 1000L, false));

        android.view.SubMenu volumes = storageMenuWithSdCard();
        downloads.handleOptionsItem(volumes.getItem(0));
        BrowseTestSupport.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Polls until Lake Traverse's rows with storage 1 are gone, then checks that Ridge Loop's
        // single row with storage 0 is untouched.
        BrowseTestSupport.waitFor("internal storage's rows to go", () -> rows.getByRouteAndStorage(lake.getId(), 1).isEmpty());
        assertEquals(1, rows.getByRouteAndStorage(ridge.getId(), 0).size());
    }
}
