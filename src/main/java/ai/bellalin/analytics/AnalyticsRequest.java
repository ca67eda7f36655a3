/*
 * Builds an analytics request made of app, user, device, SDK-extension and consent sections, then
 * turns it into a JSONObject. The constructor fills each section right away from process-wide
 * singletons: SdkSettings, AppInfo, DeviceInfo and ConsentStore, plus the id flags in the given
 * RootConfig. So a request is a snapshot taken at construction, and later changes to those sources
 * only show up through the setters. toJson passes the whole object graph to a converter built for
 * this class, which also registers how the events array is read. Two latency values sit in static
 * fields, so every request instance shares them.
 */
package ai.bellalin.analytics;

import ai.bellalin.common.configs.RootConfig;
import ai.bellalin.common.utils.json.KeepFieldsAndConstructors;
import ai.bellalin.core.AppInfo;
import ai.bellalin.core.ArrayField;
import ai.bellalin.core.ConsentStore;
import ai.bellalin.core.DeviceInfo;
import ai.bellalin.core.FieldDescriptor;
import ai.bellalin.core.IdMapBuilder;
import ai.bellalin.core.JsonAssetParser;
import ai.bellalin.core.SdkSettings;

import java.util.List;

import org.json.JSONObject;

@KeepFieldsAndConstructors
public final class AnalyticsRequest {
    /**
     * Single holder for the static latency accessors and the converter factory.
     */
    public static final Companion Companion = new Companion();
    /**
     * Replaced only through the setter, so a null assigned there stays until the next set.
     */
    private App app;
    private User user;
    private Device device;
    private Extension ext;
    private Regs regs;
    /**
     * Static, so it is shared by every request in the process; it stays null until
     * Companion.setAuctionLatency is called. loadLatency below behaves the same way.
     */
    private static Long auctionLatency;
    private static Long loadLatency;

    /**
     * Each nested constructor reads its source at this moment. rootConfig must be non-null because
     * Sdk calls rootConfig.getIds(). The events list is stored by reference, not copied.
     */
    public AnalyticsRequest(String sdkVersion, String appId, RootConfig rootConfig, List<Extension.Event> events) {
        this.device = new Device();
        this.app = new App();
        this.user = new User();
        this.regs = new Regs();
        this.ext = new Extension(sdkVersion, appId, rootConfig, events);
    }

    public final App getApp() {
        return this.app;
    }

    public final Device getDevice() {
        return this.device;
    }

    public final Extension getExt() {
        return this.ext;
    }

    public final Regs getRegs() {
        return this.regs;
    }

    public final User getUser() {
        return this.user;
    }

    public final void setApp(App app) {
        this.app = app;
    }

    public final void setDevice(Device device) {
        this.device = device;
    }

    public final void setExt(Extension ext) {
        this.ext = ext;
    }

    public final void setRegs(Regs regs) {
        this.regs = regs;
    }

    public final void setUser(User user) {
        this.user = user;
    }

    public final JSONObject toJson() {
        // A new converter is created on each call rather than reused.
        return Companion.createConverter().toJson(this);
    }

    public static final class Companion {
        private Companion() {
        }

        public final Long getAuctionLatency() {
            return AnalyticsRequest.auctionLatency;
        }

        public final Long getLoadLatency() {
            return AnalyticsRequest.loadLatency;
        }

        public final void setAuctionLatency(Long latency) {
            AnalyticsRequest.auctionLatency = latency;
        }

        public final void setLoadLatency(Long latency) {
            AnalyticsRequest.loadLatency = latency;
        }

        /**
         * Returns a fresh parser each time, set up so the "events" field of Extension gets its
         * list instance from EventListFactory.
         */
        public final JsonAssetParser<AnalyticsRequest> createConverter() {
            // The "events" list of Extension is filled with Event items
            return new JsonAssetParser<AnalyticsRequest>().withArrayField(new FieldDescriptor("events", Extension.class), new ArrayField(new EventListFactory(), Extension.Event.class));
        }
    }

    @KeepFieldsAndConstructors
    public static final class User {
        private Integer gender;
        private JSONObject ext;

