/*
 * Stores purchase records locally and forwards unsent ones to the backend. savePurchases and
 * saveSkus hand a batch to the network executor, where it is compared with the stored rows, new
 * entries are inserted as imported, and then every unsent row is submitted and marked sent on
 * success. clearAll drops rows that were not imported and marks the rest unsent, so the next save
 * submits them again.
 */
package com.telrerix.purchase;

import androidx.annotation.WorkerThread;

import com.android.billingclient.api.Purchase;
import com.telrerix.logging.Log2;
import com.telrerix.internals.backend.CloudRouteService;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.database.dao.PurchaseInfoDao;
import com.telrerix.internals.model.PurchaseRecord;
import com.telrerix.internals.tools.AppExecutors;

import java.util.List;

/**
 * Manager which runs server queries in background threads, fetches/saves data locally
 */
class PurchaseRepository {

    private AppExecutors executor;
    /**
     * DAO from purchaseInfoDao; every read and write here goes through it.
     */
    private PurchaseInfoDao dao;

    PurchaseRepository(AppDatabase db, AppExecutors executor) {

        this.executor = executor;
        dao = db.purchaseInfoDao();

    }

    /**
     * @param productId Product id
     * @param orderId Purchase order id
     * @param token Token, unique id for each purchased product
     * @param items List of all persisted purchases
     */
    private PurchaseRecord findMatchingPurchase(String productId, String orderId, String token, List<PurchaseRecord> items) {

        // A record matches when product ids are equal and order id and token are each either both
        // null or equal; e.g. same product and token with order ids "A" and null do not match.
        // Stored records must have a non-null product id.
        for (PurchaseRecord item : items) {
            if (item.getProductId().equals(productId) && ((item.getOrderId() == null && orderId == null) || ((item.getOrderId() != null) && item.getOrderId().equals(orderId))) &&
                    (((item.getPurchaseToken() == null && token == null) || ((item.getPurchaseToken() != null) && item.getPurchaseToken().equals(token))))) {
                return item;
            }
        }

        return null;
    }

    private void savePurchasesAsync(List list) {
        insertNewPurchases(list);
    }

    private void saveSkusAsync(List list) {

        insertNewSkus(list);
    }

    /**
     * Find new inserted purchases (they are not saved yet) in local app list, insert them into database and send them
     * to server.
     */
    @WorkerThread
    private synchronized void insertNewSkus(List<PurchaseRecord> purchases) {

        // Newly inserted rows are added to items, so a duplicate later in the same batch matches
        // and is skipped.
        List<PurchaseRecord> items = dao.getAll();

        for (PurchaseRecord newItem : purchases) {

            PurchaseRecord matchingItem = findMatchingPurchase(newItem.getProductId(), newItem.getOrderId(),
                    newItem.getPurchaseToken(), items);

            if (matchingItem == null) {
                // Inserted rows are flagged imported, so clearAll keeps them.
                newItem.setImported(true);
                long id = dao.insert(newItem);

                // The generated row id is kept on the record, which is also the object later
                // marked sent.
                newItem.setLocalId(id);
                items.add(newItem);
            }
        }

        syncPendingRows();
    }

    /**
     * Find new inserted purchases (they are not saved yet) in local app list, insert them into database and send them
     * to server.
     */
    @WorkerThread
    private synchronized void insertNewPurchases(List<Purchase> purchases) {

        // Synchronized with insertNewSkus on this instance, so two batches cannot both miss a
        // match and insert the same purchase.
        List<PurchaseRecord> items = dao.getAll();

        for (Purchase newItem : purchases) {

            // Only the first sku of each store purchase is compared.
            PurchaseRecord matchingItem = findMatchingPurchase(newItem.getSkus().get(0), newItem.getOrderId(),
                                                       newItem.getPurchaseToken(), items);

            if (matchingItem == null) {
                PurchaseRecord aNewItem = new PurchaseRecord(newItem);
                aNewItem.setImported(true);

                long id = dao.insert(aNewItem);
                aNewItem.setLocalId(id);
                items.add(aNewItem);
            }
        }

        syncPendingRows();
    }

    /**
     * Synchronize pending (unsent) purchases with the server, marking them as sent if the server received them successfully
     */
    private void syncPendingRows() {

        // All unsent rows are submitted together; if submitReceipts returns false none are marked,
        // so they go out again on the next save.
        List<PurchaseRecord> unsentItems = dao.getUnsent();

        if (unsentItems.size() > 0)
            if (CloudRouteService.submitReceipts(unsentItems))
                for (PurchaseRecord s : unsentItems) {
                    s.setSent(true);
                    dao.update(s);
                }
    }

    /**
     * Check if user has any stored purchased, both succeessful and/or pending.
     * @return Returns true if the user has any type of purchases, false if he has none
     */
    public boolean hasPurchases() {
        // Counts every stored row regardless of sent or imported state.
        return dao.count() > 0;
    }

    /**
     * Save purchases locally and into the cloud, in background thread
     * @param purchases List of successful purchases
     */
    void savePurchases(List<Purchase> purchases) {

        // Runs on the network executor since syncPendingRows contacts the server.
        executor.networkIO().execute(() -> savePurchasesAsync(purchases));

    }

    /**
     * Save sku id of a purchase locally and into the cloud, in background thread
     * @param skuList List of unique sku ids (external ids) of purchased products
     */
    void saveSkus(List<PurchaseRecord> skuList) {

        executor.networkIO().execute(() -> saveSkusAsync(skuList));

    }

    void clearAll() {

        try {
            // Runs on the caller's thread; any failure is logged and not rethrown.
            dao.deleteNotImported();
            dao.markAllUnsent();
        }
        catch (Exception e) {
            Log2.error(e);
        }

    }
}
