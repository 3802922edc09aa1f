/*
 * Serves waypoint photos stored as plain files in a photo directory, which the owning PhotoStorage
 * resolves on every call. The count is the number of entries listed there. Showing a photo picks
 * the entry at the given index in that sorted listing and passes its uri to Picasso, so the order
 * from listSorted decides which photo each index shows.
 */
package com.telrerix.photos;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.telrerix.logging.Log2;
import com.telrerix.storage.path.StorageFile;
import com.telrerix.internals.model.BaseWaypoint;

import java.util.ArrayList;

class FilePhotoSource implements PhotoSource {
    private PhotoStorage owner;
    private Picasso picasso;

    FilePhotoSource(Context context, PhotoStorage owner) {
        this.owner = owner;
        picasso = Picasso.with(context);
    }

    /**
     * Returns number of photos for wayPoint.
     */
    @Override
    public int getPhotoCount(BaseWaypoint wayPoint) {
        // Stays 0 when the directory does not exist, so a waypoint without photos reports 0
        // instead of listing a missing directory.
        int waypointPhotoCount = 0;
        StorageFile photoDir = owner.getWaypointPhotoDir(wayPoint);
        if (photoDir.exists()) {
            ArrayList<StorageFile> photoFileList = photoDir.listSorted(null);
            waypointPhotoCount = photoFileList.size();
        }

        return waypointPhotoCount;
    }

    /**
     * Displays photo corresponding to specified waypoint and index with optional placeholder.
     */
    @Override
    public void showPhoto(BaseWaypoint wayPoint, ImageView imageView, int index, Drawable placeholder) {
        try {
            StorageFile photoDir = owner.getWaypointPhotoDir(wayPoint);
            ArrayList<StorageFile> photoFileList = photoDir.listSorted(null);
            // An index at or past the end, or a listing that yields null, shows nothing and leaves
            // the ImageView unchanged.
            if (photoFileList == null || index >= photoFileList.size()) {
                return;
            }

            StorageFile photoFile = photoFileList.get(index);
            // Builds the file again from photoDir and the entry's name before taking the uri that
            // Picasso loads.
            photoFile = StorageFile.getFile(photoDir, photoFile.getName());

            RequestCreator imRq = picasso.load(photoFile.getUri());
            if (placeholder != null) {
                imRq.placeholder(placeholder);
            }
            imRq.into(imageView);
        } catch (Exception e) {
            // Any failure while listing or loading is logged and not rethrown.
            Log2.error(e);
        }
    }
}
