/*
 * Serves a route's waypoint photos straight out of its photos.zip without unpacking it. The
 * constructor indexes entry paths of the form waypointId/fileName into photoIndex, and counts and
 * lookups by index answer from that map. showPhoto turns the chosen entry into a zip uri for a
 * private Picasso instance, whose ZipRequestHandler calls back into readEntry for the bytes. A
 * missing or unreadable archive leaves the index empty, so the source then reports no photos.
 */
package com.telrerix.photos;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.telrerix.zip.ArchiveOpener;
import com.telrerix.zip.ZipArchive;
import com.telrerix.storage.path.StorageFile;
import com.telrerix.internals.model.BaseWaypoint;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Represents interface to waypoint photos packed into a single zip file.
 */
class ZipPhotoSource implements PhotoSource {

    /**
     * Null when the zip did not exist; readEntry then returns null.
     */
    private ZipArchive zipArchive;
    /**
     * Stays null whenever photoIndex is empty, which is why showPhoto only uses it after finding a
     * list.
     */
    private Picasso picasso;
    private HashMap<String, List<String>> photoIndex; // waypointId -> [photo file names]
    private Context context;

    /**
     * Creates photo source given zip file. Builds photo file index on construction.
     */
    ZipPhotoSource(Context context, ArchiveOpener opener, StorageFile zipFile) {
        photoIndex = new HashMap<>();

        this.context = context;

        try {
            if (!zipFile.exists()) {
                return;
            }
            zipArchive = opener.getArchive(zipFile.getAbsolutePath());
            buildIndex();
            picasso = new Picasso.Builder(context)
                .addRequestHandler(new ZipRequestHandler(this))
                .build();
        } catch (Exception e) {
            // Drops any partly built index, so a source whose setup failed offers no photos that
            // picasso or zipArchive could not serve.
            photoIndex.clear();
            return;
        }
    }

    private void buildIndex() {
        Iterable<String> iter = zipArchive.listEntryPaths();
        for (String s : iter) {
            // Only entries exactly one folder deep count: wp1/a.jpg adds a.jpg under wp1, while
            // a.jpg at the root, the folder entry wp1/ and wp1/sub/a.jpg are all skipped.
            String [] s2 = s.split("/");
            if (s2.length != 2) {
                continue;
            }
            List<String> folderEntries = photoIndex.get(s2[0]);
            if (folderEntries == null) {
                folderEntries = new ArrayList<String>();
                photoIndex.put(s2[0], folderEntries);
            }
            // Photos keep the archive's listing order, which decides which photo each index shows.
            folderEntries.add(s2[1]);
        }
    }

    @Override
    public int getPhotoCount(BaseWaypoint wayPoint) {
        List<String> list = photoIndex.get(wayPoint.getWaypointGlobalId());
        return list == null ? 0 : list.size();
    }

    @Override
    public void showPhoto(BaseWaypoint wayPoint, ImageView imageView, int index, Drawable placeholder) {
        List<String> list = photoIndex.get(wayPoint.getWaypointGlobalId());
        // An unknown waypoint or an index at or past the end shows nothing.
        if (list != null && list.size() > index) {
            Uri uri = ZipRequestHandler.buildUri(wayPoint.getWaypointGlobalId(), list.get(index));
            RequestCreator imRq = picasso.load(uri);
            if (placeholder != null) {
                imRq.placeholder(placeholder);
            }
            imRq.into(imageView);
        }
    }

    /**
     * Reads a whole entry into memory through a 16 KB buffer and returns the filled buffer, or
     * null when there is no archive, no such entry or the read fails; the input stream is closed
     * on every path.
     */
    ByteArrayOutputStream readEntry(String folderId, String entryId) {
        ByteArrayOutputStream bab = null;

        if (zipArchive == null) {
            return null;
        }

        String path = folderId + "/" + entryId;
        InputStream inp = null;

        try {
            inp = zipArchive.openEntryStream(path);
            if (inp == null) {
                return null;
            }
            bab = new ByteArrayOutputStream();
            byte buffer[] = new byte[16384];
            for (; ; ) {
                int nread = inp.read(buffer, 0, buffer.length);
                if (nread == -1) {
                    break;
                }
                bab.write(buffer, 0, nread);
            }
            bab.flush();
        } catch (Exception e) {
            if (bab != null) {
                try { bab.close(); } catch (Exception ee) {}
            }
            return null;
        } finally {
            if (inp != null) {
                try { inp.close(); } catch (Exception ee) {}
            }
        }
        return bab;
    }
}
