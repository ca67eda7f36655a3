/*
 * Holds a tree of render settings: nested classes for MRAID, VAST, companion, cache and impression
 * thresholds, plus three maps of viewability settings keyed by strings such as "base" or "banner".
 * A static JsonAssetParser describes the list and map fields so toJson can write the tree out, and
 * ConverterHolder hands out that same parser through the Companion instance. Callers read settings
 * through the *Config getters, which never return null: they pick a per-ad-type entry, fall back
 * to the "base" entry, and finally build a fresh default. isValid checks the whole tree in a fixed
 * order and returns false at the first failed check, such as a negative number, an empty list, or
 * a viewability map without a "base" key.
 */
package ai.bellalin.common.core.configs;

import ai.bellalin.common.configs.Config;
import ai.bellalin.common.utils.json.KeepFieldsAndConstructors;
import ai.bellalin.core.ArrayField;
import ai.bellalin.core.ConfigType;
import ai.bellalin.core.DefaultSupplier;
import ai.bellalin.core.FieldDescriptor;
import ai.bellalin.core.JsonAssetParser;
import ai.bellalin.core.MapField;
import ai.bellalin.prime.AdType;

import android.text.TextUtils;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every field starts with a default, so a new instance has filled nested sections but empty
 * viewability maps; isValid therefore returns false until each of the three maps holds a valid
 * "base" entry.
 */
@KeepFieldsAndConstructors
public final class RenderConfig extends Config {
    /**
     * Keys used in the viewability maps; BASE is the fallback when an ad type has no entry of its
     * own. isValid spells the base key as the literal "base", which equals BASE.
     */
    public static final String BASE = "base";
    public static final String BANNER = "banner";
    public static final String INTERSTITIAL = "interstitial";
    public static final String NATIVE = "native";

    /**
     * Built with a null marker, which the public constructor ignores before it delegates to the
     * private one.
     */
    public static final ConverterHolder Companion = new ConverterHolder(null);
    // Describes how the list and map fields are created and typed when converting to and from JSON.
    private static final JsonAssetParser<RenderConfig> converter = (new JsonAssetParser<RenderConfig>()).field(
            new FieldDescriptor("allowedMediaContentType", RenderConfig.Vast.class),
            new ArrayField(new DefaultSupplier<List<? extends String>>() {
                // Supplies an empty mutable list for the parser to fill when it reads a
                // content-type array of Vast.
                @Override
                public List<String> get() {
                    return new ArrayList<>();
                }
            }, String.class)
    ).field(
            new FieldDescriptor("allowedCompanionContentType", RenderConfig.Vast.class),
            new ArrayField(new DefaultSupplier<List<? extends String>>() {
                @Override
                public List<String> get() {
                    return new ArrayList<>();
                }
            }, String.class)
    ).field(
            new FieldDescriptor("vast", RenderConfig.class),
            new MapField(new DefaultSupplier<Map<String, ? extends RenderConfig.Vast>>() {
                @Override
                public Map<String, RenderConfig.Vast> get() {
                    return new HashMap<>();
                }
            }, RenderConfig.Vast.class)
    ).field(
            new FieldDescriptor("impressionViewability", RenderConfig.class),
            new MapField(
                    new DefaultSupplier<Map<String, ? extends RenderConfig.ImpressionViewability>>() {
                        // Each MapField pairs a supplier of an empty HashMap with the value class,
                        // so entries read under string keys are built as that class.
                        @Override
                        public Map<String, RenderConfig.ImpressionViewability> get() {
                            return new HashMap<>();
                        }
                    }, RenderConfig.ImpressionViewability.class))
            .field(
                    new FieldDescriptor("adViewability", RenderConfig.class),
                    new MapField(new DefaultSupplier<Map<String, ? extends RenderConfig.AdViewability>>() {
                        @Override
                        public Map<String, RenderConfig.AdViewability> get() {
                            return new HashMap<>();
                        }
                    }, RenderConfig.AdViewability.class)
            ).field(
                    new FieldDescriptor("videoViewability", RenderConfig.class),
                    new MapField(
                            new DefaultSupplier<Map<String, ? extends RenderConfig.VideoViewability>>() {
                                @Override
                                public Map<String, RenderConfig.VideoViewability> get() {
                                    return new HashMap<>();
                                }
                            }, RenderConfig.VideoViewability.class));

