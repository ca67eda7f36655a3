/*
 * Holds the slideshow project being edited: its pictures (datas), audio tracks (audios) and
 * stickers (stickers). It drives preview playback and size estimates through yjvideolib. It saves
 * scaled imported bitmaps into the project folder one index at a time, each finished save calling
 * readbit for the next index. It also serialises the three lists as JSON into a HisListInfo
 * record, both for the draft list and for the working record. setlayoutscale fits the preview
 * canvas to the chosen aspect ratio and stores the result in c_2.F and c_2.G. It then recomputes
 * every picture's displayed size from those two values, so the layout must be set before pictures
 * are placed.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.tencent.mmkv.MMKV;
import com.velvovan.yjvideolib.yjvideolib;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import n.a.a.a.j.l.g_2;
import n.a.a.b.n.b_2;
import n.a.a.b.v.e.j_2;
import n.a.a.b.y.b0;
import n.a.a.b.y.h_2;
import n.a.a.b.y.w;
import n.a.a.b.y.z;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.basecontent.View.watermark.WaterMarkImageView;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.view.PlayBtBgView;
import jalverix.photomusic.slideshow.baselibs.view.PlayBtView;

import dravotor.videomaker.slideshow.fotoslider.R;

/**
 * The static list and hassave are shared by every instance, so their values carry over from one
 * editor to the next.
 */
public class EditorActivity extends b_2 implements n.a.a.b.v.e.e_2, j_2 {
    //暂存所有生成页面
    public static ArrayList<EditorActivity> list=new ArrayList<>();

    /**
     * When true, savedraft only replaces a record that already matches histag and otherwise stops
     * with an error toast; when false, it creates a new record if none matches. savehis also
     * checks it before writing Save_history1.
     */
    public static boolean hassave=false;

    //专门用于播放视频
    public TextureView texture;
    /**
     * setopenglshow rebuilds this from the texture's SurfaceTexture when it is null or when z.G is
     * set; otherwise the existing Surface is reused.
     */
    public Surface surface;

    //用于显示和贴图片的 画布
    private MyStickerCanvasView surfaceView;

    //显示按钮区域
    private RelativeLayout showrl;
    private View playbtshow;
    private PlayBtView playbt;
    private PlayBtBgView playbt2;
    private PlayBtView showplaybt;

    public n.a.a.a.j.l.j_2 exportView_new;
    private WaterMarkImageView watermarkshow;

    /**
     * Chooses between setvideosize2 and the three-argument setvideosize in setvideosize(int,int).
     */
    private boolean showing;

    public g_2 bcview;
    //包含水平可移动的时间轴和图片
    public AdjustProgressBar myadjustbar;
    //队列相关的所有照片信息均在这里
    public VideoInfo info;
    public ArrayList<ViAudio> audios;
    public ArrayList<ViData> datas;
    public ArrayList<ViSticker> stickers;
    /**
     * Holds the Save_history entries; savehis commits after every write.
     */
    public MMKV hissp;
    //大小约束
    private final int openglsizemax = z.r();

    /**
     * histag identifies this project's record in the history list; histagfile is the path prefix
     * for every image saved for this project.
     */
    public String histag,histagfile;
    private String outinfo;

    public n.a.a.b.x.a animation;
    public n.a.a.a.j.j.a.c_2 animation_selstickeritem;
    public RelativeLayout countrl;
    /**
     * setplay returns early when this already equals the requested state, so settran clears it to
     * force a restart.
     */
    private boolean isplay;
    public boolean isdestory;
    //动画时长
    private int trantime1;
    private int trantime2;
    /**
     * Stored in history records and added to pos when naming pictures in savegooglebitto2local, so
     * new files continue after the existing numbering.
     */
    private int picnum;
    /**
     * Estimated export size in bytes, set by setSize.
     */
    public long outVideoSize;
    /**
     * setscale sets this; setlayoutscale only rescales stickers to the new canvas size once it is
     * true.
     */
    public boolean bitready;
    private boolean isover;
    public float countmaxw ,countmaxh;
    private HisListInfo hisListInfo;
    //最新使用
    private HisListInfo useinfo;
    private b_2.d_2 errorclick;

    /**
     * While false, setscale first builds datas and the drawing surface before refreshing the
     * preview.
     */
    public boolean iscreate;

