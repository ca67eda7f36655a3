// Stand-in for the InMobi SDK (com.inmobi, not served here). An interstitial: a load reports "No
// fill", so it is never ready and show does nothing.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

public class InMobiInterstitial {

    private InterstitialAdEventListener listener;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void setListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void load(byte[] response) {
        final InterstitialAdEventListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onAdLoadFailed(this, InMobiAdRequestStatus.noFill()));
        }
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
    }
}
