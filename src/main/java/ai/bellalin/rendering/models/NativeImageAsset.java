/*
 * Downloads a native ad image and shows it inside the ad container, reporting load results and
 * impressions to the asset's listener. load() stores a weak context and the listener, checks the
 * url, and hands Picasso a Target that turns the bitmap into a drawable. render() then builds a
 * fresh ImageView from that drawable, or lets Picasso fill it from the url. For required assets,
 * attaching that view starts a NativeAdTracker and detaching stops it. Only load() sets the
 * context the tracker needs, so without load() no tracker can start.
 */
package ai.bellalin.rendering.models;

import ai.bellalin.ads.containers.BellalinImageView;
import ai.bellalin.ads.containers.BellalinMediaView;
import ai.bellalin.ads.containers.BellalinNativeAdContainer;
import ai.bellalin.common.utils.json.KeepFieldsAndConstructors;
import ai.bellalin.core.Logger2;
import ai.bellalin.rendering.LogTag;
import ai.bellalin.rendering.NativeAdTracker;
import ai.bellalin.rendering.AssetName;
import ai.bellalin.rendering.RenderLog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;

/**
 * Image asset of a native ad. load() downloads the image with Picasso and keeps it as a drawable.
 * render() puts a new ImageView holding it into the container's BellalinImageView or BellalinMediaView.
 */
@KeepFieldsAndConstructors
public final class NativeImageAsset extends NativeBaseAsset {

  /**
   * Set by the Target after a successful download and cleared on failure or destroy; render() uses
   * it in place of a new url request.
   */
  private Drawable drawable;
  private String url;
  /**
   * Held weakly so a pending download does not keep the context alive; each callback that needs it
   * does nothing once it is collected.
   */
  private WeakReference<Context> mContextRef;

  /**
   * Picasso holds targets weakly, so this field keeps the download callback reachable until it
   * fires; getTarget() replaces it on each load().
   */
  private Target target;

