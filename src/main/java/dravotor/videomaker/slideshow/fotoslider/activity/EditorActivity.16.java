/*
 * Drives part of a slideshow editor screen: a panel for trimming, fading and setting the volume of
 * a music clip, a prompt for removing the watermark or unlocking a template, a panel for changing
 * the aspect ratio, the hand-off to the share screen, and splitting timeline items at the
 * playhead. Panels are added to bottom_second_menu or rootview, built on demand and hidden or
 * removed when confirmed. Every edit changes the shared lists datas, audios or stickers, pushes
 * the list back into info, and refreshes through outinfo. Most edits also record an undo entry
 * through addhistory. The timeline, myadjustbar, supplies the selected item and the playhead time
 * (getShowtime).
 */
package dravotor.videomaker.slideshow.fotoslider.activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import n.a.a.b.n.b_2;
import n.a.a.b.v.e.j_2;
import n.a.a.b.y.z;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.basecontent.View.music.MusicWaveSeekBar;
import jalverix.photomusic.slideshow.basecontent.sticker.RewardedActivity;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HistoryScaleInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.Vibase;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.view.CanTouchView;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;

import dravotor.videomaker.slideshow.fotoslider.R;

public class EditorActivity extends b_2 implements n.a.a.b.v.e.e_2, j_2 {
    public CanTouchView rootview;

    public View hisll;
    public AdjustProgressBar myadjustbar;

    private MyStickerCanvasView surfaceView;
    public n.a.a.a.j.l.j_2 exportView_new;
    public ArrayList<ViAudio> audios;
    public n.a.a.a.j.l.e_2 editmusicwaveview;
    public n.a.a.a.j.d_2 editPicScaleView;

    public VideoInfo info;
    public ArrayList<ViData> datas;
    public ArrayList<ViSticker> stickers;
    private n.a.a.a.j.i_2 unLockWatermarkView;
    /**
     * Video-timeline position of the clip being edited, taken from the audio when the music panel
     * opens and written back on every music edit.
     */
    public int oldtime;
    public Bitmap tempShowBit;

    /**
     * Set to true only after the export overlay has been hidden in skipShareActivity.
     */
    public boolean canBack;
    public boolean isloop;

    private boolean isover;

    private RelativeLayout bottom_second_menu;
    private MediaPlayer mediaPlayer;
    /**
     * Serialized project state stored under the "outinfo" key before the share screen opens.
     */
    private String outinfo;
    private Handler handler;
    /**
     * Index into the built-in audio list for the clip being edited; negative means the clip comes
     * from a user Uri.
     */
    private int mPos;