    /**
     * The nested sections start as defaults, so the plain getters return non-null until a setter
     * stores null.
     */
    private RenderConfig.Mraid mraid = new RenderConfig.Mraid();
    private RenderConfig.Vast vast = new RenderConfig.Vast();
    /**
     * The maps start empty; the per-type getters then fall back to defaults, but isValid rejects
     * an empty map.
     */
    private Map<String, ImpressionViewability> impressionViewability = new HashMap<>();
    private Map<String, AdViewability> adViewability = new HashMap<>();
    private Map<String, VideoViewability> videoViewability = new HashMap<>();
    private RenderConfig.CompanionViewability companion = new RenderConfig.CompanionViewability();
    private RenderConfig.Cache cache = new RenderConfig.Cache();

    /**
     * Passes the render type to Config; getType reports the value of the same type.
     */
    public RenderConfig() {
        super(ConfigType.TYPE_RENDER);
    }

    public final RenderConfig.Mraid getMraid() {
        return this.mraid;
    }

    public final void setMraid(RenderConfig.Mraid mraid) {
        this.mraid = mraid;
    }

    public final RenderConfig.Vast getVast() {
        return this.vast;
    }

    /**
     * Unlike getVast, returns a fresh default Vast when the field is null; that default is not
     * stored, so each such call builds a new one and changes to it are lost.
     */
    public final RenderConfig.Vast getVastConfig() {
        RenderConfig.Vast vast = this.vast;
        return vast == null ? new RenderConfig.Vast() : vast;
    }

    public final void setVast(RenderConfig.Vast vast) {
        this.vast = vast;
    }

    public final Map<String, ImpressionViewability> getImpressionViewability() {
        return this.impressionViewability;
    }

    // Picks the config for the given ad type, falling back to the base config and then to defaults.
    public final ImpressionViewability getImpressionViewabilityConfig(AdType adType) {
        Map<String, ImpressionViewability> impressionViewability = this.impressionViewability;
        ImpressionViewability viewability = null;
        if (impressionViewability != null) {
            // A key present with a null value also yields null here, which the fallback below
            // treats the same as a missing key.
            ImpressionViewability baseConfig = impressionViewability.containsKey(BASE)
                    ? impressionViewability.get(BASE) : null;
            ImpressionViewability bannerConfig = impressionViewability.containsKey(BANNER)
                    ? impressionViewability.get(BANNER) : null;
            ImpressionViewability interstitialConfig = impressionViewability.containsKey(INTERSTITIAL)
                    ? impressionViewability.get(INTERSTITIAL) : null;
            ImpressionViewability nativeConfig = impressionViewability.containsKey(NATIVE)
                    ? impressionViewability.get(NATIVE) : null;
            // Any other ad type leaves viewability null and lands on the base entry. Example: with
            // the map {base: B, banner: X}, BANNER gives X while INTERSTITIAL and NATIVE give B.
            switch (adType) {
                case BANNER:
                    viewability = bannerConfig;
                    break;
                case INTERSTITIAL:
                    viewability = interstitialConfig;
                    break;
                case NATIVE:
                    viewability = nativeConfig;
                    break;
                default:
                    viewability = null;
                    break;
            }
            // Reached only with a non-null map; if the base entry is missing too, a new default is
            // built here.
            if (viewability == null) {
                viewability = baseConfig == null ? new ImpressionViewability() : baseConfig;
            }
        }
        // viewability can only still be null here when the map itself is null.
        return viewability == null ? new ImpressionViewability() : viewability;
    }

