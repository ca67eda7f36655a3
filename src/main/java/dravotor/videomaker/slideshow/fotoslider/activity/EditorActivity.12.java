/*
 * Runs the slideshow editor screen. intView binds the layout views and ends by calling initData.
 * item2left and item2right snap a selected effect or sticker edge to clip boundaries on the
 * myadjustbar timeline, and stop at a neighbouring item. rotatePic, the sticker panel and the
 * music back handler change the shared datas, stickers, audios and info lists. They then call the
 * outinfo overloads, which restart native ffmpeg preview playback once the texture is ready and
 * keep both play buttons in sync.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.velvovan.yjvideolib.yjvideolib;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import n.a.a.a.j.f_2;
import n.a.a.b.n.b_2;
import n.a.a.b.v.e.j_2;
import n.a.a.b.y.w;
import n.a.a.b.y.z;

import jalverix.photomusic.slideshow.basecontent.View.ShowCenterLineView;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.basecontent.View.watermark.WaterMarkImageView;
import jalverix.photomusic.slideshow.baselibs.guide.GuideView;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.view.CanTouchView;
import jalverix.photomusic.slideshow.baselibs.view.CenterWaitView;
import jalverix.photomusic.slideshow.baselibs.view.PlayBtBgView;
import jalverix.photomusic.slideshow.baselibs.view.PlayBtView;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;

import dravotor.videomaker.slideshow.fotoslider.R;

/**
 * Registers itself as the sticker canvas callback in intView, so canvas events come back through
 * the e_2 and j_2 interfaces it implements.
 */
public class EditorActivity extends b_2 implements n.a.a.b.v.e.e_2, j_2 {

    public static ArrayList<EditorActivity> list = new ArrayList<>();
    public RelativeLayout countrl;
    public RelativeLayout cr;
    private RelativeLayout bottomparent;
    public AdjustProgressBar myadjustbar;
    public RelativeLayout bottommenu;

    private TextView timetv2, showtv2;
    private ShowCenterLineView showline;
    private RelativeLayout toprl, delrl;
    private TextView timetv, showtv1;

    private PlayBtView playbt, showplaybt;
    private SeekBar showsk;
    private View save, back, show, effectunlk, watermark;
    public ProgressBar timeProgress;
    private WaterMarkImageView watermarkshow;
    public RelativeLayout video_container;
    private RelativeLayout bottom_second_menu;
    private RelativeLayout showrl;
    public View waterrl, mask;

    public View btn_tutorial;
    private PlayBtBgView playbt2;
    public TextureView texture;
    public Surface surface;
    private b_2.d_2 errorclick;
    private ImageView showclosebt;
    private CenterWaitView waitview;
    public LinearLayout slice_edit_ll;
    public ListView addtext_grid;
    public View addtext_clear, addtext_ok;
    public TextView addtext_text, addtext_keyboard;
    private MediaPlayer mediaPlayer;
    public SeekBarView music_volume_seekbar;
    public View music_volume_rl;
    public TextView music_volume_tv;
    private String outinfo;
    public View errorll;
    public TextView errortv;
    public EditText slice_edit;
    private GuideView guideView;
    public CanTouchView rootview;
    /**
     * datas is serialized into rotate history and pushed into info. stickers is serialized by
     * onscalechange_sticker. audios being empty tells musicback to also close the music edit view.
     */
    public ArrayList<ViData> datas;
    public ArrayList<ViSticker> stickers;
    public ArrayList<ViAudio> audios;
    public VideoInfo info;
    public int starttime;
    private View adParent;
    private RelativeLayout adView;
    private Handler handler;
    /**
     * Set from hastouch() during intView.
     */
    private boolean needshow;
    public f_2 stickerView;
    public FrameLayout giphy_container;
    private MyStickerCanvasView surfaceView;
    public n.a.a.a.j.r.d_2 musicchoose;
    public n.a.a.a.j.l.a addStickerView;
    private n.a.a.a.j.l.d_2 editMusicView;
    /**
     * outinfo does nothing past updating the total time label until this is true.
     */
    public boolean textureready;
    public boolean ismusicmenu;
    /**
     * Both music list positions are reset to -1 by musicback.
     */
    private int openmusicpos;
    private int openlocalmusicpos;

