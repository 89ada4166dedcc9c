package com.google.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app store's billing helper, with only the members PurchaseManager calls.
 * Setup succeeds; the store knows no prices and no purchases, and a purchase flow answers with a
 * failure: the user never pays here. Answers arrive on the main thread, as the store's do.
 */
public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	/**
	 * Items the store reports as bought. Nothing in the app fills it; only test code does, to
	 * play a user who has paid.
	 */
	public static final List<String> ownedSkus = new ArrayList<>();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	private final Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public IabHelper(Context context, String base64PublicKey) {
		mContext = context;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus) {
		Inventory inventory = new Inventory();
		for (String sku : ownedSkus) {
			inventory.addPurchase(new Purchase(sku, mContext.getPackageName()));
		}
		return inventory;
	}

	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
									final QueryInventoryFinishedListener listener) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
						queryInventory(querySkuDetails, moreSkus, null));
			}
		});
	}

	public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
								   final OnIabPurchaseFinishedListener listener) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (ownedSkus.contains(sku)) {
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
							new Purchase(sku, mContext.getPackageName()));
				} else {
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
							"Billing is not available here"), null);
				}
			}
		});
	}

	/** No purchase activity is ever started, so no result is this helper's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
