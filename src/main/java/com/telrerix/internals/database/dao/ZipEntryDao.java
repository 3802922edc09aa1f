/*
 * Room queries over ZipEntries rows, grouped by zipFileId: insert, delete per archive, path
 * listing, and lookup by exact or prefix path.
 */
package com.telrerix.internals.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.telrerix.zip.ZipEntry;

import java.util.List;

@Dao
public interface ZipEntryDao {

    @Insert
    long insert(ZipEntry entry);

    @Query("DELETE FROM ZipEntries WHERE zipFileId=:zipFileId")
    void deleteByZipFileId(long zipFileId);

    /**
     * Because % is appended to entryName, any % or _ inside it also acts as a wildcard; a single
     * ZipEntry is returned even if several rows match.
     */
    @Query("SELECT * FROM ZipEntries WHERE zipFileId=:zipFileId AND entryFilePath LIKE :entryName || '%'")
    ZipEntry findByZipFileAndPathPrefix(long zipFileId, String entryName);

    @Query("SELECT entryFilePath FROM ZipEntries WHERE zipFileId=:zipFileId")
    List<String> getPaths(long zipFileId);

    @Query("SELECT id FROM ZipEntries WHERE zipFileId=:zipFileId LIMIT 1")
    Long findIdByZipFileId(long zipFileId);

    @Query("SELECT * FROM ZipEntries WHERE zipFileId=:zipFileId AND entryFilePath=:entryName")
    ZipEntry findByZipFileAndPath(long zipFileId, String entryName);

}
