/*
 * Runs the editor's export under Robolectric on a fixed xxhdpi phone configuration. save opens a
 * fresh editor on photos picked through the gallery, brings up its preview surface, lets the
 * harness settle and clicks save so the size panel is showing. Each test then steers that panel,
 * and the render tests continue through SliderShareActivity. clear runs after every test and
 * resets what tests change globally: the harness, the cached memory size, the cloud storage flag
 * and stored purchases.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.View;

import java.io.File;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.app.base.lib.PrefKeys;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodecList;

import com.android.billingclient.api.Purchase;

import app.bitmapcache.AppUtil;
import app.bitmapcache.HistoryPrefs;
import app.bitmapcache.PrefUtils;
import app.config.AdSwitchUtil;
import app.download.CloudDownloadManager;
import app.ui.preview.ExportSizeView;
import dravotor.videomaker.slideshow.fotoslider.R;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import ui.editor.toolbar.RatioPickerView;

/** The editor's save: the size chooser, the hand-off to the share screen, and what follows the render. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class EditorExportTest {

    @After
    public void clear() {
        EditorHarness.reset();
        AppUtil.cachedMemoryGb = -1;
        CloudDownloadManager.useCloudStorage = false;
        AdSwitchUtil.clearPurchases();
    }

    /** The editor on picked photos with its export chooser open, as the save button opens it. */
    private static SliderEditorActivity save(int photos) throws Exception {
        // AppUtil keeps the first test's external storage; the host's FileProvider must see the same one.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppUtil.externalStoragePath));
        // Drops the FileProvider roots kept from earlier tests so the storage directory set just
        // above is the one used.
        FeedbackActivityTest.forgetFileProviderRootsOfEarlierTests();
        // The gallery's "next" puts the ratio back to its first entry before the editor opens.
        RatioPickerView.setSelpos(0);
        SliderEditorActivity editor = EditorHarness.openFromGallery(photos);
        // The preview's surface comes up, and the project goes to the video library.
        editor.texture.setSurfaceTexture(new SurfaceTexture(0));
        // No real window supplies a surface, so a texture is set and the listener's available
        // callback is called by hand at 1080x1920.
        editor.texture.getSurfaceTextureListener().onSurfaceTextureAvailable(editor.texture.getSurfaceTexture(), 1080, 1920);
        EditorHarness.settle();
        editor.findViewById(R.id.btn_go).performClick();
        // btn_go is the save button; it must leave the size panel visible before a test continues.
        assertEquals(View.VISIBLE, editor.exportView_new.getVisibility());
        return editor;
    }

    @Test
    public void saveAt720RendersThroughTheShareScreenToAFileThatPlays() throws Exception {
        // With 4 cached the 1080 option shows; the next test shows 2 hides it.
        AppUtil.cachedMemoryGb = 4;
        SliderEditorActivity editor = save(2);
        ExportSizeView sizes = editor.exportView_new;
        // 720 is checked when the panel opens.
        assertTrue(sizes.export720Button.isChecked());
        assertEquals(View.VISIBLE, sizes.export1080Button.getVisibility());
        String estimate720 = sizes.exportSize.getText().toString();
        assertTrue(estimate720, estimate720.startsWith(editor.getString(R.string.estimated_size)));
        sizes.export1080Button.performClick();
        assertTrue(editor.outVideoSize > 0);
        long size1080 = editor.outVideoSize;
        sizes.export720Button.performClick();
        // Picking 1080 sets a positive size estimate, and going back to 720 gives a smaller one
        // and restores the same text, so the estimate follows the chosen size.
        assertTrue(editor.outVideoSize < size1080);
        assertEquals(estimate720, sizes.exportSize.getText().toString());

        sizes.sizeContainer.performClick();
        // Tapping the size container starts the export; 600 ms of looper time lets its posted
        // steps run before the share screen is looked for.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(SliderShareActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1110, started.requestCode);
        // The export's VideoInfo is stored as JSON under "outinfo"; the intent's total length and
        // width must agree with it and with the editor's own info.
        VideoInfo out = AppUtil.gson.fromJson(AppUtil.settingsStore.getString("outinfo", ""), VideoInfo.class);
        assertEquals(editor.info.getTotallength(), started.intent.getIntExtra("totallength", -1));
        assertEquals(out.getTotallength(), started.intent.getIntExtra("totallength", -1));
        // a square project (the gallery's default ratio) at 720
        assertEquals(720, started.intent.getIntExtra("width", -1));
        assertEquals(720, started.intent.getIntExtra("height", -1));
        assertEquals(out.getWidth(), started.intent.getIntExtra("width", -1));
        // The stored info holds three data entries for the two picked photos.
        assertEquals(3, out.getDatalist().size());
        String name = AppUtil.settingsStore.getString(PrefKeys.savedVideoName, "");
        // The output path is the saved video name inside the movies output folder.
        assertEquals(new File(AppUtil.moviesOutputPath, name).getPath(), out.outfile);
        // the draft is saved too
        assertEquals(editor.histag, HistoryPrefs.getHistoryList().get(0).getHistag());

        SliderShareActivity share = Robolectric.buildActivity(SliderShareActivity.class, started.intent).setup().get();
        SliderShareActivityTest.waitForRender(share);
        // The file on disk has a doubled ".mp4" in the stored name reduced to one, so replace maps
        // the stored name to it.
        File saved = new File(AppUtil.moviesOutputPath, name.replace(".mp4.mp4", ".mp4"));
        assertTrue(saved.length() > 0);
        share.findViewById(R.id.save_image_mask).performClick();
        Intent play = shadowOf(share).getNextStartedActivity();
        assertEquals(VShowActivity.class.getName(), play.getComponent().getClassName());
        // Tapping the saved-video mask opens the player on a URI whose last segment is the file's
        // name, and the player can be built from that intent.
        assertEquals(saved.getName(), play.getData().getLastPathSegment());
        assertNotNull(Robolectric.buildActivity(VShowActivity.class, play).setup().get());
    }

    @Test
    public void only720WhereTheEncoderOrTheMemoryCannotTake1080() throws Exception {
        // An H.264 encoder of at most 1280x720: a 1080p frame doesn't fit it.
        MediaCodecInfo.CodecCapabilities caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720)).setIsEncoder(true)
                .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0])
                .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build();
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true).setCapabilities(caps).build());
        // With this encoder registered, the 1080 button is hidden.
        assertEquals(View.GONE, save(2).exportView_new.export1080Button.getVisibility());

        ShadowMediaCodecList.reset();
        AppUtil.cachedMemoryGb = 2;
        // With the codec list reset, 2 GB of memory alone hides 1080 and leaves 720 checked.
        ExportSizeView sizes = save(2).exportView_new;
        assertEquals(View.GONE, sizes.export1080Button.getVisibility());
        assertTrue(sizes.export720Button.isChecked());
    }

    @Test
    public void storageTooSmallForTheEstimateShowsThePanelInsteadOfExporting() throws Exception {
        SliderEditorActivity editor = save(2);
        // The code reads the free space of the storage root; one that doesn't exist has none.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppUtil.externalStoragePath, "gone"));
        editor.exportView_new.sizeContainer.performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The export is refused: the storage panel shows, no share screen starts and "outinfo"
        // stays empty.
        assertEquals(View.VISIBLE, editor.exportView_new.getOut_storage_rl().getVisibility());
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        assertEquals("", AppUtil.settingsStore.getString("outinfo", ""));

        // The storage panel's button closes both the notice and the size panel.
        editor.exportView_new.getOut_storage_btn().performClick();
        assertEquals(View.GONE, editor.exportView_new.getVisibility());
        assertEquals(View.GONE, editor.exportView_new.getOut_storage_rl().getVisibility());
    }

    /** Renders a project on the share screen and returns the screen it opens after the render, if any. */
    private static Intent openedAfterRender() throws Exception {
        SliderShareActivity share = SliderShareActivityTest.exported();
        // 1500 ms of looper time lets what the share screen posts after the render run before the
        // next started screen is read.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        return shadowOf(share).getNextStartedActivity();
    }

    @Test
    public void afterTheRenderRatingComesFirstThenTheProScreenForAnUnpaidUserOnly() throws Exception {
        // The flag of the Google route that the pro offer also needs; nothing in the app sets it.
        CloudDownloadManager.useCloudStorage = true;
        // The first render starts no screen but shows a dialog; it is dismissed so the next render
        // can go on.
        assertNull(openedAfterRender());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // The second render opens the pro screen with "share" as its start extra.
        Intent pro = openedAfterRender();
        assertEquals(ProActivity_Slider_2022_12.class.getName(), pro.getComponent().getClassName());
        assertEquals("share", pro.getStringExtra("start"));
        // offered once
        assertNull(openedAfterRender());

        // With the popup flag set and a yearly subscription stored, a render opens no screen at
        // all.
        PrefUtils.putValue(RuntimeEnvironment.getApplication(), "popup", "popup", true);
        // Test-only: a purchase as billing would report it (the billing stand-in never does).
        AdSwitchUtil.saveSubPurchase(RuntimeEnvironment.getApplication(), new Purchase(
                "{\"productId\":\"fotoslider_subscribe_year\",\"purchaseState\":0,\"purchaseToken\":\"t1\"}", ""));
        assertNull(openedAfterRender());
    }
}
