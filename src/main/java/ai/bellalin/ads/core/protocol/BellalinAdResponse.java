/*
 * Models an ad server response and checks that it can be used. createSchema builds a
 * JsonAssetParser that binds the "ads" JSON array to Ads elements, with AdsSupplier providing the
 * list. isValid checks the top-level fields first and then asks each Ads and, for server-to-server
 * entries, its Creative to validate itself. Each Ads builds its tracker URL map from the raw
 * trackers JSON on the first getAdTrackers call and caches it. Auction and load latency are
 * static, so every response shares them through Companion.
 */
package ai.bellalin.ads.core.protocol;

import ai.bellalin.common.core.protocol.AdResponse;
import ai.bellalin.common.utils.json.KeepFieldsAndConstructors;
import ai.bellalin.core.ArrayField;
import ai.bellalin.core.FieldDescriptor;
import ai.bellalin.core.JsonAssetParser;

import android.text.TextUtils;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.ArrayIteratorKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@KeepFieldsAndConstructors
public final class BellalinAdResponse extends AdResponse {

    /**
     * Each label is the key that constructAdTrackerMap looks up in an ad's trackers JSON, where it
     * should hold an array of URL strings.
     */
    public static enum TrackerType {
        TRACKER_NETWORK_LOAD("networkLoad"),
        TRACKER_NETWORK_FILL("networkFill"),
        TRACKER_NETWORK_NO_FILL("networkNoFill"),
        TRACKER_AD_FILL("adFill"),
        TRACKER_AD_NO_FILL("noAdFillEventUrl"),
        TRACKER_BID_LOSS("bidLoss"),
        TRACKER_IMPRESSION("impression"),
        TRACKER_CLICK("click"),
        VIDEO_START("videoStart"),
        VIDEO_Q1("videoQ1"),
        VIDEO_Q2("videoQ2"),
        VIDEO_Q3("videoQ3"),
        VIDEO_SKIP("videoSkip"),
        VIDEO_COMPLETE("videoComplete");

        private final String label;

        private TrackerType(String label) {
            this.label = label;
        }

        public final String getLabel() {
            return label;
        }
    }

    /**
     * Placeholder tokens, each beginning with a dollar sign, exposed through getToken.
     */
    public static enum MacroType {
        NETWORK_LATENCY("$NETWORK_LATENCY"),
        AUCTION_LATENCY("$AUCTION_LATENCY"),
        LOAD_LATENCY("$LOAD_LATENCY"),
        RENDER_LATENCY("$RENDER_LATENCY"),
        DROP_REASON("$DROP_REASON"),
        DROP_DESCRIPTOR("$DROP_DESCRIPTOR"),
        CREATIVE_ID("$CR_ID"),
        IMPRESSION("$IMP");

        private final String token;

        private MacroType(String tag) {
            this.token = tag;
        }

        public final String getToken() {
            return this.token;
        }
    }

    /**
     * These static values are shared by every response, read and written only through Companion,
     * and are null until set.
     */
    private static Long auctionLatency;
    private static Long loadLatency;
    public static final Companion Companion = new Companion();
    /**
     * isValid requires this to be non-null and not negative, so 0 is accepted and -1 is rejected.
     */
    private Long auctionTimeout;
    private String auctionTimeoutSource;
    private String noAdFillEventUrl;
    private Boolean refreshConfig;
    private Boolean rewardedVideo;
    private JSONObject rewards;

    public final List<Ads> getAds() {
        return ads;
    }

    public final Long getAuctionTimeout() {
        return auctionTimeout;
    }

    public final String getAuctionTimeoutSource() {
        return auctionTimeoutSource;
    }

    public final String getNoAdFillEventUrl() {
        return noAdFillEventUrl;
    }

    public final Boolean getRefreshConfig() {
        return refreshConfig;
    }

    public final Boolean getRewardedVideo() {
        return rewardedVideo;
    }

    public final JSONObject getRewards() {
        return rewards;
    }

    /**
     * An empty ads list passes, so a response with no ads can still be valid; rewardedVideo and
     * rewards are never checked.
     */
    public final boolean isValid() {
        if (TextUtils.isEmpty(getRequestId())) {
            return false;
        }
        // The null test must come before the comparison, because comparing a null Long with 0L
        // would throw a NullPointerException on unboxing.
        if (refreshConfig == null || noAdFillEventUrl == null || auctionTimeout == null
                || auctionTimeout < 0L || auctionTimeoutSource == null) {
            return false;
        }
        // A null list from setAds makes this loop throw a NullPointerException, so callers must
        // pass a list, even an empty one.
        for (Ads ad : ads) {
            if (!ad.isValid()) {
                return false;
            }
        }
        return true;
    }

