/*
 * Holds the state of a single native ad asset: event trackers, its own and a fallback click model,
 * an impression flag, a listener and a NativeAdTracker. A click picks which click model to report
 * and fires click trackers, while other events fire trackers by event type through
 * TrackingService. Activity lifecycle calls start and stop the NativeAdTracker, and destroy drops
 * the listener and tracker so later events notify no one. render, stopNativeTracker and the pause
 * and resume hooks do nothing here and are non-final, so subclasses can override them.
 */
package ai.bellalin.rendering.models;

import ai.bellalin.ads.containers.BellalinNativeAdContainer;
import ai.bellalin.common.utils.json.KeepFieldsAndConstructors;
import ai.bellalin.rendering.AssetName;
import ai.bellalin.rendering.ErrorCode;
import ai.bellalin.rendering.NativeAdTracker;
import ai.bellalin.rendering.Tracker;
import ai.bellalin.rendering.TrackingService;

import android.content.Context;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base class for native assets
 */
@KeepFieldsAndConstructors
public class NativeBaseAsset {

    /**
     * Callbacks through which an asset reports clicks, impressions and messages; the code here
     * calls only notifyClick and notifyImpression.
     */
    public interface AssetListener {
        void notifyAssetClick(AssetName.MediaAssetKeys assetName);

        void notifyClick(NativeOnClickModel onClick);

        void notifyImpression(AssetName.MediaAssetKeys assetName);

        void notifyMessage(String message);
    }

    public static final Companion Companion = new Companion();

    private static final String TAG = NativeBaseAsset.class.getSimpleName();
    private AssetListener listener;

    private Boolean required;

    private NativeAdTracker nativeAdTracker;

    private NativeOnClickModel onClick;

    private NativeOnClickModel assetOnClickFallback;

    /**
     * Starts as an empty list, but setMTrackers accepts null, which is why the readers below check
     * for null.
     */
    private ArrayList<Tracker> mTrackers = new ArrayList<Tracker>();

    /**
     * Set true by recordImpression and otherwise read only through the getter; recordImpression
     * itself does not consult it.
     */
    private boolean impressionFired;

    private AssetName.MediaAssetKeys assetName;

    private final void fireClickTracker() {
        // The asset's own click trackers win whenever that list is non-null, even if it is empty;
        // the fallback model's list is used only when onClick or its list is null. Each URL is
        // sent with an empty parameter map.
        List<String> clickTrackers = onClick == null ? null : onClick.getClickTrackers();
        if (clickTrackers == null) {
            NativeOnClickModel assetOnClickFallback = this.assetOnClickFallback;
            clickTrackers = assetOnClickFallback == null ? null : assetOnClickFallback.getClickTrackers();
        }

        if (clickTrackers != null) {
            for (String url : clickTrackers) {
                TrackingService.INSTANCE.sendUrl(url, new HashMap<String, String>());
            }
        }
    }

    public static void getAssetName$annotations() {
    }

    public static void getAssetOnClickFallback$annotations() {
    }

    public static void getImpressionFired$annotations() {
    }

    public static void getListener$annotations() {
    }

    public static void getMTrackers$annotations() {
    }

    public static void getNativeAdTracker$annotations() {
    }

    private final void invokeTracker(Tracker tracker, Map<String, String> map) {
        if (tracker.getUrl() != null) {
            String url = tracker.getUrl();
            Intrinsics.checkNotNull(url);
            // A null map becomes an empty one; trackers with no URL are skipped without error.
            TrackingService.INSTANCE.sendUrlWithParams(url, map == null ? new HashMap<String, String>() : map);
        }
    }

