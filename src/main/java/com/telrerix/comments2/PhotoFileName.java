/*
 * Converts between photo file names of the form number-variant[-deleted].jpg and their parts: the
 * string constructor parses a name, the other constructors build one through rebuildFileName, and
 * the static suffixes match the endings that method writes.
 */
package com.telrerix.comments2;

import android.annotation.SuppressLint;

public class PhotoFileName {

    private int number;
    private String variant;
    private boolean deleted;
    private String fileName;

    /**
     * Example: "007-photo-deleted.jpg" gives number 7, no variant and deleted true; a non-numeric
     * first segment makes parseInt throw.
     */
    PhotoFileName(String fileName) {
        this.fileName = fileName;
        String[] segments = fileName.replace(".jpg","").split("-");
        this.number = Integer.parseInt(segments[0]);
        if (segments.length > 1 && !"photo".equals(segments[1])) {
            this.variant = segments[1];
        }
        if (segments.length > 2) {
            this.deleted = segments[2].equals("deleted");
        }
    }

    PhotoFileName(PreviewItem photo) {
        this.variant = photo.getPath();
        this.number = photo.getCount();
        this.deleted = photo.isSelected();
        this.rebuildFileName();
    }

    PhotoFileName(int count, String variant) {
        this.number = count;
        this.variant = variant;
        this.rebuildFileName();
    }

    /**
     * variant is never given a value here, so 12 yields "012-photo.jpg".
     */
    PhotoFileName(int count) {
        this.number = count;
        this.variant = variant;
        this.rebuildFileName();
    }

    @SuppressLint("DefaultLocale")
    private void rebuildFileName() {
        // %03d pads to at least three digits: 7 becomes "007", while 1234 stays "1234".
        this.fileName = String.format("%03d", this.number) + "-";

        if (this.variant == null) {

            this.fileName += "photo";
        } else {
            this.fileName += this.variant;
        }
        if (this.deleted) {
            this.fileName += "-deleted";
        }
        this.fileName += ".jpg";
    }

    public int getNumber() {
        return number;
    }

    public String getFileName() {
        return fileName;
    }

    public String getVariant() {
        return variant;
    }

    public boolean isDeleted() { return deleted; }

    public static String getDeletedSuffix() {
        return "-deleted.jpg";
    }

    public static String getPhotoSuffix() {
        return "-photo.jpg";
    }

}
