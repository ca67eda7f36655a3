/*
 * Adapts the SDK's own native renderer to the mediation adapter contract. load stores the
 * mediation listener and rejects a null markup. It then checks that the image and video libraries
 * are on the classpath and builds a NativeAdRenderer wired to two anonymous listeners, which
 * forward each renderer and video event to whatever adapter listener is current. render and
 * recycle pass the container to that renderer, and invalidate destroys it and drops both
 * listeners, so they reach a renderer only between a load that passed both checks and the next
 * invalidate.
 */
package ai.bellalin.mediation.adapters.bellalin;

import ai.bellalin.ads.BellalinAdRequestStatus;
import ai.bellalin.ads.containers.BellalinNativeAdContainer;
import ai.bellalin.common.utils.Logger;
import ai.bellalin.rendering.NativeAdRenderer;
import ai.bellalin.rendering.RendererListener;
import ai.bellalin.rendering.VideoListener;
import ai.bellalin.rendering.VideoView;
import ai.bellalin.sdk.adapters.AdapterAdConfiguration;
import ai.bellalin.sdk.adapters.BellalinBaseAdapterListener;
import ai.bellalin.sdk.adapters.BellalinBaseNativeAdapter;
import ai.bellalin.sdk.adapters.BellalinNativeAdapterListener;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.Map;

/**
 * Adapter implementation for Bellalin native ads.
 */
public final class BellalinNativeAdapter extends BellalinBaseNativeAdapter {

    /**
     * Message sent inside an AdapterError when checkDependencies fails during load.
     */
    public static final String DEPENDENCIES_NOT_ADDED = "Dependencies Missing";

    public static final Companion Companion = new Companion();

    /**
     * Class simple name used as the log tag; checkNotNull throws during class initialisation if
     * Kotlin reflection returns null for it.
     */
    private static final String TAG;