    /**
     * Views are looked up first and initData runs last, so data loading finds every field
     * assigned. surfaceView is bound first so this activity becomes its sticker callback before
     * anything else.
     */
    private void intView() {
        surfaceView = (MyStickerCanvasView) findViewById(R.id.stickerview);
        surfaceView.r();
        surfaceView.setStickerCallBack(this);
        adParent = findViewById(R.id.ad_parent);
        adView = (RelativeLayout) findViewById(R.id.adView);
        back = findViewById(R.id.btn_back);
        btn_tutorial = findViewById(R.id.btn_tutorial);
        errortv = (TextView) findViewById(R.id.errortv);
        errorll = findViewById(R.id.errorll);
        errortv.setTypeface(z.b);
        showline = (ShowCenterLineView) findViewById(R.id.showline);
        timetv = (TextView) findViewById(R.id.timetv1);
        timetv2 = (TextView) findViewById(R.id.timetv2);
        toprl = (RelativeLayout) findViewById(R.id.toprl);
        timeProgress = (ProgressBar) findViewById(R.id.time_progressBar);
        timetv.setTypeface(z.b);
        effectunlk = findViewById(R.id.effectunlk);
        waterrl = findViewById(R.id.waterrl);
        watermark = findViewById(R.id.watermark);
        watermarkshow = (WaterMarkImageView) findViewById(R.id.watermarkshow);
        // The watermark bitmap is prepared and shown at 0.8 alpha, then hidden at once when the
        // n.a.a.b.o.d_2.b check returns true.
        watermarkshow.setBitmaps(1);
        watermarkshow.e();
        watermarkshow.setAlpha(0.8f);
        if (n.a.a.b.o.d_2.b(this)) {
            removewatermark(false);
        }
        myadjustbar = (AdjustProgressBar) findViewById(R.id.myadjustbar);
        cr = (RelativeLayout) findViewById(R.id.cr);
        video_container = (RelativeLayout) findViewById(R.id.video_container);
        giphy_container = (FrameLayout) findViewById(R.id.giphy_container);
        countrl = (RelativeLayout) findViewById(R.id.countrl);
        bottom_second_menu = (RelativeLayout) findViewById(R.id.bottom_second_menu);
        save = findViewById(R.id.btn_go);
        // Save and preview buttons start non-clickable, so taps on them are ignored until
        // something sets them clickable again.
        save.setClickable(false);
        show = findViewById(R.id.btn_look);
        show.setClickable(false);
        showrl = (RelativeLayout) findViewById(R.id.showrl);
        n.a.a.b.y.j_2.a(showrl);
        showtv1 = (TextView) findViewById(R.id.showtv1);
        showtv2 = (TextView) findViewById(R.id.showtv2);
        showsk = (SeekBar) findViewById(R.id.showsk);
        showplaybt = (PlayBtView) findViewById(R.id.showplaybt);
        showclosebt = (ImageView) findViewById(R.id.showclosebt);
        showtv1.setTypeface(z.b);
        showtv2.setTypeface(z.b);
        bottomparent = (RelativeLayout) findViewById(R.id.bottomparent);
        rootview = (CanTouchView) findViewById(R.id.rootview);
        bottommenu = (RelativeLayout) findViewById(R.id.bottommenu);
        delrl = (RelativeLayout) findViewById(R.id.delrl);
        playbt = (PlayBtView) findViewById(R.id.playbt);
        playbt2 = (PlayBtBgView) findViewById(R.id.playbt_temp);
        texture = (TextureView) findViewById(R.id.surface);
        timetv.setTypeface(z.b);
        timetv2.setTypeface(z.b);
        n.a.a.b.q.a.d("EditorActivity_init");
        needshow = hastouch();
        guideView = (GuideView) findViewById(R.id.guideview);
        // Posting defers the work until after layout, so getHeight returns measured sizes rather
        // than 0. The guide top is the top height plus countrl and menu heights, for example 60 +
        // 100 + 150 = 310.
        video_container.post(new Runnable() {
            @Override
            public void run() {
                int top = getTopHeight();
                int left = countrl.getHeight() + findViewById(R.id.menu).getHeight() + top;
                guideView.setHeightTop(left);
            }
        });
        waitview = (CenterWaitView) findViewById(R.id.waitview);
        slice_edit = (EditText) findViewById(R.id.slice_edit);
        slice_edit.setTypeface(z.b);
        slice_edit_ll = (LinearLayout) findViewById(R.id.slice_edit_ll);
        addtext_grid = (ListView) findViewById(R.id.addtext_grid);
        addtext_clear = (View) findViewById(R.id.addtext_clear);
        addtext_ok = (View) findViewById(R.id.addtext_ok);
        addtext_text = (TextView) findViewById(R.id.addtext_text);
        addtext_keyboard = (TextView) findViewById(R.id.addtext_keyboard);
        addtext_text.setTypeface(z.b);
        addtext_keyboard.setTypeface(z.b);
        TextView music_volume_indi = (TextView) findViewById(R.id.music_volume_tv);
        music_volume_indi.setTypeface(z.b);
        music_volume_seekbar = (SeekBarView) findViewById(R.id.music_volume_seekbar);
        music_volume_rl = findViewById(R.id.music_volume_rl);
        // The volume bar runs 0 to 100, and its label shows the raw progress, so progress 75 shows
        // "75".
        music_volume_seekbar.setMaxProgress(100);
        music_volume_seekbar.setmTextLocation(2.0f);
        music_volume_seekbar.setIsshowcenter(false);
        music_volume_seekbar.setShowtext(new SeekBarView.h_2() {
            @Override
            public String gettext(int progress) {
                return String.valueOf(progress);
            }
        });
        mask = findViewById(R.id.mask);
        initData();
    }

