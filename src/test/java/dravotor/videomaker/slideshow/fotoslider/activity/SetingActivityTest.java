/*
 * Robolectric tests of the settings screen, reached by tapping the settings icon on a fresh home
 * screen. Helpers start the screen a tap asked for, and find a row by its item id after waiting
 * out the click debounce and laying the list out. The tests cover where each row leads, the rating
 * view, the language change that relaunches the screen, and a restore that finds no purchase. The
 * language test changes the default locale and the app language for the whole process, so @After
 * sets both back to English.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.bitmapcache.AppUtil;
import app.config.AdSwitchUtil;
import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.ShowActivity;
import lib.slide.core.base.view.rate.EvaluationAlertView;

/** The settings screen as the home screen opens it: each row's job, the language change and restore. */
@RunWith(RobolectricTestRunner.class)
public class SetingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetLanguage() {
        // Both the JVM default locale and the app's own language setting are changed by the
        // language test, so both are put back here.
        Locale.setDefault(Locale.US);
        AppUtil.setLanguage(AppUtil.languageEnglish);
    }

    /** Starts the next screen that the given one asked for, as the system would. */
    static <T extends Activity> T open(Activity from, Class<T> expected) {
        // Runs the work the tap posted, so the start request is recorded before it is read.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        // Checks the target class here, so starting the wrong screen fails at this point and not
        // at a later cast or lookup.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start and resume with the intent it was asked
        // for.
        T screen = Robolectric.buildActivity(expected, next).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    static SetingActivity openSettings() {
        // A new home screen each call, so every openSettings returns a new settings screen.
        ShowActivity home = Robolectric.buildActivity(ShowActivity.class).setup().get();
        home.findViewById(R.id.setiv).performClick();
        return open(home, SetingActivity.class);
    }

    /** Taps the row whose id (the case of onItemClick) is given, past the screen's click debounce. */
    static View row(SetingActivity settings, int id) {
        // Moves the clock 600 ms forward; a tap that comes too soon after the last one would be
        // dropped by the debounce.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        RecyclerView rec = settings.myrec;
        // At 6000 px tall every row is laid out and has a view holder, however far down it is.
        rec.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rec.layout(0, 0, 1080, 6000);
        // Matches on the item id and not the position, so the tests do not depend on row order.
        for (int i = 0; i < settings.adapter.items.size(); i++) {
            if (settings.adapter.items.get(i).getId() == id) {
                return rec.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row " + id);
    }

    static void click(SetingActivity settings, int id) {
        // The tap goes to the row's ll_item child, which carries the click listener.
        row(settings, id).findViewById(R.id.ll_item).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rowsOpenTheirScreens() {
        SetingActivity settings = openSettings();
        click(settings, 3);
        Intent beta = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, beta.getAction());
        // Row 3 opens the jounBeta URL in a viewer through ACTION_VIEW.
        assertEquals(settings.jounBeta, beta.getDataString());

        click(settings, 11);
        open(settings, TutorialActivity.class);
        click(settings, 4);
        open(settings, FeedbackActivity.class);

        String[] urls = {settings.tounsubscribe, settings.privacy, settings.license};
        // Ids 6 to 8 map to urls by id − 6; for example id 7 reads urls[1], the privacy page.
        for (int id = 6; id <= 8; id++) {
            click(settings, id);
            WebViewActivity web = open(settings, WebViewActivity.class);
            assertEquals(urls[id - 6], shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        }

        // Row 9 shows the version name, and tapping it starts nothing.
        assertEquals(AppUtil.getVersionName(), ((TextView) row(settings, 9).findViewById(R.id.tv_name_hint)).getText().toString());
        click(settings, 9);
        assertNull(shadowOf(settings).getNextStartedActivity());

        settings.findViewById(R.id.pro).performClick();
        open(settings, ProActivity_Slider_2022_12.class);
        settings.findViewById(R.id.setting_back).performClick();
        // Back finishes the settings screen and starts the home screen.
        assertTrue(settings.isFinishing());
        open(settings, ShowActivity.class);
    }

    @Test
    public void rateSendsHighStarsToTheStoreAndLowStarsToFeedback() {
        SetingActivity settings = openSettings();
        click(settings, 2);
        // Row 2 adds the rating view as the only child of bottom.
        EvaluationAlertView rate = (EvaluationAlertView) settings.bottom.getChildAt(0);
        // The fifth star sends the user to the app's store page and removes the view.
        rate.stars[4].performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
        assertEquals(0, settings.bottom.getChildCount());

        click(settings, 2);
        ((EvaluationAlertView) settings.bottom.getChildAt(0)).stars[1].performClick();
        open(settings, FeedbackActivity.class);
        assertEquals(0, settings.bottom.getChildCount());
    }

    @Test
    public void chosenLanguageRelaunchesTheScreenInIt() {
        SetingActivity settings = openSettings();
        click(settings, 0);
        // Row 0 starts the language screen for a result; the test builds that screen itself from
        // the recorded intent.
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(LanguageActivity.class.getName(), request.intent.getComponent().getClassName());
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, request.intent).setup().get();
        ListView list = language.findViewById(R.id.language_list);
        int french = -1;
        // Finds the French entry by its label; the loop keeps the last match, and if none matches,
        // french stays -1.
        for (int i = 0; i < list.getCount(); i++) {
            if (app.getString(R.string.language_fr).equals(list.getItemAtPosition(i))) {
                french = i;
            }
        }
        list.performItemClick(list.getAdapter().getView(french, null, list), french, french);
        assertTrue(language.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(language).getResultCode());
        // Picking a language changes the default locale and AppUtil.appLanguage at once, before
        // the result is read.
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertEquals(AppUtil.languageFrench, AppUtil.appLanguage);

        // Delivering the result makes the settings screen finish and start a new copy of itself in
        // the new language.
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(settings.isFinishing());
        SetingActivity relaunched = open(settings, SetingActivity.class);
        assertEquals(app.getString(R.string.language_fr),
                ((TextView) row(relaunched, 0).findViewById(R.id.tv_name_hint)).getText().toString());
    }

    @Test
    public void restoreFindingNoPurchaseLeavesTheUserUnpaid() throws Exception {
        // Test-only: a purchase stored earlier (the billing stand-in never reports one).
        AdSwitchUtil.saveSubPurchase(app, new Purchase(
                "{\"productId\":\"fotoslider_subscribe_year\",\"purchaseState\":0,\"purchaseToken\":\"t1\"}", ""));
        assertFalse(AppUtil.isNotPro());
        SetingActivity settings = openSettings();
        assertEquals(View.VISIBLE, settings.already_pro_icon.getVisibility());

        // Row 5 runs the restore; it finds no purchase, so pro status is cleared.
        click(settings, 5);
        assertFalse(AdSwitchUtil.isPro(app));
        assertTrue(AppUtil.isNotPro());
        // A newly opened settings screen no longer shows the pro icon.
        assertEquals(View.GONE, openSettings().already_pro_icon.getVisibility());
    }
}
