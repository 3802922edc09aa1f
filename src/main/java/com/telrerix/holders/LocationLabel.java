/*
 * Pairs a DownloadRecord with a string resource id for its title, and both are fixed at
 * construction.
 */
package com.telrerix.holders;

import androidx.annotation.StringRes;

import com.telrerix.photos.DownloadRecord;

public class LocationLabel{
    private DownloadRecord coordinates;
    @StringRes
    private int titleRes;

    public LocationLabel(DownloadRecord coordinates, int titleRes) {
        this.coordinates = coordinates;
        this.titleRes = titleRes;
    }

    public DownloadRecord getCoordinates() {
        return coordinates;
    }

    public int getTitleRes() {
        return titleRes;
    }

    // True when no title resource is set
    public boolean hasNoTitle(){
        // Zero is never a valid Android resource id, so a zero titleRes marks the untitled case.
        return 0 == titleRes;
    }
}
