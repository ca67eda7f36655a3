// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here). A native ad (never delivered here).
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
