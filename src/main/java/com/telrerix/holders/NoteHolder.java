/*
 * Holds a DownloadRecord from the one-argument constructor. The no-argument constructor leaves it
 * null, and getCoordinates then returns null.
 */
package com.telrerix.holders;

import com.telrerix.photos.DownloadRecord;

public class NoteHolder {
    private DownloadRecord coordinates;

    public NoteHolder() {
    }

    public DownloadRecord getCoordinates() {
        return coordinates;
    }

    public NoteHolder(DownloadRecord coordinates) {
        this.coordinates = coordinates;
    }
}
