/*
 * Hosts a native ad in a FrameLayout and holds the ids of the child views for its title, icon,
 * media, call to action and other parts. setNativeAd recycles any ad already attached, stores the
 * new one, replaces that ad's adListener with a forwarder to this container's nativeAdListener,
 * and asks the ad to render into this container. recycle and destroy hand the container back to
 * the current ad, and destroy also destroys the ad and clears the ad and every stored id. Like the
 * other views, the container can only be constructed once the SDK is initialized.
 */
package ai.bellalin.ads.containers;

import ai.bellalin.ads.NativeAd;
import ai.bellalin.ads.exceptions.SdkNotInitializedException;
import ai.bellalin.ads.listeners.BellalinNativeAdListener;
import ai.bellalin.prime.AdType;
import ai.bellalin.prime.SdkInitializer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.json.JSONObject;

public final class BellalinNativeAdContainer extends FrameLayout {

    private Context context;
    private NativeAd nativeAd;
    /**
     * The forwarder reads this field when each event fires, so it can be set before or after
     * setNativeAd, and a later call redirects events from the ad already attached.
     */
    private BellalinNativeAdListener nativeAdListener;

    /**
     * The ids are boxed so that null means not set. The setters take an int and box it, and
     * destroy resets each id to null. For example, after setTitleViewId(5) getTitleViewId returns
     * 5, and after destroy it returns null.
     */
    private Integer adChoicesViewId;
    private Integer ctaViewId;
    private Integer descriptionViewId;
    private Integer iconViewId;
    private Integer mediaViewId;
    private Integer ratingViewId;
    private Integer sponsoredViewId;
    private Integer titleViewId;

    /**
     * Throws SdkNotInitializedException carrying the native ad type value when the SDK is not
     * initialized, so no ad can be attached to a container built too early. This is the
     * constructor layout inflation uses.
     */
    public BellalinNativeAdContainer(Context context, AttributeSet attrs) throws SdkNotInitializedException {
        super(context, attrs);

        Intrinsics.checkNotNullParameter(context, "context");
        if (!SdkInitializer.instance.isInitialized()) {
            throw new SdkNotInitializedException(AdType.NATIVE.getValue());
        }
    }

    public BellalinNativeAdContainer(Context context) throws SdkNotInitializedException{
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        if (!SdkInitializer.instance.isInitialized()) {
            throw new SdkNotInitializedException(AdType.NATIVE.getValue());
        }
        this.context =  context;
    }

    public final Integer getAdChoicesViewId() {
        return this.adChoicesViewId;
    }

    public final Integer getCTAViewId() {
        return this.ctaViewId;
    }

    public final Integer getDescriptionViewId() {
        return this.descriptionViewId;
    }

    public final Integer getIconViewId() {
        return this.iconViewId;
    }

    public final Integer getMediaViewId() {
        return this.mediaViewId;
    }

    public final NativeAd getNativeAd() {
        return this.nativeAd;
    }

    public final Integer getRatingViewId() {
        return this.ratingViewId;
    }

    public final Integer getSponsoredViewId() {
        return this.sponsoredViewId;
    }

    public final Integer getTitleViewId() {
        return this.titleViewId;
    }


    /**
     * The setters accept any int and do not check that a child view with that id exists.
     */
    public final void setAdChoicesViewId(int adChoicesViewId) {
        this.adChoicesViewId = adChoicesViewId;
    }

    public final void setCTAViewId(int ctaViewId) {
        this.ctaViewId = ctaViewId;
    }

    public final void setDescriptionViewId(int descriptionViewId) {
        this.descriptionViewId = descriptionViewId;
    }

    public final void setIconViewId(int iconViewId) {
        this.iconViewId = iconViewId;
    }

    public final void setMediaViewId(int mediaViewId) {
        this.mediaViewId = mediaViewId;
    }

    public final void setNativeAdListener(BellalinNativeAdListener nativeAdListener) {
        Intrinsics.checkNotNullParameter(nativeAdListener, "nativeAdListener");
        this.nativeAdListener = nativeAdListener;
    }

    public final void setRatingViewId(int ratingViewId) {
        this.ratingViewId = ratingViewId;
    }

    public final void setSponsoredViewId(int sponsoredViewId) {
        this.sponsoredViewId = sponsoredViewId;
    }

    public final void setTitleViewId(int titleViewId) {
        this.titleViewId = titleViewId;
    }

    /**
     * Does nothing when no ad is attached, as before the first setNativeAd or after destroy.
     */
    public final void recycle() {
        NativeAd nativeAd = this.nativeAd;
        if (nativeAd != null) {
            nativeAd.recycle(this);
        }
    }

    public final void setNativeAd(NativeAd nativeAd) {
        Intrinsics.checkNotNullParameter(nativeAd, "nativeAd");
        // This runs before the field is reassigned, so it recycles the previously attached ad, not
        // the new one. Passing the same ad again recycles it and then renders it again.
        recycle();
        this.nativeAd = nativeAd;
        // Overwrites any listener set on the ad directly. Load results are not part of this
        // listener and still go to the load listener the ad was constructed with.
        nativeAd.setAdListener(new BellalinNativeAdListener() {
            @Override
            public void onAdClicked(HashMap<String, Object> params) {
                Intrinsics.checkNotNullParameter(params, "params");
                BellalinNativeAdListener listener = BellalinNativeAdContainer.this.nativeAdListener;
                if (listener != null) {
                    listener.onAdClicked(params);
                }
            }

            @Override
            public void onAdImpression(JSONObject params) {
                BellalinNativeAdListener listener = BellalinNativeAdContainer.this.nativeAdListener;
                if (listener != null) {
                    listener.onAdImpression(params);
                }
            }

            @Override
            public void onUserLeftApplication() {
                BellalinNativeAdListener listener = BellalinNativeAdContainer.this.nativeAdListener;
                if (listener != null) {
                    listener.onUserLeftApplication();
                }
            }

            @Override
            public void onVideoCompleted() {
                BellalinNativeAdListener listener = BellalinNativeAdContainer.this.nativeAdListener;
                if (listener != null) {
                    listener.onVideoCompleted();
                }
            }

            @Override
            public void onVideoPaused() {
                BellalinNativeAdListener listener = BellalinNativeAdContainer.this.nativeAdListener;
                if (listener != null) {
                    listener.onVideoPaused();
                }
            }

            @Override
            public void onVideoResumed() {
                BellalinNativeAdListener listener = BellalinNativeAdContainer.this.nativeAdListener;
                if (listener != null) {
                    listener.onVideoResumed();
                }
            }

            @Override
            public void onVideoStarted() {
                BellalinNativeAdListener listener = BellalinNativeAdContainer.this.nativeAdListener;
                if (listener != null) {
                    listener.onVideoStarted();
                }
            }
        });
        // Rendering comes last, after the forwarder is installed, so the ad already reports its
        // events to this container when it renders into it.
        NativeAd currentAd = this.nativeAd;
        currentAd.render(this);
    }

    public final void destroy() {
        // Recycling comes first, so the ad gives this container back before the ad itself is
        // destroyed.
        recycle();
        NativeAd nativeAd = this.nativeAd;
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // After these fields are cleared, getNativeAd and every id getter return null, and
        // setNativeAd can attach a new ad.
        this.nativeAd = null;
        this.titleViewId = null;
        this.adChoicesViewId = null;
        this.descriptionViewId = null;
        this.iconViewId = null;
        this.mediaViewId = null;
        this.ratingViewId = null;
        this.sponsoredViewId = null;
        this.ctaViewId = null;
    }
}