    public final void setImpressionViewability(Map<String, ImpressionViewability> impressionViewability) {
        this.impressionViewability = impressionViewability;
    }

    public final Map<String, AdViewability> getAdViewability() {
        return this.adViewability;
    }

    // Picks the config for the given ad type, falling back to the base config and then to defaults.
    public final AdViewability getAdViewabilityConfig(AdType adType) {
        Map<String, AdViewability> adViewability = this.adViewability;
        AdViewability viewability = null;
        if (adViewability != null) {
            // Same selection as the impression lookup; for example, a map holding only a base
            // entry B resolves every ad type to B, and a map with no usable keys yields a new
            // default.
            AdViewability baseConfig = adViewability.containsKey(BASE) ? adViewability.get(BASE) : null;
            AdViewability bannerConfig = adViewability.containsKey(BANNER) ? adViewability.get(BANNER) : null;
            AdViewability interstitialConfig = adViewability.containsKey(INTERSTITIAL)
                    ? adViewability.get(INTERSTITIAL) : null;
            AdViewability nativeConfig = adViewability.containsKey(NATIVE) ? adViewability.get(NATIVE) : null;
            switch (adType) {
                case BANNER:
                    viewability = bannerConfig;
                    break;
                case INTERSTITIAL:
                    viewability = interstitialConfig;
                    break;
                case NATIVE:
                    viewability = nativeConfig;
                    break;
                default:
                    viewability = null;
                    break;
            }
            if (viewability == null) {
                viewability = baseConfig == null ? new AdViewability() : baseConfig;
            }
        }
        return viewability == null ? new AdViewability() : viewability;
    }

    public final void setAdViewability(Map<String, AdViewability> adViewability) {
        this.adViewability = adViewability;
    }

    public final Map<String, VideoViewability> getVideoViewability() {
        return this.videoViewability;
    }

    // Prefers the native config, then the base config, then defaults.
    public final VideoViewability getVideoViewabilityConfig() {
        Map<String, VideoViewability> videoViewability = this.videoViewability;
        VideoViewability viewability = null;
        if (videoViewability != null) {
            VideoViewability baseConfig = videoViewability.containsKey(BASE) ? videoViewability.get(BASE) : null;
            // No ad type is taken, so banner or interstitial entries are never read: {base: B,
            // banner: X} yields B, and {base: B, native: N} yields N.
            if (videoViewability.containsKey(NATIVE)) {
                viewability = videoViewability.get(NATIVE);
            }
            if (viewability == null) {
                viewability = baseConfig == null ? new VideoViewability() : baseConfig;
            }
        }
        return viewability == null ? new VideoViewability() : viewability;
    }

    public final void setVideoViewability(Map<String, VideoViewability> videoViewability) {
        this.videoViewability = videoViewability;
    }

    public final RenderConfig.CompanionViewability getCompanion() {
        return this.companion;
    }

    /**
     * Returns a fresh default when the field is null, without storing it, so the caller always
     * gets thresholds to apply.
     */
    public final RenderConfig.CompanionViewability getCompanionViewabilityConfig() {
        RenderConfig.CompanionViewability companion = this.companion;
        return companion == null ? new RenderConfig.CompanionViewability() : companion;
    }

    public final void setCompanion(RenderConfig.CompanionViewability companion) {
        this.companion = companion;
    }

    public final RenderConfig.Cache getCache() {
        return this.cache;
    }

    public final void setCache(RenderConfig.Cache cache) {
        this.cache = cache;
    }

    @Override
    public String getType() {
        // Matches the type handed to the Config constructor.
        return ConfigType.TYPE_RENDER.getValue();
    }

