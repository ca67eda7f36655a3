/*
 * Drives the slideshow editor's music features under Robolectric: adding a bundled track
 * downloaded from a local file server, picking one from the device, using tracks already
 * extracted, and cutting, fading, scaling, splitting, deleting and replacing a track on the
 * timeline. Each test opens a three-photo project through EditorHarness, brings the preview
 * surface up, taps through the panels and then checks the result in three places together: the
 * editor's audios list, the adjust bar's music items, and the audio list in the JSON last passed
 * to the player. Setup points the static download base URL at a fresh CloudFileServer and teardown
 * puts it back. The tests expect hisnum to rise by one for each confirmed edit.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.youplus.library.activity.RewardedActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.bitmapcache.AppUtil;
import app.download.CloudDownloadManager;
import app.download.CloudDownloadManagerTest;
import app.shop.music.MusicPickerView;
import cloud.example.CloudFileServer;
import dravotor.videomaker.slideshow.fotoslider.R;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;

/** The editor's music panels as the bottom menu and the music track open them, on a project of three photos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MusicPanelTest {

    /**
     * Bundled track on the served tree; its bytes are also copied to make the device track and the
     * extracted track, so those files have content.
     */
    private static final File SUNNY = new File(CloudDownloadManagerTest.SERVED, "music/Slider1/Sunny.mp3");
    private CloudFileServer server;
    private String baseUrl;
    /**
     * Set only by open(); added() calls open() itself.
     */
    private SliderEditorActivity editor;

    @Before
    public void serve() throws Exception {
        EditorHarness.reset();    // what a test before this one left in the store
        // Port 0 lets the system pick a free port, and getBaseUrl reports the one actually bound.
        server = CloudFileServer.start(CloudDownloadManagerTest.SERVED, 0);
        // The base URL is static, so its old value is kept here and restored in clear(); otherwise
        // later test classes would download from a stopped server.
        baseUrl = CloudDownloadManager.cloudBaseUrl;
        CloudDownloadManager.cloudBaseUrl = server.getBaseUrl();
    }

    @After
    public void clear() {
        CloudDownloadManager.cloudBaseUrl = baseUrl;
        server.stop();
        // Reset again so the next test class also starts from an empty store.
        EditorHarness.reset();
    }

    /** The project of three photos with its preview surface up, as the device hands it over. */
    private void open() throws Exception {
        editor = EditorHarness.openFromGallery(3);
        // The editor's preview view gets a SurfaceTexture with texture name 0, and the listener is
        // then called directly with a 1080 by 1080 size, as the view would call it once its
        // surface is ready.
        editor.texture.setSurfaceTexture(new SurfaceTexture(0));
        editor.texture.getSurfaceTextureListener().onSurfaceTextureAvailable(editor.texture.getSurfaceTexture(), 1080, 1080);
        // Lets the work posted by opening and by the surface callback finish before any panel is
        // touched.
        EditorHarness.settle();
    }

    /**
     * Every tap first moves the main looper 600 ms ahead, so a second tap within one test is not
     * swallowed, and then settles the work the click posted.
     */
    private void tap(View view) throws Exception {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);    // the editor's click guard
        view.performClick();
        EditorHarness.settle();
    }

    /** The bottom menu's "music" item (id 2). */
    private void musicMenu() throws Exception {
        // getChildAt counts only laid-out children, so index 2 relies on the menu showing its
        // items from the start at the configured screen size.
        tap(((RecyclerView) editor.findViewById(R.id.myrec)).getChildAt(2));
    }

    /** The project JSON the editor last handed to the player. */
    private List<ViAudio> played() {
        // Parses outinfo with the shared Gson into VideoInfo; the tests read it after each edit to
        // see what the player was actually given.
        return AppUtil.gson.fromJson(editor.outinfo, VideoInfo.class).getAudiolist();
    }

    /** Bottom menu "music", then the first track of the bundled list, downloaded from the server. */
    private ViAudio addSunny() throws Exception {
        musicMenu();
        assertEquals(View.VISIBLE, editor.musicchoose.getVisibility());
        // The first tile of the chooser's tab row is a bundled track; tapping it starts a download
        // rather than adding anything at once.
        tap(editor.musicchoose.tabRecycler.getChildAt(0));
        // Pumps the download manager until the downloaded track reaches the editor's list.
        CloudDownloadManagerTest.runDownloads(() -> !editor.audios.isEmpty());
        EditorHarness.settle();
        assertEquals(1, editor.audios.size());
        return editor.audios.get(0);
    }

    @Test
    public void trackFromTheBundledListIsDownloadedAndPlayed() throws Exception {
        MusicPickerView.recentMusicList = null;    // read from the store, as in a new process
        open();
        ViAudio audio = addSunny();
        assertEquals("Sunny", audio.getName());
        assertTrue(new File(audio.getUri()).isFile());
        // The track lands at timeline position 40, a value the cut and split tests below also use
        // in their arithmetic.
        assertEquals(40, audio.getVideotime());
        // The track's stop time is stretched to the full timeline length.
        assertEquals(AppUtil.timelineLength, audio.getStoptime());
        assertEquals(1, editor.myadjustbar.getListmusic().size());
        assertEquals(audio.getUri(), played().get(0).getUri());

        tap(editor.musicchoose.getMusic_sure());
        assertEquals(View.GONE, editor.musicchoose.getVisibility());
        // Confirming counts as one history step; closing instead leaves it at 0, as the next test
        // checks.
        assertEquals(1, editor.hisnum);
        // the confirmed track is kept for the chooser's Recent tab
        assertTrue(AppUtil.settingsStore.getString("recentMusicList", "").contains("\"Sunny\""));
    }

    @Test
    public void closingTheChooserDropsThePickedTrack() throws Exception {
        open();
        addSunny();
        tap(editor.musicchoose.getMusic_close());
        assertEquals(View.GONE, editor.musicchoose.getVisibility());
        // Closing undoes the add in all three places: the audios list, the adjust bar and the
        // player JSON.
        assertTrue(editor.audios.isEmpty());
        assertTrue(editor.myadjustbar.getListmusic().isEmpty());
        assertTrue(played().isEmpty());
        assertEquals(0, editor.hisnum);
    }

    @Test
    public void noTrackWhereMusicPlaysOrWhenTheDownloadFails() throws Exception {
        ViAudio audio = added();
        // The next click goes through performClick, not tap(), so the click guard is waited out
        // here.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        editor.myadjustbar.setShowtime(3000);    // the playhead inside the track
        // With the playhead inside an existing track, add only shows the toast and the chooser
        // stays closed.
        editor.editMusicView.getAddmusicll().performClick();
        assertEquals(editor.getString(R.string.toonearnotime), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, editor.musicchoose.getVisibility());

        tap(editor.editMusicView.getReplacell());
        // With the server stopped, the download of the second bundled track fails.
        server.stop();
        tap(editor.musicchoose.tabRecycler.getChildAt(1));
        // Pumps until the download error toast appears, then checks that the existing track was
        // left as it was.
        CloudDownloadManagerTest.runDownloads(() -> editor.getString(R.string.downloadError).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(editor.getString(R.string.downloadError), ShadowToast.getTextOfLatestToast());
        // Replacing edits the selected ViAudio in place, so a failed download leaves the same
        // object with its old name.
        assertSame(audio, editor.audios.get(0));
        assertEquals("Sunny", audio.getName());
    }

    /** A 12 s track on the device, as the system's picker hands it back. */
    static Uri deviceTrack() throws Exception {
        File song = new File(AppUtil.externalStoragePath, "Music/song.mp3");
        song.getParentFile().mkdirs();
        Files.copy(SUNNY.toPath(), song.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Uri uri = Uri.fromFile(song);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri), new ShadowMediaPlayer.MediaInfo(12000, 0));
        return uri;
    }

    @Test
    public void trackPickedOnTheDeviceIsAdded() throws Exception {
        open();
        musicMenu();
        editor.musicchoose.viewPager.setCurrentItem(1);    // the "Local" tab
        EditorHarness.settle();
        // The first row of the Local tab opens the system content picker for audio instead of
        // adding a track.
        tap(editor.musicchoose.musicListView.getMyrec().getChildAt(0));
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("audio/*", pick.intent.getType());

        Uri uri = deviceTrack();
        File song = new File(uri.getPath());
        // Delivers the file URI back to the editor as the picker's OK result.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        EditorHarness.settle();
        assertEquals(1, editor.audios.size());
        ViAudio audio = editor.audios.get(0);
        // The file path becomes the track's uri, while localuri keeps the full URI string.
        assertEquals(song.getPath(), audio.getUri());
        assertEquals(uri.toString(), audio.getLocaluri());
        // The name is the file name without its extension, unlike extracted tracks, which keep
        // theirs.
        assertEquals("song", audio.getName());
        // 12000 is the length registered in deviceTrack().
        assertEquals(12000, audio.getMusiclength());
        assertEquals(-1, audio.getAudiopos());
        assertEquals(song.getPath(), played().get(0).getUri());
        assertNull(shadowOf(editor).getNextStartedActivityForResult());    // the picker is not opened again
    }

    @Test
    public void extractionStaysRefusedForAnUnpaidUser() throws Exception {
        // Registers GalleryActivityTest's media provider under the "media" authority, so the video
        // query of the extract screen finds the row inserted below.
        GalleryActivityTest.Media media = Robolectric.buildContentProvider(GalleryActivityTest.Media.class).create("media").get();
        File clip = new File(AppUtil.externalStoragePath, "DCIM/clip.mp4");
        clip.getParentFile().mkdirs();
        // 64 zero bytes are enough here: the clip is only listed and picked, never played.
        Files.write(clip.toPath(), new byte[64]);
        ContentValues row = new ContentValues();
        row.put("_data", clip.getPath());
        row.put("mime_type", "video/mp4");
        // Duration in milliseconds, 4 s.
        row.put("duration", 4000);
        media.db.insert("video", null, row);
        open();
        musicMenu();
        editor.musicchoose.viewPager.setCurrentItem(2);    // the "Extract" tab, its first tile imports
        EditorHarness.settle();
        tap(editor.musicchoose.getExtractRec().getChildAt(0));
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ExtractMusicActivity.class.getName(), next.getComponent().getClassName());
        // The import tile starts the extract screen with type 1.
        assertEquals(1, next.getIntExtra("type", -1));

        // The started intent is not run by Robolectric, so the screen is built from it by hand.
        ExtractMusicActivity extract = Robolectric.buildActivity(ExtractMusicActivity.class, next).setup().visible().get();
        EditorHarness.settle();
        RecyclerView videos = extract.findViewById(R.id.extract_music_rec);
        videos.getChildAt(0).performClick();
        EditorHarness.settle();
        extract.editVideoView.getSureiv().performClick();
        // Confirming the picked clip shows the unlock view instead of extracting, for a user who
        // is not pro.
        assertEquals(View.VISIBLE, extract.unLockWatermarkView.getVisibility());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // Save starts the rewarded screen for a result.
        extract.unLockWatermarkView.getSave().performClick();
        ShadowActivity.IntentForResult ad = shadowOf(extract).getNextStartedActivityForResult();
        assertEquals(RewardedActivity.class.getName(), ad.intent.getComponent().getClassName());
        RewardedActivity rewarded = Robolectric.buildActivity(RewardedActivity.class, ad.intent).setup().get();
        // Runs the rewarded screen and passes whatever result code and intent it set back to the
        // extract screen.
        shadowOf(extract).receiveResult(ad.intent, shadowOf(rewarded).getResultCode(), shadowOf(rewarded).getResultIntent());
        EditorHarness.settle();
        assertFalse(extract.isFinishing());
        // No save path, no file in the extract folder (listFiles gives null when the folder is
        // absent) and nothing added to the editor.
        assertNull(extract.savepath);
        File[] extracted = new File(AppUtil.sdcardPath + AppUtil.extraMusicPath).listFiles();
        assertTrue(extracted == null || extracted.length == 0);
        assertTrue(editor.audios.isEmpty());
    }

    @Test
    public void extractedTrackIsAddedRenamedAndDeleted() throws Exception {
        // A track extracted earlier (extraction itself needs pro, see above).
        File track = new File(AppUtil.sdcardPath + AppUtil.extraMusicPath, "Extract20261217-01.m4a");
        track.getParentFile().mkdirs();
        Files.copy(SUNNY.toPath(), track.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Registers an 8 s length for the extracted file's path, so the editor can read its
        // duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getPath()), new ShadowMediaPlayer.MediaInfo(8000, 0));
        open();
        musicMenu();
        editor.musicchoose.viewPager.setCurrentItem(2);
        EditorHarness.settle();
        RecyclerView list = editor.musicchoose.getExtractRec();
        // Child 1 is the first extracted track; child 0 is the import tile.
        tap(list.getChildAt(1));
        assertEquals(track.getPath(), editor.audios.get(0).getUri());
        // Extracted tracks keep their file name with its extension.
        assertEquals("Extract20261217-01.m4a", editor.audios.get(0).getName());

        // A long press opens a popup with rename and delete actions.
        list.getChildAt(1).performLongClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.dialog_rename).performClick();
        editor.drafteditView.getMyet().setText("Birthday");
        // The rename is typed into the draft edit dialog and applied with OK.
        editor.drafteditView.getOktv().performClick();
        EditorHarness.settle();
        assertEquals("Birthday", editor.audios.get(0).getName());
        assertEquals("Birthday", played().get(0).getName());
        // The rename reaches the editor's track, the player JSON and the extract list's entry
        // alike.
        assertEquals("Birthday", editor.musicchoose.getExtractMusicBeans().get(0).getShowName());

        list.getChildAt(1).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_delete).performClick();
        // Delete asks for confirmation in the draft delete dialog before acting.
        editor.draftdelView.getDeltv().performClick();
        EditorHarness.settle();
        // Deleting removes the file itself and also drops the track from the project and the
        // player.
        assertFalse(track.exists());
        assertTrue(editor.audios.isEmpty());
        assertTrue(played().isEmpty());
        // After the delete only the import tile is left in the extract list.
        assertEquals(1, editor.musicchoose.getExtractAdapter().getItemCount());    // only the import tile
    }

    /** A track added and confirmed, selected on the music track with the music menu showing. */
    private ViAudio added() throws Exception {
        open();
        ViAudio audio = addSunny();
        // Registers a 30 s length for the downloaded file, which the cut and volume panels read
        // through MediaPlayer.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getUri()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        tap(editor.musicchoose.getMusic_sure());
        // Confirming selects the new item on the music track, so the edit panel acts on this
        // audio.
        assertSame(audio, editor.myadjustbar.getSelmusicitem().getAudio());
        return audio;
    }

    @Test
    public void cutMovesTheStartInTheTrack() throws Exception {
        ViAudio audio = added();
        tap(editor.editMusicView.getCutll());
        assertEquals(View.VISIBLE, editor.editmusicwaveview.getVisibility());
        // The wave view's listener is called directly with the dragged position in milliseconds.
        editor.editmusicwaveview.getMysk().finishListener.onFinished(2000);    // the wave dragged to 2 s
        tap(editor.editmusicwaveview.getSurebt());
        assertEquals(2000, audio.getStarttime());
        // marktime is videotime minus starttime: 40 - 2000 = -1960.
        assertEquals(40 - 2000, audio.getMarktime());
        assertEquals(2000, played().get(0).getStarttime());
        // Two history steps: confirming the add and applying the cut.
        assertEquals(2, editor.hisnum);
    }

    @Test
    public void fadeSwitchesSetTwoSecondFades() throws Exception {
        ViAudio audio = added();
        tap(editor.editMusicView.getCutll());
        // Each fade switch toggles between 2000 ms and 0; the third click here turns the fade-in
        // back off.
        editor.editmusicwaveview.getFadein().performClick();
        assertEquals(2000, audio.getFadein());
        assertEquals(2000, played().get(0).getFadein());
        editor.editmusicwaveview.getFadeout().performClick();    // the end slide's 3 s fade-out shows as off
        assertEquals(2000, played().get(0).getFadeout());
        editor.editmusicwaveview.getFadein().performClick();
        assertEquals(0, played().get(0).getFadein());
    }

    @Test
    public void volumeSliderScalesTheTrack() throws Exception {
        ViAudio audio = added();
        tap(editor.editMusicView.getVolumell());
        assertEquals(View.VISIBLE, editor.music_volume_rl.getVisibility());
        View bar = editor.music_volume_seekbar;
        long t = SystemClock.uptimeMillis();
        // A press and release 50 ms apart at a quarter of the bar's width, vertically centred,
        // sets the volume there.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 4f, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.getWidth() / 4f, bar.getHeight() / 2f, 0));
        EditorHarness.settle();
        // A range instead of 0.25 allows for the seekbar's padding and step rounding.
        assertTrue(audio.getZoomvolume() > 0.1f && audio.getZoomvolume() < 0.4f);
        assertEquals(audio.getZoomvolume(), played().get(0).getZoomvolume(), 0.001f);
    }

    @Test
    public void splitCutsTheTrackAtThePlayhead() throws Exception {
        ViAudio audio = added();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        editor.myadjustbar.setShowtime(5000);    // the playhead dragged to 5 s
        // Split applies at once, with no confirmation, so it uses performClick after the guard
        // wait above.
        editor.editMusicView.getSplitll().performClick();
        EditorHarness.settle();
        assertEquals(2, editor.audios.size());
        // The first piece now stops at the playhead.
        assertEquals(5000, audio.getStoptime());
        assertEquals(5000, editor.audios.get(1).getVideotime());
        // The second piece starts on the timeline at 5000 and in the file at 5000 - 40 = 4960, the
        // playhead minus the track's timeline start.
        assertEquals(5000 - 40, editor.audios.get(1).getStarttime());
        assertEquals(2, played().size());
        assertEquals(2, editor.myadjustbar.getListmusic().size());
    }

    @Test
    public void deleteFromTheTimelinesMusicTrack() throws Exception {
        added();
        // Back closes the edit panel and clears the selection, so the track must be picked again
        // from the timeline.
        tap(editor.editMusicView.getBackiv());
        assertEquals(View.GONE, editor.editMusicView.getVisibility());
        assertNull(editor.myadjustbar.getSelmusicitem());
        View bar = editor.myadjustbar;
        // The bar is drawn once so the music item has its bounds, and the tap below goes to the
        // centre of those bounds.
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        RectF track = editor.myadjustbar.getListmusic().get(0).getBounds();
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, track.centerX(), track.centerY(), 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, track.centerX(), track.centerY(), 0));
        EditorHarness.settle();
        // Tapping the track on the timeline reopens the edit panel, with delete enabled for the
        // selected item.
        assertEquals(View.VISIBLE, editor.editMusicView.getVisibility());
        assertTrue(editor.editMusicView.getDelll().isEnabled());
        tap(editor.editMusicView.getDelll());
        assertTrue(editor.audios.isEmpty());
        assertTrue(editor.myadjustbar.getListmusic().isEmpty());
        assertTrue(played().isEmpty());
        // Two history steps: confirming the add and the delete.
        assertEquals(2, editor.hisnum);
    }

    @Test
    public void replaceKeepsTheSlotWithTheOtherTrack() throws Exception {
        ViAudio audio = added();
        tap(editor.editMusicView.getReplacell());
        assertEquals(View.VISIBLE, editor.musicchoose.getVisibility());
        // The second bundled tile downloads a different track into the same slot.
        tap(editor.musicchoose.tabRecycler.getChildAt(1));
        // Pumps until the download has renamed the selected track.
        CloudDownloadManagerTest.runDownloads(() -> "Evening".equals(audio.getName()));
        assertEquals(1, editor.audios.size());
        assertSame(audio, editor.audios.get(0));
        assertTrue(audio.getUri().endsWith("/music/Slider1/Evening.mp3"));
        // The replacement keeps the old track's timeline position of 40.
        assertEquals(40, audio.getVideotime());
        assertEquals("Evening", played().get(0).getName());
        tap(editor.musicchoose.getMusic_sure());
        assertEquals(2, editor.hisnum);
    }
}
