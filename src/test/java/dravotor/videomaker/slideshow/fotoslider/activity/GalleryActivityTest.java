/*
 * Exercises GalleryActivity as home's new-project button opens it, over an in-memory SQLite
 * ContentProvider registered under the media authority, so the gallery's MediaStore queries run
 * against rows each test inserts. Tests cover the tabs, the folder chooser, camera and picker
 * results, the selection strip, the next and add modes, video trimming, the selection limits, and
 * trimmed videos passing on to the editor, its preview and its export. The statics
 * SelectedPaths.paths, GalleryActivity.beans, AppUtil.sessionCount and
 * SliderEditorActivity.hassave are reset in setUp and EditorHarness.reset runs after each test.
 * Every file written is a small JPEG; device registers Robolectric media metadata so video paths
 * read as real videos.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import app.bitmapcache.AppUtil;
import app.common.lib.base.SelectedPaths;
import app.gallery.video.AlbumView;
import app.gallery.video.GalleryFragment;
import app.gallery.video.VideoClipView;
import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.ShowActivity;
import jalverix.photomusic.slideshow.basecontent.View.gallery.VideoTimeEditView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;

/** The gallery as home's "new project" opens it, on MediaStore rows the test makes. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /** MediaStore's tables in a memory database, so the gallery's own selections run on them. */
    public static class Media extends ContentProvider {
        /**
         * Shared by the provider and the test: row inserts straight into it, bypassing insert.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) opens an in-memory database, so each provider starts empty.
            db = SQLiteDatabase.create(null);
            for (String t : new String[]{"images", "video"}) {
                // Both tables get the same columns; only these columns exist for the gallery's
                // projections and selections to use.
                db.execSQL("CREATE TABLE " + t + " (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, date_added INTEGER,"
                        + " date_modified INTEGER, datetaken INTEGER, width INTEGER, height INTEGER, mime_type TEXT, duration INTEGER)");
            }
            return true;
        }

        private String table(Uri uri) {
            return uri.getPathSegments().contains("video") ? "video" : "images";
        }

        @Override
        public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            // A URI ending in a numeric id, such as .../images/media/3, is answered for that row
            // only, replacing the caller's selection.
            if (uri.getLastPathSegment().matches("\\d+")) sel = "_id = " + uri.getLastPathSegment();
            return db.query(table(uri), p, sel, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row's id is appended to the URI, so a caller such as the camera flow gets a
            // row URI it can later query by id.
            return ContentUris.withAppendedId(uri, db.insertOrThrow(table(uri), null, values));
        }

        @Override
        public int delete(Uri uri, String sel, String[] args) {
            // Deletes only the row whose id ends the URI; the selection and its arguments are
            // ignored.
            return db.delete(table(uri), "_id=" + ContentUris.parseId(uri), null);
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            // Updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private Application app;
    private Media media;
    /**
     * Each row gets the next time, so later rows are newer; rows() gives a, b, c and v times 1000
     * to 1003.
     */
    private int time = 1000;
    private String a, b, c, v;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Registered under the media authority, so the gallery's MediaStore URIs resolve to this
        // provider.
        media = Robolectric.buildContentProvider(Media.class).create("media").get();
        // The device's storage is where the app's paths point, whichever test set them first.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppUtil.externalStoragePath));
        SelectedPaths.paths = new ArrayList<>();
        GalleryActivity.beans = new ArrayList<>();
        // Zero items counted so far; the limits test raises it to 49 to reach the cap.
        AppUtil.sessionCount = 0;
        SliderEditorActivity.hassave = false;
    }

    @After
    public void forgetTheSelection() {
        EditorHarness.reset();
    }

    /** Writes a small picture file under the device's storage and adds its MediaStore row. */
    private String row(String table, String name, String mime, Integer duration) throws Exception {
        // The file is JPEG data whatever its name says, including .png and .mp4 names; videos get
        // their metadata from device.
        File file = new File(AppUtil.externalStoragePath, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        String path = file.getAbsolutePath();
        ContentValues v = new ContentValues();
        v.put("_data", path);
        v.put("mime_type", mime);
        v.put("width", 640);
        v.put("height", 480);
        v.put("date_added", time);
        // date_added and date_modified share one value, then time advances for the next row.
        v.put("date_modified", time++);
        v.put("duration", duration);
        media.db.insert(table, null, v);
        return path;
    }

    /** Two photos in DCIM/Camera, one in Download, one video in DCIM/Camera. */
    private void rows() throws Exception {
        // Inserted in order a, b, c, so the images take ids 1, 2 and 3 and newest-first lists show
        // c, b, a.
        a = row("images", "DCIM/Camera/a.jpg", "image/jpeg", null);
        b = row("images", "DCIM/Camera/b.jpg", "image/jpeg", null);
        c = row("images", "Download/c.png", "image/png", null);
        v = row("video", "DCIM/Camera/v.mp4", "video/mp4", 4000);
    }

    /** Home's "new project" with the storage permission granted. */
    private GalleryActivity open(Intent extra) {
        // The launch intent resolves to the home screen, ShowActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ShowActivity home = Robolectric.buildActivity(ShowActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        // Home's new-project button; the next line checks it starts the gallery.
        home.findViewById(R.id.gorl).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        // putExtras merges the test's extras, e.g. filepaths set to true for add mode.
        if (extra != null) next.putExtras(extra);
        // visible attaches the views to a window so lists can lay out.
        GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class, next).setup().visible().get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return g;
    }

    private static GalleryActivity.TabPageIndicatorAdapter tabs(GalleryActivity g) {
        // Cast to the gallery's own adapter class to reach the current fragments and the material
        // page.
        return (GalleryActivity.TabPageIndicatorAdapter) ((ViewPager) g.findViewById(R.id.pager)).getAdapter();
    }

    private static ArrayList<String> paths(GalleryFragment f) {
        ArrayList<String> out = new ArrayList<>();
        // Paths in the adapter's item order, which is the order the grid shows.
        for (GalleryInfoBean b : f.adapter.items) out.add(b.getPath());
        return out;
    }

    private static void tap(RecyclerView rv, int pos) {
        layout(rv);
        // findViewHolderForAdapterPosition finds nothing before layout, so the list is laid out
        // first.
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static void layout(RecyclerView rv) {
        // An exact 1080 by 1920 box makes the RecyclerView create its visible children.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    @Test
    public void showsPhotoVideoAndMaterialTabs() throws Exception {
        rows();
        GalleryActivity g = open(null);
        ViewPager pager = g.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        GalleryFragment[] grids = tabs(g).getCurrentFragment();
        // Photos newest first: c (time 1002), then b, then a.
        assertEquals(Arrays.asList(c, b, a), paths(grids[0]));
        // The video tab lists only the video row.
        assertEquals(Arrays.asList(v), paths(grids[1]));
        g.findViewById(R.id.materview).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        // The material tab's list must have at least one item.
        assertTrue(tabs(g).getMater().getAdapter().getItemCount() > 0);
    }

    @Test
    public void folderChooserListsFoldersAndReloadsTheGrid() throws Exception {
        rows();
        GalleryActivity g = open(null);
        g.findViewById(R.id.menuview).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, g.albumview.getVisibility());
        RecyclerView list = g.albumview.recyclerView;
        layout(list);
        ArrayList<String> rowsShown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            AlbumView.AlbumAdapter.Holder row = (AlbumView.AlbumAdapter.Holder) list.findViewHolderForAdapterPosition(i);
            // Each row's text is its folder name and item count, joined by a space.
            rowsShown.add(row.name.getText() + " " + row.count.getText());
        }
        // All counts four items including the video; Camera holds a, b and v, Download holds c.
        assertEquals(Arrays.asList(g.getString(R.string.album_all) + " 4", "Camera 3", "Download 1"), rowsShown);

        // Position 2 is Download, after All and Camera.
        tap(list, 2);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals("Download", ((TextView) g.findViewById(R.id.showtv)).getText().toString());
        assertEquals(Arrays.asList(c), paths(tabs(g).getCurrentFragment()[0]));
        // Download has no video, so the video grid empties.
        assertEquals(0, paths(tabs(g).getCurrentFragment()[1]).size());
        assertEquals(View.GONE, g.albumview.getVisibility());
    }

    @Test
    public void folderWithAQuoteInItsNameShowsItsPhotos() throws Exception {
        // A single quote in the folder name would end a quoted string in an SQL selection; the
        // test checks the folder still lists both photos.
        String x = row("images", "DCIM/Bob's/x.jpg", "image/jpeg", null);
        String y = row("images", "DCIM/Bob's/y.jpg", "image/jpeg", null);
        GalleryActivity g = open(null);
        g.findViewById(R.id.menuview).performClick();
        ShadowLooper.idleMainLooper();
        // Position 1 is the folder, after All.
        tap(g.albumview.recyclerView, 1);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals("Bob's", ((TextView) g.findViewById(R.id.showtv)).getText().toString());
        // y was inserted after x, so it is newer and listed first.
        assertEquals(Arrays.asList(y, x), paths(tabs(g).getCurrentFragment()[0]));
    }

    @Test
    public void cameraShotAndPickerResultComeBackAsSelection() throws Exception {
        rows();
        GalleryActivity g = open(null);
        g.findViewById(R.id.img_gallery_photo).performClick();
        Intent camera = shadowOf(g).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes its picture to the row it was given.
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A row made after the shot stands for the written file; the update points the camera's
        // reserved row at it.
        String shotPath = row("images", "DCIM/Camera/shot.jpg", "image/jpeg", null);
        // parseId(shot) is the id of the row the gallery reserved for the camera.
        media.db.execSQL("UPDATE images SET _data = ? WHERE _id = ?", new Object[]{shotPath, ContentUris.parseId(shot)});
        shadowOf(g).receiveResult(camera, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        g.findViewById(R.id.btn_gallery_native).performClick();
        Intent pick = shadowOf(g).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        // Image id 3 is c's row, since a, b and c took ids 1 to 3 in order.
        shadowOf(g).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 3)));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The selection keeps arrival order: the camera shot, then the picked c.
        assertEquals(Arrays.asList(shotPath, c), SelectedPaths.paths);
        assertEquals(2, GalleryActivity.beans.size());
        // The next button shows once something is selected.
        assertEquals(View.VISIBLE, g.findViewById(R.id.nextiv).getVisibility());
    }

    @Test
    public void selectionStripAddsRemovesReordersAndClears() throws Exception {
        rows();
        GalleryActivity g = open(null);
        RecyclerView grid = tabs(g).getCurrentFragment()[0].recyclerView;
        // Positions 0, 1 and 2 are c, b and a in newest-first order, selected in that order.
        tap(grid, 0);
        tap(grid, 1);
        tap(grid, 2);
        assertEquals(Arrays.asList(c, b, a), SelectedPaths.paths);
        RecyclerView strip = g.findViewById(R.id.gallery_recycler_view);
        layout(strip);
        // The overlay target on strip item 1 (b) removes it from the selection.
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.over_lay_target).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList(c, a), SelectedPaths.paths);

        // ItemTouchHelper is itself the strip's first item decoration; its private mCallback is
        // read by reflection so onMove can swap items without a gesture.
        ItemTouchHelper.Callback drag = ReflectionHelpers.getField(strip.getItemDecorationAt(0), "mCallback");
        drag.onMove(strip, strip.findViewHolderForAdapterPosition(0), strip.findViewHolderForAdapterPosition(1));
        assertEquals(Arrays.asList(a, c), SelectedPaths.paths);
        // The beans are reordered along with the paths.
        assertEquals(a, GalleryActivity.beans.get(0).getPath());
        assertEquals(c, GalleryActivity.beans.get(1).getPath());

        // Clearing empties both lists and hides the next button.
        g.findViewById(R.id.delall).performClick();
        assertEquals(0, SelectedPaths.paths.size());
        assertEquals(0, GalleryActivity.beans.size());
        assertEquals(View.GONE, g.findViewById(R.id.nextiv).getVisibility());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void nextStoresTheSelectionAndOpensTheEditor() throws Exception {
        rows();
        GalleryActivity g = open(null);
        RecyclerView grid = tabs(g).getCurrentFragment()[0].recyclerView;
        // Tapping position 2 then 0 selects a then c; the stored order follows the taps, not the
        // grid.
        tap(grid, 2);
        tap(grid, 0);
        g.findViewById(R.id.nextiv).performClick();
        Intent editor = shadowOf(g).getNextStartedActivity();
        assertEquals(SliderEditorActivity.class.getName(), editor.getComponent().getClassName());
        // Next stores the selected beans as a JSON array under filepaths in settingsStore.
        GalleryInfoBean[] saved = AppUtil.gson.fromJson(AppUtil.settingsStore.getString("filepaths", ""), GalleryInfoBean[].class);
        assertEquals(2, saved.length);
        assertEquals(a, saved[0].getPath());
        assertEquals(c, saved[1].getPath());
        assertTrue(g.isFinishing());

        // The editor opens on the chosen items, in the chosen order, before its end slide.
        SliderEditorActivity opened = EditorHarness.start(editor).get();
        // Three slides: the two chosen items and the end slide appended after them.
        assertEquals(3, opened.datas.size());
        assertEquals(a, opened.datas.get(0).getLocaluri());
        assertEquals(c, opened.datas.get(1).getLocaluri());
        assertTrue(opened.datas.get(2).isEndSlice());
    }

    @Test
    public void addModeReturnsTheSelection() throws Exception {
        rows();
        // With filepaths set to true the gallery is in add mode: next returns a result instead of
        // opening the editor.
        GalleryActivity g = open(new Intent().putExtra("filepaths", true));
        tap(tabs(g).getCurrentFragment()[0].recyclerView, 1);
        g.findViewById(R.id.nextiv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(g).getResultCode());
        assertTrue(g.isFinishing());
        assertEquals(Arrays.asList(b), SelectedPaths.paths);
    }

    @Test
    public void trimWritesTheClipIntoTheItemAndCancelRestoresIt() throws Exception {
        rows();
        // Registers metadata for v as a 4000 ms video.
        video(v, 4000);
        GalleryActivity g = open(null);
        RecyclerView grid = tabs(g).getCurrentFragment()[1].recyclerView;
        // A selected video starts with its whole length, 0 to 4000 ms.
        tap(grid, 0);
        GalleryInfoBean bean = GalleryActivity.beans.get(0);
        assertEquals(0, bean.getStarttime());
        assertEquals(4000, bean.getStoptime());
        layout(grid);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_edit).performClick();
        VideoClipView clip = g.editVideoView;
        assertEquals(View.VISIBLE, clip.getVisibility());
        assertNotNull(clip.videoview);

        VideoTimeEditView bar = clip.timeEditView;
        bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1080, 100);
        // Grabs the start handle at half a handle width left of the x for 0 ms and drops it at the
        // x for 1000 ms.
        drag(bar, bar.xOf(0) - bar.handleWidth / 2, bar.xOf(1000));
        // Grabs the end handle at half a handle width right of the x for 4000 ms and drops it at
        // the x for 3000 ms.
        drag(bar, bar.xOf(4000) + bar.handleWidth / 2, bar.xOf(3000));
        assertEquals(1000, bean.getStarttime());
        assertEquals(3000, bean.getStoptime());

        // Cancel hides the clip view and puts back the range the bean had before editing.
        clip.cancleiv.performClick();
        assertEquals(View.GONE, clip.getVisibility());
        assertEquals(0, bean.getStarttime());
        assertEquals(4000, bean.getStoptime());
    }

    private static void drag(View bar, float from, float to) {
        // A drag is a down, one move and an up, all at y 50, the middle of the 100 px bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 50, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, 50, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, 50, 0));
    }

    @Test
    public void limitsRefuseWithTheirToasts() throws Exception {
        rows();
        GalleryActivity g = open(null);
        // Home sets the unpaid limit of 50 items.
        assertEquals(50, GalleryActivity.maxnum);
        // With 49 items already counted only one more fits: the first tap adds c and the second is
        // refused with a toast.
        AppUtil.sessionCount = 49;
        RecyclerView grid = tabs(g).getCurrentFragment()[0].recyclerView;
        tap(grid, 0);
        tap(grid, 1);
        assertEquals(Arrays.asList(c), SelectedPaths.paths);
        // The expected text is the string with 20 replaced by 50.
        assertEquals(g.getString(R.string.selectmorethan20).replace("20", "50"), ShadowToast.getTextOfLatestToast());
        g.findViewById(R.id.delall).performClick();
        // Resets the count so the video checks below start from zero.
        AppUtil.sessionCount = 0;

        // A video of 1800001 ms is refused with the too-long toast.
        GalleryInfoBean tooLong = video(v, 1800001);
        // Calls the gallery's click handler directly with the bean and its position.
        g.Click(tooLong, 0);
        assertEquals(g.getString(R.string.videotimetoolong), ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 5; i++) {
            // Five 4000 ms videos, each with its own row and metadata, are all accepted.
            g.Click(video(row("video", "DCIM/Camera/v" + i + ".mp4", "video/mp4", 4000), 4000), i);
        }
        assertEquals(5, SelectedPaths.paths.size());
        // A sixth video is refused with the video-maximum toast and the count stays at five.
        g.Click(video(row("video", "DCIM/Camera/v6.mp4", "video/mp4", 4000), 4000), 6);
        assertEquals(5, SelectedPaths.paths.size());
        assertEquals(g.getString(R.string.choosevideomax), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void trimmedAndLongVideosReachTheEditorPreviewAndExportAsVideoClips() throws Exception {
        a = row("images", "DCIM/Camera/a.jpg", "image/jpeg", null);
        // A 200000 ms video, registered so the device reports that length.
        String longer = device(row("video", "DCIM/Camera/long.mp4", "video/mp4", 200000), 200000);
        String eight = device(row("video", "DCIM/Camera/eight.mp4", "video/mp4", 8000), 8000);
        GalleryActivity g = open(null);
        tap(tabs(g).getCurrentFragment()[0].recyclerView, 0);
        RecyclerView videos = tabs(g).getCurrentFragment()[1].recyclerView;
        // eight was inserted after long, so it is newer and listed first.
        assertEquals(Arrays.asList(eight, longer), paths(tabs(g).getCurrentFragment()[1]));
        tap(videos, 0);
        layout(videos);
        videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_edit).performClick();
        VideoTimeEditView bar = g.editVideoView.timeEditView;
        bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1080, 100);
        // Trims the 8 s video to 2000..6000 ms, using the same handle grabs as the trim test.
        drag(bar, bar.xOf(0) - bar.handleWidth / 2, bar.xOf(2000));
        drag(bar, bar.xOf(8000) + bar.handleWidth / 2, bar.xOf(6000));
        // Confirming keeps the trimmed range and hides the clip view.
        g.editVideoView.getSureiv().performClick();
        assertEquals(View.GONE, g.editVideoView.getVisibility());
        // the long one opens the clip view on the range the gallery gives it
        tap(videos, 1);
        // Next with the photo, the trimmed video and the long one, in that order.
        g.findViewById(R.id.nextiv).performClick();

        SliderEditorActivity editor = EditorHarness.start(shadowOf(g).getNextStartedActivity()).get();
        assertVideos(editor.datas);
        // the preview gets the project when its surface comes up, the export when the size is chosen
        editor.texture.setSurfaceTexture(new SurfaceTexture(0));
        // The listener is called by hand with a 1080 by 1920 surface, as a device would when the
        // surface comes up.
        editor.texture.getSurfaceTextureListener().onSurfaceTextureAvailable(editor.texture.getSurfaceTexture(), 1080, 1920);
        EditorHarness.settle();
        // The preview's project JSON must carry the same clips as the editor's data.
        assertVideos(AppUtil.gson.fromJson(editor.outinfo, VideoInfo.class).getDatalist());
        editor.findViewById(R.id.btn_go).performClick();
        // The export button opens the export view; tapping its size entry stores the project under
        // outinfo in settingsStore.
        editor.exportView_new.sizeContainer.performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertVideos(AppUtil.gson.fromJson(AppUtil.settingsStore.getString("outinfo", ""), VideoInfo.class).getDatalist());
    }

    /** The photo, then the 8 s video as its 2..6 s and the long one as its first maxtime ms. */
    private static void assertVideos(ArrayList<ViData> clips) {
        // The first clip is the photo; the next two are the videos.
        assertFalse(clips.get(0).getIsvideo());
        // eight keeps its trim, 2000 to 6000 ms; long gets 0 to GalleryInfoBean.maxtime.
        int[][] spans = {{2000, 6000}, {0, GalleryInfoBean.maxtime}};
        for (int i = 0; i < 2; i++) {
            ViData clip = clips.get(i + 1);
            assertTrue(clip.getIsvideo());
            assertEquals(spans[i][0], clip.getStartvideotime());
            assertEquals(spans[i][1], clip.getStopvideotime());
            assertEquals(spans[i][0], clip.getStartvideotimefinal());
            assertEquals(spans[i][1], clip.getStopvideotimefinal());
            // The duration is the span's length, e.g. 6000 - 2000 = 4000 ms for the trimmed clip.
            assertEquals(spans[i][1] - spans[i][0], clip.getdruction());
        }
    }

    /** A video file as a device's extractor and retriever report it: 640x480, ms long, a frame a second. */
    private static String device(String path, int ms) {
        // The data source is keyed by path, so the shadows answer when the app opens the same
        // path.
        DataSource source = DataSource.toDataSource(path);
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 640, 480);
        // MediaFormat durations are in microseconds, hence ms times 1000.
        format.setLong(MediaFormat.KEY_DURATION, ms * 1000L);
        format.setInteger(MediaFormat.KEY_ROTATION, 0);
        // One track with 16 bytes of sample data, enough for an extractor to find a video track.
        ShadowMediaExtractor.addTrack(source, format, new byte[16]);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        // Frames at each whole second until the clip ends or 10 s pass: 4000 ms gives frames at 0,
        // 1, 2 and 3 s, 200000 ms gives ten.
        for (long us = 0; us < ms * 1000L && us < 10000000L; us += 1000000L) {
            ShadowMediaMetadataRetriever.addFrame(source, us, Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888));
        }
        return path;
    }

    /** A video bean as the grid gives it, with a track that the device's extractor reads. */
    private static GalleryInfoBean video(String path, int ms) {
        device(path, ms);
        GalleryInfoBean bean = new GalleryInfoBean();
        bean.setPath(path);
        // isimg false marks the bean as a video, with duration in ms.
        bean.setIsimg(false);
        bean.setDuration(ms);
        return bean;
    }
}