    /**
     * Returns false when the panel is missing, and true only when it exists and is VISIBLE.
     */
    private boolean isShowMusicVolum() {
        return music_volume_rl != null && music_volume_rl.getVisibility() == View.VISIBLE;
    }

    // Moves the item's start to the nearest allowed boundary on its left.
    private boolean item2left(n.a.a.a.j.j.a.d_2 item2left) {
        // The item's start a() picks the timeline clip under it through d0. With no clip there,
        // nothing moves and false is returned.
        if (item2left == null) return false;
        float time = item2left.a();
        n.a.a.a.j.j.a.g_2 leftitem;
        leftitem = myadjustbar.d0((int) time);
        if (leftitem != null) {
            float result = leftitem.t().getStarttime();
            // Here the start lies inside the clip, so the target is that clip's start. The e_2
            // from f() clamps it: if its b() lies past the target, the target becomes that b() and
            // a blocked message shows. Example: clip starts 3000, item starts 4500, f().b() is
            // 3500, so the result is 3500.
            if (time > result) {
                n.a.a.a.j.j.a.e_2 item2right = item2left.f();
                if (item2right != null && item2right.b() > result) {
                    result = item2right.b();
                    w.b(this.getText(R.string.blocked).toString());
                }
            } else {
                // Here the start already sits on the clip's start, so the edge steps back to the
                // previous clip's start. On the first clip, or a clip starting at 0, it goes to 0.
                int currentpos = myadjustbar.getList().indexOf(leftitem);
                if (leftitem.t().getStarttime() != 0 && currentpos != 0) {
                    int count = 0;
                    // count is the number of effects or stickers, matching the item's type. The
                    // neighbour clamp is skipped when count is 1, since a lone item has nothing to
                    // hit.
                    if (item2left instanceof n.a.a.a.j.j.a.b_2) {
                        count = myadjustbar.getListeffect().size();
                    } else if (item2left instanceof n.a.a.a.j.j.a.c_2) {//贴纸
                        count = myadjustbar.getListstickers().size();
                    }
                    leftitem = (n.a.a.a.j.j.a.g_2) myadjustbar.getList().get(currentpos - 1);
                    result = leftitem.t().getStarttime();
                    if (count != 1) {
                        n.a.a.a.j.j.a.e_2 item2right = item2left.f();
                        if (item2right != null) {
                            if (item2right.b() > result) {
                                result = item2right.b();
                                w.b(this.getText(R.string.blocked).toString());
                            }
                        }
                    }
                } else {
                    result = 0;
                }
            }
            // The playhead goes 100 past the target start. Example: target 3000 gives playhead
            // 3100.
            myadjustbar.setShowtime((int) result + 100);
            // When the target equals the current start nothing changes and false is returned, with
            // a beginning message at 0. Otherwise d() applies the new start. Example: start 3000
            // on the second clip moves to 0 and returns true without the message.
            if (time == result) {
                if (result == 0) {
                    w.b(getString(R.string.beginning));
                }
                return false;
            } else {
                item2left.d(result);
                return true;
            }
        }
        return false;
    }

