package com.google.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the store's inventory: the purchases and item details it reported, by item key.
 * The store stand-in reports no item details, so getSkuDetails answers null.
 */
public class Inventory {

	private final Map<String, SkuDetails> mSkuMap = new HashMap<>();
	private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	void addPurchase(Purchase purchase) {
		mPurchaseMap.put(purchase.getSku(), purchase);
	}
}
