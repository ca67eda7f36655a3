/*
 * Defines the outcomes an ad request can report, each carrying one human-readable message fixed at
 * construction and read through getMessage. Outcomes with no varying detail are singletons reached
 * through INSTANCE, since their constructors are private. Those that carry detail build their text
 * from a message, an adapter name, or a key name with a KEYNAMESTATUS template. A null message
 * given to the message-taking classes is replaced by built-in default text rather than stored.
 * Several classes share a simple name, such as the two NoFill and the two AuctionTimeOut classes,
 * yet are distinct types.
 */
package ai.bellalin.ads;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class BellalinAdRequestStatus {
    /**
     * Never reassigned after construction; every subclass shown turns a null input into non-null
     * text, so getMessage returns non-null text for them.
     */
    private final String message;

    private BellalinAdRequestStatus(String message) {
        this.message = message;
    }

    /**
     * Public entry point used by the nested subclasses, which all pass null for the marker; the
     * marker is ignored and only separates this signature from the private one.
     */
    public BellalinAdRequestStatus(String message, DefaultConstructorMarker marker) {
        this(message);
    }

    public final String getMessage() {
        return this.message;
    }

    public static final class AdActive extends BellalinAdRequestStatus {
        /**
         * The private constructor makes INSTANCE the only AdActive object, so it can be compared
         * by identity; every other INSTANCE-holding status below uses the same pattern.
         */
        public static final AdActive INSTANCE = new AdActive();

        private AdActive() {
            super("A new request to show an ad is sent to the SDK while this ad is already shown to the user", null);
        }
    }

    /**
     * AdapterNotFound and the nested AuctionTimeOut extend BellalinAdRequestStatus directly, so an
     * instanceof AdapterAdRequestStatus check does not match them.
     */
    public static abstract class AdapterAdRequestStatus extends BellalinAdRequestStatus {
        private AdapterAdRequestStatus(String message) {
            super(message, null);
        }

        public AdapterAdRequestStatus(String message, DefaultConstructorMarker marker) {
            this(message);
        }

        public static final class AdapterError extends AdapterAdRequestStatus {

            public AdapterError() {
                // Passes mask 1, so the three-argument constructor drops the message and the
                // one-argument constructor substitutes the default; new
                // AdapterError().getMessage() is therefore "Adapter load failed due to an unknown
                // reason."
                this(null, 1, null);
            }

            public AdapterError(String message) {
                // Only null triggers the default; an empty string is kept and becomes an empty
                // message.
                super(message == null ? "Adapter load failed due to an unknown reason." : message, null);
            }

            // Bit 0 of the mask means the message was left out.
            public AdapterError(String message, int mask, DefaultConstructorMarker marker) {
                this((mask & 1) != 0 ? null : message);
            }
        }

        public static final class AdapterInitializationFailed extends AdapterAdRequestStatus {
            public AdapterInitializationFailed(String keyname, KEYNAMESTATUS keynamestatus) {
                // Every "<key_name>" in the template is replaced by keyname, ignoring case, and
                // the prefix is prepended; keyname "appId" with INVALID_KEY_FORMAT gives "Adapter
                // failed to initialize due to Invalid appId format".
                super(Intrinsics.stringPlus("Adapter failed to initialize due to ", StringsKt.replace(keynamestatus.getValue(), "<key_name>", keyname, true)), null);
                // These checks run only after the message is built, so a null keynamestatus
                // already fails with a NullPointerException at getValue inside the super call
                // instead of at the named check.
                Intrinsics.checkNotNullParameter(keyname, "keyname");
                Intrinsics.checkNotNullParameter(keynamestatus, "keynamestatus");
            }
        }

        public static final class AdapterNotFound extends BellalinAdRequestStatus {

            public AdapterNotFound() {
                this(null, 1, null);
            }

            public AdapterNotFound(String adapterName) {
                // Built by plain concatenation; when the mask constructor supplies an empty name,
                // the text reads "The  adapter requested ..." with two spaces.
                super("The " + adapterName + " adapter requested is either not included or the configuration is invalid", null);
                // Runs after the text is formed, so a null name is rejected only after "The null
                // adapter ..." has been built.
                Intrinsics.checkNotNullParameter(adapterName, "adapterName");
            }

            // Bit 0 of the mask means the adapter name was left out.
            public AdapterNotFound(String adapterName, int mask, DefaultConstructorMarker marker) {
                this((mask & 1) != 0 ? "" : adapterName);
            }
        }

        /**
         * Separate from the top-level AuctionTimeOut despite the same name and text; an instanceof
         * test against one of these classes does not match the other's INSTANCE.
         */
        public static final class AuctionTimeOut extends BellalinAdRequestStatus {
            public static final AuctionTimeOut INSTANCE = new AuctionTimeOut();

            private AuctionTimeOut() {
                super("Failed to get an ad because the auction timed out", null);
            }
        }

        public static final class FailedToShow extends AdapterAdRequestStatus {

            public FailedToShow() {
                this(null, 1, null);
            }

            public FailedToShow(String message) {
                // Same null-to-default rule as AdapterError; the no-argument constructor reaches
                // it through mask 1 and yields "Ad Show Failed."
                super(message == null ? "Ad Show Failed." : message, null);
            }

            /**
             * Any mask with bit 0 set, such as 1 or 3, discards the message and produces the
             * default even when a message is passed; other bits are ignored.
             */
            public FailedToShow(String message, int mask, DefaultConstructorMarker marker) {
                this((mask & 1) != 0 ? null : message);
            }
        }

        public static final class InvalidAdMarkup extends AdapterAdRequestStatus {

            public InvalidAdMarkup() {
                this(null, 1, null);
            }

            public InvalidAdMarkup(String message) {
                // The default contains two newline characters, so it prints across three lines.
                super(message == null ? "The Ad markup is\n1.empty\n2.invalid" : message, null);
            }

            public InvalidAdMarkup(String message, int mask, DefaultConstructorMarker marker) {
                this((mask & 1) != 0 ? null : message);
            }
        }

        public static final class InvalidAdapterConfig extends AdapterAdRequestStatus {
            public InvalidAdapterConfig(String keyname, KEYNAMESTATUS keynamestatus) {
                // Uses the same template substitution as AdapterInitializationFailed with a
                // different prefix; with CUSTOM_MESSAGE the template is just the placeholder, so
                // keyname becomes the whole reason, e.g. "slot id missing" gives "Adapter
                // Configuration is not valid due to slot id missing".
                super(Intrinsics.stringPlus("Adapter Configuration is not valid due to ", StringsKt.replace(keynamestatus.getValue(), "<key_name>", keyname, true)), null);
                Intrinsics.checkNotNullParameter(keyname, "keyname");
                Intrinsics.checkNotNullParameter(keynamestatus, "keynamestatus");
            }
        }

        public static final class LineItemTimeOut extends AdapterAdRequestStatus {
            /**
             * Unlike the nested AuctionTimeOut, this singleton does extend AdapterAdRequestStatus,
             * so it matches an instanceof check for that group.
             */
            public static final LineItemTimeOut INSTANCE = new LineItemTimeOut();

            private LineItemTimeOut() {
                super("The network adapter timed out", null);
            }
        }

        public static final class NoFill extends AdapterAdRequestStatus {

            public NoFill() {
                this(null, 1, null);
            }

            public NoFill(String message) {
                super(message == null ? "Adapter did not return an ad" : message, null);
            }

            public NoFill(String message, int mask, DefaultConstructorMarker marker) {
                this((mask & 1) != 0 ? null : message);
            }
        }

        public static final class ObjectCreationFailed extends AdapterAdRequestStatus {

            public ObjectCreationFailed() {
                this(null, 1, null);
            }

            public ObjectCreationFailed(String message) {
                super(message == null ? "Adapter Object Creation failed\nMandatory param missing" : message, null);
            }

            public ObjectCreationFailed(String message, int mask, DefaultConstructorMarker marker) {
                this((mask & 1) != 0 ? null : message);
            }
        }

        /**
         * Each value holds exactly one "<key_name>" placeholder, which the two key-name statuses
         * replace with the caller's key name.
         */
        public enum KEYNAMESTATUS {
            INVALID_KEY("Invalid <key_name>"),
            INVALID_KEY_FORMAT("Invalid <key_name> format"),
            CUSTOM_MESSAGE("<key_name>");
            
            private final String value;

            private KEYNAMESTATUS(String value) {
                this.value = value;
            }

            public final String getValue() {
                return this.value;
            }
        }
    }

    public static final class AuctionNoFill extends BellalinAdRequestStatus {
        public static final AuctionNoFill INSTANCE = new AuctionNoFill();

        private AuctionNoFill() {
            super("No ads to show because the auction did not return a winning bid", null);
        }
    }

    public static final class AuctionTimeOut extends BellalinAdRequestStatus {
        public static final AuctionTimeOut INSTANCE = new AuctionTimeOut();

        private AuctionTimeOut() {
            super("Failed to get an ad because the auction timed out", null);
        }
    }

    public static final class ConfigFetchFailed extends BellalinAdRequestStatus {
        public static final ConfigFetchFailed INSTANCE = new ConfigFetchFailed();

        private ConfigFetchFailed() {
            super("SDK failed to initialize because config fetch failed", null);
        }
    }

    public static final class ConfigurationError extends BellalinAdRequestStatus {
        public static final ConfigurationError INSTANCE = new ConfigurationError();

        private ConfigurationError() {
            super("Invalid configuration is supplied, please supply valid inputs", null);
        }
    }

    public static final class FetchTimeout extends BellalinAdRequestStatus {
        public static final FetchTimeout INSTANCE = new FetchTimeout();

        private FetchTimeout() {
            super("The Ad Request timed out waiting for a response from the network. This can be caused due to a bad network connection. Please try again after a few minutes.", null);
        }
    }

    public static final class InValidAdResponse extends BellalinAdRequestStatus {
        public static final InValidAdResponse INSTANCE = new InValidAdResponse();

        private InValidAdResponse() {
            super("The response received could not be parsed.", null);
        }
    }

    public static final class InternalError extends BellalinAdRequestStatus {
        public static final InternalError INSTANCE = new InternalError();

        private InternalError() {
            super("SDK failed due to an internal error.", null);
        }
    }

    public static final class InvalidAdSize extends BellalinAdRequestStatus {
        public static final InvalidAdSize INSTANCE = new InvalidAdSize();

        private InvalidAdSize() {
            super("Banner ad size is invalid", null);
        }
    }

    public static final class InvalidAppId extends BellalinAdRequestStatus {
        public static final InvalidAppId INSTANCE = new InvalidAppId();

        private InvalidAppId() {
            super("SDK failed to initialize because the app id is invalid", null);
        }
    }

    public static final class InvalidLoadRequest extends BellalinAdRequestStatus {
        public static final InvalidLoadRequest INSTANCE = new InvalidLoadRequest();

        private InvalidLoadRequest() {
            super("Failed to complete this load call because a load is already in progress", null);
        }
    }

    public static final class MissingRequiredDependencies extends BellalinAdRequestStatus {
        public static final MissingRequiredDependencies INSTANCE = new MissingRequiredDependencies();

        private MissingRequiredDependencies() {
            super("SDK did not find the mandatory dependency", null);
        }
    }

    public static final class MonetizationDisabled extends BellalinAdRequestStatus {
        public static final MonetizationDisabled INSTANCE = new MonetizationDisabled();

        private MonetizationDisabled() {
            super("Failed to load an ad because MonetizationDisabled flag is enabled", null);
        }
    }

    public static final class NetworkUnreachable extends BellalinAdRequestStatus {
        public static final NetworkUnreachable INSTANCE = new NetworkUnreachable();

        private NetworkUnreachable() {
            super("Ad failed to load because no internet connection is available", null);
        }
    }

    /**
     * Fixed-message singleton, a different type from AdapterAdRequestStatus.NoFill, which has
     * public constructors and can carry its own message.
     */
    public static final class NoFill extends BellalinAdRequestStatus {
        public static final NoFill INSTANCE = new NoFill();

        private NoFill() {
            super("Server did not return an ad", null);
        }
    }

    public static final class OSNotSupported extends BellalinAdRequestStatus {
        public static final OSNotSupported INSTANCE = new OSNotSupported();

        private OSNotSupported() {
            super("SDK failed to initialize because the minimum supported Android version is 19", null);
        }
    }

    public static final class RenderTimeout extends BellalinAdRequestStatus {
        public static final RenderTimeout INSTANCE = new RenderTimeout();

        private RenderTimeout() {
            super("Bid took too long to render.", null);
        }
    }

    public static final class RequestInvalid extends BellalinAdRequestStatus {
        public static final RequestInvalid INSTANCE = new RequestInvalid();

        private RequestInvalid() {
            super("An invalid ad request was sent and was rejected by the Ad Network. Please validate the ad request and try again", null);
        }
    }

    public static final class SdkNotInitialized extends BellalinAdRequestStatus {
        public static final SdkNotInitialized INSTANCE = new SdkNotInitialized();

        private SdkNotInitialized() {
            super("SDK has not been initialized.", null);
        }
    }

    public static final class ServerError extends BellalinAdRequestStatus {
        /**
         * Not a singleton, because each instance can carry its own server message; there is no
         * null check, so passing null is the way to get the default text.
         */
        public ServerError(String message) {
            super(message == null ? "The Ad Server encountered an error when processing the ad request. This may be a transient issue. Please try again in a few minutes" : message, null);
        }
    }

    public static final class ServerUnreachable extends BellalinAdRequestStatus {
        public static final ServerUnreachable INSTANCE = new ServerUnreachable();

        private ServerUnreachable() {
            super("SDK failed to initialize because no internet connection is available", null);
        }
    }

    public static final class UnKnownError extends BellalinAdRequestStatus {
        public static final UnKnownError INSTANCE = new UnKnownError();

        private UnKnownError() {
            super("SDK could not be initialized; an unexpected error was encountered.", null);
        }
    }

}
