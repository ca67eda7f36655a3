// Stand-in for the ad wrapper's native/adaptive banner loader (obfuscated e.o.a.h.a). No ad network is
// available: every load reports "no fill" through AdLoadError and never hands out a view.
package e.o.a.h;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import e.o.a.g.c_2;

public class a {

    public static final int NO_FILL = 3;

    public a(Activity activity, Map<String, Object> adContainer, final c_2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.AdLoadError(NO_FILL));
    }
}
