/*
 * Robolectric test that starts BannerTestActivity three times, each with a sticker pack in its
 * intent, and checks which mode the screen picks. pack() builds the pack from JSON and, if asked,
 * first writes its images to disk. open() passes the intent through a Parcel before the activity
 * is built. awaitAnimation() waits for proAnimation to get its composition. A pack that was never
 * unlocked gives adMode; an unlocked pack on disk gives useMode; an unlocked pack not on disk
 * gives addMode.
 */
package jalverix.photomusic.slideshow.basecontent.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.bitmapcache.AppUtil;
import app.download.CloudDownloadManager;
import dravotor.videomaker.slideshow.fotoslider.R;
import jalverix.photomusic.slideshow.baselibs.unlock.UnlockUtil;
import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;

/** The sticker-pack page opened with a pack in its intent, as an unpaid user sees it. */
@RunWith(RobolectricTestRunner.class)
public class BannerTestActivityTest {

    /** An ad sticker pack of three images; a downloaded one has them in the stickers folder. */
    private static NewBannerBean pack(String only, boolean downloaded) throws Exception {
        File dir = new File(AppUtil.sdcardPath + CloudDownloadManager.appFolder + "/stickers/" + only);
        // The loop test includes downloaded, so for false no folder is made and no file is
        // written; for true it writes 1.png, 2.png and 3.png.
        for (int i = 1; downloaded && i <= 3; i++) {
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, i + ".png"))) {
                // Each file is a real 8x8 PNG; PNG is lossless, so the quality of 100 has no
                // effect.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The JSON's number 3 and imgType ".png" line up with the three files written above.
        return AppUtil.gson.fromJson("{\"group\":\"sticker\",\"only\":\"" + only + "\",\"icon_temp\":\"" + only
                + "\",\"itemName2\":\"Hearts\",\"imgType\":\".png\",\"number\":3,\"ad\":true,"
                + "\"color\":\"#2E7D32\",\"backColor\":\"#FFFFFF\"}", NewBannerBean.class);
    }

    private static BannerTestActivity open(NewBannerBean pack) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerTestActivity.class)
                .putExtra("list", pack).putExtra("position", 2);
        Parcel parcel = Parcel.obtain();    // the intent crosses the system on its way to the screen
        intent.writeToParcel(parcel, 0);
        // Reading must start at position 0; without this the read would begin after the written
        // data.
        parcel.setDataPosition(0);
        // The activity gets an intent rebuilt from the parcel, not the object the test holds.
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        BannerTestActivity screen = Robolectric.buildActivity(BannerTestActivity.class, intent).setup().get();
        // Runs the tasks that setup posted to the main looper before the checks below.
        ShadowLooper.idleMainLooper();
        // The screen must not have closed itself on this intent.
        assertFalse(screen.isFinishing());
        return screen;
    }

    /** Lottie parses the button's animation on a worker thread and hands it to the main looper. */
    private static void awaitAnimation(BannerTestActivity screen) throws Exception {
        // Up to 100 waits of 20 ms, about two seconds. Idling on each pass delivers the
        // composition once the worker has posted it.
        for (int i = 0; i < 100 && screen.proAnimation.getComposition() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(screen.proAnimation.getComposition());
    }

    @Test
    public void showsWatchAdForALockedPackAndUseOrAddOnceUnlocked() throws Exception {
        // Hearts is neither unlocked nor on disk.
        BannerTestActivity locked = open(pack("hearts", false));
        assertTrue(locked.adMode);
        assertEquals(locked.getString(R.string.watchAdText), locked.titleText.getText().toString());

        // The files for stars are written before unlock and open, so the screen finds them.
        NewBannerBean downloaded = pack("stars", true);
        UnlockUtil.unlock(downloaded);
        BannerTestActivity use = open(downloaded);
        assertTrue(use.useMode);
        assertEquals(use.getString(R.string.useText), use.titleText.getText().toString());
        awaitAnimation(use);

        // Moons is unlocked but has no files, which gives add mode rather than use mode.
        NewBannerBean notDownloaded = pack("moons", false);
        UnlockUtil.unlock(notDownloaded);
        BannerTestActivity add = open(notDownloaded);
        assertTrue(add.addMode);
        awaitAnimation(add);
    }
}
