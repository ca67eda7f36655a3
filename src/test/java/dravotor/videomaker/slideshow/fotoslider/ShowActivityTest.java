/*
 * Drives the app's launcher entry point under Robolectric and checks the home screen's state and
 * where its buttons lead. setUp grants storage permissions before each test. launch resolves the
 * package's launch intent, asserts that it targets ShowActivity, runs the screen through setup and
 * drains the main looper. clickAndOpen clicks a view, takes the intent that click started, checks
 * its target class, then builds that screen from the intent and tears it down again. The draft
 * tests write the settings store under "localhislist" before launching, since the card reflects
 * whatever the store holds when the home screen is set up.
 */
package dravotor.videomaker.slideshow.fotoslider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.bitmapcache.AppUtil;
import dravotor.videomaker.slideshow.fotoslider.activity.AdSnowActivity;
import dravotor.videomaker.slideshow.fotoslider.activity.DraftListActivity;
import dravotor.videomaker.slideshow.fotoslider.activity.EditorHarness;
import dravotor.videomaker.slideshow.fotoslider.activity.GalleryActivity;
import dravotor.videomaker.slideshow.fotoslider.activity.ProActivity_Slider_2022_12;
import dravotor.videomaker.slideshow.fotoslider.activity.SetingActivity;
import dravotor.videomaker.slideshow.fotoslider.activity.SliderEditorActivity;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;

/** The home screen as the launcher opens it: its buttons, the latest-draft card and back. */
@RunWith(RobolectricTestRunner.class)
public class ShowActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted on the shadow application before any screen is built, so
        // every test starts with them already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private ShowActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails at once if the manifest's launcher entry points at another activity, so each test
        // really starts where a user would.
        assertEquals(ShowActivity.class.getName(), launch.getComponent().getClassName());
        ShowActivity home = Robolectric.buildActivity(ShowActivity.class, launch).setup().get();
        // setup runs create, start and resume; idling the main looper then runs any messages the
        // screen posted during those callbacks before the test inspects it.
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** Clicks the view and opens the screen it starts, as the system would. */
    private Intent clickAndOpen(Activity home, int id, Class<? extends Activity> expected) {
        home.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity pops the intent from the shadow's queue, so it sees only what
        // this click started; null means the click opened nothing.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The target is built from the exact started intent so its creation sees the extras, then
        // paused, stopped and destroyed so it doesn't stay resumed while the next home screen is
        // launched.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(expected, next).setup();
        ShadowLooper.idleMainLooper();
        screen.pause().stop().destroy();
        return next;
    }

    @Test
    public void launcherShowsTheHomeScreen() {
        ShowActivity home = launch();
        // With an empty store, the version label shows AppUtil's version name, the draft card
        // stays hidden and the pro button is visible.
        assertEquals(AppUtil.getVersionName(), ((TextView) home.findViewById(R.id.vtv)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.draftrl).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.proiv).getVisibility());
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        // Each button gets its own freshly launched home screen so nothing left by the previous
        // click carries over.
        clickAndOpen(launch(), R.id.setiv, SetingActivity.class);
        clickAndOpen(launch(), R.id.proiv, ProActivity_Slider_2022_12.class);
        Intent gift = clickAndOpen(launch(), R.id.giftiv, AdSnowActivity.class);
        // The gift screen receives its background color as a string extra under the key held in
        // AdSnowActivity.color.
        assertEquals("#00ffffff", gift.getStringExtra(AdSnowActivity.color));
        clickAndOpen(launch(), R.id.gorl, GalleryActivity.class);
    }

    @Test
    public void storedDraftShowsOnTheCardAndReopensInTheEditor() {
        // The settings store is initialised before the draft list is written into it, ahead of
        // launching the home screen.
        AppUtil.initMmkvSettings(app);
        HisListInfo draft = new HisListInfo();
        draft.setHistag("===42");
        draft.setName("20261217-01");
        // The expected duration text is derived from these 7000 ms through AppUtil.formatDuration,
        // so the test doesn't depend on that format.
        draft.setToltime(7000);
        draft.setUpdateTime("2026-12-17 10:00");
        ArrayList<HisListInfo> list = new ArrayList<>();
        list.add(draft);
        // Drafts are kept as one Gson JSON array under "localhislist", the form the home screen
        // reads back.
        AppUtil.settingsStore.putString("localhislist", AppUtil.gson.toJson(list));

        ShowActivity home = launch();
        assertEquals(View.VISIBLE, home.findViewById(R.id.draftrl).getVisibility());
        assertEquals("20261217-01", ((TextView) home.findViewById(R.id.draftnametv)).getText().toString());
        assertEquals(AppUtil.formatDuration(7000), ((TextView) home.findViewById(R.id.drafttimetv)).getText().toString());
        // endsWith allows a label to come before the stored update time.
        assertTrue(((TextView) home.findViewById(R.id.draftupdatetime)).getText().toString().endsWith("2026-12-17 10:00"));

        Intent editor = clickAndOpen(home, R.id.draftrl, SliderEditorActivity.class);
        // The card opens the first stored draft, so the editor gets index 0 under "edithisList";
        // the default of -1 tells a missing extra apart from index 0.
        assertEquals(0, editor.getIntExtra("edithisList", -1));
        // A new home screen is launched because the one above has already been used for the card
        // click.
        clickAndOpen(launch(), R.id.draftnext, DraftListActivity.class);
    }

    @Test
    public void theEditorStaysOpenOnlyOnceTheHomeScreenHasLoaded() throws Exception {
        Intent open = new Intent(app, SliderEditorActivity.class);
        AppUtil.isDebugLogging = false;  // a fresh process, where the home screen has not run
        EditorHarness.pickPhotos(1);
        // Before any home screen has run in this process, the editor finishes itself during setup
        // even with a photo picked.
        assertTrue(Robolectric.buildActivity(SliderEditorActivity.class, open).setup().get().isFinishing());
        launch();
        EditorHarness.pickPhotos(1);
        // After launch() the same intent, with a photo picked again, keeps the editor open.
        assertFalse(Robolectric.buildActivity(SliderEditorActivity.class, open).setup().get().isFinishing());
    }

    @Test
    public void backTwiceLeavesTheHomeScreen() {
        ShowActivity home = launch();
        // The first back only shows the "press again" toast and keeps the screen; the second
        // finishes it. No looper time passes between the two presses.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.pressAngin), ShadowToast.getTextOfLatestToast());
        assertTrue(!home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }
}
