package com.telrerix.zip;

import androidx.annotation.WorkerThread;

import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.database.dao.ZipEntryDao;
import com.telrerix.internals.database.dao.ZipFileDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps open archives in memory and mirrors each archive's entries in the database, so a central
 * directory is scanned again only when the file no longer matches its record.
 */
public class ArchiveOpener {
    private AppDatabase database;
    private ZipFileDao zipFileDao;
    private ZipEntryDao zipDao;
    /**
     * Guarded by this, and every access is synchronized.
     */
    private List<ZipArchive> archives = new ArrayList<ZipArchive>(1);

    public ArchiveOpener() {
        database = AppComponentHolder.getComponent().getAppDatabase();
        zipFileDao = database.pendingDao();
        zipDao = database.syncDao();
    }

    private synchronized ZipArchive findOpenArchive(String path) {
        for (ZipArchive archive: archives) {
            if (archive.getZipFileRecord().getFilePath().equals(path))
                return archive;
        }

        return null;
    }

	/**
	 * Save the entry information for this ZipFileReader.
	 */
	private void saveEntries(ZipFileReader zipFileReader) {
        zipFileReader.scanCentralDirectory(zipDao);
	}

    /**
     * Register the ZipFileReader's ZipFile with the database
     * and save its entries.
     *
     * @param zipFileReader ZipFileReader that was already opened
     */
    private void registerAndScan(ZipFileReader zipFileReader) {
	    // The generated row id must be on the record before scanning, because each entry copies
	    // it.
	    long id = zipFileDao.insert(zipFileReader.getZipFileRecord());
	    zipFileReader.getZipFileRecord().setId(id);

	    zipFileReader.scanCentralDirectory(zipDao);
    }

    /**
     * Delete the DB record and its entries. This is
     * normally called inside a transaction.
     */
    private void replaceZipFile(ZipFile zipFile) {
        // Both deletions run in one transaction when called through replaceZipFileInTransaction.
        zipFileDao.delete(zipFile);
        zipDao.deleteByZipFileId(zipFile.getId());
    }

    /**
     * Delete the DB record and its entries in a transaction
     * @param zipFile ZipFile that should be removed
     */
    private synchronized void replaceZipFileInTransaction(ZipFile zipFile) {
        database.runInTransaction(() -> {
            replaceZipFile(zipFile);
        });
    }

    /**
     * Get a ZipArchive for the specified file
     *
     * @param path the unique OS identifier for the file to open
     * @return a ZipArchive representing this file
     */
	public synchronized ZipArchive getArchive(String path) {
        // see if the archive is already open
        ZipArchive archive = findOpenArchive(path);
        if (archive != null)
            return archive;
        
        // it's not open, so create the ZipFileReader and see if the archive is valid
        ZipFileReader zipFileReader = new ZipFileReader(path);
        ZipFile validZipFile = null;
        if (zipFileReader.openArchive())
            validZipFile = zipFileReader.getZipFileRecord();
        
        // get the record for this path (if any)
        ZipFile savedZipFile = zipFileDao.get(path);
        
        // The file is no longer a valid archive, so the stale record and its entries are dropped.
        if (validZipFile == null && savedZipFile != null) {
            // delete invalid saved record
            replaceZipFileInTransaction(savedZipFile);

        } else if (validZipFile != null) {
            // check for new archive
            if (!validZipFile.equals(savedZipFile) || zipDao.findIdByZipFileId(savedZipFile.getId()) == null) {
                // new file or existing file without valid entries, so close, insert and create a new archive
                closeArchive(path);
                long id = zipFileDao.insert(validZipFile);
                validZipFile.setId(id);
                archive = new ZipArchive(validZipFile, zipDao);
                synchronized (this) {
                    // The archive is listed before its entries are saved. Lookups made before the
                    // transaction commits may find no entry.
                    archives.add(archive);
                }

                database.runInTransaction(() -> {
                    saveEntries(zipFileReader);
                });

                return archive;
            } else {
                // create an archive for this file; its entries are saved already, so the reader is
                // not needed
                zipFileReader.closeFile();
                savedZipFile.setFile(validZipFile.getFile());    // validZipFile contains the File records
                archive = new ZipArchive(savedZipFile, zipDao);
                synchronized (this) {
                    archives.add(archive);
                }

                return archive;
            }
        }
        // Null when the file is not a valid archive.
        return null;
	}

    /**
     * Performs file IO and database writes.
     */
    @WorkerThread
    public void refreshArchive(String path) {
        // Drops the in-memory archive and its rows, then rescans. The archive is not re-added, so
        // the next getArchive builds a new ZipArchive.
        closeArchive(path);

        ZipFileReader zipFileReader = new ZipFileReader(path);
        if (zipFileReader.openArchive()) {
            database.runInTransaction(() -> {
                registerAndScan(zipFileReader);
            });
        }
    }

    /**
     * Close the specified archive. This removes its records from the database.
     *
     * @param path the unique OS identifier for the file to close
     */
    public synchronized void closeArchive(String path) {
        ZipFile zipFile = null;
        ZipArchive archive = findOpenArchive(path);
        if (archive != null) {
            zipFile = archive.getZipFileRecord();
            archives.remove(archive);
        }

        // get the record for this file
        if (zipFile == null)
            zipFile = zipFileDao.get(path);

        if (zipFile != null)
            replaceZipFileInTransaction(zipFile);
    }
}
