/*
 * Checks the ad SDK's configs under Robolectric: a render config parsed from partial JSON and
 * written back, the root and render configs ConfigManager gives when no config is stored, how JSON
 * with wrong types parses, and that init with a blank app id reports one error. Each test builds
 * its own objects; the second one depends on nothing having stored a config before it.
 */
package ai.bellalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ai.bellalin.ads.BellalinAdRequestStatus;
import ai.bellalin.common.configs.RootConfig;
import ai.bellalin.common.core.configs.RenderConfig;
import ai.bellalin.core.ConfigType;
import ai.bellalin.prime.AdType;
import ai.bellalin.prime.BuildConfig;
import ai.bellalin.prime.ConfigManager;
import ai.bellalin.sdk.BellalinSdk;
import ai.bellalin.sdk.BellalinSdkConfiguration;

/** The SDK's configs: what a config JSON gives, what a missing or malformed one gives; and its init errors. */
@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest {

    @Test
    public void renderJsonSetsGivenFieldsKeepsDefaultsAndFallsBackToBase() throws Exception {
        // Sets only some fields: mraid retry count, the vast media types, base and banner display
        // viewability, an empty adViewability base and the video play percentage; everything else
        // keeps its default.
        JSONObject json = new JSONObject("{\"mraid\":{\"retryCount\":5},"
                + "\"vast\":{\"allowedMediaContentType\":[\"video/webm\"]},"
                + "\"impressionViewability\":{\"base\":{\"display\":{\"minTimeViewed\":1000}},"
                + "\"banner\":{\"display\":{\"minTimeViewed\":500}}},"
                + "\"adViewability\":{\"base\":{}},\"videoViewability\":{\"base\":{\"minPercentageToPlay\":80}}}");
        RenderConfig config = RenderConfig.Companion.getConverter().parse(json, RenderConfig.class);

        assertEquals(5, config.getMraid().getRetryCount());
        // Expiry is not in the JSON, so the default 432000 survives next to the parsed retry
        // count; likewise the companion types keep their default list of 3.
        assertEquals(432000, config.getMraid().getExpiry());
        assertEquals(List.of("video/webm"), config.getVast().getAllowedMediaContentType());
        assertEquals(3, config.getVast().getAllowedCompanionContentType().size());
        // Banner has its own entry, 500, while native has none and falls back to the base entry,
        // 1000.
        assertEquals(500, config.getImpressionViewabilityConfig(AdType.BANNER).getDisplay().getMinTimeViewed());
        assertEquals(1000, config.getImpressionViewabilityConfig(AdType.NATIVE).getDisplay().getMinTimeViewed());
        assertEquals(80, config.getVideoViewabilityConfig().getMinPercentageToPlay());
        // Valid here because the viewability maps have entries, unlike the empty defaults in the
        // next test.
        assertTrue(config.isValid());
        // What toJson writes reads back the same.
        RenderConfig again = RenderConfig.Companion.getConverter().parse(config.toJson(), RenderConfig.class);
        assertEquals(500, again.getImpressionViewabilityConfig(AdType.BANNER).getDisplay().getMinTimeViewed());
        // List equality compares elements in order, so the list type the round trip yields does
        // not matter.
        assertEquals(new ArrayList<>(List.of("video/webm")), again.getVast().getAllowedMediaContentType());
    }

    @Test
    public void missingConfigGivesTheBuiltInDefaults() {
        // With no config stored, the built-in defaults apply: the endpoint from BuildConfig and 2
        // retries 10000 apart.
        RootConfig root = (RootConfig) ConfigManager.getConfig(ConfigType.TYPE_ROOT);
        assertEquals(BuildConfig.ROW_CONFIG_END_POINT, root.getUrl());
        assertEquals(2, root.getRetry().getCount());
        assertEquals(10000, root.getRetry().getInterval());
        assertFalse(root.disableSDK());
        assertTrue(root.isValid());
        RenderConfig render = (RenderConfig) ConfigManager.getConfig(ConfigType.TYPE_RENDER);
        // An empty viewability map: every lookup falls back to a default, but the config is not "valid".
        assertEquals(2000, render.getImpressionViewabilityConfig(AdType.BANNER).getDisplay().getMinTimeViewed());
        assertFalse(render.isValid());
    }

    @Test
    public void malformedConfigParsesToNullOrAnInvalidConfig() throws Exception {
        // A wrong value type inside a section fails the whole parse, giving null instead of a
        // config.
        assertNull(RootConfig.Companion.createConverter().parse(
                new JSONObject("{\"retry\":{\"count\":\"often\"}}"), RootConfig.class));
        // A section of the wrong type loses only that section: the config parses with a null retry
        // but reports itself invalid.
        RootConfig wrongSection = RootConfig.Companion.createConverter().parse(
                new JSONObject("{\"url\":\"https://config.example/\",\"retry\":\"often\"}"), RootConfig.class);
        assertNull(wrongSection.getRetry());
        assertFalse(wrongSection.isValid());
        // The sdk.disabled flag turns disableSDK on while the config stays valid, so disabling is
        // not treated as a bad config.
        RootConfig killSwitch = RootConfig.Companion.createConverter().parse(
                new JSONObject("{\"url\":\"https://config.example/\",\"sdk\":{\"disabled\":true}}"), RootConfig.class);
        assertTrue(killSwitch.disableSDK());
        assertTrue(killSwitch.isValid());
    }

    @Test
    public void initWithoutAppIdCompletesWithAnError() {
        List<Error> errors = new ArrayList<>();
        // An app id of only spaces counts as missing; the callback receives exactly one error
        // carrying InvalidAppId's message.
        BellalinSdk.Companion.initialize(new BellalinSdkConfiguration.Builder(RuntimeEnvironment.getApplication(), "  ")
                .build(), errors::add);
        assertEquals(1, errors.size());
        assertEquals(BellalinAdRequestStatus.InvalidAppId.INSTANCE.getMessage(), errors.get(0).getMessage());
    }
}
