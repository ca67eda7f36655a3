// Stand-in for the billing library's subscription check over Google Play Billing (not served here).
// The store cannot be reached, so the check reports BILLING_UNAVAILABLE through SubError and never
// SubSuccess.
package app.common.base.lib.billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SubscriptionManager {

    /** Play Billing's BillingResponseCode.BILLING_UNAVAILABLE. */
    public static final int BILLING_UNAVAILABLE = 3;

    public interface SubscriptionStatusListener {
        void SubSuccess();

        void SubError(int errorCode);

        void prepareStatus(int numCode);
    }

    public static void checkSubscription(Context context, SubscriptionStatusListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.SubError(BILLING_UNAVAILABLE));
    }
}
