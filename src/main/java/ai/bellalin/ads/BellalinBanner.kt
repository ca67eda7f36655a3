/*
 * Hosts a banner ad inside a RelativeLayout and hands loading and lifecycle work to an AdManager
 * that holds this view only weakly. Both constructors first require the SDK to be initialized,
 * then pass an ad unit id, the context and a BannerCallbacks instance to AdManager.initialize. The
 * XML constructor reads the id from a custom attribute and accepts it only with an "adUnit-"
 * prefix. The dp ad size comes from setBannerSize or, on window attach, from positive layout
 * params converted from px, and load() passes it to the manager. Attach and detach drive the
 * manager's attach/resume and detach/pause, and BannerCallbacks relays manager events to the
 * listener given to setAdListener.
 */
package ai.bellalin.ads

import ai.bellalin.ads.exceptions.InValidAdUnitIdException
import ai.bellalin.ads.exceptions.SdkNotInitializedException
import ai.bellalin.ads.listeners.BellalinBannerAdListener
import ai.bellalin.core.DisplayUtils
import ai.bellalin.core.Logger2
import ai.bellalin.prime.AdManager
import ai.bellalin.prime.AdType
import ai.bellalin.prime.SdkInitializer

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.RelativeLayout

import java.lang.ref.WeakReference
import java.util.HashMap

import org.json.JSONObject

class BellalinBanner: RelativeLayout {
    private val tag: String = BellalinBanner::class.java.simpleName
    /**
     * Built during property initialization with a weak reference to this banner, so it already
     * exists when either constructor body calls initAdManager.
     */
    private val adManager: AdManager = AdManager(WeakReference(this))
    /**
     * Holds the size in dp; being lateinit, reading adSize or calling load before setBannerSize or
     * an attach with a positive layout size throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdSize: AdSize
    val adSize: AdSize
        get() = mAdSize
    private var adListener: BellalinBannerAdListener? = null
    private var mContext: Context? = null

    var animationType = AnimationType.ANIMATION_OFF
    /**
     * Property initializers run before secondary constructor bodies, so this is already built when
     * initAdManager hands it to the manager; it reaches the banner and manager only through weak
     * references.
     */
    private val bannerCallbacks: BannerCallbacks = BannerCallbacks(WeakReference(this), WeakReference(adManager))
    enum class AnimationType {
        ANIMATION_OFF, SLIDE_FROM_LEFT, SLIDE_FROM_RIGHT, FLIP
    }


    /**
     * Constructor supposed to be use by app developer/publisher
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // The SDK check comes first, so an uninitialized SDK fails with SdkNotInitializedException
        // even when the XML attribute is also missing.
        if (!SdkInitializer.instance.isInitialized) {
            throw SdkNotInitializedException(AdType.BANNER.typeName())
        }
        if (attrs == null) {
            Logger2.log(1, tag, "Attribute to get AdUnit is missing in XML")
            throw InValidAdUnitIdException()
        }
        // Reads adUnitId from the library's own attribute namespace; the raw value is then
        // normalized by extractAdUnitId, and a null result aborts construction.
        val adUnitValue: String? = attrs.getAttributeValue("http://schemas.android.com/apk/lib/ai.bellalin.ads", "adUnitId")
        if (adUnitValue == null) {
            Logger2.log(1, tag, "Attribute to get AdUnit is missing in XML")
            throw InValidAdUnitIdException()
        }else{
            val adUnitId =extractAdUnitId(adUnitValue)
            if (adUnitId == null){
                throw InValidAdUnitIdException()
            }
            else{
                // mContext must be set before initAdManager, which dereferences it with !!.
                mContext = context
                initAdManager(adUnitId)
            }
        }
    }

    /**
     * Returns the text after a case-insensitive "adUnit-" prefix with surrounding whitespace
     * removed, or null for a wrong prefix or a trimmed value under 7 characters. For example "
     * ADUNIT- 123 " trims to "ADUNIT- 123", the prefix matches, and the remainder " 123" becomes
     * "123".
     */
    private fun extractAdUnitId(rawValue: String): String? {
        try {
            val trimmed = rawValue.trim()
            // substring(0, 7) throws StringIndexOutOfBoundsException when the trimmed value is
            // shorter than 7 characters; the catch below turns that into a logged null.
            if ("adUnit-".equals(trimmed.substring(0, 7), ignoreCase = true)) {
                val content = trimmed.substring(7, trimmed.length)
                var len = content.length - 1
                var st = 0
                var startedTrim = false
                // Two phases: while startedTrim is false, st skips leading characters <= ' ';
                // after the first non-blank, len walks back over trailing ones. For " 123", st
                // stops at 1 and len stays at 3, giving "123". A remainder made only of blanks
                // pushes st past len and yields an empty id rather than null.
                while (st <= len) {
                    val index = if (!startedTrim) st else len
                    val match = content[index] <= ' '
                    if (!startedTrim) {
                        if (!match) {
                            startedTrim = true
                        } else {
                            st += 1
                        }
                    } else {
                        if (!match) {
                            break
                        }
                        len -= 1
                    }
                }
                return content.subSequence(st, len + 1).toString()
            } else {
                Logger2.log(
                    1, tag,
                    "AdUnit id value supplied in XML layout is not valid. Please make sure adUnit id is in adUnit-0123456789 format."
                )
                Logger2.log(1, tag, "Invalid AdUnit id: $rawValue")
            }
        } catch (outOfBoundsException: StringIndexOutOfBoundsException) {
            // This can throw exception if trimmed valued length is less then 7
            // Added this to prevent App Crash
            Logger2.log(
                1, tag,
                "AdUnit id value supplied in XML layout is not valid. Please make sure adUnit id is in plid-0123456789 format."
            )
            Logger2.log(1, tag, "Invalid adUnit id: $rawValue")
        }
        return null
    }

