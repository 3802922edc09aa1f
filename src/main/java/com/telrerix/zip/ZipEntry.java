/*
 * Room entity for one row of the ZipEntries table, describing a single central directory entry of
 * an archive and carrying the id of its archive's record in zipFileId. ZipFileReader fills in the
 * name, method, lengths and offsets while scanning, and ZipArchive uses isStored and
 * createAssetFileDescriptor to read uncompressed entries directly from the containing file.
 */
package com.telrerix.zip;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.telrerix.logging.Log2;

import java.io.File;
import java.io.FileNotFoundException;

@Entity(tableName="ZipEntries")
public class ZipEntry {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name="id")
    private Long id;

    @ColumnInfo(name="zipFileId")
    private long zipFileId;

    @ColumnInfo(name="entryFilePath", index = true)
    private String entryFilePath;

    /**
     * Stays -1 until the reader finds where the data starts from the local header; a header that
     * fails its signature check leaves it at -1.
     */
    @ColumnInfo(name="offset")
    private long offset = -1;

    @ColumnInfo(name="method")
    private int method;

    @ColumnInfo(name="compressedLength")
    private long compressedLength;

    @ColumnInfo(name="uncompressedLength")
    private long uncompressedLength;

	@ColumnInfo(name="localHdrOffset")
	private long localHdrOffset;

    public ZipEntry(long zipFileId, String entryFilePath) {
        this.zipFileId = zipFileId;
        this.entryFilePath = entryFilePath;
    }

    /**
     * Create an AssetFileDescriptor over this Zip entry
     * @param containingFile the zip file containing this entry
     */
    public AssetFileDescriptor createAssetFileDescriptor(File containingFile) {
        // Method 0 means stored without compression, so the entry's bytes lie in the file as they
        // are; any other method returns null because the data would need inflating.
        if (method != 0)
            return null;

        try {
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(containingFile, ParcelFileDescriptor.MODE_READ_ONLY);
            // The descriptor is a window of uncompressedLength bytes starting at the data offset,
            // e.g. offset 130 and length 500 covers file bytes 130 through 629.
            return new AssetFileDescriptor(pfd, getOffset(), uncompressedLength);
        } catch (FileNotFoundException e) {
            Log2.debugTrace(e);
            return null;
        }
    }

	public long getCompressedLength() {
		return compressedLength;
	}

	public String getEntryFilePath() {
        return entryFilePath;
    }

    public Long getId() {
        return id;
    }

	public long getLocalHdrOffset() {
		return localHdrOffset;
	}

	public int getMethod() {
		return method;
	}

    public long getOffset() {
        return offset;
    }

    public long getUncompressedLength() {
        return uncompressedLength;
    }

    public long getZipFileId() {
        return zipFileId;
    }

    public boolean isStored() {
        return method == 0;
    }

    public void setCompressedLength(long compressedLength) {
        this.compressedLength = compressedLength;
    }

    public void setId(Long id) {
        this.id = id;
    }

	public void setLocalHdrOffset(long localHdrOffset) {
		this.localHdrOffset = localHdrOffset;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public void setUncompressedLength(long uncompressedLength) {
		this.uncompressedLength = uncompressedLength;
	}

}
