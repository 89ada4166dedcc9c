package com.google.billing;

import java.util.UUID;

/**
 * Stand-in for a purchase the store reports: item key, package, token, order id and time.
 */
public class Purchase {

	private final String mSku;
	private final String mPackageName;
	private final String mToken = UUID.randomUUID().toString();
	private final String mOrderId = "stub." + UUID.randomUUID();
	private final long mPurchaseTime = System.currentTimeMillis();

	public Purchase(String sku, String packageName) {
		mSku = sku;
		mPackageName = packageName;
	}

	public String getSku() {
		return mSku;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public String getToken() {
		return mToken;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public long getPurchaseTime() {
		return mPurchaseTime;
	}
}
