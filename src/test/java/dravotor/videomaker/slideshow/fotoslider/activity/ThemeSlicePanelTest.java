/*
 * Tests the editor's theme panel and outro card chooser on a project of three photos. Theme tracks
 * and packs come from a local file server, whose URL replaces CloudDownloadManager's static base
 * URL. Downloaded folders are wiped before and after each test, so every fetch really happens.
 * Results are checked through the editor's slide list, undo count and project JSON.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.youplus.library.activity.RewardedActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.bitmapcache.AppUtil;
import app.download.CloudDownloadManager;
import app.download.CloudDownloadManagerTest;
import app.download.DownloadDialog;
import app.download.DownloadTask;
import app.timeline.clip.TimelineClip;
import cloud.example.CloudFileServer;
import dravotor.videomaker.slideshow.fotoslider.R;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.fotoSlider_content.adjust.SliderAdjustProgressBar;

/** The editor's theme panel (bottom menu id 10) and its outro card chooser, on a project of three photos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ThemeSlicePanelTest {

    /**
     * Read once at class load, so every test can restore the real base URL after pointing it
     * elsewhere.
     */
    private static final String BASE_URL = CloudDownloadManager.cloudBaseUrl;
    private static final String PACK = "fotoslider/theme2/theme_Christmas1.zip";
    private CloudFileServer server;

    @After
    public void clear() {
        // Stops the server, restores the URL, deletes the downloads and resets the editor's static
        // state.
        if (server != null) server.stop();
        CloudDownloadManager.cloudBaseUrl = BASE_URL;
        forgetDownloads();
        EditorHarness.reset();
    }

    /** The download folders outlive a test: the pack and the tracks are fetched afresh. */
    @Before
    public void forgetDownloads() {
        DownloadTask pack = new DownloadTask();
        // initTask derives the pack's save path and unzip folder from its path. Both are deleted
        // so the pack is fetched again.
        pack.initTask(PACK);
        AppUtil.deleteDirectory(new File(pack.getUnzipDir()));
        new File(pack.getSavePath()).delete();
        // The music folder is cleared too, so a theme's track is downloaded afresh.
        AppUtil.deleteDirectory(new File(AppUtil.sdcardPath + CloudDownloadManager.appFolder + "music"));
    }

    private void serve() throws Exception {
        // Port 0 lets the server pick any free port; the chosen URL is then handed to the download
        // manager.
        server = CloudFileServer.start(CloudDownloadManagerTest.SERVED, 0);
        CloudDownloadManager.cloudBaseUrl = server.getBaseUrl();
    }

    /** Runs the downloads the editor started until their dialog is gone. */
    private static void awaitDownloads() throws Exception {
        // Runs downloads until both static download dialogs are gone, then settles the editor.
        CloudDownloadManagerTest.runDownloads(() -> DownloadDialog.loadingDialog == null && DownloadDialog.progressDialog == null);
        EditorHarness.settle();
    }

    /** Taps the bottom menu's theme item, then the theme at pos in the panel's strip. */
    private static void pickTheme(SliderEditorActivity editor, int pos) throws Exception {
        // Bottom-menu item 0 is tapped only when the panel is not already visible, so a second
        // pick reuses the open panel.
        if (editor.themeView == null || editor.themeView.getVisibility() != View.VISIBLE) {
            itemAt(editor.findViewById(R.id.myrec), 0).performClick();
            EditorHarness.settle();
        }
        itemAt(editor.themeView.findViewById(R.id.theme_recycler), pos).findViewById(R.id.theme_icon).performClick();
        EditorHarness.settle();
    }

    private static View itemAt(RecyclerView list, int pos) {
        // Zero measure specs are unspecified. The 5000-pixel-wide layout lets far positions such
        // as 15 exist as views, since findViewByPosition returns null for views not laid out.
        list.measure(0, 0);
        list.layout(0, 0, 5000, 400);
        return list.getLayoutManager().findViewByPosition(pos);
    }

    @Test
    public void aFreeThemeRetemplatesTheProjectHandedToThePlayer() throws Exception {
        serve();
        SliderEditorActivity editor = EditorHarness.openFromGallery(3);
        // Before confirming, the chosen theme is only previewed.
        assertEquals("classic", editor.currentThemeBean.getName());    // a new project starts on theme 1

        pickTheme(editor, 2);    // "Memories": its track is fetched first, then the theme is applied
        awaitDownloads();
        assertEquals("memories", editor.currentThemeBean.getName());
        assertEquals(View.VISIBLE, editor.themeView.getSureiv().getVisibility());
        // The check mark commits the theme: it closes the panel and records one undo step.
        editor.themeView.getSureiv().performClick();
        EditorHarness.settle();

        assertEquals(View.GONE, editor.themeView.getVisibility());
        assertEquals(1, editor.hisnum);
        // Three photos plus the theme's end slice make four items.
        assertEquals(4, editor.datas.size());
        for (int i = 0; i < 3; i++) {
            ViData slide = editor.datas.get(i);
            // With this theme each photo lasts 2500 ms and uses transition 1.
            assertEquals(2500, slide.getStoptime() - slide.getStarttime());
            assertEquals(1, slide.getTranid());
            assertTrue(slide.getUri().endsWith("/" + i + ".jpg"));    // the user's photos stay
        }
        assertTrue(editor.datas.get(3).isEndSlice());
        String json = editor.updataoutinfo();
        assertTrue(json.contains("\"tranid\":1,"));
        assertFalse(json.contains("\"tranid\":0,"));

        // Position 0 takes the theme off, and the test expects tranid -1 on every photo.
        pickTheme(editor, 0);    // "None" takes the theme off: no transitions
        for (int i = 0; i < 3; i++) {
            assertEquals(-1, editor.datas.get(i).getTranid());
        }
        assertFalse(editor.updataoutinfo().contains("\"tranid\":1,"));
    }

    @Test
    public void aProThemeStaysLockedWhenTheRewardedAdGivesNoReward() throws Exception {
        serve();
        SliderEditorActivity editor = EditorHarness.openFromGallery(3);
        String before = editor.updataoutinfo();
        // A pro theme is previewed, but in place of the check mark only the lock is offered.
        pickTheme(editor, 15);    // "Dynamic" is pro: previewed, but only the lock is offered
        awaitDownloads();
        assertEquals("dynamic", editor.currentThemeBean.getName());
        assertEquals(View.GONE, editor.themeView.getSureiv().getVisibility());
        assertEquals(View.VISIBLE, editor.themeView.getLottieIv().getVisibility());

        editor.themeView.getLottieIv().performClick();
        EditorHarness.settle();
        editor.unLockWatermarkView.getSave().performClick();
        EditorHarness.settle();
        ShadowActivity.IntentForResult ad = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(RewardedActivity.class.getName(), ad.intent.getComponent().getClassName());
        // The rewarded screen is started for a result with request code 1006.
        assertEquals(1006, ad.requestCode);
        Activity rewarded = Robolectric.buildActivity(RewardedActivity.class, ad.intent).setup().get();
        // The ad returns no reward, so the theme must not be saved.
        shadowOf(editor).receiveResult(ad.intent, shadowOf(rewarded).getResultCode(), shadowOf(rewarded).getResultIntent());
        EditorHarness.settle();
        assertEquals(View.VISIBLE, editor.themeView.getVisibility());    // not saved
        assertEquals(0, editor.hisnum);
        assertFalse(AppUtil.settingsStore.getBoolean(editor.histag, false));

        // Back leaves the panel and puts the project back as it was before the preview.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        EditorHarness.settle();
        assertEquals(View.GONE, editor.themeView.getVisibility());
        assertNull(editor.currentThemeBean);
        for (int i = 0; i < 3; i++) {
            // After Back, each photo returns to its 3000 ms length with transition 0.
            assertEquals(3000, editor.datas.get(i).getStoptime() - editor.datas.get(i).getStarttime());
            assertEquals(0, editor.datas.get(i).getTranid());
        }
        // Tags are stripped before comparing because they change between serializations. For
        // example, "tag":17 becomes an empty string on both sides.
        assertEquals(before.replaceAll("\"tag\":\\d+", ""), editor.updataoutinfo().replaceAll("\"tag\":\\d+", ""));
    }

    @Test
    public void aThemePackIsDownloadedAndItsInfoApplied() throws Exception {
        serve();
        SliderEditorActivity editor = EditorHarness.openFromGallery(3);
        // The pack is downloaded, unzipped and applied, and supplies its own music and frame.
        pickTheme(editor, 3);    // the free Christmas pack: fetched from the server, unpacked, applied
        awaitDownloads();
        assertNotNull(editor.currentThemeBean.getmFileDir());
        for (int i = 0; i < 3; i++) {
            assertEquals(1500, editor.datas.get(i).getStoptime() - editor.datas.get(i).getStarttime());
            assertEquals(1, editor.datas.get(i).getTranid());
        }
        assertEquals("christmas", editor.audios.get(0).getName());
        assertTrue(new File(editor.audios.get(0).getUri()).isFile());    // the pack's own music
        // The pack's frame must appear as exactly one frame on the timeline.
        assertEquals(1, editor.myadjustbar.getListframe().size());           // and its frame
        assertTrue(editor.updataoutinfo().contains("music.wav"));
    }

    @Test
    public void aFailedDownloadLeavesTheProjectAsItWas() throws Exception {
        // Port 9 on localhost has no listener, so every download fails.
        CloudDownloadManager.cloudBaseUrl = "http://127.0.0.1:9/";    // nothing listens there
        SliderEditorActivity editor = EditorHarness.openFromGallery(3);
        String before = editor.updataoutinfo();
        pickTheme(editor, 2);    // the theme's track can't be fetched: the theme is not applied
        awaitDownloads();
        // A failed track download must show the network toast and leave the project unchanged.
        assertEquals(editor.getString(R.string.check_net), ShadowToast.getTextOfLatestToast());
        assertNull(editor.currentThemeBean);
        assertEquals(before, editor.updataoutinfo());

        pickTheme(editor, 3);    // nor can the theme pack
        awaitDownloads();
        // A failed pack download still selects the theme, but with no folder, and the slides keep
        // their 3000 ms length.
        assertNull(editor.currentThemeBean.getmFileDir());
        for (int i = 0; i < 3; i++) {
            assertEquals(3000, editor.datas.get(i).getStoptime() - editor.datas.get(i).getStarttime());
        }
    }

    @Test
    public void anOutroCardIsChosenAndItsTextEdited() throws Exception {
        SliderEditorActivity editor = EditorHarness.openFromGallery(3);
        tapOutroButton(editor);
        RecyclerView templates = editor.chooseSliceView.findViewById(R.id.template_list);
        // Tapping the border selects a template, and tapping the thumbnail edits its text.
        itemAt(templates, 2).findViewById(R.id.item_select_border).performClick();    // "MY STORY"
        EditorHarness.settle();
        assertEquals(4, editor.datas.size());
        ViData outro = editor.datas.get(3);
        assertTrue(outro.isEndSlice());
        assertEquals("slice/end/icon/icon_2.webp", outro.getSliceIcon());
        // The outro uses a cover image and an icon from the app's assets.
        assertEquals("cover/#0.webp", outro.getUri());
        assertEquals("MY STORY", endText(editor).getTextInfoBean().getNormalText());

        itemAt(templates, 2).findViewById(R.id.item_thumbnail).performClick();    // edit its text
        EditorHarness.settle();
        assertEquals(View.VISIBLE, editor.slice_edit_ll.getVisibility());
        assertEquals("MY STORY", editor.slice_edit.getText().toString());
        editor.slice_edit.setText("Our trip");
        // The new text reaches the outro's text sticker and the project JSON right away.
        EditorHarness.settle();
        assertEquals("Our trip", endText(editor).getTextInfoBean().getNormalText());
        assertTrue(editor.updataoutinfo().contains("\"Our trip\""));

        // Confirming closes the chooser, clears its field and records one undo step.
        editor.chooseSliceView.findViewById(R.id.confirm_container).performClick();
        EditorHarness.settle();
        assertNull(editor.chooseSliceView);
        assertEquals(1, editor.hisnum);    // one undo step for the outro

        // The first template is "none": it takes the outro away again.
        tapOutroButton(editor);
        // Template 0 removes the outro, leaving the three photos and no end-slice text.
        itemAt(editor.chooseSliceView.findViewById(R.id.template_list), 0).findViewById(R.id.item_select_border).performClick();
        EditorHarness.settle();
        assertEquals(3, editor.datas.size());
        assertFalse(editor.datas.get(2).isEndSlice());
        assertNull(endText(editor));
        assertFalse(editor.updataoutinfo().contains("\"endSlice\":true"));
    }

    /** Taps the timeline's outro button, which follows the add-photo button after the last clip. */
    private static void tapOutroButton(SliderEditorActivity editor) throws Exception {
        // Draws one frame so the clip rectangles exist. The tap point is then computed past the
        // last clip. For example, if dpToPx(4) gives 12 and clipHeight is 120, a clip ending at
        // 600 gives 600 + 48 + 90 = 738.
        SliderAdjustProgressBar bar = editor.myadjustbar;
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        RectF last = bar.getList().get(bar.getList().size() - 1).getClipRect();
        float x = last.right + 4 * AppUtil.dpToPx(4) + TimelineClip.clipHeight * 3 / 4f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP 50 ms apart at the same point make a tap on the outro button.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, last.centerY(), 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, last.centerY(), 0));
        EditorHarness.settle();
    }

    /**
     * Returns the first sticker that is both an end-slice sticker and a text image, or null when
     * the project has no outro text.
     */
    private static ViSticker endText(SliderEditorActivity editor) {
        for (ViSticker sticker : editor.stickers) {
            if (sticker.isEndSlice() && sticker.isIstextImage()) return sticker;
        }
        return null;
    }
}
