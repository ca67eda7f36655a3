/*
 * Runs the slideshow editor screen: the project lives in a VideoInfo plus working lists of clips,
 * audio and stickers, and each edit changes those lists, writes them back into info, rerenders
 * through outinfo at a chosen time and records an undo entry through addhistory or saveallinfo.
 * Items picked in GalleryActivity come back through shared static arrays, are built into timed
 * ViData clips, spliced into datas at the playhead and mirrored on myadjustbar and the sticker
 * canvas. Panels opened from the bottom menu are closed through backsave, which restores the
 * timeline selection and the top bar. An abandoned theme is undone by rebuilding everything from
 * the JSON snapshot in oldInfo.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import n.a.a.a.j.l.g_2;
import n.a.a.b.n.b_2;
import n.a.a.b.v.e.j_2;
import n.a.a.b.y.z;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ThemeBean2;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.Vibase;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;

import dravotor.videomaker.slideshow.fotoslider.R;

public class EditorActivity extends b_2 implements n.a.a.b.v.e.e_2, j_2 {

    /**
     * Static and shared by every instance of this class; nothing shown here adds to it or clears
     * it.
     */
    public static ArrayList<EditorActivity> list = new ArrayList<>();

    private String outinfo;
    /**
     * The project being edited; datas, audios and stickers are working copies that must be written
     * back with setDatalist and the matching setters before outinfo renders.
     */
    public VideoInfo info;

    /**
     * Set when a pro animation is picked; animationSure then restores animationoldid and
     * animationoldlength if the check there fails.
     */
    public boolean animationPro;
    public int animationoldid;
    public int animationoldlength;

    private n.a.a.b.v.d.c_2.h_2 picmove;

    private MyStickerCanvasView surfaceView;

    public ArrayList<ViData> datas;
    public ArrayList<ViAudio> audios;
    public ArrayList<ViSticker> stickers;

    public ObjectAnimator animator;

    private n.a.a.a.j.b_2 adapter;

    //转场绑定的界面
    private n.a.a.a.j.u.b_2 tranview;
    /**
     * Clips built in addpics before they are spliced into datas; cleared again by addover.
     */
    private ArrayList<ViData> adddatas;

    public AdjustProgressBar myadjustbar;

    private MediaPlayer mediaPlayer;

    private n.a.a.a.j.l.d_2 editMusicView;
    private n.a.a.a.j.l.h_2 editPicSelfView;

    public n.a.a.a.j.r.d_2 musicchoose;
    private n.a.a.a.j.s.d_2 animpicView;
    public n.a.a.a.j.l.a addStickerView;
    public n.a.a.a.j.v.b_2 markChooseView;

    public n.a.a.a.j.d_2 editPicScaleView;

    private n.a.a.a.j.j.a.g_2 picselitem;

    /**
     * Filled from myadjustbar after transitions are applied to all clips, and trantime1 is the
     * time handed to outinfo.
     */
    private int trantime1;
    private int trantime2;

    private Handler handler;

    private int picnum;

    public int oldThemePos;

    public ThemeBean2 currentThemeBean;

    public View hisll;

    /**
     * When set, closing the transition panel also pauses and drops animator and calls endtouch.
     */
    private boolean needshow;
    public boolean isadd;
    private boolean istran;
    public boolean isAddSlicing;

    public n.a.a.a.j.a chooseSliceView;
    /**
     * JSON snapshot of info that backTheme parses back when the theme is abandoned.
     */
    public String oldInfo;
    /**
     * Undo snapshot passed to saveallinfo when the slice chooser closes.
     */
    public String sliceOldinfo;
    public n.a.a.a.j.h_2 themeView;

    public g_2 bcview;

    public View waterrl;

    /**
     * Copies the background of the clip under the playhead to every other clip. Blur is not copied
     * to clips whose uri starts with "#". The pick, bgpos or bgimgpos selectors are passed as
     * given, and the two -1 arguments are passed unchanged for every target clip.
     */
    private void applyAllBg() {

        ViData pic= myadjustbar.getshowtimepic();
        if (pic == null) {
            return;
        }
        int blur = pic.getBlur();
        int bgpos = pic.getBgpos();
        int bgimgpos = pic.getBgimgpos();
        int backcolor = pic.getBackcolor();
        String backfilename = pic.getBackfilename();
        for (int i = 0; i < datas.size(); i++) {
            ViData p = datas.get(i);
            if (p == pic) {
                continue;
            }
            if (blur != -1 && p.getUri().startsWith("#")) {//uri 以 # 开头的不套用模糊背景
                continue;
            }
            // The longer setbginfo overload also carries the choose-pic flags, and it is used only
            // when the source clip has a user picture background.
            if(pic.isUserPicBg()) {
                p.setbginfo(blur, bgpos, bgimgpos, -1, -1, backfilename, backcolor, pic.isChoosePic(), pic.getChoosePicName(), pic.isUserPicBg());
            }else{
                p.setbginfo(blur, bgpos, bgimgpos, -1, -1, backfilename, backcolor);
            }
        }



        // The event label records only the first active kind, checked in the order blur, colour,
        // image. For example, blur 3 gives "blur3"; if blur is -1 and bgpos is 2, it gives
        // "color2".
        String firepar = "";
        if (pic.getBlur() != -1) {
            firepar = "blur" + pic.getBlur();
        } else if (pic.getBgpos() != -1) {
            firepar = "color" + pic.getBgpos();
        } else if (pic.getBgimgpos() != -1) {
            firepar = "img" + pic.getBgimgpos();
        }
        sendfirebase("piceditbcall", firepar);
        n.a.a.b.q.a.d("piceditbcall" + firepar);

        info.setDatalist(datas);
        outinfo(myadjustbar.getShowtime(), false);

        // The undo entry stores the whole clip list as JSON, so undo can restore every background
        // at once.
        addhistory(1, z.w.toJson(datas), R.string.his_toall);
    }

    /**
     * Copies pic's transition onto every other clip. The loop stops one short of the end because
     * each clip's transition leads into the next one, and pic2 is that next clip.
     */
    private void applyAllZhuanChang(ViData pic) {
        for (int i = 0; i < datas.size() - 1; i++) {
            ViData pic1 = datas.get(i);
            ViData pic2 = datas.get(i + 1);
            if (pic1 == pic) {
                continue;
            }
            pic1.setTransitions(pic.getTransitions());
            pic1.setTranid(pic.getTranid());
            int pictime = pic1.getStoptime() - pic1.getStarttime();
            int pictime2 = pic2.getStoptime() - pic2.getStarttime();
            e.m.a.a.b("pictime = " + pictime);
            // The duration is capped at 1000 when either side of the transition is shorter than
            // 3000 ms and the slider is above 1000; otherwise it is the slider value plus 500. For
            // example, slider 1200 with a 2500 ms clip gives 1000, slider 1200 with two 4000 ms
            // clips gives 1700, and slider 800 gives 1300.
            if (pictime < 3000 && tranview.getSeekBarView().getProgress() > 1000 ||
                    pictime2 < 3000 && tranview.getSeekBarView().getProgress() > 1000) {
                pic1.setTransitionstime(1000);
            } else {
                pic1.setTransitionstime(tranview.getSeekBarView().getProgress() + 500);

            }
            pic1.setTranvideo(pic.getTranvideo());
        }
        // The bar is refreshed before trantime1 and trantime2 are read, so those values reflect
        // the new transition lengths.
        myadjustbar.v0(-1.0F);
        myadjustbar.w0();

        trantime1 = myadjustbar.gettrantime1();
        trantime2 = myadjustbar.gettrantime2();

        info.setDatalist(datas);
        outinfo(trantime1);

        myadjustbar.invalidate();
        n.a.a.b.q.a.d("editor-tranviewuseall");

        addhistory(1, z.w.toJson(datas), R.string.his_toall);
    }

    /**
     * Clears the shared selection state before the gallery opens, so the result handled for
     * request 21 holds only the new picks.
     */
    private void addpic() {
        if (n.a.a.b.a.a != null) {
            n.a.a.b.a.a.clear();
        }
        if (GalleryActivity.beans != null) {
            GalleryActivity.beans.clear();
        }
        GalleryActivity.videonum = 0;
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("filepaths", true);
        startActivityForResult(intent, 21);
    }

    /**
     * Stops playback and rebuilds info, datas, stickers and audios from oldInfo. Each list is
     * refilled before its matching his* refresh runs, so the timeline redraws from the restored
     * data.
     */
    private void backTheme() {
        currentThemeBean = null;
        setplay(false);
        myadjustbar.setShowtime(40);
        e.m.a.a.b(oldInfo);
        info = z.w.fromJson(oldInfo, new TypeToken<VideoInfo>() {
        }.getType());
        info.setHaschange(true);

        if (datas == null)
            datas = new ArrayList<>();
        datas.clear();
        datas.addAll(info.getDatalist());
        hispic();

        if (stickers == null) {
            stickers = new ArrayList<>();
        } else {
            stickers.clear();
        }

        // A snapshot without stickers gets an empty list, so the addAll below and later edits have
        // a list to work on.
        if (info.getStickerlist() == null) {
            info.setStickerlist(new ArrayList<ViSticker>());
        }
        stickers.addAll(info.getStickerlist());

        hissticker();

        audios.clear();
        audios.addAll(info.getAudiolist());

        hismusic();

        outinfo(40, false);

        themeView.setSelPos(oldThemePos);
        themeView.getSureiv().setImageResource(R.drawable.img_menusure);
    }

    /**
     * Runs 200 ms later on handler: it clears the shared gallery selection and adddatas, then
     * closes the loading dialog. It runs on both the success path and the error path of addpics.
     */
    private void addover() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (n.a.a.b.a.a != null) {
                    n.a.a.b.a.a.clear();
                }
                if (GalleryActivity.beans != null) {
                    GalleryActivity.beans.clear();
                }

                if (adddatas != null)
                    adddatas.clear();

                n.a.a.b.q.a.d("addover");
                dismissLoadDialog();

                n.a.a.b.y.g_2.a();
            }
        }, 200);
    }

    /**
     * Builds ViData clips from the gallery picks and inserts them at the playhead. beforeinfo is
     * captured before any change, so the undo entry saved at the end restores the earlier state.
     */
    private void addpics() {
        isadd = false;
        if (info == null || datas == null || datas.size() == 0) {
            addover();
            errortoast();
            return;
        }

        if (adddatas != null)
            adddatas.clear();

        String beforeinfo = updataoutinfo();
        //插到当前位置，修改info里的储存顺序

        // 当前位置在第几张
        int addps = 0;
        int stime = 0;
        // Walks the clips until one contains the playhead. addps counts the clips passed, plus one
        // if the playhead is in the second half of the matching clip, and stime keeps the stop
        // time of the last clip passed. For example, with clips 0–4000 and 4000–8000 and the
        // playhead at 6500, stime is 4000 and addps becomes 2.
        if (myadjustbar.getShowtime() > 2) {
            // Find selected picture
            for (Vibase pic : datas) {
                if (myadjustbar.getShowtime() >= pic.getStarttime()
                        && myadjustbar.getShowtime() <= pic.getStoptime()) {
                    // 选择过渡效果时，以后一张图为准
                    addps = myadjustbar.getShowtime() >= (pic.getStarttime() + pic.getStoptime()) / 2 ? addps + 1 : addps;
                    break;
                }
                stime = pic.getStoptime();
                addps++;
            }
        }
        e.m.a.a.b("stime=  " + stime);
        // Avoid add to the head or end
        e.m.a.a.b("datas.get(0).isHeaderSlice()=  " + datas.get(0).isHeaderSlice());
        // The new clips must not go before a header slice, so insertion moves one place later and
        // start time moves 4000 later.
        if (stime == 0 && datas.get(0).isHeaderSlice()) {
            addps++;
            stime += 4000;
        }

        e.m.a.a.b("AdjustProgressBar.toltime =  " + AdjustProgressBar.u1);
        e.m.a.a.b("datas.get(datas.size() - 1).isEndSlice() =  " + datas.get(datas.size() - 1).isEndSlice());

        // In the same way, when stime sits 4000 before AdjustProgressBar.u1 and the last clip is
        // an end slice, insertion moves one place earlier, before that slice.
        if (stime == AdjustProgressBar.u1 - 4000 && datas.get(datas.size() - 1).isEndSlice()) {
            addps--;
            stime -= 4000;
        }

        datas.get(datas.size() - 1).setTransitions(0);
        // 画幅大小

        float f_picw = n.a.a.b.v.d.c_2.F;
        float f_pich = n.a.a.b.v.d.c_2.G;
        ArrayList<n.a.a.a.j.j.a.g_2> dataItemList = new ArrayList<>();
        // The frame aspect ratio is compared with n.a.a.b.a.h[i] to fit each item inside the
        // frame. For a 1080x1920 frame, ratio is 0.5625; h of 1.0 is larger, so the width is 1080
        // and the height is 0.5625/1.0*1920 = 1080. When h is 0, the show size is not set.
        float ratio = f_picw / f_pich;
        // The loop bound also checks the lengths of the g and f arrays, so a gallery list longer
        // than those arrays cannot index past them.
        for (int i = 0; i < GalleryActivity.beans.size()
                && n.a.a.b.a.g.length > i
                && n.a.a.b.a.f.length > i; i++) {
            ViData pic = new ViData();
            pic.setUri(n.a.a.b.a.g[i]);
            pic.setUri2(n.a.a.b.a.f[i]);
            pic.setLocaluri(GalleryActivity.beans.get(i).c());
            pic.setType(1);
            pic.setShowcenterx((int) f_picw / 2);
            pic.setShowcentery((int) f_pich / 2);

            pic.setBitscale(n.a.a.b.a.h[i]);
            pic.setImagerotate(n.a.a.b.a.i[i]);
            if (n.a.a.b.a.h[i] != 0) {
                if (n.a.a.b.a.h[i] >= ratio) {
                    pic.setShowwidth(f_picw);
                    pic.setShowheight((ratio) / n.a.a.b.a.h[i] * f_pich);
                } else {
                    pic.setShowheight(f_pich);
                    pic.setShowwidth((n.a.a.b.a.h[i]) / (ratio) * f_picw);
                }
            }
            pic.setposinfo();

            // Stills get a fixed 4000 ms slot. Videos get their trimmed span: for example, a trim
            // from 1500 to 6500 takes 5000 ms of the timeline and keeps 1500 and 6500 as its video
            // in and out points.
            if (GalleryActivity.beans.get(i).i()) {
                e.m.a.a.b("stime sss=  " + stime);
                pic.setStarttime(stime);
                stime = stime + 4000;

                pic.setStoptime(stime);
                e.m.a.a.b("stime eee=  " + stime);
            } else {
                // 获得裁剪后视频时间
                int minv = GalleryActivity.beans.get(i).e();
                int maxv = GalleryActivity.beans.get(i).f();
                //视频文件
                pic.setStarttime(stime);

                stime = stime + (maxv - minv);
                //视频文件
                pic.setStoptime(stime);
                pic.setStartvideotime(minv);
                pic.setStopvideotime(maxv);
                pic.setStartvideotimefinal(minv);
                pic.setStopvideotimefinal(maxv);
                //视频文件
                pic.setIsvideo(1);
                pic.setVideotag(GalleryActivity.beans.get(i).g());
                pic.setVideoduration(GalleryActivity.beans.get(i).a());
            }

            e.m.a.a.b(z.w.toJson(pic));

            adddatas.add(pic);
            n.a.a.a.j.j.a.g_2 item = new n.a.a.a.j.j.a.g_2();
            item.F(pic);
            dataItemList.add(item);

            addpicstickers(pic);
        }

        if (adddatas != null && adddatas.size() > 0) {
            // 添加
            e.m.a.a.b("addps = " + addps);
            // datas and myadjustbar receive the same index and the same clips in the same order,
            // which keeps the model and the bar aligned.
            datas.addAll(addps, adddatas);
            myadjustbar.v(addps, dataItemList);
            info.setDatalist(datas);

            // Places the playhead 50 ms after the first added clip's start, or at 0 when the clip
            // starts at 0.
            myadjustbar.setShowtime(adddatas.get(0).getStarttime() == 0 ?
                    0 : adddatas.get(0).getStarttime() + 50);
            // Skips the rerender while the theme panel is visible.
            if (themeView == null || themeView.getVisibility() == View.GONE) {
                outinfo(myadjustbar.getShowtime(), false);
            }
            picnum = picnum + GalleryActivity.beans.size();

            // While slices are being added, no undo entry is saved here.
            if (!isAddSlicing) {

                saveallinfo(beforeinfo, R.string.his_picadd);
            }
        }
        addover();
    }

    /**
     * Creates a canvas item for a clip and returns null when the clip has no bitscale, the same
     * case in which addpics left the show size unset. The scale is the ratio of the larger show
     * dimension to the larger pos dimension. The translation centres the pos box in the frame from
     * c_2.F and c_2.G, then shifts it by the offset between the pos centre and the show centre.
     */
    private n.a.a.b.v.d.b_2 addpicstickers(ViData pic) {
        if (pic == null || pic.getBitscale() == 0) {
            return null;
        }
        n.a.a.b.v.d.b_2 dis = new n.a.a.b.v.d.b_2(pic);
        dis.L(picmove);
        dis.M("fordiy");
        Matrix rotatematrix = new Matrix();
        Matrix translatematrix = new Matrix();
        Matrix dismatrix = new Matrix();
        float fs = Math.max(pic.getShowwidth(), pic.getShowheight())
                / Math.max(pic.getPoswidth(), pic.getPosheight());

        translatematrix.postTranslate((n.a.a.b.v.d.c_2.F - pic.getPoswidth()) / 2
                        - (pic.getPoscx() - pic.getShowcenterx()),


                (n.a.a.b.v.d.c_2.G - pic.getPosheight()) / 2
                        - (pic.getPoscy() - pic.getShowcentery()));
        rotatematrix.postRotate(pic.getRotate());
        dismatrix.postScale(fs, fs);
        // The sticker view is looked up lazily, so this can run before any other code has set
        // surfaceView.
        if (surfaceView == null) {
            surfaceView = findViewById(R.id.stickerview);
        }
        surfaceView.h(dis, rotatematrix, translatematrix, dismatrix);
        return dis;
    }

    /**
     * Closes the given panel and undoes the state that panel changed. Everything runs in a try
     * block, so an exception is printed and the remaining steps, including restoring the top bar,
     * are skipped.
     */
    private void backsave(View view) {
        if (view == null) {
            return;
        }
        istran = false;
        e.m.a.a.b("backsave");
        try {
            n.a.a.b.y.b_2.a(view);
            if (editMusicView == view) {
                myadjustbar.setShowMusic(false);
                myadjustbar.z0(true, 1);
            } else if (addStickerView == view) {
                surfaceView.s();
                noselectsticker();
                myadjustbar.z0(true, 2);
            } else if (view == musicchoose) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediadestory();
                }
                musicchoose.s();
                // 音乐编辑界面仍在显示时不再继续
                if (editMusicView != null && editMusicView.getVisibility() == View.VISIBLE) {
                    return;
                }
            } else if (view == tranview) {
                hisll.setVisibility(View.VISIBLE);
                myadjustbar.setSeltranpicitem(null);
                waterrl.setVisibility(View.VISIBLE);
                tranview.b();
                // tranview is set to null, so a later call with the same view no longer matches
                // this branch.
                tranview = null;
                if (needshow) {
                    if (animator != null) {
                        animator.pause();
                        animator = null;
                    }
                    needshow = false;
                    endtouch();
                }
            } else if (view == animpicView) {
                animpicView.a();
                animpicView = null;
                if (addStickerView != null && addStickerView.getVisibility() == View.VISIBLE) {
                    addStickerView.getBackiv().performClick();
                } else {
                    changeBottomHeight(170);
                }
                editPicSelfView.setVisibility(View.GONE);
            } else if (view == chooseSliceView) {
                noselectsticker();
                chooseSliceView = null;
                // Closing the slice chooser saves the undo entry that addpics skipped while
                // isAddSlicing was set.
                saveallinfo(sliceOldinfo, R.string.outro);
                if (addStickerView != null && addStickerView.getVisibility() == View.VISIBLE) {
                    addStickerView.getBackiv().performClick();
                }
            }
            // The music chooser and the mark chooser keep the current menu selection, while every
            // other panel resets it to -1.
            if (view != musicchoose && view != markChooseView) {
                myadjustbar.setSelmenu(-1);
            }
            // The ratio and background panels turned on touch and DIY mode on the canvas in
            // bottomMenuClick, so both are turned off here.
            if (view == editPicScaleView || view == bcview) {
                surfaceView.setStoptouch(true);
                surfaceView.setIsdiy(false);
                e.m.a.a.b("0000000000");
            }
            changetop_show(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Menu positions 0 to 5 open theme, ratio, background, music, giphy and text. Positions 0–3
     * first stop playback and hide the top bar. The music branch also opens the chooser directly
     * when no audio exists yet.
     */
    private void bottomMenuClick(int position) {
        if (!iscanclick()) {
            return;
        }
        if (position == 0) {
            setplay(false);
            changetop_show(View.GONE);
            showThemeView();
            sendfirebase("menu", "theme");
            n.a.a.b.q.a.d("editor-clickbottom_theme");
        } else if (position == 1) {
            setplay(false);
            myadjustbar.setSelmenu(-1);
            changetop_show(View.GONE);
            showscaleview();
            surfaceView.setStoptouch(false);
            surfaceView.setIsdiy(true);
            setGuide(0);
            sendfirebase("menu", "ratio");
            n.a.a.b.q.a.d("editor-clickbottom_ratio");
        } else if (position == 2) {
            setplay(false);
            myadjustbar.setSelmenu(-1);
            changetop_show(View.GONE);
            showbg();
            surfaceView.setStoptouch(false);
            surfaceView.setIsdiy(true);
            setGuide(0);
            sendfirebase("menu", "background");
            n.a.a.b.q.a.d("editor-clickbottom_background");
        } else if (position == 3) {

            setplay(false);
            changetop_show(View.GONE);
            initmusicmenu();
            if (audios == null || audios.size() == 0) {
                choosemusic();
            }
            sendfirebase("menu", "music");
            n.a.a.b.q.a.d("editor-clickbottom_music");
        } else if (position == 4) {
            clickopensticker(1);
            sendfirebase("menu", "giphy");
            n.a.a.b.q.a.d("editor-clickbottom_giphy");
        } else if (position == 5) {
            clickopensticker(2);
            sendfirebase("menu", "text");
            n.a.a.b.q.a.d("editor-clickbottom_text");
        }
    }

    /**
     * Additions are allowed only while more than 1000 ms of timeline remain after the playhead.
     */
    private boolean canadd() {
        return AdjustProgressBar.u1 - myadjustbar.getShowtime() > 1000;
    }

    private boolean canaddeffect() {
        return AdjustProgressBar.u1 - myadjustbar.getShowtime() > 1000 && myadjustbar.A();
    }

    /**
     * Music can be added when more than 1000 ms remain and the playhead is not within 1000 ms
     * before an existing track or inside it. For example, for a track with getVideotime 5000 and
     * getStoptime 9000, a playhead at 4200 is refused. Each refusal shows its own toast.
     */
    private boolean canaddmuisc() {
        if (AdjustProgressBar.u1 - myadjustbar.getShowtime() > 1000) {
            if (audios != null && audios.size() > 0) {
                for (int i = 0; i < audios.size(); i++) {
                    ViAudio audio = audios.get(i);
                    // 当前位置离已有音乐太近
                    if (myadjustbar.getShowtime() >= audio.getVideotime() - 1000
                            && myadjustbar.getShowtime() <= audio.getStoptime()) {
                        Toast.makeText(this, R.string.toonearnotime, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }
            return true;
        }
        Toast.makeText(this, R.string.lastaddnotime, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * If a pro animation was chosen and the check n.a.a.b.o.d_2.b(this) returns false, the clip's
     * previous animation id and length are restored and rerendered from its start before the panel
     * closes.
     */
    private void animationSure() {
        if (animationPro && picselitem != null) {
            if (!n.a.a.b.o.d_2.b(this)) {
                e.m.a.a.b("no pro select animationPro");
                picselitem.t().setEnteranimationid(animationoldid);
                picselitem.t().setEnteranimationlength(animationoldlength);
                info.setHaschange(true);
                outinfo(picselitem.t().getStarttime());
            }
        }
        backsave(animpicView);
    }

    /**
     * Highlights the chosen text tab in green with an underline drawable and sets the other tab to
     * white. The bounds are set first because setCompoundDrawables draws a drawable only with the
     * bounds it already has.
     */
    private void changSelect(boolean isKeyboard) {
        Drawable props = getResources().getDrawable(R.drawable.text_green_line);
        props.setBounds(0, 0, props.getMinimumWidth(), props.getMinimumHeight());
        addtext_keyboard.setTextColor(isKeyboard ?
                Color.parseColor("#9EF557") : Color.WHITE);
        addtext_text.setTextColor(!isKeyboard ?
                Color.parseColor("#9EF557") : Color.WHITE);
        if (isKeyboard) {
            addtext_keyboard.setCompoundDrawables(null, null, null, props);
            addtext_text.setCompoundDrawables(null, null, null, null);
        } else {
            addtext_keyboard.setCompoundDrawables(null, null, null, null);
            addtext_text.setCompoundDrawables(null, null, null, props);
        }
    }

    public TextView addtext_text;
    public TextView addtext_keyboard;

}