    public final void setAds(List<Ads> ads) {
        this.ads = ads;
    }

    public final void setAuctionTimeout(Long auctionTimeout) {
        this.auctionTimeout = auctionTimeout;
    }

    public final void setAuctionTimeoutSource(String auctionTimeoutSource) {
        this.auctionTimeoutSource = auctionTimeoutSource;
    }

    public final void setNoAdFillEventUrl(String noAdFillEventUrl) {
        this.noAdFillEventUrl = noAdFillEventUrl;
    }

    public final void setRefreshConfig(Boolean refreshConfig) {
        this.refreshConfig = refreshConfig;
    }

    public final void setRewardedVideo(Boolean rewardedVideo) {
        this.rewardedVideo = rewardedVideo;
    }

    public final void setRewards(JSONObject rewards) {
        this.rewards = rewards;
    }

    public static final class Companion {

        private Companion() {
        }

        public final Long getAuctionLatency() {
            return auctionLatency;
        }

        public final void setAuctionLatency(Long time) {
            auctionLatency = time;
        }

        public final void setLoadLatency(Long time) {
            loadLatency = time;
        }

        public final Long getLoadLatency() {
            return loadLatency;
        }

        /**
         * Each call builds a new parser with one field, "ads", whose elements are read as Ads into
         * the list that AdsSupplier provides.
         */
        public final JsonAssetParser<BellalinAdResponse> createSchema() {
            return new JsonAssetParser<BellalinAdResponse>().addField(new FieldDescriptor("ads", BellalinAdResponse.class),
                    new ArrayField(new AdsSupplier(), BellalinAdResponse.Ads.class));
        }
    }

    /**
     * One creative payload; its markup type must be set to a positive value before it counts as
     * valid.
     */
    @KeepFieldsAndConstructors
    public static final class Creative {
        private Object pubContent;
        private String creativeId;
        /**
         * Starts at Integer.MIN_VALUE, so a creative whose type was never set fails the positive
         * check in isValid.
         */
        private int markupType = -2147483648;

        public Creative() {
        }

        public final Object getPubContent() {
            return pubContent;
        }

        public final void setPubContent(Object pubContent) {
            this.pubContent = pubContent;
        }

        public final String getCreativeId() {
            return creativeId;
        }

        public final void setCreativeId(String creativeId) {
            this.creativeId = creativeId;
        }

        public final int getMarkupType() {
            return markupType;
        }

        public final void setMarkupType(int markupType) {
            this.markupType = markupType;
        }

        /**
         * For example, markupType 1 with any non-null pubContent is valid, while markupType 0, or
         * a null pubContent, is not; creativeId is not checked.
         */
        public final boolean isValid() {
            boolean valid;
            if (pubContent != null && markupType > 0) {
                valid = true;
            } else {
                valid = false;
            }

            return valid;
        }
    }

    @KeepFieldsAndConstructors
    public static final class Ads {
        /**
         * Checked only when s2s is true; other entries are validated by their network and line
         * item identifiers.
         */
        private Creative creative;
        private String networkId;
        private String lineItemId;
        private JSONObject lineItemMeta;
        private JSONObject impressionData;
        private Long timeout;
        private JSONObject trackers;
        /**
         * Cache filled by getAdTrackers; adTrackerSet tells whether it may be returned as it is or
         * must be rebuilt from trackers.
         */
        private Map<TrackerType, ? extends List<String>> adTrackers;
        private boolean adTrackerSet;
        private boolean s2s;

        public final Creative getCreative() {
            return creative;
        }

        public final void setCreative(Creative creative) {
            this.creative = creative;
        }

        public final String getNetworkId() {
            return networkId;
        }

        public final void setNetworkId(String networkId) {
            this.networkId = networkId;
        }

        public final String getLineItemId() {
            return lineItemId;
        }

        public final void setLineItemId(String lineItemId) {
            this.lineItemId = lineItemId;
        }

        public final JSONObject getLineItemMeta() {
            return lineItemMeta;
        }

