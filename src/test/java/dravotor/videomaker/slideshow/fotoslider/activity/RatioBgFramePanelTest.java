/*
 * Robolectric tests that drive the slideshow editor, opened on gallery-picked photos, through its
 * ratio and background panel and its frame panel. Each test checks the static canvas size, the
 * ViData of the slide under the cursor, the undo counter hisnum and the project JSON returned by
 * updataoutinfo. Three helpers do the shared work: tapCell lays a list out so its cells exist and
 * taps one, runDownloads runs the FileDownloader service that a download starts, and handedOn
 * parses the project. The chosen ratio, frame config, cloud base URL and download dialogs are
 * static, so the @After method puts them back after every test.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.filedownloader.services.FileDownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.bitmapcache.AppUtil;
import app.core.base.lib.sticker.model.BaseSticker;
import app.download.CloudDownloadManager;
import app.download.DownloadDialog;
import app.frame.layout.FramerLayoutConfig;
import cloud.example.CloudFileServer;
import dravotor.videomaker.slideshow.fotoslider.R;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;
import ui.editor.toolbar.RatioPickerView;

/** The editor's ratio and background panel and its frame panel, on a project of picked photos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class RatioBgFramePanelTest {

    /**
     * Read when the test instance is built, before any test runs, so clearSelection can put back
     * the URL that the server test replaces.
     */
    private final String baseUrl = CloudDownloadManager.cloudBaseUrl;
    /**
     * Only the server test sets this; it stays null in the other tests, so the stop call is
     * guarded.
     */
    private CloudFileServer server;

    @After
    public void clearSelection() {
        // Static editor state outlives the activity, so each field is put back here to keep one
        // test's choices out of the next.
        EditorHarness.reset();
        RatioPickerView.setSelpos(0);
        // Dropping the shared frame config means frames marked local by a download are not still
        // marked local in a later test.
        FramerLayoutConfig.instance = null;
        CloudDownloadManager.cloudBaseUrl = baseUrl;
        if (server != null) server.stop();
        DownloadDialog.loadingDialog = null;
        DownloadDialog.progressDialog = null;
        // Removes the frame images the download test unpacks under the app folder, so a later run
        // has to fetch them again.
        AppUtil.deleteDirectory(new File(AppUtil.sdcardPath + CloudDownloadManager.appFolder + "framer"));
    }

    /** Lays a list out at a phone's width and taps the cell at position. */
    static void tapCell(RecyclerView list, int position) throws Exception {
        // Without a measure and layout the list has no view holders, and
        // findViewHolderForAdapterPosition returns null. The 1233 px width is the configured 411dp
        // at xxhdpi's factor of 3 (411 × 3 = 1233).
        list.measure(View.MeasureSpec.makeMeasureSpec(1233, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1233, 300);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs the work the click posted, so the caller sees its result.
        EditorHarness.settle();
    }

    /** Plays the system's part for the FileDownloader service that the download starts, until done. */
    static void runDownloads(BooleanSupplier done) throws Exception {
        // Gives up after 300 rounds without failing; the assertions that follow then report the
        // failure. It stops as soon as done is true.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            // Robolectric records service starts instead of running them; this takes the next
            // recorded intent.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null) {
                // Builds the service from that intent and delivers one start command, so the
                // download really runs inside the test.
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, started).create().startCommand(0, 1);
            }
            EditorHarness.settle();
        }
    }

    /** The project as the editor hands it to the player. */
    static VideoInfo handedOn(SliderEditorActivity editor) {
        // Parses the JSON the editor hands on, so the assertions see the saved project and not
        // only the in-memory objects.
        return AppUtil.gson.fromJson(editor.updataoutinfo(), VideoInfo.class);
    }

    @Test
    public void ratioFromTheBottomMenuReshapesTheCanvasAndEverySlide() throws Exception {
        // Three photos, opened the way the gallery opens the editor.
        SliderEditorActivity editor = EditorHarness.openFromGallery(3);
        tapCell(editor.findViewById(R.id.myrec), 1);    // "Ratio", menu id 0
        RatioPickerView picker = editor.editSliderPicScaleView;
        assertEquals(View.VISIBLE, editor.editBgAndScaleView.getVisibility());

        picker.ratioView4.performClick();    // 16:9
        EditorHarness.settle();
        // ratioView4 is stored as picker position 3.
        assertEquals(3, RatioPickerView.getSelpos());
        // Only the ratio of the static canvas size is checked, within 0.01, because the size in
        // pixels depends on the screen.
        assertEquals(16 / 9f, (float) BaseSticker.canvasWidth / BaseSticker.canvasHeight, 0.01f);
        assertEquals(BaseSticker.canvasHeight, editor.surfaceView.getLayoutParams().height);
        // the 4:3 photos now fill the height of the wide canvas, in the project handed to the player
        for (ViData data : handedOn(editor).getDatalist().subList(0, 3)) {
            assertEquals(BaseSticker.canvasHeight, data.getShowheight(), 0.5f);
            assertEquals(4 / 3f, data.getShowwidth() / data.getShowheight(), 0.01f);
        }
        // The ratio change is one undo step.
        assertEquals(1, editor.hisnum);

        // the scale bar zooms the photo under the cursor: +25 doubles it
        SeekBarView bar = picker.getScaleSeekbar();
        // Given a real size, the bar can map a progress value to an x coordinate for the touch
        // events below.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 150);
        float x = bar.progressToX(25);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same x, 50 ms apart, make a tap on the bar at progress 25.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 75, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 75, 0));
        EditorHarness.settle();
        ViData shown = editor.myadjustbar.getshowtimepic();
        // Doubling the fitted height gives 2 × canvasHeight, within 1 px.
        assertEquals(2 * BaseSticker.canvasHeight, shown.getShowheight(), 1f);
        assertEquals("33", picker.getProgressTv().getText().toString());    // shown on a -100..100 scale
        // The zoom is a second undo step, on top of the ratio change.
        assertEquals(2, editor.hisnum);

        // tapping the ratio that is already chosen changes nothing; undoing both steps gives the square back
        picker.ratioView4.performClick();
        // hisnum stays at 2, so the repeated tap adds no undo step.
        assertEquals(2, editor.hisnum);
        editor.findViewById(R.id.hisbackiv).performClick();
        EditorHarness.settle();
        editor.findViewById(R.id.hisbackiv).performClick();
        EditorHarness.settle();
        // After two undos the picker is back at position 0, the square ratio.
        assertEquals(0, RatioPickerView.getSelpos());
        assertEquals(BaseSticker.canvasWidth, BaseSticker.canvasHeight);
        // On a square canvas a 4:3 photo fits the width, so its height is 3/4 of the canvas; on a
        // 1000 px canvas that is 750 px.
        assertEquals(BaseSticker.canvasHeight * 3 / 4f, handedOn(editor).getDatalist().get(0).getShowheight(), 0.5f);
    }

    @Test
    public void backgroundBlurColourAndPictureLandInTheSlideAndApplyToAll() throws Exception {
        SliderEditorActivity editor = EditorHarness.openFromGallery(3);
        tapCell(editor.findViewById(R.id.myrec), 1);
        // Page 1 of the panel's pager; the tap before it opens the panel on its first page.
        editor.editBgAndScaleView.getBg_pager().setCurrentItem(1);    // the "Background" tab
        EditorHarness.settle();
        // The same ViData object is checked after each step below, so every change is made to this
        // slide in place.
        ViData shown = editor.myadjustbar.getshowtimepic();

        // The third blur icon sets blur level 2 and marks the slide as using a picture background.
        editor.bcview.icongroup.getViews()[2].performClick();
        assertEquals(2, shown.getBlur());
        assertTrue(shown.isUserPicBg());

        // Page 1 of the background pager holds the colour list; tapping colour 2 records both the
        // colour and its position, and clears the picture flag.
        editor.bcview.viewPager.setCurrentItem(1);
        tapCell(editor.bcview.rvlist, 2);
        assertEquals(Color.parseColor("#4e4e4e"), shown.getBackcolor());
        assertEquals(2, shown.getBgpos());
        assertFalse(shown.isUserPicBg());

        editor.bcview.getBg_add_pic().performClick();
        // The add-picture button starts a pick for a result, and the test answers it with the file
        // written below.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(editor.getCacheDir(), "backdrop.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40 × 30 PNG in the cache is enough for the editor to take as a background file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        EditorHarness.settle();
        // A picked picture replaces the blur, which goes back to -1.
        assertEquals(picture.getPath(), shown.getBackfilename());
        assertTrue(shown.isChoosePic());
        assertEquals(-1, shown.getBlur());

        assertTrue(editor.bcview.getApply_all().isShown());
        editor.bcview.getApply_all().performClick();
        EditorHarness.settle();
        assertEquals(editor.getString(R.string.applied_to_all), ShadowToast.getTextOfLatestToast());
        // Apply-to-all reaches every slide in the saved project, not only the shown one.
        for (ViData data : handedOn(editor).getDatalist()) {
            assertEquals(picture.getPath(), data.getBackfilename());
            assertTrue(data.isUserPicBg());
        }
    }

    @Test
    public void applyToAllCopiesBlurToPhotosButNotToColourSlides() throws Exception {
        // a photo, a plain white card from the gallery's colour cards, another photo
        EditorHarness.pickPhotos(2);
        GalleryInfoBean card = new GalleryInfoBean();
        card.setPath("file:///android_asset/cover/#1.webp");
        GalleryActivity.beans.add(1, card);
        // Started with a plain intent: the project is built from the static gallery list.
        SliderEditorActivity editor = EditorHarness.start(new Intent(RuntimeEnvironment.getApplication(), SliderEditorActivity.class)).get();
        tapCell(editor.findViewById(R.id.myrec), 1);
        editor.editBgAndScaleView.getBg_pager().setCurrentItem(1);
        EditorHarness.settle();

        // The fourth blur icon, level 3, is applied to all slides.
        editor.bcview.icongroup.getViews()[3].performClick();
        editor.bcview.getApply_all().performClick();
        EditorHarness.settle();
        ArrayList<ViData> slides = handedOn(editor).getDatalist();
        // The card slide keeps an ARGB colour string as its uri instead of a file path.
        assertEquals("#ffffffff", slides.get(1).getUri());
        assertEquals(3, slides.get(0).getBlur());
        assertEquals(3, slides.get(2).getBlur());
        // The colour slide keeps blur -1 while both photos take level 3.
        assertEquals(-1, slides.get(1).getBlur());
    }

    @Test
    public void framePanelChoosesAFrameThatUndoRemovesAndTheDraftKeeps() throws Exception {
        // The controller is kept so the test can later pause and stop the editor, which stores the
        // draft.
        ActivityController<SliderEditorActivity> controller = EditorHarness.startFromGallery(3);
        SliderEditorActivity editor = controller.get();
        editor.mFramerDelegation.showFramer(false);    // what the editor's frame entry (id 4) opens
        RecyclerView frames = editor.mFramerDelegation.framePanel.recyclerView;

        tapCell(frames, 0);    // a frame bundled in the assets
        // Tapping a frame adds one entry to the timeline's frame list and puts its stickers on the
        // preview.
        assertEquals(1, editor.myadjustbar.getListframe().size());
        assertEquals(0, editor.myadjustbar.getListframe().get(0).getInfo().getId());
        assertFalse(editor.surfaceView.getFramerStickers().isEmpty());
        // The frame's id is written into the project's frame JSON.
        assertTrue(handedOn(editor).getFramerInfo().contains("\"id\":0"));
        assertEquals(1, editor.hisnum);

        tapCell(frames, 0);    // the same frame again: nothing changes
        // hisnum stays at 1, so choosing the frame already chosen adds no undo step.
        assertEquals(1, editor.hisnum);
        tapCell(frames, 1);    // another frame takes its place and its time span
        // The list still holds one frame: the new one replaces the old one instead of being added.
        assertEquals(1, editor.myadjustbar.getListframe().size());
        assertEquals(1, editor.myadjustbar.getListframe().get(0).getInfo().getId());
        assertEquals(2, editor.hisnum);

        // The confirm button closes the panel before the undo buttons are used.
        editor.mFramerDelegation.framePanel.getSureiv().performClick();
        EditorHarness.settle();
        editor.findViewById(R.id.hisbackiv).performClick();
        EditorHarness.settle();
        editor.findViewById(R.id.hisbackiv).performClick();
        EditorHarness.settle();
        assertTrue(editor.myadjustbar.getListframe().isEmpty());
        assertTrue(editor.surfaceView.getFramerStickers().isEmpty());
        // With both steps undone the frame JSON is an empty array.
        assertEquals("[]", handedOn(editor).getFramerInfo());

        // redone, the frame is saved with the draft and back when the draft list reopens it
        editor.findViewById(R.id.hisgoiv).performClick();
        EditorHarness.settle();
        controller.pause().stop();
        // Clearing the gallery list and setting hassave makes the editor load draft 0 instead of
        // building a new project.
        GalleryActivity.beans.clear();
        SliderEditorActivity.hassave = true;
        SliderEditorActivity reopened = EditorHarness.start(new Intent(RuntimeEnvironment.getApplication(),
                SliderEditorActivity.class).putExtra(SliderEditorActivity.hiskey, 0)).get();
        assertEquals(1, reopened.myadjustbar.getListframe().size());
        assertEquals(0, reopened.myadjustbar.getListframe().get(0).getInfo().getId());
        assertFalse(reopened.surfaceView.getFramerStickers().isEmpty());
    }

    @Test
    public void aFrameOnTheServerIsFetchedFirstAndAFailedFetchAppliesNothing() throws Exception {
        // Files under served are handed out by the local server at matching paths, so the zip sits
        // at framer/music/music1.zip.
        File served = new File(RuntimeEnvironment.getApplication().getCacheDir(), "served");
        File zip = new File(served, "framer/music/music1.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The zip holds one PNG entry, which the test later looks for once it has been
            // unpacked.
            out.putNextEntry(new ZipEntry("1_1_1.png"));
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server = CloudFileServer.start(served, 0);
        // Downloads now go to the local server instead of the cloud; @After puts the URL back.
        CloudDownloadManager.cloudBaseUrl = server.getBaseUrl();
        SliderEditorActivity editor = EditorHarness.openFromGallery(2);
        editor.mFramerDelegation.showFramer(false);
        RecyclerView frames = editor.mFramerDelegation.framePanel.recyclerView;

        // "music_2" is not on the server: the panel drops its mark and no frame is put on
        tapCell(frames, 4);
        // The panel sets its selection back to -1 when the fetch fails, which ends the loop.
        runDownloads(() -> editor.mFramerDelegation.framePanel.getAdapter().selected == -1);
        assertTrue(editor.myadjustbar.getListframe().isEmpty());

        // "music_1" is: its zip is fetched and unpacked beside the frame images it names
        tapCell(frames, 3);
        // Runs the service until the fetched frame is applied.
        runDownloads(() -> !editor.myadjustbar.getListframe().isEmpty());
        assertEquals(33, editor.myadjustbar.getListframe().get(0).getInfo().getId());
        // Once fetched, frame 33 is marked local in the shared config.
        assertTrue(FramerLayoutConfig.getInstance().findFrameById(33).isLocal());
        // The unpacked image lands in the app folder's framer/music directory, beside the frame's
        // other images.
        assertTrue(new File(AppUtil.sdcardPath + CloudDownloadManager.appFolder + "framer/music/1_1_1.png").isFile());
        assertNotEquals(0, editor.surfaceView.getFramerStickers().size());
    }
}
