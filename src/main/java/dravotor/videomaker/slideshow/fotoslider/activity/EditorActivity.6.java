/*
 * Part of the slideshow editor screen: it holds the project (the `datas` list, `info` and
 * `stickers`) and the views that preview and edit it. `doshow` moves the `countrl` container into
 * `showrl`, scales it to fit the screen and wires the preview seek bar. `dosk` clamps a time and
 * seeks the native player. `editTextSticker` snapshots the frame through `getTempShowBit` and
 * opens the text editor, placing the text view from the sticker's matrices. `getTextBitmap` and
 * `getTextViSticker` turn edited text into a sticker. `getbit` and `getgooglebit` walk
 * `GalleryActivity.beans` in order, filling the per-index arrays in `n.a.a.b.a`. At the end
 * `getbit` calls `addpics` when `isadd` is set, otherwise `addover`.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.tencent.mmkv.MMKV;
import com.velvovan.yjvideolib.yjvideolib;

import e.j.a.q_2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import mobi.alriro.textsticker.newText.AddTextActivity;
import mobi.alriro.textsticker.newText.view.AddTextView;
import n.a.a.b.n.b_2;
import n.a.a.b.v.e.j_2;
import n.a.a.b.y.z;

import org.greenrobot.eventbus.EventBus;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.Easyuri;
import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.Vibase;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.view.PlayBtBgView;
import jalverix.photomusic.slideshow.baselibs.view.PlayBtView;

import dravotor.videomaker.slideshow.fotoslider.R;

public class EditorActivity extends b_2 implements n.a.a.b.v.e.e_2, j_2 {
    public static ArrayList<EditorActivity> list = new ArrayList<>();
    public ArrayList<ViData> datas;
    public n.a.a.a.j.l.a addStickerView;
    public n.a.a.a.j.d_2 editPicScaleView;
    public VideoInfo info;
    public RelativeLayout video_container, countrl;
    public RelativeLayout bottommenu;
    public TextureView texture;
    public AdjustProgressBar myadjustbar;
    /**
     * Uniform scale applied to `countrl` in preview; `doshow` sets it to the smaller of the two
     * screen-to-canvas ratios, so the whole canvas fits.
     */
    public float sc;
    public boolean hasplay;
    public MMKV hissp;
    public String histagfile;
    /**
     * Last clamped seek position, as passed to `YjFfmpegSeek` by `dosk`.
     */
    public int sktime;
    /**
     * Shared buffer for error text; `getgooglebit` empties it after each toast so messages don't
     * pile up.
     */
    public StringBuilder sb;
    private Handler handler;
    private boolean showing;
    private RelativeLayout showrl;
    private View playbtshow, effectunlk;
    private TextView showtv1, showtv2;
    private SeekBar showsk;
    private PlayBtView showplaybt;
    private PlayBtBgView playbt2;
    /**
     * `effectkey` serves as both the preferences file name and the boolean key written by
     * `effectunlk`.
     */
    private String outinfo, effectkey;
    private String traninfo;
    private boolean needshow;
    private b_2.d_2 errorclick;
    private MyStickerCanvasView surfaceView;
    public boolean isadd;
    /**
     * Offset added to the bean index when naming thumbnail files in `getbit`, so each file gets
     * its own number.
     */
    private int picnum;

    public ArrayList<ViSticker> stickers;
    public SeekBar.OnSeekBarChangeListener skchange;

    /**
     * Last frame composed by `getTempShowBit`: the video frame with the sticker layer drawn over
     * it.
     */
    public Bitmap tempShowBit;
    public j.a.b.h.b.d_2 textFontAdapter;
    public List<j.a.b.h.c.e_2> textTypFaceBeanList;


    private void doshow() {
        if (info == null) return;
        sendfirebase("doshow", "show");
        if (playbtshow == null) playbtshow = findViewById(R.id.playbtshow);
        if (showsk == null) showsk =  findViewById(R.id.showsk);
        playbtshow.setVisibility(View.GONE);
        // Drops every queued runnable on `handler`, so no delayed task posted earlier runs once
        // preview starts.
        handler.removeCallbacksAndMessages(null);
        // The listener is detached while max and progress are set below, so those changes don't
        // reach `skchange`; it is attached again after the progress is set.
        showsk.setOnSeekBarChangeListener(null);
        e.m.a.a.b(myadjustbar.getShowtime());
        showing = true;
        hasplay = false;
        changetop_show(View.GONE);



        // Ratios of `z.r()`/`z.p()` to the canvas size `F`/`G`. For example, 1080/720 = 1.5 and
        // 1920/1280 = 1.5 give `sc` = 1.5; with 1.2 and 1.5 the 1.2 wins, so neither side
        // overflows.
        float sx = z.r() * 1f / n.a.a.b.v.d.c_2.F;
        float sy = z.p() * 1f / n.a.a.b.v.d.c_2.G;
        texture.getLayoutParams().width = surfaceView.getWidth();
        texture.getLayoutParams().height = surfaceView.getHeight();
        sc = Math.min(sx, sy);
        // `addView` throws if the view still has a parent, so `countrl` is detached before
        // resizing and again before it is added to `showrl`.
        if (countrl.getParent() != null)((ViewGroup)countrl.getParent()).removeView(countrl);
        setvideosize(surfaceView.getWidth(),surfaceView.getHeight());
        if (countrl.getParent() != null)((ViewGroup)countrl.getParent()).removeView(countrl);
        // Index 0 puts the video under the other children of `showrl`, such as the preview
        // controls.
        showrl.addView(countrl,0);
        ((RelativeLayout.LayoutParams) countrl.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
        e.m.a.a.b(sc);
        countrl.setScaleX(sc);
        countrl.setScaleY(sc);
        showrl.setVisibility(View.VISIBLE);

        showtv1.setText("00:00");
        showsk.setMax(info.getTotallength());
        // The seek bar is set to 1 and the clock to 00:00 for the start of playback.
        showsk.setProgress(1);
        showsk.setOnSeekBarChangeListener(skchange);
        showtv2.setText(z.s(info.getTotallength()));
        showplaybt.setIsplay(true);
        surfaceView.setStoptouch(true);
        playbt2.setVisibility(View.GONE);
    }


    /**
     * Clamps to [0, `AdjustProgressBar.u1`], stores it and seeks the native player. For example,
     * -50 becomes 0 and `u1`+10 becomes `u1`. The clamped value is returned so callers can sync
     * their UI.
     */
    private int dosk(int sk){
        sk =  Math.min(Math.max(0,sk), AdjustProgressBar.u1);
        sktime = sk;
        yjvideolib.YjFfmpegSeek(sktime);
        return sk;
    }
    /**
     * Seeks to the time currently shown on `myadjustbar`.
     */
    private int dosk(){
        return dosk(myadjustbar.getShowtime());
    }



    /**
     * `name` is the local target path and `url` the source. An existing file is reused without
     * downloading, and `addgif` runs only when `isadd` is true, on either path.
     */
    private void downgif(String name, String url, boolean isadd) {
        e.m.a.a.b(url);
        if (TextUtils.isEmpty(url)) {
            errortoast("downgif");
            return;
        }

        if (new File(name).exists()) {
            if (isadd)
                addgif(name, url);
            return;
        }

        q_2.h(this);
        // This dialog is dismissed in `completed` or `error`.
        showLoadDialog(getString(R.string.giphy_loading));
        e.j.a.a dtask = q_2.d().c(url);
        dtask.h(name);
        dtask.f(true);
        dtask.L(new e.j.a.i_2() {
            @Override
            public void paused(e.j.a.a task, int soFarBytes, int totalBytes) {
            }

            @Override
            public void pending(e.j.a.a task, int soFarBytes, int totalBytes) {
            }

            @Override
            public void progress(e.j.a.a task, int soFarBytes, int totalBytes) {
            }

            @Override
            public void completed(e.j.a.a task) {
                dismissLoadDialog();
                if (isadd)
                    addgif(name, url);
            }

            @Override
            public void error(e.j.a.a task, Throwable throwable) {
                e.m.a.a.b("gifdownerror");
                throwable.printStackTrace();
                dismissLoadDialog();
                errortoast("downgif");
            }

            @Override
            public void warn(e.j.a.a task) {
            }
        });

        dtask.start();
    }

    /**
     * `getTempShowBit` sets `AddTextView.H` and `I` before `AddTextActivity` opens. Setting
     * `isEdit` on the bean makes `getTextViSticker` replace the existing sticker rather than add a
     * new one.
     */
    private void editTextSticker(int type){
        try {
            AddTextView.I = getTempShowBit();
            setplay(false);

            final j.a.b.h.e.b_2 strokeTextView = new j.a.b.h.e.b_2(this);
            TextInfoBean bean = myadjustbar.getSelstickeritem().n().getTextInfoBean();
            strokeTextView.D = bean;
            bean.isEdit = true;

            // After 200 ms it reads the selected sticker's renderable. It gives up if there is
            // none or the frame bitmap is missing or recycled, and only then starts the text
            // editor.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (strokeTextView == null)return;
                    n.a.a.b.v.d.d_2 dRenderable = surfaceView.getStickerRenderable();
                    if (dRenderable == null) return;
                    Bitmap tmpBiimtMap = AddTextView.H;
                    if (tmpBiimtMap == null || tmpBiimtMap.isRecycled())return;
                    Intent intent = new Intent(EditorActivity.this, AddTextActivity.class);
                    intent.putExtra("type",type);
                    intent.putExtra("isEdit",true);
                    startActivity(intent);
                    overridePendingTransition(0,0);
                    Matrix m = dRenderable.i();
                    float[] vals = new float[9];
                    m.getValues(vals);//获取原始值

                    // 拿出系统缩放值，提供给文字贴纸使用
                    if (strokeTextView.D.isOldVersion){
                        strokeTextView.setScaleX(0.5f);
                        strokeTextView.setScaleY(0.5f);
                    }else {
                        Matrix camera = dRenderable.k();
                        float[] cameraf = new float[9];
                        camera.getValues(cameraf);

                        strokeTextView.setScaleX(cameraf[0] * 0.8f);
                        strokeTextView.setScaleY(cameraf[4] * 0.8f);
                        float defaultSize = 50;
                        float textScale = strokeTextView.getScaleX();
                        strokeTextView.D.textSize = defaultSize  + (textScale - 0.5f) * 100;
                    }

                    // The `translationX` terms cancel, leaving the matrix's x translation
                    // `vals[2]`, minus half the width lost to the 0.8 factor. For example, a width
                    // of 200 shifts by (200 − 160)/2 = 20; the y axis uses the height the same
                    // way.
                    strokeTextView.setTranslationX(strokeTextView.D.translationX + (vals[2] - strokeTextView.D.translationX) - (strokeTextView.D.width - strokeTextView.D.width * 0.8f)/2f);
                    strokeTextView.setTranslationY(strokeTextView.D.translationY + (vals[5] - strokeTextView.D.translationY) - (strokeTextView.D.height - strokeTextView.D.height * 0.8f)/2f);

                    Matrix mc = dRenderable.l();
                    float[] valsc = new float[9];
                    mc.getValues(valsc);//旋转角度

                    // For a pure rotation `valsc[0]` is cos θ and `valsc[1]` is −sin θ, so `atan2`
                    // yields −θ in degrees and negating it restores θ. For example, 30° gives
                    // values 0.866 and −0.5, `atan2` gives −30, and the rotation set is 30.
                    float rot = (float) (Math.atan2(valsc[1], valsc[0]) * 180 / Math.PI);
                    strokeTextView.setRotation(-rot);
                    // After a further 200 ms the view and its bean are posted on the default
                    // `EventBus` as a map under "type", "text_sticker" and "textStickeBean";
                    // subscribers must read these same keys.
                    addStickerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, Object> map = new HashMap<>();
                            map.put("type", "edit_text");
                            map.put("text_sticker", strokeTextView);
                            map.put("textStickeBean", strokeTextView.D);
                            EventBus.getDefault().post(map);
                        }
                    },200);
                }
            },200);
        }catch (Exception ex){
            e.m.a.a.b(ex);
        }

    }

    /**
     * Writes true for `effectkey`; `commit` saves synchronously before returning.
     */
    private void effectunlk() {
        SharedPreferences sp = getSharedPreferences(effectkey, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(effectkey, true);
        editor.commit();
    }

    /**
     * Saves false for `traninfo` and clears `needshow`, so this state is kept on disk as well as
     * in memory.
     */
    private void endtouch() {
        e.m.a.a.a();
        SharedPreferences sp = getSharedPreferences(traninfo, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(traninfo, false);
        editor.commit();
        needshow = false;
    }




    /**
     * Toggles the mirror on the selected picture. It records a history entry from the JSON of
     * `datas`, pushes `datas` back into `info`, then re-outputs at the current time. It does
     * nothing when clicks are blocked or no picture is selected.
     */
    private void mirrorPic(View v) {
        if (!iscanclick())
            return;
        if (myadjustbar.getselpic() == null)
            return;
        sendfirebase("pic_animation", "Mirror");
        n.a.a.b.q.a.d("editor-adjusttouch_editPicView-Mirror");
        myadjustbar.getselpic().t().setMirror();
        addhistory(1, z.w.toJson(datas), R.string.his_mirror);
        info.setDatalist(datas);
        outinfo(myadjustbar.getShowtime(), false);
    }

    /**
     * The shorter side of the surface becomes `maxSize` and the longer side keeps the aspect
     * ratio. For example, a 1000×500 surface with 300 gives 600×300, and 500×1000 gives 300×600.
     */
    private float[] getFinalWidthAndHeight(float maxSize) {
        float W, H;
        if (surfaceView.getWidth() > surfaceView.getHeight()) {
            W = maxSize * surfaceView.getWidth() / surfaceView.getHeight();
            H = maxSize;
        } else {
            W = maxSize;
            H = maxSize / surfaceView.getWidth() * surfaceView.getHeight();
        }
        return new float[]{W, H};
    }

    /**
     * Syncs the scale seek bar with the diy sticker whose `b_2` data has `w()` equal to the tag of
     * the picture shown now. It only acts while `editPicScaleView` is visible.
     */
    private void getInitScale() {
        if (editPicScaleView == null)

            return;
        if (editPicScaleView.getVisibility() != View.VISIBLE)
            return;
        Vibase vi_base = myadjustbar.getshowtimepic();
        for (int i = 0; i < surfaceView.getDiyStickers().size(); i++) {
            n.a.a.b.v.d.c_2 data = ((n.a.a.b.v.d.d_2) surfaceView.getDiyStickers().get(i)).f();
            if (data instanceof n.a.a.b.v.d.b_2) {
                n.a.a.b.v.d.b_2 bdatas = (n.a.a.b.v.d.b_2) data;
                if (vi_base == null)
                    return;
                if (bdatas == null)
                    return;
                if (vi_base.getTag() == bdatas.w()) {
                    float[] values = new float[9];
                    Matrix m = ((n.a.a.b.v.d.d_2) surfaceView.getDiyStickers().get(i)).l();
                    m.getValues(values);
                    // scale factor mapped to the seekbar range [-75, 75]
                    if (values[0] < 1) {
                        int p = (int) (values[0] * 100 - 100);
                        if (p < -75)
                            p = -75;
                        editPicScaleView.getScaleSeekbar().h(p);
                        editPicScaleView.getProgressTv().setText(p + (int) (p * (1f / 3f)) + "");
                    } else {
                        // Scales of 1 or more map as scale·25 − 25, capped at 75; for example, 2.0
                        // gives 25 and the label 25 + 8 = 33.
                        int p = (int) (values[0] * 25 - 25);
                        if (p > 75)
                            p = 75;
                        editPicScaleView.getScaleSeekbar().h(p);
                        editPicScaleView.getProgressTv().setText(p + (int) (p * (1f / 3f)) + "");
                    }
                }
            }
        }

    }

    /**
     * `AddTextView.H` keeps an untouched copy of the texture frame. The sticker view is then drawn
     * onto the original frame, clipped to an F×G rectangle offset by the centering margins. For
     * example, `countrl` 1000 wide and the surface 800 wide give l = 100.
     */
    private Bitmap getTempShowBit() {
        // 获取到TextureView的Bitmap
        Bitmap srcBitmap = texture.getBitmap();
        if (srcBitmap == null) return null;
        AddTextView.H  = Bitmap.createBitmap(srcBitmap);

        Canvas canvas = new Canvas(srcBitmap);
        Rect rect = new Rect(0, 0, n.a.a.b.v.d.c_2.F, n.a.a.b.v.d.c_2.G);
        int l = (countrl.getWidth() - surfaceView.getWidth()) / 2;
        int t = (countrl.getHeight() - surfaceView.getHeight()) / 2;
        rect.offset(l, t);
        canvas.save();
        canvas.clipRect(rect);
        canvas.translate(l, t);
        surfaceView.draw(canvas);
        canvas.restore();
        tempShowBit = srcBitmap;
        return srcBitmap;
    }

    /**
     * Renders the bean with the autofit view. A stored `maxTextSize` is reapplied, and the size it
     * settles on is written back into the bean so later renders start from it.
     */
    private Bitmap getTextBitmap(TextInfoBean textInfoBean) {
        o.a.a.a.a autofitTextView = new o.a.a.a.a(this);
        if (textInfoBean.maxTextSize != 0){
            autofitTextView.h(textInfoBean.maxTextSize);
            autofitTextView.i(false);
        }
        autofitTextView.j(textInfoBean.textColors);
        autofitTextView.f(textInfoBean.getNormalText());
        autofitTextView.n(textInfoBean.getWidth());
        autofitTextView.g(textInfoBean.getHeight());
        autofitTextView.l(textInfoBean.textSize);
        autofitTextView.k(textInfoBean.gravityType);

        // 判断当前字体Bean是否被选中
        Typeface typeface2 = null;
        // Flags each font whose name appears in `typeFaceName`. If several match, the last one is
        // applied, and the adapter is refreshed to show the flags.
        for (j.a.b.h.c.e_2 typeFaceBean : textTypFaceBeanList) {
            if (textInfoBean.typeFaceName.contains(typeFaceBean.b)) {
                typeFaceBean.c = true;
                typeface2 = typeFaceBean.a;
            } else {
                typeFaceBean.c = false;
            }
        }
        if (typeface2 != null) autofitTextView.m(typeface2);
        if (textFontAdapter != null) textFontAdapter.notifyDataSetChanged();

        Bitmap result = autofitTextView.b();
        textInfoBean.maxTextSize = autofitTextView.c();
        return result;
    }

    /**
     * The bitmap is saved through `z.G`, using `textName` as its name or a timestamp when it is
     * empty; the result becomes `saveLocalPath`.
     */
    private ViSticker getTextViSticker(Bitmap result,TextInfoBean textInfoBean){
        textInfoBean.saveLocalPath =  TextUtils.isEmpty(textInfoBean.textName)?
                z.G(result, System.currentTimeMillis() + "",System.currentTimeMillis() + ""):
                z.G(result, textInfoBean.textName, System.currentTimeMillis() + "");
        ViSticker cc = null;
        if (textInfoBean.isEdit){
            // Walks backwards so `remove` doesn't skip entries. Every sticker with the same
            // `textName` is removed, and the copy taken is of the lowest-index match that has
            // text.
            for (int i = stickers.size() - 1; i >= 0; i--) {
                ViSticker a = stickers.get(i);
                if (a.getTextInfoBean() == null||textInfoBean.textName == null|| a.getTextInfoBean().textName == null)continue;
                if (textInfoBean.textName.equals(a.getTextInfoBean().textName)) {
                    if (!TextUtils.isEmpty(a.getTextInfoBean().normalText)){
                        //赋值一个新的贴纸
                        cc = a.copy();
                        stickers.remove(a);
                    }else {
                        stickers.remove(a);
                    }
                }
            }
            if (surfaceView == null) surfaceView = findViewById(R.id.stickerview);
            surfaceView.p();
            myadjustbar.p0();
            // In edit mode `null` is returned when no matching sticker with text was found, after
            // both views have been refreshed.
            if (cc == null)return null;
            cc.setTextInfoBean(textInfoBean);
            cc.setWidth(textInfoBean.width);
            cc.setHeight(textInfoBean.height);
        }else {
            cc = new ViSticker();
            cc.setStarttime(myadjustbar.getShowtime());
            // A new sticker lasts 4000 ms from the shown time, cut at `u1`. For example, 10000
            // with `u1` = 12000 ends at 12000.
            cc.setStoptime(Math.min(myadjustbar.getShowtime() + 4000, AdjustProgressBar.u1));
            cc.setTextInfoBean(textInfoBean);
            cc.setWidth(textInfoBean.width);
            cc.setHeight(textInfoBean.height);
            //没有添加图片，先占个位
            ArrayList<String> temppath = new ArrayList<>();
            temppath.add("");
            cc.setUrilist(Easyuri.getlist(temppath));
            cc.setIstextImage(true);
        }

        return cc;
    }

    /**
     * Height left in `video_container` above `countrl` and `bottommenu`, for example 1800 − 1000 −
     * 400 = 400. When `c_2.c(this)` holds and more than 10 px remain, `c_2.a()` is taken off as
     * well.
     */
    private int getTopHeight() {
        int h = video_container.getHeight() - countrl.getHeight() - bottommenu.getHeight();
        boolean t = e.e.a.a.c_2.c(this);
        e.m.a.a.b(e.e.a.a.c_2.a());
        e.m.a.a.b(h);
        e.m.a.a.b(e.e.a.a.c_2.a());
        if (t && h > 10)
            h -= e.e.a.a.c_2.a();
        return h;
    }

    /**
     * Processes `GalleryActivity.beans` one index at a time, calling itself for the next index.
     * Reaching the list size ends the chain with `addpics` or with `setscale(false)` and
     * `addover`.
     */
    private void getbit(final int i) {
        n.a.a.b.q.a.d("getbit:  start pos ==== " + i);
        if (i == GalleryActivity.beans.size()) {
            if (isadd) {
                n.a.a.b.q.a.d("getbit:  end to addpics");
                addpics();
            } else {
                n.a.a.b.q.a.d("getbit:  end to addover");
                setscale(false);
                addover();
            }
            return;
        }
        // Beans whose `i()` is false take their rotation, ratio and path from the bean and move on
        // at once. The ratio swaps when rotation isn't a multiple of 180: 4000×3000 turned 90°
        // gives 0.75.
        if (!GalleryActivity.beans.get(i).i()) {
            n.a.a.a.j.o.h_2 item = GalleryActivity.beans.get(i);
            n.a.a.b.a.i[i] = item.d();
            if (item.h() != 0 && item.b() != 0) {
                if (n.a.a.b.a.i[i] % 180 == 0) {
                    n.a.a.b.a.h[i] = item.h() * 1f / item.b();
                } else {
                    n.a.a.b.a.h[i] = item.b() * 1f / item.h();
                }
            }
            n.a.a.b.a.f[i] = item.c();
            getbit(i + 1);
            return;
        }
        // Asset paths go to `addmater` with rotation 0; this method stops here for that index.
        if (GalleryActivity.beans.get(i).c().startsWith("file:///android_asset/")) {
            addmater(GalleryActivity.beans.get(i).c(), i);
            n.a.a.b.a.i[i] = 0;
            return;
        }
        // An empty stored path shows the error and ends the chain at this index.
        final String parse = n.a.a.b.a.g[i];
        if (TextUtils.isEmpty(parse)) {
            errortoast("TextUtils.isEmpty(parse)", errorclick);
            return;
        }


        final Uri uri = Uri.parse(parse);
        n.a.a.b.a.i[i] = n.a.a.b.y.i_2.o(uri.toString());
        // Loads the image bounded by 360 px. On failure the index gets an error placeholder name
        // and a ratio from `l(parse)`, or 1 if that is null.
        n.a.a.b.p.a.a(getApplicationContext(), uri, 360, new n.a.a.b.p.e_2() {
            @Override
            public void onBitmapCropFinish(Bitmap bmp) {
                if (bmp == null) {
                    errortoast("bmp == null", errorclick);
                    n.a.a.b.a.f[i] = "zhanwei_error";
                    int[] wh = n.a.a.b.y.i_2.l(parse);
                    if (wh != null) {
                        n.a.a.b.a.h[i] = wh[0] * 1f / wh[1];
                    } else
                        n.a.a.b.a.h[i] = 1;
                } else {
                    n.a.a.b.a.h[i] = bmp.getWidth() * 1f / bmp.getHeight();
                    // The thumbnail is scaled to `z.B` on both sides and saved as `histagfile` + c
                    // + (`picnum` + i) + e.
                    final int st = z.B;
                    Bitmap small = n.a.a.b.p.c_2.b(bmp,st, st);
                    final String name = histagfile + n.a.a.b.a.c + (picnum + i) + n.a.a.b.a.e;
                    n.a.a.b.a.f[i] = name;
                    n.a.a.b.y.e_2.g(name, small);
                    n.a.a.b.y.d_2.d(name, small);
                }
                // The chain continues even after a failed load; the last index finishes the same
                // way as the size check above.
                if (i < GalleryActivity.beans.size() - 1) {
                    getbit(i + 1);
                } else {
                    if (isadd) {
                        n.a.a.b.q.a.d("getbit:  end to addpics");
                        addpics();
                    } else {
                        setscale(false);
                        n.a.a.b.q.a.d("getbit:  end to addover");
                        addover();
                    }
                }
            }
        });
    }


    /**
     * Uses the bitmap from `g_2.b` when it is present and not recycled. Otherwise it loads the URI
     * bounded by 1440 px, and failures build a message in `sb` naming the cause and URI.
     */
    private void getgooglebit(final int i) {
        Bitmap bitmap = n.a.a.b.y.g_2.b(GalleryActivity.beans.get(i).c());
        if (bitmap != null && !bitmap.isRecycled()) {
            e.m.a.a.a();
            n.a.a.b.a.h[i] = bitmap.getWidth() * 1f / bitmap.getHeight();
            savegooglebitto2local(bitmap, i);
        } else {
            final Uri uri = Uri.parse(GalleryActivity.beans.get(i).c());
            e.m.a.a.b(uri.toString());
            n.a.a.b.p.a.a(getApplicationContext(), uri, 1440, new n.a.a.b.p.e_2() {
                @Override
                public void onBitmapCropFinish(Bitmap bmp) {
                    if (bmp != null && !bmp.isRecycled()) {
                        n.a.a.b.a.h[i] = bmp.getWidth() * 1f / bmp.getHeight();
                        savegooglebitto2local(bmp, i);
                    } else {
                        e.m.a.a.b(uri.toString());
                        sb.append("googlebiterror  ");
                        if (bmp == null) {
                            sb.append("bmp == null ");
                        } else {
                            sb.append("bmp.isRecycled() ");
                        }
                        sb.append("\n");
                        sb.append("uri=== ");
                        sb.append(uri.toString());
                        errortoast(sb.toString(), errorclick);
                        sb.setLength(0);

                    }


                }
            });

        }
    }


    /**
     * Reads history entry `i` from MMKV under "Save_history" plus the index, giving an empty
     * string when it is absent.
     */
    private String gethis(int i) {
        return hissp.getString("Save_history" + i, "");
    }
}
