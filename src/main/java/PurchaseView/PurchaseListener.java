/*
 * Callback pair reporting whether a purchase finished or failed.
 */
package PurchaseView;

public interface PurchaseListener {
        public void onPurchaseComplete();

        public void onPurchaseError();    
}