    /**
     * Passes a size of 1500 for a background image and 1920 for a picture. A null bitmap ends the
     * flow with an error toast and closes the loading dialog.
     */
    private void savebigbit2local(Uri file, boolean isbg, int pos){
        // Only background loads show the dialog, because picture imports move on through readbit
        // after each save.
        if (isbg)showLoadDialog("");
        n.a.a.b.p.a.a(getApplicationContext(), file, isbg?1500:1920, new n.a.a.b.p.e_2() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                if (bitmap==null){
                    errortoast();
                    dismissLoadDialog();
                    return;
                }
                savebigbit2local2(bitmap,isbg,pos,file.toString());
            }
        });
    }

    private void savebigbit2local2(Bitmap mybitmap, boolean isbg, int pos, String file){
        // Pre-increments z.x so that each saved file gets a new number in its name.
        String filetmp = histagfile+ n.a.a.b.a.b+"big"+(++z.x)+ n.a.a.b.a.e;
        n.a.a.b.u.d_2.a(this, mybitmap, n.a.a.b.y.d_2.a(), filetmp, Bitmap.CompressFormat.JPEG, new n.a.a.b.u.c_2() {
            @Override
            public void onSaveDone(String path, Uri uri) {
                // A background is applied straight away and the dialog is closed. A picture's path
                // goes into slot pos of g, and readbit(pos+1) continues with the next index, so
                // the saves run strictly one after another.
                if (isbg){
                    n.a.a.b.u.e_2.d(file,path);
                    setChoosePicBg(file,path);
                    dismissLoadDialog();
                }else {
                    n.a.a.b.a.g[pos] = path;
                    // g can hold more slots than GalleryActivity.beans, so the bean is only
                    // updated when one exists at pos.
                    if (pos<GalleryActivity.beans.size()){
                        n.a.a.b.u.e_2.d(GalleryActivity.beans.get(pos).c(),path);
                        GalleryActivity.beans.get(pos).o(path);
                    }
                    readbit(pos+1,true);
                }
            }

            @Override
            public void onSavingException(Exception e) {
                errortoast();
                dismissLoadDialog();
            }
        });
    }

    private void savedraft(boolean ishis){
        if (haserror)return;

        // Clears the working record both in memory and in storage, because the full draft written
        // below replaces it.
        useinfo=null;
        z.f.putString("localhisuseinfp","");
        // There is nothing to save once isover is set or when there are no pictures. Only a
        // history-triggered save reports this as an error.
        if (isover||datas==null||datas.size()==0){
            if (ishis)errortoast();
            return;
        }
        ArrayList<HisListInfo> hislist=b0.d();
        // This local variable shadows the useinfo field; the field stays null for the rest of the
        // method.
        HisListInfo useinfo=null;
        if (hassave&&hislist!=null&&hislist.size()>0) {
            for (HisListInfo info1 : hislist) {
                if (info1.getHistag().equals(histag)) {
                    useinfo=info1;
                    break;
                }
            }
            if (useinfo!=null){
                // Removes the old entry so that the updated record can be put back at the front of
                // the list below.
                e.m.a.a.b(hislist.remove(useinfo));
            }
        }else {
            if (hislist==null)hislist=new ArrayList<>();
            if (hislist.size()>0){
                for (HisListInfo info1:hislist){
                    if (info1.getHistag().equals(histag)) {
                        useinfo = info1;
                        break;
                    }
                }
            }
            if (useinfo==null){
                useinfo=new HisListInfo();
                useinfo.setHistag(histag);
            }else e.m.a.a.b(hislist.remove(useinfo));
        }
        // Only reached when hassave is true and no record matches histag.
        if (useinfo==null){
            errortoast();
            return;
        }
        useinfo.setVersioncode(z.A());


        //更新名字
        if (TextUtils.isEmpty(useinfo.getName())){
            //获取一个有记录的数
            String key = z.o(z.L);
            // Uses 1 when no value is stored under the key.
            int mun = z.f.getInt(key, 1);
            SimpleDateFormat dff = new SimpleDateFormat("yyyyMMdd");
            String haha = dff.format(new Date());
            if (mun<10)useinfo.setName(haha+"-0"+ mun);
            else useinfo.setName(haha+"-"+ mun);
        }

        String datenow = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        useinfo.setUpdateTime(datenow);
        useinfo.setShowuri(datas.get(0).getLocaluri());
        useinfo.setCode(z.A());
        // The first-frame path is assigned only once, on a history save, so later saves keep the
        // same file.
        if (ishis&& TextUtils.isEmpty(useinfo.getFirsturi()))useinfo.setFirsturi(histagfile+ n.a.a.b.a.d+ n.a.a.b.a.e);
        useinfo.setScale(n.a.a.a.j.d_2.getSelpos());
        useinfo.setData(z.w.toJson(datas));
        useinfo.setAudio(z.w.toJson(audios));
        useinfo.setSticker(z.w.toJson(stickers));
        useinfo.setPicnum(picnum);
        useinfo.setUsescale(z.r);
        useinfo.setVideotag(h_2.d);
        useinfo.setFrametag(info.getFramertag());
        useinfo.setFramepos(info.getFramerpos());
        useinfo.setToltime(AdjustProgressBar.u1);
        useinfo.setWatermarkpos(watermarkshow.getSelpos());
        // Newest first: the record is inserted at index 0 before the whole list is written out as
        // JSON.
        hislist.add(0,useinfo);
        z.f.putString("localhislist", z.w.toJson(hislist));
        if (ishis)drawshowbit(useinfo.getFirsturi());

        if (isdestory){
            destorysticker();
        }
        // Runs after the JSON has already been written, so the stored list keeps every entry.
        hislist.clear();
    }

    /**
     * Writes value under "Save_history" plus the type number; for example, type 1 writes
     * "Save_history1". For type 0, when hassave is false, the current pictures also overwrite
     * Save_history1. The working record is updated after the commit.
     */
    private void savehis(int type,String value){
        hissp.putString("Save_history"+type, value);
        if (type==0&&!hassave)hissp.putString("Save_history1", z.w.toJson(datas));
        hissp.commit();

        saveuseinfo(type);
    }

    /**
     * da chooses which fields to refresh: 0 refreshes them all, 1 the pictures and preview image,
     * 2 the audio, 4 the stickers, 5 the scale, 6 the frame and 7 the watermark. Any other value
     * refreshes only the total time. A missing record is first built with every field filled in.
     */
    private void saveuseinfo(int da){
        if (datas==null||datas.size()==0)return;
        if (useinfo==null) {
            useinfo=new HisListInfo();
            useinfo.setHistag(histag);
            //更新名字
            if (TextUtils.isEmpty(useinfo.getName())){
                //获取一个有记录的数
                String key = z.o(z.L);
                int mun = z.f.getInt(key, 1);
                SimpleDateFormat dff = new SimpleDateFormat("yyyyMMdd");
                String haha = dff.format(new Date());
                if (mun<10)useinfo.setName(haha+"-0"+ mun);
                else useinfo.setName(haha+"-"+ mun);
            }

            String datenow = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            useinfo.setUpdateTime(datenow);
            useinfo.setHistag(histag);
            useinfo.setCode(z.A());
            useinfo.setPicnum(picnum);
            useinfo.setData(z.w.toJson(datas));
            useinfo.setAudio(z.w.toJson(audios));
            useinfo.setSticker(z.w.toJson(stickers));
            useinfo.setScale(n.a.a.a.j.d_2.getSelpos());
            useinfo.setFrametag(info.getFramertag());
            useinfo.setFramepos(info.getFramerpos());
            useinfo.setShowuri(datas.get(0).getLocaluri());
            useinfo.setVideotag(h_2.d);
        }

        if (da==0){
            useinfo.setPicnum(picnum);
            useinfo.setData(z.w.toJson(datas));
            useinfo.setAudio(z.w.toJson(audios));
            useinfo.setSticker(z.w.toJson(stickers));
            useinfo.setScale(n.a.a.a.j.d_2.getSelpos());
            useinfo.setFrametag(info.getFramertag());
            useinfo.setFramepos(info.getFramerpos());
            useinfo.setShowuri(datas.get(0).getLocaluri());
            useinfo.setVideotag(h_2.d);
        }else if (da==1){
            useinfo.setPicnum(picnum);
            useinfo.setData(z.w.toJson(datas));
            useinfo.setShowuri(datas.get(0).getLocaluri());
        }else if (da==4){
            useinfo.setSticker(z.w.toJson(stickers));
        }else if (da==2){
            useinfo.setAudio(z.w.toJson(audios));
        }else if (da==5){
            useinfo.setScale(n.a.a.a.j.d_2.getSelpos());
        }else if (da==6){
            useinfo.setFrametag(info.getFramertag());
            useinfo.setFramepos(info.getFramerpos());
        }else if (da==7){
            useinfo.setWatermarkpos(watermarkshow.getSelpos());
        }
        // The total time is refreshed for every value of da, before the record is written as JSON.
        useinfo.setToltime(AdjustProgressBar.u1);
        z.f.putString("localhisuseinfp", z.w.toJson(useinfo));
    }

    /**
     * The three-argument overload always runs once first; showing then selects the second call.
     */
    private void setvideosize(int w,int h){
        setvideosize(w,h,false);
        if (showing){
            setvideosize2(w,h,false);
        }else{
            setvideosize(w,h,false);
        }
    }

    /**
     * Returns null until the texture has a SurfaceTexture. For example, with a limit of 1280, a
     * size of 360x640 gets a scale of 2 and becomes 720x1280, and that size starts the GL thread
     * and is returned.
     */
    private int[] setopenglshow(int w, int h){
        if (texture==null||texture.getSurfaceTexture()==null)return null;
        if (surface!=null&&z.G)surface.release();
        if (surface==null||z.G)surface=new Surface(texture.getSurfaceTexture());
        // Reset after use so the next call keeps the current Surface unless the flag is set again.
        z.G=false;
        float scale=openglsizemax/(float) Math.max(w,h);
        e.m.a.a.b(w+"  setopenglshow11   "+h );
        w=(int) (w*scale);
        h=(int) (h*scale);
        e.m.a.a.b(w+"  setopenglshow   "+h );
        int[] size={w,h};
        yjvideolib.StartOpenglThread(surface, w, h);
        return size;
    }

    /**
     * Sets the chosen animation id, or -1 when animation is null, on the sticker that is selected.
     * When none is selected, it uses the first sticker whose w() equals the tag of
     * animation_selstickeritem.n(). It then refreshes the preview at trantime1.
     */
    private void setAnimaiton(){
        n.a.a.b.v.d.d_2 selectSticker = surfaceView.getImageTransformPanel().t();
        if (selectSticker==null|| surfaceView.getImageTransformPanel().t().f()==null){
            int viewpos = animation_selstickeritem.n().getTag();
            for (int i=0;i<surfaceView.getStickers().size();i++){
                if (((n.a.a.b.v.d.d_2) surfaceView.getStickers().get(i)).f().w()==viewpos){
                    ((n.a.a.b.v.d.d_2) surfaceView.getStickers().get(i)).f().R(animation!=null?animation.c():-1);
                    break;
                }
            }
        }else {
            surfaceView.getImageTransformPanel().t().f().R(animation!=null?animation.c():-1);
        }
        outinfo(trantime1);
    }

    /**
     * Example: an estimate of 5347737 bytes divided twice by 1024 gives about 5.0999, which rounds
     * half-up to one decimal as 5.1, so the label reads "5.1M".
     */
    private void setSize(int width) {
        float[] widthAndHeight = getFinalWidthAndHeight(width);

        outVideoSize = yjvideolib.YjEstimateOutVideoSize((int) widthAndHeight[0], (int) widthAndHeight[1]);
        e.m.a.a.b("size = " + outVideoSize);
        float size = 1.0f * outVideoSize / 1024 / 1024;
        BigDecimal bigDecimal = new BigDecimal(size);
        float size2 = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        e.m.a.a.b("size2 = " + size2);

        exportView_new.getExport_size().setText(getText(R.string.estimated_size).toString() + " " + size2 + "M");
    }

    private void savegooglebitto2local(Bitmap mybitmap, int pos){
        String filetmp = histagfile+ n.a.a.b.a.b+(picnum + pos)+ n.a.a.b.a.e;
        n.a.a.b.u.d_2.a(this, mybitmap, n.a.a.b.y.d_2.a(), filetmp, Bitmap.CompressFormat.JPEG, new n.a.a.b.u.c_2() {
            @Override
            public void onSaveDone(String path, Uri uri) {
                e.m.a.a.b(path);
                // A pos past the end of g reports an error and stops the readbit chain there.
                if (pos >= n.a.a.b.a.g.length) {
                    errortoast("pos > savefiles.length",errorclick);
                    return;
                }
                n.a.a.b.a.g[pos] = path;
                if (pos<GalleryActivity.beans.size()){
                    n.a.a.b.u.e_2.d(GalleryActivity.beans.get(pos).c(),path);
                    GalleryActivity.beans.get(pos).o(path);
                }
                readbit(pos+1,true);
            }

            @Override
            public void onSavingException(Exception e) {
                e.printStackTrace();
                errortoast(e,"SavingException",errorclick);
            }
        });
    }

    /**
     * Rebuilds audios from the adjust bar's music items and skips items whose k() is null. When
     * info is null, audios is left as it was.
     */
    private void setordermusic(){
        if (info==null)return;
        audios.clear();
        for (int i=0;i<myadjustbar.getListmusic().size();i++){
            if (((n.a.a.a.j.j.a.f_2) myadjustbar.getListmusic().get(i)).k()!=null) audios.add(((n.a.a.a.j.j.a.f_2) myadjustbar.getListmusic().get(i)).k());
        }
        info.setAudiolist(audios);
        e.m.a.a.b("audios = "+audios);
    }

    /**
     * Starting playback hides the overlay play button when showrl is visible and calls P(false)
     * and F0() on the adjust bar; stopping shows the button again. Both cases end with
     * YjFfmpegPause.
     */
    private void setplay(boolean isplay){
        if (this.isplay==isplay)return;
        this.isplay=isplay;
        if (isplay){
            if (showrl.getVisibility()==View.VISIBLE)playbtshow.setVisibility(View.GONE);
            if (myadjustbar!=null){
                myadjustbar.P(false);
                myadjustbar.F0();
            }
        }else {
            if (showrl.getVisibility()==View.VISIBLE)playbtshow.setVisibility(View.VISIBLE);
        }
        if (playbt!=null){
            playbt.setIsplay(this.isplay);
            showplaybt.setIsplay(this.isplay);
        }
        if (playbt2!=null)playbt2.setIsplay(this.isplay);
        YjFfmpegPause();
    }

    /**
     * An empty path only shows an error toast. Otherwise the colour, preset, background-position
     * and blur choices are reset so that the user's image becomes the picture's background.
     */
    private void setChoosePicBg(String uri,String bitpath){
        if (TextUtils.isEmpty(bitpath)){
            w.b(getText(R.string.errortoast).toString());
            return;
        }
        e.m.a.a.b(bitpath);

        ViData data=myadjustbar.getshowtimepic();
        // There is no picture at the current time, so nothing changes.
        if (data==null) return;
        data.setBackcolor( -16777216);
        data.setBgimgpos(-1);
        data.setBgpos(-1);
        data.setBlur(-1);


        sendfirebase("piceditbc","addself");
        n.a.a.b.q.a.d("piceditbcimg"+bitpath);

        data.setBackfilename(bitpath);
        bcview.setshowfile(data.getBackfilename());

        if (!TextUtils.isEmpty(bitpath))data.setChoosePicName(bitpath);
        if (!TextUtils.isEmpty(uri))data.setChoosebgfile(uri);
        data.setChoosePic(true);
        data.setUserPicBg(true);

        changebcpos(data);
        info.setDatalist(datas);
        // Redraws at the current timeline position and then records a Backgrounds entry in the
        // history.
        outinfo(myadjustbar.getShowtime(),false);
        addhistory(1,z.w.toJson(datas), R.string.his_Backgrounds);
    }

    /**
     * Example: with trantime2 at 3000 and a 1000 ms transition, trantime1 becomes 1900. Clearing
     * isplay makes setplay(true) run even if playback was already on.
     */
    private void settran(ViData data){
        trantime1=trantime2- data.getTransitionstime()-100;
        yjvideolib.setTransitionInfo(trantime1, data.getTransitions(), data.getTransitionstime(), data.getTranvideo());
        isplay=false;
        setplay(true);
    }

    private void setscale(boolean needfresh){
        bitready=true;
        if (!iscreate) {
            initdatas(n.a.a.b.v.d.c_2.F, n.a.a.b.v.d.c_2.G);
            if (datas == null) return;
            surfacedo();
        }
        outinfo(myadjustbar.getShowtime(),needfresh);
    }

    private void setlayoutscale(){
        setlayoutscale(null);
    }

    /**
     * Fits the ratio yj into maxw by maxh. Example: with maxw 1080, maxh 1500 and yj 0.5625,
     * 1080/1500 = 0.72 is greater than yj, so the canvas becomes 843.75x1500. With yj 1, the
     * canvas becomes 1080x1080.
     */
    private void setlayoutscale(ArrayList<ViData> newdatas) {
        float yj=(float) n.a.a.a.j.d_2.getposw()/ n.a.a.a.j.d_2.getposh();

        float maxw=z.r();
        float jzh=z.a_4*270f;
        float maxh=(int) (z.q(false) -jzh);
        float newx;
        float newy;
        if (maxw/maxh>yj){
            newx=maxh*yj;
            newy=maxh;
        }else {
            newy=maxw/yj;
            newx=maxw;
        }
        // A second clamp, so that the height never exceeds the available area.
        if (newy>maxh){
            newx=maxh*yj;
            newy=maxh;
        }
        countmaxw=maxw;
        countmaxh=maxh;
        ViewGroup.LayoutParams params = countrl.getLayoutParams();
        params.width = z.r();
        params.height = (int) countmaxh;
        countrl.setLayoutParams(params);


        int pervw=surfaceView.getWidth(),pervh=surfaceView.getHeight();
        params=surfaceView.getLayoutParams();
        params.width=(int)newx;
        params.height=(int)newy;
        surfaceView.setLayoutParams(params);

        // Stickers are rescaled from the old size to the new one only when the bitmaps are ready
        // and both sizes exceed 10 px, which skips the first layout pass, when the view has no
        // real size yet.
        if (bitready&&pervw>10&&pervh>10&&params.width>10&&params.height>10){
            surfaceView.q(pervw,pervh,params.width,params.height);
        }

        // These static values are the canvas size that every picture calculation below depends on.
        n.a.a.b.v.d.c_2.F =params.width;
        n.a.a.b.v.d.c_2.G =params.height;
        setvideosize(n.a.a.b.v.d.c_2.F, n.a.a.b.v.d.c_2.G);
        // Custom stickers are cleared here and rebuilt by addpicstickers for each picture.
        if (surfaceView!=null&&surfaceView.getDiyStickers()!=null&&surfaceView.getDiyStickers().size()>0) {
            surfaceView.getDiyStickers().clear();
        }
        float drawratio = (float) n.a.a.b.v.d.c_2.F / n.a.a.b.v.d.c_2.G;

        if (info!=null){
            if (info.getFramertag()!=-1)testframer(info.getFramertag(),true);
            else  testframer(info.getFramerpos(),false);
        }else {
            if (hisListInfo!=null){
                if (hisListInfo.getFrametag()!=-1)testframer(hisListInfo.getFrametag(),true);
                else testframer(hisListInfo.getFramepos(),false);
            }
        }

        // With no new list, the current pictures are refitted to the canvas; otherwise the new
        // list replaces them and hispic takes over.
        if (newdatas==null) {
            if (datas!=null&&datas.size()>0){
                for (ViData one:datas){
                    // A bitscale of 0 is skipped, which avoids dividing by it below.
                    if (one.getBitscale()==0) continue;
                    one.setShowcenterx(n.a.a.b.v.d.c_2.F /2);
                    one.setShowcentery(n.a.a.b.v.d.c_2.G /2);

                    float onebit= one.getBitscale();
                    // Example: on a 1080x1080 canvas (ratio 1), a bitscale of 1.5 gives 1080x720,
                    // and a bitscale of 0.75 gives 810x1080.
                    if (onebit>=drawratio){
                        //图片的伸缩比例大于stickers伸缩比例
                        //等比例拉伸宽度
                        one.setShowwidth(n.a.a.b.v.d.c_2.F);
                        one.setShowheight(n.a.a.b.v.d.c_2.G*(drawratio/onebit));
                    }else {
                        one.setShowheight(n.a.a.b.v.d.c_2.G);
                        one.setShowwidth(n.a.a.b.v.d.c_2.F*(onebit/drawratio));
                    }
                    one.setposinfo();
                    // A rotation of 90 or 270 degrees refits using the inverse ratio 1/bitscale.
                    if (one.getRotate()%180!=0){
                        float newonebit=1/ one.getBitscale();
                        if (newonebit>=drawratio){
                            //图片的伸缩比例大于stickers伸缩比例
                            //等比例拉伸宽度
                            one.setShowwidth(n.a.a.b.v.d.c_2.F);
                            one.setShowheight(n.a.a.b.v.d.c_2.G*(drawratio/newonebit));
                        }else {
                            one.setShowheight(n.a.a.b.v.d.c_2.G);
                            one.setShowwidth(n.a.a.b.v.d.c_2.F*(newonebit/drawratio));
                        }
                    }
                    addpicstickers(one);
                }
                // Saves the refitted pictures as type 1 history and passes them to info.
                savehis(1,z.w.toJson(datas));
                info.setDatalist(datas);
            }
        }else {
            if (datas!=null){
                datas.clear();
            }
            datas=newdatas;
            hispic();
        }
        n.a.a.b.q.a.d("setlayoutscaleend:"+"  suw="+n.a.a.b.v.d.c_2.F+"  suh="+n.a.a.b.v.d.c_2.G);
    }

}
