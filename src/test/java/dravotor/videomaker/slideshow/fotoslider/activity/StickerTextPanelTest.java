/*
 * Drives the slideshow editor under Robolectric through its GIF stickers, text stickers, added
 * fonts and watermark, and checks each result in the project JSON that updataoutinfo produces, not
 * only in the editor's in-memory lists. Shared helpers open the editor on three photos and hand it
 * a preview surface, tap bottom-menu items, send touch gestures, select a sticker's bar on the
 * timeline and run the file downloader's service. A Movie shadow stands in for the missing native
 * GIF decoder, so GIF stickers get a real size and duration. Tests change static state (the text
 * result, the GIF server URL, stored purchases), and tearDown or a finally block puts it back so
 * later tests start clean.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.giphy.sdk.ui.Giphy;
import com.giphy.server.GiphyServer;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.youplus.library.activity.RewardedActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.bitmapcache.AppUtil;
import app.config.AdSwitchUtil;
import app.bitmapcache.BitmapFileCache;
import app.core.base.lib.sticker.model.StickerItem;
import app.core.timeline.AnimatedSegment;
import dravotor.videomaker.slideshow.fotoslider.R;
import jalverix.photomusic.slideshow.basecontent.View.edit.EditTextAnimationView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import lib.slide.kit.content.view.GiphyView;
import mobi.alriro.textsticker.newText.AddFontPathActvity;
import mobi.alriro.textsticker.newText.AddTextActivity;

/** Stickers, GIFs, texts and the watermark of the editor opened on picked photos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = StickerTextPanelTest.ShadowGifMovie.class)
public class StickerTextPanelTest {

    /** A 200x100 GIF of two frames, 100 ms each. */
    static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', (byte) 200, 0, 100, 0, (byte) 0x80, 0, 0, 0, 0, 0, -1, -1, -1,
            0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0,
            0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3B};

    /** The host has no GIF decoder behind android.graphics.Movie: this reads the GIF's size and frame delays. */
    @Implements(Movie.class)
    public static class ShadowGifMovie {
        /**
         * Filled in by decodeStream and read back through the shadowed getters; duration is in
         * milliseconds, summed over all frames.
         */
        int width, height, duration;

        /**
         * Reads the stream with the JDK's javax.imageio GIF reader. Width and height come from the
         * logical screen descriptor in the stream metadata, and the duration from each frame's
         * Graphic Control Extension. For example, a frame with a delayTime of 7 adds 70 ms.
         */
        @Implementation
        protected static Movie decodeStream(InputStream is) throws Exception {
            // next() throws if no GIF reader is registered; the JDK registers one by default.
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(ImageIO.createImageInputStream(is));
            // Builds the Movie through its constructor that takes a long, by reflection, so that
            // Robolectric attaches a ShadowGifMovie to it.
            Movie movie = ReflectionHelpers.callConstructor(Movie.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
            // Shadow.extract returns the shadow instance bound to this Movie, and the parsed
            // values are stored on it.
            ShadowGifMovie shadow = Shadow.extract(movie);
            IIOMetadataNode screen = (IIOMetadataNode) ((IIOMetadataNode) reader.getStreamMetadata()
                    .getAsTree("javax_imageio_gif_stream_1.0")).getElementsByTagName("LogicalScreenDescriptor").item(0);
            shadow.width = Integer.parseInt(screen.getAttribute("logicalScreenWidth"));
            shadow.height = Integer.parseInt(screen.getAttribute("logicalScreenHeight"));
            // getNumImages(true) scans the whole stream so every frame is counted before its
            // metadata is read.
            for (int i = 0; i < reader.getNumImages(true); i++) {
                IIOMetadataNode frame = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                // GIF delays are in hundredths of a second, so the factor 10 turns them into
                // milliseconds. Each frame is expected to carry a Graphic Control Extension,
                // because item(0) is dereferenced directly.
                shadow.duration += 10 * Integer.parseInt(((IIOMetadataNode) frame.getElementsByTagName("GraphicControlExtension").item(0)).getAttribute("delayTime"));
            }
            return movie;
        }

        /**
         * Only the parsed values are real here: setTime always reports success and draw paints
         * nothing, so the editor's timing code runs while nothing reaches the canvas.
         */
        @Implementation protected int width() { return width; }
        @Implementation protected int height() { return height; }
        @Implementation protected int duration() { return duration; }
        @Implementation protected boolean setTime(int time) { return true; }
        @Implementation protected void draw(Canvas canvas, float x, float y) { }
    }

    /**
     * Started by searchGifs on a free port and stopped in tearDown; it stays null in tests that
     * never search.
     */
    private GiphyServer giphy;
    /**
     * Captured when the test instance is created, before any test points the base URL at the local
     * server, so tearDown can restore it.
     */
    private final String giphyUrl = Giphy.baseUrl;

    /**
     * Clears static state that would otherwise carry into the next test's editor.
     */
    @After
    public void tearDown() {
        EditorHarness.reset();
        // textResult is a static hand-off from the text screen to the editor. A value left here
        // would be picked up by the next editor that resumes.
        AddTextActivity.textResult = null;
        Giphy.baseUrl = giphyUrl;
        if (giphy != null) giphy.stop();
    }

    /** The editor on three photos, its preview surface handed over as the system does once it is shown. */
    static ActivityController<SliderEditorActivity> openEditor() throws Exception {
        // startFromGallery(3) returns the controller, not the activity, so writeText can later
        // pause and resume the editor around the text screen.
        ActivityController<SliderEditorActivity> controller = EditorHarness.startFromGallery(3);
        SliderEditorActivity editor = controller.get();
        // Robolectric never creates the TextureView's surface, so the test sets one and calls the
        // listener itself. Without this the editor's preview never starts.
        editor.texture.setSurfaceTexture(new SurfaceTexture(0));
        editor.texture.getSurfaceTextureListener().onSurfaceTextureAvailable(editor.texture.getSurfaceTexture(), editor.texture.getWidth(), editor.texture.getHeight());
        // Runs the work the surface callback posted before any test acts on the editor.
        EditorHarness.settle();
        return controller;
    }

    /**
     * Lays out the bottom menu at a fixed 2000×300, so the holder for the given adapter position
     * exists. findViewHolderForAdapterPosition returns null for items that have not been laid out.
     */
    static void menu(SliderEditorActivity editor, int position) {
        RecyclerView rec = editor.findViewById(R.id.myrec);
        rec.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rec.layout(0, 0, 2000, 300);
        rec.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Takes x,y pairs: the first pair is sent as DOWN, the last as UP and any in between as MOVE,
     * with event times 80 ms apart per point. For example, four points are stamped t, t+80, t+160
     * and t+240. A single pair sends only a DOWN, so callers repeat the point to get a tap.
     */
    static void touch(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40 * i, action, xy[i], xy[i + 1], 0));
        }
    }

    /** A tap a moment after the last one (the editor ignores taps within 500 ms of each other). */
    static void click(View view) {
        // The 600 ms of looper time gets past the 500 ms guard. Asserting isEnabled makes a
        // disabled button fail the test, rather than letting the click be dropped silently.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(view.isEnabled());
        view.performClick();
    }

    /** Plays the system's part for the downloader's service while the editor waits for a download. */
    static void pump() throws Exception {
        // Each of the 60 rounds starts any service intent Robolectric has queued, sleeps 50 ms of
        // real time so the download threads can progress, and then advances the main looper by 50
        // ms. The total is about 3 s of each.
        for (int i = 0; i < 60; i++) {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null) {
                // Robolectric records service starts without running them, so each one is built
                // and given a start command here.
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, started).create().startCommand(0, 1);
            }
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Parses the editor's JSON with the app's Gson into a VideoInfo and returns the first sticker
     * with the tag, or null. Assertions therefore see what would be saved.
     */
    static ViSticker inProject(SliderEditorActivity editor, int tag) {
        for (ViSticker sticker : AppUtil.gson.fromJson(editor.updataoutinfo(), VideoInfo.class).getStickerlist()) {
            if (sticker.getTag() == tag) return sticker;
        }
        return null;
    }

    /** Searches the GIF server through the editor's GIF panel and picks the first result. */
    GiphyView searchGifs(SliderEditorActivity editor, String query) throws Exception {
        // Puts the GIF into the folder the local GIF server serves. The tests expect the queries
        // "CAT" and "cat" to find this file, and "dog" to find nothing.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "giphy");
        dir.mkdirs();
        Files.write(new File(dir, "happy_cat.gif").toPath(), GIF);
        // Port 0 lets the server pick any free port; getBaseUrl then reports the one it chose.
        giphy = GiphyServer.start(dir, 0);
        Giphy.baseUrl = giphy.getBaseUrl();
        // the project's end card is a picture sticker already, so the GIF menu opens the sticker bar
        menu(editor, 4);
        click(editor.addStickerView.getAddgiphy());
        // The panel is read through the editor's field once the GIF button has opened it.
        GiphyView panel = editor.giphyTestView;
        search(panel, query);
        return panel;
    }

    /**
     * The message is cleared first so the loop waits for a fresh outcome. The loop ends once
     * results or a message appear, or after 40 rounds of 50 ms.
     */
    static void search(GiphyView panel, String query) throws Exception {
        panel.searchInput.setText(query);
        panel.messageView.setText(null);
        panel.searchButton.performClick();
        for (int i = 0; i < 40 && panel.results.getChildCount() == 0 && panel.messageView.length() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void gifFromTheSearchIsMovedScaledMirroredTimedCopiedAndDeleted() throws Exception {
        SliderEditorActivity editor = openEditor().get();
        // The new GIF is appended, so it lands at index before in editor.stickers.
        int before = editor.stickers.size();
        GiphyView panel = searchGifs(editor, "CAT");
        assertEquals(1, panel.results.getChildCount());
        panel.results.getChildAt(0).performClick();
        // The picked GIF is fetched by the file downloader, which needs its service run by hand.
        pump();
        assertEquals(View.GONE, editor.giphy_container.getVisibility());
        assertEquals(before + 1, editor.stickers.size());
        // Every later lookup goes by this tag, because the sticker objects are rebuilt from the
        // JSON each time.
        int tag = editor.stickers.get(before).getTag();
        ViSticker gif = inProject(editor, tag);
        assertTrue(gif.isIsgif());
        // The sticker's URI is a local file path, so the downloaded file must exist on disk.
        assertTrue(new File(gif.getUrilist().get(0).getUri()).isFile());

        // dragged on the canvas, then turned and enlarged by its corner handle
        StickerItem item = editor.surfaceView.getStickerRenderable();
        RectF rect = item.getRect();
        // The final point is repeated, so the last MOVE reaches +120,+90 before the UP arrives at
        // the same spot.
        touch(editor.surfaceView, rect.centerX(), rect.centerY(), rect.centerX() + 60, rect.centerY() + 45, rect.centerX() + 120, rect.centerY() + 90, rect.centerX() + 120, rect.centerY() + 90);
        EditorHarness.settle();
        ViSticker moved = inProject(editor, tag);
        // The test expects entries 2 and 5 of valuet to shift by exactly the drag, 120 and 90,
        // within one pixel.
        assertEquals(gif.getValuet()[2] + 120, moved.getValuet()[2], 1);
        assertEquals(gif.getValuet()[5] + 90, moved.getValuet()[5], 1);
        assertTrue(moved.getCenterx() > gif.getCenterx());
        float[] corners = editor.surfaceView.getCorners(item);
        // Three points drag the corner handle down and right by 60,120: DOWN, then a MOVE, then
        // the UP.
        touch(editor.surfaceView, corners[4], corners[5], corners[4] + 30, corners[5] + 60, corners[4] + 60, corners[5] + 120);
        EditorHarness.settle();
        ViSticker turned = inProject(editor, tag);
        // With a delta of 1, the rotation must differ from zero by more than one unit.
        assertNotEquals(0, turned.getRotate(), 1);
        assertTrue(turned.getWidth() > moved.getWidth());

        // chosen on the timeline: mirrored, its start and stop moved to the clip edges, copied
        tapOnTimeline(editor, tag);
        click(editor.addStickerView.getMirrorll());
        EditorHarness.settle();
        assertEquals(1, inProject(editor, tag).getMirror());
        click(editor.addStickerView.getAnimll());
        EditorHarness.settle();
        // The first animation page may not have been created yet, and ensurePage builds it on
        // demand.
        RecyclerView entries = editor.animationView.pageViews[0] != null ? editor.animationView.pageViews[0] : editor.animationView.ensurePage(0);
        // Layout is forced so the holder at position 1 exists and can be clicked.
        entries.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        entries.layout(0, 0, 2000, 300);
        ((EditTextAnimationView.ThumbAdapter.ThumbViewHolder) entries.findViewHolderForAdapterPosition(1)).animationView.performClick();
        click(editor.animationView.getSticker_animation_ok());
        EditorHarness.settle();
        assertNotEquals(-1, inProject(editor, tag).getAnimalpos());
        // The test expects these two buttons to move the start earlier and the stop later than the
        // first GIF's.
        click(editor.addStickerView.getToleftll());
        click(editor.addStickerView.getToRightll());
        EditorHarness.settle();
        ViSticker timed = inProject(editor, tag);
        assertTrue(timed.getStarttime() < gif.getStarttime());
        assertTrue(timed.getStoptime() > gif.getStoptime());
        click(editor.addStickerView.getCopylll());
        // The copy is finished only after pending work runs, so the same pumping as the first
        // download is used.
        pump();
        assertEquals(before + 2, editor.stickers.size());
        ViSticker copy = inProject(editor, editor.stickers.get(before + 1).getTag());
        assertTrue(copy.isIsgif());
        // The copy reuses the original's file rather than getting a new one.
        assertEquals(gif.getUrilist().get(0).getUri(), copy.getUrilist().get(0).getUri());

        // Copying leaves the copy selected, so the original is selected again before it is
        // deleted.
        tapOnTimeline(editor, tag);
        click(editor.addStickerView.getDelll());
        EditorHarness.settle();
        assertNull(inProject(editor, tag));
        assertEquals(before + 1, editor.stickers.size());
        // Deleting must remove the sticker's bar from the timeline as well as from the project.
        for (AnimatedSegment segment : editor.myadjustbar.getListstickers()) assertNotEquals(tag, segment.getStickerTag());

        // The delete mark on the copy's bar hands the bar to its entry, as a tap on the mark does.
        int copyTag = copy.getTag();
        // The loop runs over a copy of the list because delete removes the segment from the list
        // being walked.
        for (AnimatedSegment segment : new ArrayList<>(editor.myadjustbar.getListstickers())) {
            if (segment.getStickerTag() == copyTag) segment.getEntry().delete(segment);
        }
        EditorHarness.settle();
        assertNull(inProject(editor, copyTag));
        for (AnimatedSegment segment : editor.myadjustbar.getListstickers()) assertNotEquals(copyTag, segment.getStickerTag());
    }

    /** Taps the sticker's bar on the timeline, after a frame of it is drawn (which places its items). */
    static void tapOnTimeline(SliderEditorActivity editor, int tag) {
        // Drawing one frame into an off-screen bitmap gives the segments their bounds.
        // createBitmap needs the bar to have non-zero width and height.
        editor.myadjustbar.draw(new Canvas(Bitmap.createBitmap(editor.myadjustbar.getWidth(), editor.myadjustbar.getHeight(), Bitmap.Config.ARGB_8888)));
        for (AnimatedSegment segment : editor.myadjustbar.getListstickers()) {
            if (segment.getStickerTag() == tag) {
                RectF bounds = segment.getBounds();
                // Two identical points produce a DOWN and an UP at the bar's center, which is a
                // tap.
                touch(editor.myadjustbar, bounds.centerX(), bounds.centerY(), bounds.centerX(), bounds.centerY());
            }
        }
        // Lets delayed tap handling run before the selected segment is checked.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(tag, editor.myadjustbar.getSelstickeritem().getStickerTag());
    }

    /** Writes a text in the text editor that the editor screen opened, and returns to the editor. */
    static AddTextActivity writeText(ActivityController<SliderEditorActivity> controller, String words) throws Exception {
        // Waits up to 20 rounds of 50 ms for the editor to start the text screen. If none starts,
        // open stays null and the next line fails with a null dereference.
        SliderEditorActivity editor = controller.get();
        Intent open = null;
        for (int i = 0; i < 20 && open == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            open = shadowOf(editor).getNextStartedActivity();
        }
        assertEquals(AddTextActivity.class.getName(), open.getComponent().getClassName());
        // Pausing the editor before the text screen is built, and resuming it after OK, follows
        // the system's lifecycle. The editor takes the text result when it resumes.
        controller.pause();
        AddTextActivity text = Robolectric.buildActivity(AddTextActivity.class, open).setup().get();
        // an edited text arrives from the editor screen a moment after the text editor opens
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        ((EditText) text.findViewById(R.id.add_text_input)).setText(words);
        ShadowLooper.idleMainLooper();
        text.findViewById(R.id.add_text_ok).performClick();
        // Confirms that OK closed the text screen, which is what hands its result to the editor.
        assertTrue(text.isFinishing());
        controller.resume();
        EditorHarness.settle();
        return text;
    }

    @Test
    public void textFromTheTextEditorLandsAsTextStickerAndIsEditedInItsFontColourAndAlignment() throws Exception {
        ActivityController<SliderEditorActivity> controller = openEditor();
        SliderEditorActivity editor = controller.get();
        int before = editor.stickers.size();
        // Bottom-menu position 5 makes the editor start the text screen that writeText waits for.
        menu(editor, 5);
        writeText(controller, "Hello");
        assertEquals(before + 1, editor.stickers.size());
        // The new text sticker lands at index before, as the GIF did.
        int tag = editor.stickers.get(before).getTag();
        ViSticker sticker = inProject(editor, tag);
        assertTrue(sticker.isIstextImage());
        assertEquals("Hello", sticker.getTextInfoBean().getNormalText());
        assertTrue(new File(sticker.getUrilist().get(0).getUri()).isFile());

        // a text in a font, colour and alignment of its own is edited: the text editor shows them
        TextInfoBean bean = editor.stickers.get(before).getTextInfoBean();
        // The font, colour and alignment are set straight on the in-memory bean, so the edit
        // screen has to read them from the sticker.
        bean.setTypeFaceName("Roboto-Medium");
        bean.setTextColor(Color.YELLOW);
        bean.setGravityType(1);
        tapOnTimeline(editor, tag);
        // Editing must replace the sticker on the canvas, not add a second one, so the count is
        // taken here.
        int onCanvas = editor.surfaceView.getStickers().size();
        click(editor.addStickerView.getEditll());
        AddTextActivity text = writeText(controller, "Hello again");
        assertEquals(onCanvas, editor.surfaceView.getStickers().size());
        assertEquals(Color.YELLOW, text.textView.getCurrentTextColor());
        // The test expects gravity type 1 to show as left alignment in the text screen.
        assertEquals(Gravity.LEFT, text.textView.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        String font = shadowOf(text.textView.getTypeface()).getFontDescription().getFamilyName();
        assertTrue(font, font.endsWith("Roboto-Medium.ttf"));
        assertEquals(before + 1, editor.stickers.size());
        // The edited sticker keeps its index but is looked up by its new tag, because the old tag
        // is gone.
        ViSticker edited = inProject(editor, editor.stickers.get(before).getTag());
        assertEquals("Hello again", edited.getTextInfoBean().getNormalText());
        assertEquals(Color.YELLOW, edited.getTextInfoBean().getTextColor());
        // the old text's bar leaves the timeline with it
        for (AnimatedSegment segment : editor.myadjustbar.getListstickers()) assertNotEquals(tag, segment.getStickerTag());
    }

    @Test
    public void aTextIsAppliedOnceAndANewTextLeftEmptyAddsAndDeletesNothing() throws Exception {
        ActivityController<SliderEditorActivity> controller = openEditor();
        SliderEditorActivity editor = controller.get();
        int before = editor.stickers.size();
        menu(editor, 5);
        writeText(controller, "Hello");
        int tag = editor.stickers.get(before).getTag();
        // Idles past the editor's delayed handling, so a later resume would find any pending text.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        // back from another screen: the text is not added again
        controller.pause().resume();
        EditorHarness.settle();
        assertEquals(before + 1, editor.stickers.size());

        // with that text selected on the timeline, a new text left empty changes nothing
        tapOnTimeline(editor, tag);
        // Opens a new text while the existing one is selected, so an empty result must neither
        // replace nor delete it.
        click(editor.addStickerView.getAddlltext());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);  // a moment in the text screen
        writeText(controller, "");
        assertEquals(before + 1, editor.stickers.size());
        assertEquals(tag, editor.stickers.get(before).getTag());
    }

    @Test
    public void aFontAddedThroughTheFontScreenShowsInTheFontList() throws Exception {
        SliderEditorActivity editor = openEditor().get();
        // Grid position 0 opens the screen for adding a font, and it is started for a result.
        int fonts = editor.textTypFaceBeanList.size();
        editor.addtext_grid.performItemClick(null, 0, 0);
        Intent open = shadowOf(editor).getNextStartedActivityForResult().intent;
        AddFontPathActvity fontScreen = Robolectric.buildActivity(AddFontPathActvity.class, open).setup().get();
        // A copy of a bundled font is used as the file the user picks.
        File font = new File(editor.getCacheDir(), "MyFont.ttf");
        try (InputStream in = editor.getAssets().open("text_fonts/Roboto.ttf")) {
            Files.copy(in, font.toPath());
        }
        // The font screen's own file picker is answered with the file's URI. The font screen's
        // result is then handed back to the editor.
        shadowOf(fontScreen).receiveResult(shadowOf(fontScreen).getNextStartedActivityForResult().intent,
                android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(font)));
        shadowOf(editor).receiveResult(open, shadowOf(fontScreen).getResultCode(), shadowOf(fontScreen).getResultIntent());
        // Both the bean list and the grid's adapter must grow by exactly one.
        assertEquals(fonts + 1, editor.textTypFaceBeanList.size());
        assertEquals(fonts + 1, editor.addtext_grid.getAdapter().getCount());
    }

    @Test
    public void watermarkStaysForAnUnpaidUser() throws Exception {
        SliderEditorActivity editor = openEditor().get();
        // Tapping the watermark offers the unlock view, and its save button starts the rewarded-ad
        // screen.
        editor.watermark.performClick();
        EditorHarness.settle();
        editor.unLockWatermarkView.getSave().performClick();
        Intent ad = shadowOf(editor).getNextStartedActivity();
        assertEquals(RewardedActivity.class.getName(), ad.getComponent().getClassName());
        RewardedActivity rewarded = Robolectric.buildActivity(RewardedActivity.class, ad).setup().get();
        // The ad screen is returned with whatever result it set, which here grants no reward.
        shadowOf(editor).receiveResult(ad, shadowOf(rewarded).getResultCode(), shadowOf(rewarded).getResultIntent());
        EditorHarness.settle();
        assertFalse(editor.isremovewatermark);
        assertEquals(View.VISIBLE, editor.watermarkshow.getVisibility());

        // so the export bakes the mark into the video, over its whole length
        click(editor.findViewById(R.id.btn_go));
        // Choosing an export size makes the editor store the project under "outinfo" in
        // settingsStore.
        editor.exportView_new.sizeContainer.performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        VideoInfo out = AppUtil.gson.fromJson(AppUtil.settingsStore.getString("outinfo", ""), VideoInfo.class);
        ViSticker mark = null;
        // The watermark is the sticker with logo set to 1. If more than one matched, the last
        // would be kept.
        for (ViSticker sticker : out.getStickerlist()) if (sticker.getLogo() == 1) mark = sticker;
        assertNotNull(mark);
        assertEquals(out.getTotallength(), mark.getStoptime());
        assertEquals("mark_slider/1/0.png", mark.getUrilist().get(0).getUri());
    }

    @Test
    public void aPaidUserHasNoWatermarkOnThePreviewOrInTheExport() throws Exception {
        // Test-only: a purchase stored as billing would report it (the billing stand-in never does).
        AdSwitchUtil.saveInappPurchase(RuntimeEnvironment.getApplication(), new Purchase(
                "{\"productId\":\"fotoplay_purchase_onetime\",\"purchaseState\":0,\"purchaseToken\":\"p6\"}", ""));
        try {
            SliderEditorActivity editor = openEditor().get();
            assertTrue(editor.isremovewatermark);
            assertEquals(View.GONE, editor.watermarkshow.getVisibility());
            click(editor.findViewById(R.id.btn_go));
            editor.exportView_new.sizeContainer.performClick();
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            VideoInfo out = AppUtil.gson.fromJson(AppUtil.settingsStore.getString("outinfo", ""), VideoInfo.class);
            // Every sticker in the exported project must have logo 0.
            for (ViSticker sticker : out.getStickerlist()) assertEquals(0, sticker.getLogo());
        } finally {
            AdSwitchUtil.clearPurchases();
        }
    }

    @Test
    public void missingGifsAndNoTimeLeftAddNoSticker() throws Exception {
        SliderEditorActivity editor = openEditor().get();
        int before = editor.stickers.size();
        // A query with no matching file must show the "none" message instead of results.
        GiphyView panel = searchGifs(editor, "dog");
        assertEquals(0, panel.results.getChildCount());
        assertEquals(editor.getString(R.string.giphy_none), panel.messageView.getText().toString());

        // the server lists the GIF but can no longer send it: the download fails, nothing is added
        search(panel, "cat");
        // Removes the file from the server's folder and also the editor's cached copy, so the
        // download has nothing to fall back on and fails.
        new File(RuntimeEnvironment.getApplication().getCacheDir(), "giphy/happy_cat.gif").delete();
        new File(BitmapFileCache.getRootDir() + "/fotoplay_gif/happy_cat.gif").delete();
        panel.results.getChildAt(0).performClick();
        pump();
        assertEquals(before, editor.stickers.size());
        // A failed download must also close the editor's dialog.
        assertNull(editor.dlg);

        // with less than a second of the video left, the sticker bar adds no text
        editor.myadjustbar.setShowtime(AppUtil.timelineLength - 500);
        click(editor.addStickerView.getAddlltext());
        EditorHarness.settle();
        assertEquals(editor.getString(R.string.lastaddnotime), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
