/*
 * A Room row in the PurchasesInfo table that records one billing purchase, with imported and sent
 * flags that callers set to track how the record has been processed.
 */
package com.telrerix.internals.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.android.billingclient.api.Purchase;

@Entity(tableName = "PurchasesInfo")
public class PurchaseRecord {
    /**
     * Null until the row is inserted; the database assigns the id.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private Long localId;

    @ColumnInfo(name = "order_id")
    private String orderId;

    @ColumnInfo(name = "product_id")
    private String productId;

    @ColumnInfo(name = "purchase_time")
    private long purchaseTime;

    @ColumnInfo(name = "purchase_token")
    private String purchaseToken;

    @ColumnInfo(name = "is_imported")
    private boolean imported;

    /**
     * The default applies in the database, so rows written without this column read back as not
     * sent.
     */
    @ColumnInfo(name = "is_sent", defaultValue = "0")
    private boolean sent;

    /**
     * Both flags start false and localId stays null, the same as in the Purchase constructor.
     */
    public PurchaseRecord(String orderId, String productId, String purchaseToken, long purchaseTime) {
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    public Long getLocalId() {
        return localId;
    }

    public boolean isImported() {
        return imported;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isSent() {
        return sent;
    }

    public void setLocalId(Long id) {
        this.localId = id;
    }

    public void setImported(boolean imported) {
        this.imported = imported;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public PurchaseRecord(Purchase purchase) {
        this.orderId = purchase.getOrderId();
        // Only the first product id of the purchase is recorded.
        this.productId = purchase.getSkus().get(0);
        this.purchaseToken = purchase.getPurchaseToken();
        this.purchaseTime = purchase.getPurchaseTime();
    }
}
