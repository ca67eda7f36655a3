// Stand-in for the billing library's purchase callbacks (ext.pay.billing.PurchaseListener); callers
// override the events they need.
package ext.pay.billing;

import com.android.billingclient.api.Purchase;

public abstract class PurchaseListener {

    public void purchaseInappSuccess(Purchase purchase) {
    }

    public void purchaseSubSuccess(Purchase purchase) {
    }

    public void queryPurchaseBlank() {
    }

    public void purchaseCancel() {
    }

    public void purchaseError(int errorCode) {
    }

    public void purchaseConsume() {
    }
}