    public final boolean containsTrackersOfType(String eventType) {
        Intrinsics.checkNotNullParameter(eventType, "eventType");

        Collection<Tracker> collection = this.mTrackers;
        // A null or empty tracker list gives false; otherwise this returns true at the first
        // tracker whose event type equals the argument.
        if (collection != null && !collection.isEmpty()) {
            for (Tracker tracker : this.mTrackers) {
                if (Intrinsics.areEqual(eventType, tracker.getEventType())) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void copyTrackersOfType(List<? extends Tracker> trackers, String eventType) {
        Intrinsics.checkNotNullParameter(trackers, "trackers");
        Intrinsics.checkNotNullParameter(eventType, "eventType");

        // Builds a new list instead of adding to mTrackers, so the old list object is left
        // unchanged. Example: mTrackers [A impression], trackers [B click, C impression] and
        // eventType impression give [A, C]; duplicates are kept.
        ArrayList array = new ArrayList();

        if (this.mTrackers != null) {
            array.addAll(this.mTrackers);
        }

        Iterator iterator = trackers.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                this.mTrackers = array;
                return;
            }
            Tracker tracker = (Tracker) iterator.next();

            if (Intrinsics.areEqual(eventType, tracker.getEventType())) {
                array.add(tracker);
            } else {
                continue;
            }
        }
    }

    /**
     * Leaves trackers and click models in place; afterwards clicks and impressions still fire
     * trackers but notify no listener, and activity start and stop reach no NativeAdTracker.
     */
    public void destroy() {
        this.listener = null;
        this.nativeAdTracker = null;
    }

    public final void fireErrorTracker(ErrorCode errorCode) {
        Intrinsics.checkNotNullParameter(errorCode, "errorCode");

        ArrayList<Tracker> arrayList = this.mTrackers;
        if (arrayList != null) {
            for (Tracker tracker : arrayList) {
                if (Intrinsics.areEqual("error", tracker.getEventType())) {
                    // Writes the code into the shared Tracker object before sending, then sends
                    // the URL with an empty map through sendUrl rather than sendUrlWithParams.
                    tracker.setErrorCode(errorCode.getCode());
                    if (tracker.getUrl() != null) {
                        String url = tracker.getUrl();
                        Intrinsics.checkNotNull(url);
                        TrackingService.INSTANCE.sendUrl(url, new HashMap<String, String>());
                    }
                }
            }
        }
    }

    public final AssetName.MediaAssetKeys getAssetName() {
        return assetName;
    }

    public final NativeOnClickModel getAssetOnClickFallback() {
        return assetOnClickFallback;
    }

    public final boolean getImpressionFired() {
        return impressionFired;
    }

    public final AssetListener getListener() {
        return listener;
    }

    public final ArrayList<Tracker> getMTrackers() {
        return mTrackers;
    }

    public final NativeAdTracker getNativeAdTracker() {
        return nativeAdTracker;
    }

    public final NativeOnClickModel getOnClick() {
        return onClick;
    }

    public final Boolean getRequired() {
        return required;
    }

    /**
     * Passes the caller's map, or null, to invokeTracker for each tracker of this event type; a
     * null or empty list does nothing.
     */
    public final void invokeTrackersOfType(String eventType, Map<String, String> map) {
        Intrinsics.checkNotNullParameter(eventType, "eventType");

        ArrayList<Tracker> arrayList = this.mTrackers;
        if (arrayList != null && !arrayList.isEmpty()) {
            for (Tracker tracker : this.mTrackers) {
                if (Intrinsics.areEqual(eventType, tracker.getEventType())) {
                    Intrinsics.checkNotNullExpressionValue(tracker, "tracker");
                    invokeTracker(tracker, map);
                }
            }
        }
    }

    public void onActivityDestroyed(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        // Stops tracking before destroy clears the listener and tracker, so an override of
        // stopNativeTracker still sees both.
        stopNativeTracker();
        destroy();
    }

    public void onActivityPaused(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public void onActivityResumed(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public void onActivityStarted(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        // Does nothing once destroy or setNativeAdTracker(null) has cleared the tracker.
        NativeAdTracker nativeAdTracker = this.nativeAdTracker;
        if (nativeAdTracker != null) {
            nativeAdTracker.start(context);
        }
    }

    public void onActivityStopped(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        NativeAdTracker nativeAdTracker = this.nativeAdTracker;

        if (nativeAdTracker != null) {
            nativeAdTracker.stop(context);
        }
    }

    public final void onClick() {
        NativeOnClickModel onClickData;
        CharSequence url;
        NativeOnClickModel nativeOnClickModel = onClick;
        if (nativeOnClickModel == null) {
            url = null;
        } else {
            url = nativeOnClickModel.getUrl();
        }

        // Prefer the asset's own click data, fall back to the shared one when its url is empty
        if (!(url == null || url.length() == 0)) {
            onClickData = onClick;
        } else {
            onClickData = null;
            CharSequence charSequence = null;
            if (assetOnClickFallback != null) {
                charSequence = assetOnClickFallback.getUrl();
            }

            if (!(charSequence == null || charSequence.length() == 0)) {
                onClickData = assetOnClickFallback;
            }
        }

        // If neither model has a non-empty URL no click is reported, but fireClickTracker still
        // runs; for example, onClick with an empty URL and no fallback notifies nothing yet still
        // sends onClick's own click trackers if it has any.
        if (onClickData != null) {
            AssetListener listener = getListener();
            if (listener != null) {
                listener.notifyClick(onClickData);
            }
        }

        fireClickTracker();
    }

    public void recordImpression(View view) {
        // Tracking stops before the listener hears of the impression; a null asset name is
        // reported as ASSET_UNKNOWN, and the flag is set even when no listener is attached.
        stopNativeTracker();
        if(listener != null) {
            listener.notifyImpression(assetName == null ? AssetName.MediaAssetKeys.ASSET_UNKNOWN : assetName);
        }
        impressionFired = true;
    }

    public void recycle(BellalinNativeAdContainer nativeAdContainer) {
        Intrinsics.checkNotNullParameter(nativeAdContainer, "nativeAdContainer");

        // The base behaviour only stops native tracking; the container is not used here.
        stopNativeTracker();
    }

    public void render(Integer num, BellalinNativeAdContainer nativeAdContainer) {
        // Apart from the null check on the container, this does nothing in this class.
        Intrinsics.checkNotNullParameter(nativeAdContainer, "nativeAdContainer");
    }

    public final void setAssetName(AssetName.MediaAssetKeys assetName) {
        this.assetName = assetName;
    }

    public final void setAssetOnClickFallback(NativeOnClickModel assetOnClickFallback) {
        this.assetOnClickFallback = assetOnClickFallback;
    }

    public final void setImpressionFired(boolean impressionFired) {
        this.impressionFired = impressionFired;
    }

    public final void setListener(AssetListener listener) {
        this.listener = listener;
    }

    public final void setMTrackers(ArrayList<Tracker> mTrackers) {
        this.mTrackers = mTrackers;
    }

    public final void setNativeAdTracker(NativeAdTracker nativeAdTracker) {
        this.nativeAdTracker = nativeAdTracker;
    }

    public final void setOnClick(NativeOnClickModel onClick) {
        this.onClick = onClick;
    }

    public final void setRequired(Boolean required) {
        this.required = required;
    }

    /**
     * Empty here; recordImpression, recycle and onActivityDestroyed call it.
     */
    public void stopNativeTracker() {
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
