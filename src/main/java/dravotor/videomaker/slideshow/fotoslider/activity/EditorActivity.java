/*
 * Backs the slideshow editor screen. Instance fields hold the timeline bar, the sticker canvas,
 * the lists of pictures, stickers and audio, and many editing panels, and the methods below all
 * share them. A Handler loop re-posts itself every 10 ms until isover is set. On each pass it
 * reads the native player's played time and pushes it to the timeline, the static preview time,
 * the watermarks and the wait view, and it stops playback at the end unless looping is on. Saving
 * stops that loop, rewinds the timeline, saves a draft, exports and opens the share screen.
 * addSlice replaces a header or end slice with one built from a SliceInfoBean, including its
 * animation and text stickers.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.tencent.mmkv.MMKV;
import com.velvovan.yjvideolib.yjvideolib;
import java.util.ArrayList;
import java.util.List;

import n.a.a.a.j.f_2;
import n.a.a.a.j.l.g_2;
import n.a.a.a.j.l.i_2;
import n.a.a.b.n.b_2;
import n.a.a.b.v.e.j_2;
import n.a.a.b.y.h_2;
import n.a.a.b.y.z;

import jalverix.photomusic.slideshow.basecontent.View.ShowCenterLineView;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.basecontent.View.watermark.WaterMarkImageView;
import jalverix.photomusic.slideshow.baselibs.guide.GuideView;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.SelfMusicinfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.SliceInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ThemeBean2;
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

public class EditorActivity extends b_2 implements n.a.a.b.v.e.e_2, j_2 {
   private View back;

  public  h_2.b_2 bitin;
  /**
   * Static, so it is shared by every instance, and its entries stay referenced after their
   * activity is gone until something removes them.
   */
  public static  ArrayList<EditorActivity> list = new ArrayList<EditorActivity>();
  public AdjustProgressBar myadjustbar;
    public   boolean has_stickererror = false;
    public boolean canBack = true;
    public CanTouchView rootview;
   public n.a.a.a.j.h_2 themeView;
    public n.a.a.a.j.r.d_2 musicchoose;
    public  j.a.b.h.a heightProvider;

    public MMKV hissp = n.a.a.a.j.p.a.i();
    public  boolean istest= false;
    private ArrayList<n.a.a.a.j.p.a> history;
    public boolean iscreate = false;
    private HisListInfo hisListInfo;
    public String histagfile;
    private String traninfo = "traninfo";

  private n.a.a.a.j.i_2 unLockWatermarkView;

    public float countmaxw = 720;
    public float countmaxh = 720;

    public ThemeBean2 currentThemeBean;
    public int currentThemePos;
    public int oldThemePos;
    private View effectunlk;
    private String effectkey;

    public  boolean starttouch = false;

    private boolean showing = false;
    public final  int tranlesstime = 500;

    public View errorll;
      public TextView errortv;

    public int pro;
    public int cuttime;


    private SeekBar showsk;
    public SeekBar.OnSeekBarChangeListener skchange;
    private TextView showtv1;
    private TextView showtv2;
    public boolean isReplaceEffect;
    public boolean isReplaceMusic;
    /**
     * When istran is true, the handler loop stops playback once the played time reaches trantime2.
     */
    private  boolean istran = false;
    private int trantime1;
    private int trantime2;
    private int tranoldtag;
    private n.a.a.a.j.u.b_2 tranview;
  public float sc;
    public int sktime = 0;
    private ViSticker waterSticker;
private View watermark;
    private ImageView showclosebt;
    private PlayBtView showplaybt;
    /**
     * Read only when the player reports -1 while playing: true restarts playback through
     * YjFfmpegPlay, false stops and resets the preview.
     */
    public boolean isloop = false;

    private TextView timetv;
    private TextView timetv2;

 private CenterWaitView waitview;

   public static  final  int RC_CHOOSE_PHOTO = 1688;
    private final int openfindmusic = 20;
    private final int addpictag = 21;
    public View add_pic_menu;
    private  PlayBtView playbt;
    private  PlayBtBgView playbt2;
    public View add_photo;
    public View add_blank;

    public TextView hisnumtv;
    public View hisbackiv;
    public View hisgoiv;
    public View hisll;
    private int hisnum = 0;

    private ArrayList<ViData> adddatas;
  private View save;
   private View show;