    @Override
    public boolean isValid() {
        // Runs the parent check first; the remaining checks run in field order and stop at the
        // first failure.
        if (!super.isValid()) {
            return false;
        }
        if (this.mraid == null || !this.mraid.isValid()) {
            return false;
        }
        if (this.vast == null || !this.vast.isValid()) {
            return false;
        }

        // Each viewability map must be present, contain a base entry and hold only valid entries.
        if (this.impressionViewability == null || this.impressionViewability.isEmpty()) {
            return false;
        }
        // Requiring a base entry means the *Config getters fall back to configured values, not to
        // fresh defaults, for ad types that have no entry of their own.
        if (!this.impressionViewability.containsKey("base")) {
            return false;
        }
        // Every entry is checked, not only the keys the getters read, so an invalid entry under an
        // unused key still fails the whole config.
        for (Map.Entry<String, ImpressionViewability> entry : this.impressionViewability.entrySet()) {
            if (!entry.getValue().isValid()) {
                return false;
            }
        }

        if (this.adViewability == null || this.adViewability.isEmpty()) {
            return false;
        }
        if (!this.adViewability.containsKey("base")) {
            return false;
        }
        for (Map.Entry<String, AdViewability> entry : this.adViewability.entrySet()) {
            if (!entry.getValue().isValid()) {
                return false;
            }
        }

        if (this.videoViewability == null || this.videoViewability.isEmpty()) {
            return false;
        }
        if (!this.videoViewability.containsKey("base")) {
            return false;
        }
        for (Map.Entry<String, VideoViewability> entry : this.videoViewability.entrySet()) {
            if (!entry.getValue().isValid()) {
                return false;
            }
        }

        if (this.companion == null || !this.companion.isValid()) {
            return false;
        }
        // The cache check is last, so its result decides the outcome once all earlier checks have
        // passed.
        return this.cache != null && this.cache.isValid();
    }

    @Override
    public JSONObject toJson() {
        // Uses the shared static parser, the same instance ConverterHolder returns.
        return converter.toJson(this);
    }

    /**
     * Two integer ratio thresholds; isValid rejects only negatives, so 0 passes for either.
     */
    @KeepFieldsAndConstructors
    public static final class CompanionViewability {
        private int minDimensionRatio = 33;
        private int minAreaRatio = 50;

        public final int getMinDimensionRatio() {
            return this.minDimensionRatio;
        }

        public final void setMinDimensionRatio(int minDimensionRatio) {
            this.minDimensionRatio = minDimensionRatio;
        }

        public final int getMinAreaRatio() {
            return this.minAreaRatio;
        }

        public final void setMinAreaRatio(int minAreaRatio) {
            this.minAreaRatio = minAreaRatio;
        }

        public final boolean isValid() {
            boolean valid;
            if (this.minDimensionRatio >= 0 && this.minAreaRatio >= 0) {
                valid = true;
            } else {
                valid = false;
            }

            return valid;
        }
    }

    @KeepFieldsAndConstructors
    public static final class VideoViewability {
        /**
         * Threshold for playing plus a polling interval; isValid accepts any values of zero or
         * more.
         */
        private int minPercentageToPlay = 50;
        private long pollingInterval = 1000L;

        public final long getPollingInterval() {
            return this.pollingInterval;
        }

        public final void setPollingInterval(long pollingInterval) {
            this.pollingInterval = pollingInterval;
        }

        public final int getMinPercentageToPlay() {
            return this.minPercentageToPlay;
        }

        public final void setMinPercentageToPlay(int minPercentageToPlay) {
            this.minPercentageToPlay = minPercentageToPlay;
        }

        public final boolean isValid() {
            boolean valid;
            if (this.minPercentageToPlay >= 0 && this.pollingInterval >= 0L) {
                valid = true;
            } else {
                valid = false;
            }

            return valid;
        }
    }

    @KeepFieldsAndConstructors
    public static final class AdViewability {
        private int minPercentageViewed = 50;
        private long pollingInterval = 1000L;

        public final long getPollingInterval() {
            return this.pollingInterval;
        }

        public final void setPollingInterval(long pollingInterval) {
            this.pollingInterval = pollingInterval;
        }

        public final int getMinPercentageViewed() {
            return this.minPercentageViewed;
        }

