/*
 * Robolectric tests of the tutorial screen as reached from settings and from the editor. From
 * settings it shows 16 accordion sections: tapping one expands its content and collapses the one
 * open before, and the content ends in either a VideoView playing a raw resource or an ImageView.
 * Tapping the open section again collapses it, two buttons start outside screens, and back
 * finishes at once. From the editor, opened through a stored draft, the screen gets a launch
 * location, starts hidden, is revealed after window focus and a wave, and finishes only after a
 * closing delay.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import app.bitmapcache.AppUtil;
import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.ShowActivity;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;

/** The tutorial as the settings screen opens it: an accordion of sections with clips or pictures. */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    /** Taps a section and returns the content its row shows. */
    private static ViewGroup tap(ListView list, int position) {
        // The item click goes through the list's listener with a null view and id 0, and then the
        // main looper is idled so that posted work runs.
        list.performItemClick(null, position, 0);
        ShadowLooper.idleMainLooper();
        // An exact 1080 by 20000 layout lays out every row from the top, so child index equals
        // adapter position for getChildAt below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getChildAt(position).findViewById(R.id.tutorial_content);
    }

    private static View media(ViewGroup content) {
        // The clip or picture is the last child of the content's first child group.
        ViewGroup section = (ViewGroup) content.getChildAt(0);
        return section.getChildAt(section.getChildCount() - 1);
    }

    @Test
    public void sectionsOpenOneAtATimeWithTheirClipOrPictures() {
        SetingActivity settings = SetingActivityTest.openSettings();
        // The settings entry at index 11 starts the tutorial, which open() then builds.
        SetingActivityTest.click(settings, 11);
        TutorialActivity tutorial = SetingActivityTest.open(settings, TutorialActivity.class);
        ListView list = tutorial.findViewById(R.id.tutorial_list);
        assertEquals(16, list.getCount());

        ViewGroup first = tap(list, 0);
        assertEquals(View.VISIBLE, first.getVisibility());
        ShadowVideoView clip = shadowOf((VideoView) media(first));
        // The first section plays the raw tutorial_gif1 resource through an android.resource URI,
        // and START shows that playback was started.
        assertEquals("android.resource://" + tutorial.getPackageName() + "/" + R.raw.tutorial_gif1, clip.getVideoPath());
        assertEquals(ShadowVideoView.START, clip.getCurrentVideoState());

        ViewGroup sixth = tap(list, 5);
        assertTrue(media(sixth) instanceof ImageView);
        // Opening the sixth section collapses the first.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tutorial_content).getVisibility());

        // A second tap on the open section collapses it.
        assertEquals(View.GONE, tap(list, 5).getVisibility());

        tutorial.findViewById(R.id.tutorial_ins).performClick();
        assertTrue(shadowOf(tutorial).getNextStartedActivity().getDataString().startsWith("http://instagram.com/"));
        tutorial.findViewById(R.id.tutorial_feedback).performClick();
        SetingActivityTest.open(tutorial, FeedbackActivity.class);

        // Opened from settings, back finishes the screen immediately.
        tutorial.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void fromTheEditorTheScreenOpensAndClosesWithAWave() {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted so the home screen can read the draft.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HisListInfo draft = new HisListInfo();
        draft.setHistag("===7");
        draft.setName("tutorial draft");
        ArrayList<HisListInfo> drafts = new ArrayList<>();
        drafts.add(draft);
        // One stored draft gives the draft button something to open in the editor.
        AppUtil.settingsStore.putString("localhislist", AppUtil.gson.toJson(drafts));
        ShowActivity home = Robolectric.buildActivity(ShowActivity.class).setup().get();
        home.findViewById(R.id.draftrl).performClick();
        SliderEditorActivity editor = SetingActivityTest.open(home, SliderEditorActivity.class);
        editor.findViewById(R.id.btn_tutorial).performClick();
        TutorialActivity tutorial = SetingActivityTest.open(editor, TutorialActivity.class);
        // Launched from the editor, the screen receives a location.
        assertTrue(tutorial.location != null);
        View content = tutorial.findViewById(R.id.root_view);
        assertEquals(View.INVISIBLE, content.getVisibility());

        tutorial.onWindowFocusChanged(true);
        // After focus, 400 ms of looper time reveals the content and hides the wave view.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, tutorial.waveRevealView.getVisibility());

        // Back does not finish at once; the screen finishes only after 700 ms more of looper time.
        tutorial.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(tutorial.isFinishing());
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        assertTrue(tutorial.isFinishing());
    }
}
