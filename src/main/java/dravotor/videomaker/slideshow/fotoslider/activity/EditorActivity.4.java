/*
 * Editor screen state for a slideshow: it holds the slide list, audio list and sticker list plus
 * an undo history, and keeps the top bar, bottom menu, time readout, watermark and background
 * panel in step with the current playback time. changetime is the hub: given a time in
 * milliseconds it updates the text and progress bar, asks myadjustbar for the slide at that time,
 * toggles the error banner, and refreshes bcview and the sticker canvas touch mode. choosemusic
 * backs up the audio list into tempAudios before opening the music picker, so the close button can
 * roll the bar's music items back, while the confirm button records a history entry instead.
 * checklocal copies a bundled asset to local storage when it is missing, and checkpic turns slides
 * whose file is gone into black placeholder slides. changeSomeStringToArray rewrites JSON text so
 * that some animation keys hold arrays, using the shared sb buffer.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import n.a.a.a.j.l.g_2;
import n.a.a.b.n.b_2;
import n.a.a.b.v.e.j_2;
import n.a.a.b.y.z;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.basecontent.View.watermark.WaterMarkImageView;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.SelfMusicinfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.view.PlayBtBgView;
import jalverix.photomusic.slideshow.baselibs.view.PlayBtView;

import dravotor.videomaker.slideshow.fotoslider.R;

public class EditorActivity extends b_2 implements n.a.a.b.v.e.e_2,j_2 {

    public RelativeLayout bottommenu;//下部menu
    private RelativeLayout bottom_second_menu;//下部menu第二层
    public View btn_tutorial;
    private View back;
    private View save;
    private View show;
    private View watermark;
    public AdjustProgressBar myadjustbar;
    private WaterMarkImageView watermarkshow;//水印
    private MyStickerCanvasView surfaceView;
    private RelativeLayout toprl;//顶部
    public float musicStartTime;//编辑音乐记录初始时间
    public  g_2 bcview;
    public View errorll;//error提示
    public View mask;
    public View hisbackiv;
    public View hisgoiv;
    public ProgressBar timeProgress;//时间条
    private TextView timetv;
    public n.a.a.a.j.r.d_2 musicchoose;//音乐选择
    private n.a.a.a.j.l.d_2 editMusicView;
    public n.a.a.a.j.r.g_2.a wavetouch;//点选气泡事件
    public SelfMusicinfo selfMusicinfo;//选择的音乐
    private ViSticker waterSticker;//水印贴纸
    /**
     * Set by changetime to the current time whenever playback has moved more than 1000 ms past the
     * stored value.
     */
    public double oldeTime = 0;//进度条刷新
    /**
     * changetime resets this to 0 once it reaches within 4000 of AdjustProgressBar.u1.
     */
    public int oldtime = 0;//进度条刷新

    public boolean isopchoosemusic;//是否打开选择歌曲 防止改变 回刷新
    public boolean ismusicmenu;
    private PlayBtView playbt;
    private PlayBtBgView playbt2;
    public boolean isReplaceMusic;//是否在替换音乐
    public ArrayList<ViAudio> tempAudios;//替换音乐备份
    /**
     * Holds the unscaled design height last passed to changeBottomHeight, not the pixel height.
     */
    public float currentBottomMenuHeight;//底部高度
    private boolean isplay;
    public ArrayList<ViData> datas;//数据源
    public ArrayList<ViAudio> audios;//音乐数据源
    public ArrayList<ViSticker> stickers;//贴纸数据
    /**
     * Paired with hisnum, which counts the applied entries and ranges from 0 to history.size();
     * checkhisbt reads both to set the undo and redo buttons.
     */
    private ArrayList<n.a.a.a.j.p.a> history;//保存历史
    private int hisnum;//进度 ,上一步撤销,,下一步恢复
    private RelativeLayout showrl;
    private TextView showtv1;
    private View adParent;
    /**
     * Reused buffer for changeSomeStringToArray, which clears it before and after each conversion,
     * so it must not be used for anything else at the same time.
     */
    public StringBuilder sb;
    private MediaPlayer mediaPlayer;

    //判断是否去除水印
    public boolean isremovewatermark;
    /**
     * Decides in changetime whether header and end slices let the canvas be touched or clear the
     * sticker selection instead.
     */
    private boolean showing;

    /**
     * The menu height is scaled by z.a_4, while the floating play button's bottom margin goes
     * through z.g with 20 added, so playbt2 always sits just above the menu.
     */
    private void changeBottomHeight(int height) {
        e.m.a.a.b("changeBottomHeight = "+height);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottommenu.getLayoutParams();
        layoutParams.height = (int) (height * z.a_4);
        bottommenu.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playbt2.getLayoutParams();
        lp.setMargins(0, 0, 0, z.g(height+20));
        playbt2.setLayoutParams(lp);
        // Heights 170, 191 and 241 show the main play button with the history and time rows; any
        // other height, such as 190 from choosemusic, shows playbt2 and hides those rows.
        if (height == 170 || height == 191 || height == 241) {
            playbt2.setVisibility(View.GONE);
            playbt.setVisibility(View.VISIBLE);
            findViewById(R.id.hisll).setVisibility(View.VISIBLE);
            findViewById(R.id.timell).setVisibility(View.VISIBLE);
        } else {
            playbt.setVisibility(View.GONE);
            playbt2.setVisibility(View.VISIBLE);
            findViewById(R.id.hisll).setVisibility(View.GONE);
            findViewById(R.id.timell).setVisibility(View.GONE);
        }

        currentBottomMenuHeight = height;

    }





    /**
     * 修改某些字符串为数组类型
     */
    private String changeSomeStringToArray(String jsonStr) {
        // The key is renamed first, so the array conversion below runs on the new name as well.
        jsonStr = jsonStr.replaceAll("animstarttime", "animaltime");

        String[] nameArr = {"animaltype", "animalcenter", "animendtype", "animendcenter"};
        sb.setLength(0);
        sb.append(jsonStr);
        for (String theName : nameArr) {
            // For each key, every occurrence is processed: the text from the colon after the key
            // to the next comma is wrapped in brackets.
            StringBuilder b = sb;
            int softIndex = sb.indexOf(theName);
            while (softIndex != -1) {
                int fisrtEnd = sb.indexOf(":", softIndex);
                int secondEnd = sb.indexOf(",", softIndex);
                int thirdEnd = sb.indexOf("[", softIndex);
                // already an array
                if (thirdEnd != -1 && thirdEnd < fisrtEnd + 4) {
                    return jsonStr;
                }
                // The comma is replaced before the colon because inserting ":[" first would shift
                // the comma index by one; for example "animaltype":3, becomes "animaltype":[3],.
                sb.replace(secondEnd, secondEnd + 1, "],");
                sb.replace(fisrtEnd, fisrtEnd + 1, ":[");
                // Moving one character forward makes the next search find the following occurrence
                // instead of the current one.
                softIndex++;
                b = sb;
                softIndex = b.indexOf(theName, softIndex);
            }
        }
        String result = sb.toString();
        sb.setLength(0);
        return result;
    }

    /**
     * Does nothing when either the slide or bcview is null; otherwise it passes the slide's blur,
     * background position and background image position, plus two -1 arguments, to bcview.c.
     */
    private void changebcpos(ViData data) {
        if (data != null && bcview != null) {
            bcview.c(data.getBlur(),
                    data.getBgpos(), data.getBgimgpos(), -1,-1);
        }
    }

    /**
     * showtime is in the same units as AdjustProgressBar.u1, which is used as the progress bar's
     * maximum.
     */
    private void changetime(int showtime) {
        //刷新
        timetv.setText(z.s(showtime));
        // The maximum is only set again when it differs, which keeps it in step if u1 changes.
        if (timeProgress.getMax() != AdjustProgressBar.u1) {
            timeProgress.setMax(AdjustProgressBar.u1);
        }
        timeProgress.setProgress(showtime);
        // The second time label is only written while showrl is visible.
        if(showrl.getVisibility()==View.VISIBLE){
            showtv1.setText( z.s(showtime));
        }
        if (datas == null) {
            return;
        }
        try {

            // The slide covering showtime is taken from myadjustbar; it can be null, in which case
            // the error banner is hidden.
            ViData data = myadjustbar.f0(showtime);
            if(showtime-oldeTime>1000){
                 oldeTime = showtime;
            }

            if(oldtime>=AdjustProgressBar.u1-4000){
                oldtime = 0;
             }
            boolean error = false;
            if (data != null) {
                error = data.isError();
            }
            if (error) {
                errorll.setVisibility(View.VISIBLE);
            } else {
                errorll.setVisibility(View.GONE);
            }
            if (bcview != null && bcview.getVisibility() == View.VISIBLE && data != null) {
                changebcpos(data);
                // A slide with no chosen picture name takes its local uri as that name; a stored
                // background file name is then preferred over uri2 for the panel.
                if (TextUtils.isEmpty(data.getChoosePicName())) {
                    data.setChoosePicName(data.getLocaluri());
                }
                if (TextUtils.isEmpty(data.getBackfilename())) {
                    bcview.setshowfile(data.getUri2());
                } else {
                    bcview.setshowfile(data.getBackfilename());
                }
            }
            getInitScale();
            if (data != null) {
                // On header and end slices the canvas is touchable only when showing is false;
                // with showing true, touch is turned off and any sticker selection is cleared. All
                // other slides turn touch off.
                if (data.isEndSlice() || data.isHeaderSlice()) { //是否不能滑动
                    if (!showing) {
                        surfaceView.setCantouch(true);
                    } else {
                        //贴纸不能滑动
                        surfaceView.setCantouch(false);
                        noselectsticker();
                    }
                } else {
                    //非图片不允许滑动
                    surfaceView.setCantouch(false);
                }
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * One visibility value is applied to all top controls; the ad container follows it only when
     * z.w() returns false.
     */
    private void changetop_show(int show1) {
        e.m.a.a.b(show1 == View.VISIBLE);
        back.setVisibility(show1);
        save.setVisibility(show1);
        show.setVisibility(show1);
        btn_tutorial.setVisibility(show1);
        toprl.setVisibility(show1);
        if (!z.w()) {
            adParent.setVisibility(show1);
        }

    }

    /**
     * A value of 0 asks for removal: if the watermark is not yet removed and z.z() is true,
     * playback stops and the removal prompt shows; otherwise it is removed, with watermarkhc
     * passed through.
     */
    private void changewatermarkshow(int watermark1,boolean watermarkhc) {
        e.m.a.a.b("changewatermarkshow = "+watermark1);
        if (watermark1 == 0) {
            if(!isremovewatermark&&z.z()){
                setplay(false);
                showremovewatermark(true);
            }else {
                //有水删除
                removewatermark(watermarkhc);
            }
        } else {
            // Any non-zero value brings the watermark back and passes that value to setBitmaps;
            // the watermark button appears only while not playing.
            isremovewatermark = false;
            watermarkshow.setVisibility(View.VISIBLE);
            if (!isplay) {
                watermark.setVisibility(View.VISIBLE);
            }
            watermarkshow.setBitmaps(watermark1);
        }

    }

    /**
     * For example, with three history entries, hisnum 0 gives hisbackiv j_2.h and hisgoiv j_2.g,
     * and hisnum 3 gives the reverse; the time readout is refreshed afterwards.
     */
    private void checkhisbt() {
        if (hisnum < 1) {
            n.a.a.b.y.j_2.h(hisbackiv);
        } else {
            n.a.a.b.y.j_2.g(hisbackiv);
        }
        if (hisnum == history.size()) {
            n.a.a.b.y.j_2.h(hisgoiv);

        } else {
            n.a.a.b.y.j_2.g(hisgoiv);

        }
        changetime(myadjustbar.getShowtime());
    }

    /**
     * The local path is the string appended straight to n.a.a.b.y.d_2.a(), with no separator
     * added, and the same relative name is opened as an asset; nothing happens for an empty name
     * or an existing file.
     */
    public static void checklocal(String string) {
        if(TextUtils.isEmpty(string) ){
            return;
        }
        File file = new File(n.a.a.b.y.d_2.a() +string);
        if(!file.exists()){
            try {
                //复制
                File parentFile = file.getParentFile();
                // Parent folders are created first so that createNewFile and the output stream can
                // open the file.
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                file.createNewFile();

                InputStream myInput;
                AssetManager assetManager = z.d.getAssets();
                myInput = assetManager.open(string);
                try (InputStream in = myInput; OutputStream myOutput = new FileOutputStream(file)) {

                    // transfer bytes from the inputfile to the outputfile
                    byte[] buffer = new byte[1024];
                    int length;
                    // Bytes are copied in 1024-byte chunks until read returns -1.
                    while ((length = in.read(buffer)) != -1) {
                        myOutput.write(buffer, 0, length);
                    }

                    myOutput.flush();
                }
            }catch ( Exception e){
                z.F(e,"checklocal "+string);
                Toast.makeText(z.d, R.string.errortoast,Toast.LENGTH_SHORT).show();
                file.delete();
            }

        }
    }

    /**
     * Slides from the asset folder and slides whose uri starts with "#" are skipped; every other
     * slide is checked for a file at getUri().
     */
    private void checkpic(){
        for (int i = 0;i<datas.size();i++){
            ViData viData = datas.get(i);
            if(!viData.getLocaluri().startsWith("file:///android_asset/")&& !viData.getUri().startsWith("#")){
                File file = new File(viData.getUri());
                if(!file.exists()){
                    e.m.a.a.b("文件损毁1"+viData.getLocaluri());
                    // A missing file turns the slide into a non-video black slide marked as an
                    // error; -16777216 is 0xFF000000, the same color as the uri strings.
                    viData.setLocaluri("#FF000000");
                    viData.setUri("#FF000000");
                    viData.setUri2("#FF000000");
                    viData.setError(true);
                    viData.setBlur(-1);
                    viData.setBackfilename("");
                    viData.setBackcolor(-16777216);
                    viData.setIsvideo(0);
                    //显示
                    if(i==0){
                        errorll.setVisibility(View.VISIBLE);
                    }
                    e.m.a.a.b("文件损毁end");

                }
            }

        }
    }

    /**
     * Opens the system image picker; the picked image comes back under request code 1688, and a
     * failure to start it is logged through n.a.a.b.q.a.d.
     */
    private void choosePhoto() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);

            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

            startActivityForResult(intent, 1688);
        } catch (Exception e1) {
            e1.printStackTrace();
            n.a.a.b.q.a.d("choosePhoto : " + e1.getMessage());
        }
    }

    /**
     * Entry point for adding new music rather than replacing, so the replace flag is cleared
     * before the shared path runs.
     */
    private void choosemusic() {
        isReplaceMusic = false;
        choosemusic(false);
    }

    private void choosemusic(boolean isfromdo) {
        //备份数据
        tempAudios = new ArrayList<>();
        if (audios != null) {
            for (ViAudio viAudio : audios) {
                tempAudios.add(viAudio.copy());
            }
        }
        if (!isReplaceMusic) {
            if (!canaddmuisc()) {
                return;
            }
        }
        if(myadjustbar==null){return;}
        myadjustbar.setShowMusic(true);
        //如果存在，确定按钮不需要添加
        ismusicmenu = (audios == null || audios.size() <= 0) && !isfromdo;
        // When replacing, the start time comes from the selected music item's a(), and the method
        // stops if nothing is selected; otherwise the current play time is used. Closing the
        // picker seeks back to this time.
        if (isReplaceMusic) {
            if (myadjustbar.getSelmusicitem() == null) {
                return;
            }
            musicStartTime = myadjustbar.getSelmusicitem().a();
        } else {
            musicStartTime = myadjustbar.getShowtime();
        }
        e.m.a.a.b("musicStartTime  = "+musicStartTime);
        changeBottomHeight(190);
        // The picker view and its fixed listeners are built once and then reused; the recent and
        // extract adapter listeners below are set again on every call.
        if (musicchoose == null) {
            musicchoose = new n.a.a.a.j.r.d_2(EditorActivity.this);
            wavetouch = new n.a.a.a.j.r.g_2.a() {
                @Override
                public void touchdown() {

                }

                @Override
                public void touchup() {
                    if(mediaPlayer!=null){
                        try {
                            mediaPlayer.seekTo(n.a.a.a.j.r.g_2.getTouchtime());
                        } catch (IllegalStateException e1) {
                            e1.printStackTrace();
                        }
                    }

                }
            };

            musicchoose.getMusic_sure().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelfMusicinfo name = selfMusicinfo;
                    // Music that is not extracted is added to the shared list d_2.M unless an
                    // entry there already has a name containing this name, so a new "Rain" is
                    // skipped if "Rain Remix" is present.
                    if (name != null && !name.isExtractMusic()) {
                        if (n.a.a.a.j.r.d_2.M == null) {
                            n.a.a.a.j.r.d_2.M = new ArrayList<>();
                        }
                        boolean has = false;
                        for(SelfMusicinfo selfMusicinfo : n.a.a.a.j.r.d_2.M){
                            if(selfMusicinfo.getName().contains(EditorActivity.this.selfMusicinfo.getName())){
                                has = true;
                                break;
                            }
                        }
                        if(!has){
                            n.a.a.a.j.r.d_2.M.add(EditorActivity.this.selfMusicinfo);
                            musicchoose.r();

                        }
                        if (EditorActivity.this.selfMusicinfo.isOnline()) {
                            sendfirebase("hot music",EditorActivity.this.selfMusicinfo.getName());
                            n.a.a.b.q.a.d("hot music : "+EditorActivity.this.selfMusicinfo.getName());
                            e.m.a.a.b("hot music"+EditorActivity.this.selfMusicinfo.getName());
                        } else {
                            sendfirebase("local music",EditorActivity.this.selfMusicinfo.getName());
                            n.a.a.b.q.a.d("local music : "+EditorActivity.this.selfMusicinfo.getName());

                            e.m.a.a.b("local music"+EditorActivity.this.selfMusicinfo.getName());
                        }

                    }
                    // A history entry of type 2 with the audio list as JSON is always recorded,
                    // labelled as a replacement or an addition.
                    if (isReplaceMusic) {
                        addhistory(2, z.w.toJson(audios), R.string.replacing_music);
                    } else {
                        addhistory(2, z.w.toJson(audios), R.string.his_musicAdd);
                    }
                    changeBottomHeight(191);
                    musicback();
                }
            });
            musicchoose.getMusic_close().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeBottomHeight(191);
                    musicback();
                    if (tempAudios != null) {
                        //还原
                        e.m.a.a.b(myadjustbar.getListmusic().size());
                        // The loop runs backwards so that removing an item does not shift the
                        // items still to be visited; for example, with two backed-up entries and
                        // three on the bar, index 2 is removed and indices 1 and 0 are overwritten
                        // from the backup.
                        for (int i = myadjustbar.getListmusic().size() - 1; i >= 0; i--) {
                            if (i < tempAudios.size()) {
                                myadjustbar.getListmusic().get(i).A(tempAudios.get(i));
                            } else {
                                myadjustbar.getListmusic().remove(i);
                            }
                        }
                        e.m.a.a.b("tempAudios = " + tempAudios.size());
                        // After the rollback the list is reordered, playback stops, the selection
                        // is cleared, the time goes back to musicStartTime, and playback restarts.
                        setordermusic();
                        setplay(false);
                        myadjustbar.setSelmusicitem(null);
                        myadjustbar.setShowtime((int)musicStartTime);

                        setplay(true);
                        // The cut, replace, volume, delete and split buttons get j_2.h and the add
                        // and extract buttons get j_2.g, as with no music selected.
                        if(editMusicView!=null){
                            n.a.a.b.y.j_2.h(editMusicView.getCutll());
                            n.a.a.b.y.j_2.h(editMusicView.getReplacell());
                            n.a.a.b.y.j_2.h(editMusicView.getVolumell());
                            n.a.a.b.y.j_2.h(editMusicView.getDelll());
                            n.a.a.b.y.j_2.h(editMusicView.getSplitll());
                            n.a.a.b.y.j_2.g(editMusicView.getAddmusicll());
                            n.a.a.b.y.j_2.g(editMusicView.getExtrll());



                        }
                    }

                }
            });

            n.a.a.a.j.r.g_2.setOntouch(wavetouch);
            musicchoose.getListadapter().n(new n.a.a.a.j.r.e_2() {
                @Override
                public boolean Click(int postition, Object o) {
                    return false;
                }

                @Override
                public void sure(int postition, final SelfMusicinfo name) {
                    clickOnlineMusic(postition, name);
                }

                @Override
                public void showMusicEdit() {
                    doEditMusic();
                }
            });
            musicchoose.getSelfadapter().p(new n.a.a.a.j.r.e_2() {
                @Override
                public boolean Click(int postition, Object o) {
                    return false;
                }

                @Override
                public void sure(int postition, final SelfMusicinfo name) {
                    // Row 0 of the own-music list opens the system audio picker with request code
                    // 20; isopchoosemusic is set first, and other rows are handled as own music.
                    if (postition == 0) {
                        try {
                            isopchoosemusic = true;
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("audio/*");
                            startActivityForResult(intent, 20);
                            sendfirebase( "music","findmusic");
                            n.a.a.b.q.a.d("editor-findmusic");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        clickSelfMusic(postition, name);
                    }
                }

                @Override
                public void showMusicEdit() {
                    doEditMusic();

                }

            });
            musicchoose.setLongTouchListener(new n.a.a.a.j.r.d_2.j_2() {
                @Override
                public void showEidt( SelfMusicinfo selfMusicinfo, int postition, int pos) {
                    z.M();
                    View view = musicchoose.getExtractRec().getLayoutManager().D(postition);
                    mask.setVisibility(View.VISIBLE);
                    showPopupWindow(view,selfMusicinfo,postition,pos);
                }
            });

            // When music already exists, the picker is given the first audio's local uri.
            if (audios != null && audios.size() > 0) {
                musicchoose.w(audios.get(0).getLocaluri());
            }
            // A view can have only one parent, so it is detached from any old parent before being
            // added to the second menu.
            if (musicchoose.getParent() != null) {
                ((ViewGroup) musicchoose.getParent()).removeView(musicchoose);
            }
            bottom_second_menu.addView(musicchoose);
            n.a.a.b.y.j_2.a(musicchoose);
        }
        try {
            musicchoose.getRecentAdapter().n(new n.a.a.a.j.r.e_2() {
                @Override
                public boolean Click(int postition, Object o) {
                    return false;
                }

                @Override
                public void sure(int postition, final SelfMusicinfo name) {
                    e.m.a.a.b(name.isOnline());
                    e.m.a.a.b(name.getName());
                    // Recent entries with a save path are handled as online music and the rest as
                    // own music.
                    if (name != null&& !TextUtils.isEmpty(name.getSavePath())) {
                        clickOnlineMusic(postition, name);

                    } else {
                        clickSelfMusic(postition, name);
                    }
                }

                @Override
                public void showMusicEdit() {
                    doEditMusic();
                }
            });

            musicchoose.getExtractAdapter().p(new n.a.a.a.j.r.e_2() {
                @Override
                public boolean Click(int postition, Object o) {
                    return false;
                }

                @Override
                public void sure(int postition, SelfMusicinfo name) {
                    // Row 0 of the extract list starts extraction with argument 1; other rows are
                    // handled as own music.
                    if (postition == 0) {
                        ExtratMusic(1);
                    }else {
                        clickSelfMusic(postition, name);
                    }

                }

                @Override
                public void showMusicEdit() {
                    doEditMusic();

                }


            });

            // The preview player is paused before play is stopped and the picker is shown.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }

        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        }
        setplay(false);
        musicchoose.q(true);


    }

    private void choosepic() {
        myadjustbar.K();
        myadjustbar.C0();
    }


    /**
     * The reference is cleared even if removing the sticker from the list throws.
     */
    private void clearWaterSticker() {
        if (waterSticker != null) {
            try {
                stickers.remove(waterSticker);
            } catch (Exception e) {
                e.printStackTrace();
            }
            waterSticker = null;

        }


    }

}