        public final void setMinPercentageViewed(int minPercentageViewed) {
            this.minPercentageViewed = minPercentageViewed;
        }

        public final boolean isValid() {
            boolean valid;
            if (this.minPercentageViewed >= 0 && this.pollingInterval >= 0L) {
                valid = true;
            } else {
                valid = false;
            }

            return valid;
        }
    }

    /**
     * Holds two Impression threshold sets, display and video, each with a plain getter that may
     * return null and a *Config getter that never does.
     */
    @KeepFieldsAndConstructors
    public static final class ImpressionViewability {
        private RenderConfig.Impression display = new RenderConfig.Impression();
        private RenderConfig.Impression video = new RenderConfig.Impression();

        public final RenderConfig.Impression getDisplay() {
            return this.display;
        }

        /**
         * Substitutes a new default Impression when display is null, without storing it back.
         */
        public final RenderConfig.Impression getDisplayConfig() {
            RenderConfig.Impression impression = this.display;
            if (impression == null) {
                impression = new RenderConfig.Impression();
            }

            return impression;
        }

        public final void setDisplay(RenderConfig.Impression display) {
            this.display = display;
        }

        public final RenderConfig.Impression getVideo() {
            return this.video;
        }

        public final RenderConfig.Impression getVideoConfig() {
            RenderConfig.Impression impression = this.video;
            if (impression == null) {
                impression = new RenderConfig.Impression();
            }

            return impression;
        }

        public final void setVideo(RenderConfig.Impression video) {
            this.video = video;
        }

