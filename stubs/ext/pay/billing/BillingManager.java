// Stand-in for the billing library's manager over Google Play Billing (not served here). The store
// cannot be reached: no product details are known, a purchase or consume reports BILLING_UNAVAILABLE
// through purchaseError, and a purchase query finds nothing (queryPurchaseBlank). It never reports a
// purchase, so the user stays unpaid.
package ext.pay.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;

import lib.billing.api.model.SkuDetail;

public class BillingManager {

    /** Play Billing's BillingResponseCode.BILLING_UNAVAILABLE. */
    public static final int BILLING_UNAVAILABLE = 3;

    private static BillingManager instance;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final HashMap<String, SkuDetail> skuDetailsMap = new HashMap<>();

    private BillingManager() {
    }

    public static BillingManager getInstance(Context context) {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    public HashMap<String, SkuDetail> getSkuDetailsMap() {
        return skuDetailsMap;
    }

    public void launchSubscription(Activity activity, String productId, String skuType, PurchaseListener listener) {
        mainHandler.post(() -> listener.purchaseError(BILLING_UNAVAILABLE));
    }

    public void launchInappPurchase(Activity activity, String productId, String skuType, PurchaseListener listener) {
        mainHandler.post(() -> listener.purchaseError(BILLING_UNAVAILABLE));
    }

    public void consumePurchases(PurchaseListener listener) {
        mainHandler.post(() -> listener.purchaseError(BILLING_UNAVAILABLE));
    }

    public static void queryPurchases(Context context, List<String> inappSkus, List<String> subSkus, PurchaseListener listener) {
        mainHandler.post(listener::queryPurchaseBlank);
    }
}