        /**
     * Constructor used when app developer created view objects pragmatically for banner.
     */
    constructor(context: Context, adUnitId: String) : super(context) {
        if (!SdkInitializer.instance.isInitialized) {
            throw SdkNotInitializedException(AdType.BANNER.typeName())
        }
        mContext = context
        initAdManager(adUnitId)
    }

    /**
     * MATCH_PARENT and WRAP_CONTENT are negative constants, so only explicit pixel dimensions pass
     * this check.
     */
    private fun hasValidLayoutSize(): Boolean {
        return (layoutParams != null) && (layoutParams.height > 0) && (layoutParams.width > 0)
    }

    /**
     * Converts the current layout size from px to dp. This replaces any size stored by
     * setBannerSize. Without a positive layout size, mAdSize is left unchanged.
     */
    private fun updateAdSizeFromLayout() {
        if (hasValidLayoutSize()) {
            mAdSize = AdSize(
                DisplayUtils.pxToDp(
                    layoutParams.width
                ),
                DisplayUtils.pxToDp(
                    layoutParams.height
                )
            )
        }
    }

    private fun initAdManager(adUnitId: String?) {
        adManager.initialize(adUnitId, mContext!!, bannerCallbacks)
    }

    private fun registerLayoutListener() {
        // The listener stays registered across layout passes until one sees a positive width and
        // height, then unregisters itself; it does not recompute mAdSize.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                try {
                    //Layout height and width now available
                    if (hasValidLayoutSize()) {
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                } catch (t: Exception) {
                    // Errors are only logged, so a failure here never propagates out of the layout
                    // pass.
                    Logger2.log(1, tag,"BellalinBanner.onGlobalLayout() handler threw unexpected error")
                }
            }
        })
    }

    /**
     * Destroys the Ad and all other related threads/resources
     */
    fun destroy() {
        adManager.destroy()
    }

    /**
     * Helper method to disable the hardware acceleration.
     */
    fun disableHardwareAcceleration() {
        adManager.adView.setHardwareAccelerationDisabled(true)
    }

    /**
     *  request to load the ad.
     */
    fun load() {
        // The size passed is in dp and must already be initialized.
        adManager.load(mAdSize)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The layout size is read before the manager is attached, so a positive layout size
        // replaces any size from setBannerSize before the manager resumes.
        updateAdSizeFromLayout()
        if (!hasValidLayoutSize()) {
            registerLayoutListener()
        }
        // The manager is attached and then resumed here, and detached and then paused on detach,
        // so ad activity follows window attachment.
        adManager.onAttach()
        adManager.resume()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        adManager.onDetach()
        adManager.pause()
    }

    fun setAdListener(adListener: BellalinBannerAdListener) {
        this.adListener = adListener
    }

    /**
     * Sets the ad dimension for Banner Ad and, when both dimensions are positive, resizes the
     * view's layout params to match.
     * @param adSize Banner ad size.
     */
    fun setBannerSize(adSize: AdSize) {
        this.mAdSize = adSize
        if (this.mAdSize.width > 0 && this.mAdSize.height > 0) {
            // Converts dp back to px for new layout params; a non-positive dimension still stores
            // the size but leaves the layout params unchanged.
            val width = DisplayUtils.dpToPx(
                this.mAdSize.width
            )
            val height = DisplayUtils.dpToPx(
                this.mAdSize.height
            )
            setLayoutParams(LayoutParams(width, height))
        }
    }

    /**
     * Callbacks for Banner Ad Instance. This class notifies Banner Ad view about user interaction
     * and ad loading state changes.
     */
    class BannerCallbacks(
        var bannerRef: WeakReference<BellalinBanner>,
        var adManager: WeakReference<AdManager>
    ) : BellalinBannerAdListener() {

        override fun onAdClicked(ad: BellalinBanner, params: HashMap<String, Any>) {
            // Each relay reads the listener from the ad argument, not from bannerRef, and does
            // nothing when no listener has been set.
            ad.adListener?.onAdClicked(ad, params)
        }

        override fun onAdCollapsed(ad: BellalinBanner) {
            ad.adListener?.onAdCollapsed(ad)
        }

        override fun onAdExpanded(ad: BellalinBanner) {
            ad.adListener?.onAdExpanded(ad)
        }

        override fun onAdImpression(ad: BellalinBanner, params: JSONObject?) {
            ad.adListener?.onAdImpression(ad, params)
        }

        override fun onAdLoadFailed(ad: BellalinBanner, status: BellalinAdRequestStatus) {
            ad.adListener?.onAdLoadFailed(ad, status)
        }

        override fun onAdLoadSucceeded(ad: BellalinBanner) {
            // The manager is told of the success before the publisher listener, so its own
            // handling runs before the app reacts.
            adManager.get()?.onAdLoadSucceeded()
            ad.adListener?.onAdLoadSucceeded(ad)
        }

        override fun onUserLeftApplication(ad: BellalinBanner) {
            ad.adListener?.onUserLeftApplication(ad)
        }
    }
}
