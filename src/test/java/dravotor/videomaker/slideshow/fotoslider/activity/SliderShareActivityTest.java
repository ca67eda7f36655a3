/*
 * Exercises the share screen as the editor's save leaves it. saveProject writes a one-photo
 * project as JSON under the settings key outinfo and builds the launching intent; the activity
 * reads and clears that key. The render then runs while the tests advance the main looper in 30 ms
 * steps until saveOver is set. Afterwards the tests check the output file's final name, the media
 * scan, the dialog shown later, the share and play intents, and the way home. Other tests cover a
 * share target whose package is missing, back during a long render, and a launch without a
 * project.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.app.base.lib.PrefKeys;
import org.app.base.lib.util.SharePackages;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import app.bitmapcache.AppUtil;
import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.ShowActivity;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;

/** The share screen as the editor's save opens it: the render, the saved file, sharing and its rules. */
@RunWith(RobolectricTestRunner.class)
public class SliderShareActivityTest {

    /** What SaveDelegation does on save: the output name, the project JSON under "outinfo", the extras. */
    static Intent saveProject(int totalMs) throws Exception {
        // An 8 by 8 PNG is the project's only photo; uri and localuri both point at it.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ViData data = new ViData();
        data.setUri(photo.getPath());
        data.setLocaluri(photo.getPath());
        ArrayList<ViData> datas = new ArrayList<>();
        datas.add(data);
        VideoInfo info = new VideoInfo();
        info.setDatalist(datas);
        info.setTotallength(totalMs);
        info.setWidth(720);
        info.setHeight(1280);
        // AppUtil keeps the first test's external storage; the host's FileProvider must see the same one.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppUtil.externalStoragePath));
        FeedbackActivityTest.forgetFileProviderRootsOfEarlierTests();
        // The stored name ends in .mp4 twice. The render test expects the file under the
        // single-extension name and no file with the doubled one.
        String name = "fotoslider_20261217060000.mp4.mp4";
        AppUtil.settingsStore.putString(PrefKeys.savedVideoName, name);
        // The movies folder is created so that the output path's directory exists.
        new File(AppUtil.moviesOutputPath).mkdirs();
        info.setOutfile(AppUtil.moviesOutputPath + name);
        AppUtil.settingsStore.putString("outinfo", AppUtil.gson.toJson(info));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SliderShareActivity.class);
        // The extras repeat the JSON's output path, total length and size; the render test checks
        // the screen's width and height against these values.
        intent.putExtra("outfile", info.outfile);
        intent.putExtra("totallength", info.getTotallength());
        intent.putExtra("width", info.getWidth());
        intent.putExtra("height", info.getHeight());
        return intent;
    }

    /** Runs the screen's 30 ms poll while the render works, until the success view shows. */
    static void waitForRender(SliderShareActivity share) {
        // Runs at most 300 rounds, each moving the main looper 30 ms and sleeping 10 ms of real
        // time. That is at most 9 s of looper time and about 3 s of waiting, and the loop stops as
        // soon as saveOver is set.
        for (int i = 0; i < 300 && !share.saveOver; i++) {
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Failing here means the render did not finish within those rounds.
        assertTrue(share.saveOver);
    }

    static SliderShareActivity exported() throws Exception {
        // Builds the screen on a 2000 ms project and returns it only after the render has
        // finished.
        SliderShareActivity share = Robolectric.buildActivity(SliderShareActivity.class, saveProject(2000)).setup().get();
        waitForRender(share);
        return share;
    }

    @Test
    public void rendersTheProjectSavesTheFileAndSharesIt() throws Exception {
        SliderShareActivity share = Robolectric.buildActivity(SliderShareActivity.class, saveProject(2000)).setup().get();
        // Setup has already consumed the stored project, leaving outinfo empty.
        assertEquals("", AppUtil.settingsStore.getString("outinfo", ""));
        assertEquals(720, share.width);
        assertEquals(1280, share.height);
        waitForRender(share);
        assertEquals(View.GONE, share.findViewById(R.id.saving_menu).getVisibility());
        assertEquals(View.VISIBLE, share.findViewById(R.id.save_success_menu).getVisibility());
        assertEquals(View.VISIBLE, share.findViewById(R.id.save_back_home).getVisibility());
        assertEquals(share.getString(R.string.saving_done), ((TextView) share.findViewById(R.id.save_title)).getText().toString());

        // The file on disk has the single-extension name. The stored name is updated to match, and
        // the path was passed to the media scanner.
        File saved = new File(AppUtil.moviesOutputPath, "fotoslider_20261217060000.mp4");
        assertTrue(saved.length() > 0);
        assertFalse(new File(AppUtil.moviesOutputPath, "fotoslider_20261217060000.mp4.mp4").exists());
        assertEquals(saved.getName(), AppUtil.settingsStore.getString(PrefKeys.savedVideoName, ""));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
        // A dialog shows after 1500 ms more; it is dismissed before the share buttons are tried.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        share.findViewById(R.id.share_to_other).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertNull(send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(share.getPackageName(), stream.getAuthority());
        assertEquals(saved.getName(), stream.getLastPathSegment());

        share.findViewById(R.id.save_image_mask).performClick();
        // Tapping the preview opens VShowActivity on the same uri, with a LOCATION int array.
        Intent play = shadowOf(share).getNextStartedActivity();
        assertEquals(VShowActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(stream, play.getData());
        assertNotNull(play.getIntArrayExtra(VShowActivity.LOCATION));

        share.findViewById(R.id.save_back_home).performClick();
        // Going home starts ShowActivity and finishes the share screen.
        assertEquals(ShowActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertTrue(share.isFinishing());
    }

    @Test
    public void shareTargetThatIsNotInstalledToastsAndAnInstalledOneGetsTheVideo() throws Exception {
        SliderShareActivity share = exported();
        // No package is installed for this target, so a toast warns and nothing starts.
        share.findViewById(R.id.share_to_ins).performClick();
        assertEquals(share.getString(R.string.warning_no_installed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(share).getNextStartedActivity());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = SharePackages.WHATSAPP;
        // Once the package named by SharePackages.WHATSAPP is registered, its button sends the
        // inner intent to that package with the video stream.
        shadowOf(share.getPackageManager()).installPackage(whatsapp);
        share.findViewById(R.id.share_to_whats).performClick();
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(SharePackages.WHATSAPP, send.getPackage());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void progressShowsWhileRenderingAndBackCancelsIt() throws Exception {
        // A 3600000 ms project keeps the render running long enough to see progress and to cancel
        // it.
        SliderShareActivity share = Robolectric.buildActivity(SliderShareActivity.class, saveProject(3600000)).setup().get();
        // Back during a render does not finish the screen.
        share.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertFalse(share.isFinishing());
        // Polls the same way as waitForRender until savepos moves off 0. Progress then lies
        // strictly between 0 and 100, and the label ends in a percent sign.
        for (int i = 0; i < 300 && share.savepos == 0; i++) {
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(share.savepos > 0 && share.savepos < 100);
        assertTrue(((TextView) share.findViewById(R.id.progress_tv)).getText().toString().endsWith("%"));

        // save_back_ll finishes the screen. A further second of looper time shows the render never
        // reached its success view.
        share.findViewById(R.id.save_back_ll).performClick();
        assertTrue(share.isFinishing());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertFalse(share.saveOver);
        assertEquals(View.VISIBLE, share.findViewById(R.id.saving_menu).getVisibility());
    }

    @Test
    public void withoutAProjectItGoesHome() {
        // An empty outinfo means there is no project; create alone is enough for the screen to
        // finish and start ShowActivity.
        AppUtil.settingsStore.putString("outinfo", "");
        SliderShareActivity share = Robolectric.buildActivity(SliderShareActivity.class).create().get();
        assertTrue(share.isFinishing());
        assertEquals(ShowActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }
}
