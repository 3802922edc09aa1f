/*
 * Room access to the PurchasesInfo table. Beyond reading, inserting and updating rows, it can
 * select rows whose is_sent is 0, reset is_sent to 0 on every row, and delete rows whose
 * is_imported is 0.
 */
package com.telrerix.internals.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.telrerix.internals.model.PurchaseRecord;

import java.util.List;

@Dao
public interface PurchaseInfoDao {
    @Query("SELECT * FROM PurchasesInfo")
    List<PurchaseRecord> getAll();

    @Query("SELECT * FROM PurchasesInfo WHERE is_sent=0")
    List<PurchaseRecord> getUnsent();

    @Query("update PurchasesInfo SET is_sent=0")
    void markAllUnsent();

    @Insert
    long insert(PurchaseRecord info);

    @Update
    void update(PurchaseRecord purchaseRecord);

    @Query("SELECT count(id) FROM PurchasesInfo")
    int count();

    @Query("DELETE FROM PurchasesInfo WHERE is_imported=0")
    void deleteNotImported();
}
