/*
 * Manages one folder of waypoint photo files. The folder is either a temp cache folder
 * (createEmpty wipes it, forExisting reuses it) or a given storage path tied to route and waypoint
 * global ids. File names come from PhotoFileName and begin with a numeric index followed by '-'.
 * nextIndex hands out the next free index. Thumbnails are decoded, scaled so the longer side is
 * 300 px, and cached in memory by file name. commitPhoto deletes a photo's file or renames it from
 * the photo's current state, and moveFilesTo copies the folder elsewhere.
 */
package com.telrerix.comments2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.telrerix.storage.path.StorageFile;
import com.telrerix.internals.backend.ParseUtils;
import com.telrerix.internals.tools.BitmapUtils;
import com.telrerix.util.FileUtils;
import com.parse.ParseException;
import com.parse.ParseFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class WaypointPhotoStore {

    // maps file name to a Bitmap object
    private HashMap<String, Bitmap> bitmapCache = new HashMap<>();

    private String waypointGlobalId;
    private String routeGlobalId;
    /**
     * The last index handed out. It starts at 0 for temp folders and at the file count for
     * forWaypoint.
     */
    private int photoCounter;
    private StorageFile photoFileStore;

    /**
     * With cleanStorage the folder is deleted and recreated empty; otherwise existing files are
     * kept.
     */
    private WaypointPhotoStore(Context context, boolean cleanStorage) {
        File tempFile = FileUtils.getCacheFile(context, "tempNewWaypointPhotos");
        if (cleanStorage) {
            FileUtils.deleteRecursively(tempFile);
            tempFile.mkdirs();
        }
        photoFileStore = StorageFile.getDirectory(context, tempFile.getAbsolutePath());
    }


    public static WaypointPhotoStore createEmpty(Context context) {
        return new WaypointPhotoStore(context, true);
    }


    /**
     * Scales by 300 divided by the longer side. For example, 1200x800 gives 0.25, roughly 300x200;
     * a 150 px image gives 2.0.
     */
    private Bitmap scaleForThumbnail(Bitmap original) {
        int THUMBNAIL_WIDTH = 300;

        int width = original.getWidth() > original.getHeight() ? original.getWidth() : original.getHeight();
        float scale = THUMBNAIL_WIDTH / (float)width;
        Bitmap thumbnail = BitmapUtils.scaleBitmap(original, scale);
        return thumbnail;
    }

    /**
     * The trailing '-' keeps index 1 from matching a file that starts "10-". The folder is listed
     * again on every call.
     */
    private boolean hasPhotoWithIndex(int index) {
        ArrayList<StorageFile> files = photoFileStore.listSorted(null);
        if (files == null) {
            return false;
        }

        for (StorageFile file : files) {
            if (file.getName().startsWith(Integer.toString(index) + '-')) {
                return true;
            }
        }
        return false;
    }

    /**
     * Increments before checking, so with counter 2 and a file "3-..." present, it returns 4.
     */
    private int nextIndex() {
        photoCounter++;
        while (hasPhotoWithIndex(photoCounter)) {
            photoCounter++;
        }
        return photoCounter;
    }


    /**
     * The thumbnail is null when the file cannot be decoded as an image.
     */
    private PreviewItem toPhoto(StorageFile file) {
        PhotoFileName name = new PhotoFileName(file.getName());

        PreviewItem result = new PreviewItem(file.getAbsolutePath(), name, file.getLength());
        result.setThumbnail(loadBitmap(file));
        result.setFileInfo(routeGlobalId, waypointGlobalId);

        return result;
    }


    /**
     * Decodes the full-size image before scaling, and caches only the scaled result.
     */
    private Bitmap loadBitmap(StorageFile file) {
        Bitmap result = bitmapCache.get(file.getName());
        if (result != null) {
            return result;
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), o2);
        if (bitmap == null) {
            return null;
        }
        result = scaleForThumbnail(bitmap);
        bitmapCache.put(file.getName(), result);
        return result;
    }

    /**
     * The label is the photo's current file name. The selected flag is set before the new name is
     * built from the photo.
     */
    private void writeMetadata(PreviewItem photo) {
        StorageFile file = StorageFile.getFile(photoFileStore, photo.getLabel());
        photo.setSelected(true);
        file.rename(new PhotoFileName(photo).getFileName());
    }


    public static WaypointPhotoStore forExisting(Context context) {
        return new WaypointPhotoStore(context, false);
    }

    public static WaypointPhotoStore forWaypoint(Context context,
                                                 String storagePath,
                                                 String routeGlobalId,
                                                 String waypointGlobalId) {
        return new WaypointPhotoStore(context, storagePath, routeGlobalId, waypointGlobalId);
    }


    /**
     * A null listing leaves the counter unchanged.
     */
    private void countPhotos() {
        ArrayList<StorageFile> files = photoFileStore.listSorted(null);
        if (files != null) {
            photoCounter = files.size();
        }
    }


    /**
     * Reserves an index before creating the folder, then writes the Parse file under the new name.
     */
    void downloadPhoto(ParseFile parseFile, String variant) throws ParseException, IOException {
        PhotoFileName name = new PhotoFileName(nextIndex(), variant);
        photoFileStore.mkdirs();

        ParseUtils.copyFile(parseFile, StorageFile.createFileChild(photoFileStore, name.getFileName()));
    }


    /**
     * The URI's path is used as a local file path. The index is used up even when the path is null
     * or the copy fails. On success the thumbnail is cached at once. IO errors are only printed.
     */
    public void importPhoto(Uri uri) {
        PhotoFileName name = new PhotoFileName(nextIndex());
        photoFileStore.mkdirs();

        if (uri.getPath() == null) return;
        File src = new File(uri.getPath());
        File dst = new File(photoFileStore.getFile(), name.getFileName());
        try {
            if (!FileUtils.copyFile(src, dst)) {
                return;
            }
            loadBitmap(new StorageFile(dst));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A selected photo, or one without a path, loses its file; any other photo is renamed through
     * writeMetadata.
     */
    public void commitPhoto(PreviewItem photo) {
        if (photo.isSelected() || photo.getPath() == null) {
            StorageFile.getFile(photoFileStore, photo.getLabel()).delete();
        } else {
            writeMetadata(photo);
        }
    }

    /**
     * Returns the first file in sorted order whose name has the given variant; variant must not be
     * null.
     */
    PreviewItem findPhoto(String variant) {
        ArrayList<StorageFile> files = photoFileStore.listSorted(null);
        if (files == null) {
            return null;
        }

        PhotoFileName name;
        for (StorageFile file : files) {
            name = new PhotoFileName(file.getName());
            if (variant.equals(name.getVariant())) {
                return toPhoto(file);
            }
        }

        return null;
    }


    /**
     * Skips selected photos and sorts by count in ascending order.
     */
    public List<PreviewItem> getAllPhotos() {
        List<PreviewItem> result = new ArrayList<>();
        ArrayList<StorageFile> files = photoFileStore.listSorted(null);
        PreviewItem photo;
        if (files != null) {
            for (StorageFile file : files) {
                photo = toPhoto(file);
                if (photo == null || photo.isSelected()) {
                    continue;
                }
                result.add(toPhoto(file));
            }
        }
        Collections.sort(result, (p1, p2) -> p1.getCount() - p2.getCount());
        return result;
    }

    /**
     * Like getAllPhotos, but keeps selected photos.
     */
    List<PreviewItem> getAllPhotosIncludingDeleted() {
        List<PreviewItem> result = new ArrayList<>();
        ArrayList<StorageFile> files = photoFileStore.listSorted(null);
        if (files != null) {
            for (StorageFile file : files) {
                if (toPhoto(file) == null) {
                    continue;
                }
                result.add(toPhoto(file));
            }
        }
        Collections.sort(result, (p1, p2) -> p1.getCount() - p2.getCount());
        return result;
    }

    public String getWaypointGlobalId() {
        return waypointGlobalId;
    }

    /**
     * Copies the folder; the source files stay in place.
     */
    public void moveFilesTo(StorageFile targetDir) {
        photoFileStore.copyTo(targetDir);
    }

    /**
     * Renames the file from the photo's current state without changing its selected flag, unlike
     * writeMetadata.
     */
    void updatePhotoMetadata(PreviewItem photo) {
        StorageFile sourceFile = StorageFile.getFile(photoFileStore, photo.getLabel());
        sourceFile.rename(new PhotoFileName(photo).getFileName());
    }

    /**
     * No cleanup here; the counter starts from the existing files, so new photos get indices above
     * them.
     */
    private WaypointPhotoStore(Context context,
                               String storagePath,
                               String routeGlobalId,
                               String waypointId) {
        photoFileStore = StorageFile.getDirectory(context, storagePath);
        this.routeGlobalId = routeGlobalId;
        waypointGlobalId = waypointId;

        countPhotos();
    }
}
