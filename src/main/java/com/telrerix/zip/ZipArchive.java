package com.telrerix.zip;

import com.telrerix.internals.database.dao.ZipEntryDao;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;

/**
 * All of the code needed to handle a zip archive in one place
 */
public class ZipArchive {
    private ZipFile zipFileRecord;
	/**
	 * Opened lazily on the first compressed read and kept open for later reads.
	 */
	private java.util.zip.ZipFile zipFile;
    private ZipEntryDao zipDao;
	private HashMap<String, ZipEntry> entryCache = new HashMap<>();
    private ByteBuffer intBuffer = ByteBuffer.allocate(4);

    ZipArchive(ZipFile zipFileRecord, ZipEntryDao zipDao) {
        this.zipFileRecord = zipFileRecord;
        this.zipDao = zipDao;
    }

    private InputStream openEntryStreamFor(ZipEntry entry) throws IOException {
        InputStream is = null;
        // Stored entries are read straight from the file through a descriptor, bypassing
        // java.util.zip.
        if (entry.isStored()) {
            is = entry.createAssetFileDescriptor(zipFileRecord.getFile()).createInputStream();
        } else {
            if (zipFile == null) {
                zipFile = new java.util.zip.ZipFile(zipFileRecord.getFile(), java.util.zip.ZipFile.OPEN_READ);
            }

            // The entry is looked up again by path in java.util.zip's own directory. If it is
            // absent there, the method returns null.
            java.util.zip.ZipEntry ze = zipFile.getEntry(entry.getEntryFilePath());
            if (ze != null) {
                is = zipFile.getInputStream(ze);
            }
        }

        return is;
    }

	/**
	 * Returns the list of entry file paths
	 */
	public List<String> listEntryPaths() {
        return zipDao.getPaths(zipFileRecord.getId());
	}

	/**
	 * Open an InputStream for the specified file path
	 *
	 * @param filePath The file in the zip to read
	 * @return InputStream for the entry
	 */
	public InputStream openEntryStream(String filePath) throws IOException {
        // A cache hit skips the database query, and a miss falls back to the DAO.
        ZipEntry entry = entryCache.get(filePath);
        if (entry == null)
            entry = zipDao.findByZipFileAndPath(zipFileRecord.getId(), filePath);

		// Null when no entry is recorded for this archive and path.
		return entry == null ? null : openEntryStreamFor(entry);
	}

	/**
	 * Find an entry matching the specified file path
	 *
	 * @param filePathSuffix The path to search for
	 * @return InputStream for the entry
	 */
	public InputStream findAndOpenEntryStream(String filePathSuffix) throws IOException {
		ZipEntry entry = entryCache.get(filePathSuffix);
        if (entry == null)
            entry = zipDao.findByZipFileAndPathPrefix(zipFileRecord.getId(), filePathSuffix);

        return entry == null ? null : openEntryStreamFor(entry);

    }

    ZipFile getZipFileRecord() {
        return zipFileRecord;
    }
}
