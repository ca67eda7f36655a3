// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here). The result of a full-screen ad load.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {

    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
