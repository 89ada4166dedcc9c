/*
 * Wraps Google Play in-app billing through IabHelper. It builds a table of item keys with image
 * paths and store prices, launches purchases, and reports owned items to a receipt server.
 * IabStart creates the helper and, once setup succeeds, fills the item map and key list
 * synchronously, then queries owned purchases asynchronously. Each inventory result and each
 * finished purchase becomes receipt JSON posted through the shared HttpManager. Its reply arrives
 * in onHttpManagerReult, which updates per-item state in SharePreferences. mitemlist and
 * mPurchaselist are shared by all these callbacks, so a query made before setIabItemMap sees an
 * empty key list.
 */
package PurchaseView;

import Setting.PurchaseSetting;

import Utill.HttpManager;
import Utill.SharePreferences;
import Utill.Utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import taltemex.cont.tayo_play.R;

import com.google.billing.IabHelper;
import com.google.billing.IabResult;
import com.google.billing.Inventory;
import com.google.billing.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseManager extends PurchaseSetting implements IabHelper.OnIabPurchaseFinishedListener, HttpManager.HttpManagerListener{

	/**
	 * Request code passed to launchPurchaseFlow; handleIabResult hands incoming results to
	 * IabHelper, which picks out the billing result by this code.
	 */
	public static final int RC_REQUEST = 10001;	
	
	private Context mContext;
	private ArrayList<Purchase> mPurchaselist;
	private ArrayList<String> mitemlist;
	/**
	 * Maps each store SKU to its display paths and price; filled by setIabItemMap and read
	 * directly by the getters, so they depend on setup having finished.
	 */
	private HashMap<String, IabItemInfo> mIabItemMap;
	private PurchaseSetting mPurchaseSetting;
	
	private IabHelper mIabHelper;
	private PurchaseListener mPurchaseListener;
	/**
	 * Key handed to Utility.decodeString when isPurchased reads stored values.
	 */
	private String mAesKey;
	
	
	/**
	 * Per-SKU record: paths come from itemImages strings, price fields from the store query, and
	 * origPackageId links a package SKU to the SKU used as its discount reference.
	 */
	public class IabItemInfo {
		public String price = null;
		public double priceValue = 0.0;
		public String imagePath = null;
		public String btnPath = null;
		public String bgPath = null;
		public String origPackageId = null;
		public String priceCurrencyCode = null;
	}

	public PurchaseManager(Context context, String AesKey) {
		this.mAesKey		 		 = AesKey;
		this.mContext 				 = context;
		this.mPurchaseSetting 		 = new PurchaseSetting();
		this.mitemlist       		 = new ArrayList<>();
		this.mPurchaselist           = new ArrayList<>();

	}

	/**
	 * 아이템 리스트를 초기화 하며, 앱스토어에서 구매한 내역을 체크하여 서버로 전송합니다.
	 */
	public void IabStart() {
		mIabHelper = new IabHelper(this.mContext, Public_Key);
		mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if(result.isSuccess() == false) {
					// On failed setup the key is cleared and neither the item map nor the purchase
					// query runs.
					Public_Key = null;
					return;
				}
				if(mIabHelper == null) {
					Public_Key = null;
					return;
				}
				setIabItemMap();
				PlayStoreBillngReceipt(onStartInventoryListner);
			}
		});
		
	}

	/**
	 * 아이템 리스트를 초기화 하며, 앱스토어에서 구매한 내역을 체크하여 서버로 전송합니다.
	 * @param _purchaseListener 결과 리스너
	 */
	public void IabStart(PurchaseListener _purchaseListener) {
		this.mPurchaseListener = _purchaseListener;
		mIabHelper = new IabHelper(this.mContext, Public_Key);
		mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if(result.isSuccess() == false) {
					Public_Key = null;
					return;
				}
				if(mIabHelper == null) {
					Public_Key = null;
					return;
				}
				setIabItemMap();
				// The listener hears onPurchaseComplete here, once the map and prices are loaded,
				// and may hear it again after the asynchronous receipt check.
				mPurchaseListener.onPurchaseComplete();
				PlayStoreBillngReceipt(onStartInventoryListner);
			}
		});
		
	}

	/**
	 * 설정한 아이템 리스트를 HashMap에 등록하고, 가격 정보와 구매 내역을 조회합니다.
	 */
	
	private boolean setIabItemMap() {
		try { 
			// The map is built only on the first call; later calls reuse it, re-append its keys
			// and re-query prices. The lists are cleared only on that first build.
			if(mIabItemMap == null) {
				mIabItemMap = new HashMap<String, IabItemInfo>();
				mitemlist.clear();
				mPurchaselist.clear();
				
				for(String item : itemImages) {
					// Entries have the form key:button:image:background, e.g.
					// "gem:b.png:i.png:null" gives btnPath b.png and imagePath i.png and leaves
					// bgPath null; entries without exactly four parts are skipped.
					String[] str = item.split(":"); 
					if(str.length  == 4) {
						IabItemInfo info = new IabItemInfo();	
						String key 	  = str[0];
						info.btnPath  = str[1];
						info.imagePath = str[2];
						if(!str[3].equals("null")) {
							info.bgPath 	= str[3];
						} 
						mIabItemMap.put(key, info); 
					}
				}
				
				// Entries have the form packageKey:originalKey; a package key absent from the map
				// is ignored. The original key gets a fresh empty entry, replacing any existing
				// one, so its price is queried as well.
				for(String item : packageItems) {
					String[] str = item.split(":");
					IabItemInfo info = mIabItemMap.get(str[0]);
					if(info != null) {
						info.origPackageId = str[1]; 
						IabItemInfo info2 = new IabItemInfo();
						mIabItemMap.put(info.origPackageId, info2); 
					}
				}
			}
			
			// an empty map throws here and skips the inventory query
			Iterator<String> iterator = mIabItemMap.keySet().iterator();
			do {
				mitemlist.add(iterator.next());
			} while(iterator.hasNext());
			
			// Synchronous store query for prices and owned purchases, run inside the setup
			// callback.
			Inventory inventory = mIabHelper.queryInventory(true, mitemlist, null);   
			
			for(String key : mitemlist) { 
				mIabItemMap.get(key).price = inventory.getSkuDetails(key).getPrice();
				// Price in micros, e.g. 1.99 becomes 1990000.0; getDiscountByIabKey compares these
				// values.
				mIabItemMap.get(key).priceValue = inventory.getSkuDetails(key).getPriceAmountMicros();
				mIabItemMap.get(key).priceCurrencyCode = inventory.getSkuDetails(key).getPriceCurrencyCode();
				 
				Purchase purchase = inventory.getPurchase(key);
				if(purchase==null)continue;
				else mPurchaselist.add(purchase);
					
			}
		
			
		} catch (Exception e) { 
			// Any failure, such as a key with no SKU details, ends the loop early; the method
			// still returns true.
			e.printStackTrace();
		} catch (Throwable t) { 
		}
		
		return true;
	}
	
	/**
	 * 키에 해당하는 아이템 정보를 반환합니다.
	 * @param key 아이템 키
	 * @return 아이템 정보, 없으면 null
	 */
	public PurchaseManager.IabItemInfo getIabItem(String key) {
		IabItemInfo info = null;
		try { 
			if(mIabItemMap != null) {
				info = mIabItemMap.get(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
			info = null;
		}
		
		return info;
	}
	
	/**
	 * 저장된 구매 내역에서 아이템 중 하나라도 구매되었는지 확인합니다.
	 * @param keylist 아이템 키 리스트
	 * @return 구매된 아이템이 있으면 true
	 */
	public boolean isPurchased(ArrayList keylist) {
		boolean isPurchased = false;
		String key;
		for(int i = 0; i < keylist.size(); i++) {
			 key = (String)keylist.get(i);
			 SharedPreferences pref = mContext.getSharedPreferences("IAB", Context.MODE_PRIVATE);
			 // A missing key defaults to the key itself, which is then decoded; the item counts as
			 // purchased when the key matches the decoded text as a regular expression.
			 String value = pref.getString(key, key);		
			 String decode_value = Utility.decodeString(value,mAesKey);
			 
			 if(decode_value == null)continue;
			 
			 if (key.matches(decode_value)) {
					 isPurchased = true;
					break;
				} else continue;
		} 
		
		return isPurchased;
	}

	/**
	 * 앱스토어에 구매 요청을 합니다.
	 * @param itemKey 상품 아이템 키
	 * @return 구매 요청을 시작했으면 true
	 */
	public boolean PurchaseItem(String itemKey) {
		boolean result = false;
		try {
			// mContext must be an Activity, otherwise the cast throws and false is returned. The
			// outcome arrives later in onIabPurchaseFinished once handleIabResult is fed the
			// activity result.
			mIabHelper.launchPurchaseFlow((Activity)mContext, itemKey, RC_REQUEST,this);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} 
		return result;
	}
	
	
	// Listener that's called when we finish querying the items and subscriptions we own
	private IabHelper.QueryInventoryFinishedListener onStartInventoryListner = new IabHelper.QueryInventoryFinishedListener() {
		// Startup sync: each owned SKU is stored as true and each missing one as false, then the
		// receipts are posted in the background. When nothing is owned, the listener gets
		// onPurchaseError.
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			if (result.isFailure()) {
				return;
			}
			try {  
				 mPurchaselist.clear();
				 JSONArray  jsonArray = new JSONArray();
				 
				 for(String purchase_item : mitemlist) { 
						 Purchase purchase = inv.getPurchase(purchase_item);
						 if(purchase==null) {
							 SharePreferences.setIabItemState(purchase_item, false);
							 continue;
						 }
						 else { 
							 mPurchaselist.add(purchase);
							 JSONObject job;
								 job = makeReceiptJson(purchase);
								 jsonArray.put(job);
								 SharePreferences.setIabItemState(purchase_item, true);
								 continue;
						 }
				 }
			     if(jsonArray.length()>0){
			    	 verifyReceipt(jsonArray, false);
			     }
			     else if(mPurchaseListener!=null){
			    	 mPurchaseListener.onPurchaseError();
			     }
				
			} catch (Exception e) { 
				e.printStackTrace(); 
			}
		}
	};
	
	 
	// Listener that's called when we finish querying the items and subscriptions we own
	private IabHelper.QueryInventoryFinishedListener onReStoreInventoryListner = new IabHelper.QueryInventoryFinishedListener() {
		// Restore variant: the per-SKU state updates are the same, but receipts post in the
		// foreground. With nothing owned it shows a no-history toast, and it also reports
		// onPurchaseError when an exception is caught.
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			if (result.isFailure()) {
				return;
			}
			try {  
				 mPurchaselist.clear();
				 JSONArray  jsonArray = new JSONArray();
				 
				 for(String item : mitemlist) { 
					 Purchase purchase = inv.getPurchase(item);
					 if(purchase==null) {
						 SharePreferences.setIabItemState(item, false);
					 }
					 else {  
						 mPurchaselist.add(purchase);
						 JSONObject job = makeReceiptJson(purchase);
						 jsonArray.put(job);
						 SharePreferences.setIabItemState(item, true);
						 continue;
					 }
				 }
			     if(jsonArray.length()>0){
			    	 verifyReceipt(jsonArray, true);
			     }
			     else{
			    	 Utility.showToast(mContext.getString(R.string.no_purchase_history));
			    	 if(mPurchaseListener!=null){
			    		 mPurchaseListener.onPurchaseError();
			    	 }
			     }
			
			} catch (Exception e) { 
				e.printStackTrace();
				if(mPurchaseListener!=null){
		    		 mPurchaseListener.onPurchaseError();
		    	 }
			} 
		}
	};

	/**
	 * Google Play에서 구매된 상품을 동기화 합니다.
	 * @param listener Query Inventory Listener
	 */
	public void PlayStoreBillngReceipt(IabHelper.QueryInventoryFinishedListener listener) {
		try {
			// Asynchronous; queries only the SKUs already in mitemlist. Calling this before
			// IabStart has created the helper throws here, and the exception is only logged.
			mIabHelper.queryInventoryAsync(true, mitemlist, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 설치 체크
	 * @param packageName
	 * @return
	 */
	private boolean appIsInstalled(String packageName) {
		boolean isInstalled = false;
		try {
			PackageManager manager = mContext.getPackageManager();
			// getApplicationIcon throws NameNotFoundException for a package that is not installed,
			// which maps to false.
			Drawable icon = manager.getApplicationIcon(packageName);
			if (icon != null) {
				isInstalled = true;
			} else {
				isInstalled = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			isInstalled = false;
		}
		return isInstalled;
	}
	
	/**
	 * 구글 Play에서 구매한 아이템의 정보를 Json 타입으로 반환합니다.
	 * @param purchase Purchase 정보
	 * @return Json Obejct, 실패하면 null
	 */
	private JSONObject makeReceiptJson(Purchase purchase) {
		JSONObject job=null;  
		try {
			String debug = "0";
			if(Utility.debuggable)debug ="1";
			
			job = new JSONObject();
			job.put("product_id",         purchase.getSku());
			job.put("package_name",    purchase.getPackageName());
			job.put("purchase_token",          purchase.getToken());
			job.put("transaction_id",         purchase.getOrderId());
			// The app's own version name; a failed lookup makes the whole receipt null.
			job.put("ver",            mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
			job.put("bid",            purchase.getPackageName());
			job.put("purchase_date",      purchase.getPurchaseTime());
			// Sent as the string "1" when Utility.debuggable is set, else "0".
			job.put("debug",              debug);
			
		} catch (JSONException e) {  
			Utility.logPrint(e.getMessage());
			job = null;
		} catch (PackageManager.NameNotFoundException e) { 
			Utility.logPrint(e.getMessage());
			job = null;
		}
		
		return job;
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase info) {
		if (result.isFailure()) {
            // 7: item already owned
            if (result.getResponse() == 7) { 
            	// Owned items are synced through the restore listener, which posts receipts in the
            	// foreground.
            	PlayStoreBillngReceipt(onReStoreInventoryListner);
            }
            return;
        }
		 
        try { 
        	if(info!=null){
				// Kept so that a null server reply in onHttpManagerReult can mark it owned.
				mPurchaselist.add(info);
				JSONObject job = makeReceiptJson(info);
				JSONArray jsonArray = new JSONArray();
				jsonArray.put(job);
				verifyReceipt(jsonArray, true);
        	}
		}  
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Play Store Item Purchase Item Restore
	 */
	public void Restore() {
		PlayStoreBillngReceipt(onReStoreInventoryListner);
	}
	
	/**
	 * BillingHelper 결과 핸들러 (결과 핸들러를 설정해야합니다)
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @return
	 */
	public boolean handleIabResult(int requestCode, int resultCode, Intent data) {
		return mIabHelper.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 아이템을 구매하고 영수증을 확인을 서버에 요청합니다.
	 * @param receiptArray 영수증 리스트
	 * @param isForeground 포그라운드 요청 여부
	 */

	private void verifyReceipt(JSONArray receiptArray, boolean isForeground) {
		String url = "https://api.receipt-server.example/brand/receipt/restore/2";
		try { 
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("restoredata",receiptArray);
			
			StringBuilder receiptData  = new StringBuilder();
			// Form-style body, e.g. restore={"restoredata":[{...}]}; the raw receipt array is
			// passed as a separate argument.
			receiptData.append("restore").append("=").append(jsonObject);
			
			Utility.logPrint("receiptData : "+receiptData.toString());
	
	        // HttpManager is a shared instance, so this registration replaces any other listener
	        // and the reply comes to onHttpManagerReult.
	        HttpManager.sharedHttpManager().setHttpListener(this);
	        HttpManager.sharedHttpManager().sendHttpPost(url,receiptData.toString(),receiptArray.toString(),isForeground);

		} catch (JSONException e) {
			
			Utility.logPrint(e.toString());
			Utility.showToast("wrong_receipt");
		}
		
	}

	/**
	 * 서버에서 수신한 결과를 처리합니다.
	 * @param result 결과문자열
	 */
	@Override
	public void onHttpManagerReult(String result) {
		Utility.logPrint(result);
		
		// With a null reply, every purchase in mPurchaselist is marked owned without a server
		// verdict.
		if(result==null){ 
			 for(Purchase pc : mPurchaselist){
				 SharePreferences.setIabItemState(pc.getSku(),true);
			 }
		}else{
			try {
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					String pid = obj.getString("product_id");
					// An entry is marked owned only when its result field matches "1000"; any
					// other value marks it not owned. A parse error stops the loop but keeps the
					// updates already made.
					if (obj.getString("result").matches("1000"))
						SharePreferences.setIabItemState(pid,true);
					else
						SharePreferences.setIabItemState(pid,false);
				} 
			} catch (Exception e) {
				Utility.logPrint(e.toString());
			}
		}
		
		// Completion is reported after both branches, including after a parse error.
		if(mPurchaseListener!=null){
			mPurchaseListener.onPurchaseComplete();
		} 
	}
	 

	public String getImageByIabKey(String key) {
		// Needs the map built by setIabItemMap; returns null for an unknown key.
		return (mIabItemMap.get(key) == null ? null : mIabItemMap.get(key).imagePath);
	}
	
	public String getBtnImageByIabKey(String key) {
		return (mIabItemMap.get(key) == null ? null : mIabItemMap.get(key).btnPath);
	}
	
	public String getPriceByIabKey(String key) {
		return (mIabItemMap.get(key) == null ? null : mIabItemMap.get(key).price);
	}


	public String getOrigPackagePriceByIabKey(String packageKey) {
		IabItemInfo i = mIabItemMap.get(packageKey);

		// packageKey must be in the map; returns the original SKU's store price string, or null
		// when the package has no original.
		return (i.origPackageId == null ? null : mIabItemMap.get(i.origPackageId).price);
	}

	public int getDiscountByIabKey(String packageKey) {
		IabItemInfo i = mIabItemMap.get(packageKey);
		int ret = 0;

		if(i.origPackageId == null) {
			ret = 0;
		}
		else {
			double d1 = (double)i.priceValue;
			double d2 = (double)mIabItemMap.get(i.origPackageId).priceValue;
			// Percent off the original, truncated: a package at 7000000 micros against an original
			// at 10000000 gives 100 - 70 = 30.
			ret = (int)(100 - (d1*100/d2));
		}

		return ret;
	}
	
	/**
	 * Replaces the listener used by all later callbacks, including the inventory and server
	 * results.
	 */
	public void setPurchaseListener(PurchaseListener _purchaseListener) {
		this.mPurchaseListener = _purchaseListener;
	}
}
