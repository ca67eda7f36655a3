/*
 * Builds the editor's timeline model and installs the timeline's touch callbacks. When hassave is
 * false, initdatas turns the gallery selection into one ViData per picture or video. It reads
 * parallel static arrays for these, lays the clips end to end, adds one starting audio track and
 * stores the first history snapshots. When hassave is true it restores the saved state through
 * gethis instead. Either way it then installs a single AdjustProgressBar.f_2 listener that keeps
 * datas, audios, stickers, info, picselitem and the transition times in step with what is selected
 * on myadjustbar. myadjustbar, timetv2 and timeProgress must already be bound, because every path
 * dereferences them.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.velvovan.yjvideolib.yjvideolib;

import java.io.File;
import java.util.ArrayList;

import n.a.a.b.n.b_2;
import n.a.a.b.y.w;
import n.a.a.b.y.z;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.SelfMusicinfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.SliceInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.Vibase;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;

import dravotor.videomaker.slideshow.fotoslider.R;

/**
 * Holds the editing session that the timeline callbacks read and change: the picture, audio and
 * sticker lists, the VideoInfo built from them, and the selection and transition bookkeeping
 * shared by the panels.
 */
public class EditorActivity extends n.a.a.b.n.b_2 implements n.a.a.b.v.e.e_2, n.a.a.b.v.e.j_2 {
    /**
     * Snapshot that touchchangeend passes to saveallinfo when cmd is 1, so the drag or crop
     * history entry records the state from before the gesture.
     */
    private String outinfo;
    /**
     * Captured through updataoutinfo when the transition panel opens, before any transition
     * change. The confirm button passes it to saveallinfo so that undo returns to the pre-edit
     * state.
     */
    private String outinfomark;
    public SelfMusicinfo selfMusicinfo;//当前选择的自定义音乐
    public int animationoldid;//记录初始选择的animation
    /**
     * Copied together with animationoldid from the selected picture each time choosepic selects
     * one.
     */
    public int animationoldlength;
    /**
     * Set from updataoutinfo when the outro panel opens, so it holds the state from before any
     * outro change.
     */
    public String sliceOldinfo;
    public ArrayList<ViData> datas;//所有pic对应的info
    public ArrayList<ViAudio> audios;//所有音频控制对应的info
    public ArrayList<ViSticker> stickers;//所有sticker对应的info
    /**
     * Wraps the picture and audio lists. initdatas and changeend call setDatalist and
     * setTotallength again after rebuilding datas, so info stays in step with the timeline.
     */
    public VideoInfo info;
    /**
     * Static, so it outlives a single activity instance. When false, initdatas builds everything
     * from the gallery selection; when true, it restores the saved state through gethis.
     */
    public static boolean hassave = false;
    private TextView timetv2;
    public View add_photo;
    public View add_blank;
    public View add_pic_menu;

    public n.a.a.a.j.l.a addStickerView;
    /**
     * Its maximum is kept equal to AdjustProgressBar.u1, both at the end of initdatas and in
     * changeend, so the bar spans the whole timeline.
     */
    public ProgressBar timeProgress;
    private RelativeLayout delrl;
    /**
     * Created only on the first initdatas call and reused afterwards. The transition confirm
     * button and the outro delete path also call it directly.
     */
    private AdjustProgressBar.f_2 adjusttouch;
    private MyStickerCanvasView surfaceView;
    private n.a.a.a.j.l.d_2 editMusicView;
    private n.a.a.a.j.l.h_2 editPicSelfView;
    /**
     * Handed to errortoast when initdatas finds the gallery beans or either URI array empty.
     */
    private b_2.d_2 errorclick;
    public View music_volume_rl;//调解音量控制rl
    public RelativeLayout countrl;//记录当前界面展示-用于guide界面提示
    public View hisll;
    public n.a.a.a.j.n.c_2 frameView;
    private View show;
    public View waterrl;

    private ArrayList<n.a.a.a.j.j.a.g_2> items;
    public AdjustProgressBar myadjustbar;
    public RelativeLayout video_container;
    private n.a.a.a.j.u.b_2 tranview;
    /**
     * Both are read from myadjustbar each time the transition panel opens. trantime1 is moved back
     * 1000 when point is not 3 and is recomputed from trantime2 on confirm.
     */
    private int trantime1;//做偏移
    private int trantime2;
    /**
     * Transition id the selected picture had when the panel opened. Confirm restores it when the
     * pro marker is still showing.
     */
    private int tranoldtag;

    /**
     * Shared between picture and transition selection. choosepic sets it from getselpic and
     * choosetran from getSeltranpicitem, so the transition listeners act on whichever one was
     * stored last.
     */
    private n.a.a.a.j.j.a.g_2 picselitem;//当前选中的picitem
    /**
     * Grows by the number of gallery beans each time a fresh timeline is built.
     */
    private int picnum;
    /**
     * True while the transition panel is shown. Cleared when a picture is deselected or the
     * transition is confirmed.
     */
    private boolean istran;
    private RelativeLayout bottom_second_menu;
    public n.a.a.a.j.a chooseSliceView;//头尾的slice-选择view