    /**
     * 编辑音乐
     */
    private void showeditmusic() {
        // Playback is paused first so the preview and the clip player do not play at the same
        // time.
        setplay(false);
        n.a.a.a.j.j.a.f_2 selmusicitem = myadjustbar.getSelmusicitem();
        if (selmusicitem == null) return;

        final ViAudio audio = selmusicitem.k();

        if (audio == null) return;
        e.m.a.a.b("audio.getName() = " + audio.getName());
        // The stop time is read before any edit so the timeline can be updated against the clip's
        // original length in the onFinish callback.
        final int stoptime = audio.getStoptime();
        e.m.a.a.b(audio.getName() + "  " + stoptime);

        // The player is built only once unless its setup fails; later calls reuse it with
        // whatever source it was given first.
        if (mediaPlayer == null) {

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // Playback of the clip starts as soon as the player reports it is ready.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });

            if (myadjustbar.getSelmusicitem() == null || myadjustbar.getSelmusicitem().k() == null)
                return;


            mPos = audio.getAudiopos();

            try {
                //是系统的音频文件
                if (mPos >= 0) {


                    // For a built-in track, a file at the save path is used if it exists;
                    // otherwise the same path is opened as an asset bundled with the app.
                    if (new File(n.a.a.b.s.a.b().c(mPos).getSavePath()).exists()) {
                        mediaPlayer.setDataSource(n.a.a.b.s.a.b().c(mPos).getSavePath());
                    } else {
                        AssetFileDescriptor afd = getAssets().openFd(n.a.a.b.s.a.b().c(mPos).getSavePath());
                        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        afd.close();
                    }

                } else {
                    mediaPlayer.setDataSource(EditorActivity.this, Uri.parse(audio.getUri()));
                }
                // prepare() is synchronous, so the duration is known before the wave view is
                // configured below.
                mediaPlayer.prepare();
                mediaPlayer.setLooping(false);

            } catch (final Exception e1) {
                e.m.a.a.b("error 错误了");
                errortoast(e1, "showeditmusic", null);
                mediaPlayer.release();
                mediaPlayer = null;
                return;
            }
        }


        // A new wave view is created on every call, replacing the previous one, detached from any
        // old parent and added to the bottom menu.
        if (editmusicwaveview != null) {
            bottom_second_menu.removeView(editmusicwaveview);
        }
        editmusicwaveview = new n.a.a.a.j.l.e_2(this);
        n.a.a.b.y.j_2.a(editmusicwaveview);
        if (editmusicwaveview.getParent() != null) {
            ((ViewGroup) editmusicwaveview.getParent()).removeView(editmusicwaveview);
        }
        bottom_second_menu.addView(editmusicwaveview);

        sendfirebase("music", "editstart");

        editmusicwaveview.getMysk().setOnFinish(new MusicWaveSeekBar.c_2() {

            // Dragging the wave sets where playback starts inside the clip. The contains check
            // skips clips already removed from the project.
            @Override
            public void onFinished(int endtime) {

                isloop = false;

                // The timeline item is resized with the stop time captured when the panel opened,
                // and the video position is reset to oldtime.
                if (audio != null && audios.contains(audio)) {
                    audio.setStarttime(endtime);
                    audio.setVideotime(oldtime);
                    myadjustbar.s0(selmusicitem, stoptime);
                    info.setAudiolist(audios);

                    outinfo(oldtime);

                    n.a.a.b.q.a.d("editor-musicstarttimeedit" + endtime);
                }
            }
        });

        //音量调整结束
        editmusicwaveview.getSeekBarView().g(new SeekBarView.f_2() {
            @Override
            public void onFinished(int progress) {
                isloop = false;
                if (audio != null && audios.contains(audio)) {
                    // The slider works in percent, while the audio stores a factor, so progress 80
                    // becomes volume 0.8.
                    audio.setZoomvolume(progress / 100f);
                    info.setAudiolist(audios);
                    outinfo(oldtime);

                    n.a.a.b.q.a.d("editor-musicstarttimeedit" + progress);
                }
            }
        });


        //音乐裁切确认
        editmusicwaveview.getSurebt().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm button restores the history bar hidden when the panel opened.
                hisll.setVisibility(View.VISIBLE);
                editmusicwaveview.setVisibility(View.GONE);
                if (audios == null || audios.size() == 0) return;
                audio.setVideotime(oldtime);
                // The mark time is the distance between the video position and the start inside
                // the clip. For example, a video time of 5000 and a start time of 2000 give 3000.
                audio.setMarktime(audio.getVideotime() - audio.getStarttime());
                info.setAudiolist(audios);

                outinfo(oldtime);
                isloop = false;

                n.a.a.b.q.a.d("editor-musicstarttimesure");

                // History type 2 stores the whole audio list as JSON, as the music split in
                // split() also does.
                addhistory(2, z.w.toJson(audios), R.string.his_musicedit);
            }
        });
        //淡入×
        editmusicwaveview.getFadein().setListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A fade is either 2000 or 0. Returning when the state already matches makes the
                // programmatic refresh of the check boxes further down a no-op.
                if ((audio.getFadein() == 2000) == isChecked)
                    return;
                // The wave view is redrawn with both fade lengths because one view shows both
                // ramps.
                audio.setFadein(isChecked ? 2000 : 0);
                editmusicwaveview.b(audio.getFadein(), audio.getFadeout());
                info.setAudiolist(audios);
                outinfo(oldtime);

                n.a.a.b.q.a.d("editor-musicFadein" + isChecked);

            }
        });

        //淡出×
        editmusicwaveview.getFadeout().setListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                e.m.a.a.a();

                // Same on/off rule as the fade-in: 2000 when checked, 0 otherwise, with no work
                // done when the value already matches.
                if ((audio.getFadeout() == 2000) == isChecked)
                    return;
                audio.setFadeout(isChecked ? 2000 : 0);
                editmusicwaveview.b(audio.getFadein(), audio.getFadeout());
                info.setAudiolist(audios);
                outinfo(oldtime);

                n.a.a.b.q.a.d("editor-musicFadeout" + isChecked);

            }
        });
        //刷新淡入淡出
        editmusicwaveview.c(audio.getFadein() == 2000, audio.getFadeout() == 2000);


        changetop_show(View.GONE);


        e.m.a.a.b("audio.getStarttime() = " + audio.getStarttime());


        // The clip length is the player duration minus 1000. The last argument is the remaining
        // stop time past the video position; for example, a stop time of 30000 and a video time of
        // 10000 give 20000.
        editmusicwaveview.d(
                audio.getUri(),
                mediaPlayer.getDuration() - 1000,
                audio.getStarttime(),
                audio.getStoptime() - audio.getVideotime()

        );
        // Converts the stored factor back to percent for the slider, the inverse of the volume
        // callback above.
        editmusicwaveview.setVolume(audio.getZoomvolume() * 100);
        editmusicwaveview.b(audio.getFadein(), audio.getFadeout());

        editmusicwaveview.setVisibility(View.VISIBLE);

        // Captured after the listeners are registered. The listeners read oldtime only when they
        // fire, so they see this value.
        oldtime = audio.getVideotime();

        mediadestory();

        // Hidden while editing; the confirm button shows it again.
        hisll.setVisibility(View.GONE);
    }

    /**
     * 显示去水印或解锁模板的提示界面
     *
     * @param isWatermark true 为去水印，false 为解锁模板
     */
    private void showremovewatermark(final boolean isWatermark) {
        // On API levels below 21 no prompt is shown, but the click is still logged below.
        if (Build.VERSION.SDK_INT >= 21) {

            // The prompt is cached in unLockWatermarkView until it is dismissed. Its texts and
            // request codes are fixed by the isWatermark value of the call that built it.
            if (unLockWatermarkView == null) {
                unLockWatermarkView = new n.a.a.a.j.i_2(this);


                if (isWatermark) {
                    unLockWatermarkView.getNo_ad().setText(R.string.no_ads_watermark);
                    unLockWatermarkView.getWatch_ad().setText(R.string.watch_ads_to_remove);
                } else {
                    unLockWatermarkView.getNo_ad().setText(R.string.unlock_template_noad);
                    unLockWatermarkView.getWatch_ad().setText(R.string.unlock_template);
                }


                unLockWatermarkView.getSave().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        setplay(false);

                        Intent intent = new Intent(EditorActivity.this, RewardedActivity.class);
                        // Request code 1003 marks a watermark reward and 1006 a template reward,
                        // so the result handler can tell them apart. The "unit" extra is looked up
                        // by a key per case.
                        if (isWatermark) {
                            intent.putExtra("unit", e.q.a.a.b().c("RewardWatermark"));
                            startActivityForResult(intent, 1003);
                            n.a.a.b.q.a.d("editor-openwatermarkad");
                            sendfirebase("unLockWatermark", "open_ad");
                        } else {
                            intent.putExtra("unit", e.q.a.a.b().c("Rewar_ThemeTemplate"));
                            startActivityForResult(intent, 1006);
                            n.a.a.b.q.a.d("editor-openwatermarkad_theme");
                            sendfirebase("unLockWatermark", "open_ad_theme");
                        }
                        // The view is animated out first, then removed from rootview and cleared
                        // after 500 ms, so the next call rebuilds it.
                        n.a.a.b.y.b_2.i(unLockWatermarkView, 200);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rootview.removeView(unLockWatermarkView);
                                unLockWatermarkView = null;
                            }
                        }, 500);
                    }
                });
                unLockWatermarkView.getProiv().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the purchase screen with a slide-up animation and dismisses the
                        // prompt the same way as the reward button.
                        startActivity(new Intent(EditorActivity.this, Pro_Activity.class));
                        overridePendingTransition(R.anim.up_show_anim, 0);
                        if (isWatermark) {
                            n.a.a.b.q.a.d("editor-openwatermarkpro");
                            sendfirebase("unLockWatermark", "topro");
                        } else {
                            n.a.a.b.q.a.d("editor-openwatermarkpro_theme");
                            sendfirebase("unLockWatermark", "topro_theme");
                        }
                        n.a.a.b.y.b_2.i(unLockWatermarkView, 200);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rootview.removeView(unLockWatermarkView);
                                unLockWatermarkView = null;
                            }
                        }, 500);
                    }
                });
                // A tap on the prompt background dismisses it without opening anything.
                unLockWatermarkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        n.a.a.b.y.b_2.i(unLockWatermarkView, 200);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rootview.removeView(unLockWatermarkView);
                                unLockWatermarkView = null;
                            }
                        }, 500);
                    }
                });

                if (unLockWatermarkView.getParent() != null) {
                    ((ViewGroup) unLockWatermarkView.getParent()).removeView(unLockWatermarkView);
                }
                rootview.addView(unLockWatermarkView);
            }
            // Runs on every call, including when the cached prompt already exists.
            n.a.a.b.y.b_2.g(unLockWatermarkView);
        }
        n.a.a.b.q.a.d("editor-clickwatermark");
    }

    /**
     * 比例切换界面
     */


    private void showscaleview() {

        // The bottom area is 190 while this panel is open and goes back to 170 on confirm.
        changeBottomHeight(190);


        if (editPicScaleView == null) {
            editPicScaleView = new n.a.a.a.j.d_2(this);
            // Builds the panel and its listeners only the first time.
            editPicScaleView.setClickscale(new n.a.a.a.j.d_2.b_2() {
                @Override
                public void click(int old) {
                    e.m.a.a.b("old = " + old);
                    // The old state is turned into a JSON string before setlayoutscale runs, so it
                    // keeps the old ratio and image list even though the same info object is
                    // reused for the new state.
                    HistoryScaleInfo info = new HistoryScaleInfo();
                    info.setScale(old);
                    info.setList(datas);
                    String oldinfo = z.w.toJson(info);

                    setlayoutscale();
                    sendfirebase("piceditscale", n.a.a.a.j.d_2.getposw() + ":" + n.a.a.a.j.d_2.getposh());
                    n.a.a.b.q.a.d("piceditscale" + n.a.a.a.j.d_2.getSelpos());


                    info.setScale(n.a.a.a.j.d_2.getSelpos());
                    info.setList(datas);

                    String newinfo = z.w.toJson(info);
                    // Type 5 entries hold both the new and the old snapshot, unlike the
                    // single-snapshot entries used for music and stickers.
                    addhistory(5, newinfo, oldinfo, R.string.ratio);


                    setscale(false);
                    onscalechange_sticker();
                }
            });

            editPicScaleView.getScaleSeekbar().f(new SeekBarView.e_2() {
                @Override
                public void onProgress(int progress) {
                    if (progress == 0) z.M();
                    setplay(false);
                    // The label shows the progress scaled by four thirds, truncated toward zero:
                    // 30 shows 40, -60 shows -80, and 10 shows 13.
                    editPicScaleView.getProgressTv().setText("" + (int) (progress + 1f / 3 * progress));

                    //更新贴纸（如果有贴纸）
                    Vibase vibase = myadjustbar.getshowtimepic();
                    for (int i = 0; i < surfaceView.getDiyStickers().size(); i++) {
                        n.a.a.b.v.d.b_2 bitmapStickerIcon = (n.a.a.b.v.d.b_2) ((n.a.a.b.v.d.d_2) surfaceView.getDiyStickers().get(i)).f();
                        if (vibase.getTag() == bitmapStickerIcon.w()) {
                            n.a.a.b.v.d.d_2 diyStickerView = (n.a.a.b.v.d.d_2) surfaceView.getDiyStickers().get(i);

                            float scal = 1;
                            // Negative progress shrinks linearly down to a floor of 0.2, so -50
                            // gives 0.5 and -90 gives 0.2. Positive progress grows four times
                            // faster up to a cap of 4, so 50 gives 3 and 100 gives 4. Zero keeps
                            // 1.
                            if (progress < 0) {
                                scal = (progress + 100f) / 100;
                                if (scal < 0.2f) scal = 0.2f;

                            } else {
                                scal = (progress + 25f) / 25;
                                if (scal > 4) scal = 4;
                            }

                            diyStickerView.k().setScale(scal, scal);
                            e.m.a.a.b(vibase.getShowcenterx() + "  " + vibase.getShowcentery());


                            // Refreshes the sticker and its icon after the new matrix scale is
                            // set.
                            diyStickerView.y();
                            bitmapStickerIcon.q();
                        }
                    }

                }

                @Override
                public void onFinished(int progress) {
                    // When the drag ends, each matching sticker goes through the same path as a
                    // finished touch, so the live scale changes above are committed there.
                    Vibase vibase1 = myadjustbar.getshowtimepic();
                    for (int i = 0; i < surfaceView.getDiyStickers().size(); i++) {
                        n.a.a.b.v.d.b_2 bitmapStickerIcon = (n.a.a.b.v.d.b_2) ((n.a.a.b.v.d.d_2) surfaceView.getDiyStickers().get(i)).f();

                        if (vibase1.getTag() == bitmapStickerIcon.w()) {
                            n.a.a.b.v.d.d_2 d = (n.a.a.b.v.d.d_2) surfaceView.getDiyStickers().get(i);
                            onStickerUpTouch(d);
                        }
                    }
                }
            });
            editPicScaleView.getSureiv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (editPicScaleView != null) {
                        editPicScaleView.setVisibility(View.GONE);
                        changetop_show(View.VISIBLE);
                        // Restores the bottom height set to 190 when the panel opened.
                        changeBottomHeight(170);

                        surfaceView.s();
                        backsave(editPicScaleView);
                    }
                }
            });
            n.a.a.b.y.j_2.a(editPicScaleView);
            if (editPicScaleView.getParent() != null) {
                ((ViewGroup) editPicScaleView.getParent()).removeView(editPicScaleView);
            }
            bottom_second_menu.addView(editPicScaleView);
        }
        editPicScaleView.setVisibility(View.VISIBLE);

        // Runs on every call, so the panel reflects the current ratio even when it is reused.
        getInitScale();
    }





    private void skipShareActivity() {

        // The project state is stored before leaving, so the share screen can read it back under
        // this key.
        z.f.putString("outinfo", outinfo);

        showLoadDialog("");
        // After 500 ms the loading dialog closes and the share screen starts with request code
        // 1110, carrying the output file, total length and frame size.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoadDialog();
                Intent intent = new Intent(EditorActivity.this, ShareActivity.class);
                intent.putExtra("outfile", info.outfile);
                intent.putExtra("totallength", info.getTotallength());
                intent.putExtra("width", info.getWidth());
                intent.putExtra("height", info.getHeight());
                startActivityForResult(intent, 1110);
                changetop_show(View.VISIBLE);
            }
        }, 500);


        //自己带的加载框
        exportView_new.postDelayed(new Runnable() {
            @Override
            public void run() {
                isover = true;

                if (exportView_new != null) {
                    exportView_new.e(false);
                    exportView_new.setVisibility(View.GONE);
                }

                canBack = true;

                // The recycled check guards against recycling the bitmap twice.
                if (tempShowBit != null && !tempShowBit.isRecycled()) tempShowBit.recycle();
            }
        }, 1000);

    }


    private void split(n.a.a.a.j.j.a.e_2 item, boolean isMusic) {

        if (item == null) return;

        //必须在item范围时间,必须在区间内并且左右500ms
        int showtime = myadjustbar.getShowtime();
        // The playhead must sit inside the item with a margin on both sides. Music items use the
        // margin g_2.D with strict bounds. Other items use 500 ms with inclusive bounds; for
        // example, an item from 1000 to 5000 accepts 1500 to 4500.
        if (isMusic) {
            if (!(showtime > item.a() + n.a.a.a.j.j.a.g_2.D && showtime < item.b() - n.a.a.a.j.j.a.g_2.D)) {
                Toast.makeText(this, getString(R.string.split_errortime), Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (!(showtime >= item.a() + 500 && showtime <= item.b() - 500)) {
                Toast.makeText(this, getString(R.string.split_errortime), Toast.LENGTH_SHORT).show();
                return;
            }
        }


        if (item instanceof n.a.a.a.j.j.a.g_2) {


            //拷贝原始outinfo
            String historyinfo = updataoutinfo();


            n.a.a.a.j.j.a.g_2 vie = (n.a.a.a.j.j.a.g_2) item;
            ViData oldvi = vie.t();

            //增加新的到指定位置
            int indexOf = datas.indexOf(oldvi);
            // split returns the part after the playhead as a new ViData, which is inserted right
            // after the original so the picture order stays the same.
            ViData viData = oldvi.split(showtime);

            n.a.a.a.j.j.a.g_2 pie = new n.a.a.a.j.j.a.g_2();
            pie.F(viData);

            datas.add(indexOf + 1, viData);

            //调整原来的时间
            vie.D();

            //旧的不变，新的增加
            myadjustbar.t0(oldvi);
            // The new timeline item goes in at the same index as in datas, keeping the timeline
            // and the list aligned.
            myadjustbar.w(pie, indexOf + 1);


            info.setDatalist(datas);

            //贴纸
            addpicstickers(viData);

            saveallinfo(historyinfo, R.string.his_split);


            myadjustbar.invalidate();
            sendfirebase("split", "AdjustpicItem");

        } else if (item instanceof n.a.a.a.j.j.a.c_2) {
            n.a.a.a.j.j.a.c_2 sie = (n.a.a.a.j.j.a.c_2) item;
            ViSticker viSticker = sie.n();
            // The second part of the sticker is recorded as a history sticker and appended, then
            // everything is refreshed at the split time.
            ViSticker split = viSticker.split(showtime);

            addhissticker(split, false);
            stickers.add(split);
            info.setStickerlist(stickers);
            outinfo(showtime, false);

            // Type 4 history entries store the full sticker list as JSON.
            addhistory(4, z.w.toJson(stickers), R.string.his_split);


            sendfirebase("split", "AdjustStickeritem");

        } else if (item instanceof n.a.a.a.j.j.a.f_2) {

            n.a.a.a.j.j.a.f_2 mie = (n.a.a.a.j.j.a.f_2) item;
            ViAudio viAudio = mie.k();

            // The new audio part is added to the timeline first. setordermusic then runs before
            // the refresh so the refresh sees the new clip in order.
            ViAudio split = viAudio.split(showtime);
            e.m.a.a.b(split);

            //增加
            myadjustbar.E0(split, false);

            setordermusic();

            outinfo(showtime, false);

            addhistory(2, z.w.toJson(audios), R.string.his_split);


            sendfirebase("split", "AdjustmusicItem");
        }

        // Runs for every branch; an item of any other type is ignored apart from this redraw.
        myadjustbar.invalidate();

    }
}
