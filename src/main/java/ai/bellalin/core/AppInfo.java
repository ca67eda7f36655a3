/*
 * Answers the app's package name, label and version from a stored Context. setContext must run
 * first, since getBundle and getName return null until it does.
 */
package ai.bellalin.core;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The app's package, label and version, read from the package manager once the SDK knows the
 * context (SdkInitializer).
 */
public class AppInfo {

    public static final AppInfo instance = new AppInfo();

    private Context context;

    public void setContext(Context context) {
        // Keeps the application context when there is one, so the stored context is app-wide
        // rather than the passed one.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public String getBundle() {
        return context == null ? null : context.getPackageName();
    }

    public String getName() {
        return context == null ? null : String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public String getVersion() {
        // Any failure gives null, including an unset context (the NullPointerException is caught)
        // or a package the manager cannot find.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
