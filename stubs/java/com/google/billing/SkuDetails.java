package com.google.billing;

/**
 * Stand-in for an item's store details. The store stand-in knows no prices, so none is made.
 */
public class SkuDetails {

	private String mPrice;
	private long mPriceAmountMicros;
	private String mPriceCurrencyCode;

	public String getPrice() {
		return mPrice;
	}

	public long getPriceAmountMicros() {
		return mPriceAmountMicros;
	}

	public String getPriceCurrencyCode() {
		return mPriceCurrencyCode;
	}
}
