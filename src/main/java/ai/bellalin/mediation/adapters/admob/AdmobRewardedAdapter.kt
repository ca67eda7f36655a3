/*
 * Connects the Bellalin rewarded-ad adapter contract to Google Mobile Ads rewarded ads. load
 * checks the ad unit id and that the configuration context is an Activity, then stores the
 * listener and a weak Activity reference. createRewardedAd then builds both callbacks and starts
 * RewardedAd.load. The loaded ad is kept in adMobRewarded, which isReady reports and show uses. It
 * is cleared on load failure, once the ad is shown, and in invalidate. Each SDK callback is
 * forwarded to adapterListener, so load must run before show.
 */
package ai.bellalin.mediation.adapters.admob

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS
import ai.bellalin.common.utils.Logger
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseRewardedAdapter
import ai.bellalin.sdk.adapters.BellalinRewardedAdapterListener

import android.app.Activity

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

import java.lang.ref.WeakReference

class AdmobRewardedAdapter : BellalinBaseRewardedAdapter() {

    companion object {
        private val TAG = AdmobRewardedAdapter::class.java.simpleName
    }

    /**
     * Weak reference, so the adapter does not keep the Activity alive once it is gone.
     */
    private var context: WeakReference<Activity>? = null
    private var adMobRewarded: RewardedAd? = null
    private var adLoadCallback: RewardedAdLoadCallback? = null
    private var adMobRewardedAdEventListener: FullScreenContentCallback? = null

    private fun createRewardedAd(adUnitId: String) {

        // Built before the load callback because onAdLoaded attaches this listener to the loaded
        // ad.
        adMobRewardedAdEventListener = object : FullScreenContentCallback() {
            override fun onAdClicked() {
                adapterListener?.onAdClicked()
            }

            override fun onAdDismissedFullScreenContent() {
                adapterListener?.onAdDismissed()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                adapterListener?.onAdDisplayFailed()
            }

            override fun onAdImpression() {
                adapterListener?.onAdImpression()
            }

            override fun onAdShowedFullScreenContent() {
                adapterListener?.onAdDisplayed()
                // Clearing the ad once it is shown makes isReady false, so each loaded ad is shown
                // once and another load is needed before the next show.
                adMobRewarded = null
            }
        }

        adLoadCallback = object : RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                adMobRewarded = null
                adapterListener?.onLoadFailed(AdapterAdRequestStatus.AdapterError(adError.message))
            }

            override fun onAdLoaded(ad: RewardedAd) {
                adMobRewarded = ad
                adMobRewarded!!.fullScreenContentCallback = adMobRewardedAdEventListener
                adapterListener?.onLoadSuccess()
            }
        }

        val adRequest = AdRequest.Builder().build()

        // If the Activity has already been collected, no request is made and the listener gets a
        // Context config error instead.
        context?.get()?.let {
            RewardedAd.load(it, adUnitId, adRequest, adLoadCallback!!)
        } ?: run {
            // log level 1
            Logger.log(
                1, TAG,
                "Activity is not being passed correctly"
            )
            adapterListener?.onLoadFailed(
                AdapterAdRequestStatus.InvalidAdapterConfig(
                    "Context",
                    KEYNAMESTATUS.INVALID_KEY
                )
            )
        }
    }

    private fun validateConfigs(
        adUnitId: String?,
        configuration: AdapterAdConfiguration,
        listener: BellalinRewardedAdapterListener
    ): Boolean {
        // Covers both null and empty, so a true result guarantees a non-null id, which the
        // non-null assertion in load relies on.
        if (adUnitId.isNullOrEmpty()) {
            listener.onLoadFailed(
                AdapterAdRequestStatus.InvalidAdapterConfig(
                    "AdUnit Id",
                    KEYNAMESTATUS.INVALID_KEY
                )
            )
            return false
        }

        // Only an Activity passes, because show needs an Activity and load stores the context cast
        // to Activity.
        if (!(configuration.mContext is Activity)) {
            listener.onLoadFailed(
                AdapterAdRequestStatus.InvalidAdapterConfig(
                    "Context",
                    KEYNAMESTATUS.INVALID_KEY
                )
            )
            return false
        }
        return true
    }

    /**
     * Drops the Activity reference, the ad and both callbacks, so isReady turns false until the
     * next load.
     */
    override fun invalidate() {
        super.invalidate()
        context = null
        adMobRewarded = null
        adMobRewardedAdEventListener = null
        adLoadCallback = null
    }

    override fun isReady(): Boolean {
        return adMobRewarded != null
    }

    override fun load(
        adapterConfig: AdapterAdConfiguration,
        listener: BellalinRewardedAdapterListener
    ) {
        val adUnitId: String? = AdMobUtils.getAdUnitId(adapterConfig)
        val validConfig: Boolean = validateConfigs(adUnitId, adapterConfig, listener)

        // On a failed check only the passed listener was told; adapterListener and context keep
        // their earlier values.
        if (!validConfig) return
        adapterListener = listener
        context = WeakReference(adapterConfig.mContext as Activity)
        createRewardedAd(adUnitId!!)
    }

    override fun show() {
        adMobRewarded?.let {
            context?.get()?.let {
                // The reward is sent as a one-entry map from reward type to the amount in braces,
                // so type "coins" with amount 5 becomes "coins" to "{5}".
                adMobRewarded!!.show(it) { rewardItem ->
                    adapterListener?.onRewardsUnlocked(
                        hashMapOf(
                            rewardItem.type to "{" + rewardItem.amount + "}"
                        )
                    )
                }
                // Returning here skips the failure path, which is reached when no ad is loaded or
                // the Activity has been collected.
                return
            }
        }
        Logger.log(
            1, TAG,
            "Either AdMob Rewarded instance not created or it is not ready"
        )
        adapterListener?.onAdDisplayFailed()
    }
}
