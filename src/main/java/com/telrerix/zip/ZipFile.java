/*
 * Room entity for the ZipFiles table, one row per archive path with its entry count and size,
 * which lets a saved row be compared with a freshly opened archive. The File handle is not
 * persisted and has to be set again on records loaded from the database.
 */
package com.telrerix.zip;

import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.File;

/**
 * This class is used to store zip file information in the Room database.
 *
 * Zip files are tracked so they can be scanned once and only refreshed
 * from disk as needed.
 */
@Entity(tableName="ZipFiles")
public class ZipFile {
    @Ignore
    File file;

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name="id")
    private Long id;

    @ColumnInfo(name="filePath")
    private String filePath;

    @ColumnInfo(name="numEntries")
    private int numEntries;

    @ColumnInfo(name="size")
    private long size;

    public ZipFile() {}

    public String getFilePath() {
        return filePath;
    }

    public Long getId() {
        return id;
    }

    public int getNumEntries() {
        return numEntries;
    }

    public long getSize() {
        return size;
    }

    public File getFile() {
        return file;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof ZipFile) {
            ZipFile zf = (ZipFile) obj;
            // Id and file are ignored, so a loaded row equals a fresh reader record when path,
            // size and entry count all match; an object that is not a ZipFile falls back to
            // identity.
            return filePath.equals(zf.filePath) && size == zf.size && numEntries == zf.numEntries;
        } else {
            return super.equals(obj);
        }
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNumEntries(int numEntries) {
        this.numEntries = numEntries;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Used by the reader; filePath comes from the File and id stays null until an insert assigns
     * it.
     */
    ZipFile(File file, int numZipEntries) {
        this.file = file;
        this.numEntries = numZipEntries;
        this.filePath = file.getPath();
    }
}
