/*
 * Declares Room access to ZipFiles rows: insert, delete by entity, and look up a row by its
 * filePath.
 */
package com.telrerix.internals.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.telrerix.zip.ZipFile;

@Dao
public interface ZipFileDao {
	@Insert
	long insert(ZipFile zipFile);

	@Delete
	void delete(ZipFile zipFile);

	@Query("SELECT * FROM ZipFiles WHERE filePath=:zipFilePath")
	ZipFile get(String zipFilePath);
}
