package dravotor.videomaker.slideshow.fotoslider.activity;

import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.bitmapcache.AppUtil;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;

/** Opens the editor as the gallery's "next" does, on photos that the test writes, and waits for its work. */
public final class EditorHarness {

    private EditorHarness() {
    }

    public static SliderEditorActivity openFromGallery(int photos) throws Exception {
        return startFromGallery(photos).get();
    }

    public static ActivityController<SliderEditorActivity> startFromGallery(int photos) throws Exception {
        pickPhotos(photos);
        return start(new Intent(RuntimeEnvironment.getApplication(), SliderEditorActivity.class));
    }

    /** Puts photos that the test writes in the gallery's selection, as its "next" leaves them. */
    public static void pickPhotos(int photos) throws Exception {
        GalleryActivity.beans.clear();
        for (int i = 0; i < photos; i++) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            GalleryInfoBean bean = new GalleryInfoBean();
            bean.setPath(photo.getPath());
            bean.setWidth(64);
            bean.setHeight(48);
            GalleryActivity.beans.add(bean);
        }
    }

    /** Starts the editor with the given intent and waits until its project is loaded. */
    public static ActivityController<SliderEditorActivity> start(Intent intent) throws Exception {
        if (intent.getAction() == null) {
            AppUtil.isDebugLogging = true;  // the home screen has loaded, as before the gallery or a draft opens the editor
        }
        ActivityController<SliderEditorActivity> controller =
                Robolectric.buildActivity(SliderEditorActivity.class, intent).setup();
        SliderEditorActivity editor = controller.get();
        // The photos are decoded on BitmapCropper's thread and handed back to the main looper one by one.
        for (int i = 0; i < 100 && editor.datas == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return controller;
    }

    /** Idles the main looper while the editor's background work hands results back. */
    public static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Forgets what an editor test leaves in the app's statics and store. */
    public static void reset() {
        GalleryActivity.beans.clear();
        SliderEditorActivity.hassave = false;
        AppUtil.isDebugLogging = false;
        if (AppUtil.settingsStore != null) {
            AppUtil.settingsStore.clearAll();
        }
    }
}
