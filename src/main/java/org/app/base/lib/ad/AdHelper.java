package org.app.base.lib.ad;

import android.app.Activity;
import android.view.View;

import app.ad.AdManager;

/**
 * Ad placement rules for full-screen pages.
 */
public class AdHelper {

    /**
     * True while the share page's native ad is on screen: it sits at the bottom, so the
     * navigation bar stays visible and the ad is not covered by gestures.
     */
    public static boolean keepsNavigationBar(Activity activity) {
        View ad = AdManager.ShareNativeView;
        return ad != null && ad.getParent() != null;
    }
}
