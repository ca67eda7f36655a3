/*
 * Reports whether the app holds a permission by comparing ContextCompat.checkSelfPermission with
 * PERMISSION_GRANTED; any other result gives false.
 */
package ai.bellalin.core;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Whether the app holds a permission.
 */
public class PermissionChecker {

    public static final PermissionChecker instance = new PermissionChecker();

    public boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
