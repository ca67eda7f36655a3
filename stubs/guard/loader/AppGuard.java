// Stand-in for the app-integrity guard that the home screen installs before it starts
// (guard.loader.AppGuard). There is no store-install check here; installing it changes nothing.
package guard.loader;

import android.app.Activity;

public class AppGuard {

    public static void install(Activity activity) {
    }
}
