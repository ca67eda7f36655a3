/*
 * Turns a VAST XML string into a playable native video and keeps its tracking in step with
 * playback and visibility. load() creates the VideoWrapper at once, parses the XML through
 * VastProcessor, and on success stores the descriptor, runs initInfo() and sets up the video view.
 * render() must come after load(), since it only inserts a wrapper that load() created; it also
 * wires the playback, quartile, error and click listeners. Playback start fires "start" trackers
 * and selects a companion, and completion stops all tracking and replaces the video with the
 * companion image. While the wrapper is attached, a main-looper poll pauses playback when too
 * little of the view is on screen and resumes it when enough returns; assetState holds the flags
 * this shares with the video view.
 */
package ai.bellalin.rendering.models

import ai.bellalin.ads.containers.BellalinMediaView
import ai.bellalin.ads.containers.BellalinNativeAdContainer
import ai.bellalin.common.core.configs.RenderConfig
import ai.bellalin.common.utils.json.KeepFieldsAndConstructors
import ai.bellalin.core.Logger2
import ai.bellalin.core.ConfigType
import ai.bellalin.prime.ConfigManager
import ai.bellalin.rendering.TrackerMacros.MacroKey
import ai.bellalin.rendering.VastProcessor
import ai.bellalin.rendering.VastCallback
import ai.bellalin.rendering.ProgressTracker
import ai.bellalin.rendering.VastResult
import ai.bellalin.rendering.NativeAdTracker
import ai.bellalin.rendering.VideoDescriptor
import ai.bellalin.rendering.VideoView
import ai.bellalin.rendering.VideoWrapper
import ai.bellalin.rendering.Tracker
import ai.bellalin.rendering.CompanionSelector
import ai.bellalin.rendering.CompanionAd
import ai.bellalin.rendering.ErrorCode
import ai.bellalin.rendering.LogTag
import ai.bellalin.rendering.DebugLogger

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.URLUtil
import android.widget.ImageView

import com.squareup.picasso.Picasso

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * Native video asset that parses VAST XML, plays it inside a BellalinMediaView, fires quartile and
 * click trackers, and swaps in a static companion image after completion.
 */
@KeepFieldsAndConstructors
class NativeVideoAsset : NativeBaseAsset() {

    /**
     * Relays playback events and quartile completions to the caller; each relay happens before
     * this asset handles the same event's trackers.
     */
    interface VideoAssetListener {
        fun onVideoPlaybackEvent(event: VideoView.PlaybackEventListener.PlaybackEvent)

        fun onVideoQuartileCompleted(quartile: VideoView.Quartile)
    }

    /**
     * load() passes one whose onVideoReady calls handleVideoReady on the wrapper's video view.
     */
    interface VideoReadyCallback {
        fun onVideoReady()
    }

    /**
     * Created in load() and cleared by releaseVideoView() or destroy(); once it is null, render()
     * inserts no video and visibility polls do nothing.
     */
    private var mNativeVideoWrapper: VideoWrapper? = null
    /**
     * load() parses this; when it is null, load() sends the MES-101 message instead of parsing.
     */
    private var vastXml: String? = null
    private var videoDescriptor: VideoDescriptor? = null
    /**
     * initInfo() reads muteByDefault and autoPlay from this; when it is null, both become false.
     */
    private var videoPlayerControls: VideoPlayerControls? = null
    private var clickThroughUrl: String? = null
    /**
     * Set only when a companion with a valid image URL was chosen; a non-null value is what lets
     * render() and loadCompanionStatic() show the image after completion.
     */
    private var companionUrl: String? = null
    private var companionClickThroughUrl: String? = null
    /**
     * Held weakly so the asset does not keep the context alive; once it is cleared,
     * startNativeTracker() and stopNativeTracker() do nothing.
     */
    private var mContextRef: WeakReference<Context>? = null

    private var shouldAutoPlay: Boolean = false
    private var nativeVideoAssetListener: VideoAssetListener? = null

    private var videoStarted: Boolean = false

    /**
     * Keyed by the companion-object constants; initInfo() resets every flag to false.
     */
    private var assetState: MutableMap<String, Any?> = HashMap()

