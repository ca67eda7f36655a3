/*
 * Adapts a Google Mobile Ads interstitial to the SDK's base interstitial adapter. load validates
 * the ad unit id and that the context is an Activity, stores a weak reference to that Activity and
 * the listener, then builds both callbacks and calls InterstitialAd.load. The load callback keeps
 * the returned ad and attaches the full-screen callback, which forwards display, impression and
 * click events to adapterListener. isReady reports whether an ad is held, show presents it on the
 * stored Activity, and the ad is released once shown, so each load supports one display.
 * invalidate drops every reference.
 */
package ai.bellalin.mediation.adapters.admob

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus
import ai.bellalin.common.utils.Logger
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseInterstitialAdapter
import ai.bellalin.sdk.adapters.BellalinInterstitialAdapterListener

import android.app.Activity

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import java.lang.ref.WeakReference

class AdmobInterstitialAdapter: BellalinBaseInterstitialAdapter() {
    private var adMobInterstitialListener: InterstitialAdLoadCallback? = null
    private var adMobInterstitialFullScreenContentCallback:FullScreenContentCallback? = null

    private var context: WeakReference<Activity>? = null
    private var adMobInterstitial: InterstitialAd? = null

    /**
     * On success the ad is kept and given the full-screen callback so display events reach
     * adapterListener; on failure the held ad is cleared so isReady returns false, and the error
     * message is forwarded.
     */
    private fun createAdLoadCallback() : InterstitialAdLoadCallback{
        return object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    adMobInterstitial = interstitialAd
                    adMobInterstitial!!.fullScreenContentCallback = adMobInterstitialFullScreenContentCallback
                    adapterListener?.onLoadSuccess()
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    adMobInterstitial = null
                    adapterListener?.onLoadFailed(AdapterAdRequestStatus.AdapterError(loadAdError.message))
                }
            }
    }

    private fun createFullScreenContentCallback():FullScreenContentCallback{
        return object:FullScreenContentCallback(){
            override fun onAdDismissedFullScreenContent() {
                adapterListener?.onAdDismissed()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                adapterListener?.onAdDisplayFailed()
            }

            override fun onAdShowedFullScreenContent() {
                adapterListener?.onAdDisplayed()
                // Cleared once shown, so isReady turns false and a second show reports
                // onAdDisplayFailed until another load succeeds.
                adMobInterstitial = null
            }

            override fun onAdImpression() {
                adapterListener?.onAdImpression()
            }

            override fun onAdClicked() {
                adapterListener?.onAdClicked()
            }
        }
    }

    private fun createInstanceAndLoad(adUnitId:String) {
        // Both callbacks are created fresh before InterstitialAd.load, because onAdLoaded reads
        // adMobInterstitialFullScreenContentCallback when the ad arrives.
        adMobInterstitialFullScreenContentCallback = createFullScreenContentCallback()
        adMobInterstitialListener = createAdLoadCallback()
        // The Activity is held weakly and may already be gone; then the load fails with an
        // InvalidAdapterConfig for Context instead.
        if (context != null && context!!.get() != null) {
            val interstitialRequest = AdRequest.Builder().build()
            InterstitialAd.load(
                context!!.get()!!,
                adUnitId,
                interstitialRequest,
                adMobInterstitialListener!!)
        } else {
            Logger.log(1, TAG, "Activity is not being passed correctly")
            adapterListener?.onLoadFailed(AdapterAdRequestStatus.InvalidAdapterConfig("Context", AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY))
        }
    }

    private fun validateConfigs(adUnitId:String?, adapterConfigs:AdapterAdConfiguration, listener:BellalinInterstitialAdapterListener): Boolean {
        // Failures here go to the listener argument because adapterListener is assigned only after
        // validation succeeds.
        if (adUnitId.isNullOrEmpty()) {
            listener.onLoadFailed(AdapterAdRequestStatus.InvalidAdapterConfig("AdUnit Id", AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY))
            return false
        }
        // Only an Activity context passes, because show later hands the stored context to
        // InterstitialAd.show, which takes an Activity.
        if (adapterConfigs.mContext !is Activity) {
            listener.onLoadFailed(AdapterAdRequestStatus.InvalidAdapterConfig("Context", AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY))
            return false
        }
        return true
    }
    
    override fun invalidate() {
        super.invalidate()
        // After this, isReady is false and show reports a display failure until load is called
        // again.
        context = null
        adMobInterstitial = null
        adMobInterstitialListener = null
        adMobInterstitialFullScreenContentCallback = null
    }

    override fun isReady(): Boolean {
        return adMobInterstitial != null
    }

    override fun load(
        adapterConfig: AdapterAdConfiguration,
        listener: BellalinInterstitialAdapterListener
    ) {
        val adUnitId: String? = AdMobUtils.getAdUnitId(adapterConfig)
        if (!validateConfigs(adUnitId, adapterConfig, listener)){
            return
        }
        // validateConfigs has confirmed that mContext is an Activity and that adUnitId is
        // non-empty, so this cast and the !! below hold.
        context = WeakReference(adapterConfig.mContext as Activity)
        adapterListener = listener
        createInstanceAndLoad(adUnitId!!)
    }

    override fun show() {
        // Needs both a loaded ad and a live Activity; otherwise it logs and reports
        // onAdDisplayFailed.
        if (adMobInterstitial != null && context != null && context!!.get() != null) {
            adMobInterstitial!!.show(context!!.get()!!)
        } else {
            Logger.log(1, TAG, "Either AdMob Interstitial instance not created or it is not ready")
            adapterListener?.onAdDisplayFailed()
        }
    }

    companion object {
        private val TAG = AdmobInterstitialAdapter::class.java.simpleName
    }
}
