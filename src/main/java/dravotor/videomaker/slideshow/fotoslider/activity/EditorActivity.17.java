/*
 * Places image, text and frame stickers on a sticker canvas and drives a native video preview
 * through yjvideolib. Each sticker gets three matrices that go to the canvas. The canvas's
 * resulting rotate, scale and pan transforms are then copied back into the ViSticker value arrays,
 * so the saved model matches what is on screen. Playback serialises the VideoInfo to JSON for the
 * native library, first rescaling every ViData to the preview GL size and restoring it afterwards.
 * The outinfo field caches the latest JSON with stickers included, while info normally keeps its
 * sticker list null between calls.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.velvovan.yjvideolib.yjvideolib;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import mobi.alriro.textsticker.newText.AddTextActivity;
import mobi.alriro.textsticker.newText.view.AddTextView;

import n.a.a.b.n.b_2;
import n.a.a.b.v.e.j_2;
import n.a.a.b.y.w;
import n.a.a.b.y.z;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.Easyuri;
import jalverix.photomusic.slideshow.baselibs.videoinfo.FrameStickerBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;

import dravotor.videomaker.slideshow.fotoslider.R;

public class EditorActivity extends b_2  implements n.a.a.b.v.e.e_2, j_2 {

    /**
     * Preview size used by YjFfmpegPlay while showing is true; otherwise openglsizeuse is used.
     */
    private final int openglsizemax = z.r();
    public static ArrayList<EditorActivity> list = new ArrayList<EditorActivity>();
    public Surface surface;
    public VideoInfo info;
    public ArrayList<ViData> datas;
    public ArrayList<ViSticker> stickers;
    public ArrayList<ViAudio> audios;
    public TextureView texture;
    public boolean hasplay;
    private boolean isplay;
    /**
     * When true, YjFfmpegPause returns at once; surfacedo resets it to false.
     */
    private boolean isover;
    public AdjustProgressBar myadjustbar;
    public n.a.a.a.m.c_2 seletedSticker;
    private n.a.a.b.v.d.c_2.h_2 picmove;
    public RelativeLayout video_container;
    public float stickerscale;
    private MyStickerCanvasView surfaceView;
    public TextView errortv;
    private Handler handler;
    /**
     * surfacedo re-outputs the preview only when both this and textureready are true; textureready
     * alone also gates YjFfmpegPlay.
     */
    public boolean bitready;
    public boolean textureready;
    /**
     * Set by the first surfacedo call so the guide tip is scheduled only once.
     */
    public boolean iscreate;
    /**
     * Selects the showsk seek bar instead of myadjustbar as the time source, and openglsizemax as
     * the scale base.
     */
    private boolean showing;
    /**
     * When true, a resume in YjFfmpegPause starts from trantime1.
     */
    private boolean istran;
    /**
     * starttime and startclick record the start position and wall-clock time whenever playback
     * starts.
     */
    public int starttime;
    /**
     * Reset to -1 whenever YjFfmpegPlay resends changed info.
     */
    public int sktime;
    public long startclick;
    public RelativeLayout countrl;
    private View save;
    private float openglsizew;
    public boolean isaddfont;
    public boolean isopchoosemusic;
    private SeekBar showsk;
    private float openglsizeuse;
    public n.a.a.a.j.a chooseSliceView;
    private int trantime1;
    public n.a.a.a.j.r.d_2 musicchoose;
    /**
     * Created lazily in testframer.
     */
    public StringBuilder sb;
    /**
     * Horizontal and vertical shift computed by addSticker, kept after the call.
     */
    public float offset;

    /**
     * Builds an image sticker from imgs, scaling it to swidthdp wide. With isft it goes near (x,
     * y) with a random jitter; otherwise it is placed as a "header" sticker.
     */
    public void addSticker(final ArrayList<String> imgs, float x, float y, float swidthdp, ViSticker si, boolean isft) {

        try {
            noselectsticker();
            final n.a.a.a.m.c_2 s = new n.a.a.a.m.c_2(si,(int) swidthdp);
            s.U(true);
            s.V(imgs);

            s.Q(si);
            Matrix m = new Matrix();

            Matrix m1 = new Matrix();
            Matrix m2 = new Matrix();


            // imgs must be non-empty; an empty list throws here and only reaches the catch below.
            int imagewidth = n.a.a.b.y.e_2.d(imgs.get(0)).getWidth();
            int iamgehight = n.a.a.b.y.e_2.d(imgs.get(0)).getHeight();

            // Example: swidthdp 300 and an image 600 wide give stickerscale 0.5, and offset below
            // becomes -150 - 150 = -300.
            stickerscale = (swidthdp / imagewidth);
            // Only its absolute half is used, as the header y position: an image 800 high with a G
            // of 600 gives y 100.
            float topline = -1 * (iamgehight - n.a.a.b.v.d.c_2.G);
            offset = -1 * swidthdp / 2f - ((imagewidth - swidthdp) / 2f);
            if (isft) {
                m2.postScale(stickerscale, stickerscale);
                // random shift so repeated stickers do not overlap exactly
                int xs = 50 - new Random().nextInt(100);
                offset += xs;
                m1.postTranslate(x + offset, y + offset);
            } else {
                e.m.a.a.b("width   = " + swidthdp);
                e.m.a.a.b("stickerW   = " + imagewidth);
                e.m.a.a.b("stickerscale   = " + stickerscale);
                // The scale also folds in imagewidth/1000: 0.5 × 600/1000 = 0.3 for the example
                // above.
                m2.postScale(stickerscale * (((float) imagewidth) / 1000f), stickerscale * (((float) imagewidth) / 1000f));
                m1.postTranslate(x + offset, Math.abs(topline) / 2f);
                s.M("header");
            }

            seletedSticker = s;
            // Here the identity m goes first and m2 (scale) last; addTextSticker passes its
            // matrices in a different order.
            n.a.a.b.v.d.d_2 sticker = surfaceView.h(s, m, m1, m2);
            // The canvas object's last rotate, scale and pan matrices are each copied as 9 floats
            // into the model's r, s and t value arrays, so the stored sticker matches its
            // on-screen pose.
            float[] values1 = new float[9];
            sticker.g().lastRotateTransform.getValues(values1);
            sticker.f().A().setValuer(values1);

            float[] values2 = new float[9];
            sticker.g().lastScaleTransform.getValues(values2);
            sticker.f().A().setValues(values2);

            float[] values3 = new float[9];
            sticker.g().lastPanTransform.getValues(values3);
            sticker.f().A().setValuet(values3);
            if (surfaceView.getVisibility() != View.VISIBLE) {
                surfaceView.setVisibility(View.VISIBLE);
            }
            surfaceView.o();

            // Posted so invalidate, focus and selection run on the next looper pass, after the
            // canvas has taken the new sticker.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    surfaceView.invalidate();
                    surfaceView.findFocus();
                    surfaceView.setSelected(true);
                    surfaceView.setTouchResult(true);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the new sticker, or null when getTextViSticker yields null or any step throws.
     * Header and end slices are fitted to width F; free text keeps its own scale, position and
     * rotation.
     */
    public n.a.a.a.m.c_2 addTextSticker(Bitmap stickerBmp, final String s_name, TextInfoBean textInfoBean, boolean isheader, boolean isend) {

        textInfoBean.isOldVersion = false;
        final ViSticker si = getTextViSticker(stickerBmp, textInfoBean);
        if (si == null)
            return null;
        si.setHeaderSlice(isheader);
        si.setEndSlice(isend);
        try {
            noselectsticker();
            final n.a.a.a.m.c_2 s = new n.a.a.a.m.c_2(si,textInfoBean.width);
            if (isend)
                s.R(9);
            if (!TextUtils.isEmpty(s_name))
                s.M(s_name);
            s.L(picmove);
            s.U(true);
            s.I(stickerBmp);
            Matrix m = new Matrix();
            Matrix m1 = new Matrix();
            Matrix m2 = new Matrix();
            if (isheader || isend) {
                float suw = n.a.a.b.v.d.c_2.F;
                float stickerW = stickerBmp.getWidth();
                float stickerscale = (suw / stickerW);
                e.m.a.a.b("suw   = " + n.a.a.b.v.d.c_2.F);
                e.m.a.a.b("stickerBmp.getWidth()   = " + stickerBmp.getWidth());
                e.m.a.a.b("stickerscale   = " + stickerscale);
                // Example: F 1080 and a bitmap 540 wide give stickerscale 2, and a matrix scale of
                // 2 × 540/1000 = 1.08.
                m1.setScale(stickerscale * (((float) stickerW) / 1000f), stickerscale * (((float) stickerW) / 1000f));
                m.setTranslate(textInfoBean.translationX, textInfoBean.translationY);
            } else {
                // Dividing by 0.8 enlarges the text, and the translation adds 10% of width and
                // height. A 200-wide text shifts right by (200 - 160)/2 = 20.
                m1.setScale(textInfoBean.scale / 0.8f, textInfoBean.scale / 0.8f);
                m.setTranslate(textInfoBean.translationX + (textInfoBean.width - (textInfoBean.width * 0.8f)) / 2f, textInfoBean.translationY + (textInfoBean.height - (textInfoBean.height * 0.8f)) / 2f);
                m2.setRotate(textInfoBean.rotate);
                // Only free text becomes the selected sticker; header and end slices leave
                // seletedSticker unchanged.
                seletedSticker = s;
            }
            if (surfaceView == null) {
                surfaceView = findViewById(R.id.stickerview);
            }

            s.W(stickerBmp.getWidth(), stickerBmp.getHeight());
            // Passed as rotation, translation, scale: m2, m, m1.
            n.a.a.b.v.d.d_2 sticker = surfaceView.h(s, m2, m, m1);

            if (surfaceView.getVisibility() != View.VISIBLE) {
                surfaceView.setVisibility(View.VISIBLE);
            }
            surfaceView.o();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    surfaceView.invalidate();

                    surfaceView.findFocus();
                    surfaceView.setSelected(true);
                    surfaceView.setTouchResult(true);
                }
            });

            float[] values1 = new float[9];
            sticker.g().lastRotateTransform.getValues(values1);
            sticker.f().A().setValuer(values1);

            float[] values2 = new float[9];
            sticker.g().lastScaleTransform.getValues(values2);
            sticker.f().A().setValues(values2);

            float[] values3 = new float[9];
            sticker.g().lastPanTransform.getValues(values3);
            sticker.f().A().setValuet(values3);


            // The sticker list is created on demand, so adding text works before any other sticker
            // exists.
            if (stickers == null) {
                e.m.a.a.a();
                stickers = new ArrayList<>();
            }
            float[] values = new float[9];
            sticker.l().getValues(values);
            // atan2(skew X, scale X) in degrees. For a matrix with skew X -0.5 and scale X 0.866
            // this gives -30.
            float degrees = (float) (Math.atan2(values[Matrix.MSKEW_X],
                    values[Matrix.MSCALE_X]) * (180 / Math.PI));
            s.J(degrees);
            stickers.add(si);
            myadjustbar.x(si);


            // Records the whole sticker list as JSON under history type 4.
            addhistory(4, z.w.toJson(stickers), R.string.his_stickertextadd);
            return s;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * type 0 picks image stickers, 1 the b_2 instances and 2 text images. If a matching sticker
     * already exists, or canadd refuses, the sticker editor is shown instead of an add screen.
     */
    private void stickeropen(int type) {
        // looks for a sticker of the requested kind already on the canvas
        boolean hasopen = false;
        if (surfaceView != null && surfaceView.getStickers() != null) {
            // hasopen is overwritten per sticker, but the break on true keeps the first match.
            for (n.a.a.b.v.d.d_2 s : surfaceView.getStickers()) {
                switch (type) {
                    case 1: {
                        hasopen = s.f() instanceof n.a.a.a.m.b_2;
                        break;
                    }
                    case 2: {
                        hasopen = s.f().A() != null && !s.f().A().isIsgif() && s.f().A().isIstextImage();
                        break;
                    }
                    default: {
                        hasopen = s.f().A() != null && !s.f().A().isIsgif() && !s.f().A().isIstextImage();
                        break;
                    }

                }
                if (hasopen)
                    break;
            }
        }
        // Types other than 0, 1 and 2 open nothing but still reach showStickereditor(false).
        if (!hasopen && canadd()) {
            switch (type) {
                case 0: {
                    opensticker();
                    break;
                }
                case 1: {
                    initgiphy();
                    break;
                }
                case 2: {
                    clickAddText();
                    break;
                }
            }
            showStickereditor(false);
        } else {
            showStickereditor(true);
        }
        myadjustbar.setSelmenu(2);
    }

    /**
     * Does nothing until both info and datas exist. After that it refreshes the preview and
     * handles first-run guides and a pending music chooser.
     */
    private void surfacedo() {
        if (info != null && datas != null) {
            n.a.a.b.q.a.d("editor-surfacedo");
            hasplay = true;
            dismissLoadDialog();
            clearWaterSticker();
            isover = false;
            // The sticker list is kept out of info; it is added only while JSON is being built.
            info.setStickerlist(null);
            // Re-outputs at the current position: the seek bar while showing, otherwise the adjust
            // bar, but only once iscreate is set.
            if (bitready && textureready) {
                if (showing) {
                    outinfo(showsk.getProgress(), true);
                } else if (iscreate) {
                    outinfo(myadjustbar.getShowtime(), false);
                }
            }
            if (!iscreate) {
                iscreate = true;
                // show the first pending guide once the layout is measured
                video_container.post(new Runnable() {
                    @Override
                    public void run() {
                        int r = getTopHeight();
                        if (n.a.a.b.r.a.a().b(7)) {
                            int th = countrl.getHeight() + findViewById(R.id.menu).getHeight() + z.g(15f) + r;
                            setGuide(7, z.g(225f), th, R.string.guidefindmore);
                        } else if (n.a.a.b.r.a.a().b(6) && datas.size() > 1
                                && !datas.get(0).getIsvideo()) {
                            int th = countrl.getHeight() + findViewById(R.id.menu).getHeight() + z.g(30f) + r;
                            setGuide(6, z.g(z.r * 2f * 44f + 180f), th, R.string.guideaddtran);
                        } else if (n.a.a.b.r.a.a().b(9)) {
                            e.m.a.a.a();
                            setGuide(9);
                        }
                        errortv.setText(R.string.picerrshow);
                    }
                });
            }
            // Removes any queued message 1 before re-sending it, so only one is pending, due in 60
            // ms.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 60L);
            if (isopchoosemusic) {
                // Opens the music chooser 500 ms later and clears the flag so it opens only once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (musicchoose != null) {
                            musicchoose.setVisibility(View.VISIBLE);
                        }
                        isopchoosemusic = false;
                    }
                }, 500L);
            }
            if (isaddfont) {
                isaddfont = false;
            }
            save.setClickable(true);
        }
    }

    /**
     * Same as the three-argument form with clear false.
     */
    private void testframer(int pos, boolean istag) {
        testframer(pos, false, istag);
    }

    /**
     * Replaces the current frame: existing framer stickers are cleared, the index is stored on
     * info as a tag or a position, and pos -1 leaves no frame.
     */
    private void testframer(int pos, boolean clear, boolean istag) {
        if (surfaceView.getFramerStickers() != null) {
            surfaceView.getFramerStickers().clear();
        }
        if (clear) {
            n.a.a.b.y.f_2.a();
        }
        if (info != null) {
            if (istag) {
                info.setFramertag(pos);
            } else {
                info.setFramerpos(pos);
            }
        }
        if (pos == -1) {
            return;
        }
        n.a.a.a.j.n.d_2 framerinfo;
        if (istag) {
            framerinfo = n.a.a.a.j.n.a.b().d(pos);
        } else {
            framerinfo = n.a.a.a.j.n.a.b().c(pos);
        }
        if (framerinfo == null) {
            e.m.a.a.b("framerinfo==null  pos= " + pos + "tag==  " + istag);
            n.a.a.b.q.a.d("error: framerinfo==null  pos= " + pos + "tag==  " + istag);
            return;
        }
        ArrayList<FrameStickerBean> frameStickerBeans = framerinfo.c();
        if (frameStickerBeans == null) {
            e.m.a.a.b("frameStickerBeans==null  pos= " + pos + "tag==  " + istag);
            n.a.a.b.q.a.d("error: frameStickerBeans==null  pos= " + pos + "  tag==" + istag);
            return;
        }
        if (framerinfo.a() != null && !framerinfo.h()) {
            e.m.a.a.a();
            n.a.a.b.v.d.c_2 framer = new n.a.a.a.m.a(framerinfo.a(), surfaceView.getWidth());
            framer.M("framer");
            surfaceView.h(framer, new Matrix(), new Matrix(), new Matrix());
        }
        // Aspect ratio folded to at most 1: 1080×1920 gives 0.5625.
        float scale = (float) n.a.a.a.j.d_2.getposw() / n.a.a.a.j.d_2.getposh();
        if (scale > 1f) {
            scale = 1f / scale;
        }
        // ratios not listed by the framer get at least 0.8 scale
        boolean notmatched = true;
        if (framerinfo.d() != null) {
            for (int i = 0; i < framerinfo.d().length; i++) {
                if (n.a.a.a.j.d_2.getSelpos() == framerinfo.d()[i]) {
                    notmatched = false;
                    break;
                }
            }
        }
        // Example: a ratio of 0.5625 not listed in d() becomes max(0.8, 0.5625) = 0.8.
        if (notmatched) {
            scale = Math.max(0.8f, scale);
        }
        if (sb == null) {
            sb = new StringBuilder();
        }
        sendfirebase("frameinfo", "frame_" + pos);
        for (FrameStickerBean bean : frameStickerBeans) {
            // When f() is set, it is divided by the number of paths in each bean. Example: 3000
            // over 3 paths gives 1000 per bean.
            if (framerinfo.f() != -1) {
                addframersticker(bean, framerinfo.f() / bean.getPaths().length, scale, framerinfo.i());
                continue;
            }
            addframersticker(bean, framerinfo.b(), scale, framerinfo.i());
        }
        if (framerinfo.a() != null && framerinfo.h()) {
            n.a.a.b.v.d.c_2 framer = new n.a.a.a.m.a(framerinfo.a(), surfaceView.getWidth());
            framer.M("framer");
            surfaceView.h(framer, new Matrix(), new Matrix(), new Matrix());
        }
    }

    public void bringToFront(n.a.a.b.v.d.d_2 sticker) {
    }

    /**
     * Pauses playback and stores the current frame bitmap, then launches AddTextActivity 200 ms
     * later without animation. It skips the launch if AddTextView.H is null or recycled at that
     * moment.
     */
    public void clickAddText() {

        n.a.a.b.q.a.d("editor-clickWatermark");
        setplay(false);

        AddTextView.I = getTempShowBit();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AddTextView.H == null || AddTextView.H.isRecycled())
                    return;
                Intent intent = new Intent(EditorActivity.this, AddTextActivity.class);
                intent.putExtra("isEdit", false);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        }, 200);
    }

    /**
     * With a null argument it copies the canvas's getCurRemoveSticker; if that is also null,
     * nothing happens.
     */
    public void copySticker(n.a.a.b.v.d.c_2 sticker) {
        e.m.a.a.b("copySticker");
        if (sticker == null) {
            sticker = surfaceView.getCurRemoveSticker();
        }
        if (sticker == null) {
            return;
        }
        if (sticker instanceof n.a.a.a.m.b_2) {
            e.m.a.a.b("copyGifSticker");
            addgif(((Easyuri) sticker.A().getUrilist().get(0)).getUri(), sticker.A().getGifuri());
            sendfirebase("copy", "GifSticker");
        } else if (sticker instanceof j.a.b.h.e.a) {
            e.m.a.a.b("copySmallTextSticker");
            ViSticker source = sticker.n_4;
            ViSticker copy = source.copy();
            stickers.add(copy);
            // Indices 2 and 5 of a 3×3 matrix are the x and y translations, so the copy appears 10
            // pixels right and down of the source.
            copy.getValuet()[2] = copy.getValuet()[2] + 10f;
            copy.getValuet()[5] = copy.getValuet()[5] + 10f;
            copy.setLinenum(-1);
            addhissticker(copy, false);
            e.m.a.a.b(copy.getValuet());
            e.m.a.a.b(source.getValuet());
        } else if (sticker instanceof n.a.a.a.m.c_2) {
            e.m.a.a.b("copyImageSticker");
            // Text stickers also copy their saved image file into a folder named after textName.
            // If that fails, an error toast is shown and the method returns before recording
            // history.
            if ("text_sticker".equals(sticker.r())) {
                TextInfoBean textInfoBean = sticker.n_4.getTextInfoBean().copy();
                String dir = n.a.a.b.y.d_2.a() + n.a.a.b.y.d_2.c + textInfoBean.textName + "/";
                try {
                    e.m.a.a.b("copy.saveLocalPath = " + textInfoBean.saveLocalPath);
                    File tempTextRLpath = new File(dir);
                    if (!tempTextRLpath.exists()) {
                        tempTextRLpath.mkdirs();
                    }
                    z.c(textInfoBean.saveLocalPath, dir + textInfoBean.textName);
                    textInfoBean.saveLocalPath = dir + textInfoBean.textName;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    w.b(getText(R.string.errortoast).toString());
                    return;
                }
                copyTextSticker(textInfoBean);
                return;
            }
            ArrayList<String> imgs = ((n.a.a.a.m.c_2) sticker).T();
            if (imgs == null) {
                return;
            }
            // The second argument is whether the first path contains ".photoplay".
            addSticker(imgs, imgs.get(0).contains(".photoplay"), sticker.p());
            sendfirebase("copy", "ImageSticker");
        }
        e.m.a.a.b(sticker.w());
        // Reached by the gif, small-text and image branches; the text_sticker branch and a null
        // imgs return earlier.
        addhistory(4, z.w.toJson(stickers), R.string.stickers);
    }

    /**
     * Runs histime(true) only when iscanclick(500) allows it; exceptions are only printed.
     */
    private void t(View v) {
        try {
            if (iscanclick(500))
                histime(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the native player and then runs doclearlib.
     */
    public void YjFfmpegStop() {
        yjvideolib.YjFfmpegStop();
        doclearlib();
    }

    /**
     * Acts on isplay: when it is false the native player is stopped. Otherwise a position within
     * 50 of the end, u1 - 50, restarts through outinfo, and any other position resumes.
     */
    public void YjFfmpegPause() {
        if (isover)
            return;
        if (!isplay) {
            YjFfmpegStop();
        } else if (showing && showsk.getProgress() >= AdjustProgressBar.u1 - 50) {
            outinfo();
            showsk.setProgress(1);
        } else if (!istran && !showing && myadjustbar.getShowtime() >= AdjustProgressBar.u1 - 50) {
            if (chooseSliceView != null && chooseSliceView.getVisibility() == View.VISIBLE)
                outinfo(AdjustProgressBar.u1 - 3900);
            else outinfo();
        } else if (istran)
            YjFfmpegPlay(trantime1, true);
        else if (showing)
            YjFfmpegPlay(showsk.getProgress(), true);
        else
            YjFfmpegPlay(myadjustbar.getShowtime(), true);
    }

    /**
     * Plays from time 1.
     */
    public void YjFfmpegPlay() {
        YjFfmpegPlay(1, true);
    }

    /**
     * Returns silently until the texture is ready and info and datas exist. Total length is always
     * synced to u1 first.
     */
    public void YjFfmpegPlay(int time, boolean play) {
        if (textureready == false || info == null || datas == null)
            return;

        if (info.getTotallength() != AdjustProgressBar.u1) {
            info.setTotallength(AdjustProgressBar.u1);
        }
        // Command 0 is set while no cached JSON exists yet.
        if (TextUtils.isEmpty(outinfo))
            info.setCmd(0);
        // Changed info is resent with clearcache 1. Data items are scaled to suw/max(F, G) for
        // serialisation and restored afterwards: 720 against max(1080, 1920) gives 0.375.
        if (info.isHaschange()) {
            sktime = -1;
            float suw = showing ? openglsizemax : openglsizeuse;

            float scale = suw / (Math.max(n.a.a.b.v.d.c_2.F, n.a.a.b.v.d.c_2.G));
            for (ViData d : datas) {
                d.setscale(scale, openglsizew);
            }
            info.setClearcache(1);
            yjvideolib.YjAddJsonPara(z.w.toJson(info));
            for (ViData d : datas) {
                d.rebackscale();
            }
            // Refreshes the cached JSON. The flags are reset so later plays neither resend nor
            // clear the cache.
            updataoutinfo();
            info.setTotallength(AdjustProgressBar.u1);
            info.setHaschange(false);
            info.setClearcache(0);
        }


        // The Surface is created once, and only after the texture has a SurfaceTexture.
        if (this.surface == null && texture.getSurfaceTexture() != null) {
            this.surface = new Surface(texture.getSurfaceTexture());
        }
        dosk(time);
        if (play) {
            starttime = time;
            startclick = System.currentTimeMillis();
            yjvideolib.YjFfmpegPlay();
            isplay = true;
        } else
            setplay(false);
    }

    /**
     * outinfo is nulled first, so a failure returns null. If info is missing, a new VideoInfo is
     * built from datas, audios and stickers.
     */
    private String updataoutinfo() {
        outinfo = null;
        try {
            if (info != null) {
                info.setStickerlist(stickers);
            } else {
                e.m.a.a.b("updataoutinfo");
                info = new VideoInfo();
                info.setDatalist(datas);
                info.setAudiolist(audios);
                info.setStickerlist(stickers);
            }
            outinfo = z.w.toJson(info);
            // The sticker list is attached only for serialisation and then cleared with the
            // two-argument overload.
            info.setStickerlist(null, false);
            info.setHaschange(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outinfo;
    }
    private String outinfo;

    /**
     * Stops playback if the native player reports a played time of 0 or more. It then sends info
     * at preview scale and seeks.
     */
    private void touchchange() {
        if (yjvideolib.YjGetFfmpegPlayedTime() >= 0) {
            YjFfmpegStop();
        }
        float scale = openglsizeuse / (Math.max(n.a.a.b.v.d.c_2.F, n.a.a.b.v.d.c_2.G));
        e.m.a.a.b(scale);
        for (ViData d : datas) {
            d.setscale(scale, openglsizew);
        }
        outinfo = z.w.toJson(info);
        yjvideolib.YjAddJsonPara(outinfo);
        dosk();
        for (ViData d : datas) {
            d.rebackscale();
        }
        info.setStickerlist(stickers);
        // The cached JSON is rebuilt after rebackscale, so it holds the original scale plus
        // stickers, not what was sent above.
        outinfo = z.w.toJson(info);
        info.setStickerlist(null);
    }


}