    static {
        String simpleName = Reflection.getOrCreateKotlinClass(BellalinNativeAdapter.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }

    /**
     * Assigned only in load through createRenderer and nulled in invalidate; render and recycle do
     * nothing while it is null.
     */
    private NativeAdRenderer renderer;
    /**
     * These two fields keep the listener objects referenced for as long as the renderer lives;
     * each createRenderer call replaces both and invalidate clears them.
     */
    private RendererListener<NativeAdRenderer> rendererListener;
    private VideoListener videoListener;

    public BellalinNativeAdapter() {
        super();
    }

    /**
     * Prepare ad for the loading.
     *
     * @param adapterConfig Ad configuration for the adapter.
     */
    private void createRenderer(AdapterAdConfiguration adapterConfig) {
        // Both listener factories store their object in a field before returning it, so each call
        // installs a fresh listener pair alongside the new renderer.
        this.renderer = new NativeAdRenderer(adapterConfig.getMContext(), createRendererListener(),
                createVideoListener());
    }

    /**
     * Checks for the dependencies of the native ad.
     */
    private boolean checkDependencies() {
        // Runs on every load, so the three class lookups repeat each time an ad is requested.
        try {
            // All three classes must resolve. The first missing one throws, is logged with its
            // message, and makes load report DEPENDENCIES_NOT_ADDED instead of building a
            // renderer.
            Class.forName("com.squareup.picasso.Picasso");
            Class.forName("com.google.android.exoplayer2.ExoPlayer");
            Class.forName("com.google.android.exoplayer2.ui.StyledPlayerView");
        } catch (Exception ex) {
            Logger.INSTANCE.error(TAG, Intrinsics.stringPlus("Dependencies Missing : ", ex.getMessage()));
            return false;
        }
        return true;
    }

    private RendererListener<NativeAdRenderer> createRendererListener() {
        // Each callback looks up the adapter listener when the event arrives instead of capturing
        // it, so events go to whichever listener load last set and are dropped while none is set.
        this.rendererListener = new RendererListener<NativeAdRenderer>()
        {
            @Override
            public void onAdClicked(NativeAdRenderer ad, Map<Object, ? extends Object> params) {
                Intrinsics.checkNotNullParameter(ad, "ad");
                Intrinsics.checkNotNullParameter(params, "params");

                // params must be non-null but is not passed on; only the fact of the click is
                // reported.
                BellalinBaseAdapterListener adapterListener = BellalinNativeAdapter.this.getAdapterListener();
                if (adapterListener != null)
                    adapterListener.onAdClicked();
            }

            @Override
            public void onAdImpressed(NativeAdRenderer ad) {
                Intrinsics.checkNotNullParameter(ad, "ad");

                BellalinBaseAdapterListener adapterListener = BellalinNativeAdapter.this.getAdapterListener();
                if (adapterListener != null)
                    adapterListener.onAdImpression();
            }

            @Override
            public void onAdLoadFailed(NativeAdRenderer ad, String status) {
                Intrinsics.checkNotNullParameter(ad, "ad");
                Intrinsics.checkNotNullParameter(status, "status");

                BellalinBaseAdapterListener adapterListener = BellalinNativeAdapter.this.getAdapterListener();
                if (adapterListener != null)
                    adapterListener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError(status));
            }

            @Override
            public void onAdLoadSucceeded(NativeAdRenderer ad) {
                Intrinsics.checkNotNullParameter(ad, "ad");

                BellalinBaseAdapterListener adapterListener = BellalinNativeAdapter.this.getAdapterListener();
                if (adapterListener != null)
                    adapterListener.onLoadSuccess();
            }

            @Override
            public void onUserLeftApplication(NativeAdRenderer ad) {
                Intrinsics.checkNotNullParameter(ad, "ad");

                BellalinBaseAdapterListener adapterListener = BellalinNativeAdapter.this.getAdapterListener();
                if (adapterListener != null)
                    adapterListener.onAdUserLeftApplication();
            }

            @Override
            public void onVideoQuartileCompleted(NativeAdRenderer ad, VideoView.Quartile q) {
                Intrinsics.checkNotNullParameter(ad, "ad");
                Intrinsics.checkNotNullParameter(q, "q");

                BellalinNativeAdapterListener adapterListener;
                int i = 0;
                // Maps the quartile's enum positions 0 to 3 onto the same numbers; a missing
                // listener or any other position returns without reporting.
                switch (q.ordinal())
                {
                    case 0:
                        adapterListener = BellalinNativeAdapter.this.getAdapterListener();
                        if (adapterListener == null) {
                            return;
                        }
                        i = 0;
                        break;

                    case 1:
                        adapterListener = BellalinNativeAdapter.this.getAdapterListener();
                        if (adapterListener == null) {
                            return;
                        }
                        i = 1;
                        break;

                    case 2:
                        adapterListener = BellalinNativeAdapter.this.getAdapterListener();
                        if (adapterListener == null) {
                            return;
                        }
                        i = 2;
                        break;

                    case 3:
                        adapterListener = BellalinNativeAdapter.this.getAdapterListener();
                        if (adapterListener == null) {
                            return;
                        }
                        i = 3;
                        break;

                    default:
                        return;
                }
                // For example, a quartile at ordinal 2 reaches here with i = 2 and is reported as
                // byte 2.
                adapterListener.onQuartileCompleted((byte)i);
            }
        };

        // Reads back the field assigned just above, which cannot be null at this point, so
        // checkNotNull passes.
        RendererListener<NativeAdRenderer> rendererListener1 = this.rendererListener;
        Intrinsics.checkNotNull(rendererListener1);
        return rendererListener1;
    }

    private VideoListener createVideoListener() {
        // Forwards the four video playback events to the adapter listener, dropping each one when
        // no listener is set.
        this.videoListener = new VideoListener()
        {
            @Override
            public void onVideoCompleted() {
                BellalinNativeAdapterListener adapterListener = BellalinNativeAdapter.this.getAdapterListener();
                if (adapterListener != null)
                    adapterListener.onVideoCompleted();
            }

            @Override
            public void onVideoPaused() {
                BellalinNativeAdapterListener adapterListener = BellalinNativeAdapter.this.getAdapterListener();
                if (adapterListener != null)
                    adapterListener.onVideoPaused();
            }

            @Override
            public void onVideoResumed() {
                BellalinNativeAdapterListener adapterListener = BellalinNativeAdapter.this.getAdapterListener();
                if (adapterListener != null)
                    adapterListener.onVideoResumed();
            }

            @Override
            public void onVideoStarted() {
                BellalinNativeAdapterListener adapterListener = BellalinNativeAdapter.this.getAdapterListener();
                if (adapterListener != null)
                    adapterListener.onVideoStarted();
            }
        };

        VideoListener videoListener1 = this.videoListener;
        Intrinsics.checkNotNull(videoListener1);

        return videoListener1;
    }

