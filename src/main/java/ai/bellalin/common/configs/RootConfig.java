/*
 * Root configuration: a URL, a retry policy, an SDK on/off switch with a latest-value string, and
 * three id flags. isValid builds on the base check. It rejects the config when any section is
 * null, when the URL fails URLUtil.isValidUrl, or when the retry count or interval is negative.
 * toJson uses a plain parser with no extra field rules. The Companion holds a static mock URL that
 * all instances share.
 */
package ai.bellalin.common.configs;

import ai.bellalin.common.utils.json.KeepFieldsAndConstructors;
import ai.bellalin.core.ConfigType;
import ai.bellalin.core.JsonAssetParser;

import android.webkit.URLUtil;

import org.json.JSONObject;

@KeepFieldsAndConstructors
public final class RootConfig extends Config {
    public static final Companion Companion = new Companion();
    /**
     * Static and shared across all RootConfig instances; it stays null until setMockUrl is called.
     */
    private static String mockUrl;
    private IdParams ids;
    /**
     * Defaults to 2 retries with an interval of 10000 unless replaced through setRetry or
     * deserialization.
     */
    private Retry retry = new Retry();
    private Sdk sdk = new Sdk();
    private String url;

    public RootConfig(String url) {
        super(ConfigType.TYPE_ROOT);
        this.url = url;
        this.ids = new IdParams();
    }

    /**
     * Returns false when the sdk section is null, so a missing section leaves the SDK enabled.
     */
    public final boolean disableSDK() {
        Sdk sdk = this.sdk;
        if (sdk == null) {
            return false;
        }
        return sdk.getDisabled();
    }

    public final IdParams getIds() {
        return this.ids;
    }

    public final Retry getRetry() {
        return this.retry;
    }

    public final Sdk getSdk() {
        return this.sdk;
    }

    @Override // ai.bellalin.common.configs.Config
    public String getType() {
        return ConfigType.TYPE_ROOT.getValue();
    }

    public final String getUrl() {
        return this.url;
    }

    @Override // ai.bellalin.common.configs.Config
    public boolean isValid() {
        if (!super.isValid()) {
            return false;
        }
        // The null checks run before any field is dereferenced. For example, a URL with no
        // recognized scheme fails here even when the retry values are valid.
        if (this.sdk == null || this.retry == null || this.ids == null || !URLUtil.isValidUrl(getUrl())) {
            return false;
        }
        Retry retry = this.retry;
        // Zero is allowed for both values: count 0 with interval 0 passes, while count -1 or
        // interval -5 fails.
        return retry.getCount() >= 0 && retry.getInterval() >= 0;
    }

    public final void setRetry(Retry retry) {
        this.retry = retry;
    }

    public final void setSdk(Sdk sdk) {
        this.sdk = sdk;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    @Override // ai.bellalin.common.configs.Config
    public JSONObject toJson() {
        return Companion.createConverter().toJson(this);
    }

    @KeepFieldsAndConstructors
    public static final class Sdk {
        private boolean disabled;
        /**
         * Starts as an empty string rather than null.
         */
        private String latest = "";

        public final boolean getDisabled() {
            return this.disabled;
        }

        public final String getLatest() {
            return this.latest;
        }

        public final void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }

        public final void setLatest(String latest) {
            this.latest = latest;
        }
    }

    @KeepFieldsAndConstructors
    public static final class Retry {
        private int count = 2;
        private int interval = 10000;

        public final int getCount() {
            return this.count;
        }

        public final int getInterval() {
            return this.interval;
        }

        public final void setCount(int count) {
            this.count = count;
        }

        public final void setInterval(int interval) {
            this.interval = interval;
        }
    }

    @KeepFieldsAndConstructors
    public static final class IdParams {
        /**
         * All three id flags default to true; the request's IdMapBuilder receives this object.
         */
        private boolean gpid = true;
        private boolean o1 = true;
        private boolean um5 = true;

        public final boolean getGpid() {
            return this.gpid;
        }

        public final boolean getO1() {
            return this.o1;
        }

        public final boolean getUm5() {
            return this.um5;
        }

        public final void setGpid(boolean gpid) {
            this.gpid = gpid;
        }

        public final void setO1(boolean o1) {
            this.o1 = o1;
        }

        public final void setUm5(boolean um5) {
            this.um5 = um5;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public static void init() {
            // Intentionally empty.
        }

        public final JsonAssetParser<RootConfig> createConverter() {
            // Returns a new parser on each call, with no array-field rules registered.
            return new JsonAssetParser<>();
        }

        public final String getMockUrl() {
            return mockUrl;
        }

        public final void setMockUrl(String url) {
            mockUrl = url;
        }
    }
}
