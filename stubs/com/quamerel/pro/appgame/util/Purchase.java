package com.quamerel.pro.appgame.util;

/**
 * Billing stand-in: one purchase of a SKU.
 */
public class Purchase {

    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
