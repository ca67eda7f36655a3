// Stand-in for the ad wrapper's native/banner listener (obfuscated e.o.a.g.c_2): a(View) receives a
// loaded ad view, AdLoadError(code) a failed load.
package e.o.a.g;

import android.view.View;

public abstract class c_2 {

    public abstract void a(View adView);

    public void AdLoadError(int code) {
    }

    public void AdLoading(String code) {
    }
}
