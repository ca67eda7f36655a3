/*
 * Lets the user pick a video from a three-column gallery, trim it in a VideoClipView and save its
 * audio as an .m4a file, first with MediaExtractor/MediaMuxer and, if that throws, with the native
 * yjvideolib extractor. Non-pro users must first watch a rewarded ad, which returns through
 * onActivityResult to start the extraction. doExtract names the file and starts a background
 * thread, extractAudioInBackground fills savepath, and either muxerAudio or the native poll loop
 * posts an "add_extrac_music" EventBus map and finishes. The fields savepath, isExtract,
 * mediaExtractor and mediaMuxer are shared between the UI thread and that worker thread.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.velvovan.yjvideolib.yjvideolib;
import com.youplus.library.activity.RewardedActivity;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import app.menu.adapter.AdActionView;
import app.gallery.video.VideoClipView;
import app.gallery.video.MediaQuery;
import app.gallery.video.GalleryAdapter;
import app.video.editor.gallery.listener.GalleryActionListener;
import app.bitmapcache.AppState;
import app.bitmapcache.AnimHelper;
import app.bitmapcache.AppUtil;
import app.bitmapcache.PageBitmapCache;
import app.bitmapcache.ViewHelper;
import app.bitmapcache.ToastHelper;
import app.ad.BaseActivity;
import app.config.AdSwitchUtil;
import app.log.AppLogger;
import app.log.DebugLog;
import app.ad.AdUnit;

import org.greenrobot.eventbus.EventBus;

import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;

import dravotor.videomaker.slideshow.fotoslider.R;

public class ExtractMusicActivity extends BaseActivity {

    public RelativeLayout extract_music_root;
    private FrameLayout mExtractMusicClose;
    private RecyclerView mExtractMusicRec;
    private FrameLayout mExtractMusicSure;
    private TextView mExtractMusicTitle;
    public GalleryInfoBean currentBean;
    public AdActionView unLockWatermarkView = null;
    public VideoClipView editVideoView = null;
    public int type = 0;
    public String savepath;
    public String histag;
    public boolean isExtract;
    public View mask;
    public Handler handler = new Handler();
    public GalleryAdapter adapter;
    /**
     * Gap in microseconds between the second and third audio samples read in muxerAudio; for
     * samples at 23219 and 46438 it becomes 23219.
     */
    public long audioSampleTime = 0;
    /**
     * Kept in fields so the release block at the end of muxerAudio, and the one before the native
     * fallback, can reach both objects.
     */
    public MediaExtractor mediaExtractor;
    public MediaMuxer mediaMuxer;
    /**
     * Hands the native extractor the clip bounds in milliseconds, narrowed to int, and the output
     * path already stored in savepath. It then moves progress polling onto the UI thread, because
     * handler was created with the activity and the poll touches views.
     */
    private void  ExtraMusic_c(String inPath ,long startTime, long stopTime){
        yjvideolib.YjExtractorMusic(inPath, (int) startTime, (int) stopTime, savepath);
        runOnUiThread(() -> pollExtractProgress(stopTime, startTime));
    }

    private void doExtract(GalleryInfoBean data) {
        if(data==null){
            AppLogger.log("ExtractMusic data error");
            return;
        }else{
            AppLogger.log("ExtractMusic");
        }
        if(editVideoView!=null){
            editVideoView.setVisibility(View.GONE);
        }
        // Cancelling the loading dialog goes through stopExtract, which only affects the native
        // path.
        showAlertLoadDialog(ExtractMusicActivity.this.getString(R.string.extracting)+"..." ,() -> {
            stopExtract();

        });
        mask.setVisibility(View.VISIBLE);
        // A per-day counter in settingsStore numbers the outputs, so the third extraction on a day
        // gives "<yyyyMMdd>-03" and the twelfth gives "<yyyyMMdd>-12". Values below 10 get a
        // leading zero.
        String currentTime = AppUtil.formatCurrentTime(AppUtil.TIME_FORMAT_DATE);
        int id = AppUtil.settingsStore.getInt("music_" + currentTime, 0);
        id++;
        AppUtil.settingsStore.putInt("music_" + currentTime, id);
        DateFormat dateFormat = AppUtil.createDateFormat("yyyyMMdd");
        String format = dateFormat.format(new Date());
        String fileAndAlbumName = id < 10 ? format + "-0" + id : format + "-" + id;
        String savePath = AppUtil.sdcardPath + AppUtil.extraMusicPath;
        File file = new File(savePath);
        // mkdir creates only the last directory level, so the parent directories must already
        // exist.
        if (!file.exists()) //检测要创建的目录是否存在
            file.mkdir(); //建立相应的文件目录
        String name = ExtractMusicActivity.this.getText(R.string.extract).toString();

        // The copy runs off the UI thread. Its result arrives either from muxerAudio's end or from
        // the native poll loop.
        new Thread(() -> extractAudioInBackground(data, name, fileAndAlbumName)).start();
    }


    /**
     * Polls the native progress every 50 ms. A result of -2 means no audio was found, and -1 means
     * the native work has ended. Any other value schedules the next poll.
     */
    private void pollExtractProgress(long stopTime, long startTime) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int ret = yjvideolib.yjExtractorMusicProgress();
                if (ret == -2) {
                    ToastHelper.show(getString(R.string.no_music_detected));
                    mask.setVisibility(View.GONE);
                    dismissLoadDialog();
                    AppLogger.log("extract c failed");
                    handler.removeCallbacks(this);
                    return;
                }
                if (ret == -1) {
                    // isExtract is set only by stopExtract, so it tells a user cancel apart from a
                    // normal finish. On cancel the partial file at savepath is deleted and the
                    // flag is reset for the next run.
                    if (isExtract) {
                        isExtract = false;
                        mask.setVisibility(View.GONE);
                        File file = new File(savepath);
                        if (file.exists()) {
                            boolean delete = file.delete();
                            DebugLog.log("delete = " + delete);
                            AppLogger.log("extract c cancel");
                        }
                    } else {
                        dismissLoadDialog();
                        // Both times are in milliseconds, so a 2000 to 12000 clip reports a
                        // duration of 10000.
                        int time = (int) (stopTime - startTime);
                        HashMap<String, Object> eventMap = new HashMap<>();
                        eventMap.put("type", "add_extrac_music");
                        eventMap.put("video_path", savepath);
                        eventMap.put("video_time", time);
                        eventMap.put("open_type",type);
                        EventBus.getDefault().post(eventMap);
                        AppLogger.log("extract c success");
                        ExtractMusicActivity.this.finish();
                    }
                    handler.removeCallbacks(this);
                } else {
                    handler.postDelayed(this, 50);
                }
            }
        }, 50);
    }

    /**
     * Fades the ad prompt out over 200 ms and removes it after 500 ms. Setting the field to null
     * makes showremovewatermark build a new view next time.
     */
    private void hideAlert() {
        AnimHelper.hide(unLockWatermarkView, 200);
        extract_music_root.postDelayed(new Runnable() {
            @Override
            public void run() {
                extract_music_root.removeView(unLockWatermarkView);
                unLockWatermarkView = null;
            }
        }, 500);
    }

    private void stopExtract() {
        // Only a positive progress value counts as a native run in progress. If the Java path is
        // running, cancelling does nothing here.
        if (yjvideolib.yjExtractorMusicProgress() > 0) {
            DebugLog.log("yjvideolib.yjExtractorMusicProgress() = " + yjvideolib.yjExtractorMusicProgress());
            yjvideolib.yjExtractorMusicStop();
            isExtract = true;
        }
    }
    /**
     * savepath is set before muxing so that the native fallback, the poll loop and the cancel
     * cleanup all use the same file. The name joins the localized "extract" label, the dated
     * counter and ".m4a".
     */
    private void extractAudioInBackground(GalleryInfoBean mGalleryInfoBean, String extract, String fileAndAlbumName) {
        // 将视频中的音频抽离出来
        String inPath = "";
        String outPath = "";
        try {
            inPath = mGalleryInfoBean.getPath();
            outPath = AppUtil.sdcardPath + AppUtil.extraMusicPath + extract + fileAndAlbumName + ".m4a";
            savepath = outPath;
            AppLogger.log("ExtractMusic path" + inPath);
            AppLogger.log("ExtractMusic savepath" + savepath);
            muxerAudio(inPath, outPath, mGalleryInfoBean.getStarttime(), mGalleryInfoBean.getStoptime());

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logException(e);
            AppLogger.log("extract java failed");
            // The Java path can stop with the extractor and muxer still open on the file that the
            // native extraction is about to write.
            try {
                if (mediaMuxer != null) {
                    mediaMuxer.release();
                }
                if (mediaExtractor != null) {
                    mediaExtractor.release();
                }
            } catch (Exception releaseError) {
                AppLogger.logException(releaseError);
            }
            /** c extract module ***/
            ExtraMusic_c(inPath, mGalleryInfoBean.getStarttime(), mGalleryInfoBean.getStoptime());
        }
    }

    private void  onWatchAdClick(View v){
        // Taps within 500 ms of the previous one are ignored.
        if (!iscanclick(500)) return;
        Intent intent = new Intent(ExtractMusicActivity.this, RewardedActivity.class);
        intent.putExtra("unit", AdUnit.FotoPlay_Music);
        intent.putExtra("LoadText", getString(R.string.loading_ad));
        // Request code 0x3ed must match adType in onActivityResult, which starts extraction of
        // currentBean once the ad returns RESULT_OK.
        ExtractMusicActivity.this.startActivityForResult(intent, 0x3ed);
        AppLogger.log("extract-openad");
        hideAlert();
    }

    private void onUnlockProClick(View v){
        if(!iscanclick(500)) return;
        AppUtil.openProScreenLow(this);
        AppLogger.log("editor-openwatermarkpro");
        sendfirebase("unLockWatermark", "topro");
        hideAlert();
    }

    private void onCloseWatermarkClick(View v){
        hideAlert();
    }

    private void showremovewatermark() {
        // On API levels below 21 no prompt is shown, so a non-pro tap on the confirm button only
        // logs.
        if (Build.VERSION.SDK_INT >= 21) {
            if (unLockWatermarkView == null) {
                unLockWatermarkView=new AdActionView(this);
                unLockWatermarkView.getNo_ad().setText(R.string.extract_no_ad);
                unLockWatermarkView.getWatch_ad().setText(R.string.Watch_ad_extract);
                unLockWatermarkView.getSave().setOnClickListener(this::onWatchAdClick);
                unLockWatermarkView.getProiv().setOnClickListener(this::onUnlockProClick);
                unLockWatermarkView.setOnClickListener(this::onCloseWatermarkClick);
                extract_music_root.addView(unLockWatermarkView);
            }
            AnimHelper.show(unLockWatermarkView);
        }
        AppLogger.log("editor-clickwatermark");
    }

    @Override
    public void dodestory() {
        // This process-wide flag is cleared again in onResume.
        AppState.destroyed = true;
    }

    @Override
    public void finish() {
        // The slide-down transition applies to every finish, including the one after a successful
        // extraction.
        super.finish();
        overridePendingTransition(R.anim.nothing, R.anim.down_hide_anim);
    }

    @Override
    public String getname() {
        return "ExtractMusicActivity";
    }

    @Override
    public int getview() {
        return R.layout.activity_extract_music;
    }

    @Override
    public void init() {
        // This is a static field, so the raised limit stays in place for every later use of
        // GalleryInfoBean in the process.
        GalleryInfoBean.maxtime = Integer.MAX_VALUE;
        histag = getIntent().getStringExtra("histag");
        type = getIntent().getIntExtra("type",0);
        initView();
    }

    public void initView() {
        extract_music_root = (RelativeLayout) findViewById(R.id.extract_music_root);
        mExtractMusicClose = (FrameLayout) findViewById(R.id.extract_music_close);
        mExtractMusicRec = (RecyclerView) findViewById(R.id.extract_music_rec);
        mExtractMusicSure = (FrameLayout) findViewById(R.id.extract_music_sure);
        mExtractMusicTitle = (TextView) findViewById(R.id.extract_music_title);
        mExtractMusicTitle.setTypeface(AppUtil.fontRegular);
        mask = findViewById(R.id.mask);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mExtractMusicRec.setLayoutManager(gridLayoutManager);
        // The adapter is created only once. A second initView call keeps it and replaces its
        // items.
        if (adapter == null) {
            adapter = new GalleryAdapter(null);
        }
        ArrayList<GalleryInfoBean> items = MediaQuery.queryGalleryInfos("", 1);
        adapter.setItems(items);
        mExtractMusicRec.setAdapter(adapter);
        // With all durations at zero and change animations off, item updates are drawn without
        // animating.
        mExtractMusicRec.getItemAnimator().setAddDuration(0);
        mExtractMusicRec.getItemAnimator().setChangeDuration(0);
        mExtractMusicRec.getItemAnimator().setMoveDuration(0);
        mExtractMusicRec.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) mExtractMusicRec.getItemAnimator()).setSupportsChangeAnimations(false);
        mExtractMusicRec.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        adapter.setListener(new GalleryActionListener() {
            @Override
            public void clickCamera() {

            }

            @Override
            public void videoeditClick(GalleryInfoBean bean) {

            }

            public void Clickall(ArrayList<GalleryInfoBean> beanlist) {

            }

            @Override
            public void Click(GalleryInfoBean bean, int position) {
                currentBean = bean;
                // The clip view is created on the first tap and reused afterwards. Later taps only
                // load a new bean into it.
                if (editVideoView == null) {
                    editVideoView = new VideoClipView(ExtractMusicActivity.this);
                    extract_music_root.addView(editVideoView);
                    ViewHelper.showView(editVideoView);
                    editVideoView.getEdit_music().setVisibility(View.VISIBLE);
                }
                bean.setTag(PageBitmapCache.getOrCreateId(bean.getPath()));
                MediaExtractor mex = null;
                try {
                    mex = new MediaExtractor();
                    mex.setDataSource(bean.getPath());
                    int tracks = mex.getTrackCount();
                    for (int i = 0; i < tracks; i++) {
                        MediaFormat mf = mex.getTrackFormat(i);
                        String name = mf.getString(MediaFormat.KEY_MIME);
                        DebugLog.log("name = " + name);
                        if (name.startsWith("video")) {
                            int width = mf.getInteger(MediaFormat.KEY_WIDTH);
                            int height = mf.getInteger(MediaFormat.KEY_HEIGHT);
                            long durationUs = mf.getLong(MediaFormat.KEY_DURATION);
                            int rotation = 0;
                            try {
                                // If the format has no rotation key the exception is logged. The
                                // finally block still stores the size and duration with rotation
                                // 0.
                                rotation = mf.getInteger(MediaFormat.KEY_ROTATION);
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppLogger.logException(e);
                            } finally {
                                bean.setWidth(width);
                                bean.setHeight(height);
                                bean.setRoate(rotation);
                                // The track duration is in microseconds and is stored in
                                // milliseconds, so 8,500,000 becomes 8500.
                                bean.setDuration((int) (durationUs / 1000));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.logException(e);
                } finally {
                    if (mex != null) mex.release();
                }
                editVideoView.setBean(bean);
                // The confirm listener is set again on every tap, so it always acts on the bean
                // tapped last.
                editVideoView.getSureiv().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editVideoView.getVideoview().pause();
                        editVideoView.getPlaybt().setVisibility(View.VISIBLE);
                        // Pro users extract at once. Everyone else goes through the ad prompt
                        // first.
                        if (!AdSwitchUtil.isPro(ExtractMusicActivity.this)){
                            showremovewatermark();
                        }else {
                            doExtract(bean);
                        }
                    }
                });
            }

            @Override
            public void LongClick(GalleryInfoBean bean, int position) {

            }

        });

        mExtractMusicClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExtractMusicActivity.this.finish();
            }
        });
        // This button only closes the screen. Extraction starts from the clip view's confirm
        // button.
        mExtractMusicSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * @param src:   源文件
     * @param dst:   目的文件
     * @param start: 分割起始点 （ms）
     * @param end:   分割终点 （ms）
     * @throws Exception
     */
    public void muxerAudio(String src, String dst, long start, long end) throws Exception {
        DebugLog.log("videopath  = " + src);
        DebugLog.log("savepath  = " + dst);
        DebugLog.log("starttimes  = " + start);
        DebugLog.log("endtime  = " + end);
        mediaExtractor = new MediaExtractor();
        mediaExtractor.setDataSource(src);
        // If several tracks are audio the last one is used. If none is, the index stays -1.
        int audioTrackIndex = -1;//音频轨道索引
        int trackCount = mediaExtractor.getTrackCount();//获取媒体所有的轨道数量 （视频轨道+音频轨道）
        for (int i = 0; i < trackCount; i++) {
            MediaFormat trackFormat = mediaExtractor.getTrackFormat(i);
            String mineType = trackFormat.getString(MediaFormat.KEY_MIME);//通过获取音频的key--MIME来区分是音频还是视频，
            if (mineType.startsWith("audio/")) {//如果包含audio说明是音频轨道
                audioTrackIndex = i;//记录下音频轨道索引
            }
        }

        mediaExtractor.selectTrack(audioTrackIndex);//切换到音频轨道
        MediaFormat audioTrackFormat = mediaExtractor.getTrackFormat(audioTrackIndex);//获取音频轨道的媒体格式

        mediaMuxer = new MediaMuxer(dst, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        int writeAudioIndex = mediaMuxer.addTrack(audioTrackFormat);

        int maxInputSize = 500 * 1024;
        ByteBuffer byteBuffer = ByteBuffer.allocate(maxInputSize);
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        //经过以上步骤，音频轨道上的数据可以抽出，生产音频轨道格式的Muxer对象，音频轨道切换到目的地文件中

        mediaMuxer.start();

        // The first sample is read. If its flags equal SYNC exactly it is skipped, and the next
        // two sample times are then used to measure audioSampleTime.
        mediaExtractor.readSampleData(byteBuffer, 0);
        //如果第一帧是关键帧则跳过
        if (mediaExtractor.getSampleFlags() == MediaExtractor.SAMPLE_FLAG_SYNC) {
            mediaExtractor.advance();
        }
        mediaExtractor.readSampleData(byteBuffer, 0);
        //记录第一个时间戳
        long firstStartTime = mediaExtractor.getSampleTime();
        mediaExtractor.advance();
        mediaExtractor.readSampleData(byteBuffer, 0);
        long secondTime = mediaExtractor.getSampleTime();
        audioSampleTime = Math.abs(secondTime - firstStartTime);
        DebugLog.log("audioSampleTime: " + audioSampleTime);
        // Unselecting and selecting the track again before the seek restarts reading after the
        // probe reads above.
        mediaExtractor.unselectTrack(audioTrackIndex);//切换到音频轨道之前，让音频轨道取消选中
        mediaExtractor.selectTrack(audioTrackIndex);//切换到音频轨道

        // start and end are in milliseconds and are converted to microseconds. A 2000 to 12000
        // trim gives start1 2,000,000 and a limit of 10,000,000.
        long clipDuration = end - start;
        long clipDurationUs = clipDuration * 1000;
        long start1 = start * 1000;
        // Seeking to the previous sync sample can land before start1. Such samples get a time of
        // zero or less and are not written.
        mediaExtractor.seekTo(start1, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);//切换到设置好的起始位置
        // BufferInfo fields start at zero, so the first pass always enters the loop. It stops when
        // a written time reaches the clip length or when no sample remains.
        while (bufferInfo.presentationTimeUs < clipDurationUs) {//超过截取时长则不再继续分割
            int readSampleSize = mediaExtractor.readSampleData(byteBuffer, 0);//读取当前帧数据
            if (readSampleSize < 0) {//当=-1说明数据已经读完了
                break;
            }
            mediaExtractor.advance();//切换到下一帧
            bufferInfo.size = readSampleSize;
            bufferInfo.offset = 0;
            bufferInfo.flags = mediaExtractor.getSampleFlags();//关键字、标记位获取
            // The time is read after advance, so each written sample is stamped with the following
            // sample's time minus start1. At the end of the stream that time is negative, so
            // nothing is written and the next read breaks out.
            long currentTime = mediaExtractor.getSampleTime();//获取当前时间戳
            bufferInfo.presentationTimeUs = currentTime - start1;
            if (bufferInfo.presentationTimeUs > 0) {
                mediaMuxer.writeSampleData(writeAudioIndex, byteBuffer, bufferInfo);//数据写入到目的数据源
            }
        }
        DebugLog.log("分离音频完成");
        try {
            // Both objects are released before the file is inspected, so the muxer has finished
            // writing the output.
            if (mediaMuxer != null) {
                mediaMuxer.release();
            }
            if (mediaExtractor != null) {
                mediaExtractor.release();
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logException(e);
        }
        File file = new File(dst);
        DebugLog.log(file.getTotalSpace());
        // An empty output means no audio was written. The file is deleted and the UI is reset on
        // the main thread instead of reporting a result.
        if (file.length() == 0) {
            file.delete();
            DebugLog.log("未识别音乐  删除");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.show(getString(R.string.no_music_detected));
                    mask.setVisibility(View.GONE);
                    dismissLoadDialog();
                }
            });
        } else {
            dismissLoadDialog();
            HashMap<String, Object> eventMap = new HashMap<>();
            eventMap.put("type", "add_extrac_music");
            eventMap.put("video_path", dst);
            // The reported duration is the requested trim length, not the length actually written.
            eventMap.put("video_time", (int) clipDuration);
            eventMap.put("open_type",type);
            EventBus.getDefault().post(eventMap);
            ExtractMusicActivity.this.finish();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled ad or a result without data leaves the screen as it is and does not extract.
        if (resultCode != Activity.RESULT_OK || data == null)
            return;

        int adType=0x3ed;
        AppLogger.log("extract music requestCode = "+requestCode+" | data == null = "+(data == null));
        if (requestCode ==  adType) {
            DebugLog.mark();
            sendfirebase("unLockWatermark","ok");
            doExtract(currentBean);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first hides a visible ad prompt, then closes a visible clip view through its cancel
        // button, and only then goes to the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (unLockWatermarkView != null && unLockWatermarkView.getVisibility()== View.VISIBLE) {
                unLockWatermarkView.setVisibility(View.GONE);
                return true;
            }
            if (editVideoView != null && editVideoView.getVisibility() == View.VISIBLE) {
                editVideoView.getCancleiv().performClick();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        AppState.destroyed = false;
        super.onResume();
    }

    @Override
    public int getRootView() {
        return R.id.extract_music_root;
    }
}