    /**
     * Only a value of exactly 0f makes getMacroMapForTrackers() report PLAYER_STATE as muted.
     */
    private var currentVolume = 1f
    private var playbackEventListener: VideoView.PlaybackEventListener? = null
    private var quartileCompletedListener: VideoView.QuartileCompletionListener? = null

    /**
     * Set by render() only when the binder id resolves to a BellalinMediaView;
     * loadCompanionStatic() needs it to find the media view.
     */
    private var nativeAdContainerRef: WeakReference<BellalinNativeAdContainer>? = null

    private var userTriggeredPause = false

    private var mShouldMute: Boolean = false
    private var seekPos: Long = 0

    private var progressTracker: ProgressTracker? = null
    /**
     * Cancelled in destroy(); SupervisorJob keeps one failed child from cancelling the others.
     */
    private var mScope: CoroutineScope = CoroutineScope(SupervisorJob())

    /**
     * Read once, when the asset is built; it supplies minPercentageToPlay for the visibility test
     * and pollingInterval for the poll delay.
     */
    private var videoViewability =
        (ConfigManager.getConfig(ConfigType.TYPE_RENDER) as RenderConfig).videoViewabilityConfig
    private val vastProcessor = VastProcessor()

    /**
     * Records whether the last poll found the view in range, so a resume happens only on the
     * change back to visible; the activity pause and resume hooks also check it.
     */
    private var isVideoViewVisible = true

