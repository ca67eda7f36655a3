// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here). No ad network is
// reached: initializing does nothing and every ad load fails with "No fill".
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static String getVersionString() {
        return "0.0.0";
    }

    public static void initialize(Context context) {
    }
}
