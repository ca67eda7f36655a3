/*
 * Drives the editor's effect panel end to end: each test opens the editor on three generated
 * photos through EditorHarness, redirects CloudDownloadManager to a local CloudFileServer that
 * serves CloudDownloadManagerTest.SERVED, and taps an effect in one of the panel's tabs. The
 * results are read back from the project JSON that updataoutinfo builds, from the timeline's
 * effect list and from the editor's history counter hisnum. Static state that outlives a test is
 * set in serve and put back in clear: the cloud base URL, the selected tag, the catalogue's online
 * flags, DownloadDialog's dialogs and the effect download folder. Timeline edits are real
 * MotionEvent sequences dispatched to myadjustbar, after drawing it once so its items have bounds.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.bitmapcache.AppUtil;
import app.core.timeline.BaseOverlayItem;
import app.download.CloudDownloadManager;
import app.download.CloudDownloadManagerTest;
import app.download.DownloadDialog;
import app.effect.ui.EffectDataManager;
import cloud.example.CloudFileServer;
import dravotor.videomaker.slideshow.fotoslider.R;
import jalverix.photomusic.slideshow.baselibs.videoinfo.Effectitem;
import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;

/** The effect panel (bottom menu id 3) on a project of three photos, its effects from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class EffectPanelTest {

    /**
     * Captured when the test object is built, before serve overwrites the static, so clear can put
     * back the URL the app started with.
     */
    private final String baseUrl = CloudDownloadManager.cloudBaseUrl;
    private CloudFileServer server;
    private SliderEditorActivity editor;

    @Before
    public void serve() throws Exception {
        server = CloudFileServer.start(CloudDownloadManagerTest.SERVED, 0);
        // Redirected before the editor opens, so every effect download started from the panel in
        // this test reaches the local server.
        CloudDownloadManager.cloudBaseUrl = server.getBaseUrl();
        editor = EditorHarness.openFromGallery(3);
        // Removes effect files left by an earlier test or run, so the download assertions see only
        // what this test fetched.
        AppUtil.deleteDirectory(downloads());
    }

    /** Where the effects' files land; the app's storage folder outlives a test. */
    private static File downloads() {
        // The tests expect downloaded videos under this folder, e.g. effect/video/snow.mp4 beneath
        // sdcardPath plus appFolder.
        return new File(AppUtil.sdcardPath + CloudDownloadManager.appFolder + "effect");
    }

    @After
    public void clear() {
        server.stop();
        CloudDownloadManager.cloudBaseUrl = baseUrl;
        // -1 is the value the failed-download test expects when no effect is selected.
        EffectDataManager.selectedTag = -1;
        // the catalogue is loaded once per process: what a download marked offline is online again
        for (NewBannerBean banner : EffectDataManager.getInstance().getBanners()) {
            for (Effectitem effect : banner.getEffectList()) {
                // Each item's online flag is reset from its islocal flag, undoing any change a
                // download in this test made to the shared catalogue.
                effect.setOnline(effect.isIslocal());
            }
        }
        // Both dialogs are statics; nulling them means the next test's checks of loadingDialog
        // start from null.
        DownloadDialog.loadingDialog = null;
        DownloadDialog.progressDialog = null;
        AppUtil.deleteDirectory(downloads());
        EditorHarness.reset();
    }

    /** Opens the panel from the bottom menu and taps an effect of a tab. */
    private void tapEffect(int tab, int index) throws Exception {
        RecyclerView menu = editor.findViewById(R.id.myrec);
        // The menu is measured and laid out by hand on a 2000 by 200 box so its items exist as
        // children; child 3 is the effect entry.
        menu.measure(0, 0);
        menu.layout(0, 0, 2000, 200);
        menu.getChildAt(3).performClick();
        ViewPager pager = editor.effectView.findViewById(R.id.viewPager);
        // The jump is instant (no smooth scroll); settle then lets the pager create and attach its
        // pages.
        pager.setCurrentItem(tab, false);
        EditorHarness.settle();
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager keeps neighbouring pages as children too; the page whose left edge equals
            // the scroll offset is the one shown, e.g. with page width W, tab 1 has scrollX W and
            // the child at left W is chosen.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {     // the page on screen
                page = pager.getChildAt(i);
            }
        }
        RecyclerView list = page.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 2000, 400);
        // The tap starts the effect's download; runDownloads is given the condition that the
        // loading dialog is gone.
        list.getChildAt(index).performClick();
        CloudDownloadManagerTest.runDownloads(() -> DownloadDialog.loadingDialog == null);
    }

    private JSONArray projectOverlays() throws Exception {
        // The overlaylist array of the serialized project holds the effects placed on the
        // timeline, in the project's order.
        return new JSONObject(editor.updataoutinfo()).getJSONArray("overlaylist");
    }

    /** Where the timeline draws the item. */
    private RectF boundsOf(BaseOverlayItem item) {
        View bar = editor.myadjustbar;
        // Drawing once onto a throwaway bitmap makes the bar place its items; the bounds are then
        // copied into a new RectF, so later draws do not alter the returned box.
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        return new RectF(item.getBounds());
    }

    /** A finger drag on the timeline from x0 to x1 at height y. */
    private void drag(float x0, float y, float x1) throws Exception {
        View bar = editor.myadjustbar;
        // All events share the down time t, with event times 10 ms apart, ending with the up at t
        // + 60.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves at fifths of the way: from 100 to 40 they land at 88, 76, 64, 52 and 40.
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y, 0));
        EditorHarness.settle();
    }

    @Test
    public void downloadedEffectIsAddedTrimmedMovedSplitAndDeletedOnTheTimeline() throws Exception {
        // Tab 0, position 1 of the effect list.
        tapEffect(0, 1);    // "snow", an online effect: its video comes from the server
        File video = new File(AppUtil.sdcardPath + CloudDownloadManager.appFolder + "effect/video/snow.mp4");
        // The downloaded file must match the served file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(CloudDownloadManagerTest.SERVED, "effect/video/snow.mp4").toPath()),
                Files.readAllBytes(video.toPath()));
        // The confirm button commits the previewed effect into the project as an overlay.
        editor.effectView.getSureiv().performClick();
        EditorHarness.settle();

        JSONObject added = projectOverlays().getJSONObject(0);
        assertEquals(1, projectOverlays().length());
        assertEquals(video.getPath(), added.getString("uri"));
        assertEquals(201, added.getInt("filterid"));
        int start = added.getInt("starttime");
        // A newly added effect spans 2000 ms from its start.
        assertEquals(start + 2000, added.getInt("stoptime"));
        // hisnum steps once per edit: add makes 1, trim and move make 3, split and delete make 5.
        assertEquals(1, editor.hisnum);

        BaseOverlayItem item = editor.myadjustbar.getSeleffectitem();
        RectF box = boundsOf(item);
        // Grabbing the right edge and pulling it 60 px left keeps the start and lowers the stop.
        drag(box.right, box.centerY(), box.right - 60);     // trim its end
        JSONObject trimmed = projectOverlays().getJSONObject(0);
        assertEquals(start, trimmed.getInt("starttime"));
        assertTrue(trimmed.getInt("stoptime") < start + 2000);
        box = boundsOf(item);
        drag(box.centerX(), box.centerY(), box.centerX() + 90);     // move it later
        JSONObject moved = projectOverlays().getJSONObject(0);
        assertTrue(moved.getInt("starttime") > start);
        // Moving keeps the trimmed length: new stop minus new start equals trimmed stop minus the
        // original start.
        assertEquals(trimmed.getInt("stoptime") - start, moved.getInt("stoptime") - moved.getInt("starttime"));
        assertEquals(3, editor.hisnum);

        box = boundsOf(item);
        // Start and end at the same x, so each call is a tap rather than a drag.
        drag(box.centerX(), box.centerY(), box.centerX());     // a tap on the selected effect lets it go,
        drag(box.centerX(), box.centerY(), box.centerX());     // a second one selects it and its tools
        assertTrue(editor.effecteditor.getSpliteffectll().isEnabled());
        // Integer midpoint of the moved span, e.g. 1000 and 2600 give 1800.
        int middle = (moved.getInt("starttime") + moved.getInt("stoptime")) / 2;
        // The split is made at the timeline's current show time, so it is moved to the midpoint
        // first.
        editor.myadjustbar.setShowtime(middle);
        editor.effecteditor.getSpliteffectll().performClick();
        EditorHarness.settle();
        JSONArray split = projectOverlays();
        assertEquals(2, split.length());
        // The first part ends at the split point and the second keeps the moved stop time.
        assertEquals(middle, split.getJSONObject(0).getInt("stoptime"));
        assertEquals(moved.getInt("stoptime"), split.getJSONObject(1).getInt("stoptime"));

        editor.effecteditor.getDelll().performClick();     // deletes the selected first part
        EditorHarness.settle();
        JSONArray left = projectOverlays();
        assertEquals(1, left.length());
        // The part left is the second one, identified by its tag.
        assertEquals(split.getJSONObject(1).getInt("tag"), left.getJSONObject(0).getInt("tag"));
        assertEquals(1, editor.myadjustbar.getListeffect().size());
        assertEquals(5, editor.hisnum);
    }

    @Test
    public void proEffectIsPreviewedButNotAddedForAnUnpaidUser() throws Exception {
        // Tab 1, position 1 of that tab's list.
        tapEffect(1, 1);    // "sparkle", a pro effect with two videos, the last of the catalogue
        // overlayssee holds the effect being previewed; getUri2 is the path of its second video.
        assertEquals(1, editor.overlayssee.size());
        assertTrue(new File(editor.overlayssee.get(0).getUri2()).getPath().endsWith("effect/video/sparkle_2.mp4"));
        assertTrue(new File(editor.overlayssee.get(0).getUri2()).isFile());
        // For an unpaid user the confirm button is hidden and the pro badge shown instead.
        assertEquals(View.INVISIBLE, editor.effectView.getSureiv().getVisibility());
        assertEquals(View.VISIBLE, editor.effectView.getIvpro().getVisibility());
        editor.effectView.getIvpro().performClick();
        // Tapping the pro badge starts ProActivity_Slider_2022_12.
        assertEquals(ProActivity_Slider_2022_12.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        // Closing the panel without paying drops the preview, so neither the project nor the
        // timeline gains an effect.
        editor.effectView.getEffect_close().performClick();    // back from the pro screen unpaid
        EditorHarness.settle();
        assertEquals(0, projectOverlays().length());
        assertEquals(0, editor.myadjustbar.getListeffect().size());
    }

    @Test
    public void effectWhoseDownloadFailsIsNotApplied() throws Exception {
        // Stopping the server before the tap makes the effect's download fail.
        server.stop();      // the server is down
        tapEffect(0, 1);
        // After the failure no dialog, preview, selection, file or overlay is left behind.
        assertNull(DownloadDialog.loadingDialog);
        assertTrue(editor.overlayssee.isEmpty());
        assertEquals(-1, EffectDataManager.selectedTag);
        assertFalse(new File(AppUtil.sdcardPath + CloudDownloadManager.appFolder + "effect/video/snow.mp4").exists());
        assertEquals(0, projectOverlays().length());
    }
}