    /**
     * Attaching starts the native tracker only if no impression has fired and completion was not
     * signalled, and starts polling unless completed. Detaching marks the view invisible, so the
     * first in-range poll after re-attaching resumes playback.
     */
    private val onAttachStateChangeListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            if (!impressionFired && assetState[KEY_DID_SIGNAL_VIDEO_COMPLETED] != true) {
                startNativeTracker()
            }
            if (assetState[KEY_DID_SIGNAL_VIDEO_COMPLETED] != true) startVideoVisibilityTracker()
        }

        override fun onViewDetachedFromWindow(v: View) {
            isVideoViewVisible = false
            stopNativeTracker()
            stopVideoVisibilityTracker()
        }
    }

    /**
     * Picks the companion that best fits the wrapper's size, then takes the first resource from
     * resourcesOfType(1) whose URL passes URLUtil.isValidUrl.
     */
    private fun buildCompanionImageAssets() {
        videoDescriptor?.let { vd ->
            mNativeVideoWrapper?.let { nvw ->
                val candidate =
                    CompanionSelector.selectBestFit(nvw.width.toDouble(), nvw.height, vd)
                var assetToUse: CompanionAd.Variant? = null
                // The loop breaks at the first valid URL, so any later valid resources are
                // ignored.
                candidate?.resourcesOfType(1.toByte())?.let { resources ->
                    loop@ for (resource in resources) {
                        if (URLUtil.isValidUrl(resource.url)) {
                            assetToUse = resource
                            break@loop
                        }
                    }
                }
                when {
                    // Both values are required; a candidate with no valid-URL resource goes to the
                    // else branch.
                    candidate != null && assetToUse != null -> {
                        vd.selectCompanion(candidate)

                        companionUrl = assetToUse?.url
                        companionClickThroughUrl = candidate.clickThroughUrl

                        (mTrackers ?: ArrayList<Tracker>().also {
                            mTrackers = it
                        }).apply {
                            addAll(candidate.trackersOfType("creativeView"))
                            copyTrackersOfType(this, "error")
                        }
                    }
                    else -> {
                        // The error fires only when the descriptor has companions and none was
                        // usable; with a null or empty companion list, nothing is reported.
                        vd.companionAds?.let {
                            if (it.isNotEmpty()) {
                                fireTrackersForNoBestFitCompanion()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the NO_BEST_FIT_COMPANION code through the [ERRORCODE] macro to every "error" tracker.
     */
    private fun fireTrackersForNoBestFitCompanion() {
        val dynamicMacros: MutableMap<String, String> = LinkedHashMap()
        dynamicMacros["[ERRORCODE]"] = ErrorCode.NO_BEST_FIT_COMPANION.code.toString()
        invokeTrackersOfType("error", dynamicMacros)
    }

    /**
     * creativeView trackers fire on each attach of the companion image until its first detach,
     * when the listener removes itself.
     */
    private fun handleCompanionTrackers(b: View) {
        if (containsTrackersOfType("creativeView")) {
            b.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    invokeTrackersOfType("creativeView", null)
                }

                override fun onViewDetachedFromWindow(v: View) {
                    b.removeOnAttachStateChangeListener(this)
                }
            })
        }
        // A click notifies the listener only when a companion click-through URL exists, but it
        // fires companionClick trackers either way.
        b.setOnClickListener {
            companionClickThroughUrl?.let {
                val clickModel = NativeOnClickModel().apply {
                    setUrl(companionClickThroughUrl)
                    setOpenMode(2)
                }
                listener?.notifyClick(clickModel)
            }
            if (containsTrackersOfType("companionClick")) {
                invokeTrackersOfType("companionClick", null)
            }
        }
    }

    /**
     * Maps Q1 to Q4 onto firstQuartile, midpoint, thirdQuartile and complete, building a fresh
     * macro map each time; nothing here stops a quartile from firing twice.
     */
    private fun handleQuartileTracking(quartile: VideoView.Quartile) {
        when (quartile) {
            VideoView.Quartile.Q1 -> {
                invokeTrackersOfType(
                    "firstQuartile",
                    getMacroMapForTrackers()
                )
            }
            VideoView.Quartile.Q2 -> {
                invokeTrackersOfType(
                    "midpoint",
                    getMacroMapForTrackers()
                )
            }
            VideoView.Quartile.Q3 -> {
                invokeTrackersOfType(
                    "thirdQuartile",
                    getMacroMapForTrackers()
                )
            }
            VideoView.Quartile.Q4 -> {
                invokeTrackersOfType(
                    "complete",
                    getMacroMapForTrackers()
                )
            }
        }
    }

    /**
     * The URL is passed on only when the video view has click-through enabled; otherwise the click
     * still fires the "click" trackers set in render().
     */
    private fun handleVideoClick(url: String) {
        val videoView = mNativeVideoWrapper?.videoView
        if (videoView?.isClickThroughEnabled() == true) {
            val clickModel = NativeOnClickModel().apply {
                setUrl(url)
                setOpenMode(2)
            }
            listener?.notifyClick(clickModel)
        }
    }

    /**
     * Runs from load() after the descriptor is stored. It appends the descriptor's trackers to any
     * already present and copies its progress tracker and click-through URL.
     */
    private fun initInfo() {
        mShouldMute = videoPlayerControls?.muteByDefault ?: false
        shouldAutoPlay = videoPlayerControls?.autoPlay ?: false
        videoDescriptor?.let { descriptor ->
            clickThroughUrl = descriptor.clickThroughUrl

            val videoTrackers = descriptor.trackers

            (mTrackers ?: ArrayList<Tracker>().also {
                mTrackers = it
            }).apply {
                videoTrackers?.let { addAll(it) }
            }
            progressTracker = descriptor.progressTracker
        }

        // Every flag goes back to false and the viewability map is replaced with a new empty one,
        // so no state from an earlier load carries over.
        assetState[KEY_DID_COMPLETE_Q1] = false
        assetState[KEY_DID_COMPLETE_Q2] = false
        assetState[KEY_DID_COMPLETE_Q3] = false
        assetState[KEY_DID_COMPLETE_Q4] = false
        assetState[KEY_DID_IMPRESSION_FIRE] = false
        assetState[KEY_MAP_VIEWABILITY_PARAMS] = HashMap<String, Any?>()
        assetState[KEY_DID_SIGNAL_VIDEO_COMPLETED] = false
        assetState[KEY_DID_Q4_FIRE] = false
        assetState[KEY_DID_COMPLETE_PROGRESS] = false
    }

    /**
     * trackVideoViewVisibility() posts this runnable again, so the poll repeats until
     * stopVideoVisibilityTracker() removes it.
     */
    private val videoViewVisibilityChecker: Runnable = object : Runnable {
        override fun run() {
            trackVideoViewVisibility()
        }
    }
    /**
     * Bound to the main looper so every poll runs on the UI thread, where the view and player
     * calls are made.
     */
    private val videoVisibilityHandler: Handler = Handler(Looper.getMainLooper())

    // Visible when the on-screen part covers at least the configured percentage of the measured area
    private fun isVideoViewInVisibleRange(view: View): Boolean {
        val scrollBounds = Rect()
        if (view.getGlobalVisibleRect(scrollBounds)) {
            // The areas are Longs so large views cannot overflow Int. Example: a measured 400x300
            // view has an area of 120000, and 400x150 visible gives 60000; with a minimum of 50,
            // 6000000 >= 6000000, so the view counts as visible.
            val visibleArea = scrollBounds.height().toLong() * scrollBounds.width()
            val mainArea = view.measuredWidth.toLong() * view.measuredHeight

            // A view that has not been measured has an area of 0 and always counts as not visible.
            if (mainArea > 0 && visibleArea * 100 >= mainArea * videoViewability.minPercentageToPlay) {
                return true
            }
        }
        return false
    }

    /**
     * Does nothing when the container is gone or no companion URL was chosen; otherwise it
     * releases the player and replaces everything inside the media view with the companion image.
     */
    private fun loadCompanionStatic() {
        var container: BellalinNativeAdContainer? =
            nativeAdContainerRef?.get()
        (container?.let {
            if (companionUrl != null) {
                // This also nulls the wrapper, so later render() calls take the companion branch
                // or show nothing.
                releaseVideoView()
                val imageView = ImageView(it.context)
                (sharedPicasso ?: Picasso.Builder(it.context.applicationContext)
                    .build().also { p -> sharedPicasso = p })
                    .load(this@NativeVideoAsset.companionUrl!!)
                    .into(imageView)
                val mediaLayout: BellalinMediaView? = it.findViewById<View?>(
                    it.mediaViewId!!.toInt()
                ) as BellalinMediaView?
                handleCompanionTrackers(imageView)
                // When the media view id does not resolve, the image is built but never added.
                mediaLayout?.removeAllViews()
                mediaLayout?.addView(imageView)
            }
        })
    }

    private fun prepareVideoView(vv: VideoView) {
        vv.isClickable = false
        vv.id = Int.MAX_VALUE
        vv.bindAsset(this)

        // The listeners are kept in fields so that recycle() and destroy() can drop them.
        quartileCompletedListener = object : VideoView.QuartileCompletionListener {
            override fun onQuartileCompleted(quartile: VideoView.Quartile) {
                nativeVideoAssetListener?.onVideoQuartileCompleted(quartile)
                handleQuartileTracking(quartile)
            }
        }
        vv.setQuartileCompletionListener(quartileCompletedListener!!)

        playbackEventListener = object : VideoView.PlaybackEventListener {
            override fun onPlaybackEvent(event: VideoView.PlaybackEventListener.PlaybackEvent) {
                nativeVideoAssetListener?.onVideoPlaybackEvent(event)
                when (event) {
                    // Choosing the companion at start means its URL is ready by the time
                    // completion swaps in the image.
                    VideoView.PlaybackEventListener.PlaybackEvent.PLAYBACK_EVENT_START -> {
                        handleVideoPlayerTracking("start", null)
                        buildCompanionImageAssets()
                    }
                    // Tracking and polling stop before loadCompanionStatic() releases the player,
                    // so no poll runs against a released player.
                    VideoView.PlaybackEventListener.PlaybackEvent.PLAYBACK_EVENT_COMPLETED -> {
                        stopNativeTracker()
                        stopVideoVisibilityTracker()
                        loadCompanionStatic()
                    }
                    else -> {}
                }
            }
        }
        vv.setPlaybackEventListener(playbackEventListener)

        // A media error is logged and reported to the error trackers with MEDIA_PLAY_ERROR;
        // playback is not stopped here.
        vv.setMediaErrorListener(object : VideoView.MediaErrorListener {
            override fun onMediaError(errorCode: Int) {
                Logger2.log(
                    2.toByte(),
                    TAG,
                    "Error while playing media: $errorCode"
                )
                fireErrorTracker(ErrorCode.MEDIA_PLAY_ERROR)
            }
        })
    }

    /**
     * Unlike destroy(), this keeps the asset listener, the scope and the VAST processor.
     */
    private fun releaseVideoView() {
        mNativeVideoWrapper?.videoView?.releasePlayer()
        mNativeVideoWrapper = null
        nativeVideoAssetListener = null
    }

    /**
     * While out of range, every poll pauses playback; a resume happens only on the first in-range
     * poll after that. The re-post sits outside the null check, so the loop continues even after
     * the wrapper is gone.
     */
    private fun trackVideoViewVisibility() {
        mNativeVideoWrapper?.let {
            if (!isVideoViewInVisibleRange(it)) {
                it.videoView.pausePlayback()
                isVideoViewVisible = false
            } else if (!isVideoViewVisible) {
                isVideoViewVisible = true
                it.videoView.resumePlayback()
            }
        }
        videoVisibilityHandler.postDelayed(videoViewVisibilityChecker, videoViewability.pollingInterval)
    }

    /**
     * Polling stops first so no poll runs after the player is released; the super call comes last.
     */
    override fun destroy() {
        stopVideoVisibilityTracker()
        mNativeVideoWrapper?.videoView?.releasePlayer()
        mNativeVideoWrapper = null
        nativeVideoAssetListener = null
        listener = null
        playbackEventListener = null
        quartileCompletedListener = null
        vastProcessor.release()
        mScope.cancel()
        super.destroy()
    }

    /**
     * Returns the live map, not a copy, so changes made by callers are seen here.
     */
    fun getAssetState(): MutableMap<String, Any?> {
        return assetState
    }

    fun getCurrentVolume(): Float {
        return currentVolume
    }

    fun getMShouldMute(): Boolean {
        return mShouldMute
    }

    /**
     * Builds the macros. Inventory state is "mautoplayed" for autoplay with mute, "autoplayed" for
     * autoplay without mute, and is omitted without autoplay. PLAYER_STATE is "muted" only when
     * the volume is exactly 0f. For example, autoplay on, mute off and volume 0.5 give
     * INVENTORY_STATE=autoplayed and no PLAYER_STATE.
     */
    fun getMacroMapForTrackers(): HashMap<String, String> {
        val macros = HashMap<String, String>()
        macros[MacroKey.PLAYER_CAPABILITIES.macro] =
            "mute,autoplay"
        macros[MacroKey.CLICK_TYPE.macro] = "1"
        var inventoryMode = ""
        inventoryMode =
            if (shouldAutoPlay && mShouldMute) "mautoplayed" else if (shouldAutoPlay && !mShouldMute) "autoplayed" else ""

        if (inventoryMode.isNotEmpty()) macros[MacroKey.INVENTORY_STATE.macro] =
            inventoryMode.toString()

        var playerMode = ""
        if (currentVolume == 0f) playerMode = "muted"
        if (playerMode.isNotEmpty()) macros[MacroKey.PLAYER_STATE.macro] =
            playerMode.toString()

        videoDescriptor?.assetUri?.let { uri ->
            macros[MacroKey.ASSET_URI.macro] = uri
        }
        return macros
    }


    fun getNativeVideoAssetListener(): VideoAssetListener? {
        return nativeVideoAssetListener
    }

    fun getProgressTracker(): ProgressTracker? {
        return progressTracker
    }

    fun getSeekPos(): Long {
        return seekPos
    }

    fun getShouldAutoPlay(): Boolean {
        return shouldAutoPlay
    }

    fun getUserTriggeredPause(): Boolean {
        return userTriggeredPause
    }

    fun getVideoDescriptor(): VideoDescriptor? {
        return videoDescriptor
    }

    fun getVideoStarted(): Boolean {
        return videoStarted
    }

    /**
     * Builds the macro map only when trackers of this type exist; dynamic macros are merged last,
     * so they override standard keys with the same name.
     */
    fun handleVideoPlayerTracking(
        eventType: String, dynamicMacros: Map<String, String>?
    ) {
        if (containsTrackersOfType(eventType)) {
            val macros = getMacroMapForTrackers()
            dynamicMacros?.let {
                macros.putAll(it)
            }
            invokeTrackersOfType(eventType, macros)
        }
    }

    /**
     * The wrapper is created before parsing begins, so render() can insert it while the VAST
     * result is still pending.
     */
    fun load(
        context: Context,
        nativeVideoAssetListener: VideoAssetListener?,
        assetListener: NativeBaseAsset.AssetListener?
    ) {
        mContextRef = WeakReference(context)
        mNativeVideoWrapper = VideoWrapper(context)
        this.nativeVideoAssetListener = nativeVideoAssetListener
        this.listener = assetListener
        val videoReadyCallback: VideoReadyCallback = object : VideoReadyCallback {
            override fun onVideoReady() {
                mNativeVideoWrapper?.videoView?.handleVideoReady()
            }
        }
        if (vastXml == null) {
            listener?.notifyMessage("MES-101,InvalidAssetUrl- " + assetName)
        } else {
            DebugLogger.log(LogTag.sdkTag, "VAST Parsing")
            vastProcessor.process(vastXml!!, object : VastCallback {
                override fun onVastProcessed(isSuccess: Boolean, vastInfo: VastResult?, message: String?) {
                    if (isSuccess) {
                        setVideoDescriptor(vastInfo)
                        // When the result gives no descriptor, setup is skipped and no message is
                        // sent.
                        if (getVideoDescriptor() != null) {
                            initInfo()
                            mNativeVideoWrapper?.videoView?.setUp(
                                this@NativeVideoAsset,
                                videoReadyCallback,
                                assetListener
                            )
                        }
                    } else {
                        // When parsing fails with no message, the listener receives "Undefined
                        // Error".
                        listener?.notifyMessage(message ?: "Undefined Error")
                    }
                }
            })
        }
    }

    override fun onActivityDestroyed(context: Context) {
    }

    /**
     * isVideoViewVisible is left as it was, so onActivityResumed() resumes only a video that was
     * visible when the activity paused.
     */
    override fun onActivityPaused(context: Context) {
        stopVideoVisibilityTracker()
        if (isVideoViewVisible) mNativeVideoWrapper?.let {
            it.videoView?.pausePlayback()
        }
    }

    override fun onActivityResumed(context: Context) {
        if (isVideoViewVisible) mNativeVideoWrapper?.let {
            it.videoView?.resumePlayback()
        }
        // Polling is stopped before it is started so only one poll loop runs; posting again
        // without stopping would start a second one.
        if (mNativeVideoWrapper?.isAttachedToWindow == true &&
            assetState[KEY_DID_SIGNAL_VIDEO_COMPLETED] != true
        ) {
            stopVideoVisibilityTracker()
            startVideoVisibilityTracker()
        }
    }

    override fun onActivityStarted(context: Context) {
    }

    override fun onActivityStopped(context: Context) {
    }

    /**
     * Impression trackers get an empty macro map, not the standard one, before the base class
     * records the impression.
     */
    override fun recordImpression(view: View?) {
        if (containsTrackersOfType("Impression")) {
            invokeTrackersOfType("Impression", HashMap<String, String>())
        }
        super.recordImpression(view)
    }

    /**
     * Only the listener references are cleared; the wrapper and the container reference are kept.
     */
    override fun recycle(nativeAdContainer: BellalinNativeAdContainer) {
        playbackEventListener = null
        quartileCompletedListener = null
    }

    override fun render(
        viewBinderId: Int?,
        nativeAdContainer: BellalinNativeAdContainer
    ) {
        viewBinderId?.let {
            val mediaLayout = nativeAdContainer.findViewById<View>(viewBinderId)
            if (mediaLayout is BellalinMediaView) {
                nativeAdContainerRef = WeakReference(nativeAdContainer)
                // After completion with a chosen companion, the image is shown instead of the
                // video.
                if (assetState[KEY_DID_SIGNAL_VIDEO_COMPLETED] == true && companionUrl != null) {
                    loadCompanionStatic()
                } else if (mNativeVideoWrapper != null) {
                    mediaLayout.removeAllViews()
                    // The listener is removed before it is added, so repeated render() calls never
                    // register it twice.
                    mNativeVideoWrapper?.removeOnAttachStateChangeListener(onAttachStateChangeListener)
                    mNativeVideoWrapper?.addOnAttachStateChangeListener(onAttachStateChangeListener)
                    prepareVideoView(mNativeVideoWrapper!!.videoView)
                    mediaLayout.addView(mNativeVideoWrapper)
                    // A video click opens the click-through URL, if there is one and it is
                    // enabled, and fires the "click" trackers in every case.
                    mNativeVideoWrapper!!.videoView.setOnClickListener {
                        clickThroughUrl?.let {
                            handleVideoClick(it)
                        }
                        if (containsTrackersOfType("click")) {
                            invokeTrackersOfType("click", HashMap<String, String>())
                        }
                    }
                }
            } else {
                // A binder id that does not resolve to a BellalinMediaView is only logged. A null
                // viewBinderId does nothing.
                Logger2.log(2.toByte(), LogTag.sdkTag, "Invalid View for ${assetName}")
            }
        }
    }

    /**
     * Replaces the whole map; initInfo() and the attach checks use whichever map is current.
     */
    fun setAssetState(assetState: MutableMap<String, Any?>) {
        this.assetState = assetState
    }

    fun setCurrentVolume(currentVolume: Float) {
        this.currentVolume = currentVolume
    }

    fun setMShouldMute(mShouldMute: Boolean) {
        this.mShouldMute = mShouldMute
    }

    fun setNativeVideoAssetListener(nativeVideoAssetListener: VideoAssetListener?) {
        this.nativeVideoAssetListener = nativeVideoAssetListener
    }

    fun setProgressTracker(progressTracker: ProgressTracker?) {
        this.progressTracker = progressTracker
    }

    fun setSeekPos(seekPos: Long) {
        this.seekPos = seekPos
    }

    fun setShouldAutoPlay(shouldAutoPlay: Boolean) {
        this.shouldAutoPlay = shouldAutoPlay
    }

    fun setUserTriggeredPause(userTriggeredPause: Boolean) {
        this.userTriggeredPause = userTriggeredPause
    }

    fun setVideoDescriptor(videoDescriptor: VideoDescriptor?) {
        this.videoDescriptor = videoDescriptor
    }

    fun setVideoStarted(videoStarted: Boolean) {
        this.videoStarted = videoStarted
    }

    /**
     * Creates a new tracker on each call and replaces the stored one; it needs both a live context
     * and a wrapper.
     */
    fun startNativeTracker() {
        mContextRef?.get()?.let {
            if (mNativeVideoWrapper != null) {
                nativeAdTracker = NativeAdTracker(0.toByte())
                nativeAdTracker!!.startTracking(it, mNativeVideoWrapper!!.videoView, this)
            }
        }
    }

    /**
     * The first poll runs immediately and the rest follow pollingInterval; call
     * stopVideoVisibilityTracker() first to avoid a second loop, as onActivityResumed() does.
     */
    fun startVideoVisibilityTracker() {
        videoVisibilityHandler.post(videoViewVisibilityChecker)
    }

    override fun stopNativeTracker() {
        mContextRef?.get()?.let {
            nativeAdTracker?.stopTracking(it, this)
        }
    }

    /**
     * Removes every pending callback on this handler, and the visibility runnable is the only one
     * this code posts to it.
     */
    fun stopVideoVisibilityTracker() {
        videoVisibilityHandler.removeCallbacksAndMessages(null)
    }

    /**
     * These keys name the flags in assetState that initInfo() resets and that this asset and its
     * callers read.
     */
    companion object {
        const val KEY_DID_COMPLETE_Q1 = "didCompleteQ1"
        const val KEY_DID_COMPLETE_Q2 = "didCompleteQ2"
        const val KEY_DID_COMPLETE_Q3 = "didCompleteQ3"
        const val KEY_DID_COMPLETE_Q4 = "didCompleteQ4"
        const val KEY_DID_COMPLETE_PROGRESS = "didCompleteProgress"
        const val KEY_DID_IMPRESSION_FIRE = "didImpressionFire"
        const val KEY_DID_Q4_FIRE = "didQ4Fire"
        const val KEY_MAP_VIEWABILITY_PARAMS = "mapViewabilityParams"
        const val KEY_DID_SIGNAL_VIDEO_COMPLETED = "didSignalVideoCompleted"

        private val TAG = NativeVideoAsset::class.simpleName!!

        /**
         * Built the first time a companion image loads, then shared by every instance.
         */
        private var sharedPicasso: Picasso? = null

    }
}
