package ai.bellalin.ads.listeners

import org.json.JSONObject

import java.util.HashMap

/**
 * Every method is a no-op by default, so subclasses override only the events they need.
 */
open class BellalinNativeAdListener {
    open fun onAdImpression(params: JSONObject? = null) {}
    open fun onAdClicked(params: HashMap<String, Any>) {}
    open fun onUserLeftApplication() {}

    /**
     * Following methods used for video ad related actions such as play, pause, resume and completion.
     */
    open fun onVideoStarted() {}

    open fun onVideoPaused() {}

    open fun onVideoResumed() {}

    open fun onVideoCompleted() {}
}
