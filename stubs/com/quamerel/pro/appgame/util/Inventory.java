package com.quamerel.pro.appgame.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Billing stand-in: the purchases owned, by SKU. Nothing is ever bought here, so it is empty.
 */
public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
