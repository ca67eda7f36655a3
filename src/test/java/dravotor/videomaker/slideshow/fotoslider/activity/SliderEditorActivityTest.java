/*
 * Robolectric tests of the slideshow editor, opened on picked photos or on shared images at phone
 * size. They check how clips are laid out on the timeline, undo and redo of a delete, drafts saved
 * on leaving and opened again, and the inline and full-screen preview. Helpers stand in for the
 * system: surfaceReady passes the preview a surface, and drag sends a touch sequence across a
 * view. EditorHarness.reset clears shared state after each test.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.bitmapcache.AppUtil;
import app.bitmapcache.HistoryPrefs;
import app.timeline.clip.TimelineClip;
import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.ShowActivity;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;

/** The editor as the gallery opens it on picked photos, on a phone-sized screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class SliderEditorActivityTest {

    @After
    public void clearSelection() {
        EditorHarness.reset();
    }

    @Test
    public void newProjectLaysOneClipPerPickedPhotoEndToEnd() throws Exception {
        SliderEditorActivity editor = EditorHarness.openFromGallery(2);

        // Two photos, then the branded end slide an unpaid user gets.
        List<TimelineClip> clips = editor.myadjustbar.getList();
        // Three entries: the two photos plus the end slide.
        assertEquals(3, editor.datas.size());
        assertEquals(3, clips.size());
        assertTrue(editor.datas.get(2).isEndSlice());
        for (int i = 0; i < 2; i++) {
            // Each clip holds the very ViData object from datas, not a copy.
            assertSame(editor.datas.get(i), clips.get(i).getClipData());
            // The harness's photos are named by index, so slide i ends in /i.jpg.
            assertTrue(editor.datas.get(i).getUri().endsWith("/" + i + ".jpg"));
            assertEquals(3000, clips.get(i).getDuration());
            // each clip starts where the previous one's transition begins
            assertTrue(clips.get(i + 1).getStartTime() > clips.get(i).getStartTime());
            // Each clip starts after the previous one starts but no later than it ends, so
            // neighbouring clips may overlap.
            assertTrue(clips.get(i + 1).getStartTime() <= clips.get(i).getStopTime());
        }
        // The project info holds the same list, so an edit to datas also changes the project.
        assertSame(editor.datas, editor.info.getDatalist());
        // For two 3000 ms clips the bound is 5500 ms, leaving at most 500 ms for overlap.
        assertTrue(editor.info.getTotallength() >= 2 * 3000 - 500);
    }

    @Test
    public void deleteThroughTheToolbarIsUndoneAndRedone() throws Exception {
        SliderEditorActivity editor = EditorHarness.openFromGallery(2);
        ViData first = editor.datas.get(0);
        editor.myadjustbar.setSelpicitem(editor.myadjustbar.getList().get(0));
        // Selecting the clip and then choosing it is what makes the toolbar's buttons act on slide
        // 0.
        editor.adjusttouch.choosepic(true);
        editor.findViewById(R.id.del_ll).performClick();
        EditorHarness.settle();
        assertEquals(2, editor.datas.size());
        assertFalse(editor.datas.contains(first));
        assertEquals(2, editor.myadjustbar.getList().size());
        // The delete is one undo step: undo becomes enabled and redo stays disabled.
        assertEquals(1, editor.hisnum);
        assertTrue(editor.findViewById(R.id.hisbackiv).isEnabled());
        assertFalse(editor.findViewById(R.id.hisgoiv).isEnabled());

        editor.findViewById(R.id.hisbackiv).performClick();
        EditorHarness.settle();
        assertEquals(3, editor.datas.size());
        // Compared by uri and not by identity, since the check only needs the same photo back in
        // first place.
        assertEquals(first.getUri(), editor.datas.get(0).getUri());
        assertEquals(3, editor.myadjustbar.getList().size());
        assertEquals(0, editor.hisnum);
        assertFalse(editor.findViewById(R.id.hisbackiv).isEnabled());
        assertTrue(editor.findViewById(R.id.hisgoiv).isEnabled());

        // Redo repeats the delete and brings hisnum back to 1.
        editor.findViewById(R.id.hisgoiv).performClick();
        EditorHarness.settle();
        assertEquals(2, editor.datas.size());
        assertEquals(2, editor.myadjustbar.getList().size());
        assertEquals(1, editor.hisnum);
    }

    @Test
    public void leavingSavesADraftThatTheDraftListReopens() throws Exception {
        ActivityController<SliderEditorActivity> controller = EditorHarness.startFromGallery(2);
        SliderEditorActivity editor = controller.get();
        List<String> uris = new ArrayList<>();
        for (ViData data : editor.datas) uris.add(data.getUri());
        controller.pause().stop();    // leaving the editor stores the draft

        List<HisListInfo> drafts = HistoryPrefs.getHistoryList();
        assertEquals(1, drafts.size());
        // The draft holds the slide list as the same JSON that gson makes from datas.
        assertEquals(AppUtil.gson.toJson(editor.datas), drafts.get(0).getData());
        GalleryActivity.beans.clear();
        SliderEditorActivity.hassave = true;    // as DraftListActivity#startdraft(0) opens it
        SliderEditorActivity reopened = EditorHarness.start(new Intent(RuntimeEnvironment.getApplication(),
                SliderEditorActivity.class).putExtra(SliderEditorActivity.hiskey, 0)).get();
        assertFalse(reopened.isFinishing());
        List<String> again = new ArrayList<>();
        for (ViData data : reopened.datas) again.add(data.getUri());
        assertEquals(uris, again);
        assertEquals(3, reopened.myadjustbar.getList().size());
        // The reopened draft keeps the 3000 ms clip length.
        assertEquals(3000, reopened.myadjustbar.getList().get(0).getDuration());
    }

    /** What the system does when the preview's TextureView is attached: it hands it a surface. */
    private static void surfaceReady(SliderEditorActivity editor) {
        // A SurfaceTexture with texture name 0 and a 1080 × 1080 size is enough for the preview to
        // start drawing.
        editor.texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1080);
    }

    private static void drag(View view, float from, float to) {
        long now = SystemClock.uptimeMillis();
        // Touches at the bottom row of the view.
        float y = view.getHeight() - 1;
        // Each step holds an action and a fraction in halves; from 600 to 450 the x values are
        // 600, 525, 450, 450.
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_MOVE, 2}, {MotionEvent.ACTION_UP, 2}}) {
            MotionEvent event = MotionEvent.obtain(now, now, step[0], from + (to - from) * step[1] / 2, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void previewPlaysPausesFollowsTheTimelineDragAndStopsAtTheEnd() throws Exception {
        SliderEditorActivity editor = EditorHarness.openFromGallery(2);
        surfaceReady(editor);
        TextView played = editor.findViewById(R.id.timetv1);
        editor.findViewById(R.id.playbt).performClick();
        // Moves the clock 1.5 s, so the play head should be between 1 and 2 s.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(editor.isplay);
        int time = editor.myadjustbar.getShowtime();
        assertTrue(time > 1000 && time < 2000);
        assertEquals(AppUtil.formatDuration(time), played.getText().toString());

        editor.findViewById(R.id.playbt).performClick();
        assertFalse(editor.isplay);
        int paused = editor.myadjustbar.getShowtime();
        // A second passes while paused, and the time must not change.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(paused, editor.myadjustbar.getShowtime());

        // dragging the timeline to the left moves the play head to a later time
        drag(editor.myadjustbar, 600, 450);
        // Two 75 px moves, each turned into milliseconds with the int cast, hence 2 × (int) (75 ×
        // 1000 / pixelsPerSecond).
        int dragged = paused + 2 * (int) (75 * 1000 / TimelineClip.pixelsPerSecond);
        assertEquals(dragged, editor.myadjustbar.getShowtime());
        assertEquals(AppUtil.formatDuration(dragged), played.getText().toString());

        editor.findViewById(R.id.playbt).performClick();
        // Ten seconds is more than the rest of the timeline, so playback reaches the end and
        // stops.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(editor.isplay);
        assertEquals(AppUtil.formatDuration(AppUtil.timelineLength), played.getText().toString());
    }

    @Test
    public void fullScreenPreviewPlaysSeeksAndGoesBackToTheStartAtTheEnd() throws Exception {
        SliderEditorActivity editor = EditorHarness.openFromGallery(2);
        surfaceReady(editor);
        // Opening the full-screen view moves the preview, so it is handed a surface again below.
        editor.findViewById(R.id.btn_look).performClick();
        surfaceReady(editor);    // the preview moved into the full-screen panel gets its surface again
        SeekBar bar = editor.findViewById(R.id.showsk);
        TextView played = editor.findViewById(R.id.showtv1);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.showrl).getVisibility());
        // The seek bar's range is the timeline length in milliseconds.
        assertEquals(AppUtil.timelineLength, bar.getMax());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(editor.isplay);
        // The full-screen view starts playing by itself; after one second progress is past 500.
        assertTrue(bar.getProgress() > 500);
        assertEquals(AppUtil.formatDuration(bar.getProgress()), played.getText().toString());

        // Calling the listener around setProgress copies a user drag: it pauses playback and shows
        // 00:05.
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(bar);
        bar.setProgress(5000);
        seek.onStopTrackingTouch(bar);
        assertFalse(editor.isplay);
        assertEquals("00:05", played.getText().toString());

        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        editor.findViewById(R.id.showplaybt).performClick();
        // Five seconds of play reaches the end, which resets progress to 1 and the label to 00:00.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(editor.isplay);
        assertEquals(1, bar.getProgress());
        assertEquals("00:00", played.getText().toString());
        editor.findViewById(R.id.showclosebt).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.showrl).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // decodes the shared images for real, as a device does
    public void imagesSharedFromAnotherAppOpenTheEditorOnThem() throws Exception {
        ArrayList<Uri> shared = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Two 40 × 30 PNG files in the cache.
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // one from a content provider, one as a file
            shared.add(i == 0 ? FileProvider.getUriForFile(RuntimeEnvironment.getApplication(),
                    RuntimeEnvironment.getApplication().getPackageName(), photo) : Uri.fromFile(photo));
        }
        // ACTION_SEND_MULTIPLE with the list in EXTRA_STREAM, as a gallery sends several images.
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, shared);
        // the system finds the editor by its intent filter
        assertEquals(SliderEditorActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(send, 0).get(0).activityInfo.name);
        send.setClass(RuntimeEnvironment.getApplication(), SliderEditorActivity.class);
        SliderEditorActivity editor = EditorHarness.start(send).get();
        assertEquals(3, editor.datas.size());
        // The file Uri's path becomes the slide's local uri.
        assertEquals(shared.get(1).getPath(), editor.datas.get(1).getLocaluri());
        // The bitmap scale is width over height: 40 / 30.
        assertEquals(40 / 30f, editor.datas.get(0).getBitscale(), 0.01f);
        assertTrue(editor.datas.get(2).isEndSlice());

        // one more image shared while that project is open: it is saved as a draft and closed
        Intent one = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, shared.get(0))
                .setClass(RuntimeEnvironment.getApplication(), SliderEditorActivity.class);
        SliderEditorActivity second = EditorHarness.start(one).get();
        // A second share while a project is open saves it as a draft under its histag and closes
        // it.
        assertTrue(editor.isFinishing());
        assertEquals(editor.histag, HistoryPrefs.getHistoryList().get(0).getHistag());
        // Two slides: the one shared image plus the end slide.
        assertEquals(2, second.datas.size());
    }

    @Test
    public void backSavesTheEditedDraftThatTheHomeCardReopens() throws Exception {
        SliderEditorActivity editor = EditorHarness.openFromGallery(3);
        editor.myadjustbar.setSelpicitem(editor.myadjustbar.getList().get(1));
        editor.adjusttouch.choosepic(true);
        // Rotates slide 1 by 90°.
        editor.findViewById(R.id.rotate_ll).performClick();
        EditorHarness.settle();
        // Puts the play head 1000 ms into clip 1, so the split cuts a 1000 ms first part; three
        // photos plus the end slide become five clips.
        editor.myadjustbar.setShowtime((int) editor.myadjustbar.getList().get(1).getStartTime() + 1000);
        editor.findViewById(R.id.split_ll).performClick();
        EditorHarness.settle();
        // A snapshot of the edited slides and length, to compare with the reopened draft.
        String edited = AppUtil.gson.toJson(editor.datas);
        int length = AppUtil.timelineLength;

        editor.findViewById(R.id.btn_back).performClick();
        // Waits one second so the back action can save the draft, finish and start home.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(editor.isFinishing());
        assertEquals(editor.getString(R.string.save_to_draft), ShadowToast.getTextOfLatestToast());
        assertEquals(ShowActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        // Grants storage permissions before the home screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShowActivity home = Robolectric.buildActivity(ShowActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.draftrl).getVisibility());
        // The home card shows the draft's saved length.
        assertEquals(AppUtil.formatDuration(length), ((TextView) home.findViewById(R.id.drafttimetv)).getText().toString());
        home.findViewById(R.id.draftrl).performClick();
        // Opens the editor with the intent the home card started.
        SliderEditorActivity reopened = EditorHarness.start(shadowOf(home).getNextStartedActivity()).get();
        assertTrue(reopened.iscreate);    // the restored project went on to the preview
        assertEquals(edited, AppUtil.gson.toJson(reopened.datas));
        assertEquals(5, reopened.myadjustbar.getList().size());
        assertEquals(90f, reopened.datas.get(1).getRotate(), 0f);
        // The first part of the split keeps its 1000 ms length.
        assertEquals(1000, reopened.myadjustbar.getList().get(1).getDuration());
        assertEquals(length, AppUtil.timelineLength);
    }
}
