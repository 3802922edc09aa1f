/*
 * Contract shared by the file and zip photo sources: count a waypoint's photos and load one of
 * them by index into an ImageView.
 */
package com.telrerix.photos;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.telrerix.internals.model.BaseWaypoint;

public interface PhotoSource {
    int getPhotoCount(BaseWaypoint waypoint);
    void showPhoto(BaseWaypoint waypoint, ImageView imageView, int index, Drawable placeholder);
}