    @Override
    public void invalidate() {
        // Base cleanup runs first, then the renderer is destroyed and all three fields are nulled,
        // so later render or recycle calls do nothing until another load.
        super.invalidate();
        if (this.renderer != null) {
            NativeAdRenderer nativeAdRenderer = this.renderer;
            Intrinsics.checkNotNull(nativeAdRenderer);
            nativeAdRenderer.destroy();
        }

        this.renderer = null;
        this.rendererListener = null;
        this.videoListener = null;
    }

    /**
     * Method to indicate the ad loading to the adapter by passing its ad configuration to the adapter.
     *
     * @param adapterConfig Ad configuration for the adapter.
     * @param listener      Loading events listener.
     */
    @Override
    public void load(AdapterAdConfiguration adapterConfig, BellalinNativeAdapterListener listener) {
        Intrinsics.checkNotNullParameter(adapterConfig, "adapterConfig");
        Intrinsics.checkNotNullParameter(listener, "listener");

        // Set before any check so that both failure paths below and the renderer callbacks reach
        // this listener.
        setAdapterListener(listener);

        // Only a null markup is rejected here; its type and content go to the renderer unchecked.
        if (adapterConfig.getMAdMarkup() == null) {
            listener.onLoadFailed((new BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup("Ad mark up is empty")));
        } else {
            if (checkDependencies()) {
                createRenderer(adapterConfig);

                NativeAdRenderer nativeAdRenderer = renderer;
                // createRenderer has just assigned the field, so this check passes on this path;
                // success or failure then arrives through the renderer listener callbacks, not
                // from this method.
                if (nativeAdRenderer != null) {
                    int mAdMarkupType = adapterConfig.getMAdMarkupType();
                    Object mAdMarkup = adapterConfig.getMAdMarkup();
                    Intrinsics.checkNotNull(mAdMarkup);
                    nativeAdRenderer.load(mAdMarkupType, mAdMarkup);
                }
            } else {
                // checkDependencies has already logged which class failed to load; no renderer is
                // built on this path.
                listener.onLoadFailed(new BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError(DEPENDENCIES_NOT_ADDED));
            }
        }
    }

    /**
     * Allows publisher to pass the BellalinNativeAdContainer for the Bellalin native ad.
     *
     * @param nativeAdContainer BellalinNativeAdContainer which is rendered for the native ad.
     */
    @Override
    public void recycle(BellalinNativeAdContainer nativeAdContainer) {
        Intrinsics.checkNotNullParameter(nativeAdContainer, "nativeAdContainer");

        NativeAdRenderer nativeAdRenderer = renderer;
        if (nativeAdRenderer != null) {
            // Delegates to the renderer; before load or after invalidate the call is ignored.
            nativeAdRenderer.recycle(nativeAdContainer);
        }
    }

    /**
     * Allows publisher to pass the NativeContainer custom layout for the Bellalin ad.
     *
     * @param nativeAdContainer NativeAdContainer which is rendered for the ad.
     */
    @Override
    public void render(BellalinNativeAdContainer nativeAdContainer) {
        Intrinsics.checkNotNullParameter(nativeAdContainer, "nativeAdContainer");

        NativeAdRenderer nativeAdRenderer = renderer;
        if (nativeAdRenderer != null) {
            // Hands the container to the renderer to draw into; ignored when no renderer exists.
            nativeAdRenderer.render(nativeAdContainer);
        }
    }

    /**
     * Empty holder with a private constructor; its only instance is the public static Companion
     * field.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
