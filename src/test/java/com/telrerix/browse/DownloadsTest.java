package com.telrerix.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.MainRoute;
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
        app.layout();
        List<String> texts = BrowseTestSupport.texts(downloads.getView());
        assertTrue(texts.toString(), texts.contains("Ridge Loop"));
    }

    /** Opens Ridge Loop from the selector, as the backend had said it has 2 MB of waypoint photos. */
    private void openRouteWithPhotos() {
        app.startMainScreen();
        for (MainRoute route : AppComponentHolder.getComponent().getDataManager().getRoutes()) {
            if (BrowseTestSupport.ROUTE.equals(route.getParseId())) route.setPhotoSize(2_000_000L);
        }
        app.activity.findViewById(R.id.change_section).performClick();
        BrowseTestSupport.idle();
        FragmentRouteList routes = app.await(FragmentRouteList.class);
        app.tapRow(routes.getView(), "Ridge Loop");
    }

    /** The showing dialog that asks to download the route's data, or null. */
    private AlertDialog downloadPrompt() {
        String message = app.activity.getString(R.string.download_route_data_confirm);
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                TextView text = dialog.findViewById(android.R.id.message);
                if (text != null && message.contentEquals(text.getText())) return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void firstOpeningOfARouteWithPhotosOffersTheDownloadAndOpensDownloads() {
        app.userWithoutRoute();
        openRouteWithPhotos();
        BrowseTestSupport.waitFor("the download prompt", () -> downloadPrompt() != null);
        downloadPrompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        app.await(FragmentDownloads.class);
        assertNull(app.find(FragmentSelectorRoot.class));
        assertTrue(AppComponentHolder.getComponent().getPreferences()
                .getStringSet("opened_routes", new HashSet<>()).contains(BrowseTestSupport.ROUTE));
    }

    @Test
    public void aRouteOpenedBeforeIsNotOfferedAgain() {
        app.userWithoutRoute();
        AppComponentHolder.getComponent().getPreferences().putStringSet("opened_routes",
                new HashSet<>(Collections.singletonList(BrowseTestSupport.ROUTE)));
        openRouteWithPhotos();
        BrowseTestSupport.waitFor("the selector to close", () -> app.find(FragmentSelectorRoot.class) == null);
        for (int i = 0; i < 20; i++) BrowseTestSupport.idle();
        assertNull(downloadPrompt());
        assertNull(app.find(FragmentDownloads.class));
    }

    /**
     * A device with an SD card (its volumes as the storage scan lists them), storage permission
     * granted: the storage menu marks internal storage, which is in use, and picking the SD card
     * asks to switch.
     */
    @Test
    public void theStorageMenuMarksTheStorageInUseAndOffersTheSdCard() {
        app.returningUser().startMainScreen();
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
            java.lang.reflect.Field scanner = StorageManager.class.getDeclaredField("scanner");
            scanner.setAccessible(true);
            scanner.set(storage, deviceScan);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        app.tapDrawerItem(4);
        FragmentDownloads downloads = app.await(FragmentDownloads.class);
        BrowseTestSupport.waitFor("the storage scan", () -> storage.getVolumes().size() == 2);

        android.view.Menu menu = new androidx.appcompat.view.menu.MenuBuilder(app.activity);
        downloads.createOptionsMenu(menu); // as the toolbar builds it
        android.view.SubMenu volumes = menu.findItem(R.id.storages_submenu).getSubMenu();
        assertTrue("internal storage marked", volumes.getItem(0).isChecked());
        assertTrue("SD card not marked", !volumes.getItem(1).isChecked());
        downloads.handleOptionsItem(volumes.getItem(1));
        BrowseTestSupport.idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.activity.getString(R.string.switch_storage_confirm), message.getText().toString());
    }
}
