/*
 * Drives the slideshow editor's timeline through EditorHarness in Robolectric. Each test opens a
 * project from a gallery pick, selects a photo by setting the timeline's selected clip and calling
 * the touch helper, presses toolbar views, and lets the harness settle the looper. It then checks
 * the photo list datas, the timeline's clip list, the shared AppUtil.timelineLength and the undo
 * counter hisnum. Clip lengths are read both from the clip list and from the photos' start and
 * stop times, which must agree. Touch tests first draw the timeline onto a bitmap so the clip
 * rectangles exist before events arrive.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.bitmapcache.AppUtil;
import app.timeline.clip.TimelineClip;
import dravotor.videomaker.slideshow.fotoslider.R;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;

/** The photo row of the editor's timeline and the per-photo toolbar, on a project picked in the gallery. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class SliderEditorTimelineTest {

    /**
     * Runs after every test, so each test starts from the harness's reset state rather than the
     * previous test's selection.
     */
    @After
    public void clearSelection() {
        EditorHarness.reset();
    }

    /** A tap on a photo, as the timeline reports it. */
    private static void select(SliderEditorActivity editor, int index) {
        // The selected clip is set before choosepic(true) is called. index counts into the
        // timeline's clip list, whose last entry is the end slice.
        editor.myadjustbar.setSelpicitem(editor.myadjustbar.getList().get(index));
        editor.adjusttouch.choosepic(true);
    }

    private static void touch(SliderEditorActivity editor, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, and meta state is 0. x and y are
        // in the timeline view's own coordinates, since the event goes straight to its
        // dispatchTouchEvent.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        editor.myadjustbar.dispatchTouchEvent(event);
        // The event came from the shared pool through obtain, so it is handed back once the view
        // has handled it.
        event.recycle();
    }

    private static List<String> uris(SliderEditorActivity editor) {
        List<String> uris = new ArrayList<>();
        // Collects each photo's uri in timeline order, end slice included, so tests can compare
        // orders with list equality.
        for (ViData data : editor.datas) uris.add(data.getUri());
        return uris;
    }

    private static List<Integer> stickerTags(SliderEditorActivity editor) {
        List<Integer> tags = new ArrayList<>();
        // Sticker tags in list order; two such lists are equal only when the same stickers come
        // back in the same order.
        for (ViSticker sticker : editor.stickers) tags.add(sticker.getTag());
        return tags;
    }

    @Test
    public void durationOfOnePhotoThenAppliedToAll() throws Exception {
        // Three photos plus the end slice, so the clip list holds four entries, and indexes 0 to 2
        // are photos.
        SliderEditorActivity editor = EditorHarness.openFromGallery(3);
        select(editor, 1);
        editor.findViewById(R.id.duration_ll).performClick();
        // Before any change the label reads 3.0s, the 3000 ms each photo opens with; the split
        // test's 1200 + 1800 adds up to the same.
        assertEquals("3.0s", editor.editDurationView.getDurationMaxTv().getText().toString());
        editor.editDurationView.getDurationSeekbar().setProgress(4500);
        editor.editDurationView.getDuration_ok().performClick();
        EditorHarness.settle();
        // Progress 4500 gives a 5000 ms clip, so the duration is progress plus 500 ms. The photo's
        // stop minus start must match the clip, and the single edit counts as one undo step.
        assertEquals(5000, editor.myadjustbar.getList().get(1).getDuration());
        assertEquals(5000, editor.datas.get(1).getStoptime() - editor.datas.get(1).getStarttime());
        assertEquals(1, editor.hisnum);

        select(editor, 0);
        editor.findViewById(R.id.duration_ll).performClick();
        // By the same mapping, 1500 gives 2000 ms, which the apply-all button copies to every
        // photo.
        editor.editDurationView.getDurationSeekbar().setProgress(1500);
        editor.editDurationView.getApply_all_duration().performClick();
        assertEquals(editor.getString(R.string.applied_to_all), ShadowToast.getTextOfLatestToast());
        // every photo takes 2 s; the branded end slice keeps its own length
        for (int i = 0; i < 3; i++) assertEquals(2000, editor.myadjustbar.getList().get(i).getDuration());
        assertEquals(2999, editor.myadjustbar.getList().get(3).getDuration());
        // The end slice's stop time closes the timeline, so the global length follows the
        // shortened photos.
        assertEquals(editor.datas.get(3).getStoptime(), AppUtil.timelineLength);
    }

    @Test
    public void rotateMirrorAndCopyTheSelectedPhoto() throws Exception {
        // photo keeps a reference to the second photo, so later checks see changes made to that
        // same object.
        SliderEditorActivity editor = EditorHarness.openFromGallery(2);
        ViData photo = editor.datas.get(1);
        select(editor, 1);
        editor.findViewById(R.id.rotate_ll).performClick();
        EditorHarness.settle();    // the toolbar takes one click per half second
        editor.findViewById(R.id.mirror_ll).performClick();
        EditorHarness.settle();
        // Each toolbar action counts as its own undo step: rotate sets 90 degrees and mirror sets
        // the flag, which leaves hisnum at 2.
        assertEquals(90f, photo.getRotate(), 0f);
        assertTrue(photo.isMirror());
        assertEquals(2, editor.hisnum);

        editor.findViewById(R.id.copy_ll).performClick();
        EditorHarness.settle();
        // Copy puts a new ViData right after the original, so the list grows from three to four
        // and the end slice moves to index 3. The copy carries the uri and the rotation but is a
        // separate object.
        assertEquals(4, editor.datas.size());
        ViData copy = editor.datas.get(2);
        assertNotSame(photo, copy);
        assertEquals(photo.getUri(), copy.getUri());
        assertEquals(90f, copy.getRotate(), 0f);
        assertTrue(editor.datas.get(3).isEndSlice());
        assertEquals(3, editor.hisnum);
    }

    @Test
    public void splitAtThePlayheadMakesTwoClips() throws Exception {
        SliderEditorActivity editor = EditorHarness.openFromGallery(2);
        TimelineClip clip = editor.myadjustbar.getList().get(0);
        // A playhead at 1200 ms falls inside the first photo, which spans 0 to 3000 ms.
        editor.myadjustbar.setShowtime(1200);
        select(editor, 0);
        editor.findViewById(R.id.split_ll).performClick();
        EditorHarness.settle();
        assertEquals(4, editor.datas.size());
        // The original clip object stays at index 0, cut to 1200 ms, and a new clip after it takes
        // the remaining 1800 ms. Both halves show the same photo, and the split is one undo step.
        assertSame(clip, editor.myadjustbar.getList().get(0));
        assertEquals(editor.datas.get(0).getUri(), editor.datas.get(1).getUri());
        assertEquals(1200, clip.getDuration());
        assertEquals(1800, editor.myadjustbar.getList().get(1).getDuration());
        assertEquals(1, editor.hisnum);
    }

    @Test
    public void dragAPhotoToANewPlaceKeepsTheEndSliceLast() throws Exception {
        SliderEditorActivity editor = EditorHarness.openFromGallery(3);
        // Order before the drag: photos 0, 1 and 2, then the end slice.
        List<String> before = uris(editor);
        // the clips' places on screen are laid out when the timeline draws
        editor.myadjustbar.draw(new Canvas(Bitmap.createBitmap(editor.myadjustbar.getWidth(),
                editor.myadjustbar.getHeight(), Bitmap.Config.ARGB_8888)));
        float x = editor.myadjustbar.getList().get(0).getClipRect().centerX();
        float y = editor.myadjustbar.getList().get(0).getClipRect().centerY();
        touch(editor, MotionEvent.ACTION_DOWN, x, y);
        // Idles the looper 50 ms past the long-press timeout, so the held finger registers as a
        // long press before any move arrives.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 50, TimeUnit.MILLISECONDS);
        touch(editor, MotionEvent.ACTION_MOVE, x + 300, y);
        // The second move, 2000 px to the right, lies past every photo, so the dragged photo lands
        // in the last photo place while the end slice stays after it.
        touch(editor, MotionEvent.ACTION_MOVE, x + 2000, y);
        touch(editor, MotionEvent.ACTION_UP, x + 2000, y);
        EditorHarness.settle();

        // Photo 0 has moved behind photos 1 and 2. The drop is one undo step, and undoing it
        // brings back the starting order.
        assertEquals(List.of(before.get(1), before.get(2), before.get(0), before.get(3)), uris(editor));
        assertTrue(editor.datas.get(3).isEndSlice());
        assertEquals(1, editor.hisnum);
        editor.findViewById(R.id.hisbackiv).performClick();
        EditorHarness.settle();
        assertEquals(before, uris(editor));
    }

    @Test
    public void theOutroButtonAfterTheLastClipOpensTheEndSliceChooser() throws Exception {
        // With two photos, clip index 2 is the end slice; the row is drawn with the playhead at
        // the timeline's end.
        SliderEditorActivity editor = EditorHarness.openFromGallery(2);
        editor.myadjustbar.setShowtime(AppUtil.timelineLength);
        editor.myadjustbar.draw(new Canvas(Bitmap.createBitmap(editor.myadjustbar.getWidth(),
                editor.myadjustbar.getHeight(), Bitmap.Config.ARGB_8888)));
        // it stands one button after the add button that follows the last clip
        RectF last = editor.myadjustbar.getList().get(2).getClipRect();
        // Adds four 4 dp gaps and three quarters of a clip height to the last clip's right edge.
        // That lands on the second button, not the add button.
        float x = last.right + 4 * AppUtil.dpToPx(4) + TimelineClip.clipHeight * 3 / 4f;
        touch(editor, MotionEvent.ACTION_DOWN, x, last.centerY());
        touch(editor, MotionEvent.ACTION_UP, x, last.centerY());
        // A down and an up at the same point, with no wait between them, open the chooser without
        // adding anything, so datas stays at three.
        assertEquals(View.VISIBLE, editor.chooseSliceView.getVisibility());
        assertEquals(3, editor.datas.size());
    }

    @Test
    public void addPicturesFromTheGalleryInAddMode() throws Exception {
        SliderEditorActivity editor = EditorHarness.openFromGallery(2);
        editor.myadjustbar.setShowtime(2000);    // past the middle of the first photo
        // touchaddpic comes before the add_photo and add_blank clicks in both add tests.
        editor.adjusttouch.touchaddpic();
        editor.findViewById(R.id.add_photo).performClick();
        Intent gallery = shadowOf(editor).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery is launched with the boolean extra filepaths set to true.
        assertTrue(gallery.getBooleanExtra("filepaths", false));

        // the gallery hands its new selection back in GalleryActivity.beans
        List<String> before = uris(editor);
        // A real 48 by 64 PNG in the cache, so the added photo has a decodable file behind its
        // path.
        File photo = new File(editor.getCacheDir(), "added.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GalleryInfoBean bean = new GalleryInfoBean();
        bean.setPath(photo.getPath());
        GalleryActivity.beans.add(bean);
        // The result intent carries no data; the test put the new selection in
        // GalleryActivity.beans just before.
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent());
        for (int i = 0; i < 3; i++) EditorHarness.settle();
        // The new photo goes in after the first, because the playhead at 2000 ms is past that
        // photo's 1500 ms middle. The old second photo moves to index 2, and the insertion is one
        // undo step.
        assertEquals(4, editor.datas.size());
        assertEquals(before.get(0), editor.datas.get(0).getUri());
        assertEquals(before.get(1), editor.datas.get(2).getUri());
        assertEquals(4, editor.myadjustbar.getList().size());
        assertEquals(1, editor.hisnum);
    }

    @Test
    public void addABlankPicture() throws Exception {
        SliderEditorActivity editor = EditorHarness.openFromGallery(2);
        editor.myadjustbar.setShowtime(4500);    // past the middle of the second photo
        editor.adjusttouch.touchaddpic();
        editor.findViewById(R.id.add_blank).performClick();
        EditorHarness.settle();
        assertEquals(4, editor.datas.size());
        // With the playhead at 4500 ms in the second photo (3000 to 6000 ms), the blank goes in
        // after both photos, at index 2, ahead of the end slice. Its localuri is an asset path
        // under cover.
        assertEquals("file:///android_asset/cover/#0.webp", editor.datas.get(2).getLocaluri());
        assertTrue(editor.datas.get(3).isEndSlice());
        assertEquals(1, editor.hisnum);
    }

    @Test
    public void splitIsRefusedTooNearAClipEdgeAndAtTheEnds() throws Exception {
        SliderEditorActivity editor = EditorHarness.openFromGallery(2);
        String refusal = editor.getString(R.string.split_errortime);
        // Three refused playheads: the very start, 200 ms in, and 300 ms before the first clip's
        // end, which is 2700 ms for a 3000 ms clip. The split test's accepted 1200 ms lies between
        // them.
        int[] times = {0, 200, (int) editor.myadjustbar.getList().get(0).getStopTime() - 300};
        for (int time : times) {
            // The toast record is cleared each round, so the assert sees this round's toast and
            // not an earlier one.
            ShadowToast.reset();
            editor.myadjustbar.setShowtime(time);
            select(editor, 0);
            editor.findViewById(R.id.split_ll).performClick();
            assertEquals(refusal, ShadowToast.getTextOfLatestToast());
            EditorHarness.settle();
        }
        // the end of the timeline, on the end slice
        ShadowToast.reset();
        editor.myadjustbar.setShowtime(AppUtil.timelineLength);
        select(editor, 2);
        editor.findViewById(R.id.split_ll).performClick();
        EditorHarness.settle();
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        // No refusal changes the project: it still has two photos and the end slice, and no undo
        // step.
        assertEquals(3, editor.datas.size());
        assertEquals(0, editor.hisnum);
    }

    @Test
    public void deleteAtBothEndsOfTheTimeline() throws Exception {
        SliderEditorActivity editor = EditorHarness.openFromGallery(3);
        List<String> before = uris(editor);
        select(editor, 0);
        editor.findViewById(R.id.del_ll).performClick();
        EditorHarness.settle();
        assertEquals(before.subList(1, 4), uris(editor));
        // Deleting the first photo shifts the rest forward, so the next photo now starts at 0.
        assertEquals(0, editor.datas.get(0).getStarttime());

        // the end slice goes with its title sticker
        select(editor, 2);
        // After the first deletion, index 2 is the end slice. Removing it also removes every
        // end-slice sticker, and the timeline then ends where the last photo stops.
        editor.findViewById(R.id.del_ll).performClick();
        EditorHarness.settle();
        assertEquals(before.subList(1, 3), uris(editor));
        for (ViSticker sticker : editor.stickers) assertFalse(sticker.isEndSlice());
        assertEquals(editor.datas.get(1).getStoptime(), AppUtil.timelineLength);
        assertEquals(2, editor.hisnum);
    }

    @Test
    public void undoAfterRedoAndANewEditDropsTheRedoSteps() throws Exception {
        SliderEditorActivity editor = EditorHarness.openFromGallery(3);
        // The length as the project opened, so the test can check that undoing the first edit
        // restores it.
        int total = AppUtil.timelineLength;
        select(editor, 0);
        editor.findViewById(R.id.rotate_ll).performClick();
        EditorHarness.settle();
        editor.findViewById(R.id.hisbackiv).performClick();
        EditorHarness.settle();
        editor.findViewById(R.id.hisgoiv).performClick();
        EditorHarness.settle();
        // An undo followed by a redo leaves the rotation applied; the second undo clears it again.
        assertEquals(90f, editor.datas.get(0).getRotate(), 0f);
        editor.findViewById(R.id.hisbackiv).performClick();
        EditorHarness.settle();
        assertEquals(0f, editor.datas.get(0).getRotate(), 0f);
        // the undo of the first edit gives the project as it opened, end slide included
        assertEquals(4, editor.datas.size());
        assertTrue(editor.datas.get(3).isEndSlice());
        assertEquals(total, AppUtil.timelineLength);
        // The undo toast joins the chexiao string with the rotate step's name.
        assertEquals(editor.getString(R.string.chexiao) + editor.getString(R.string.his_rotate),
                ShadowToast.getTextOfLatestToast());
        // After the undo one step can be redone, so the redo button is enabled.
        assertTrue(editor.findViewById(R.id.hisgoiv).isEnabled());

        // a new edit after an undo replaces the step that could have been redone
        select(editor, 1);
        editor.findViewById(R.id.mirror_ll).performClick();
        EditorHarness.settle();
        // The mirror edit replaced the step that could have been redone, so history holds one
        // entry and redo is disabled. Photo 0 keeps its undone rotation.
        assertEquals(1, editor.history.size());
        assertEquals(1, editor.hisnum);
        assertFalse(editor.findViewById(R.id.hisgoiv).isEnabled());
        assertTrue(editor.datas.get(1).isMirror());
        assertEquals(0f, editor.datas.get(0).getRotate(), 0f);
    }

    @Test
    public void theFirstStickerAndMusicEditsUndoneGiveBackTheProjectAsItOpened() throws Exception {
        // openEditor comes from StickerTextPanelTest and returns the controller, because writeText
        // takes the controller rather than the activity.
        ActivityController<SliderEditorActivity> controller = StickerTextPanelTest.openEditor();
        SliderEditorActivity editor = controller.get();
        List<Integer> opened = stickerTags(editor);
        assertEquals(2, opened.size());    // the end card's picture and text
        assertTrue(editor.audios.isEmpty());    // the opening theme's track is not on this device

        // Menu entry 5 plus writeText adds one text sticker, taking the count from two to three.
        // The undo must give back the opened tags in the same order.
        StickerTextPanelTest.menu(editor, 5);
        StickerTextPanelTest.writeText(controller, "Hello");
        assertEquals(3, editor.stickers.size());
        StickerTextPanelTest.click(editor.findViewById(R.id.hisbackiv));
        EditorHarness.settle();
        assertEquals(opened, stickerTags(editor));

        // a track from the device, picked through the music chooser at 2 s
        editor.myadjustbar.setShowtime(2000);
        StickerTextPanelTest.menu(editor, 2);
        EditorHarness.settle();
        editor.musicchoose.viewPager.setCurrentItem(1);    // the "Local" tab
        EditorHarness.settle();
        // Tapping the first row of the local list starts an activity for a result. The reply
        // carries MusicPanelTest's device track, which adds one audio.
        StickerTextPanelTest.click(editor.musicchoose.musicListView.getMyrec().getChildAt(0));
        EditorHarness.settle();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(MusicPanelTest.deviceTrack()));
        EditorHarness.settle();
        assertEquals(1, editor.audios.size());
        // Confirming the music choice is the edit the next undo reverts, which leaves no audio and
        // the opened sticker count.
        StickerTextPanelTest.click(editor.musicchoose.getMusic_sure());
        EditorHarness.settle();
        StickerTextPanelTest.click(editor.findViewById(R.id.hisbackiv));
        EditorHarness.settle();
        assertTrue(editor.audios.isEmpty());
        assertEquals(opened.size(), editor.stickers.size());
    }

    @Test
    public void aReopenedDraftsFirstStickerEditUndoneGivesBackItsSavedStickers() throws Exception {
        ActivityController<SliderEditorActivity> first = StickerTextPanelTest.openEditor();
        List<Integer> saved = stickerTags(first.get());
        first.pause().stop();
        // No gallery selection is left and hassave is set, so the second editor is started from
        // hiskey 0.
        GalleryActivity.beans.clear();
        SliderEditorActivity.hassave = true;
        ActivityController<SliderEditorActivity> controller = EditorHarness.start(new Intent(first.get(),
                SliderEditorActivity.class).putExtra(SliderEditorActivity.hiskey, 0));
        SliderEditorActivity editor = controller.get();
        // A surface is set on the texture view and its listener's availability callback is called
        // directly. After the settle, the loaded stickers must equal the first editor's.
        editor.texture.setSurfaceTexture(new SurfaceTexture(0));
        editor.texture.getSurfaceTextureListener().onSurfaceTextureAvailable(editor.texture.getSurfaceTexture(), editor.texture.getWidth(), editor.texture.getHeight());
        EditorHarness.settle();
        assertEquals(saved, stickerTags(editor));

        StickerTextPanelTest.menu(editor, 5);
        StickerTextPanelTest.writeText(controller, "Hello");
        // One text sticker more than saved; undoing it must restore exactly the saved tags.
        assertEquals(saved.size() + 1, editor.stickers.size());
        StickerTextPanelTest.click(editor.findViewById(R.id.hisbackiv));
        EditorHarness.settle();
        assertEquals(saved, stickerTags(editor));
    }
}