private View playbtshow;
    /**
     * isplay selects the playing branch of the handler loop. Setting isover makes the loop's next
     * message return without re-posting, which ends polling. hasplay stops a looping restart from
     * firing on every -1 tick: it is set true after a restart and cleared on each normal position
     * tick.
     */
    private boolean isplay = false;
    private boolean isover = false;
    public boolean hasplay = true;
    public boolean isremovewatermark = false;

   private RelativeLayout bottomparent;
   public RelativeLayout countrl;

   private RelativeLayout showrl;
   private RelativeLayout toprl;
   private ShowCenterLineView showline;

    private RelativeLayout delrl;

    public n.a.a.b.x.a animation;
    public int animationoldlength;
    public int animationoldid;
    public i_2 animationView;
  public boolean animationPro;
  public ObjectAnimator animator;
  private n.a.a.a.j.s.d_2 animpicView;


    public static String sharelocalpath;
    public Uri shareuri;
    private WaterMarkImageView watermarkshow;
    private RecyclerView myrec;
    public  RelativeLayout bottommenu;
    private  RelativeLayout bottom_second_menu;
    private  GuideView guideView;
    private n.a.a.a.j.b_2 adapter;
    private ArrayList<n.a.a.a.j.j.a.g_2> items;


    public boolean ismusicmenu = false;

    public int musiclength = 0;

