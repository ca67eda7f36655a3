/*
 * Runs the SDK sample calls in a Robolectric activity and checks the outcome through the "ads" log
 * tag: every callback logs a line, and after the main looper idles the log must hold the init line
 * and then one no-fill line per ad format, in load order. A second test checks that a banner keeps
 * the AdSize it was given when added with parent-width layout params.
 */
package ai.bellalin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import ai.bellalin.ads.AdSize;
import ai.bellalin.ads.BellalinAdRequestStatus;
import ai.bellalin.ads.BellalinBanner;
import ai.bellalin.ads.BellalinInterstitial;
import ai.bellalin.ads.BellalinNative;
import ai.bellalin.ads.BellalinSplash;
import ai.bellalin.ads.NativeAd;
import ai.bellalin.ads.containers.BellalinNativeAdContainer;
import ai.bellalin.ads.listeners.BellalinBannerAdListener;
import ai.bellalin.ads.listeners.BellalinInterstitialAdListener;
import ai.bellalin.ads.listeners.BellalinNativeAdLoadListener;
import ai.bellalin.ads.listeners.BellalinSplashAdListener;
import ai.bellalin.sdk.BellalinSdk;
import ai.bellalin.sdk.BellalinSdkConfiguration;

/** The README's SDK example, run as written in a host Activity: init succeeds, every format ends in no fill. */
@RunWith(RobolectricTestRunner.class)
public class SdkExampleTest {

    @Test
    public void readmeExampleInitsAndEveryLoadEndsInNoFill() {
        // setup drives the activity through create, start and resume, so it has a window before
        // any ad view is built.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup parent = new FrameLayout(activity);
        activity.setContentView(parent);

        // ---- README example, as written ----
        BellalinSdk.Companion.initialize(new BellalinSdkConfiguration.Builder(activity.getApplicationContext(), "APP_ID").build(),
                error -> Log.i("ads", error == null ? "SDK ready" : "SDK failed: " + error.getMessage()));

        BellalinBanner banner = new BellalinBanner(activity, "BANNER_UNIT");   // throws SdkNotInitializedException before init
        // The size given here is what the second test reads back after the view is added with
        // other layout params.
        banner.setBannerSize(new AdSize(320, 50));
        banner.setAdListener(new BellalinBannerAdListener() {
            @Override public void onAdLoadFailed(BellalinBanner ad, BellalinAdRequestStatus status) { Log.w("ads", "banner: " + status.getMessage()); }
        });
        parent.addView(banner);
        banner.load();

        BellalinInterstitial interstitial = new BellalinInterstitial(activity, "INTERSTITIAL_UNIT");
        interstitial.setAdListener(new BellalinInterstitialAdListener() {
            // Shows only an ad that reports ready; with no fill this callback never runs.
            @Override public void onAdLoadSucceeded(BellalinInterstitial ad) { if (ad.isAdReady()) ad.show(); }
            @Override public void onAdLoadFailed(BellalinInterstitial ad, BellalinAdRequestStatus status) { Log.w("ads", "interstitial: " + status.getMessage()); }
            // Each dismissed full-screen ad is destroyed, the same as the splash below.
            @Override public void onAdDismissed(BellalinInterstitial ad) { ad.destroy(); }
        });
        interstitial.load();

        BellalinNativeAdContainer container = new BellalinNativeAdContainer(activity);
        parent.addView(container);
        BellalinNative nativeAds = new BellalinNative(activity, "NATIVE_UNIT");
        nativeAds.setAdListener(new BellalinNativeAdLoadListener() {
            // The container receives an ad only on success, so with no fill it stays empty.
            @Override public void onAdLoadSucceeded(NativeAd ad) { container.setNativeAd(ad); }
            @Override public void onAdLoadFailed(BellalinAdRequestStatus status) { Log.w("ads", "native: " + status.getMessage()); }
        });
        nativeAds.load();

        // The splash takes its size in the constructor rather than through a setter like the
        // banner.
        BellalinSplash splash = new BellalinSplash(activity, "SPLASH_UNIT", new AdSize(320, 480));
        splash.setAdListener(new BellalinSplashAdListener() {
            @Override public void onAdLoadFailed(BellalinSplash ad, BellalinAdRequestStatus status) { Log.w("ads", "splash: " + status.getMessage()); }
            @Override public void onAdDismissed(BellalinSplash ad) { ad.destroy(); }
        });
        splash.load();
        // ---- end of the example ----

        ShadowLooper.idleMainLooper();
        // ShadowLog keeps entries per tag in the order they were logged, so this list follows the
        // callback order.
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ads")) {
            messages.add(item.msg);
        }
        // Built from the NoFill status's own message so the expected lines follow whatever text
        // the SDK uses.
        String noFill = BellalinAdRequestStatus.NoFill.INSTANCE.getMessage();
        // Exact order and count: init reports success before any load fails, the failures come in
        // the order the loads were started, and no other line, such as a success, is logged.
        assertEquals(List.of("SDK ready", "banner: " + noFill, "interstitial: " + noFill, "native: " + noFill,
                "splash: " + noFill), messages);
    }

    @Test
    public void bannerAddedWithParentSizedParamsKeepsTheSizeItWasGiven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup parent = new FrameLayout(activity);
        activity.setContentView(parent);
        // An empty callback: this test only needs the SDK initialized before the banner is
        // constructed.
        BellalinSdk.Companion.initialize(new BellalinSdkConfiguration.Builder(activity.getApplicationContext(), "APP_ID").build(), error -> { });

        BellalinBanner banner = new BellalinBanner(activity, "BANNER_UNIT");
        banner.setBannerSize(new AdSize(320, 50));
        // MATCH_PARENT width and WRAP_CONTENT height would let a layout-driven size differ from
        // 320x50.
        parent.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The banner still reports the 320x50 it was given, so the layout params did not override
        // its ad size.
        assertEquals(320, banner.getAdSize().getWidth());
        assertEquals(50, banner.getAdSize().getHeight());
    }
}
