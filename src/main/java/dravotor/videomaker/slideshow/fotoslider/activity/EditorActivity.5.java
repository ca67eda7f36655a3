/*
 * Drives a slideshow editor screen: it puts chosen music on the timeline, applies themes by
 * mapping the user's photos onto a theme's slide templates, manages stickers, leaves the
 * fullscreen preview and saves a draft before finishing. The activity's lists audios, datas and
 * stickers are shared state, and the progress bar myadjustbar holds the matching timeline items.
 * Most edits follow the same order: pause with setplay(false), change the lists and the bar, move
 * the playhead with setShowtime, then resume with setplay(true). Both music pickers run the same
 * sequence: check isover and iscanclick, release the MediaPlayer, test whether the playhead sits
 * inside an existing music item, build or reuse a ViAudio, hand it to the bar, then reorder and
 * restart playback.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import com.velvovan.yjvideolib.yjvideolib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import n.a.a.b.n.b_2;
import n.a.a.b.v.e.j_2;
import n.a.a.b.y.z;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.SelfMusicinfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.SliceInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.SliceManager;
import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ThemeBean2;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;

import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.ShowActivity;

public class EditorActivity extends b_2 implements n.a.a.b.v.e.e_2, j_2 {

    /**
     * Static, so it is shared by every EditorActivity instance rather than owned by one screen.
     */
    public static ArrayList<EditorActivity> list = new ArrayList<>();
    public ArrayList<ViAudio> audios;
    public ArrayList<ViData> datas;
    public ArrayList<ViSticker> stickers;

    public RelativeLayout video_container;
    public TextureView texture;
    public n.a.a.a.j.r.d_2 musicchoose;
    private String musicpath;
    public boolean isReplaceMusic;
    public SelfMusicinfo selfMusicinfo;
    /**
     * Timeline position where newly chosen music goes; it is compared with each music item's start
     * and end to detect a replacement, and it is truncated to int for videotime, marktime and the
     * playhead.
     */
    public float musicStartTime;
    public VideoInfo info;
    public n.a.a.a.j.h_2 themeView;
    public AdjustProgressBar myadjustbar;
    public boolean isdestory;
    private b_2.d_2 errorclick;
    public String histag;
    public ThemeBean2 currentThemeBean;
    public RelativeLayout countrl;

    private n.a.a.a.j.b_2 adapter;

    public String oldInfo;
    private MyStickerCanvasView surfaceView;
    private n.a.a.a.j.l.d_2 editMusicView;
    private View playbtshow;
    private RelativeLayout showrl;
    private String outinfo;
    private MediaPlayer mediaPlayer;
    /**
     * Catalog position of the last online track chosen; clickSelfMusic resets it to -1.
     */
    private int mPos;
    private int openmusicpos;
    /**
     * While true, both music click handlers return before they change anything.
     */
    private boolean isover;
    private Handler handler;
    /**
     * Cleared by closeshow when the fullscreen preview is left.
     */
    private boolean showing;

    private AdjustProgressBar.f_2 adjusttouch;

    /**
     * Clears the online list's selection with -1 before the guard, so even a click that is then
     * rejected deselects the row.
     */
    private void clickOnlineMusic(int mPos, SelfMusicinfo selfMusicinfo) {
        musicchoose.getSelfadapter().g(-1);
        if (isover || !iscanclick())
            return;
        this.selfMusicinfo = null;
        try {
            if (mediaPlayer != null) {
                mediadestory();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (audios == null) {
            audios = new ArrayList<>();
        }
        // Bounds are inclusive and every match overwrites the selection, so the last overlapping
        // item wins: with items 0–5000 and 5000–9000 and musicStartTime 5000, the second is
        // selected.
        for (n.a.a.a.j.j.a.f_2 f : this.myadjustbar.getListmusic()) {
            float starttime = f.a(), endtime = f.b();
            if (musicStartTime <= endtime && musicStartTime >= starttime) {
                isReplaceMusic = true;//是换歌
                myadjustbar.setSelmusicitem(f);
            }
        }
        ViAudio audio = null;
        // A replacement reuses the selected item's own ViAudio and flags it as replaced, so it
        // keeps its timing fields; the item is then passed to n0.
        if (isReplaceMusic && myadjustbar.getSelmusicitem() != null) {
            audio = myadjustbar.getSelmusicitem().k();
            if (audio != null) {
                audio.setReplace(true);
            }
            myadjustbar.n0(myadjustbar.getSelmusicitem());
        }
        e.m.a.a.b("audio == null ?  " + (audio == null));
        // With no reusable audio, a new one starts at musicStartTime; marktime is clamped at zero,
        // so -100 gives marktime 0 while videotime stays -100.
        if (audio == null) {
            audio = new ViAudio();
            audio.setVideotime((int) musicStartTime);
            audio.setMarktime((int) Math.max(0, musicStartTime));
            audio.setStoptime(myadjustbar.e0(myadjustbar.getShowtime()));
        }
        // An explicitly passed entry takes priority; otherwise the entry is looked up by catalog
        // position mPos.
        if (selfMusicinfo != null)
            this.selfMusicinfo = selfMusicinfo;
        else
            this.selfMusicinfo = n.a.a.b.s.a.b().c(mPos);
        musicpath = this.selfMusicinfo.getSavePath();
        // When the entry is online and u returns true for its save path, the online path is used
        // instead, run through checklocal, and then resolved by getlocalpath.
        if (this.selfMusicinfo.isOnline() && n.a.a.b.b.c_2.u(musicpath)) {
            musicpath = this.selfMusicinfo.getOnlinePath();
            checklocal(musicpath);
            musicpath = getlocalpath(musicpath);
        }
        audio.setUri(musicpath);
        audio.setAudiopos(mPos);
        audio.setMusiclength(z.E(this.selfMusicinfo.getTime()));
        // Catalog music carries no local uri, so it is set to empty rather than left from a reused
        // audio.
        audio.setLocaluri("");
        audio.setName(this.selfMusicinfo.getName());
        this.mPos = mPos;

        e.m.a.a.b(audio.getStarttime());
        e.m.a.a.b(audio.getStoptime());

        myadjustbar.setmusic(audio);
        // After a track is added, the edit panel switches to its replace state: the add-music and
        // extra rows are hidden and the replace row is shown.
        if (editMusicView != null) {
            n.a.a.b.y.j_2.g(editMusicView.getCutll());
            n.a.a.b.y.j_2.g(editMusicView.getReplacell());
            n.a.a.b.y.j_2.g(editMusicView.getVolumell());
            n.a.a.b.y.j_2.g(editMusicView.getDelll());
            n.a.a.b.y.j_2.g(editMusicView.getSplitll());
            n.a.a.b.y.j_2.h(editMusicView.getAddmusicll());
            n.a.a.b.y.j_2.h(editMusicView.getExtrll());
            editMusicView.getAddmusicll().setVisibility(View.GONE);
            editMusicView.getExtrll().setVisibility(View.GONE);
            editMusicView.getReplacell().setVisibility(View.VISIBLE);
        }
        sendfirebase("musicadd", audio.getName());
        n.a.a.b.q.a.d("editor-musicsure" + audio.getUri());

        // Playback is stopped before the playhead moves and restarted after, so the new order
        // starts playing from musicStartTime.
        setordermusic();
        setplay(false);
        e.m.a.a.b("musicStartTime  = " + musicStartTime);
        myadjustbar.setShowtime((int) musicStartTime);
        setplay(true);
        e.m.a.a.b("audios = " + audios.size());
    }

    private int openlocalmusicpos;

    /**
     * Handles a pick from the local music list. this.selfMusicinfo is cleared before the guard, so
     * a rejected click leaves it null.
     */
    private void clickSelfMusic(int pos, SelfMusicinfo selfMusicinfo) {
        this.selfMusicinfo = null;
        e.m.a.a.a();
        musicchoose.getListadapter().f(-1);
        if (isover || !iscanclick())
            return;
        musicpath = null;
        e.m.a.a.b(selfMusicinfo == null);
        if (selfMusicinfo != null) {
            e.m.a.a.b(selfMusicinfo.getName());
            this.selfMusicinfo = selfMusicinfo;
        } else {
            // Without an explicit entry, pos indexes musicchoose's list and must be within its
            // range.
            e.m.a.a.b(((SelfMusicinfo) musicchoose.getList().get(pos)).getName());
            this.selfMusicinfo = (SelfMusicinfo) musicchoose.getList().get(pos);
        }
        e.m.a.a.b(this.selfMusicinfo.getName());
        e.m.a.a.b(this.selfMusicinfo == null);
        try {
            if (mediaPlayer != null) {
                mediadestory();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // All three catalog positions go to -1, so no online or opened entry counts as current
        // once local music is chosen.
        mPos = -1;
        openmusicpos = -1;
        openlocalmusicpos = -1;
        if (audios == null) {
            audios = new ArrayList<>();
        }

        for (n.a.a.a.j.j.a.f_2 f : this.myadjustbar.getListmusic()) {
            float starttime = f.a(), endtime = f.b();
            if (musicStartTime <= endtime && musicStartTime >= starttime) {
                isReplaceMusic = true;//是换歌
                myadjustbar.setSelmusicitem(f);
            }
        }
        ViAudio audio = null;
        if (isReplaceMusic && myadjustbar.getSelmusicitem() != null) {
            audio = myadjustbar.getSelmusicitem().k();
            if (audio != null) {
                audio.setReplace(true);
                // Unlike the online path, a reused audio is reset to play the new track from its
                // beginning.
                audio.setStarttime(0);
            }
            myadjustbar.n0(myadjustbar.getSelmusicitem());
        }
        if (audio == null) {
            audio = new ViAudio();
            audio.setVideotime((int) musicStartTime);
            audio.setMarktime((int) Math.max(0, musicStartTime));
            e.m.a.a.b(audio.getMarktime());
            audio.setStoptime(myadjustbar.e0(myadjustbar.getShowtime()));
        }

        audio.setUri(this.selfMusicinfo.getPath());
        audio.setLocaluri(this.selfMusicinfo.getUris());
        audio.setAudiopos(-1);
        audio.setName(this.selfMusicinfo.getName());
        // getRealtime is preferred unless it returns the -1 sentinel; in that case the text
        // duration from getTime is converted by z.E.
        audio.setMusiclength(this.selfMusicinfo.getRealtime() != -1 ? this.selfMusicinfo.getRealtime() : z.E(this.selfMusicinfo.getTime()));

        sendfirebase("musicadd", "local");
        n.a.a.b.q.a.d("editor-selfmusicsure" + audio.getUri());
        myadjustbar.setmusic(audio);

        setordermusic();
        setplay(false);
        myadjustbar.setShowtime((int) musicStartTime);
        setplay(true);
    }

    /**
     * With no theme chosen, the panel simply closes. Otherwise, when d_2.b(this) or the histag
     * preference is true, the theme is saved at once. Confirming saves a free theme but shows the
     * watermark prompt for a pro one. Cancelling reverts a pro theme with backTheme and restores
     * oldInfo for a free one, then closes the panel.
     */
    private void clickThemeSure(boolean savetheme) {
        if (currentThemeBean == null) {
            changetop_show(0);
            changeBottomHeight(170);
            themeView.setVisibility(View.GONE);
            sendfirebase("theme", "theme_none");
        } else {
            setplay(false);
            if (n.a.a.b.o.d_2.b(this)
                    || z.f.getBoolean(histag, false)) {
                saveTheme();
            } else {
                if (savetheme) {
                    if (currentThemeBean.isPro()) {
                        showremovewatermark(false);
                    } else {
                        saveTheme();
                    }
                } else {
                    if (currentThemeBean.isPro()) {
                        backTheme();
                    } else {
                        saveallinfo(oldInfo, R.string.theme);
                    }
                    changetop_show(0);
                    changeBottomHeight(170);
                    themeView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Position 1 also calls adapter.i(false) before the sticker panel opens.
     */
    private void clickopensticker(int pos) {
        setplay(false);
        changetop_show(View.GONE);
        if (pos == 1) {
            adapter.i(false);
        }
        stickeropen(pos);
    }

    /**
     * Leaves the fullscreen preview: the video is resized to surfaceView's size and countrl moves
     * from showrl back into video_container.
     */
    private void closeshow() {
        sendfirebase("doshow", "hide");
        playbtshow.setVisibility(View.GONE);
        long starttime = System.currentTimeMillis();
        showing = false;
        setvideosize(surfaceView.getWidth(), surfaceView.getHeight());
        showrl.setVisibility(View.GONE);
        changetop_show(0);
        showrl.removeView(countrl);
        ((RelativeLayout.LayoutParams) countrl.getLayoutParams()).removeRule(RelativeLayout.CENTER_IN_PARENT);
        try {
            // move the preview back from the fullscreen container into the editor
            if (countrl.getParent() != null) {
                ((ViewGroup) countrl.getParent()).removeView(countrl);
            }
            // Index 0 puts the preview behind the container's other children.
            video_container.addView(countrl, 0);
            countrl.setScaleX(1f);
            countrl.setScaleY(1f);
            // The texture takes countrl's current measured size once the fullscreen scale has been
            // reset to 1.
            texture.getLayoutParams().width = countrl.getWidth();
            texture.getLayoutParams().height = countrl.getHeight();
        } catch (Exception ex) {
            errortoast(ex, "closeshow", null);
        }
        e.m.a.a.b(System.currentTimeMillis() - starttime);
    }

    /**
     * Duplicates the selected text sticker at 0.8 of its current scale, keeping its position and
     * rotation.
     */
    private void copyTextSticker(TextInfoBean textbean) {
        textbean.isEdit = false;
        n.a.a.b.v.d.d_2 currentSticker_ = surfaceView.getStickerRenderable();
        Matrix transformMatrixM_ = currentSticker_.i();
        float[] f = new float[9];
        transformMatrixM_.getValues(f);
        transformMatrixM_ = currentSticker_.k();
        float[] f1 = new float[9];
        transformMatrixM_.getValues(f1);
        float newss = f1[0] * 0.8f;
        textbean.scale = newss;
        // The result is translationX = f[2] - 0.1 × width, because (width - 0.8 × width) / 2
        // equals 0.1 × width; for example f[2] 50 and width 200 give 30. Y works the same way with
        // height.
        textbean.translationX += f[2] - textbean.translationX
                - (textbean.width - textbean.width * 0.8f) / 2f;
        textbean.translationY += f[5] - textbean.translationY
                - (textbean.height - textbean.height * 0.8f) / 2f;
        transformMatrixM_ = currentSticker_.l();
        float[] f2 = new float[9];
        transformMatrixM_.getValues(f2);
        // For a pure rotation by θ, index 1 holds -sinθ and index 0 holds cosθ, so negating atan2
        // gives θ in degrees: at 90°, atan2(-1, 0) is -90, which becomes 90.
        float rotate = (float) -(Math.atan2(f2[1], f2[0]) * 180
                / Math.PI);
        textbean.rotate = rotate;
        e.m.a.a.b(textbean);
        // The copy is built from the bitmap stored at the original's saveLocalPath.
        Bitmap bitmap = BitmapFactory.decodeFile(textbean.saveLocalPath);
        n.a.a.a.m.c_2 sticker = addTextSticker(bitmap,
                "text_sticker", textbean, false, false);
        if (sticker != null) {
            Transformation mT = new Transformation();
            Matrix transformMatrixM = mT.getMatrix();
            transformMatrixM.preScale(0.8f, 0.8f);
        }
        surfaceView.l(surfaceView.getStickerRenderable());
    }

    /**
     * Returns true after showing an error toast wired to errorclick; callers should stop when the
     * photo list is null or empty.
     */
    private boolean dataerror() {
        if (datas == null || datas.size() == 0) {
            errortoast("datas == null || datas.size() == 0", errorclick);
            return true;
        }
        return false;
    }

    /**
     * Removes end-slice stickers from three places: the stickers list, surfaceView's renderables
     * (matched by identity through f().A()), and the bar's sticker items. All loops run backwards,
     * so remove(i) never skips the element that shifts into slot i. Nothing happens unless both
     * stickers and the bar's list are non-null.
     */
    private void delEndSticker() {
        if (stickers != null && myadjustbar.getListstickers() != null) {
            for (int i = stickers.size() - 1; i >= 0; i--) {
                if (stickers.get(i).isEndSlice()) {
                    ViSticker s = stickers.remove(i);
                    e.m.a.a.b("isEndSlice = " + i);
                    for (int j = surfaceView.getStickers().size() - 1; j >= 0; j--) {
                        if (((n.a.a.b.v.d.d_2) surfaceView.getStickers().get(j)).f().A() == s) {
                            e.m.a.a.b("11111");
                            surfaceView.getStickers().remove(j);
                        }
                    }
                }
            }

            for (int i = myadjustbar.getListstickers().size() - 1; i >= 0; i--) {
                if (((n.a.a.a.j.j.a.c_2) myadjustbar.getListstickers().get(i)).n().isEndSlice()) {
                    myadjustbar.getListstickers().remove(i);
                }
            }
        }

    }

    /**
     * For each text-image sticker, deletes every file in its text folder whose name is not
     * contained in saveLocalPath. This keeps the file in use and drops the others; the match is by
     * substring.
     */
    private void destorysticker() {
        if (stickers != null) {
            String path = n.a.a.b.y.d_2.a()
                    + n.a.a.b.y.d_2.c;
            String fileName;
            File file = null;
            for (ViSticker sticker : stickers) {
                if (!sticker.isIstextImage()) {
                    continue;
                }
                fileName = sticker.getTextInfoBean().getTextName();
                file = new File(path + fileName + "/");
                // A missing folder or an empty saved path skips the sticker, so nothing is deleted
                // without a file to keep.
                if (!file.exists()) {
                    continue;
                }
                if (TextUtils.isEmpty(sticker.getTextInfoBean().saveLocalPath)) {
                    continue;
                }
                for (String s : file.list()) {
                    if (!sticker.getTextInfoBean().saveLocalPath.contains(s)) {
                        z.e(new File(file, s));
                    }
                }

            }
        }
    }

    /**
     * The edit panel opens only when a music item is selected and that item holds a ViAudio.
     */
    private void doEditMusic() {
        e.m.a.a.b("编辑");
        if (!iscanclick())
            return;
        if (myadjustbar.getSelmusicitem() != null) {
            e.m.a.a.b(myadjustbar.getSelmusicitem().k() == null);
        }
        if (myadjustbar.getSelmusicitem() != null && myadjustbar.getSelmusicitem().k() != null) {
            showeditmusic();
            n.a.a.b.q.a.d("editor-musicCut");
        }
    }

    /**
     * Applies theme pos. The trailing end slice and its stickers are removed first so they are not
     * mapped onto a template.
     */
    private void doTheme(int pos) {
        try {
            myadjustbar.setShowtime(40);
            currentThemeBean = (ThemeBean2) n.a.a.a.j.g_2.b().a().get(pos);
            e.m.a.a.b(currentThemeBean);
            setplay(false);
            if (datas.get(datas.size() - 1).isEndSlice()) {
                datas.remove(datas.size() - 1);
                delEndSticker();
            }
            List<ViData> newdatas = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                ViData data = datas.get(i);
                ViData viData;
                // Photos past the template count wrap with modulo: with 3 templates and 7 photos,
                // photos 3 to 6 use templates 0, 1, 2, 0.
                if (i > currentThemeBean.getData().size() - 1) {
                    int newpos = i % currentThemeBean.getData().size();
                    viData = ((ViData) ((ThemeBean2) n.a.a.a.j.g_2.b().a().get(pos)).getData().get(newpos)).copy();
                } else viData = ((ViData) currentThemeBean.getData().get(i)).copy();
                // Each copy of a template takes the photo's image, crop, position and background
                // fields, while the timing and effect settings come from the theme.
                viData.setUri(data.getUri());
                viData.setUri2(data.getUri2());
                viData.setLocaluri(data.getLocaluri());
                viData.setBitscale(data.getBitscale());
                viData.setImagerotate(data.getImagerotate());
                viData.setShowheight(data.getShowheight());
                viData.setShowwidth(data.getShowwidth());
                viData.setShowcenterx(data.getShowcenterx());
                viData.setShowcentery(data.getShowcentery());
                viData.setPoscy(data.getPoscy());
                viData.setPoscx(data.getPoscx());
                viData.setPoswidth(data.getPoswidth());
                viData.setPosheight(data.getPosheight());
                viData.setBlur(data.getBlur());
                viData.setBackfilename(data.getBackfilename());
                viData.setBackcolor(data.getBackcolor());
                viData.setBgimgpos(data.getBgimgpos());
                viData.setBgpos(data.getBgpos());
                viData.setChoosePicName(data.getChoosePicName());
                viData.setChoosebgfile(data.getChoosebgfile());
                viData.setUserPicBg(data.isUserPicBg());
                newdatas.add(viData);
            }
            // The same list object is kept, and only its contents are replaced.
            datas.clear();
            datas.addAll(newdatas);
            try {
                hispic();
                SliceManager s = new SliceManager();
                List<?> list = s.getlist(2);
                // The second entry from SliceManager.getlist(2) is added at the index equal to the
                // bar's current list size.
                addSlice((SliceInfoBean) list.get(1), false, true, myadjustbar.getList().size(), false);
                // The theme's audios replace all current music, and each has its stop time set to
                // AdjustProgressBar.u1 before info takes the list.
                audios.clear();
                for (ViAudio audio : currentThemeBean.getAudio()) {
                    audio.setStoptime(AdjustProgressBar.u1);
                }
                audios.addAll(currentThemeBean.getAudio());
                info.setAudiolist(audios);
                hismusic();
                info.setFramerpos(currentThemeBean.getFramepos());
                info.setFramertag(currentThemeBean.getFrametag());
                info.setHaschange(true);
                outinfo(40);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }


    }

    /**
     * Polls every 20 ms, up to 100 times (about two seconds), until YjGetFfmpegPlayedTime reports
     * zero or less; exceptions do not end the wait.
     */
    private void doclearlib() {
        int i = 100;
        while (true) {
            if (i > 0) {
                try {
                    Thread.sleep(20);
                    i--;
                    if (yjvideolib.YjGetFfmpegPlayedTime() <= 0)
                        break;
                } catch (Exception e) {
                    // keep waiting
                }
            } else break;
        }
    }

    /**
     * Finishes through the overload that targets ShowActivity.
     */
    private void dofinish() {
        dofinish(ShowActivity.class);
    }

    /**
     * Resets the sticker's transforms from data: rotation by getRotate, a pan that centers a
     * poswidth × posheight box in surfaceView, and an identity scale, then applies them with O and
     * T(2).
     */
    private void doroate(n.a.a.b.v.d.d_2 sti, n.a.a.b.v.d.b_2 b,
                         ViData data) {
        Matrix m = new Matrix();
        m.postRotate(data.getRotate());
        Matrix n = new Matrix();
        n.postTranslate((surfaceView.getWidth() - data.getPoswidth()) / 2f,
                (surfaceView.getHeight() - data.getPosheight()) / 2f);
        sti.g().lastRotateTransform = m;
        sti.g().lastPanTransform = n;
        sti.g().lastScaleTransform = new Matrix();
        b.O(sti.l());
        b.T(2);
        float showwidth = data.getShowwidth(), showheight = data.getShowheight();
        Matrix a = new Matrix();
        // A fit-inside factor: a 1080×1920 view with a 540×960 shown size gives min(2, 2) = 2. A
        // factor of exactly 1 skips the second transform pass.
        float ss = Math.min((surfaceView.getHeight() / showheight),
                (surfaceView.getWidth() / showwidth));
        if (ss != 1) {
            a.postScale(ss, ss);
            sti.g().lastScaleTransform = a;
            b.O(sti.l());
            b.T(3);
        }
    }

    /**
     * Does nothing once isdestory is set; that flag is only set inside the delayed task.
     */
    private void dosavedraft() {
        if (isdestory)
            return;
        showAlertLoadDialog(getString(R.string.draft_saving));
        try {
            // Pending message 1 is cleared and the playhead rewinds to 1 before the draft is
            // saved.
            handler.removeMessages(1);
            myadjustbar.setShowtime(1);
            n.a.a.b.v.d.c_2.N(1);
            if (adjusttouch != null) {
                adjusttouch.ontouchtimechange();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Posted from finally, so the save and finish still happen even if the rewind steps
            // throw.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isdestory = true;
                    savedraft(true);
                    dofinish();
                }
            }, 500);
        }
    }

}
