/*
 * Runs a slideshow editing session. A lazily built MediaPlayer plays the background track from a
 * file, an asset or a user Uri. readbit turns the items picked in GalleryActivity.beans into paths
 * in n.a.a.b.a.g before getbit(0) is called. resetsticker and resetframer copy the geometry of
 * on-screen stickers and frames into the ViSticker list, and save picks an output size and path
 * and then shows the export view. The lists datas, audios and stickers are shared by the editing
 * methods, which also serialize them to JSON as history snapshots through addhistory and savehis.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import com.velvovan.yjvideolib.MediacodecCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import n.a.a.b.n.b_2;
import n.a.a.b.v.e.j_2;
import n.a.a.b.y.n_2;
import n.a.a.b.y.z;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.basecontent.View.watermark.WaterMarkImageView;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.Easyuri;
import jalverix.photomusic.slideshow.baselibs.videoinfo.SelfMusicinfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ThemeBean2;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.view.CanTouchView;

import dravotor.videomaker.slideshow.fotoslider.R;

public class EditorActivity extends b_2 implements n.a.a.b.v.e.e_2, j_2 {

    public static ArrayList<EditorActivity> list = new ArrayList<>();
    public ArrayList<ViData> datas;
    public ArrayList<ViAudio> audios;
    public n.a.a.a.j.h_2 themeView;
    public SelfMusicinfo selfMusicinfo;
    public VideoInfo info;
    public n.a.a.a.j.l.j_2 exportView_new;
    public n.a.a.a.j.v.b_2 markChooseView;
    public CanTouchView rootview;
    public String oldInfo, savePath;
    public ThemeBean2 currentThemeBean;
    public AdjustProgressBar myadjustbar;
    public n.a.a.a.j.r.d_2 musicchoose;
    public ArrayList<ViSticker> stickers;
    public j.a.b.h.b.d_2 textFontAdapter;
    public List<j.a.b.h.c.e_2> textTypFaceBeanList;
    /**
     * A negative openmusicpos plays selfMusicinfo's Uri. Otherwise playmusic uses musicpath, or
     * the asset entry found at index mPos.
     */
    private int openmusicpos, mPos;
    private String musicpath, outinfo;
    private MediaPlayer mediaPlayer;
    private View save, watermark;
    private n.a.a.a.j.i_2 unLockWatermarkView;
    private n.a.a.a.j.l.d_2 editMusicView;
    private MyStickerCanvasView surfaceView;
    private AdjustProgressBar.f_2 adjusttouch;
    public boolean isremovewatermark;
    /**
     * Set from getDuration() in onPrepared, so it only holds a real value after the player has
     * finished preparing.
     */
    public int musiclength;
    public boolean mediaisready;
    private Handler handler;
    private b_2.d_2 errorclick;
    private WaterMarkImageView watermarkshow;

    /**
     * With audition true the track loops and starts as soon as it is prepared. With audition false
     * it does not loop, and it starts only when n.a.a.a.j.r.g_2.a() returns false.
     */
    private void playmusic(final boolean audition) {
        // The listeners are attached only when the player is first built, so onPrepared keeps the
        // audition value from that first call. Later calls change only the looping flag.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            //准备播放监听
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    musiclength = mediaPlayer.getDuration();
                    mediaisready = true;
                    if (audition) {
                        mediaPlayer.start();
                    } else {
                        if (!n.a.a.a.j.r.g_2.a()) {
                            mediaPlayer.start();

                        }
                    }
                }
            });
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    // Only a seek that lands exactly at position 0 calls g_2.b(), which the reset
                    // path and the completion listener also call.
                    if (mp.getCurrentPosition() == 0) {
                        n.a.a.a.j.r.g_2.b();
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    e.m.a.a.a();

                    n.a.a.a.j.r.g_2.b();
                    if (musicchoose != null) {
                        musicchoose.p();
                    }
                }
            });
        }
        try {
            // reset() puts the player back in the idle state. setDataSource would throw
            // IllegalStateException on a player that was already prepared or playing.
            mediaPlayer.reset();
            n.a.a.a.j.r.g_2.b();
            if (openmusicpos >= 0) {
                // A path containing z.n_4 is read as a file on disk. If that file is missing, no
                // data source is set, and prepareAsync then throws into the catch below, leaving
                // the player silent.
                if (musicpath.contains(z.n_4)) {
                    File file = new File(musicpath);
                    if (file.exists()) {
                        mediaPlayer.setDataSource(musicpath);
                    }
                } else {
                    // Assets are opened through a file descriptor. The start offset and length are
                    // passed along because an asset is only a slice of the package file.
                    AssetFileDescriptor afd = getAssets().openFd(n.a.a.b.s.a.b().c(mPos).getSavePath());
                    mediaPlayer.setDataSource(afd.getFileDescriptor(),
                            afd.getStartOffset(), afd.getLength());
                    afd.close();

                }

                // Preparation is asynchronous, so playback starts later in onPrepared rather than
                // here.
                mediaPlayer.prepareAsync();
                mediaPlayer.setLooping(audition);

            } else {
                mediaPlayer.setDataSource(this, selfMusicinfo.getUri());
                mediaPlayer.prepareAsync();
                mediaPlayer.setLooping(false);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void histimeClick(View view) {
        try {
            // histime(false) runs only when iscanclick(500) allows it. Any exception it throws is
            // logged instead of reaching the click handler.
            if (iscanclick(500)) {
                histime(false);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Scans GalleryActivity.beans from startpos and writes a usable path for each item into
     * n.a.a.b.a.g. It stops early for items that need another step, and calls getbit(0) only when
     * the whole range is done.
     */
    private void readbit(final int startpos, boolean needloading) {
        // The loading dialog appears only on the first pass, when startpos is 0 and needloading is
        // true. Passes that start later reuse it.
        if (startpos == 0 && needloading) {
            showLoadDialog("");
            n.a.a.b.q.a.d("readbit:  start");

        }
        // The scan is capped at the smaller of the path array and the bean list, so extra picks
        // are ignored instead of overflowing g.
        int length = Math.min(n.a.a.b.a.g.length, GalleryActivity.beans.size());
        for (int i = startpos; i < length; i++) {
            if (!GalleryActivity.beans.get(i).i()) {
                //视频
                n.a.a.a.j.o.h_2 bean = GalleryActivity.beans.get(i);
                n.a.a.b.a.g[i] = bean.c();
                e.m.a.a.b(bean.c());
                n.a.a.b.q.a.d("readbit:  video pos === " + i);

            } else {
                if (GalleryActivity.beans.get(i).c().startsWith("file:///android_asset/")) {
                    n.a.a.b.q.a.d("readbit:  assets pos === " + i);

                    n.a.a.b.a.g[i] = GalleryActivity.beans.get(i).c().replace("file:///android_asset/", "");
                } else {
                    // Items containing n.a.a.b.y.d_2.a, other than "cover" items, first look up a
                    // path cached in z.f under their own string. If none is cached they fall back
                    // to getgooglebit(i).
                    if (GalleryActivity.beans.get(i).c().contains(n.a.a.b.y.d_2.a) && !GalleryActivity.beans.get(i).c().contains("cover")) {
                        String str = z.f.getString(GalleryActivity.beans.get(i).c(), "");

                        if (!TextUtils.isEmpty(str)) {
                            n.a.a.b.a.g[i] = str;
                            continue;
                        } else {
                            getgooglebit(i);
                        }
                        n.a.a.b.q.a.d("readbit:  google pos === " + i);
                        // This returns only when no cached path was found. A cached path lets
                        // the scan go on to later items and getbit(0).
                        return;

                    }
                    File file = null;
                    // A file is looked for in this order: the path from n.a.a.b.u.e_2.b, the
                    // string itself when it starts with z.o, and then getfile. n_2.f with the
                    // parsed Uri is tried last, when the file is still absent.
                    if (n.a.a.b.u.e_2.c(GalleryActivity.beans.get(i).c())) {
                        file = new File(n.a.a.b.u.e_2.b(GalleryActivity.beans.get(i).c()));
                    } else if (GalleryActivity.beans.get(i).c().startsWith(z.o)) {
                        file = new File(GalleryActivity.beans.get(i).c());
                    } else {
                        file = getfile(GalleryActivity.beans.get(i).c());
                    }
                    if (file == null || !file.exists()) {
                        file = n_2.f(getApplicationContext(), Uri.parse(GalleryActivity.beans.get(i).c()));
                    }
                    if (file == null) {
                        n.a.a.b.q.a.d("readbit:  googlebit pos === " + i);

                        getgooglebit(i);
                        return;

                    }

                    // If l() returns null, the size is unknown and the image is treated as small.
                    int[] p = n.a.a.b.y.i_2.l(file.getAbsolutePath());

                    // An image wider or taller than 2000 px is sent to savebigbit2local and the
                    // scan stops. A 3000x1500 image takes this path; a 1920x1080 image does not.
                    if (p != null && (p[0] > 2000 || p[1] > 2000)) {
                        savebigbit2local(Uri.fromFile(file), false, i);
                        return;
                    }
                    // The resolved absolute path is stored on the bean as well as in g.
                    GalleryActivity.beans.get(i).o(file.getAbsolutePath());
                    n.a.a.b.a.g[i] = file.getAbsolutePath();

                }
            }
        }
        z.f.getString(GalleryActivity.localfile, z.w.toJson(GalleryActivity.beans));

        // Reached only when every item in range was resolved without an early return.
        getbit(0);

    }


    /**
     * Rebuilds the font list from scratch. It needs one fontManager.d(i) entry for every typeface
     * in tfList, because each typeface's label comes from that entry's h() text resource.
     */
    private void refreshFont() {
        n.a.a.b.w.a.i();
        textTypFaceBeanList.clear();
        List<Typeface> tfList = n.a.a.b.w.c_2.getTfList();
        n.a.a.b.w.a fontManager = n.a.a.b.w.a.c();
        // Index 0 is an entry with a null typeface and an empty label, so the real fonts start at
        // index 1 in the adapter.
        textTypFaceBeanList.add(new j.a.b.h.c.e_2(null, "", false));
        for (int i = 0; i < tfList.size(); i++) {
            e.m.a.a.b("fontManager.getRes(i) = " + fontManager.d(i));
            j.a.b.h.c.e_2 item = new j.a.b.h.c.e_2(
                    tfList.get(i),
                    getText(fontManager.d(i).h()),
                    false);
            textTypFaceBeanList.add(item);
        }
        textFontAdapter.notifyDataSetChanged();
    }

    /**
     * Drops the selected music item from audios and pushes the shortened list into info. It then
     * redraws through outinfo and switches the music panel back to its add/extract state.
     */
    private void removeMusic() {
        // The item removed is whatever getSelmusicitem().k() identifies, so a music item must be
        // selected before this is called.
        audios.remove(myadjustbar.getSelmusicitem().k());
        myadjustbar.setmusic(null);
        info.setAudiolist(audios);
        if (adjusttouch != null) {
            adjusttouch.choosemusic(false);
        }
        outinfo(myadjustbar.getShowtime(),false);
        if (editMusicView != null) {
            n.a.a.b.y.j_2.h(editMusicView.getCutll());
            n.a.a.b.y.j_2.h(editMusicView.getReplacell());
            n.a.a.b.y.j_2.h(editMusicView.getVolumell());
            n.a.a.b.y.j_2.h(editMusicView.getDelll());
            n.a.a.b.y.j_2.h(editMusicView.getSplitll());
            n.a.a.b.y.j_2.g(editMusicView.getAddmusicll());
            n.a.a.b.y.j_2.g(editMusicView.getExtrll());
            editMusicView.getAddmusicll().setVisibility(View.VISIBLE);
            editMusicView.getExtrll().setVisibility(View.VISIBLE);
            editMusicView.getReplacell().setVisibility(View.GONE);

        }
        // Clears the music chooser state and passes -1 to its self-music adapter.
        if (musicchoose != null) {
            musicchoose.j();
            musicchoose.getSelfadapter().g(-1);
        }

    }

    /**
     * Removes the sticker with this tag from both the canvas and the stickers list, then records a
     * type-4 history entry. That entry holds the JSON of the remaining stickers.
     */
    private void removesticker(int tag) {
        n.a.a.b.q.a.d("editor-removesticker");

        boolean isremovetext = false;
        for (int i = 0; i < surfaceView.getStickers().size(); i++) {
            n.a.a.b.v.d.d_2 sticker = (n.a.a.b.v.d.d_2) surfaceView.getStickers().get(i);
            // Only the first canvas sticker with a matching tag is removed. Its type decides which
            // history label is shown.
            if (sticker.f().w() == tag) {
                isremovetext = sticker.f() instanceof n.a.a.b.v.d.e_2;
                surfaceView.getStickers().remove(sticker);
                break;

            }
        }
        for (int i = 0; i < stickers.size(); i++) {
            if (stickers.get(i).getTag() == tag) {
                ViSticker sticker = stickers.remove(i);
                if (sticker.isEndSlice() || sticker.isHeaderSlice()) {
                    // The loop runs backwards, so removing an item never shifts an index that has
                    // not been visited yet. Items are matched by identity with the removed
                    // ViSticker.
                    for (int i1 = myadjustbar.getListstickers().size() - 1; i1 >= 0; i1--) {
                        n.a.a.a.j.j.a.c_2 item = (n.a.a.a.j.j.a.c_2) myadjustbar.getListstickers().get(i1);
                        if (sticker == item.n()) {
                            myadjustbar.getListstickers().remove(i1);
                        }
                    }
                }
                break;

            }
        }
        noselectsticker();
        addhistory(4, z.w.toJson(stickers), isremovetext ? R.string.his_stickertextdel : R.string.his_stickerdel);

    }

    /**
     * Hides the watermark and marks it as removed. When byuser is set, the previous selection is
     * kept in history so the removal can be undone.
     */
    private void removewatermark(boolean byuser) {
        try {
            n.a.a.b.q.a.d("editor-removewatermark");
            int selpos = watermarkshow.getSelpos();
            e.m.a.a.b("removewatermark  removewatermark");

            if (byuser) {
                // The history entry stores "0" together with the old selected position.
                addhistory(7, "0", selpos + "", R.string.his_watermarkremove);
            }
            if (unLockWatermarkView != null) {
                // n.a.a.b.y.b_2.i is started with 200 first. The view is detached from rootview
                // 500 ms later, after that has run.
                n.a.a.b.y.b_2.i(unLockWatermarkView, 200);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootview.removeView(unLockWatermarkView);
                        unLockWatermarkView = null;
                    }
                }, 500);
            }

            watermark.setVisibility(View.GONE);
            watermarkshow.setVisibility(View.GONE);
            watermarkshow.setBitmaps(0);
            if (markChooseView != null) {
                markChooseView.setselpos(0);
            }
            // Set only if none of the steps above threw. An exception skips this and is only
            // logged.
            isremovewatermark = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one ViSticker per frame sticker, each spanning from 0 to AdjustProgressBar.u1.
     * Frames with a non-empty V() become border stickers with no geometry. All others get a
     * centre, a size and a rotation that are multiplied by scale, or that fill the first size when
     * X() is set.
     */
    private void resetframer(float scale, float firstwidth, float firstheight) {
        if (surfaceView == null || surfaceView.getFramerStickers() == null || surfaceView.getFramerStickers().size() == 0) {
            return;

        }
        if (stickers == null) {
            stickers = new ArrayList<>();

        }
        for (int i = 0; i < surfaceView.getFramerStickers().size(); i++) {
            n.a.a.a.m.a frame3Sticker = (n.a.a.a.m.a) ((n.a.a.b.v.d.d_2) surfaceView.getFramerStickers().get(i)).f();
            if (!TextUtils.isEmpty(frame3Sticker.V())) {
                ViSticker viSticker = new ViSticker();
                viSticker.setStarttime(0);
                viSticker.setStoptime(AdjustProgressBar.u1);
                viSticker.setIsframer(true);
                viSticker.setIsborder(1);
                viSticker.setUrilist(Easyuri.getlist(new String[]{frame3Sticker.V()}));
                e.m.a.a.b(frame3Sticker.V());
                stickers.add(viSticker);
                continue;
            }

            Matrix mSuppMatrix = ((n.a.a.b.v.d.d_2) surfaceView.getFramerStickers().get(i)).l();
            if (frame3Sticker.W() == null || frame3Sticker == null) {
                continue;

            }
            RectF getrect = new RectF(0, 0, frame3Sticker.B(), frame3Sticker.o());
            frame3Sticker.x().mapRect(getrect);
            float[] values = new float[9];
            mSuppMatrix.getValues(values);
            // Rotation is read from the matrix as atan2(skewX, scaleX) in degrees. For example,
            // scaleX 0 and skewX -1 give -90.
            float degree = (float) (Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]) * (180 / Math.PI));
            if (frame3Sticker.Y()) {//是否改变方向
                // A flipped frame turns half a circle. -90 becomes (90 % 360) = 90, and 180
                // becomes 0.
                degree = (degree + 180) % 360;
            }
            // The points (0,0) and (0,B()) are mapped and the distance between them is measured.
            // Translation cancels out and only scale survives, so a uniform scale of 2 gives a
            // width of 2*B().
            float[] p1 = new float[]{0f, 0f, 0f, frame3Sticker.B()};
            mSuppMatrix.mapPoints(p1);
            float width = n.a.a.b.v.e.c_2.n(new PointF(p1[0], p1[1]), new PointF(p1[2], p1[3]));
            float[] p2 = new float[]{0f, 0f, 0f, frame3Sticker.o()};
            mSuppMatrix.mapPoints(p2);
            float height = n.a.a.b.v.e.c_2.n(new PointF(p2[0], p2[1]), new PointF(p2[2], p2[3]));
            ViSticker viSticker = new ViSticker();
            viSticker.setIsframer(true);
            viSticker.setStarttime(0);
            viSticker.setStoptime(AdjustProgressBar.u1);
            viSticker.setUrilist(Easyuri.getlist(frame3Sticker.W()));
            if (frame3Sticker.X()) {//全屏提供数据
                // Full-screen frames ignore the matrix. They are centred on, and sized to,
                // firstwidth by firstheight.
                viSticker.setCenterx(firstwidth / 2);
                viSticker.setCentery(firstheight / 2);
                viSticker.setWidth(firstwidth);
                viSticker.setHeight(firstheight);
            } else {
                // The centre comes from the x() matrix, while the size comes from the l() matrix
                // measured above.
                viSticker.setCenterx(getrect.centerX() * scale);
                viSticker.setCentery(getrect.centerY() * scale);
                viSticker.setWidth(width * scale);
                viSticker.setHeight(height * scale);

            }
            viSticker.setRotate(degree);
            viSticker.setFramelength(frame3Sticker.p());
            stickers.add(viSticker);
        }

    }

    /**
     * Copies each canvas sticker's current size, centre and rotation, in canvas units, onto the
     * ViSticker with the same tag. It also appends the counts of gif and text stickers to resaon.
     */
    private void resetsticker(StringBuilder resaon) {
        if (surfaceView == null || surfaceView.getStickers() == null || surfaceView.getStickers().size() == 0) {
            return;

        }
        e.m.a.a.b("resetsticker");
        int texticount = 0;
        int gificount = 0;
        for (int i = 0; i < surfaceView.getStickers().size(); i++) {
            n.a.a.b.v.d.d_2 sticker = (n.a.a.b.v.d.d_2) surfaceView.getStickers().get(i);
            n.a.a.b.v.d.c_2 sticker2 = sticker.f();
            if (sticker2 == null) {
                continue;

            }
            Matrix mSuppMatrix;
            if (sticker2.D()) {
                sticker2.f();
                mSuppMatrix = sticker.m(false);
                sticker2.f();
            } else {
                mSuppMatrix = sticker.m(false);
            }

            /*
            原始长度，宽度
             */
            RectF getrect = new RectF(0, 0, sticker2.B(), sticker2.o());
            mSuppMatrix.mapRect(getrect);
// 当前所处角度
            float[] values = new float[9];
            mSuppMatrix.getValues(values);
            // Same angle rule as in resetframer: atan2(skewX, scaleX) turned into degrees.
            float degree = (float) (Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]) * (180 / Math.PI));


            float[] p1 = new float[]{0f, 0f, 0f, sticker2.B()};
            mSuppMatrix.mapPoints(p1);
            float width = n.a.a.b.v.e.c_2.n(new PointF(p1[0], p1[1]), new PointF(p1[2], p1[3]));
            float[] p2 = new float[]{0f, 0f, 0f, sticker2.o()};
            mSuppMatrix.mapPoints(p2);
            float height = n.a.a.b.v.e.c_2.n(new PointF(p2[0], p2[1]), new PointF(p2[2], p2[3]));

            // Only these two kinds are counted, and only for the resaon summary.
            if (sticker2 instanceof n.a.a.a.m.b_2) {
                gificount++;

            } else if ("text_sticker".equals(sticker2.r())) {
                texticount++;

            }
            for (ViSticker viSticker : stickers) {


                if (viSticker.getTag() == sticker2.w()) {

                    if ("text_sticker".equals(sticker2.r()) ||
                            ("header".equals(sticker2.r()) && sticker2.n_4.isIstextImage())) {
                        ArrayList rawdatas = new ArrayList<>();
                        e.m.a.a.b(viSticker == null);
                        e.m.a.a.b(viSticker.getTextInfoBean() == null);
                        String name = viSticker.getTextInfoBean().saveLocalPath;
                        e.m.a.a.b("TextSticker name = " + name);
                        // A text sticker whose text image has no saved local path is dropped from
                        // stickers. The break at the end of this match is what keeps this removal
                        // inside the for-each from throwing ConcurrentModificationException.
                        if (TextUtils.isEmpty(name)) {
                            stickers.remove(viSticker);
                        } else {
                            e.m.a.a.b("name = " + name);

                            // A text sticker's URI list is rebuilt from z.G, called with the
                            // current time in milliseconds.
                            rawdatas.add(z.G(sticker2.l(), viSticker.getTextInfoBean().textName, System.currentTimeMillis() + ""));
                            viSticker.setUrilist(Easyuri.getlist(rawdatas));

                        }

                    }
                    viSticker.setWidth(width);
                    viSticker.setHeight(height);
                    viSticker.setCenterx(getrect.centerX());
                    viSticker.setCentery(getrect.centerY());
                    viSticker.setRotate(degree);
                    // A frame length is kept only when there is more than one URI. A sticker with
                    // a single image keeps whatever frame length it already had.
                    if (viSticker.getUrilist().size() > 1) {
                        viSticker.setFramelength(sticker2.p());

                    }
                    break;

                }


            }

        }
        // The appended text looks like "\ngifstikcer：2  ；textstikcer：1".
        resaon.append("\n");
        resaon.append("gifstikcer：");
        resaon.append(gificount);
        resaon.append("  ；textstikcer：");
        resaon.append(texticount);

    }

    /**
     * Chooses between the fallback output size and a 1080-based size, builds a timestamped output
     * path in info, stops playback and shows the export view. It stops with an error toast when
     * info is null.
     */
    private void save() {
        if (info == null) {
            errortoast("info == null", errorclick);
            return;

        }
        float maxoutsize = 1080;
        // Scales the shorter side of the canvas up to 1080. For example, F=720 and G=1280 give a
        // scale of 1.5, so 1080x1920 is checked against the codec ranges.
        float scale = maxoutsize / Math.min(n.a.a.b.v.d.c_2.F, n.a.a.b.v.d.c_2.G);
        boolean save720 = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // save720 becomes false only on API level N or newer, when z.k() is above 2 and both
            // scaled sides fall inside the codec's supported width and height ranges.
            if (z.k() > 2) {
                //高版本 或者 根据设备选择保存输出尺寸
                if (MediacodecCallback.GetWidthRange().contains((int) (n.a.a.b.v.d.c_2.F * scale)) && MediacodecCallback.GetHeightRange().contains((int) (n.a.a.b.v.d.c_2.G * scale))) {
                    save720 = false;

                }
            }
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date();
        String str = formatter.format(curDate);
        e.m.a.a.b(str);
        // The file name is "fotoSlider_" followed by a 14-digit yyyyMMddHHmmss timestamp and
        // ".mp4.mp4". It is also stored in z.f under n.a.a.b.a.k.
        n.a.a.b.a.j = "fotoSlider_" + str + ".mp4.mp4";
        z.f.putString(n.a.a.b.a.k, n.a.a.b.a.j);
        String dirpath = z.y() ? z.p : z.q;
        File dir = new File(dirpath);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The name is joined to the directory with no separator added, so the directory path must
        // already end with one.
        savePath = dirpath + n.a.a.b.a.j;
        e.m.a.a.b("savePath = " + savePath);
        info.setOutfile(savePath);

        // Playback is stopped before the export view is built and shown.
        setplay(false);
        if (save720) {
            n.a.a.b.q.a.d("editor-save720");
        }
        initexportView(save720);
        n.a.a.b.y.c_2.a(exportView_new);

        exportView_new.setVisibility(View.VISIBLE);

    }

    private void saveTheme() {
        // Logs the chosen theme name as an analytics event before the layout returns to its
        // default top and bottom state.
        sendfirebase("theme", "theme_" + currentThemeBean.getName());
        changetop_show(0);
        changeBottomHeight(170);
        themeView.setVisibility(View.GONE);
        saveallinfo(oldInfo,R.string.theme);

    }

    /**
     * The parameter info is the earlier JSON, which is why the field is reached through this.info.
     * stickers are attached to info only long enough to serialize them, then detached again.
     */
    private void saveallinfo(String info,int hintres) {
        this.info.setStickerlist(stickers);
        String str = z.w.toJson(this.info);
        this.info.setStickerlist(null);
        // A type-0 history entry holds the new and the old JSON. Type 1 holds the slides, type 2
        // the audio and type 4 the stickers, each saved as its own snapshot.
        addhistory(0, str,info, hintres);
        savehis(1,z.w.toJson(datas));
        savehis(2,z.w.toJson(audios));
        savehis(4,z.w.toJson(stickers));

    }

}
