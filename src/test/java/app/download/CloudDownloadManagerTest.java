package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.liulishuo.filedownloader.download.DownloadLaunchRunnable;
import com.liulishuo.filedownloader.services.FileDownloadService;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.bitmapcache.AppUtil;
import app.download.listener.DownloadListener;
import cloud.example.CloudFileServer;

/** Downloads through the real FileDownloader from the stand-in server, as the panels start them. */
@RunWith(RobolectricTestRunner.class)
public class CloudDownloadManagerTest {

    /** The served root: the files that the bundled catalogues name. */
    public static final File SERVED = new File("src/test/resources/cloud");
    /** The free draft theme's pack that ThemeManger names. */
    private static final String PACK = "fotoslider/theme2/theme_Christmas1.zip";

    private final String baseUrl = CloudDownloadManager.cloudBaseUrl;
    private CloudFileServer server;
    private Activity screen;

    /** Counts what the manager reports to the panel that started the download. */
    static class Events extends DownloadListener {
        int started, completed, errors;

        @Override
        public void onStart() {
            started++;
        }

        @Override
        public void onComplete(DownloadTask task) {
            completed++;
        }

        @Override
        public void onError() {
            errors++;
        }
    }

    /**
     * Robolectric records the FileDownloader service that the library starts but runs none: this
     * plays the system's part and idles the main looper until done holds. The main looper runs
     * only once the library's download threads and their status threads are through, as a
     * device's main thread would mostly find them: the library counts a download as running while
     * its status thread lives, so a retry started from an error callback while the failed run is
     * still winding down gets the library's "same task running" warning and nothing else.
     */
    public static void runDownloads(BooleanSupplier done) throws Exception {
        // at least one pass, and no download thread left that could still post a retry
        for (int i = 0; i < 300 && !(i > 0 && done.getAsBoolean() && !downloading()); i++) {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null) {
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, started).create().startCommand(0, 1);
            }
            Thread.sleep(20);
            for (int wait = 0; wait < 200 && downloading(); wait++) {
                Thread.sleep(10);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private static boolean downloading() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // DownloadStatusCallback's HandlerThread, which DownloadLaunchRunnable.isAlive() also counts
            if (thread.getKey().getName().equals("source-status-callback")) {
                return true;
            }
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().equals(DownloadLaunchRunnable.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Before
    public void serve() throws Exception {
        server = CloudFileServer.start(SERVED, 0);
        CloudDownloadManager.cloudBaseUrl = server.getBaseUrl();
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        CloudDownloadManager.currentContext = screen;
        forgetPack();
    }

    /** Where theme packs are kept on the device. */
    private static File savedPack() {
        return new File(AppUtil.sdcardPath + CloudDownloadManager.appFolder + "template/zip/theme_Christmas1.zip");
    }

    /** The app's storage folder outlives a test: the pack is fetched afresh here and left for no other test. */
    private static void forgetPack() {
        File saved = savedPack();
        saved.delete();
        AppUtil.deleteDirectory(new File(saved.getPath().replace(".zip", "")));
    }

    @After
    public void stop() {
        server.stop();
        CloudDownloadManager.cloudBaseUrl = baseUrl;
        CloudDownloadManager.currentContext = null;
        DownloadDialog.loadingDialog = null;
        DownloadDialog.progressDialog = null;
        forgetPack();
    }

    @Test
    public void packFromTheServerLandsAndIsUnpackedBehindTheCancelDialog() throws Exception {
        Events events = new Events();
        CloudDownloadManager.init(screen).withTaskListener(events).startTask(PACK);
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());

        runDownloads(() -> events.completed > 0);
        assertEquals(1, events.completed);
        assertEquals(0, events.errors);
        assertFalse(waiting.isShowing());
        File saved = savedPack();
        File unpacked = new File(saved.getPath().replace(".zip", ""));
        assertTrue(new File(unpacked, "info.json").isFile());
        assertFalse(new File(saved.getPath() + ".tmp").exists());
        for (int i = 0; i < 100 && saved.length() > 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(0, saved.length());    // the archive is replaced by an empty marker

        // Asked again, the pack on the device is reported at once, with no download.
        Events again = new Events();
        CloudDownloadManager.init(screen).withTaskListener(again).startTask(PACK);
        assertEquals(1, again.completed);
        assertEquals(0, again.started);
    }

    @Test
    public void aFileTheServerLacksIsTriedThreeTimesThenReportedAsAnErrorAndItsDialogClosed() throws Exception {
        Events events = new Events();
        CloudDownloadManager.init(screen).withTaskListener(events).queueDownload("effect/video/missing.mp4");
        assertTrue(DownloadDialog.loadingDialog.isShowing());
        Dialog loading = DownloadDialog.loadingDialog;

        runDownloads(() -> events.errors > 0);
        assertEquals(1, events.errors);
        assertEquals(3, events.started);
        assertEquals(0, events.completed);
        assertFalse(loading.isShowing());
        assertNull(DownloadDialog.loadingDialog);
        assertFalse(new File(AppUtil.sdcardPath + CloudDownloadManager.appFolder + "effect/video/missing.mp4").exists());

        // A pack behind the cancel dialog: its retries keep one dialog, which the error closes.
        Events pack = new Events();
        int shown = ShadowDialog.getShownDialogs().size();
        CloudDownloadManager.init(screen).withTaskListener(pack).startTask("fotoslider/theme2/missing.zip");
        runDownloads(() -> pack.errors > 0);
        assertEquals(1, pack.errors);
        assertEquals(3, pack.started);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
