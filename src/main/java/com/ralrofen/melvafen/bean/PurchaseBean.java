/*
 * Serializable purchase record of an order id, a product id and a purchase time, with plain
 * accessors.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class PurchaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orderId;
    private String productId;
    /**
     * A primitive long, so an unset bean reports 0; no unit or range is checked here.
     */
    private long purchaseTime;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }
}
