/*
 * An Android activity that lets a user edit a slideshow project: it starts from a share intent or
 * reopens a saved draft, keeps the clips, audio tracks and stickers of a VideoInfo in memory, and
 * finally serializes that info to JSON for export. init decides between a new project and a
 * history entry, then builds views, menus, listeners, history and ads in that order. dosave
 * temporarily rescales clips and stickers from preview size to output size, adds the watermark
 * sticker and the diagnostics log, and then serializes. Static fields (list, hassave,
 * sharelocalpath) hold state across instances, so at most one editor stays registered in list.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.giphy.sdk.ui.Giphy;
import com.velvovan.yjvideolib.yjvideolib;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import n.a.a.a.j.d_2;
import n.a.a.b.n.b_2;
import n.a.a.b.v.d.c_2;
import n.a.a.b.v.e.j_2;
import n.a.a.b.y.b0;
import n.a.a.b.y.h_2;
import n.a.a.b.y.y;
import n.a.a.b.y.z;

import org.greenrobot.eventbus.EventBus;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.basecontent.View.watermark.WaterMarkImageView;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.Easyuri;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;

import dravotor.videomaker.slideshow.fotoslider.R;

public class EditorActivity extends b_2 implements n.a.a.b.v.e.e_2, j_2 {
    /**
     * Created lazily by getBitin, so every caller gets the same callback instance.
     */
    public h_2.b_2 bitin;
    private MyStickerCanvasView surfaceView;
    private float openglsizew;
    /**
     * The history entry this editor was reopened from; stays null for a new project.
     */
    private HisListInfo useinfo;
    /**
     * Project key: the stored history tag when reopening a draft, or "===" plus the millisecond
     * clock for a new one.
     */
    public String histag;
    private HisListInfo hisListInfo;
    /**
     * Folder path built from histag in init, of the form "/hisinfo/<histag>/".
     */
    public String histagfile;
    public VideoInfo info;
    public ArrayList<ViData> datas;
    public ArrayList<ViAudio> audios;
    public ArrayList<ViSticker> stickers;

    private ViSticker waterSticker;
    public AdjustProgressBar myadjustbar;
    private MediaPlayer mediaPlayer;
    public long outVideoSize;
    /**
     * JSON of info as it stood at the end of dosave, including output-scaled clips and stickers,
     * the watermark flag of 1 and any framer stickers.
     */
    private String outinfo;
    public StringBuilder sb;
    public TextureView texture;
    private boolean isover;
    private Handler handler;
    public n.a.a.a.j.r.g_2.a wavetouch;
    public RelativeLayout countrl;

    private WaterMarkImageView watermarkshow;
    /**
     * When true, dosave adds no watermark sticker.
     */
    public boolean isremovewatermark;

    /**
     * Path of the last thumbnail written by drawshowbit; it is left unchanged when no frame could
     * be captured.
     */
    public static String sharelocalpath;
    /**
     * True while a stored draft is being edited: init then loads from history, and dofinish shows
     * the savedraft2 toast instead of save_to_draft; cleared by a share intent and by every
     * dofinish.
     */
    public static boolean hassave;
    /**
     * init clears this list and adds itself, so it holds at most the current editor.
     */
    public static ArrayList<EditorActivity> list = new ArrayList<>();

    private b_2.d_2 errorclick;


    /**
     * Entry point for building the editor. The order matters: an older editor is closed before
     * this one registers itself in list, and histag must be known before histagfile and the views
     * are set up. Any path that cannot load a project ends in dofinish or an error toast, and then
     * the view setup is skipped.
     */
    @Override
    public void init() {
        EventBus.getDefault().register(this);
        Giphy.INSTANCE.configure(this, "YOUR_GIPHY_API_KEY",true,null);
        boolean empty =
               Intent.ACTION_SEND.equals(getIntent().getAction()) ||
                    Intent.ACTION_SEND_MULTIPLE.equals(getIntent().getAction());
            if (getIntent().getType() == null) empty=false;

        // opened from a share intent: close the editor that is already open
        if(empty)
        {
            hassave=false;
            // The previous editor's draft is saved before it finishes, so its work is kept when a
            // new share starts a fresh project.
            if (list != null && list.size() > 0) {
                list.get(0).savedraft(false);
                list.get(0).dofinish(null);
                list.remove(0);
            }
        }
        // Passed to errortoast so that dismissing the error closes the editor.
        errorclick=new b_2.d_2() {
            @Override
            public void erroenext() {
                EditorActivity.this.dofinish();
            }
        };

        n.a.a.b.u.e_2.a();

        // Clearing first keeps the static list down to this one instance.
        list.clear();
        list.add(this);

        z.r = 1;
        // Uses z.r after it is reset to 1, so w becomes z.B / 2; the division is done before the
        // multiply.
        n.a.a.a.j.j.a.g_2.w = z.B / 2 * z.r;

        // z.I is only recomputed while it is false; once set, later launches skip the intent
        // check.
        if (!z.I) {
            z.I = (Intent.ACTION_SEND.equals(getIntent().getAction()) ||
                    Intent.ACTION_SEND_MULTIPLE.equals(getIntent().getAction()));
            if(getIntent().getType()==null)z.I=false;
        }

        // Without a usable share intent there is no media to edit, so the editor closes at once.
        if (!z.I) {
            dofinish();
        } else {
            if(hassave) {
                // Index into the stored history list, 0 when the extra is absent; an index at or
                // past the list size closes the editor.
                int edithisList = getIntent().getIntExtra("edithisList",0);
                ArrayList<HisListInfo> hislist = b0.d();
                if (hislist == null || hislist.size() <= edithisList) {
                    dofinish();
                    return;
                }
                hisListInfo = hislist.get(edithisList);
                if(hisListInfo==null){
                    errortoast("hisListInfo == null", errorclick);
                    return;
                }
                d_2.setSelpos(hisListInfo.getScale());
                picnum= hisListInfo.getPicnum();
                histag = hisListInfo.getHistag();
                h_2.d = hisListInfo.getVideotag();
                useinfo = hisListInfo;
            }else{
                // A new project gets a unique key, and the scale selection resets to 0.
                histag="==="+System.currentTimeMillis();
                d_2.setSelpos(0);
            }

            histagfile = "/hisinfo/" + histag + "/";

            // View setup runs only after histag, histagfile and, for drafts, useinfo have been
            // filled.
            intView();
            n.a.a.a.j.u.c_2.f();

            initBottomMenuRecy();
            initListener();

            inithistory();
            initAd();

        }
    }


    /**
     * Loads a project from the out.json asset and rewrites every clip to fixed local media paths:
     * entries whose uri contains ".mp4" get a video path for both uri and localuri, and all other
     * entries get an image path and uri2 "#000000". GIF stickers start a download, and stickers
     * with logo 1 are dropped.
     */
    public void gethistest() {
        String resultJson = "";
        try {
            InputStream is = getAssets().open("out.json");
            resultJson = z.D(is);
            is.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        info = z.w.fromJson(resultJson,
                VideoInfo.class);
        datas = info.getDatalist();
        for(int i = 0; i < datas.size(); i++) {
            ViData vData = datas.get(i);
            if(vData.getUri().contains(".mp4")) {
                vData.setUri("/storage/emulated/0/DCIM/FromMac/BG.mp4");
                vData.setLocaluri("/storage/emulated/0/DCIM/FromMac/BG.mp4");
            }else{
                vData.setUri("/storage/emulated/0/Pictures/CoolMarket/4f068108891a63626e615d0298fe8213.jpg");
                vData.setUri2("#000000");
            }
        }
        audios = info.getAudiolist();
        stickers = info.getStickerlist();
        // Sticker 1 with logo 1 is removed and i goes back one, so the element that shifted into
        // slot i is still checked; dosave marks only its watermark sticker with logo 1.
        if(stickers != null && stickers.size() > 0){
            e.m.a.a.b(stickers.size());
            for(int i = 0; i < stickers.size(); i++) {
                ViSticker sticker = stickers.get(i);
                if (sticker.isIsgif()) {
                    downgif(((Easyuri) sticker.getUrilist().get(0)).getUri(),sticker.getGifuri(),false);
                    e.m.a.a.b("downgif");
                }else if (sticker.getLogo()==1){
                    stickers.remove(i);
                    i--;
                }
            }
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Image count copied from the history entry in init.
     */
    private int picnum;

    /**
     * Releases the player, the render thread and the sticker collections, then unregisters from
     * EventBus. It can run when init left things half set up, so each step checks for null or for
     * registration first.
     */
    @Override
    public void dodestory() {
        if(mediaPlayer != null) {
            mediadestory();
            wavetouch=null;
        }
        isover = true;
        // isover is set before the queued handler work is dropped, so any code that checks it can
        // see the editor has closed.
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.removeMessages(1);
        }
        texture=null;
        // The OpenGL thread is stopped and the seek callback is cleared before surfaceView is
        // dropped.
        yjvideolib.StopOpenglThread();
        yjvideolib.setSeekSynchronized(null);
        if (this.surfaceView != null) {
            if (this.surfaceView.getFramerStickers() != null) {
                this.surfaceView.getFramerStickers().clear();
            }
            if (this.surfaceView.getDiyStickers() != null) {
                this.surfaceView.getDiyStickers().clear();
            }

            if (this.surfaceView.getStickers() != null) {
                this.surfaceView.getStickers().clear();
            }
        }
        this.surfaceView = null;

        sb = null;
        if (this.myadjustbar != null) {
            this.myadjustbar.S();
        }
        n.a.a.a.j.p.a.a();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        destoryAd();
    }


    /**
     * Cancelling the dialog still keeps the user's work by saving a draft.
     */
    public void dialogCancel(){
        n.a.a.b.q.a.d("editor-showdialogCancel");
        dosavedraft();

    }



    /**
     * Closes the editor. A non-null cls opens that activity with no transition and shows a toast
     * that depends on hassave. Both cases then stop the ffmpeg work, clear the library state, set
     * y.a_4, reset hassave, finish and show the interstitial ad.
     */
    public void dofinish(Class<?> cls) {
        if (null != cls) {
            useanimfinish=false;
            Intent intent = new Intent(EditorActivity.this, cls);
            startActivity(intent);
            overridePendingTransition(0, 0);
            if (hassave) {
                Toast.makeText(z.e_4,R.string.savedraft2, Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(z.e_4,R.string.save_to_draft, Toast.LENGTH_SHORT).show();
            }
            // Only this branch removes the instance from list; init's share path removes the old
            // editor itself after calling with null.
            list.remove(this);
        }

        YjFfmpegStop();
        showLoadDialog("");
        doclearlib();
        dismissLoadDialog();


        n.a.a.b.q.a.d("editor-close");
        y.a_4 = true;
        hassave=false;
        finish();
        showInsertAd();
    }


    /**
     * Builds the export JSON in outinfo from size. It needs datas to be non-empty, because the
     * total length can fall back to the last clip's stop time. Clip scales are restored after
     * serialization and framer stickers are removed, but the watermark sticker stays in the live
     * stickers list.
     */
    public void dosave(float size) {
        long freespace = Environment.getExternalStorageDirectory().getFreeSpace();
        File f = new File(z.n_4 +"/FotoPlay");
        if (!f.exists())
            f.mkdirs();

        doclearlib();

        // A total of 0, or one that differs from AdjustProgressBar.u1, is replaced with the stop
        // time of the last clip.
        if(info.getTotallength()==0||info.getTotallength()!=AdjustProgressBar.u1){
            info.setTotallength(datas.get(datas.size() - 1).getStoptime());
        }

        if (sb == null) {
            sb = new StringBuilder();
        }
        sb.append("editor-save===================  ");
        float wh[] = getFinalWidthAndHeight(size);
        info.setWidth(wh[0]);
        info.setHeight(wh[1]);

        sb.append("\n");
        sb.append("Software version name：").append(z.B());
        sb.append("\n");
        sb.append("Software version：").append(z.A());

        sb.append("\n");
        sb.append("System remaining memory：").append(z.m());

        sb.append("\n");
        sb.append("all Heap：").append(z.h(Debug.getNativeHeapSize()));

        sb.append("\n");
        sb.append("use Heap：").append(z.h(Debug.getNativeHeapAllocatedSize()));
        sb.append("\n");
        sb.append("free Heap：").append(z.h(Debug.getNativeHeapFreeSize()));

        sb.append("\n");
        sb.append("maxMemory：").append(z.h(Runtime.getRuntime().maxMemory()));
        sb.append("\n");
        sb.append("freeMemory：").append(z.h(Runtime.getRuntime().freeMemory()));
        sb.append("\n");
        sb.append("totalMemory：").append(z.h(Runtime.getRuntime().totalMemory()));

        sb.append("\n");
        sb.append("remaining space：").append(z.h(freespace));

        sb.append("\n");
        sb.append("Save size：").append( size  );
        sb.append("\n");
        sb.append("Save Width：").append(info.getWidth());
        sb.append("\n");
        sb.append("Save Height：").append(info.getHeight());

        sb.append("\n");
        sb.append("Save videosize：").append(    z.h(outVideoSize));
        sb.append("\n");
        sb.append("Save Totallength：").append( info.getTotallength()/1000F );


        sb.append("\n");
        sb.append("Number of data：").append(info.getDatalist().size());
        int num=0;

        sb.append("Number of video on data：");
        for(int i=0;i<datas.size();i++){
            if(  datas.get(i).getIsvideo() ){
                num++;
            }
        }
        sb.append(num);


        sb.append("\n");
        sb.append("Phone model：").append(Build.MODEL);
        sb.append("\n");
        sb.append("SDK version：").append(Build.VERSION.SDK_INT);
        sb.append("\n");
        sb.append("system version：").append(Build.VERSION.RELEASE);
        sb.append("\n");
        sb.append("cpu：").append(Build.CPU_ABI);

        sb.append("\n");
        sb.append("Number of stickers：");


        // Ratio of the output's long side to the preview's long side; for example, an output of
        // 1080x1920 against c_2.F=720 and c_2.G=1280 gives sc=1.5.
        float sc = (float) Math.max(info.getWidth(), info.getHeight()) / (float) Math.max(c_2.F, c_2.G);
        for (ViData data:datas ){
            data.setscale(sc,openglsizew);
        }

        if (stickers!=null&&stickers.size() > 0) {
            sb.append(stickers.size());
            // resetsticker runs before the scaling loop, on the stickers as they are in the
            // preview.
            resetsticker(sb);
            for (ViSticker data:stickers ){

                // scale the sticker from the preview size to the output size
                data.setHeight((int) ((float) data.getHeight() * sc ));
                data.setWidth((int) ((float) data.getWidth() * sc ));
                data.setCenterx(data.getCenterx() * sc);
                data.setCentery(data.getCentery() * sc);
                sendfirebase("savesticker",((Easyuri) data.getUrilist().get(0)).getUri());
            }

        } else {
            sb.append(0);
        }

        resetframer(sc,info.getWidth(),info.getHeight());

        info.setStickerlist(stickers);

        info.setWatermark(1);
        // The watermark is added as an ordinary sticker with logo 1, so gethistest can tell it
        // apart and drop it.
        if ( !isremovewatermark&&watermarkshow.getBitmaps()!=null) {
            ArrayList v = e.g.b.b.d.p.b_2.d(watermarkshow.getBitmaps());
            waterSticker = new ViSticker();
            waterSticker.setUrilist(Easyuri.getlist(v,watermarkshow.getStart()));
            waterSticker.setStarttime(0);
            // Width-only ratio; for example, an output width of 1080 with c_2.F=720 gives sc2=1.5,
            // so a 120x40 view becomes 180x60.
            float sc2=(float) info.getWidth() / c_2.F;
            e.m.a.a.b(sc2);
            int width = watermarkshow.getWidth();
            int height = watermarkshow.getHeight();
            waterSticker.setWidth(width *sc2);
            waterSticker.setHeight(height*sc2);
            waterSticker.setLogo(1);
            // Puts the watermark in the bottom-right corner with margins of z.g(11) and z.g(5)
            // scaled by sc2; its stop time equals the total length, so it shows for the whole
            // video.
            waterSticker.setCenterx(info.getWidth() - (waterSticker.getWidth() / 2 + z.g(11.0F) *sc2));
            waterSticker.setCentery(info.getHeight() - (waterSticker.getHeight() / 2 + z.g(5.0F) *sc2));
            waterSticker.setStoptime(info.getTotallength());
            waterSticker.setFramelength(WaterMarkImageView.w);
            e.m.a.a.b(info.getWidth()+"  "+info.getHeight());

            // If there was no list yet, the new one is attached to info so the watermark still
            // reaches the JSON.
            if (stickers == null) {
                stickers = new ArrayList<>();
                info.setStickerlist(stickers);
            }
            stickers.add(waterSticker);
        }
        /* 特效 */
        sb.append("\n");
        sb.append("Number of effects：");
        sb.append(0);


        sb.append("\n");
        sb.append("Add music:");
        if (audios!=null&&audios.size() > 0) {
            sb.append(audios.size());

            for ( int i=0;i<audios.size();i++ ) {
                sb.append("\n");
                sb.append("music：").append(audios.get(i).getUri());
                sb.append(";  ");
                sb.append("Start playing time:").append(audios.get(i).getStarttime()/1000F);
                sb.append(";  ");
                sb.append("Start time inserted in the video:").append(audios.get(i).getVideotime()/1000F);
                sb.append(";  ");
                sb.append("End Time:").append(audios.get(i).getStoptime()/1000F);
                sb.append(";  ");
                sendfirebase("savemusic",audios.get(i).getUri());
            }
        } else {
            sb.append(0);
        }

        sb.append("\n");

        e.m.a.a.b(sb.toString());

        // Export starts from position 0 and asks for the cache to be cleared.
        info.setPlaypos(0);
        info.setClearcache(1);
        info.setCmd(0);

        // Serialized while clips and stickers still hold output-scale values.
        outinfo=z.w.toJson(info);

        // Puts the clips back to preview scale so the editor keeps working after the export JSON
        // is made.
        for (ViData data:datas ){
            data.rebackscale();
        }

        // Loops over a clone so that removing from stickers does not break the loop.
        if (this.stickers != null) {
            ArrayList<ViSticker> copystickers = (ArrayList<ViSticker>) this.stickers.clone();
            for (ViSticker lsticker : copystickers) {
                if(lsticker.isIsframer()){
                    stickers.remove(lsticker);
                }
            }
        }

        System.gc();

        setvideosize(info.getWidth(),info.getHeight(),true);

        // Reset after serialization so the live info does not keep the export flags.
        info.setCmd(0);
        info.setWatermark(0);
        sendfirebase("savesize", size+" " + d_2.getSelpos());
        sb.append("\n===================  ");
        n.a.a.b.q.a.d(sb.toString());
        sb.setLength(0);

        n.a.a.b.q.a.d("editor-toShareActivity");
    }


    /**
     * Saves a thumbnail of the current preview to path. It grabs the texture at a quarter of its
     * size and draws the sticker layer on top. When the scale selection is not 0, it also crops by
     * the aspect of the selection and stretches the crop to full view size.
     */
    public void drawshowbit(final String path) {
        int screenWidth = texture.getWidth();
        int screenHeight = texture.getHeight();
        // A quarter-size grab keeps the bitmap small; the sticker canvas is scaled by 0.25 to
        // match it.
        Bitmap rawbitmap=texture.getBitmap(screenWidth/4,screenHeight/4);

        Bitmap bitmap=null;
        // When the grab fails or the bitmap is already recycled, nothing is saved and
        // sharelocalpath keeps its old value.
        if(rawbitmap != null&&!rawbitmap.isRecycled()) {
            Canvas canvas = new Canvas(rawbitmap);
            // the frame is a quarter of the view size
            canvas.scale(0.25f,0.25f);

            // The offset is given in view pixels and is shrunk by the 0.25 scale already applied,
            // which centres surfaceView inside countrl.
            if(d_2.getSelpos()!=0) {
               canvas.translate( (countrl.getWidth()- surfaceView.getWidth())/2, (countrl.getHeight()- surfaceView.getHeight())/2);
            }

            // draw the stickers over the video frame
            surfaceView.draw(canvas);
            // Only undoes the scale; nothing is drawn after this.
            canvas.scale(4,4);


            int max = z.g(120.0F);
            // sc only appears in the log line below; it does not change the bitmap.
            final float sc = (float) screenHeight / (float) max;
            n.a.a.b.q.a.d("Bitmap.createScaledBitmap w=" + (int) ((float) rawbitmap.getWidth() / sc)+" sc="+sc+" max="+max);
            // The crop runs only for a non-zero selection and a view of non-zero size; otherwise
            // the quarter-size bitmap is saved as it is.
            if (d_2.getSelpos() != 0 && screenWidth > 0 && screenHeight > 0) {

                bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);

                Canvas canvas2 = new Canvas(bitmap);
                Rect rect = new Rect(0, 0, rawbitmap.getWidth(), rawbitmap.getHeight());
                Rect rect2 = new Rect(0, 0, screenWidth, screenHeight);

                e.m.a.a.b(d_2.getposw() + "   " + d_2.getposh());
                // A wide selection trims the top and bottom, a tall one the left and right. For
                // example, a raw 270x480 image with posw=16 and posh=9 gives
                // redundantY=480*(1-0.5625)/2=105, so the source rect becomes (0,105)-(270,375).
                if (d_2.getposw() > d_2.getposh()) {
                    int redundantY = (int) (rawbitmap.getHeight() * (1.0f - (float) d_2.getposh() / (float) d_2.getposw())) / 2;
                    rect.top = rect.top + redundantY;
                    rect.bottom = rect.bottom - redundantY;

                } else {
                    int redundantX = (int) (rawbitmap.getWidth() * (1.0f - (float) d_2.getposw() / (float) d_2.getposh())) / 2;
                    rect.left = rect.left + redundantX;
                    rect.right = rect.right - redundantX;

                }
                // Scales the cropped area up to the full view size; the raw bitmap is recycled
                // only in this branch, because otherwise it is the bitmap being saved.
                canvas2.drawBitmap(rawbitmap, rect, rect2, null);

                rawbitmap.recycle();
                e.m.a.a.b(bitmap.getWidth()+"  "+bitmap.getHeight());
            }else{
                bitmap=rawbitmap;
            }


            // The same bitmap and path are handed to both n.a.a.b.y helpers before the path is
            // published in sharelocalpath.
            n.a.a.b.y.d_2.d(path, bitmap);
            n.a.a.b.y.e_2.g(path, bitmap);

            sharelocalpath = path;
            e.m.a.a.b("sharelocalpath = " + sharelocalpath);
        }
    }


    /**
     * 获取顶部视图id
     */
    @Override
    public int getRootView() {
        return R.id.rootview;
    }

    @Override
    public String getname() {
        return "EditorActivity";
    }

    @Override
    public int getview() {
        return R.layout.activity_editor2;
    }

    /**
     * The callback ignores both of its numbers and only asks the adjust bar to redraw;
     * postInvalidate lets it be called from a thread other than the UI thread.
     */
    public h_2.b_2 getBitin() {
        if (bitin == null) {
            bitin = new h_2.b_2() {
                @Override
                public void onbitin(int first, int second) {
                    View adjustbar = EditorActivity.this.myadjustbar;
                    if (adjustbar != null) {
                        adjustbar.postInvalidate();
                    }
                }
            };
        }
        return bitin;
    }

    /**
     * Returns null instead of throwing. File(URI) needs an absolute "file:" URI, so a plain path
     * such as "/sdcard/a.jpg", which has no scheme, ends up in the Throwable branch.
     */
    public File getfile(String path) {
        try {
            return new File(new URI(path));
        } catch (URISyntaxException ex) {
            ex.printStackTrace();
        } catch (Throwable ex) {
            // not a usable file URI
        }
        return null;
    }

    /**
     * Deletes the given sticker, or the surface's current removable sticker when given null, then
     * removes the first adjust-bar item whose o() equals the sticker's w() id, and clears the
     * touch and selection state. Nothing changes when neither sticker exists.
     */
    @Override
    public void editButtonClicked(final c_2 sticker) {
        sendfirebase("sticker","del");
        c_2 deletesticker;
        if (sticker == null) {
            deletesticker = this.surfaceView.getCurRemoveSticker();
        } else {
            deletesticker = sticker;
        }

        if (deletesticker == null) {
            return;
        }

        final int id = deletesticker.w();
        removesticker(id);
        // Stops at the first match, so if two items shared an id only the first would be removed.
        for (int i = 0; i < myadjustbar.getListstickers().size(); i++) {
            if (((n.a.a.a.j.j.a.c_2) myadjustbar.getListstickers().get(i)).o() == id) {
                myadjustbar.r0(i);
                break;
            }
        }
        this.surfaceView.setTouchResult(false);
        noselectsticker();
    }


    /**
     * Clears the adjust bar's sticker selection only when surfaceView.n() is false.
     */
    @Override
    public void noStickerSelected() {
        n.a.a.b.q.a.d("editor-noStickerSelected");
        if (!surfaceView.n()) {
            myadjustbar.setSelstickeritem(null);
            myadjustbar.C0();
            myadjustbar.invalidate();
        }
    }


    /**
     * Falls back to the current removable sticker when given null. Only n.a.a.a.m.c_2 instances
     * are flipped through f(), but a history entry of type 4 holding the sticker list as JSON is
     * recorded whenever a sticker exists.
     */
    @Override
    public void mirror(c_2 sticker) {
        if (sticker == null) {
            sticker = this.surfaceView.getCurRemoveSticker();
        }
        if (sticker == null) {
            return;
        } else if (sticker instanceof n.a.a.a.m.c_2) {
            ((n.a.a.a.m.c_2) sticker).f();
        }
        addhistory(4,z.w.toJson(stickers),R.string.stickers);
    }
}
