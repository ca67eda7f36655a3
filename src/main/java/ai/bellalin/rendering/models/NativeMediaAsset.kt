/*
 * Wraps one media asset whose JSON content is parsed into either an image or a video child asset
 * when load runs. The parsed child is kept in nativeMediaBaseAsset, and the lifecycle, render,
 * recycle, tracker and destroy calls are forwarded to it. load must run before those calls,
 * because until a child exists each of them does nothing.
 */
package ai.bellalin.rendering.models

import ai.bellalin.ads.containers.BellalinNativeAdContainer
import ai.bellalin.common.utils.json.KeepFieldsAndConstructors
import ai.bellalin.core.JsonAssetParser
import ai.bellalin.rendering.AssetName

import android.content.Context

import org.json.JSONObject

@KeepFieldsAndConstructors
class NativeMediaAsset : NativeBaseAsset() {

    /**
     * Any value other than 1 or 2 makes load do nothing, so nativeMediaBaseAsset stays null and
     * every forwarded call has no effect.
     */
    var type: Int = 0

    /**
     * Must be a JSONObject by the time load runs; any other value makes the cast throw, and load
     * catches it and reports it as a parse failure.
     */
    var content: Any? = null

    /**
     * Only loadVideo sets this, and it does so before parsing, so it stays true even when the
     * video JSON fails to parse.
     */
    var isVideoAvailable = false

    /**
     * Receives the raw parse result, so after a failed parse it is null rather than keeping an
     * earlier child.
     */
    var nativeMediaBaseAsset: NativeBaseAsset? =null

    override fun destroy() {
        nativeMediaBaseAsset?.destroy()
    }

    fun load(
        context: Context,
        videoAssetListener: NativeVideoAsset.VideoAssetListener?,
        assetListener: NativeBaseAsset.AssetListener?
    ) {
        try {
            // 1 = image, 2 = video
            when (type) {
                1 -> loadImage(context, assetListener)
                2 -> loadVideo(context, videoAssetListener, assetListener)
            }
        } catch (e: Exception) {
            // Catches failures from the content cast and from the child's own load, and puts the
            // exception text into the message.
            listener?.notifyMessage("Ad Failed to Parse: ${e.message}")
        }
    }


    fun loadImage(
        context: Context,
        assetListener: NativeBaseAsset.AssetListener?
    ) {
        JsonAssetParser<NativeImageAsset>().parse(content as JSONObject, NativeImageAsset::class.java).apply {
            // Assigned before the null check, so a parse failure clears any earlier child as well
            // as reporting the error.
            nativeMediaBaseAsset = this
            if (this == null) {
                this@NativeMediaAsset.listener?.notifyMessage("Ad Failed to Parse")
                // Returns from loadImage itself, which skips naming and loading the child.
                return
            }
            assetName = AssetName.MediaAssetKeys.ASSET_MEDIA
            // The child takes on this wrapper's click fallback, because clicks are handled by the
            // child once it renders.
            assetOnClickFallback = this@NativeMediaAsset.assetOnClickFallback
            this.load(context, assetListener)
        }
    }


    fun loadVideo(
        context: Context,
        videoAssetListener: NativeVideoAsset.VideoAssetListener?,
        assetListener: NativeBaseAsset.AssetListener?
    ) {
        isVideoAvailable = true
        // Same steps as loadImage, except that the child also receives the video listener.
        JsonAssetParser<NativeVideoAsset>().parse(content as JSONObject, NativeVideoAsset::class.java).apply {
            nativeMediaBaseAsset = this
            if (this == null) {
                this@NativeMediaAsset.listener?.notifyMessage("Ad Failed to Parse")
                return
            }
            assetName = AssetName.MediaAssetKeys.ASSET_MEDIA
            assetOnClickFallback = this@NativeMediaAsset.assetOnClickFallback
            this.load(context, videoAssetListener, assetListener)
        }
    }

    override fun onActivityDestroyed(context: Context) {
        nativeMediaBaseAsset?.onActivityDestroyed(context)
    }

    override fun onActivityPaused(context: Context) {
        nativeMediaBaseAsset?.onActivityPaused(context)
    }

    override fun onActivityResumed(context: Context) {
        nativeMediaBaseAsset?.onActivityResumed(context)
    }

    override fun onActivityStarted(context: Context) {
        nativeMediaBaseAsset?.onActivityStarted(context)
    }

    override fun onActivityStopped(context: Context) {
        nativeMediaBaseAsset?.onActivityStopped(context)
    }

    override fun recycle(nativeAdContainer: BellalinNativeAdContainer) {
        nativeMediaBaseAsset?.recycle(nativeAdContainer)
    }

    override fun render(assetId: Int?, nativeAdContainer: BellalinNativeAdContainer) {
        // The asset id is passed on unchanged, so the child renders under the wrapper's id.
        nativeMediaBaseAsset?.render(assetId, nativeAdContainer)
    }

    override fun stopNativeTracker() {
        nativeMediaBaseAsset?.stopNativeTracker()
    }
}
