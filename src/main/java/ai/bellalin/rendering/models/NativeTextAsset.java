/*
 * Shows a native ad text value in a TextView of the ad container and reports the value's state and
 * impressions to the asset's listener. load() only checks required assets: it sends an error
 * message for a null or empty value, and otherwise names the asset through notifyAssetClick.
 * render() takes the context from the container, writes the value and click handler, and for
 * required assets hooks an attach listener that starts a NativeAdTracker on attach and stops it on
 * detach. A static WeakHashMap remembers which listener was last added to each view, so a later
 * render can remove it.
 */
package ai.bellalin.rendering.models;

import ai.bellalin.ads.containers.BellalinNativeAdContainer;
import ai.bellalin.common.utils.json.KeepFieldsAndConstructors;
import ai.bellalin.core.Logger2;
import ai.bellalin.rendering.LogTag;
import ai.bellalin.rendering.NativeAdTracker;
import ai.bellalin.rendering.AssetName;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

@KeepFieldsAndConstructors
public final class NativeTextAsset extends NativeBaseAsset {

  private String value;
  /**
   * Set by render(), so trackers can only start after the asset has been rendered.
   */
  private WeakReference<Context> mContextRef;

  // Last attach listener added to each rendered view, so a re-render can replace it.
  private static final Map<View, WeakReference<View.OnAttachStateChangeListener>>
      attachedListeners = new WeakHashMap<>();

  /**
   * Held in a field, so the weak map entry stays valid as long as this asset is reachable.
   */
  private final View.OnAttachStateChangeListener onAttachStateChangeListener =
      new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {
          // Re-attaching after the impression fired does not start another tracker.
          if (view != null && !getImpressionFired()) {
            startNativeTracker(view);
          }
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
          stopNativeTracker();
        }
      };

  private void startNativeTracker(View view) {
    if (mContextRef != null) {
      Context context = mContextRef.get();
      if (context != null) {
        // Each attach creates a fresh tracker, replacing the one stored before.
        setNativeAdTracker(new NativeAdTracker((byte) 1));
        getNativeAdTracker().start(context, view, this);
      }
    }
  }

  public String getValue() {
    return value;
  }

  public void load(NativeBaseAsset.AssetListener listener) {
    // Optional assets send nothing to the listener, even when empty.
    if (Boolean.TRUE.equals(getRequired())) {
      if (null == value || value.isEmpty()) {
        if (listener != null) {
          // Without an asset name the message reads "MES-102,EmptyAssetValue-null".
          String assetKey = getAssetName() != null ? getAssetName().key() : null;
          listener.notifyMessage("MES-102,EmptyAssetValue-" + assetKey);
        }
      } else {
        if (listener != null) {
          listener.notifyAssetClick(
              getAssetName() != null ? getAssetName() : AssetName.MediaAssetKeys.ASSET_UNKNOWN);
        }
      }
    }
  }

  @Override
  public void render(Integer adViewLayoutId, BellalinNativeAdContainer nativeAdContainer) {

    // Taken on every call, before the id check.
    mContextRef = new WeakReference<>(nativeAdContainer.getContext());
    if (adViewLayoutId != null) {
      View assetView = nativeAdContainer.findViewById(adViewLayoutId);

      if (assetView instanceof TextView) {
        TextView result = (TextView) assetView;
        result.setText(value);
        assetView.setOnClickListener(
            v -> {
              onClick();
            });
        // The old listener is removed on every render, whoever added it; for example, required
        // asset A and then optional asset B rendered into the same view leave that view with no
        // attach listener.
        WeakReference<View.OnAttachStateChangeListener> previousRef =
            attachedListeners.remove(assetView);
        View.OnAttachStateChangeListener previous =
            previousRef != null ? previousRef.get() : null;
        if (previous != null) {
          assetView.removeOnAttachStateChangeListener(previous);
        }
        // Optional assets leave the view without a tracker listener.
        if (Boolean.TRUE.equals(getRequired())) {
          assetView.addOnAttachStateChangeListener(onAttachStateChangeListener);
          attachedListeners.put(assetView, new WeakReference<>(onAttachStateChangeListener));
        }

      } else {
        // Views that are not TextViews, including a missing view for the id, are only logged.
        Logger2.Companion.log(
            Logger2.instance,
            (byte) 2,
            LogTag.instance.get(),
            "Invalid View for " + getAssetName(),
            null,
            8,
            null);
      }
    }
  }

  public void setValue(String value) {
    this.value = value;
  }

  @Override
  public void stopNativeTracker() {
    // Does nothing before render(), after the context has been collected or before any tracker
    // exists.
    if (mContextRef != null) {
      Context context = mContextRef.get();
      if (context != null && getNativeAdTracker() != null) {
        getNativeAdTracker().stop(context, this);
      }
    }
  }
}
