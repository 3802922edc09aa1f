/*
 * Runs downloads from the Downloads screen end to end against LocalS3 serving the seeded route
 * objects, then checks what was stored and how the app shows it. Each test calls openDownloads
 * first. It starts the main screen, then S3, opens drawer item 4 and returns the route's
 * DownloadRecord for one data type. download taps that record's row and polls until its status
 * reaches 1. interruptedRun leaves a half-finished download on disk and in the record before the
 * tap. Expected bytes come from ROUTE_OBJECTS, the folder the server serves.
 */
package com.telrerix.browse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.Tile;
import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.tools.digest.Md5Digest;
import com.telrerix.launcher.LegacyHttpFreeRunner;
import com.telrerix.launcher.S3Host;
import com.telrerix.photos.DownloadRecord;
import com.telrerix.ui.fragments.downloads.FragmentDownloads;
import com.telrerix.ui.fragments.list.FragmentCategoryList;
import com.telrerix.ui.fragments.list.FragmentWaypointList;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipFile;

import fakegms.FakeMap;
import fakegms.FakeMapsHost;
import fakegms.MapObject;

import locals3.LocalS3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Downloads from the Downloads screen: DownloadManager → DownloadWorker against S3 (stubs/locals3 with
 * the seeded objects: the route's waypoint photos and its offline map) → stored and shown.
 */
@RunWith(LegacyHttpFreeRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class DownloadS3Test {
    /**
     * Seed folder of the route's objects, for example AndroidPhotos/photos_1.zip and
     * tile-folders/OpenTopoMap.zip, read directly as expected content.
     */
    private static final File ROUTE_OBJECTS = new File(S3Host.SEED, "telrerix-routes/Ridge Loop");
    private BrowseTestSupport app;
    private FakeMapsHost maps;
    /**
     * Set by openDownloads, so its request log can only be read after that call.
     */
    private LocalS3 s3;

    @Before
    public void setUp() {
        app = BrowseTestSupport.install();
        // Installed in setUp, before any screen opens, because the offline-map test reads the map
        // the app creates through maps.lastMap.
        maps = FakeMapsHost.install();
    }

    @After
    public void tearDown() {
        app.tearDown();
    }

    /** The Downloads screen of the opened route, S3 serving the seeded objects; answers its download of that type. */
    private DownloadRecord openDownloads(String type) throws Exception {
        app.returningUser().startMainScreen();
        s3 = app.startS3();
        app.tapDrawerItem(4);
        app.await(FragmentDownloads.class);
        // Returns the first record in the opened route's registry whose data type equals the
        // argument; a missing type fails with an AssertionError naming it instead of returning
        // null.
        for (DownloadRecord download : BrowseTestSupport.route(BrowseTestSupport.ROUTE).getTypeRegistry().getAll()) {
            if (download.getDataType().equals(type)) return download;
        }
        throw new AssertionError("no download " + type);
    }

    /** Taps the download's row and waits for the end of the download. */
    private void download(DownloadRecord download) {
        app.tapRow(app.find(FragmentDownloads.class).getView(), download.getDisplayName());
        // Polls the record itself rather than the screen; a run that never reaches status 1 keeps
        // this waiting, so the mismatch test taps the row directly instead.
        BrowseTestSupport.waitFor("the download to finish", () -> download.getStatus() == 1);
    }

    @Test
    public void seededWaypointPhotosDownloadAndShowInTheWaypointsDetails() throws Exception {
        download(openDownloads("Waypoint photos"));
        // The full request log is the assertion message, so a miss shows which keys were fetched.
        assertTrue(s3.requests().toString(), s3.requests().contains("GET telrerix-routes/Ridge Loop/AndroidPhotos/photos_1.zip"));

        app.tapDrawerItem(1);
        FragmentCategoryList categories = app.await(FragmentCategoryList.class);
        // A RecyclerView has no child views until laid out, so layout runs before getChildAt(0)
        // reads the first category row.
        app.layout();
        ((RecyclerView) categories.getView().findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        app.tapRow(app.await(FragmentWaypointList.class).getView(), "Birch Spring");

        ViewPager pager = app.activity.findViewById(R.id.pager);
        app.waitOnScreen("Birch Spring's two photos", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        app.layout();
        ImageView photo = pager.getChildAt(0).findViewById(R.id.photo);
        // The photo counts as shown once its drawable is no longer the one created from
        // photo_placeholder.
        BrowseTestSupport.waitFor("the first photo", () ->
                shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.photo_placeholder);
    }

    @Test
    public void theSeededOfflineMapServesTheMapsTiles() throws Exception {
        download(openDownloads("OpenTopoMap"));

        FakeMap map = maps.lastMap();
        // Polls until the fake map holds at least one tileOverlay object, which get(0) below
        // needs.
        BrowseTestSupport.waitFor("the offline map's tile overlay", () -> !map.objects("tileOverlay").isEmpty());
        MapObject overlay = map.objects("tileOverlay").get(0);
        // The zip entry path below names the same numbers as 14/8556/5795.png, so the bytes served
        // for this tile must equal that entry.
        Tile tile = map.requestTile(overlay, 8556, 5795, 14);
        try (ZipFile tiles = new ZipFile(new File(ROUTE_OBJECTS, "tile-folders/OpenTopoMap.zip"))) {
            assertArrayEquals(tiles.getInputStream(tiles.getEntry("14/8556/5795.png")).readAllBytes(), tile.data);
        }
    }

    @Test
    public void aDownloadedFileWithAnUpdateOffersTheDownload() throws Exception {
        download(openDownloads("Waypoint photos"));
        app.activity.onBackPressed();
        // the route's photo archive has grown on the server since (as a later sync reads it)
        MainRoute route = BrowseTestSupport.route(BrowseTestSupport.ROUTE);
        route.setPhotoSize(route.getPhotoSize() + 1000);
        route.getTypeRegistry().clear();
        // With the registry emptied, processTrip gets the route after its photo size grew by 1000,
        // so Downloads is built from records made with the larger size.
        AppComponentHolder.getComponent().getDownloadManager().processTrip(route);
        app.tapDrawerItem(4);
        View downloads = app.await(FragmentDownloads.class).getView();
        app.layout();

        View row = BrowseTestSupport.findRow(downloads, app.activity.getString(R.string.update_available));
        ImageView icon = row.findViewById(R.id.statusIconImageView);
        assertEquals(R.drawable.ic_download, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aPartlyDownloadedFileResumesWithARangeRequest() throws Exception {
        DownloadRecord photos = openDownloads("Waypoint photos");
        // Reads the whole object so its first 1000 bytes can serve as the partial file and the
        // full array as the expected result.
        byte[] zip = Files.readAllBytes(new File(ROUTE_OBJECTS, "AndroidPhotos/photos_1.zip").toPath());
        // what an earlier, interrupted run left: the first 1000 bytes and the digest state over them
        File dir = interruptedRun(photos, Arrays.copyOf(zip, 1000));

        download(photos);

        // The last request's Range starts at 1000, the partial length, and ends one below
        // Long.MAX_VALUE, so it asks for all remaining bytes.
        assertTrue(s3.requests().toString(), s3.requests().get(s3.requests().size() - 1).endsWith(" bytes=1000-9223372036854775806"));
        assertArrayEquals(zip, Files.readAllBytes(new File(dir, "photos.zip").toPath()));
    }

    @Test
    public void contentThatDoesNotMatchTheETagIsNotKept() throws Exception {
        DownloadRecord photos = openDownloads("Waypoint photos");
        // a partial file from an earlier run whose bytes differ from the object's
        byte[] wrong = new byte[1000];
        // Filling with 7 makes the 1000 bytes differ from the object's, so the digest carried over
        // by interruptedRun cannot end at the object's ETag.
        Arrays.fill(wrong, (byte) 7);
        File dir = interruptedRun(photos, wrong);

        // Taps the row directly because download() waits for status 1, which this run never
        // reaches.
        app.tapRow(app.find(FragmentDownloads.class).getView(), photos.getDisplayName());
        BrowseTestSupport.waitFor("the download to end", () -> photos.getAbortCause() == DownloadRecord.STATUS_MD5_ERROR
                && photos.getStatus() == 0);

        // The file is also checked by name, so mismatched content must not be left as photos.zip.
        assertEquals(0, photos.getDownloadedSize()); // the next attempt starts from the first byte
        assertFalse(new File(dir, "photos.zip").exists());
    }

    /**
     * What an interrupted run leaves: the partial file, its size and the digest state over it, and
     * the download paused. Answers the route's photo folder.
     */
    private static File interruptedRun(DownloadRecord photos, byte[] partial) throws java.io.IOException {
        // The folder is the app's photo folder for the route, the same folder the resume test
        // reads photos.zip from.
        File dir = new File(AppComponentHolder.getComponent().getPhotoStorage()
                .getRoutePhotoDir(BrowseTestSupport.ROUTE).getAbsolutePath());
        dir.mkdirs();
        // The partial bytes go to downloading.tmp and the record's size is set to their length, so
        // both agree, for example 1000 and 1000.
        Files.write(new File(dir, "downloading.tmp").toPath(), partial);
        Md5Digest digest = new Md5Digest(null);
        // The digest covers exactly the partial bytes, and its state is stored on the record for
        // the resumed run to continue from.
        digest.update(partial, 0, partial.length);
        photos.setDownloadedSize(partial.length);
        photos.setHashFromState(digest.getState());
        // Status 3 is set last, after size and digest state, matching the paused download the
        // javadoc describes.
        photos.setStatus(3);
        return dir;
    }
}
