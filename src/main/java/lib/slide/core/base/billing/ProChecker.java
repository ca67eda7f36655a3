package lib.slide.core.base.billing;

import android.content.Context;

import app.config.AdSwitchUtil;

/**
 * The pro check under the name the editor's delegations use; it reads the one licence state.
 */
public class ProChecker {

    public static boolean isPro(Context context) {
        return AdSwitchUtil.isPro(context);
    }
}
