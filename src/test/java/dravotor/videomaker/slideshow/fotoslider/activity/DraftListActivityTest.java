/*
 * Tests the draft list screen on drafts laid out on disk and in the settings store. draft builds
 * one entry with a folder under the history directory, a cover bitmap and a text sticker image.
 * open writes the entries as a JSON list under "localhislist" and reaches the screen through the
 * home screen's draft button. row forces a RecyclerView layout before looking up a holder, and
 * menu opens a row's more menu and taps one entry. await and the polling loops wait for the
 * screen's worker threads that delete or copy folders, while tearDown resets the editor harness
 * after each test.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.bitmapcache.AppUtil;
import app.bitmapcache.BitmapFileCache;
import app.bitmapcache.HistoryPrefs;
import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.ShowActivity;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;

/** The draft list as the home screen opens it, on drafts stored as the editor stores them. */
@RunWith(RobolectricTestRunner.class)
public class DraftListActivityTest {

    @After
    public void tearDown() {
        // Runs after each test so state left by the editor harness doesn't reach the next test.
        EditorHarness.reset();
    }

    /** A saved draft: its entry, its folder under hisinfo/ with the cover, and one text sticker image. */
    private static HisListInfo draft(String name, long ms) {
        HisListInfo info = new HisListInfo();
        // The tag is "===" followed by the millisecond value, so 1700000000000L gives
        // "===1700000000000" and each draft gets its own folder name.
        info.setHistag("===" + ms);
        info.setName(name);
        info.setUpdateTime("2026-12-01 10:30");
        info.setToltime(7000);
        // The folder is created before the cover is saved into it, so saveBitmap has a place to
        // write.
        new File(BitmapFileCache.getHistoryDir(), info.getHistag()).mkdirs();
        // The cover path is kept relative with a leading slash; the same string is used to save it
        // here and to load it in the duplicate test.
        info.setFirsturi("/hisinfo/" + info.getHistag() + "/first.jpg");
        BitmapFileCache.saveBitmap(info.getFirsturi(), Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888));
        ViSticker sticker = new ViSticker();
        TextInfoBean text = new TextInfoBean();
        // The text image is named ms + 1, so the 1700000000000L draft gets "1700000000001", the
        // name the delete test expects gone under stickerDir.
        text.textName = "" + (ms + 1);
        text.saveLocalPath = AppUtil.saveBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), text.textName, text.textName);
        sticker.setTextInfoBean(text);
        // Stickers are stored as a Gson JSON string of a one-element list, the form the duplicate
        // test decodes back.
        info.setSticker(AppUtil.gson.toJson(Collections.singletonList(sticker)));
        return info;
    }

    private static DraftListActivity open(HisListInfo... drafts) {
        ArrayList<HisListInfo> list = new ArrayList<>();
        Collections.addAll(list, drafts);
        // The whole stored list is replaced, so each open starts from exactly the given drafts, in
        // that order.
        AppUtil.settingsStore.putString("localhislist", AppUtil.gson.toJson(list));
        return fromHome();
    }

    private static DraftListActivity fromHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShowActivity home = Robolectric.buildActivity(ShowActivity.class).setup().get();
        // The list is reached through the home screen's draftnext button, the same route a user
        // takes.
        home.findViewById(R.id.draftnext).performClick();
        return SetingActivityTest.open(home, DraftListActivity.class);
    }

    /** The row as laid out now, after the screen's latest changes. */
    private static View row(DraftListActivity screen, int pos) {
        RecyclerView rec = screen.myrec;
        // RecyclerView binds rows only during layout, so without measuring and laying out at a
        // fixed size here the holder lookup can return null; doing it on every call also picks up
        // rows rebound after a rename.
        rec.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rec.layout(0, 0, 1080, 1920);
        return screen.myrec.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Opens the row's more menu and taps one of its entries. */
    private static void menu(DraftListActivity screen, int pos, int item) {
        row(screen, pos).findViewById(R.id.moreFl).performClick();
        // The menu is a panel on the screen itself, so its entries are found through the activity
        // rather than the row.
        assertEquals(View.VISIBLE, screen.draft_menu_rl.getVisibility());
        screen.findViewById(item).performClick();
        // One second of looper time lets delayed work posted by the menu action run before the
        // test checks it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static List<String> storedNames() {
        List<String> names = new ArrayList<>();
        // Names are read back from HistoryPrefs so assertions see what was persisted, not what the
        // adapter shows.
        for (HisListInfo info : HistoryPrefs.getHistoryList()) {
            names.add(info.getName());
        }
        return names;
    }

    /** Waits for the screen's worker thread that deletes a folder. */
    private static void await(File file, boolean exists) throws InterruptedException {
        // Polls up to 100 times at 20 ms, about two seconds, for the file to reach the wanted
        // state. The looper is idled afterwards so posts from the worker run, and the assert names
        // the path if time ran out.
        for (int i = 0; i < 100 && file.exists() != exists; i++) {
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertEquals(file.getPath(), exists, file.exists());
    }

    @Test
    public void listsTheDraftsAndOpensOneInTheEditor() {
        DraftListActivity screen = open(draft("20261201-01", 1700000000000L), draft("20261130-02", 1690000000000L));
        // Two stored drafts give two rows in stored order, so row 1 is the second draft.
        assertEquals(2, screen.myrec.getAdapter().getItemCount());
        View second = row(screen, 1);
        assertEquals("20261130-02", text(second, R.id.nameTv));
        assertEquals(AppUtil.formatDuration(7000), text(second, R.id.durationTv));
        // The update time is shown after the updateTimeLabel string and one space.
        assertEquals(screen.getString(R.string.updateTimeLabel) + " 2026-12-01 10:30", text(second, R.id.updateTimeTv));
        ImageView thumb = second.findViewById(R.id.thumbIv);
        // A width of 36 matches the cover bitmap written by draft, showing the thumbnail came from
        // that file.
        assertEquals(36, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());

        // hassave is cleared first so the later assert shows that the click set it.
        SliderEditorActivity.hassave = false;
        second.performClick();
        assertEquals(View.VISIBLE, second.findViewById(R.id.loadingView).getVisibility());
        // The row shows its loading view at once; the editor is only found started after 100 ms of
        // looper time.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(SliderEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The row's position 1 is passed as the draft index, and the list finishes itself once the
        // editor is started.
        assertEquals(1, editor.getIntExtra("edithisList", -1));
        assertTrue(SliderEditorActivity.hassave);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void renameSavesANewNameAndIgnoresABlankOne() {
        DraftListActivity screen = open(draft("20261201-01", 1700000000000L), draft("20261130-02", 1690000000000L));
        menu(screen, 1, R.id.draft_menu_edit);
        // The rename field opens holding the current name.
        assertEquals("20261130-02", screen.drafteditView.getMyet().getText().toString());

        screen.drafteditView.getMyet().setText("   ");
        // A name of only spaces is rejected: the dialog stays visible and the stored name is
        // unchanged.
        screen.drafteditView.getOktv().performClick();
        assertEquals(View.VISIBLE, screen.drafteditView.getVisibility());
        assertEquals("20261130-02", storedNames().get(1));

        screen.drafteditView.getMyet().setText("Holiday");
        // A real name closes the dialog, is persisted at the same position and shows on the
        // rebound row.
        screen.drafteditView.getOktv().performClick();
        assertEquals(View.GONE, screen.drafteditView.getVisibility());
        assertEquals("Holiday", storedNames().get(1));
        assertEquals("Holiday", text(row(screen, 1), R.id.nameTv));
    }

    @Test
    public void deleteRemovesTheDraftItsFolderAndTextImages() throws Exception {
        HisListInfo first = draft("20261201-01", 1700000000000L);
        HisListInfo second = draft("20261130-02", 1690000000000L);
        DraftListActivity screen = open(first, second);
        menu(screen, 0, R.id.draft_menu_del);
        // Deleting needs the menu entry followed by the confirm button in the delete panel.
        screen.draftdelView.getDeltv().performClick();
        // The entry leaves the store at once, before any folder work finishes.
        assertEquals(Collections.singletonList("20261130-02"), storedNames());
        // The first draft's text image is checked without waiting, as it is already gone.
        assertFalse(new File(BitmapFileCache.getRootDir() + BitmapFileCache.stickerDir + "1700000000001/1700000000001").exists());
        // Only the history folder removal runs on a worker thread, so it is awaited.
        await(new File(BitmapFileCache.getHistoryDir(), first.getHistag()), false);
        assertTrue(new File(BitmapFileCache.getHistoryDir(), second.getHistag()).exists());
        // The other draft's folder and the folder at screen.path stay while a draft remains.
        assertTrue(new File(screen.path).exists());
    }

    @Test
    public void deletingTheLastDraftWipesTheTextStickerFolder() throws Exception {
        DraftListActivity screen = open(draft("20261201-01", 1700000000000L));
        menu(screen, 0, R.id.draft_menu_del);
        screen.draftdelView.getDeltv().performClick();
        assertTrue(HistoryPrefs.getHistoryList().isEmpty());
        // With no draft left, the folder at screen.path itself is removed, on the worker thread,
        // so it is awaited.
        await(new File(screen.path), false);
    }

    @Test
    public void deleteAllEmptiesTheStoreAndRemovesTheDraftFolders() throws Exception {
        List<File> folders = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Each pass opens the editor on two photos from the gallery and presses back;
            // editor.histag names that draft's folder under the history directory.
            SliderEditorActivity editor = EditorHarness.openFromGallery(2);
            editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            EditorHarness.settle();    // back saves the project as a draft and leaves
            folders.add(new File(BitmapFileCache.getHistoryDir(), editor.histag));
            assertTrue(folders.get(i).exists());
        }
        // The list opens on the two drafts the editor saved, not on entries seeded by draft().
        DraftListActivity screen = fromHome();
        assertEquals(2, screen.myrec.getAdapter().getItemCount());

        screen.findViewById(R.id.draft_delall).performClick();
        // Delete-all clears the store off the UI thread, so the loop polls up to 100 times at 20
        // ms.
        for (int i = 0; i < 100 && !HistoryPrefs.getHistoryList().isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();    // the worker thread hands the save back to the UI thread
        }
        assertTrue(HistoryPrefs.getHistoryList().isEmpty());
        // The adapter is emptied as well, and every draft folder is gone after the wait.
        assertEquals(0, screen.myrec.getAdapter().getItemCount());
        for (File folder : folders) {
            assertFalse(folder.getPath(), folder.exists());
        }
    }

    @Test
    public void duplicateGoesFirstWithANewTagCopiedFolderAndOwnTextImage() throws Exception {
        HisListInfo original = draft("20261130-02", 1690000000000L);
        DraftListActivity screen = open(draft("20261201-01", 1700000000000L), original);
        // Duplicating row 1 puts the copy first, so the stored order becomes copy, first draft,
        // original.
        menu(screen, 1, R.id.draft_menu_copy);

        List<HisListInfo> stored = HistoryPrefs.getHistoryList();
        assertEquals(3, stored.size());
        HisListInfo copy = stored.get(0);
        // The copy is named after the original, followed by a space and the copy string.
        assertEquals("20261130-02 " + screen.getString(R.string.copy), copy.getName());
        assertEquals("20261130-02", stored.get(2).getName());
        // The copy gets a new tag that keeps the "===" prefix, so it has a separate folder.
        assertNotEquals(original.getHistag(), copy.getHistag());
        assertTrue(copy.getHistag().startsWith("==="));
        // The folder, cover included, is copied on a worker thread.
        Bitmap cover = null;
        // loadBitmap returns null until the copied cover exists; the polling stops once it loads,
        // and width 36 shows it is the original's cover.
        for (int i = 0; i < 100 && cover == null; i++) {
            Thread.sleep(20);
            cover = BitmapFileCache.loadBitmap(copy.getFirsturi());
        }
        assertEquals(36, cover.getWidth());

        List<ViSticker> stickers = AppUtil.gson.fromJson(copy.getSticker(),
                new com.google.gson.reflect.TypeToken<ArrayList<ViSticker>>() {
                }.getType());
        String image = stickers.get(0).getTextInfoBean().saveLocalPath;
        // The copy's sticker JSON differs from the original's, and the text image path it holds
        // exists on disk.
        assertNotEquals(original.getSticker(), copy.getSticker());
        assertTrue(new File(image).exists());
    }
}