    // Moves the item's end to the nearest allowed boundary on its right.
    private boolean item2right(n.a.a.a.j.j.a.d_2 item2) {
        if (item2 == null) return false;
        // The item's end b() picks the clip under it. The target is that clip's stop, clamped down
        // to e().a() with a blocked message. Example: clip stops 6000, item ends 4000, e().a() is
        // 5000, so the result is 5000.
        float time = item2.b();
        n.a.a.a.j.j.a.g_2 rightitem;
        rightitem = myadjustbar.d0((int) time);
        if (rightitem != null) {
            float result = rightitem.t().getStoptime();
            if (time < result) {
                n.a.a.a.j.j.a.e_2 item2left = item2.e();
                if (item2left != null && item2left.a() < result) {
                    result = item2left.a();
                    w.b(this.getText(R.string.blocked).toString());
                }
            } else {
                // Here the end already sits on the clip's stop, so it steps to the next clip's
                // stop. result 0 marks the end of the timeline, meaning the stop equals u1, the
                // total length shown in outinfo, or this is the last clip.
                if (rightitem.t().getStoptime() != AdjustProgressBar.u1) {
                    int currentpos = myadjustbar.getList().indexOf(rightitem);
                    if (currentpos != myadjustbar.getList().size() - 1) {
                        int count = 0;
                        if (item2 instanceof n.a.a.a.j.j.a.b_2) {
                            count = myadjustbar.getListeffect().size();
                        } else if (item2 instanceof n.a.a.a.j.j.a.c_2) {//贴纸
                            count = myadjustbar.getListstickers().size();
                        }
                        rightitem = (n.a.a.a.j.j.a.g_2) myadjustbar.getList().get(currentpos + 1);
                        result = rightitem.t().getStoptime();
                        // The neighbour clamp applies only when there is more than one item of
                        // this type and the next clip is not the last one.
                        if (count != 1) {
                            if (currentpos + 1 != myadjustbar.getList().size() - 1) {
                                n.a.a.a.j.j.a.e_2 item2left = item2.e();
                                if (item2left != null) {
                                    if (item2left.a() < result) {
                                        result = item2left.a();
                                        w.b(this.getText(R.string.blocked).toString());
                                    }
                                }
                            }
                        }
                    } else {
                        result = 0;
                    }
                } else {
                    result = 0;
                }
            }
            // A 0 marker is turned into u1 with an end message, and the playhead is parked there
            // without moving the item. Otherwise c() sets the new end, and the playhead goes 100
            // past it.
            if (time == result || result == 0) {
                if (result == 0) {
                    result = AdjustProgressBar.u1;
                }
                if (result == AdjustProgressBar.u1) {
                    w.b(getString(R.string.end));
                }
                myadjustbar.setShowtime((int) result);
                return false;
            } else {
                item2.c(result);
                myadjustbar.setShowtime((int) result + 100);
                return true;
            }
        }
        return false;
    }

    private void rotatePic(View view) {
        // Needs iscanclick() and a selected picture, otherwise nothing happens.
        if (!iscanclick()) return;
        if (myadjustbar.getselpic() != null) {
            sendfirebase("pic_animation", "Roate");
            n.a.a.b.q.a.d("editor-adjusttouch_editPicView-Roate");
            ViData rotateClick = myadjustbar.getselpic().t();
            rotateClick.setRotate();
            // Every diy sticker whose b_2 w() matches the photo's tag is rotated along with the
            // photo, so an overlay bound to that picture follows it.
            for (int i = 0; i < surfaceView.getDiyStickers().size(); i++) {
                n.a.a.b.v.d.b_2 t = (n.a.a.b.v.d.b_2) ((n.a.a.b.v.d.d_2) surfaceView.getDiyStickers().get(i)).f();
                if (rotateClick.getTag() == t.w()) {
                    n.a.a.b.v.d.d_2 diySticker = (n.a.a.b.v.d.d_2) surfaceView.getDiyStickers().get(i);
                    e.m.a.a.a();
                    doroate(diySticker, t, rotateClick);
                }
            }
            // The rotated list is recorded as history, copied into info, and the preview restarts
            // paused at the current playhead.
            addhistory(1, z.w.toJson(datas), R.string.his_rotate);
            info.setDatalist(datas);
            outinfo(myadjustbar.getShowtime(), false);
        }
    }