  /**
   * One listener is shared by every ImageView that render() creates, and it is only added when the
   * asset is required.
   */
  private final View.OnAttachStateChangeListener onAttachStateChangeListener =
      new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
          // Once getImpressionFired() is true, re-attaching the view does not start another
          // tracker.
          if (v != null && !getImpressionFired()) {
            startNativeTracker(v);
          }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
          stopNativeTracker();
        }
      };

  /**
   * Builds a new Target, stores it in the field and returns it; load() reads the field rather than
   * the return value.
   */
  private Target getTarget() {
    target =
        new Target() {
          @Override
          public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            RenderLog.instance.log("NativeImage", "Load Success");
            // The drawable is stored only while the context is still reachable, because
            // BitmapDrawable needs its resources.
            if (mContextRef != null) {
              Context context = mContextRef.get();
              if (context != null) {
                setDrawable(new BitmapDrawable(context.getResources(), bitmap));
                // A missing asset name is reported as ASSET_UNKNOWN so the listener still hears of
                // the successful load.
                if (getListener() != null) {
                  getListener()
                      .notifyAssetClick(
                          getAssetName() != null
                              ? getAssetName()
                              : AssetName.MediaAssetKeys.ASSET_UNKNOWN);
                }
              }
            }
          }

          @Override
          public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            // Falls back to empty text when the exception or its message is null.
            String errMsg = e != null && e.getMessage() != null ? e.getMessage() : "";
            RenderLog.instance.log("ImageAsset", "Load Failed: " + errMsg);
            setDrawable(null);

            if (getListener() != null) {
              // With no asset name the message ends in "null", as in
              // "MES-103,FailToDownloadImage-null".
              String assetKey = ((getAssetName() != null) ? getAssetName().key() : null);
              getListener().notifyMessage("MES-103,FailToDownloadImage-" + assetKey);
            }
          }

          @Override
          public void onPrepareLoad(Drawable placeHolderDrawable) {
            // no op
          }
        };

    return target;
  }

  private boolean isValid() {
    // Only required assets fail here; an optional asset with a null or empty url counts as valid.
    if (Boolean.TRUE.equals(getRequired()) && (null == url || url.isEmpty())) {
      if (getListener() != null) {
        String assetKey = getAssetName() != null ? getAssetName().key() : null;
        getListener().notifyMessage("MES-101,InvalidAssetUrl-" + assetKey);
      }
      return false;
    }
    return true;
  }

  private void startNativeTracker(View view) {
    if (mContextRef != null) {
      Context context = mContextRef.get();
      if (context != null) {
        // A new tracker replaces any earlier one on each attach.
        setNativeAdTracker(new NativeAdTracker((byte) 1));
        getNativeAdTracker().start(context, view, this);
      }
    }
  }

  @Override
  public void destroy() {
    // Clearing the target drops the only strong reference this asset holds to the download
    // callback.
    drawable = null;
    target = null;
    super.destroy();
  }

  public Drawable getDrawable() {
    return drawable;
  }

  public String getUrl() {
    return url;
  }

  public void load(Context context, NativeBaseAsset.AssetListener listener) {

    // Stored before validation, so the tracker can start even when no download is made.
    mContextRef = new WeakReference<>(context);
    setListener(listener);

    // Invalid required assets have already notified the listener; an empty url is also skipped for
    // optional assets, while a null url of an optional asset still goes to Picasso.
    if (!isValid() || (url != null && url.isEmpty())) {
      return;
    }
    // Must run before into(), which reads the target field.
    getTarget();
    Picasso imageLoader = Picasso.get();
    if(imageLoader != null) {
      RequestCreator request = imageLoader.load(url);
      if(request != null) {
        request.into(target);
      }

    }
  }

  @Override
  public void render(Integer adViewLayoutId, BellalinNativeAdContainer nativeAdContainer) {

    if (adViewLayoutId != null) {
      // The id is looked up under the container, so it must name a view inside it.
      View assetView = nativeAdContainer.findViewById(adViewLayoutId);

      // Any other view type, or a missing view (null), is logged and left untouched.
      if (!(assetView instanceof BellalinImageView || assetView instanceof BellalinMediaView)) {
        Logger2.Companion.log(
            Logger2.instance,
            (byte) 2,
            LogTag.instance.get(),
            "Invalid View for " + getAssetName(),
            null,
            8,
            null);
        return;
      }
      // If the drawable is not loaded yet, Picasso loads a non-empty url straight into this view.
      ImageView imageView = new ImageView(nativeAdContainer.getContext());
      imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      if (null != drawable) {
        imageView.setImageDrawable(drawable);
      } else if (url == null || !url.isEmpty()) {
        Picasso imageLoader = Picasso.get();
        if(imageLoader != null) {
          RequestCreator request = imageLoader.load(url);
          if(request != null) {
            request.into(imageView);
          }
        }
      }

      // Clicks on the image go to the base asset's onClick().
      imageView.setOnClickListener(
          v -> {
            onClick();
          });

      if (assetView instanceof BellalinImageView) {
        BellalinImageView resultImage = (BellalinImageView) assetView;
        resultImage.addView(imageView);
      } else if (assetView instanceof BellalinMediaView) {
        BellalinMediaView resultImage = (BellalinMediaView) assetView;
        resultImage.addView(imageView);
      }

      // Optional images never get the attach listener, so they never start an impression tracker.
      if (Boolean.TRUE.equals(getRequired())) {
        imageView.addOnAttachStateChangeListener(onAttachStateChangeListener);
      }
    }
  }

  public void setDrawable(Drawable drawable) {
    this.drawable = drawable;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  @Override
  public void stopNativeTracker() {
    // Does nothing when load() never ran, the context has been collected or no tracker has been
    // started.
    if (mContextRef != null) {

      Context context = mContextRef.get();
      if (context != null && getNativeAdTracker() != null) {
        getNativeAdTracker().stop(context, this);
      }
    }
  }
}
