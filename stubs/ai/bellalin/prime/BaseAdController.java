// Stand-in for the ai.bellalin ad-server client (the auction request to BuildConfig.ROW_AD_SERVER_URL and
// its renderer are not part of the tree). Base of the controllers: one ad unit, loaded and destroyed.
package ai.bellalin.prime;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import ai.bellalin.ads.AdSize;

public abstract class BaseAdController {

    protected static final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected String adUnitId;
    protected boolean destroyed;

    /** No ad server is reached: the load ends in onNoFill() on the main thread. */
    public void load(AdSize adSize, JSONObject extras) {
        mainHandler.post(() -> {
            if (!destroyed) {
                onNoFill();
            }
        });
    }

    protected abstract void onNoFill();

    public void destroy() {
        destroyed = true;
    }
}