    /**
     * An IOException, including a missing file, is printed, and null is returned.
     */
    public static Movie loadGifFirstBitmap(String path) {
        Movie movie = null;
        try {
            File f = new File(path);
            FileInputStream in = new FileInputStream(f);
            try {
                movie = Movie.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return movie;
    }

    private void matersavelocal(Bitmap bitmap, int i, int datapos) {
        // The file name is prefix n.a.a.b.a.m, then the index, then suffix n.a.a.b.a.e, saved as
        // JPEG into the n.a.a.b.y.d_2.a() folder.
        String name = n.a.a.b.a.m + i + n.a.a.b.a.e;
        n.a.a.b.u.d_2.a(this, bitmap, n.a.a.b.y.d_2.a(), name, Bitmap.CompressFormat.JPEG, new n.a.a.b.u.c_2() {
            @Override
            public void onSavingException(Exception e) {
                errortoast(e, "matersavelocal", errorclick);
            }

            @Override
            public void onSaveDone(String path, Uri uri) {
                // On success the local path is stored at datapos and getbit moves to the next
                // index, so saves run one after another. On failure errortoast is shown and getbit
                // is not called.
                n.a.a.b.a.g[datapos] = getlocalpath(name);
                getbit(datapos + 1);
            }
        });
    }

    private void mediadestory() {
        // The play time is reset before the player is released. Nulling the field lets later null
        // checks treat the player as gone.
        n.a.a.a.j.r.g_2.setPlaytime(0);
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void musicback() {
        // When no audio tracks exist and the music menu is open, the music edit view is closed as
        // well.
        if ((audios == null || audios.size() <= 0) && ismusicmenu) {
            backsave(editMusicView);
        }
        // When clicks are allowed, the choose panel closes and the local selection resets.
        // Otherwise the preview player is paused and the online selection resets.
        if (iscanclick()) {
            backsave(musicchoose);
            openlocalmusicpos = -1;
        } else {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            openmusicpos = -1;
        }
        // Passing -1 clears the highlighted row in each of the three adapters. The timeline's
        // music selection is then cleared and redrawn.
        if (musicchoose != null) {
            if (musicchoose.getSelfadapter() != null) {
                musicchoose.getSelfadapter().h(-1);
            }
            if (musicchoose.getListadapter() != null) {
                musicchoose.getListadapter().g(-1);
            }
            if (musicchoose.getRecentAdapter() != null) {
                musicchoose.getRecentAdapter().g(-1);
            }
        }
        myadjustbar.setSelmusicitem(null);
        myadjustbar.invalidate();
    }

    private void noselectsticker() {
        try {
            // Re-fetches the canvas in case this runs before intView has bound it.
            if (surfaceView == null) {
                surfaceView = (MyStickerCanvasView) findViewById(R.id.stickerview);
            }
            if (surfaceView.getImageTransformPanel() != null) {
                // Y(null) clears the transform panel's selected sticker. Every sticker action
                // button is then hidden through j_2.h, and any exception is only printed.
                surfaceView.getImageTransformPanel().Y(null);
                surfaceView.invalidate();
            }
            if (addStickerView != null) {
                n.a.a.b.y.j_2.h(addStickerView.getSplitll());
                n.a.a.b.y.j_2.h(addStickerView.getToleftll());
                n.a.a.b.y.j_2.h(addStickerView.getToRightll());
                n.a.a.b.y.j_2.h(addStickerView.getDelll());
                n.a.a.b.y.j_2.h(addStickerView.getCopylll());
                n.a.a.b.y.j_2.h(addStickerView.getMirrorll());
                n.a.a.b.y.j_2.h(addStickerView.getEditll());
                n.a.a.b.y.j_2.h(addStickerView.getStylell());
                n.a.a.b.y.j_2.h(addStickerView.getFontll());
                n.a.a.b.y.j_2.h(addStickerView.getArtll());
                n.a.a.b.y.j_2.h(addStickerView.getAnimll());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onscalechange_sticker() {
        // With no stickers there is nothing to save, so no history entry is written.
        if (stickers == null || stickers.size() == 0) {
            return;
        }
        // Runs 100 ms later on handler. Each sticker's last rotate, scale and pan matrices are
        // copied as 9-value arrays into its A() data.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < surfaceView.getStickers().size(); i++) {
                    n.a.a.b.v.d.d_2 scpd = (n.a.a.b.v.d.d_2) surfaceView.getStickers().get(i);
                    if (scpd != null) {
                        float[] matrixRotate = new float[9];
                        scpd.g().lastRotateTransform.getValues(matrixRotate);
                        scpd.f().A().setValuer(matrixRotate);

                        float[] matrixScale = new float[9];
                        scpd.g().lastScaleTransform.getValues(matrixScale);
                        scpd.f().A().setValues(matrixScale);

                        float[] matrixPan = new float[9];
                        scpd.g().lastPanTransform.getValues(matrixPan);
                        scpd.f().A().setValuet(matrixPan);
                    }
                    // GIF stickers are reset through U() and V(false) after the matrix copy.
                    if (scpd != null && scpd.f() instanceof j.a.b.h.e.a) {
                        j.a.b.h.e.a gifs = (j.a.b.h.e.a) scpd.f();
                        gifs.U();
                        gifs.V(false);
                    }
                }
                // History type 4 stores the whole sticker list as JSON.
                savehis(4, z.w.toJson(stickers));
            }
        }, 100);
    }

    private void opensticker() {
        // Preview is paused first. The f_2 panel is built only once and reused on later calls, and
        // sticker beans load only if still empty.
        setplay(false);
        if (stickerView == null) {
            if (stickerBeans.size() == 0) {
                initLanguage();
                initStickerBeans();
            }
            n.a.a.b.t.b_2.f();
            stickerView = new f_2(this);
            stickerView.b();
            stickerView.setClick(new f_2.f_3() {
                @Override
                public void click(int p, int pp) {
                    if (stickers == null) {
                        stickers = new ArrayList<ViSticker>();
                    }
                    // The canvas size is written into the c_2 statics before addSticker runs, so a
                    // new sticker is sized against the current canvas.
                    n.a.a.b.v.d.c_2.F = surfaceView.getWidth();
                    n.a.a.b.v.d.c_2.G = surfaceView.getHeight();
                    try {
                        String[] items = (String[]) n.a.a.b.v.b_2.c().b(p).get(pp);
                        int t = n.a.a.b.v.b_2.c().a(p);
                        e.m.a.a.b(t);
                        ArrayList data = e.g.b.b.d.p.b_2.d(items);
                        // A pack counts as photoplay when its first item's name contains
                        // ".photoplay".
                        boolean isPhotoplay = items[0].contains(".photoplay");
                        addSticker(data, isPhotoplay, t);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void close() {
                    // Closing removes the panel and shows guide step 1 when stickers exist on the
                    // canvas.
                    removestickerview();
                    if (surfaceView != null && surfaceView.getStickers().size() > 0) {
                        setGuide(1);
                    }
                }
            });
            // A View can have only one parent, and addView throws if it already has one, so the
            // panel is detached first.
            if (stickerView.getParent() != null) {
                ((ViewGroup) stickerView.getParent()).removeView(stickerView);
            }
            bottom_second_menu.addView(stickerView);
        }
        stickerView.setVisibility(View.VISIBLE);
    }

    private void outinfo() {
        // Defaults to seek position 1 and playing.
        outinfo(1);
    }

    private void outinfo(int seekPosition) {
        outinfo(seekPosition, true);
    }

    private void outinfo(final int seekPosition, final boolean isPlay) {
        // The total length label updates even when the texture isn't ready.
        timetv2.setText(z.s(AdjustProgressBar.u1));

        if (!textureready) {
            return;
        }
        // A non-negative played time means a native session is running, so it is stopped before
        // playback restarts from seekPosition.
        if (yjvideolib.YjGetFfmpegPlayedTime() >= 0) {
            YjFfmpegStop();
        }
        YjFfmpegPlay(seekPosition, isPlay);
        // Both play buttons mirror isPlay so their icons match the preview state.
        if (playbt != null) {
            playbt.setIsplay(isPlay);
        }
        if (playbt2 != null) {
            playbt2.setIsplay(isPlay);
        }
    }
}