        // Valid when at least one of the display or video configs is valid.
        public final boolean isValid() {
            RenderConfig.Impression impression = this.display;
            boolean valid;
            if (impression != null && impression.isValid()) {
                valid = true;
            } else {
                valid = false;
            }

            // The video set is checked only when the display set fails; for example, a display set
            // with minTimeViewed -1 next to a default video set still passes.
            if (!valid) {
                impression = this.video;
                if (impression != null && impression.isValid()) {
                    valid = true;
                } else {
                    valid = false;
                }

                if (!valid) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * isValid rejects only negative values; every field may be zero, so minTimeViewed 0 with
     * pollingInterval 0 passes.
     */
    @KeepFieldsAndConstructors
    public static final class Impression {
        private long minTimeViewed = 2000L;
        private int minPercentageViewed = 50;
        private long pollingInterval = 1000L;

        public final long getMinTimeViewed() {
            return this.minTimeViewed;
        }

        public final void setMinTimeViewed(long minTimeViewed) {
            this.minTimeViewed = minTimeViewed;
        }

        public final int getMinPercentageViewed() {
            return this.minPercentageViewed;
        }

        public final void setMinPercentageViewed(int minPercentageViewed) {
            this.minPercentageViewed = minPercentageViewed;
        }

        public final long getPollingInterval() {
            return this.pollingInterval;
        }

        public final void setPollingInterval(long pollingInterval) {
            this.pollingInterval = pollingInterval;
        }

        public final boolean isValid() {
            boolean valid;
            if (this.minTimeViewed >= 0L && this.minPercentageViewed >= 0 && this.pollingInterval >= 0L) {
                valid = true;
            } else {
                valid = false;
            }

            return valid;
        }
    }

    /**
     * The constructor fills the limit and both content-type lists, so a new Vast passes isValid as
     * it stands.
     */
    @KeepFieldsAndConstructors
    public static final class Vast {
        private int maxWrapperLimit;
        private ArrayList<String> allowedMediaContentType;
        private ArrayList<String> allowedCompanionContentType;

        public final int getMaxWrapperLimit() {
            return this.maxWrapperLimit;
        }

        public final void setMaxWrapperLimit(int maxWrapperLimit) {
            this.maxWrapperLimit = maxWrapperLimit;
        }

        public final ArrayList<String> getAllowedMediaContentType() {
            return this.allowedMediaContentType;
        }

        public final void setAllowedMediaContentType(ArrayList<String> allowedMediaContentType) {
            this.allowedMediaContentType = allowedMediaContentType;
        }

        public final ArrayList<String> getAllowedCompanionContentType() {
            return this.allowedCompanionContentType;
        }

        public final void setAllowedCompanionContentType(ArrayList<String> allowedCompanionContentType) {
            this.allowedCompanionContentType = allowedCompanionContentType;
        }

        public final boolean isValid() {
            // A maxWrapperLimit of 0 passes, but either content-type list being empty fails the
            // whole render config.
            return this.maxWrapperLimit >= 0
                    && !this.allowedCompanionContentType.isEmpty()
                    && !this.allowedMediaContentType.isEmpty();
        }

        public Vast() {
            this.maxWrapperLimit = 2;
            // arrayListOf gives mutable ArrayLists, matching the field type that the setters and
            // the parser's list supplier also provide.
            this.allowedMediaContentType = CollectionsKt.arrayListOf("video/mp4", "video/3gp");
            this.allowedCompanionContentType = CollectionsKt.arrayListOf("image/jpeg", "image/jpg", "image/png");
        }
    }

    @KeepFieldsAndConstructors
    public static final class Mraid {
        private int expiry = 432000;
        private int retryCount = 3;
        /**
         * The char literal widens to an int, so this default can never be negative.
         */
        private int retryInterval = '\uea60';
        private String url = "https://cdn.example/sdk/sdk/500/android/mraid.js";
        private boolean cctEnabled = true;

        public final int getExpiry() {
            return this.expiry;
        }

        public final void setExpiry(int expiry) {
            this.expiry = expiry;
        }

        public final int getRetryCount() {
            return this.retryCount;
        }

        public final void setRetryCount(int retryCount) {
            this.retryCount = retryCount;
        }

        public final int getRetryInterval() {
            return this.retryInterval;
        }

        public final void setRetryInterval(int retryInterval) {
            this.retryInterval = retryInterval;
        }

        public final String getUrl() {
            return this.url;
        }

        public final void setUrl(String url) {
            this.url = url;
        }

        public final boolean getCctEnabled() {
            return this.cctEnabled;
        }

        public final void setCctEnabled(boolean cctEnabled) {
            this.cctEnabled = cctEnabled;
        }

        public final boolean isValid() {
            // TextUtils.isEmpty is true for null or zero-length text, so either url fails; expiry,
            // retryCount and retryInterval may each be zero.
            return this.expiry >= 0 && this.retryCount >= 0 && this.retryInterval >= 0
                    && !TextUtils.isEmpty(this.url);
        }
    }

    @KeepFieldsAndConstructors
    public static final class Cache {
        private long cacheSize = 90L;
        private long cacheDuration = 3000L;
        private long fallbackTimer = 2000L;

        public final long getCacheSize() {
            return this.cacheSize;
        }

        public final void setCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
        }

        public final long getCacheDuration() {
            return this.cacheDuration;
        }

        public final void setCacheDuration(long cacheDuration) {
            this.cacheDuration = cacheDuration;
        }

        public final long getFallbackTimer() {
            return this.fallbackTimer;
        }

        public final void setFallbackTimer(long fallbackTimer) {
            this.fallbackTimer = fallbackTimer;
        }

        public final boolean isValid() {
            boolean valid;
            if (this.cacheSize >= 0L && this.cacheDuration >= 0L && this.fallbackTimer >= 0L) {
                valid = true;
            } else {
                valid = false;
            }

            return valid;
        }
    }

    /**
     * Gives outside code access to the private static parser; the marker constructor only
     * delegates to the private one.
     */
    public static final class ConverterHolder {
        private ConverterHolder() {
        }

        public ConverterHolder(DefaultConstructorMarker marker) {
            this();
        }

        public final JsonAssetParser<RenderConfig> getConverter() {
            // Returns the one shared parser, so its field descriptions apply to every RenderConfig
            // converted through it.
            return RenderConfig.converter;
        }
    }
}