        /**
         * gender is passed through as-is and may be null. ext falls back to an empty JSONObject
         * when settings hold none, so it is non-null right after construction.
         */
        public User() {
            SdkSettings sdkSettings = SdkSettings.instance;
            this.gender = sdkSettings.getGender();
            JSONObject storedExt = sdkSettings.getExt();
            this.ext = storedExt == null ? new JSONObject() : storedExt;
        }

        public final JSONObject getExt() {
            return this.ext;
        }

        public final Integer getGender() {
            return this.gender;
        }

        public final void setExt(JSONObject ext) {
            this.ext = ext;
        }

        public final void setGender(Integer gender) {
            this.gender = gender;
        }
    }

    @KeepFieldsAndConstructors
    public static final class App {
        private String bundle;
        private String name;
        private String ver;

        /**
         * The bundle, name and version are copied from AppInfo once; later AppInfo changes do not
         * reach an existing App.
         */
        public App() {
            AppInfo appInfo = AppInfo.instance;
            this.bundle = appInfo.getBundle();
            this.name = appInfo.getName();
            this.ver = appInfo.getVersion();
        }

        public final String getBundle() {
            return this.bundle;
        }

        public final String getName() {
            return this.name;
        }

        public final String getVer() {
            return this.ver;
        }

        public final void setBundle(String bundle) {
            this.bundle = bundle;
        }

        public final void setName(String name) {
            this.name = name;
        }

        public final void setVer(String ver) {
            this.ver = ver;
        }
    }

    @KeepFieldsAndConstructors
    public static final class Device {
        /**
         * Read from DeviceInfo when the Device is created, not when it is serialized.
         */
        private int lmt = DeviceInfo.instance.getLmt();

        public final int getLmt() {
            return this.lmt;
        }

        public final void setLmt(int lmt) {
            this.lmt = lmt;
        }
    }

    @KeepFieldsAndConstructors
    public static final class Extension {
        private List<Event> events;
        private Sdk sdk;

        /**
         * ver and appId go into the nested Sdk section; events is kept as the same list object the
         * caller passed in.
         */
        public Extension(String ver, String appId, RootConfig rootConfig, List<Event> events) {
            this.events = events;
            this.sdk = new Sdk(ver, appId, rootConfig);
        }

        public final List<Event> getEvents() {
            return this.events;
        }

        public final Sdk getSdk() {
            return this.sdk;
        }

        public final void setEvents(List<Event> events) {
            this.events = events;
        }

        public final void setSdk(Sdk sdk) {
            this.sdk = sdk;
        }

        @KeepFieldsAndConstructors
        public static final class Event {
            /**
             * Has no constructor of its own, so every field starts null until a setter or the
             * converter fills it.
             */
            private JSONObject info;
            private String name;
            private String sid;

            public final JSONObject getInfo() {
                return this.info;
            }

            public final String getName() {
                return this.name;
            }

            public final String getSid() {
                return this.sid;
            }

            public final void setInfo(JSONObject info) {
                this.info = info;
            }

            public final void setName(String name) {
                this.name = name;
            }

            public final void setSid(String sid) {
                this.sid = sid;
            }
        }

        @KeepFieldsAndConstructors
        public static final class Sdk {
            /**
             * appId and ver are final and have no setters, so they keep their constructor values;
             * only idmap can be replaced later.
             */
            private final String appId;
            private String idmap;
            private final String ver;

            public Sdk(String ver, String appId, RootConfig rootConfig) {
                this.ver = ver;
                this.appId = appId;
                // The id map string is computed once from the root config's id flags; changing
                // those flags afterwards does not update it.
                this.idmap = new IdMapBuilder(rootConfig.getIds()).build();
            }

            public final String getAppId() {
                return this.appId;
            }

            public final String getIdmap() {
                return this.idmap;
            }

            public final String getVer() {
                return this.ver;
            }

            public final void setIdmap(String idmap) {
                this.idmap = idmap;
            }
        }
    }

    @KeepFieldsAndConstructors
    public static final class Regs {
        /**
         * Consent is captured from ConsentStore when the request is built.
         */
        private JSONObject consent = ConsentStore.instance.getConsent();

        public final JSONObject getConsent() {
            return this.consent;
        }

        public final void setConsent(JSONObject consent) {
            this.consent = consent;
        }
    }
}
