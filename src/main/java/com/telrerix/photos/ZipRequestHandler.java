/*
 * Lets Picasso load waypoint photos from a zip by turning a zip uri back into the folder and file
 * of an entry and asking the owning ZipPhotoSource for its bytes. buildUri and load must agree on
 * the two-segment path layout.
 */
package com.telrerix.photos;

import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * Request handler that serves waypoint photos from the zip file of a {@link ZipPhotoSource}.
 * Uris have the form zip:/waypointId/fileName.
 */
public class ZipRequestHandler extends RequestHandler {
    private ZipPhotoSource source;

    ZipRequestHandler(ZipPhotoSource source) {
        this.source = source;
    }

    static Uri buildUri(String waypointId, String fileName) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("zip");
        builder.appendPath(waypointId);
        builder.appendPath(fileName);
        return builder.build();
    }

    /**
     * Accepts every request; it is registered on the Picasso instance that ZipPhotoSource builds,
     * and that source only asks it to load zip uris from showPhoto.
     */
    @Override
    public boolean canHandleRequest(Request request) {
        return true;
    }

    @Override
    public Result load(Request request, int networkPolicy) {
        List<String> pathSegments = request.uri.getPathSegments();
        // Any uri that is not exactly waypointId/fileName yields null, as does an entry that
        // readEntry cannot read.
        if (pathSegments.size() != 2) {
            return null;
        }
        String folderId = pathSegments.get(0);
        String fileId = pathSegments.get(1);

        ByteArrayOutputStream bas = source.readEntry(folderId, fileId);
        if (bas == null) {
            return null;
        }

        byte[] bytes = bas.toByteArray();
        InputStream is = new ByteArrayInputStream(bytes);

        // The entry is already fully read into memory, hence the MEMORY origin.
        return new Result(is, Picasso.LoadedFrom.MEMORY);
    }
}
