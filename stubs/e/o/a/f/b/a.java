// Stand-in for the ad wrapper's interstitial ad (obfuscated e.o.a.f.b.a). No ad network is available:
// a load reports "no fill" through AdLoadError, so the ad never becomes ready and show reports the same.
package e.o.a.f.b;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import e.o.a.g.b_2;

public class a {

    public static final int NO_FILL = 3;

    public a(Activity activity, String unitId, final e.o.a.g.a listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.AdLoadError(NO_FILL));
    }

    public void d(Activity activity, b_2 listener) {
        listener.AdLoadError(NO_FILL);
    }
}