public View addtext_ok;
public     ListView addtext_grid;
public TextView addtext_keyboard;
public TextView addtext_text;
public  View addtext_clear;
  public LinearLayout slice_edit_ll;
    public EditText slice_edit;

    public RelativeLayout cr;
    public ArrayList<ViSticker> stickers;
    public   ArrayList<ViData> datas;
    public    ArrayList<ViSticker> errorstickers;
    private MediaPlayer mediaPlayer;

    public    ArrayList<ViAudio> audios;
    public  Surface surface;
    public    TextureView texture;
    private MyStickerCanvasView surfaceView;


    public SelfMusicinfo selfMusicinfo;
    public ProgressBar timeProgress;
    public boolean isadd;


    public Bitmap tempShowBit;
    public double oldeTime = 0;
    public    ArrayList<ViAudio> tempAudios;
    private String outinfo;
    private String outinfomark;
    public String sliceOldinfo;
    public String oldInfo;
  public   n.a.a.a.m.c_2 seletedSticker;
  public n.a.a.a.j.r.g_2.a wavetouch;
  public static boolean hassave = false;
    public VideoInfo info;
    private String musicpath;

  public n.a.a.a.j.l.e_2 editmusicwaveview;
  public  n.a.a.a.j.c_2 giphyTestView;
  public FrameLayout giphy_container;
  public   n.a.a.a.j.k.b_2 draftdelView;
  public  n.a.a.a.j.k.c_2 drafteditView;
  public   n.a.a.a.j.n.c_2 frameView;
  public   n.a.a.a.j.l.j_2 exportView_new;

  public    n.a.a.a.j.v.b_2 markChooseView;
    private   n.a.a.a.j.l.h_2 editPicSelfView;

    public   n.a.a.a.j.l.c_2 editDurationView;
    public   n.a.a.a.j.d_2 editPicScaleView;

    public n.a.a.a.j.l.a addStickerView;
    public f_2 stickerView;
    public float stickerscale;

    private   HisListInfo useinfo;
  private   n.a.a.a.j.l.d_2 editMusicView;

  public long outVideoSize;
    public n.a.a.a.j.a chooseSliceView;
    public boolean isAddSlicing;
    public boolean isAddTexting;
    private b_2.d_2 errorclick;
  public   List<j.a.b.h.c.e_2> textTypFaceBeanList;

    public j.a.b.h.b.d_2 textFontAdapter ;



  public float musicStartTime;

  public View music_volume_rl;

  public TextView music_volume_tv;
 public SeekBarView music_volume_seekbar;
  private   int  mPos = -1;
  private int openmusicpos = -1;
  private int openlocalmusicpos = -1;
  public boolean mediaisready = false;
    public  n.a.a.a.j.j.a.c_2 animation_selstickeritem;
    public View waterrl;
    public View mask;
    public View btn_tutorial;
    public RelativeLayout video_container;
    public g_2 bcview;
    private AdjustProgressBar.f_2 adjusttouch;
    private n.a.a.b.v.d.c_2.h_2 picmove;
    private n.a.a.a.j.j.a.g_2 picselitem;
    public boolean hasNavigation;
    public String savePath;
    public int starttime;
    private int picnum = 0;
    private boolean needshow = true;
    public float currentBottomMenuHeight = 170.0F;
    public boolean bitready = false;
    public boolean textureready = false;
    /**
     * z.r() is read once, when the instance is constructed, and openglsizeuse and openglsizew
     * start at that same value.
     */
    private final int openglsizemax = z.r();
    private float openglsizeuse = openglsizemax;
    private float openglsizew = openglsizemax;
    private int effectpos = 0;
    public boolean isaddfont = false;
    public boolean isopchoosemusic = false;
    public boolean isdestory = false;
    public int tol = 6000;

    // polls the player every 10 ms to sync the timeline, watermark and wait view
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This is the only way the loop ends on its own; YjFfmpegSave also cuts it by removing
            // pending what=1 messages.
            if (isover) {
                return;
            }
            // The next tick is queued before any of the early returns below, so pausing or
            // reaching the end does not stop polling; only isover does.
            handler.sendEmptyMessageDelayed(1, 10);
            // Below, -1 is treated as the player having no current position: playback finished,
            // restart if looping, or hold the bar near the end while creating.
            int pos = yjvideolib.YjGetFfmpegPlayedTime();
            // When not playing, the static preview time follows the preview seekbar in showing
            // mode, otherwise the timeline bar's show time.
            if(!isplay) {
                if(showing) {
                    n.a.a.b.v.d.c_2.N(showsk.getProgress());
                }else{
                    n.a.a.b.v.d.c_2.N(myadjustbar.getShowtime());
                }
            } else {
                if (pos != -1) {
                    myadjustbar.A0(pos, false);
                    n.a.a.b.v.d.c_2.N(pos);
                }else{
                    // Parks the bar just before AdjustProgressBar.u1; for example u1 = 6000 puts
                    // it at 5990.
                    if(iscreate) myadjustbar.setShowtime(AdjustProgressBar.u1 - 10);
                }
            }
            if (surfaceView != null) surfaceView.invalidate();
            if (watermarkshow != null) watermarkshow.e();
            // A pause request is handled here, after the canvas and watermark were refreshed, and
            // returns before the playing branch can move the timeline.
            if(isplay&&isPause){
                setplay(false);
                return;
            }
            if(isplay) {
                // The static D flag is the inverse of the play state: false here and true in the
                // paused branch below.
                n.a.a.b.v.d.c_2.D = false;
                // There is no return here, so the rest of this tick still runs with the old isplay
                // value.
                if(istran&&pos>=trantime2) setplay(false);
                // While playing, the preview watermark follows isremovewatermark and the other
                // watermark view is always hidden.
                if (isremovewatermark) {
                    if (watermarkshow.getVisibility() != View.GONE) {
                        watermarkshow.setVisibility(View.GONE);
                    }
                } else {
                    if (watermarkshow.getVisibility() != View.VISIBLE) {
                        watermarkshow.setVisibility(View.VISIBLE);
                    }
                }
                if (watermark.getVisibility() != View.GONE) {
                    watermark.setVisibility(View.GONE);
                }
                // End of playback without looping: stop, then rewind the preview seekbar to the
                // start in showing mode, or move the time display to the end (u1) otherwise.
                if (pos == -1 && !isloop) {
                    setplay(false);
                    if(showing){
                        dosk(0);
                        showsk.setProgress(1);
                        showtv1.setText(z.s(0));
                        changetime(0);
                    }else{
                        changetime(AdjustProgressBar.u1);
                    }

                    return;
                } else if (pos == -1 && isloop) {
                    if (hasplay) return;
                    if(info!=null)info.setHaschange(true);
                    YjFfmpegPlay();
                    hasplay = true;
                } else  {
                    if(showing){
                       // -1 is handled above, so this only drops other negative values before they
                       // reach the seekbar.
                       if(pos<0) return;
                        showtv1.setText(z.s(pos));
                        showsk.setProgress(pos);
                        changetime(pos);
                    }else{
                      // The first tick with a positive position closes the loading dialog if one
                      // is open.
                      if(dlg_2 != null&&pos>0) dismissLoadDialog();
                        changetime(pos);
                        hasplay = false;
                    }

                }
                // The music chooser is refreshed on every playing tick, but only while it is
                // visible.
                if (musicchoose != null && musicchoose.getVisibility() == View.VISIBLE) {
                    musicchoose.k();
                }

            } else {
                n.a.a.b.v.d.c_2.D =true;
                if(showing) {
                    if(!isremovewatermark) watermarkshow.setVisibility(View.VISIBLE);
                }else{
                    if(!isremovewatermark) watermark.setVisibility(View.VISIBLE);
                }
            }
            // Shows the wait view when playback seems stalled: playing, more than 200 ms since
            // startclick, and still within 50 of starttime. For example, starttime 1000, a click
            // 300 ms ago and pos 1020 show it; pos 1100 hides it.
            if(isplay&&( System.currentTimeMillis() -startclick)>200&&Math.abs(pos-starttime)<50){
              if(waitview!=null) {
                  if(waitview.getVisibility()!=View.VISIBLE) {
                      waitview.setVisibility(View.VISIBLE);
                  }else{
                      waitview.invalidate();
                  }
              }
            } else {
              if(waitview.getVisibility()==View.VISIBLE)   waitview.setVisibility(View.GONE);
            }
        }
    };

    private RelativeLayout adView;
    /**
     * Starts ExtractMusicActivity with histag and the mode passed as the "type" extra, and does
     * not wait for a result.
     */
    private void ExtratMusic(int mode){
        Intent intent = new Intent(this, ExtractMusicActivity.class);
        intent.putExtra("histag",histag);
        intent.putExtra("type",mode);
        startActivity(intent);
    }

    /**
     * The order matters. Polling is stopped first so the player loop cannot overwrite the show
     * time. Then the timeline is rewound to 0 and the listener is notified, or dosk(10) is used
     * when there is none. Then the calling thread sleeps for half a second, and only after that
     * are the draft saved, the export run and the share screen opened. canBack is set to false and
     * is not restored in this method.
     */
    private void YjFfmpegSave(final float avTime) {
        canBack = false;
        n.a.a.b.q.a.d("draftView-save" );
        handler.removeMessages(1);
        myadjustbar.setShowtime(0);
        if(adjusttouch!=null)adjusttouch.ontouchtimechange();else dosk(10);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        savedraft(true);
        dosave(avTime);
        n.a.a.b.q.a.d("setsaveinfo_over");
        skipShareActivity();
    }

    public StringBuilder sb = new StringBuilder();
    /**
     * Works on the bar's live item list, so the removals below change the timeline itself. Any
     * exception, such as an empty item list, a bad color string or an empty animation folder, is
     * caught at the end, and whatever steps are left are skipped.
     */
    private void addSlice(SliceInfoBean bean, boolean isHeaderSlice,boolean isEndSlice, int startposition,boolean iscreate) {
        try {
            isAddSlicing = true;
            ArrayList<n.a.a.a.j.j.a.g_2> list =    myadjustbar.getList();
            if(isHeaderSlice){

                // Only logs each item's header flag; it changes nothing.
                for (n.a.a.a.j.j.a.g_2 item : list) {
                    e.m.a.a.b(item.t().isHeaderSlice());
                }
                myadjustbar.setShowtime(0);
                // Only an existing header slice at index 0 is replaced. If the first item is an
                // ordinary picture, nothing is removed and the new slice is simply added.
                boolean headSlice = list.get(0).t().isHeaderSlice();
                e.m.a.a.b("headSlice = "+headSlice);
                if(headSlice){

                    // Removes the old header item and its data, then its stickers from the
                    // stickers list, from the canvas (matched by reference), and from the
                    // timeline's sticker rows. Each loop runs backwards so removals do not shift
                    // indices that have not been visited yet.
                    n.a.a.a.j.j.a.g_2 item = list.remove(0);
                    datas.remove(item.t());
                    for (int k=stickers.size()-1;k>=0;k--){

                    if(stickers.get(k ).isHeaderSlice()){
                      ViSticker remove = stickers.remove(k);
                        e.m.a.a.b("isHeaderSlice = "+k);
                        for (int i = surfaceView.getStickers().size() -1; i>=0; i--){
                            if( ((n.a.a.b.v.d.d_2) surfaceView.getStickers().get(i)).f().A() == remove){
                                e.m.a.a.b("11111");
                                surfaceView.getStickers().remove(i);
                            }
                        }
                    }
                    }
                    for(int i=myadjustbar.getListstickers().size()-1;i>=0;i--){
                        if(myadjustbar.getListstickers().get(i).n().isHeaderSlice()){
                            myadjustbar.getListstickers().remove(i);
                        }
                    }
                }
            }
            // Mirrors the header case for the last item: the bar is moved to the end first, and
            // delEndSticker clears the old end slice's stickers.
            if(isEndSlice){
                myadjustbar.setShowtime(AdjustProgressBar.u1);
                boolean endSlice = list.get(list.size() - 1).t().isEndSlice();
                e.m.a.a.b("endSlice = "+endSlice);

                if(endSlice){
                    n.a.a.a.j.j.a.g_2 item = list.remove(list.size() - 1);
                    datas.remove(item.t());
                    delEndSticker();
                }
            }

          // Both static selection lists are emptied before the transparent picture is added at
          // startposition.
          if(n.a.a.b.a.a!=null) n.a.a.b.a.a.clear();
          if(GalleryActivity.beans!=null) GalleryActivity.beans.clear();
          addTransparentPic(startposition);
            ViData data = null;
          // The new picture is taken from the first or last position of the bar's list rather than
          // from startposition.
          if(isHeaderSlice){
               data = myadjustbar.getList().get(0).t();
          }else{
               data = myadjustbar.getList().get(myadjustbar.getList().size() - 1).t();
          }
            data.setHeaderSlice(isHeaderSlice);
            data.setEndSlice(isEndSlice);
            // Color.parseColor throws IllegalArgumentException on a malformed color, which ends
            // the method through the catch below.
            data.setBackcolor(Color.parseColor(bean.getBgColor()));
            data.setBackfilename("");
            data.setUserPicBg(false);
            data.setSliceIcon(bean.getIconAssetsPath());
            changebcpos( data);
            info.setDatalist( datas);

            // Refreshes the output info at the current show time only while creating.
            if(iscreate){
                outinfo( myadjustbar.getShowtime(), false);
            }
            if(isHeaderSlice){
                if (myadjustbar.getList().get(0) != null) {
                    // Rebinds the timeline item to the changed data so the item shows the slice
                    // settings.
                    myadjustbar.getList().get(0).F(data);
                }
            }else{
                if (myadjustbar.getList().get(myadjustbar.getList().size() -1) != null) {
                    myadjustbar.getList().get(myadjustbar.getList().size() -1).F(data);
                }
            }




            if(stickers == null ){
                stickers = new ArrayList<>();
            }

            // The canvas size is copied into the static F and G, which place both the animation
            // sticker and the text stickers below. If the canvas has not been laid out yet, both
            // are 0.
            n.a.a.b.v.d.c_2.F = surfaceView.getWidth();
            n.a.a.b.v.d.c_2.G = surfaceView.getHeight();

            String[] bgAnimationAssetsPath = null;
            int stepTime = 0;
            // Only the folder's entry count is used. Frame paths are rebuilt as 1.png to n.png by
            // index, so the frames must be named that way. An empty folder makes the division
            // below throw.
            bgAnimationAssetsPath = getAssets().list(bean.getBgAnimationAssetsPath());
            stepTime = 4010/bgAnimationAssetsPath.length;
            if(isEndSlice){
                // the end slice shows four times as many frames, holding the last one
                String[] temp = new String[bgAnimationAssetsPath.length*4];
                // For example, 10 frames give 40 entries: indices 0 to 9 map to 1.png to 10.png
                // and the other 30 repeat 10.png. stepTime is then 4000/40 = 100.
                for (int j = 0; j < temp.length; j++) {
                    if(j>= bgAnimationAssetsPath.length){
                        temp[j] = bean.getBgAnimationAssetsPath()+"/"+ bgAnimationAssetsPath.length+".png";
                    }else{
                        temp[j] = bean.getBgAnimationAssetsPath()+"/"+(j+1)+".png";
                    }
                }
                stepTime = 4000/temp.length;
                bgAnimationAssetsPath =temp;
            }else{
                // Other slices play each frame once over 2000 using integer division; for example,
                // 3 frames give a stepTime of 666.
                String[] temp = new String[bgAnimationAssetsPath.length];
                for (int j = 0; j < temp.length; j++) {
                    temp[j] = bean.getBgAnimationAssetsPath()+"/"+(j+1)+".png";
                }
                stepTime = 2000/temp.length;
                bgAnimationAssetsPath =temp;
            }

            ArrayList<String> list1 = e.g.b.b.d.p.b_2.d(bgAnimationAssetsPath);
          // All frames become one animated sticker. The canvas width, its half, the canvas
          // height's half and the canvas height are passed in that order, together with the slice
          // flags.
          addSticker(list1,n.a.a.b.v.d.c_2.F,n.a.a.b.v.d.c_2.F/2,n.a.a.b.v.d.c_2.G/2,n.a.a.b.v.d.c_2.G,stepTime,isHeaderSlice,isEndSlice);

          //添加裂变文字
       for (SliceInfoBean.TextInfo textInfo:bean.getTextInfos()){
           TextInfoBean textInfoBean = new TextInfoBean();
           textInfoBean.width = textInfo.getTextWidth();
           textInfoBean.height = textInfo.getTextHeight();
           textInfoBean.typeFaceName = textInfo.getTextTypeface();
           // textColor is set to the resource id R.color.black, while the slice's own colors go
           // into textColors.
           textInfoBean.textColor = R.color.black;
           textInfoBean.textColors = textInfo.getTextColor();
           textInfoBean.scale = 1;
           // Centres the text box on the canvas, then shifts it by z.a_4 times the slice offset.
           // For example, F = 720, width 200 and tranX 0 give 260.
           textInfoBean.translationX = (n.a.a.b.v.d.c_2.F-textInfoBean.width)/2+ z.a_4 *textInfo.getTranX();
           textInfoBean.translationY = (n.a.a.b.v.d.c_2.G-textInfoBean.height)/2+ z.a_4 *textInfo.getTranY();
           textInfoBean.rotate = 0;
           textInfoBean.normalText = textInfo.getTextContent();
           textInfoBean.textSize = textInfo.getTextSize();
           textInfoBean.gravityType = textInfo.getTextGrivaty();
           addTextSticker(getTextBitmap(textInfoBean),"header",textInfoBean,isHeaderSlice,isEndSlice);
       }

            // While creating, this seeks to 3900 before the end and starts playing; for example,
            // u1 = 10000 seeks to 6100.
            if(iscreate){
              dosk(AdjustProgressBar.u1 - 3900);
                setplay(true);
            }
            isAddSlicing = false;
        } catch (Exception e) {
          e.printStackTrace();
        }
    }


  public  static  final  String hiskey = "edithisList";
  public String histag;
  public String olddata = null;
  private View adParent;

  public  int oldtime = -1;

  /**
   * Compared against the current time in the handler loop; the wait view can only appear more than
   * 200 ms after this moment.
   */
  public long startclick = 0;

    /**
     * Checked on every handler tick; while playing it becomes setplay(false) on the next tick.
     */
    public  boolean isPause = false;

    public  boolean ismove = false;
    public float offset = 0;


    /**
     * Sized for the nine values of a 3x3 android.graphics.Matrix.
     */
    public float[] onmove_matrixvalue = new float[9];
}
