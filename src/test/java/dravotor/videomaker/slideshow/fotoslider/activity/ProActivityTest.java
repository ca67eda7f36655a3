/*
 * Opens the pro screen from the home screen's pro button and checks its plans, prices, holiday
 * look, links and back button, and that neither buying nor restoring makes the app pro in this
 * environment. Prices come from a value cached in the settings store until billing holds product
 * details, which then replace it. Those details live in the BillingManager singleton, which
 * outlives each test, so teardown clears its map.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.bitmapcache.AppUtil;
import app.common.base.lib.span.ClickableLinkSpan;
import app.config.AdSwitchUtil;
import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.ShowActivity;
import ext.pay.billing.BillingManager;
import jalverix.photomusic.slideshow.basecontent.shopping.ShopActivity;
import lib.billing.api.model.SkuDetail;

/** The pro screen as the home screen opens it: plans and prices, buying and restoring through billing. */
@RunWith(RobolectricTestRunner.class)
public class ProActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetPrices() {
        // The singleton's product map would otherwise carry prices into later tests.
        BillingManager.getInstance(app).getSkuDetailsMap().clear();
    }

    private static ProActivity_Slider_2022_12 openPro() {
        ShowActivity home = Robolectric.buildActivity(ShowActivity.class).setup().get();
        home.findViewById(R.id.proiv).performClick();
        // The pro button only starts the screen; this opens the screen the home screen launched.
        return SetingActivityTest.open(home, ProActivity_Slider_2022_12.class);
    }

    private static String text(ProActivity_Slider_2022_12 pro, int id) {
        return ((TextView) pro.findViewById(id)).getText().toString();
    }

    /** Taps a plan and waits for billing's answer; the screen must then show the connection dialog. */
    private static void buy(ProActivity_Slider_2022_12 pro, int button) {
        // Waits out the click guard so the plan tap is not ignored.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        pro.findViewById(button).performClick();
        assertEquals(View.VISIBLE, pro.findViewById(R.id.progress_bar).getVisibility());
        // 1100 ms of looper time lets billing answer while the progress bar shows.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Dialog failed = ShadowDialog.getLatestDialog();
        // Each plan tap must end in a dialog that is showing; dismissing it hides the progress bar
        // and brings the buttons back.
        assertTrue(failed.isShowing());
        failed.dismiss();
        assertEquals(View.GONE, pro.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.VISIBLE, pro.findViewById(R.id.buttonParent).getVisibility());
    }

    @Test
    public void showsDefaultPlansAndBuyingUnlocksNothing() {
        ProActivity_Slider_2022_12 pro = openPro();
        assertEquals(View.VISIBLE, pro.findViewById(R.id.button_year).getVisibility());
        assertEquals(View.VISIBLE, pro.findViewById(R.id.button_onetime).getVisibility());
        // Only the yearly and one-time plans are offered; the monthly button stays hidden.
        assertEquals(View.GONE, pro.findViewById(R.id.button_month).getVisibility());
        // Default prices, with nothing cached in the store and no billing details.
        assertEquals("US$6.99 / year", text(pro, R.id.price_year));
        assertEquals("One-time purchase US$16.99", text(pro, R.id.price_onetime));

        buy(pro, R.id.button_year);
        buy(pro, R.id.button_onetime);
        // All three pro flags stay false after both purchase attempts.
        assertFalse(AdSwitchUtil.isPro(app));
        assertTrue(AppUtil.isNotPro());
        assertFalse(ShopActivity.pro);
    }

    @Test
    public void billingPricesReplaceCachedOnesAndTheStoreStillAnswersUnpaid() {
        // A cached yearly price is shown before billing reports anything.
        AppUtil.settingsStore.putString("fotoslider_subscribe_year", "EUR 5.49");
        ProActivity_Slider_2022_12 pro = openPro();
        assertEquals("EUR 5.49 / year", text(pro, R.id.price_year));

        // Test-only: product details as the store would report them.
        BillingManager.getInstance(app).getSkuDetailsMap().put("fotoslider_subscribe_year",
                new SkuDetail("fotoslider_subscribe_year", "subs", "US$12.00"));
        BillingManager.getInstance(app).getSkuDetailsMap().put("fotoplay_purchase_onetime",
                new SkuDetail("fotoplay_purchase_onetime", "inapp", "US$20.00"));
        // Gives the screen time to pick up the new product details, which replace the cached
        // price.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals("US$12.00 / year", text(pro, R.id.price_year));
        assertEquals("One-time purchase US$20.00", text(pro, R.id.price_onetime));

        buy(pro, R.id.button_year);
        buy(pro, R.id.button_onetime);
        assertFalse(AdSwitchUtil.isPro(app));
        assertFalse(ShopActivity.pro);
    }

    @Test
    public void holidayWindowShowsTheHolidayLook() throws Exception {
        // A holiday window around now: it began one minute ago and ends in one hour.
        AppUtil.holidayStartTime = System.currentTimeMillis() - 60_000;
        AppUtil.holidayEndTime = System.currentTimeMillis() + 3_600_000;
        ProActivity_Slider_2022_12 pro = openPro();
        LottieAnimationView like = pro.findViewById(R.id.slider_pro_dianzan);
        // Waits at most about 2 s, in 100 rounds of 20 ms, for the Lottie animation to load its
        // composition.
        for (int i = 0; i < 100 && like.getComposition() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(like.getComposition());
        assertEquals(0xFFFFE396, ((TextView) pro.findViewById(R.id.tv1)).getCurrentTextColor());
        // The holiday look changes styling only; the default yearly price is unchanged.
        assertEquals("US$6.99 / year", text(pro, R.id.price_year));
    }

    @Test
    public void linksOpenThePrivacyPageAndRestoreFindsNothing() {
        ProActivity_Slider_2022_12 pro = openPro();
        TextView bottom = pro.findViewById(R.id.bottomtv);
        ClickableLinkSpan[] links = ((Spanned) bottom.getText()).getSpans(0, bottom.length(), ClickableLinkSpan.class);
        // The bottom text carries two link spans: the first opens the privacy page, the second
        // restores purchases.
        assertEquals(2, links.length);

        links[0].onClick(bottom);
        Intent privacy = shadowOf(pro).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertTrue(privacy.getDataString().endsWith("privacypolicy.html"));

        links[1].onClick(bottom);
        // Lets the restore finish; the user is still not pro afterwards.
        ShadowLooper.idleMainLooper();
        assertFalse(AdSwitchUtil.isPro(app));
        assertTrue(AppUtil.isNotPro());

        pro.findViewById(R.id.btn_back).performClick();
        // The back button finishes the screen.
        assertTrue(pro.isFinishing());
    }
}
