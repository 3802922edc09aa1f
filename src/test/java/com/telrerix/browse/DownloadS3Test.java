package com.telrerix.browse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.tools.digest.Md5Digest;
import com.telrerix.photos.DownloadRecord;
import com.telrerix.ui.fragments.downloads.FragmentDownloads;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import locals3.LocalS3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** A download from the Downloads screen: DownloadManager → DownloadWorker against S3 (stubs/locals3) → stored. */
@RunWith(LegacyHttpFreeRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class DownloadS3Test {
    private BrowseTestSupport app;

    @Before
    public void setUp() {
        app = BrowseTestSupport.install();
    }

    @After
    public void tearDown() {
        app.tearDown();
    }

    /** The route's photos as the backend describes them (bucket, size), the object in S3, the Downloads screen. */
    private DownloadRecord showPhotosDownload(LocalS3 s3, byte[] stored, long advertisedSize) {
        MainRoute route = BrowseTestSupport.route(BrowseTestSupport.ROUTE);
        route.setS3BucketName("telrerix-photos");
        route.setPhotoSize(advertisedSize);
        route.getTypeRegistry().clear();
        AppComponentHolder.getComponent().getDownloadManager().processTrip(route);
        s3.put("telrerix-photos", route.getName() + "/AndroidPhotos/photos_1.zip", stored);
        app.tapDrawerItem(4);
        app.await(FragmentDownloads.class);
        return route.getTypeRegistry().getAll().get(0);
    }

    private void tapPhotos() {
        app.tapRow(app.find(FragmentDownloads.class).getView(), app.activity.getString(R.string.waypoint_photos));
    }

    @Test
    public void waypointPhotosDownloadFromS3IntoTheRoutesPhotoFolder() throws Exception {
        app.returningUser().startMainScreen();
        LocalS3 s3 = app.startS3();
        byte[] zip = photosZip();
        DownloadRecord photos = showPhotosDownload(s3, zip, zip.length);

        tapPhotos();
        BrowseTestSupport.waitFor("the download to finish", () -> photos.getStatus() == 1);

        String key = "telrerix-photos/" + BrowseTestSupport.route(BrowseTestSupport.ROUTE).getName() + "/AndroidPhotos/photos_1.zip";
        assertTrue(s3.requests().toString(), s3.requests().contains("GET " + key));
        File stored = new File(AppComponentHolder.getComponent().getPhotoStorage()
                .getRoutePhotoDir(BrowseTestSupport.ROUTE).getAbsolutePath2(), "photos.zip");
        assertArrayEquals(zip, Files.readAllBytes(stored.toPath()));
    }

    @Test
    public void aPartlyDownloadedFileResumesWithARangeRequest() throws Exception {
        app.returningUser().startMainScreen();
        LocalS3 s3 = app.startS3();
        byte[] zip = photosZip();
        DownloadRecord photos = showPhotosDownload(s3, zip, zip.length);
        // what an earlier, interrupted run left: the first 1000 bytes and the digest state over them
        File dir = interruptedRun(photos, Arrays.copyOf(zip, 1000));

        tapPhotos();
        BrowseTestSupport.waitFor("the download to finish", () -> photos.getStatus() == 1);

        assertTrue(s3.requests().toString(), s3.requests().get(s3.requests().size() - 1).endsWith(" bytes=1000-9223372036854775806"));
        assertArrayEquals(zip, Files.readAllBytes(new File(dir, "photos.zip").toPath()));
    }

    @Test
    public void contentThatDoesNotMatchTheETagIsNotKept() throws Exception {
        app.returningUser().startMainScreen();
        LocalS3 s3 = app.startS3();
        byte[] zip = photosZip();
        DownloadRecord photos = showPhotosDownload(s3, zip, zip.length);
        // a partial file from an earlier run whose bytes differ from the object's
        byte[] wrong = new byte[1000];
        Arrays.fill(wrong, (byte) 7);
        File dir = interruptedRun(photos, wrong);

        tapPhotos();
        BrowseTestSupport.waitFor("the download to end", () -> photos.getAbortCause() == DownloadRecord.STATUS_MD5_ERROR
                && photos.getStatus() == 0);

        assertEquals(0, photos.getDownloadedSize()); // the next attempt starts from the first byte
        assertFalse(new File(dir, "photos.zip").exists());
    }

    /**
     * What an interrupted run leaves: the partial file, its size and the digest state over it, and
     * the download paused. Answers the route's photo folder.
     */
    private static File interruptedRun(DownloadRecord photos, byte[] partial) throws java.io.IOException {
        File dir = new File(AppComponentHolder.getComponent().getPhotoStorage()
                .getRoutePhotoDir(BrowseTestSupport.ROUTE).getAbsolutePath2());
        dir.mkdirs();
        Files.write(new File(dir, "downloading.tmp").toPath(), partial);
        Md5Digest digest = new Md5Digest(null);
        digest.update(partial, 0, partial.length);
        photos.setDownloadedSize(partial.length);
        photos.setHashFromState(digest.getState());
        photos.setStatus(3);
        return dir;
    }

    /** A photos archive of about 20 kB (a photo does not compress). */
    private static byte[] photosZip() throws java.io.IOException {
        byte[] content = new byte[20_000];
        new java.util.Random(7).nextBytes(content);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("rl-0002/photo_1.jpg"));
            zip.write(content);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

}