        public final void setLineItemMeta(JSONObject lineItemMeta) {
            this.lineItemMeta = lineItemMeta;
        }

        public final JSONObject getImpressionData() {
            return impressionData;
        }

        public final void setImpressionData(JSONObject impressionData) {
            this.impressionData = impressionData;
        }

        public final Long getTimeout() {
            return timeout;
        }

        public final void setTimeout(Long timeout) {
            this.timeout = timeout;
        }

        public final JSONObject getTrackers() {
            return trackers;
        }

        public final void setTrackers(JSONObject trackers) {
            this.trackers = trackers;
        }

        /**
         * Without s2s, networkId "" with lineItemId null gives false, but networkId "" with
         * lineItemId "x", or networkId "n" with lineItemId null, gives true.
         */
        public final boolean isValid() {
            if (s2s) {
                if (creative != null && creative.isValid()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                CharSequence networkId = this.networkId;
                return !(networkId == null || networkId.length() == 0) || lineItemId != null;
            }
        }

        /**
         * Walks every TrackerType, reading its label as an optional array. Labels that are absent
         * or not arrays get no map entry, and present arrays are copied element by element as
         * strings. For example, {"click":["u1","u2"]} yields only TRACKER_CLICK mapped to [u1,
         * u2].
         */
        private final Map<TrackerType, List<String>> constructAdTrackerMap(JSONObject json) {
            try {
                Map map = new HashMap();
                Iterator iterator = ArrayIteratorKt.iterator(TrackerType.values());

                while (iterator.hasNext()) {
                    TrackerType trackerType = (TrackerType) iterator.next();
                    List list = new ArrayList();
                    JSONArray urlJson = json.optJSONArray(trackerType.getLabel());
                    if (urlJson != null) {
                        int index = 0;
                        for (int count = urlJson.length(); index < count; ++index) {
                            String str = urlJson.getString(index);
                            list.add(str);
                        }

                        // An empty array still gets a map entry, but with an immutable empty list
                        // instead of the new ArrayList.
                        if (list.isEmpty()) {
                            list = CollectionsKt.emptyList();
                        }

                        map.put(trackerType, list);
                    }
                }

                return map;
            } catch (Throwable throwable) {
                // Any JSONException raised while reading an element leaves here unchecked;
                // sneakyThrow throws first, so this throw only ends the path.
                throw sneakyThrow(throwable);
            }
        }

        public static void getAdTrackerSet$annotations() {
        }

        public static void getAdTrackers$annotations() {
        }

        /**
         * The JSON fields start as empty objects, so calling getAdTrackers on a fresh Ads yields
         * an empty map instead of failing on null trackers.
         */
        public Ads() {
            this.adTrackers = MapsKt.emptyMap();
            trackers = new JSONObject();
            lineItemMeta = new JSONObject();
            impressionData = new JSONObject();
        }

        public final boolean getAdTrackerSet() {
            return adTrackerSet;
        }

        /**
         * Setting false forces the next getAdTrackers call to rebuild from trackers; setting true
         * makes it return whatever adTrackers currently holds.
         */
        public final void setAdTrackerSet(boolean adTrackerSet) {
            this.adTrackerSet = adTrackerSet;
        }


        /**
         * This does not set adTrackerSet, so while the flag is false the next getAdTrackers call
         * replaces the given map with one built from trackers.
         */
        public final void setAdTrackers(Map<TrackerType, ? extends List<String>> adTrackers) {
            this.adTrackers = adTrackers;
        }

        /**
         * Once the map is cached, later setTrackers calls are not reflected until adTrackerSet is
         * set back to false.
         */
        public final Map<TrackerType, List<String>> getAdTrackers() {
            Map result;
            if (adTrackerSet) {
                result = adTrackers;
            } else {
                Map map = constructAdTrackerMap(trackers);
                adTrackers = map;
                adTrackerSet = true;
                result = map;
            }

            return result;
        }

        public final boolean getS2s() {
            return s2s;
        }


        public final void setS2s(boolean s2s) {
            this.s2s = s2s;
        }

        // Rethrows any throwable, including checked JSON exceptions, without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is erased at run time, so no ClassCastException occurs and the
            // original throwable propagates as it is.
            throw (T) thrown;
        }
    }

    /**
     * Starts as an empty list on every instance, which keeps the loop in isValid from failing on a
     * response that was never given ads.
     */
    private List<Ads> ads = new ArrayList<>();
}
