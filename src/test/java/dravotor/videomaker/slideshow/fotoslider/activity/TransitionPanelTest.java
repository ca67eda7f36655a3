/*
 * Robolectric tests that drive the slideshow editor's transition panel and picture-animation
 * panel, then check two things: the live clip list in editor.datas, and the project JSON in
 * editor.outinfo that the editor last handed on. Each test opens the editor on picked photos with
 * a hand-made preview surface. It then taps a timeline marker or the toolbar, picks rows from the
 * panel's lists and confirms with the tick. Free picks stay, pro picks are only previewed and then
 * reverted, "none" clears to -1, and apply-to-all and online downloads are covered too. The cloud
 * base URL and the download folder are shared statics, so they are restored and wiped after each
 * test.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.animation.presets.TranEditView;
import app.bitmapcache.AppUtil;
import app.download.CloudDownloadManager;
import app.download.CloudDownloadManagerTest;
import cloud.example.CloudFileServer;
import app.transition.model.EffectPanelView;
import dravotor.videomaker.slideshow.fotoslider.R;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.fotoSlider_content.adjust.SliderAdjustProgressBar;

/** Transitions between clips and picture animations, chosen in the editor as the timeline opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class TransitionPanelTest {

    /**
     * Read when the test instance is built, before any test swaps the static URL, so clear() can
     * put the original back.
     */
    private final String baseUrl = CloudDownloadManager.cloudBaseUrl;
    /**
     * Stays null unless the download test starts a server; clear() uses that null to skip the URL
     * restore and folder cleanup.
     */
    private CloudFileServer server;

    @After
    public void clear() {
        if (server != null) {
            server.stop();
            CloudDownloadManager.cloudBaseUrl = baseUrl;
            AppUtil.deleteDirectory(downloads());
        }
        // Runs after every test, whether or not a server was started.
        EditorHarness.reset();
    }

    /** Where online transitions land; the app's storage folder outlives a test. */
    private static File downloads() {
        return new File(AppUtil.sdcardPath + CloudDownloadManager.appFolder + "tran");
    }

    /** The editor on picked photos, with its preview surface up so edits go to the video library. */
    private static SliderEditorActivity open(int photos) throws Exception {
        SliderEditorActivity editor = EditorHarness.openFromGallery(photos);
        // The surface texture is set and the listener is called by hand with a 1080x1920 size,
        // rather than waiting for a window to deliver one.
        editor.texture.setSurfaceTexture(new SurfaceTexture(0));
        editor.texture.getSurfaceTextureListener().onSurfaceTextureAvailable(editor.texture.getSurfaceTexture(), 1080, 1920);
        EditorHarness.settle();
        return editor;
    }

    /** A tap on the transition marker that the timeline draws after a clip. */
    private static EffectPanelView tapTransitionAfter(SliderEditorActivity editor, int clip) throws Exception {
        SliderAdjustProgressBar bar = editor.myadjustbar;
        // The bar is drawn once onto a throwaway bitmap of its own size before the marker's hit
        // rectangle is read.
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        Rect marker = bar.getList().get(clip).getHitRect();
        long t = SystemClock.uptimeMillis();
        // A down and an up at the marker's centre, 50 ms apart, go through dispatchTouchEvent so
        // the bar's own touch handling picks the item; the assertion then checks that it became
        // the selected transition item.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, marker.centerX(), marker.centerY(), 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, marker.centerX(), marker.centerY(), 0));
        EditorHarness.settle();
        assertEquals(bar.getList().get(clip), bar.getSeltranpicitem());
        return panel(editor, EffectPanelView.class);
    }

    /** The toolbar's "animation" on a selected clip. */
    private static TranEditView animatePicture(SliderEditorActivity editor, int clip) throws Exception {
        // The clip is selected by setting the bar's item and calling choosepic(true) directly,
        // with no touch, before the animation button is clicked.
        editor.myadjustbar.setSelpicitem(editor.myadjustbar.getList().get(clip));
        editor.adjusttouch.choosepic(true);
        editor.findViewById(R.id.anim_ll).performClick();
        EditorHarness.settle();
        return panel(editor, TranEditView.class);
    }

    private static <T extends View> T panel(SliderEditorActivity editor, Class<T> type) {
        // Scans from the last child down, so when several views of the type are present the most
        // recently added one is returned.
        for (int i = editor.bottom_second_menu.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(editor.bottom_second_menu.getChildAt(i))) {
                return type.cast(editor.bottom_second_menu.getChildAt(i));
            }
        }
        // Fails the test, naming the panel type, when no child of that type is in the menu.
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    private static void tap(RecyclerView list, int row) throws Exception {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the row
        // must already be on screen or this throws.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        EditorHarness.settle();
    }

    /** The project as last handed to the video library. */
    private static VideoInfo handed(SliderEditorActivity editor) {
        // The change flag must already be clear, so outinfo is read only after the editor has
        // handed the edit on; outinfo is then parsed with the app's shared Gson.
        assertFalse(editor.info.isHaschange());
        return AppUtil.gson.fromJson(editor.outinfo, VideoInfo.class);
    }

    @Test
    public void freeTransitionBetweenTwoClipsLandsInTheProject() throws Exception {
        // Three photos give clips at indices 0 to 2; the marker after clip 0 is the one between
        // the first two.
        SliderEditorActivity editor = open(3);
        EffectPanelView panel = tapTransitionAfter(editor, 0);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Row 2 of the first tab's list.
        tap(panel.adapter.lists[0], 2);    // "basic 3", free
        ViData first = editor.datas.get(0);
        assertEquals(1006, first.getTranid());
        assertEquals(1006, first.getTransitions());
        // Time is the seek bar's progress plus 250, so the 500 ms below means the bar showed 250
        // right after the pick.
        assertEquals(panel.getSeekBarView().getProgress() + 250, first.getTransitionstime());
        assertEquals(500, first.getTransitionstime());    // the time the clip had before the pick
        // The pro badge stays hidden for a free pick.
        assertEquals(View.GONE, panel.getIvpro().getVisibility());
        // the duration bar dragged to its end: the longest transition the two clips allow
        SeekBarView time = panel.getSeekBarView();
        long t = SystemClock.uptimeMillis();
        // Touching at x = width, y = 1 moves the bar to its end, which maps to the adjust bar's
        // totalTime.
        time.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, time.getWidth(), 1, 0));
        time.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, time.getWidth(), 1, 0));
        assertEquals(editor.myadjustbar.totalTime, first.getTransitionstime());
        assertTrue(first.getTransitionstime() > 1000);

        // The tick hides the panel and records exactly one undo step for the pick and the drag
        // together.
        panel.getSureiv().performClick();
        EditorHarness.settle();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(1, editor.hisnum);
        ViData out = handed(editor).getDatalist().get(0);
        assertEquals(1006, out.getTranid());
        assertEquals(first.getTransitionstime(), out.getTransitionstime());
        // The clip after the marker keeps the default transition id 0.
        assertEquals(0, handed(editor).getDatalist().get(1).getTranid());

        // Undo restores clip 0's transition id to 0.
        editor.findViewById(R.id.hisbackiv).performClick();
        EditorHarness.settle();
        assertEquals(0, editor.datas.get(0).getTranid());
    }

    @Test
    public void applyToAllGivesEveryClipTheTransition() throws Exception {
        SliderEditorActivity editor = open(3);
        // The marker after the middle clip, with three clips, shows the apply-to-all button.
        EffectPanelView panel = tapTransitionAfter(editor, 1);
        assertEquals(View.VISIBLE, panel.getApply_all_tran().getVisibility());
        panel.tabLayout.getTabAt(2).select();    // "linear"
        EditorHarness.settle();
        tap(panel.adapter.lists[2], 1);    // "split 2", free
        panel.getApply_all_tran().performClick();
        EditorHarness.settle();

        VideoInfo out = handed(editor);
        // Each of the three photo clips gets id 1105, both in the editor and in the handed JSON.
        for (int i = 0; i < 3; i++) {
            assertEquals(1105, editor.datas.get(i).getTranid());
            assertEquals(1105, out.getDatalist().get(i).getTranid());
            assertEquals(1105, out.getDatalist().get(i).getTransitions());
        }
        // The fourth entry is the end slice that open(3) adds; it keeps -1 in the output.
        assertTrue(editor.datas.get(3).isEndSlice());
        assertEquals(-1, out.getDatalist().get(3).getTranid());
        // The whole apply-to-all counts as one undo step.
        assertEquals(1, editor.hisnum);
    }

    @Test
    public void pictureAnimationLandsOnTheSlide() throws Exception {
        SliderEditorActivity editor = open(3);
        TranEditView panel = animatePicture(editor, 1);
        // Row 1 of the first list sets enter animation id 1 with a positive length.
        tap(panel.recyclerViews[0], 1);    // enter "fade in", free
        ViData slide = editor.datas.get(1);
        assertEquals(1, slide.getEnteranimationid());
        assertTrue(slide.getEnteranimationlength() > 0);
        assertEquals(View.GONE, panel.getIvpro().getVisibility());

        panel.getSureiv().performClick();
        EditorHarness.settle();
        // Only "not visible" is checked, so either GONE or INVISIBLE passes.
        assertNotEquals(View.VISIBLE, panel.getVisibility());
        ViData out = handed(editor).getDatalist().get(1);
        assertEquals(1, out.getEnteranimationid());
        assertEquals(slide.getEnteranimationlength(), out.getEnteranimationlength());
        // A slide that was never animated keeps -1 as its enter animation id, unlike the
        // transition default of 0.
        assertEquals(-1, handed(editor).getDatalist().get(0).getEnteranimationid());
    }

    @Test
    public void proTransitionAndAnimationAreRefusedToAnUnpaidUser() throws Exception {
        SliderEditorActivity editor = open(3);
        EffectPanelView tran = tapTransitionAfter(editor, 0);
        tap(tran.adapter.lists[0], 1);    // "basic 2", pro
        // A pro pick is applied to the clip for preview while the badge shows and apply-to-all is
        // disabled.
        assertEquals(1001, editor.datas.get(0).getTranid());    // previewed
        assertEquals(View.VISIBLE, tran.getIvpro().getVisibility());
        assertFalse(tran.getApply_all_tran().isEnabled());
        // The badge starts the purchase screen, read back as the next started activity.
        tran.getIvpro().performClick();
        assertEquals(ProActivity_Slider_2022_12.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // For an unpaid user, confirming reverts the previewed id to the clip's earlier value,
        // both live and in the JSON.
        tran.getSureiv().performClick();
        EditorHarness.settle();
        assertEquals(0, editor.datas.get(0).getTranid());    // back to what it had
        assertEquals(0, handed(editor).getDatalist().get(0).getTranid());

        TranEditView anim = animatePicture(editor, 0);
        // Row 5 of the enter list sets id 12 for preview; confirming puts back -1.
        tap(anim.recyclerViews[0], 5);    // enter "shake 1", pro
        assertEquals(12, editor.datas.get(0).getEnteranimationid());
        assertEquals(View.VISIBLE, anim.getIvpro().getVisibility());
        anim.getIvpro().performClick();
        assertEquals(ProActivity_Slider_2022_12.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        anim.getSureiv().performClick();
        EditorHarness.settle();
        assertEquals(-1, editor.datas.get(0).getEnteranimationid());
        assertEquals(-1, handed(editor).getDatalist().get(0).getEnteranimationid());
    }

    @Test
    public void noneClearsTheTransitionAndTwoClipsHaveNoApplyToAll() throws Exception {
        // One photo plus its end slice leaves a single transition marker.
        SliderEditorActivity editor = open(1);
        EffectPanelView panel = tapTransitionAfter(editor, 0);
        // The apply-to-all button is INVISIBLE here, not GONE, so it still takes up its space.
        assertEquals(View.INVISIBLE, panel.getApply_all_tran().getVisibility());
        // "None" sets both the transition id and the transitions value to -1, unlike the default
        // of 0.
        panel.getNoneiv().performClick();
        EditorHarness.settle();
        assertEquals(-1, editor.datas.get(0).getTranid());
        assertEquals(-1, editor.datas.get(0).getTransitions());
        panel.getSureiv().performClick();
        EditorHarness.settle();
        assertEquals(-1, handed(editor).getDatalist().get(0).getTranid());
    }

    @Test
    public void onlineTransitionIsDownloadedBeforeItIsApplied() throws Exception {
        // Serves the files of CloudDownloadManagerTest.SERVED; clear() stops this server.
        server = CloudFileServer.start(CloudDownloadManagerTest.SERVED, 0);
        CloudDownloadManager.cloudBaseUrl = server.getBaseUrl();
        // The folder is wiped first, so the file checked below can only come from this download.
        AppUtil.deleteDirectory(downloads());
        SliderEditorActivity editor = open(3);
        EffectPanelView panel = tapTransitionAfter(editor, 0);
        panel.tabLayout.getTabAt(1).select();    // "mask"
        EditorHarness.settle();
        tap(panel.adapter.lists[1], 0);    // "love 1", free, its video on the server
        ViData first = editor.datas.get(0);
        // While the download is pending the clip keeps id 0 and a dialog is showing.
        assertEquals(0, first.getTranid());    // nothing applied while it downloads
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Downloads are run until the pick lands on the clip, that is, until its transition id
        // leaves 0.
        CloudDownloadManagerTest.runDownloads(() -> first.getTranid() != 0);
        File video = new File(downloads(), "love_1.mp4");
        // The downloaded file must match the served file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(CloudDownloadManagerTest.SERVED, "tran/love_1.mp4").toPath()),
                Files.readAllBytes(video.toPath()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // For this mask pick the id (2013) and the transitions value (2002) differ, unlike the
        // free basic picks where both are equal.
        assertEquals(2013, first.getTranid());
        assertEquals(2002, first.getTransitions());
        // Both paths pass through File.getPath so that only the normalised forms are compared.
        assertEquals(video.getPath(), new File(first.getTranvideo()).getPath());

        panel.getSureiv().performClick();
        EditorHarness.settle();
        ViData out = handed(editor).getDatalist().get(0);
        assertEquals(2013, out.getTranid());
        assertEquals(2002, out.getTransitions());
        assertEquals(video.getPath(), new File(out.getTranvideo()).getPath());
    }
}