    /**
     * showwidth and showheight are the box each picture is fitted into and centred in. If any
     * source list is empty, the method shows an error and returns early. In that case the
     * listener, the delete handler and the time label are not set up.
     */
    private void initdatas(float showwidth, float showheight) {
        if (!hassave) {
            // The gallery beans and the two URI arrays n.a.a.b.a.g and n.a.a.b.a.f must all be
            // non-null and non-empty before anything is built.
            if (GalleryActivity.beans == null || GalleryActivity.beans.size() == 0) {
                errortoast("initdatas", errorclick);
                return;
            }
            if (n.a.a.b.a.g == null || n.a.a.b.a.g.length == 0) {
                errortoast("initdatas", errorclick);
                return;
            }
            if (n.a.a.b.a.f == null || n.a.a.b.a.f.length == 0) {
                errortoast("initdatas", errorclick);
                return;
            }
            items = new ArrayList<>();
            datas = new ArrayList<>();
            z.x = 0;
            info = new VideoInfo();
            info.setDatalist(datas);
            // Stays 1 until surfaceView has a measured, non-zero size. This keeps the division
            // below from using a zero height.
            float showrate = 1;//记录显示中宽高比
            if (surfaceView != null) {
                if (surfaceView.getWidth() > 0 && surfaceView.getHeight() > 0) {
                    showrate = (float) surfaceView.getWidth() / (float) surfaceView.getHeight();
                }
            }
            int totallength = 0;
            // Stops at the shortest of the three sources, so an item is made only where a bean and
            // both URIs exist for the same index. n.a.a.b.a.h and n.a.a.b.a.i are read at the same
            // index.
            for (int i = 0; i < GalleryActivity.beans.size()
                    && i < n.a.a.b.a.g.length && i < n.a.a.b.a.f.length; i++) {
                ViData data = new ViData();
                data.setUri(n.a.a.b.a.g[i]);
                data.setUri2(n.a.a.b.a.f[i]);
                data.setLocaluri(GalleryActivity.beans.get(i).c());
                data.setType(1);
                // Every item starts centred in the box: with showwidth 1080 and showheight 1920,
                // the centre is (540, 960).
                data.setShowcenterx((int) showwidth / 2);
                data.setShowcentery((int) showheight / 2);
                data.setBitscale(n.a.a.b.a.h[i]);
                data.setImagerotate(n.a.a.b.a.i[i]);
                // Fits the picture by its ratio n.a.a.b.a.h[i] against showrate. With a 1080x1080
                // box and showrate 1, a ratio of 2 gives 1080 by 540. A ratio of 0.5 takes the
                // else branch and gives 540 wide by 1080 high. A ratio of 0 leaves the show size
                // unset.
                if (n.a.a.b.a.h[i] != 0) {
                    if (n.a.a.b.a.h[i] >= showrate) {
                        data.setShowwidth(showwidth);
                        data.setShowheight(showrate / n.a.a.b.a.h[i] * showheight);
                    } else {
                        data.setShowheight(showheight);
                        data.setShowwidth(n.a.a.b.a.h[i] / showrate * showwidth);
                    }
                }
                // Runs after the show size is set, so it works from the fitted dimensions.
                data.setposinfo();
                // Clips are laid end to end on one running total. A photo always takes 4000, while
                // a video takes its trimmed span f() minus e(). For example, a photo followed by a
                // video trimmed from 1000 to 3000 gives 0–4000 and 4000–6000, and a total of 6000.
                if (GalleryActivity.beans.get(i).i()) {
                    data.setStarttime(totallength);
                    totallength += 4000;
                    data.setStoptime(totallength);
                } else {
                    int starttime = GalleryActivity.beans.get(i).e();
                    int stoptime = GalleryActivity.beans.get(i).f();
                    data.setStarttime(totallength);
                    totallength += stoptime - starttime;
                    data.setStoptime(totallength);
                    // Both the current trim and the final trim start equal to the range chosen in
                    // the gallery.
                    data.setStartvideotime(starttime);
                    data.setStopvideotime(stoptime);
                    data.setStartvideotimefinal(starttime);
                    data.setStopvideotimefinal(stoptime);
                    data.setIsvideo(1);
                    data.setVideotag(GalleryActivity.beans.get(i).g());
                    data.setVideoduration(GalleryActivity.beans.get(i).a());
                }
                // The static total is rewritten on every pass, so after the loop it equals
                // totallength. The time label and timeProgress read it later.
                AdjustProgressBar.u1 = totallength;
                datas.add(data);
                // changeend later rebuilds datas by reading t() back from these items, so items
                // and datas must stay in the same order.
                n.a.a.a.j.j.a.g_2 item = new n.a.a.a.j.j.a.g_2();
                item.F(data);
                items.add(item);
                addpicstickers(data);//添加表情相关的数据
            }
            picnum = picnum + GalleryActivity.beans.size();
            info.setTotallength(totallength);
            audios = new ArrayList<>();
            info.setCmd(0);
            // The bar gets the item list before u0 runs. The audio length below is then computed
            // from the bar's state.
            myadjustbar.setList(items);
            myadjustbar.u0();
            selfMusicinfo = n.a.a.b.s.a.b().c(0);
            // The starting audio track begins at time 0 and is built from selfMusicinfo.
            ViAudio audio = new ViAudio();
            audio.setVideotime(0);
            audio.setMarktime(0);
            // Caps the first audio's stop time. If e0 returns 120000 the stop time is 96108; if it
            // returns 30000 the stop time stays 30000.
            int audioitemlength = Math.min(myadjustbar.e0(myadjustbar.getShowtime()), 96108);
            e.m.a.a.b(audioitemlength);
            audio.setStoptime(audioitemlength);
            audio.setUri(selfMusicinfo.getSavePath());
            audio.setLocaluri(selfMusicinfo.getUris());
            audio.setAudiopos(1);
            audio.setName(selfMusicinfo.getName());
            // Uses getRealtime unless it is -1. In that case the length is derived from getTime
            // through z.E.
            audio.setMusiclength(selfMusicinfo.getRealtime() != -1 ? selfMusicinfo.getRealtime() : z.E(selfMusicinfo.getTime()));
            // The track is handed to the bar before it is added to audios and info.
            myadjustbar.E0(audio, false);
            audios.add(audio);
            info.setAudiolist(audios);
            // Stores the starting snapshots under 1 for pictures, 0 for info and 2 for audio. Key
            // 2 is also what DelItem and touchchangeend pass to addhistory with the audio list.
            savehis(1, z.w.toJson(datas));
            savehis(0, z.w.toJson(info));
            savehis(2, z.w.toJson(audios));
            e.m.a.a.b(AdjustProgressBar.u1);
        } else {
            //获取存下來的
            gethis();
        }
        // Only the first call builds the listener. Later calls reuse it, so it always works on the
        // activity fields rather than on values captured at creation.
        if (adjusttouch == null) {
            adjusttouch = new AdjustProgressBar.f_2() {
                @Override
                public void changeend() {
                    // Calls the overload below with refresh on, which also clears the bar's
                    // selection.
                    changeend(true);
                }

                @Override
                public void changeend(boolean isrefresh) {
                    // An empty bar list would rebuild datas as empty, so the method returns before
                    // touching anything.
                    if (myadjustbar.getList() == null || myadjustbar.getList().size() <= 0) {
                        return;
                    }
                    if (isrefresh) {
                        // Clears the bar's selection before the data is rebuilt.
                        myadjustbar.v0(-1);//未选中
                    }
                    // Rebuilds datas from the bar's current order, which picks up reordering,
                    // deletion and trimming done on the bar. Items whose t() is null are dropped.
                    datas.clear();
                    for (n.a.a.a.j.j.a.g_2 item : myadjustbar.getList()) {
                        ViData data = item.t();
                        if (data != null)
                            datas.add(data);
                    }
                    info.setDatalist(datas);
                    // Totals come from AdjustProgressBar.u1 rather than from summing datas, so
                    // they always match the bar.
                    info.setTotallength(AdjustProgressBar.u1);
                    myadjustbar.K0();
                    timetv2.setText(z.s(AdjustProgressBar.u1));
                    timeProgress.setMax(AdjustProgressBar.u1);
                }

                @Override
                public void changemusicshow(boolean issel) {
                    // Only acts while the music panel is visible.
                    if (editMusicView == null || editMusicView.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    // With a music track selected, the add and extract buttons show and replace
                    // hides. With none selected it is the other way round.
                    if (issel) {
                        n.a.a.b.y.j_2.g(editMusicView.getAddmusicll());
                        n.a.a.b.y.j_2.g(editMusicView.getExtrll());
                        editMusicView.getAddmusicll().setVisibility(View.VISIBLE);
                        editMusicView.getExtrll().setVisibility(View.VISIBLE);
                        editMusicView.getReplacell().setVisibility(View.GONE);
                    } else {
                        n.a.a.b.y.j_2.h(editMusicView.getAddmusicll());
                        n.a.a.b.y.j_2.h(editMusicView.getExtrll());
                        editMusicView.getAddmusicll().setVisibility(View.GONE);
                        editMusicView.getExtrll().setVisibility(View.GONE);
                        editMusicView.getReplacell().setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void ontouchpic() {

                }

                @Override
                public void ontouchtimechange() {
                    // The play position from dosk is pushed to the player, stored in info and
                    // shown through changetime, in that order.
                    int showtime = dosk();
                    n.a.a.b.v.d.c_2.N(showtime);
                    info.setPlaypos(showtime);
                    changetime(showtime);
                }

                @Override
                public void ontouchvideochange(boolean isleft, ViData data) {
                    // Seeks 80 inside the edge being dragged: data.getStarttime() + 80 for the
                    // left handle and data.getStoptime() - 80 for the right one.
                    yjvideolib.setVideoTime(data.getUri(), data.getStarttime(), data.getStoptime(), data.getStartvideotime(), data.getStopvideotime(),
                            isleft ? data.getStarttime() + 80 : data.getStoptime() - 80
                    );
                }

                @Override
                public void choosemusic(boolean issel) {
                    e.m.a.a.b("choosemusic");
                    e.m.a.a.b("issel = " + issel);
                    // Music selection is ignored while the add-picture menu is open.
                    if (add_pic_menu != null && add_pic_menu.getVisibility() == View.VISIBLE)
                        return;
                    if (issel) {
                        // The music panel is created on first use, and the top bar is hidden at
                        // that point.
                        if (editMusicView == null) {
                            initmusicmenu();
                            changetop_show(View.GONE);
                        }
                        if (editMusicView.getVisibility() != View.VISIBLE) {
                            editMusicView.setVisibility(View.VISIBLE);
                        }
                        n.a.a.b.q.a.d("editor-adjusttouch_choosemusic");
                        // A selected music item whose k() is null stops here, and its buttons keep
                        // their previous state.
                        if (myadjustbar.getSelmusicitem() != null && myadjustbar.getSelmusicitem().k() == null) {
                            return;
                        }
                        if (editMusicView == null) return;
                        if (myadjustbar.getSelmusicitem() == null) return;
                        // Cut and volume are enabled only when the selected track's n() is over
                        // 2000. A track at 1500 gets them disabled, while delete, replace and
                        // split are always enabled.
                        if (myadjustbar.getSelmusicitem().n() > 2000) {
                            n.a.a.b.y.j_2.g(editMusicView.getCutll());
                            n.a.a.b.y.j_2.g(editMusicView.getVolumell());
                        } else {
                            n.a.a.b.y.j_2.h(editMusicView.getCutll());
                            n.a.a.b.y.j_2.h(editMusicView.getVolumell());
                        }
                        n.a.a.b.y.j_2.g(editMusicView.getDelll());
                        n.a.a.b.y.j_2.g(editMusicView.getReplacell());
                        n.a.a.b.y.j_2.g(editMusicView.getSplitll());
                        n.a.a.b.y.j_2.h(editMusicView.getAddmusicll());
                        n.a.a.b.y.j_2.h(editMusicView.getExtrll());
                        editMusicView.getAddmusicll().setVisibility(View.GONE);
                        editMusicView.getExtrll().setVisibility(View.GONE);
                        editMusicView.getReplacell().setVisibility(View.VISIBLE);
                    } else {
                        // On deselection the volume panel is closed, and every per-track action is
                        // disabled.
                        if (editMusicView == null) return;
                        if (music_volume_rl != null && music_volume_rl.getVisibility() == View.VISIBLE) {
                            music_volume_rl.setVisibility(View.GONE);
                        }

                        n.a.a.b.y.j_2.h(editMusicView.getCutll());
                        n.a.a.b.y.j_2.h(editMusicView.getVolumell());
                        n.a.a.b.y.j_2.h(editMusicView.getDelll());
                        n.a.a.b.y.j_2.h(editMusicView.getReplacell());
                        n.a.a.b.y.j_2.h(editMusicView.getSplitll());
                    }
                }

                @Override
                public void choosepic(boolean issel) {
                    // Runs on every call, before the panel is touched in either branch.
                    initPicSelfView();
                    if (issel) {
                        picselitem = myadjustbar.getselpic();
                        if (picselitem == null) {
                            return;
                        }
                        if (picselitem.t() == null) return;
                        // Keeps the picture's animation settings from the moment it was selected,
                        // so they can be compared or restored later.
                        animationoldid = picselitem.t().getEnteranimationid();
                        animationoldlength = picselitem.t().getEnteranimationlength();
                        if (datas != null && datas.size() >= 1) {
                            setGuide(View.GONE);
                        }
                        // A View can have only one parent. Detaching it first keeps addView from
                        // throwing when the panel is still attached elsewhere.
                        try {
                            if (editPicSelfView.getParent() != null) {
                                ((ViewGroup) editPicSelfView.getParent()).removeView(editPicSelfView);
                            }
                            delrl.addView(editPicSelfView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        n.a.a.b.q.a.d("editor-adjusttouch_selpic");
                        boolean isvideo = myadjustbar.getselpic().t().getIsvideo();
                        editPicSelfView.setVisibility(View.VISIBLE);
                        boolean iserror = myadjustbar.getselpic().t().isError();
                        updataoutinfo();
                        // Errored pictures only keep delete, and only when more than one picture
                        // is left.
                        if (iserror) {
                            n.a.a.b.y.j_2.h(editPicSelfView.getCopyll());
                            n.a.a.b.y.j_2.h(editPicSelfView.getMirrorll());
                            n.a.a.b.y.j_2.h(editPicSelfView.getAnimall());
                            n.a.a.b.y.j_2.h(editPicSelfView.getRoatell());
                            n.a.a.b.y.j_2.h(editPicSelfView.getSplitll());
                            n.a.a.b.y.j_2.h(editPicSelfView.getVoicell());
                            n.a.a.b.y.j_2.h(editPicSelfView.getDurationll());
                            // The last remaining picture can never be deleted.
                            if (datas.size() <= 1) {
                                n.a.a.b.y.j_2.h(editPicSelfView.getDelll());
                            } else {
                                n.a.a.b.y.j_2.g(editPicSelfView.getDelll());
                            }
                        } else {
                            n.a.a.b.y.j_2.g(editPicSelfView.getDurationll());
                            n.a.a.b.y.j_2.g(editPicSelfView.getSplitll());
                            // A URI starting with "#" disables animation, mirror and rotate; any
                            // other URI enables them.
                            if (myadjustbar.getselpic().t().getUri().startsWith("#")) {
                                n.a.a.b.y.j_2.h(editPicSelfView.getAnimall());
                                n.a.a.b.y.j_2.h(editPicSelfView.getMirrorll());
                                n.a.a.b.y.j_2.h(editPicSelfView.getRoatell());
                            } else {
                                n.a.a.b.y.j_2.g(editPicSelfView.getAnimall());
                                n.a.a.b.y.j_2.g(editPicSelfView.getMirrorll());
                                n.a.a.b.y.j_2.g(editPicSelfView.getRoatell());
                            }
                            // Videos lose the duration and copy buttons but get a volume button.
                            // Photos keep duration, have no volume, and get copy only when z.a()
                            // is true.
                            if (isvideo) {
                                n.a.a.b.y.j_2.h(editPicSelfView.getDurationll());
                                n.a.a.b.y.j_2.h(editPicSelfView.getCopyll());
                                n.a.a.b.y.j_2.g(editPicSelfView.getVoicell());
                            } else {
                                n.a.a.b.y.j_2.g(editPicSelfView.getDurationll());
                                n.a.a.b.y.j_2.h(editPicSelfView.getVoicell());
                                if (z.a()) {
                                    n.a.a.b.y.j_2.g(editPicSelfView.getCopyll());
                                } else {
                                    n.a.a.b.y.j_2.h(editPicSelfView.getCopyll());
                                }
                            }
                            if (datas.size() <= 1) {
                                n.a.a.b.y.j_2.h(editPicSelfView.getDelll());
                            } else {
                                n.a.a.b.y.j_2.g(editPicSelfView.getDelll());
                            }
                        }
                        // Applied last, so for intro and outro slices these buttons stay disabled
                        // whatever the branches above enabled.
                        if (myadjustbar.getselpic() != null && (myadjustbar.getselpic().t().isEndSlice() || myadjustbar.getselpic().t().isHeaderSlice())) {
                            n.a.a.b.y.j_2.h(editPicSelfView.getCopyll());
                            n.a.a.b.y.j_2.h(editPicSelfView.getMirrorll());
                            n.a.a.b.y.j_2.h(editPicSelfView.getAnimall());
                            n.a.a.b.y.j_2.h(editPicSelfView.getRoatell());
                            n.a.a.b.y.j_2.h(editPicSelfView.getDurationll());
                            n.a.a.b.y.j_2.h(editPicSelfView.getSplitll());
                        }
                    } else {
                        try {
                            editPicSelfView.setVisibility(View.GONE);
                            istran = false;
                            // The top bar comes back only when no bottom menu is selected and the
                            // slice chooser is absent or gone.
                            if (myadjustbar.getSelmenu() == -1) {
                                if (chooseSliceView == null || chooseSliceView.getVisibility() == View.GONE) {
                                    changetop_show(View.VISIBLE);
                                }
                            }
                            if (myadjustbar.getSelmenu() == -1) {
                                if (frameView != null) {
                                    frameView.getVisibility();
                                }
                            }
                            delrl.removeView(editPicSelfView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void choosetran(boolean issel, final int point) {
                    // A point of 1 or 2 shows an error toast and opens nothing. A point of 3
                    // changes the duration range further down.
                    if (point == 1) {
                        Toast.makeText(EditorActivity.this, "tranpreerror", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (point == 2) {
                        Toast.makeText(EditorActivity.this, "tranlasterror", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The transition panel and its listeners are built once, on the first call.
                    // They read picselitem and the transition times from the activity when they
                    // fire.
                    if (tranview == null) {
                        tranview = new n.a.a.a.j.u.b_2(EditorActivity.this);
                        tranview.getIvpro().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startActivity(new Intent(EditorActivity.this, Pro_Activity.class));
                                overridePendingTransition(R.anim.up_show_anim, 0);
                                n.a.a.b.q.a.d("editor-opentranpro");
                                sendfirebase("tran", "topro");
                            }
                        });
                        tranview.getSureiv().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // While the pro marker is still shown at confirm, the picture's
                                // transition goes back to tranoldtag. That reverted value is sent
                                // to yjvideolib using the current trantime1.
                                if (tranview != null && tranview.getIvpro().getVisibility() == View.VISIBLE) {
                                    ViData data = picselitem.t();
                                    e.m.a.a.b("tranoltranoldtagdtag = " + tranoldtag);
                                    data.setTransitions(tranoldtag);
                                    yjvideolib.setTransitionInfo(trantime1, data.getTransitions(), data.getTransitionstime(), data.getTranvideo());
                                }
                                // Clears the selection and rebuilds datas through changeend before
                                // trantime1 is recomputed and the history entry is saved.
                                myadjustbar.v0(-1);//未选中
                                adjusttouch.changeend();
                                istran = false;
                                myadjustbar.invalidate();
                                if (tranview != null) {
                                    // With trantime2 at 10000 and the seek bar at 700, trantime1
                                    // becomes 10000 - 700 - 100 = 9200.
                                    trantime1 = trantime2 - tranview.getSeekBarView().getProgress() - 100;
                                }
                                backsave(tranview);
                                outinfo(trantime1);
                                // Records the history entry against outinfomark, the state
                                // captured when the panel opened.
                                saveallinfo(outinfomark, R.string.transel);
                                changeBottomHeight(170);
                            }
                        });
                        tranview.getApply_all_tran().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Uses the transition of the currently selected picture as the
                                // source for applyAllZhuanChang.
                                ViData data = picselitem.t();
                                applyAllZhuanChang(data);
                                w.b(getText(R.string.applied_to_all).toString());
                            }
                        });
                        tranview.setrecClick(new n.a.a.a.k.c_2() {
                            @Override
                            public boolean Click(int pos, Object obj) {
                                // Ignores a second pick within the 600 window of the previous one.
                                if (!iscanclick(600)) {//避免快速连续点击-导致逻辑异常
                                    return false;
                                }
                                if (picselitem != null) {
                                    n.a.a.a.j.u.d_2 item = (n.a.a.a.j.u.d_2) obj;
                                    tranview.f(item, false);
                                    e.m.a.a.b(item.e());
                                    if (item.e()) {
                                        if (tranview.getCopyrighttv().getVisibility() == View.VISIBLE) {
                                            tranview.getCopyrighttv().setVisibility(View.GONE);
                                        } else {
                                            tranview.getCopyrighttv().setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        tranview.getCopyrighttv().setVisibility(View.GONE);
                                    }
                                    // The pro marker shows only when item.f() and z.z() are both
                                    // true. While it shows, apply-to-all is disabled.
                                    final boolean ispro = item.f() && z.z();
                                    tranview.getIvpro().setVisibility(ispro ? View.VISIBLE : View.GONE);
                                    if (ispro) {
                                        n.a.a.b.y.j_2.h(tranview.getApply_all_tran());
                                    } else {
                                        n.a.a.b.y.j_2.g(tranview.getApply_all_tran());
                                    }
                                    ViData data = picselitem.t();
                                    data.setTransitions(item.d());
                                    // The picture gets a transition video path only when item.k()
                                    // is true; otherwise the path is cleared to null.
                                    if (item.k()) {
                                        data.setTranvideo(z.n_4 + "/FotoSlider/.fotoSlider/tran/" + File.separator + item.h());
                                    } else {
                                        data.setTranvideo(null);
                                    }
                                    data.setTranid(item.b());
                                    settran(data);
                                    sendfirebase("tranview", item.a());
                                    n.a.a.b.q.a.d("editor-tranview pos=" + pos);
                                }
                                return true;
                            }
                        });
                        tranview.getSeekBarView().g(new SeekBarView.f_2() {
                            @Override
                            public void onFinished(int progress) {
                                e.m.a.a.b(progress);
                                if (picselitem != null) {
                                    ViData data = picselitem.t();
                                    // The stored duration is the seek progress plus 500. A
                                    // progress of 700 stores 1200, and the panel later shows 1200
                                    // - 500 = 700 again.
                                    int time = progress + 500;
                                    data.setTransitionstime(time);
                                    settran(picselitem.t());
                                    // settran has already run, so this early return only skips the
                                    // analytics calls.
                                    if (tranview == null || tranview.getSeltag() == null) {
                                        return;
                                    }
                                    sendfirebase("tranviewtime" + progress / 100, "selpos" + tranview.getSeltag().b());
                                    n.a.a.b.q.a.d("editor-tranview time=" + time);
                                }
                            }
                        });
                        n.a.a.b.y.j_2.a(tranview);
                        // Detached from any earlier parent before being added, because a View
                        // cannot have two parents.
                        if (tranview.getParent() != null) {
                            ((ViewGroup) tranview.getParent()).removeView(tranview);
                        }
                        bottom_second_menu.addView(tranview);
                    }
                    // With two items or fewer, apply-to-all is hidden. INVISIBLE still keeps its
                    // space in the layout.
                    if (myadjustbar.getList().size() <= 2)
                        tranview.getApply_all_tran().setVisibility(View.INVISIBLE);
                    else
                        tranview.getApply_all_tran().setVisibility(View.VISIBLE);
                    // Re-read from the bar on every call, including when the panel is closing.
                    trantime1 = myadjustbar.gettrantime1();
                    trantime2 = myadjustbar.gettrantime2();
                    if (issel) {
                        changeBottomHeight(240);
                        // Captured before picselitem changes, so the confirm handler can record
                        // the previous state.
                        outinfomark = updataoutinfo();
                        picselitem = myadjustbar.getSeltranpicitem();
                        if (picselitem == null) return;
                        // The stored tranid is looked up and marked in the adapter. When the
                        // lookup gives null, the pro marker and buttons keep their previous state.
                        n.a.a.a.j.u.d_2 item = n.a.a.a.j.u.c_2.c(picselitem.t().getTranid());
                        tranoldtag = picselitem.t().getTransitions();
                        tranview.setadapterSeltag(item);
                        if (item != null) {
                            final boolean ispro = item.f() && z.z();
                            tranview.getIvpro().setVisibility(ispro ? View.VISIBLE : View.GONE);
                            if (ispro) {
                                n.a.a.b.y.j_2.h(tranview.getApply_all_tran());
                            } else {
                                n.a.a.b.y.j_2.g(tranview.getApply_all_tran());
                            }
                            tranview.getCopyrighttv().setVisibility(View.GONE);
                        }
                        // The seek bar shows the duration minus 500, so a stored 1200 puts it at
                        // 700.
                        int starttime = picselitem.t().getTransitionstime();
                        starttime -= 500;
                        e.m.a.a.b(starttime);
                        // point 3 limits the seek bar to 500 with a "1s" label. Any other point
                        // allows 1500 with "2s" and moves trantime1 back by 1000.
                        tranview.getSeekBarView().setMaxProgress(point != 3 ? 1500 : 500);
                        if (point != 3) {
                            trantime1 = trantime1 - 1000;
                        }
                        e.m.a.a.b(trantime2 - trantime1);
                        tranview.getTransktv().setText(point != 3 ? "2s" : "1s");
                        tranview.getSeekBarView().h(starttime);
                        changetop_show(View.GONE);
                        waterrl.setVisibility(View.GONE);
                        tranview.setVisibility(View.VISIBLE);
                        hisll.setVisibility(View.GONE);
                        // Playback stops while a transition is being edited.
                        setplay(false);
                        n.a.a.b.q.a.d("editor-tranviewshow");
                        sendfirebase("tranview", "show");
                    } else {
                        tranview.setVisibility(View.GONE);
                    }
                    istran = issel;
                }

                public void deleffect(int localid) {

                }

                @Override
                public void chooseeffect(boolean issel) {

                }

                // Forwards the local id to removesticker.
                @Override
                public void delsticker(int localid) {
                    e.m.a.a.b("delsticker-tag=======" + localid);
                    removesticker(localid);
                }

                @Override
                public void touchaddpic() {
                    // The menu views are looked up only once. The click listeners below are set
                    // again on every call, replacing the earlier ones.
                    if (add_pic_menu == null) {
                        add_photo = findViewById(R.id.add_photo);
                        add_blank = findViewById(R.id.add_blank);
                        add_pic_menu = findViewById(R.id.add_pic_menu);
                        n.a.a.b.y.j_2.d(add_blank, EditorActivity.this);
                        n.a.a.b.y.j_2.d(add_photo, EditorActivity.this);
                    }
                    add_pic_menu.setVisibility(View.VISIBLE);
                    n.a.a.b.y.c_2.b(add_blank);
                    n.a.a.b.y.c_2.b(add_photo);
                    add_photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            add_pic_menu.setVisibility(View.GONE);
                            addpic();
                            sendfirebase("add_photo", "pic");
                        }
                    });
                    add_blank.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            add_pic_menu.setVisibility(View.GONE);
                            addTransparentPic(0);
                            sendfirebase("add_photo", "empty");
                        }
                    });
                    // Tapping the menu's own background closes it through hideAddPicMenu.
                    add_pic_menu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            hideAddPicMenu();
                        }
                    });
                }

                @Override
                public void touchchangestart() {
                    setplay(false);
                }

                @Override
                public void touchchangeend(int cmd, boolean isexampleRefresh) {
                    // The history label is "drag" when isexampleRefresh is true and "crop"
                    // otherwise.
                    int savehisid = isexampleRefresh ? R.string.his_Drag : R.string.his_crop;
                    // cmd 1 saves a full snapshot against outinfo. cmd 4 records the stickers and
                    // cmd 2 the audio list. Any other cmd records an empty string.
                    if (cmd == 1) {
                        saveallinfo(outinfo, savehisid);
                    } else {
                        String jsonpic = "";
                        if (cmd == 4) {
                            jsonpic = z.w.toJson(stickers);
                        } else if (cmd == 2) {
                            jsonpic = z.w.toJson(audios);
                        }
                        addhistory(cmd, jsonpic, savehisid);
                    }
                    // Sticker changes (cmd 4) only add a history entry; every other cmd is written
                    // to info and touchchange runs.
                    if (cmd != 4) {
                        info.setCmd(cmd);
                        touchchange();
                    }
                }

                @Override
                public void startpiclongtouch() {
                    updataoutinfo();
                }

                @Override
                public void hideload() {
                    dismissLoadDialog();
                }

                @Override
                public void openchoosemusic() {
                    e.m.a.a.b("openchoosemusic");
                    if (editMusicView == null) {
                        initmusicmenu();
                        changetop_show(View.GONE);
                    }
                    if (editMusicView.getVisibility() != View.VISIBLE) {
                        editMusicView.setVisibility(View.VISIBLE);
                    }
                    // Qualified because this listener declares its own choosemusic(boolean). An
                    // unqualified no-argument call would resolve against the listener, fail to
                    // match, and not compile.
                    EditorActivity.this.choosemusic();
                }

                @Override
                public void onlongtouchend() {
                    if (myadjustbar.getselpic() != null) {
                        // Puts the play head 100 past the selected picture's a(), then reuses
                        // ontouchtimechange to seek to it.
                        int showtime = (int) myadjustbar.getselpic().a() + 100;
                        myadjustbar.setShowtime(showtime);
                        ontouchtimechange();
                    }
                }

                @Override
                public void ontouch() {
                    setplay(false);
                }

                // The intro and outro share one chooseSliceView. Each handler sets its own click
                // listener, so the last panel opened decides where clicks go.
                public void clickSliceHeader() {
                    changeBottomHeight(169);
                    changetop_show(View.GONE);
                    if (chooseSliceView == null) {
                        chooseSliceView = new n.a.a.a.j.a(EditorActivity.this);
                        if (chooseSliceView.getParent() != null) {
                            ((ViewGroup) chooseSliceView.getParent()).removeView(chooseSliceView);
                        }
                        bottom_second_menu.addView(chooseSliceView);
                    }
                    chooseSliceView.setOnClickListener(new n.a.a.a.j.a.b_2() {
                        @Override
                        public void onMenuClick(SliceInfoBean sliceInfoBean, int tag) {
                            // Intro slices are added at index 0.
                            addSlice(sliceInfoBean, true, false, 0, true);
                        }

                        @Override
                        public void onEditClick(SliceInfoBean sliceInfoBean, int tag) {
                            // Edits the first text of the slice, so getTextInfos() must hold at
                            // least one entry.
                            showSliceEdit(((SliceInfoBean.TextInfo) sliceInfoBean.getTextInfos().get(0)).getTextContent());
                        }

                        @Override
                        public void onDoOk() {
                            // Closes the panel through backsave and restores the bottom height to
                            // 170.
                            backsave(chooseSliceView);
                            changeBottomHeight(170);
                        }
                    });
                    chooseSliceView.setTitleName(getText(R.string.intro).toString());
                    n.a.a.b.y.b_2.e(chooseSliceView);
                    setplay(false);
                }

                @Override
                public void clickSliceEnd() {
                    sliceOldinfo = updataoutinfo();
                    changeBottomHeight(169);
                    changetop_show(View.GONE);
                    if (chooseSliceView == null) {
                        chooseSliceView = new n.a.a.a.j.a(EditorActivity.this);
                        if (chooseSliceView.getParent() != null) {
                            ((ViewGroup) chooseSliceView.getParent()).removeView(chooseSliceView);
                        }
                        bottom_second_menu.addView(chooseSliceView);
                    }
                    chooseSliceView.setOnClickListener(new n.a.a.a.j.a.b_2() {
                        @Override
                        public void onMenuClick(SliceInfoBean sliceInfoBean, final int tag) {
                            sendfirebase("slice", "addslice = " + tag);
                            // Tag 0 removes the existing outro instead of adding one.
                            if (tag == 0) {
                                String oldinfo = updataoutinfo();
                                n.a.a.a.j.j.a.g_2 del = null;
                                // Keeps the last item whose t() is an end slice.
                                for (n.a.a.a.j.j.a.g_2 item : myadjustbar.getList()) {
                                    if (item.t().isEndSlice()) {
                                        del = item;
                                    }
                                }
                                myadjustbar.setSelpicitem(del);
                                // When no outro exists the method returns here, leaving the panel
                                // open and nothing changed.
                                if (myadjustbar.getselpic() == null) return;
                                // Matched by identity, then break, so only that exact ViData is
                                // removed and iteration stops straight after the removal.
                                for (ViData data : datas) {
                                    if (data == myadjustbar.getselpic().t()) {
                                        datas.remove(data);
                                        break;
                                    }
                                }
                                delEndSticker();
                                myadjustbar.o0();
                                myadjustbar.invalidate();
                                info.setDatalist(datas);
                                outinfo(myadjustbar.getShowtime(), false);
                                // The history entry uses oldinfo, taken before the outro was
                                // removed.
                                saveallinfo(oldinfo, R.string.his_picdel);
                                if (adjusttouch != null) {
                                    adjusttouch.choosepic(false);
                                }
                                backsave(chooseSliceView);
                                changeBottomHeight(170);
                                return;
                            }
                            // Any other tag adds the chosen outro at the end of the list, using
                            // the current size as its index.
                            addSlice(sliceInfoBean, false, true, myadjustbar.getList().size(), true);
                        }

                        @Override
                        public void onEditClick(SliceInfoBean sliceInfoBean, int tag) {
                            showSliceEdit(((SliceInfoBean.TextInfo) sliceInfoBean.getTextInfos().get(0)).getTextContent());
                        }

                        @Override
                        public void onDoOk() {
                            backsave(chooseSliceView);
                            changeBottomHeight(170);
                        }
                    });
                    chooseSliceView.setTitleName(getText(R.string.outro).toString());
                    n.a.a.b.y.b_2.e(chooseSliceView);
                    setplay(false);
                }

                @Override
                public void showtran(final int x, int pos) {
                    // The guide is shown only when n.a.a.b.r.a.a().b(6) is true.
                    if (n.a.a.b.r.a.a().b(6)) {
                        // Posted so that countrl and the menu have been laid out and report real
                        // heights when the guide's y position is summed.
                        video_container.post(new Runnable() {
                            @Override
                            public void run() {
                                int topy = getTopHeight();
                                topy = countrl.getHeight() + (findViewById(R.id.menu).getHeight()) + z.g(30.0F) + topy;
                                setGuide(6, x, topy, R.string.guideaddtran);
                            }
                        });
                    }
                }

                @Override
                public void choosesticker(boolean issel) {
                    // Nothing happens until the sticker menu exists.
                    if (addStickerView == null) return;
                    if (issel) {
                        n.a.a.b.q.a.d("editor-adjusttouch_selsticker");
                        n.a.a.b.v.d.d_2 local = null;
                        // Finds the canvas sticker whose f().w() equals the selected timeline
                        // sticker's o(). If none matches, nothing changes.
                        for (n.a.a.b.v.d.d_2 item : surfaceView.getStickers()) {
                            if (item.f().w() == myadjustbar.getSelstickeritem().o()) {
                                local = item;
                                break;
                            }
                        }
                        if (local == null) return;
                        // Text stickers get edit, style, font and art but no mirror. Image
                        // stickers get mirror but none of the text tools. Animation is enabled for
                        // both.
                        if (myadjustbar.getSelstickeritem().n().isIstext() || myadjustbar.getSelstickeritem().n().isIstextImage()) {
                            n.a.a.b.y.j_2.g(addStickerView.getSplitll());
                            n.a.a.b.y.j_2.g(addStickerView.getToRightll());
                            n.a.a.b.y.j_2.g(addStickerView.getToleftll());
                            n.a.a.b.y.j_2.g(addStickerView.getDelll());
                            n.a.a.b.y.j_2.g(addStickerView.getCopylll());
                            n.a.a.b.y.j_2.h(addStickerView.getMirrorll());
                            n.a.a.b.y.j_2.g(addStickerView.getEditll());
                            n.a.a.b.y.j_2.g(addStickerView.getStylell());
                            n.a.a.b.y.j_2.g(addStickerView.getFontll());
                            n.a.a.b.y.j_2.g(addStickerView.getArtll());
                        } else {
                            n.a.a.b.y.j_2.g(addStickerView.getSplitll());
                            n.a.a.b.y.j_2.g(addStickerView.getToleftll());
                            n.a.a.b.y.j_2.g(addStickerView.getToRightll());
                            n.a.a.b.y.j_2.g(addStickerView.getDelll());
                            n.a.a.b.y.j_2.g(addStickerView.getCopylll());
                            n.a.a.b.y.j_2.g(addStickerView.getMirrorll());
                            n.a.a.b.y.j_2.h(addStickerView.getEditll());
                            n.a.a.b.y.j_2.h(addStickerView.getStylell());
                            n.a.a.b.y.j_2.h(addStickerView.getFontll());
                            n.a.a.b.y.j_2.h(addStickerView.getArtll());
                        }
                        n.a.a.b.y.j_2.g(addStickerView.getAnimll());
                        e.m.a.a.b("11111111");
                        // The matching sticker is also selected on the canvas, and the canvas is
                        // redrawn.
                        surfaceView.getImageTransformPanel().Y(local);
                        surfaceView.invalidate();
                    } else {
                        // On deselection every sticker action is disabled before noselectsticker
                        // runs.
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
                        noselectsticker();
                    }
                }
            };
        }
        // Attached on every call, including when the listener was reused from an earlier call.
        myadjustbar.setOntouch(adjusttouch);
        myadjustbar.setDelItem(new n.a.a.a.j.j.a.a() {
            @Override
            public void DelItem(Object obj) {
                e.m.a.a.a();
                // Timeline sticker items are deleted by their o() id through removesticker.
                if (obj instanceof n.a.a.a.j.j.a.c_2) {
                    n.a.a.a.j.j.a.c_2 item = (n.a.a.a.j.j.a.c_2) obj;
                    sendfirebase("sticker", "removesticker");
                    n.a.a.b.q.a.d("editor-removesticker");
                    removesticker(item.o());
                } else if (obj instanceof n.a.a.a.j.j.a.f_2) {
                    n.a.a.a.j.j.a.f_2 item = (n.a.a.a.j.j.a.f_2) obj;
                    // Music is removed only when audios has entries. An empty list adds no history
                    // entry and does not call n0.
                    if (audios != null && audios.size() > 0) {
                        for (Vibase audio : audios) {
                            // Only the first audio whose tag equals r() is removed. The break
                            // stops iteration straight after the removal.
                            if (audio.getTag() == item.r()) {
                                audios.remove(audio);
                                break;
                            }
                        }
                        myadjustbar.n0(item);
                        sendfirebase("music", "removemusic");
                        n.a.a.b.q.a.d("editor-removemusic");
                        addhistory(2, z.w.toJson(audios), R.string.his_musicdel);
                    }
                }
                // Runs after any deletion, including for objects of other types.
                myadjustbar.P(false);
            }
        });
        // Refreshes the total-time label and the progress maximum for both the build path and the
        // restore path.
        timetv2.setText(z.s(AdjustProgressBar.u1));
        timeProgress.setMax(AdjustProgressBar.u1);
    }

}
