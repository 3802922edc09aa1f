/*
 * Wraps one DownloadRecord given at construction. getCoordinates returns that same reference, and
 * nothing can replace it.
 */
package com.telrerix.holders;

import com.telrerix.photos.DownloadRecord;

public class PointHolder {
    private DownloadRecord coordinates;

    public PointHolder(DownloadRecord coordinates) {
        this.coordinates = coordinates;
    }

    public DownloadRecord getCoordinates() {
        return coordinates;
    }
}
