/*
 * Runs an editing screen. When the screen stops, it pauses playback and saves a draft. When it
 * resumes, it rebuilds the preview and reloads the pictures. It also shows guide overlays and
 * places a supplied view into a banner container after a delay. The sticker touch callbacks work
 * as a pair: scaleButtonClicked stores a snapshot of the sticker's matrix and sets ismove, and
 * onStickerUpTouch later compares the sticker's current matrix with that snapshot before copying
 * its rotate, scale and pan transforms into the sticker data and recording history.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import java.util.ArrayList;
import java.util.Arrays;

import n.a.a.a.j.f_2;
import n.a.a.b.n.b_2;
import n.a.a.b.v.e.j_2;
import n.a.a.b.y.h_2;
import n.a.a.b.y.y;
import n.a.a.b.y.z;

import jalverix.photomusic.slideshow.basecontent.View.ShowCenterLineView;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.baselibs.guide.GuideView;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;

import dravotor.videomaker.slideshow.fotoslider.R;

public class EditorActivity extends b_2 implements n.a.a.b.v.e.e_2, j_2 {
    private Handler handler;
    /**
     * When true, onStop leaves playback running and the next onResume rebuilds the video size and
     * preview, then clears the flag.
     */
    private boolean isover;
    private MediaPlayer mediaPlayer;

    public boolean isaddfont;
    public boolean isdestory;

    /**
     * When true, both setGuide overloads return before touching guideView.
     */
    private boolean showing;
    private String musicpath;
    /**
     * Both positions are set to -1 in onStop whenever musicchoose exists.
     */
    private int openmusicpos, openlocalmusicpos;
    private ShowCenterLineView showline;

    @Override
    public void onStop() {
        super.onStop();
        if (!isover) {
            setplay(false);
        }
        n.a.a.a.j.r.g_2.b();
        // The exception is caught so a failed draft save still lets the media pause and the music
        // chooser reset below run.
        try {
            savedraft(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        if (musicchoose != null) {
            openmusicpos = openlocalmusicpos = -1;
            musicchoose.t();
        }
    }

    private RelativeLayout adView;
    private View adParent;

    /**
     * 添加Banner广告
     *
     * @param adapterView
     */
    @Override
    public void showEditBanner(final View adapterView) {
        // When z.w() is true, the container is hidden and nothing is posted.
        if (z.w()) {
            adParent.setVisibility(View.GONE);
            return;
        }
        try {
            if (adapterView != null) {
                // The 300 ms post runs the attach later on the handler. Inside it, the view is
                // removed from its previous parent first, because an Android View can have only
                // one parent and addView would otherwise throw.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        adView.removeAllViews();

                        if (adapterView.getParent() != null) {
                            ((ViewGroup) adapterView.getParent()).removeView(adapterView);
                        }
                        // The same check that makes onResume call hideAd; here it leaves the
                        // container empty after clearing it.
                        if (n.a.a.b.o.d_2.b(z.d)) {
                            return;
                        }
                        adView.addView(adapterView);
                        n.a.a.b.y.b_2.h(adParent);
                    }
                }, 300L);
            } else {
                // A null view triggers initEditBannerAd instead of attaching anything.
                initEditBannerAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private GuideView guideView;

    /**
     * 显示蒙版
     */
    public void setGuide(int view_type) {
        e.m.a.a.b(view_type);
        if (showing) {
            return;
        }
        // guideView is looked up lazily on first use.
        if (guideView == null) {
            guideView = (GuideView) findViewById(R.id.guideview);
        }
        // Type 1 stops playback before the guide is shown; other types leave playback as it is.
        if (view_type == 1) {
            setplay(false);
        }
        guideView.d(view_type);
    }

    public void setGuide(int view_type, int distance_x, int distance_y, int textid) {
        e.m.a.a.b("setGuide = " + getText(textid) + "   " + distance_y);
        if (showing) {
            return;
        }
        if (guideView == null) {
            guideView = (GuideView) findViewById(R.id.guideview);
        }

        guideView.e(view_type, distance_x, distance_y, textid);
    }

    public RelativeLayout countrl;

    public f_2 stickerView;

    public ArrayList<ViData> datas;

    public ArrayList<ViSticker> stickers;

    private n.a.a.a.j.u.b_2 tranview;
    public n.a.a.a.j.h_2 themeView;

    private MyStickerCanvasView surfaceView;

    public AdjustProgressBar myadjustbar;

    public n.a.a.a.j.r.d_2 musicchoose;
    public boolean ismove;

    /**
     * Holds nine matrix values written by scaleButtonClicked. onStickerUpTouch compares them with
     * the sticker's matrix at touch-up.
     */
    public float[] onmove_matrixvalue;

    @Override
    public void onStickerUpTouch(final n.a.a.b.v.d.d_2 renderable) {
        e.m.a.a.b(ismove);
        // The center line is hidden 100 ms after the touch ends.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showline.setVisibility(View.GONE);
            }
        }, 100);
        // When the callback passes null, the surface's current sticker is used; if there is still
        // none, the keyboard is hidden and nothing else happens.
        final n.a.a.b.v.d.d_2 renderable1 = (renderable == null ? surfaceView.getStickerRenderable() : renderable);
        if (renderable1 == null) {
            e.m.a.a.b("renderable1 == null");
            hideInputKeyBoard(true);
            return;
        }
        final n.a.a.b.v.d.c_2 stickerInfo = renderable1.f();
        // "fordiy" stickers get T(4) and a history entry built from datas and olddata, then return
        // without the delayed transform update below.
        if (stickerInfo.r().equals("fordiy")) {
            e.m.a.a.b("is Sticker.diy");
            ((n.a.a.b.v.d.b_2) stickerInfo).
                    T(4);
            addhistory(1, z.w.toJson(datas), olddata, R.string.his_Drag);
            return;
        } else if (stickerInfo.r().equals("header")) {
            if (stickerInfo.n_4.isIstextImage()) {
                showSliceEdit(stickerInfo.A().getShowtext());
                return;
            }
        }
        // The update is delayed 100 ms, the same as the center-line hide.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ismove) {
                    if (renderable1 != null) {
                        Matrix matrix = renderable1.m(false);
                        float[] steng = new float[9];
                        matrix.getValues(steng);
                        // History is recorded only if the matrix changed since scaleButtonClicked.
                        // A sticker scaled and then returned exactly to its snapshot records
                        // nothing.
                        if (!Arrays.equals(onmove_matrixvalue, steng)) {
                            //更新旋转动画数据
                            float[] cc = (renderable1.f().A().getValuer() != null ? renderable1.f().A().getValuer() : new float[9]);
                            renderable1.g().lastRotateTransform.getValues(cc);
                            renderable1.f().A().setValuer(cc);
                            //更新放大缩小动画数据
                            float[] cc2 = (renderable1.f().A().getValues() != null ? renderable1.f().A().getValues() : new float[9]);
                            renderable1.g().lastScaleTransform.getValues(cc2);
                            renderable1.f().A().setValues(cc2);
                            //更新平移动画数据
                            float[] cc3 = (renderable1.f().A().getValuet() != null ? renderable1.f().A().getValuet() : new float[9]);
                            renderable1.g().lastPanTransform.getValues(cc3);
                            renderable1.f().A().setValuet(cc3);
                            addhistory(4, z.w.toJson(stickers), R.string.his_Drag);
                        }
                    }
                }
                n.a.a.b.v.d.d_2 current = renderable1;
                // For text-edit stickers, a history entry is added when U() is true, and V(false)
                // is always called afterwards.
                if (current != null && current.f() instanceof j.a.b.h.e.a) {
                    j.a.b.h.e.a textEditSticker = (j.a.b.h.e.a) renderable1.f();
                    if (textEditSticker.U()) {
                        addhistory(4, z.w.toJson(stickers), R.string.his_stickertextedit);
                    }
                    textEditSticker.V(false);
                }
                // Clearing ismove means a touch-up without a preceding scaleButtonClicked skips
                // the transform comparison.
                ismove = false;
            }
        }, 100);
    }

    @Override
    public void onlongtouch(n.a.a.b.v.d.c_2 sticker) {

    }

    @Override
    public void scaleButtonClicked(n.a.a.b.v.d.d_2 renderable) {
        renderable = (renderable == null ? surfaceView.getStickerRenderable() : renderable);
        if (renderable != null) {
            ismove = true;
            // Stores the current matrix into onmove_matrixvalue; Matrix.getValues needs an array
            // of at least nine floats.
            renderable.m(false).getValues(onmove_matrixvalue);
        }
    }

    public boolean canBack;

    public void removestickerview() {
        try {
            stickerView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean iscreate;
    public String olddata;

    public boolean isPause;

    @Override
    public void onResume() {
        super.onResume();
        if (n.a.a.b.o.d_2.b(z.d)) {
            hideAd();
            if (themeView != null) {
                themeView.getSureiv().setImageResource(R.drawable.img_menusure);
            }

        }

        if(guideView == null){
            guideView = findViewById(R.id.guideview);
        }


        guideView.c();
        h_2.h(getBitin());
        try {
            if (tranview != null) {
                if (tranview.getVisibility() == View.VISIBLE) {
                    // This only applies while tranview is visible and z.z() is false: the pro icon
                    // is hidden and the apply-all view is passed to j_2.g.
                    if (!z.z()) {
                        tranview.getIvpro().setVisibility(View.GONE);
                        n.a.a.b.y.j_2.g(tranview.getApply_all_tran());
                    }
                }
            }
            isPause = false;
            clearWaterSticker();

            // The preview and data work below runs only when isdestory is false and canBack is
            // true.
            if (!isdestory && canBack) {
                // After isover or z.G, the video size is reset from c_2.F and c_2.G, y.a_4 is
                // cleared, the GL view takes countrl's current width and height, and surfacedo
                // runs.
                if (isover || z.G) {
                    setvideosize(n.a.a.b.v.d.c_2.F, n.a.a.b.v.d.c_2.G);
                    isover = false;
                    e.m.a.a.b(countrl.getWidth() + "   " + countrl.getHeight());
                    y.a_4 = false;
                    setopenglshow(countrl.getWidth(), countrl.getHeight());
                    surfacedo();
                    n.a.a.b.q.a.d("shareactivity_back");
		
                }
                // The first load calls initpic. setpicnum gets the bean count only when the list
                // is non-empty and its first bean's i() is true; otherwise it gets 0.
                if (!iscreate) {
                    n.a.a.b.q.a.d("loaddata_start");
                    initpic();
                    if (surfaceView != null) {
                        surfaceView.s();
                    }
                    if(guideView == null){
                        guideView = findViewById(R.id.guideview);
                    }
                    guideView.setpicnum((GalleryActivity.beans != null && GalleryActivity.beans.size() != 0 && GalleryActivity.beans.get(0).i() ? GalleryActivity.beans.size() : 0));
                }
                // While isaddfont is set, the surface view stays in its current visibility.
                if (!isaddfont) {
                    surfaceView.setVisibility(View.VISIBLE);
                    surfaceView.o();
                }
                // Without datas, the adjust bar, sticker view and music steps are skipped.
                if (datas == null) return;
                myadjustbar.u0();
                if (stickerView != null && stickerView.getVisibility() == View.VISIBLE) {
                    e.m.a.a.a();
                    stickerView.e();
                }
                // The player is stopped only when a music path is set.
                if (mediaPlayer != null && !TextUtils.isEmpty(musicpath)) {
                    mediaPlayer.stop();
                }
                dosk();
                n.a.a.b.q.a.d("onresume end");
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Removing the key under which the support library saves fragment state means fragments
        // are not restored when the activity is recreated.
        if (outState != null) outState.remove("android:support:fragments");


    }
}
