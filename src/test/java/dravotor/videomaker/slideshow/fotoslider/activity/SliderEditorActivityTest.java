package dravotor.videomaker.slideshow.fotoslider.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.bitmapcache.AppUtil;
import app.bitmapcache.HistoryPrefs;
import app.timeline.clip.TimelineClip;
import dravotor.videomaker.slideshow.fotoslider.R;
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
        assertEquals(3, editor.datas.size());
        assertEquals(3, clips.size());
        assertTrue(editor.datas.get(2).isEndSlice());
        for (int i = 0; i < 2; i++) {
            assertSame(editor.datas.get(i), clips.get(i).getClipData());
            assertTrue(editor.datas.get(i).getUri().endsWith("/" + i + ".jpg"));
            assertEquals(3000, clips.get(i).getDuration());
            // each clip starts where the previous one's transition begins
            assertTrue(clips.get(i + 1).getStartTime() > clips.get(i).getStartTime());
            assertTrue(clips.get(i + 1).getStartTime() <= clips.get(i).getStopTime());
        }
        assertSame(editor.datas, editor.info.getDatalist());
        assertTrue(editor.info.getTotallength() >= 2 * 3000 - 500);
    }

    @Test
    public void deleteThroughTheToolbarIsUndoneAndRedone() throws Exception {
        SliderEditorActivity editor = EditorHarness.openFromGallery(2);
        ViData first = editor.datas.get(0);
        editor.myadjustbar.setSelpicitem(editor.myadjustbar.getList().get(0));
        editor.adjusttouch.choosepic(true);
        editor.findViewById(R.id.del_ll).performClick();
        EditorHarness.settle();
        assertEquals(2, editor.datas.size());
        assertFalse(editor.datas.contains(first));
        assertEquals(2, editor.myadjustbar.getList().size());
        assertEquals(1, editor.hisnum);
        assertTrue(editor.findViewById(R.id.hisbackiv).isEnabled());
        assertFalse(editor.findViewById(R.id.hisgoiv).isEnabled());

        editor.findViewById(R.id.hisbackiv).performClick();
        EditorHarness.settle();
        assertEquals(3, editor.datas.size());
        assertEquals(first.getUri(), editor.datas.get(0).getUri());
        assertEquals(3, editor.myadjustbar.getList().size());
        assertEquals(0, editor.hisnum);
        assertFalse(editor.findViewById(R.id.hisbackiv).isEnabled());
        assertTrue(editor.findViewById(R.id.hisgoiv).isEnabled());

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
        assertEquals(3000, reopened.myadjustbar.getList().get(0).getDuration());
    }
}
