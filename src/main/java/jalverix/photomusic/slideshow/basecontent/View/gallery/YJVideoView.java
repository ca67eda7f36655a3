/*
 * Plays a gallery item or a whole project through the native yjvideolib player, which renders into
 * a Surface built from this TextureView's SurfaceTexture. Each setDataSource overload fills
 * videoWidth/videoHeight and videoInfo, then posts initPlayer; the texture callbacks post it as
 * well, and it returns early until both a surface exists and a source size is known, so either
 * side can be the one that starts the player. After that, play, stop, seekTo and
 * getCurrentPosition drive the native player, and the playing flag mirrors its state. The static
 * playerOpened flag is shared by all instances and is set once any of them opens the player.
 */
package jalverix.photomusic.slideshow.basecontent.View.gallery;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import com.velvovan.yjvideolib.yjvideolib;

import java.util.ArrayList;

import ui.editor.toolbar.RatioPickerView;
import app.gallery.video.VideoViewListener;
import app.bitmapcache.AppUtil;
import app.log.AppLogger;
import app.log.DebugLog;

import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;

public class YJVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * A value of -1 means no source size yet; initPlayer returns while videoWidth is -1.
     */
    public float videoHeight = -1;
    public float videoWidth = -1;
    public int viewWidth;
    public int viewHeight;
    public int playedPosition = -1;
    public boolean playing = false;
    public Surface surface = null;
    public VideoViewListener listener;
    public GalleryInfoBean galleryInfo;
    public VideoInfo videoInfo;
    /**
     * True while a surface exists, but initPlayer also clears it after it requests a layout
     * resize, so only the next size-changed callback lets the player start.
     */
    public boolean textureReady = false;
    public boolean looping = false;
    public boolean fromVideoInfo = false;
    public boolean fromEditView = false; // if from editVideoView
    /**
     * For project sources, this flag together with fromVideoInfo makes initPlayer run once;
     * gallery sources reopen the player on every call.
     */
    public boolean playerInitialized = false;

    public static boolean playerOpened;

    public YJVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * These four wrappers all just call initPlayer and are posted as method references from the
     * callbacks and setDataSource.
     */
    private void initPlayerOnAvailable() {
        initPlayer();
    }

    private void initPlayerOnResize() {
        initPlayer();
    }

    private void initPlayerForImage() {
        initPlayer();
    }

    private void initPlayerForVideo() {
        initPlayer();
    }

    /**
     * Polls the native played time every 20 ms, up to 100 times (about 2 s), and returns as soon
     * as it reads 0 or less; an exception is ignored and polling goes on.
     */
    public void waitForPlayerReady() {
        int maxWaitTimes = 100;
        while (maxWaitTimes > 0) {
            try {
                Thread.sleep(20);
                maxWaitTimes--;
                if (yjvideolib.YjGetFfmpegPlayedTime() > 0) {
                    continue;
                }
            } catch (Exception ignored) {
                continue;
            }
            break;
        }
    }

    public final void initPlayer() {
        if (playerInitialized && fromVideoInfo)
            return;
        DebugLog.log("initPlayer textureready==" + textureReady + "  Width== " + videoWidth + "  Height== " + videoHeight);
        // Without a surface or a size it does nothing; a later texture callback or setDataSource
        // posts it again.
        if (!textureReady || videoWidth == -1)
            return;

        viewWidth = getWidth();
        viewHeight = getHeight();

        // resize the view
        if (fromVideoInfo) {
            float ow = videoWidth;
            float oh = videoHeight;

            int tmpSize = AppUtil.maxImageSize;

            float pf = Math.max(ow, oh);

            // Fits the view to the aspect ratio picked in RatioPickerView. For example, 16:9 gives
            // w≈1.778; a 1080x1080 view has p=1, p<w, so viewHeight becomes (int)(1080/1.778)=607.
            float ow4 = (float) RatioPickerView.getposw();
            float oh4 = (float) RatioPickerView.getposh();

            float w = 1f * ow4 / oh4;
            float p = (1f * viewWidth / viewHeight);

            if (Math.abs(w - p) > 0.02) {
                if (p < w) {
                    viewHeight = (int) (viewWidth / w);
                } else {
                    viewWidth = (int) (viewHeight * w);
                }
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = viewWidth;
                params.height = viewHeight;
                setLayoutParams(params);
                // Returns after requesting the new layout, and textureReady=false blocks any start
                // until onSurfaceTextureSizeChanged sets it again and reposts initPlayer with the
                // resized view.
                textureReady = false;
                DebugLog.log("should " + viewWidth + " " + viewHeight);
                return;
            }
        }

        float max = Math.max(viewWidth, viewHeight);

        // Scales the view so its longer side becomes 1080 for project sources, or
        // AppUtil.maxImageSize for gallery items; e.g. 720x1280 with 1080 gives scale 0.84375, so
        // 607x1080.
        float scale = fromVideoInfo ? 1080f / max : (AppUtil.maxImageSize / max);

        viewWidth = (int) (viewWidth * scale);
        viewHeight = (int) (viewHeight * scale);

        // Rounds each side down to an even number, so 607 becomes 606.
        viewWidth = (viewWidth / 2) * 2;
        viewHeight = (viewHeight / 2) * 2;

        AppLogger.e("YJVideoView initPlayer druction=" + galleryInfo.getDuration());


        // The native side gets the source size first, then starts its render thread on the surface
        // at the scaled size, then receives videoInfo as JSON with cmd 0, and finally seeks to the
        // start time.
        yjvideolib.setVideosize((int) videoWidth, (int) videoHeight);
        AppLogger.e(" StartOpenglThread rtn==" + yjvideolib.StartOpenglThread(surface, viewWidth, viewHeight));

        videoInfo.setCmd(0);
        String json = AppUtil.gson.toJson(videoInfo);
        yjvideolib.YjAddJsonPara(json);
        yjvideolib.YjFfmpegSeek(galleryInfo.getStarttime());

        // No null check here, so a listener must be set before the player starts.
        listener.onPrepared();

        playerOpened = true;
        playerInitialized = true;
    }

    public final void initView() {
        setScaleType(ScaleType.CENTER_CROP);
        setSurfaceTextureListener(this);
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Also detects the end of playback: a native time of -1 while playing means it finished, so it
     * either restarts from the gallery start time when looping, or calls onCompletion, stops and
     * rewinds to 0.
     */
    public int getCurrentPosition() {
        playedPosition = yjvideolib.YjGetFfmpegPlayedTime();
        if (playedPosition == -1 && playing) {
            if (looping) {
                seekTo(galleryInfo.getStarttime());
                resumePlayback();
            } else {
                listener.onCompletion();
                stop();
                seekTo(0);
            }
        }
        return playedPosition;
    }

    public int getDuration() {
        return videoInfo == null ? 0 : videoInfo.getTotallength();
    }

    public void play() {
        if (playing) {
            DebugLog.log("isplaying");
            return;
        }
        if (!textureReady || videoInfo == null) {
            return;
        }
        yjvideolib.YjFfmpegPlay();
        playing = true;
    }

    /**
     * A time of -1 means the gallery start time. It stops playback first, then clamps to 0..total
     * length (5000 with length 3000 seeks to 3000), and does not restart playback.
     */
    public void seekTo(int time) {
        if (time == -1) {
            time = galleryInfo.getStarttime();
        }
        stop();
        playedPosition = Math.max(time, 0);
        playedPosition = Math.min(playedPosition, videoInfo.getTotallength());
        yjvideolib.YjFfmpegSeek(playedPosition);

    }

    /**
     * seekTo stops playback, so play must follow it to restart from the same position.
     */
    public void resumePlayback() {
        seekTo(playedPosition);
        play();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        // When the view is used in the edit view, initPlayer is not posted from here.
        surface = new Surface(surfaceTexture);
        textureReady = true;
        if (!fromEditView) {
            post(this::initPlayerOnAvailable);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
        textureReady = true;
        // Releases the old Surface before wrapping the resized texture in a new one.
        if (surface != null) {
            surface.release();
        }
        surface = new Surface(surfaceTexture);

        DebugLog.log(i + " " + i1);
        // Posted so initPlayer runs after this callback on the UI thread and reads the new width
        // and height.
        post(this::initPlayerOnResize);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        DebugLog.log("onSurfaceTextureDestroyed");
        if (surface != null) {
            surface.release();
        }
        surface = null;
        textureReady = false;
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * Blocks the caller until the native time drops to 0 or below, or about 2 s pass, before it
     * clears playing.
     */
    public void stop() {
        if (!playing) {
            return;
        }
        yjvideolib.YjFfmpegStop();
        waitForPlayerReady();
        playing = false;
    }

    /**
     * Stops playback where it is and tells the listener.
     */
    public void pause() {
        stop();
        if (listener != null) listener.onPaused();
    }

    public void setScaleType(ScaleType scaleType) {
    }

    /**
     * Reuses videoInfo's datalist and replaces its contents with one ViData that covers the whole
     * item from 0 to its duration.
     */
    public void setDataSource(GalleryInfoBean galleryInfo) {
        this.galleryInfo = galleryInfo;
        videoWidth = -1f;

        if (videoInfo == null) {
            videoInfo = new VideoInfo();
            videoInfo.setTextc(false);

            ArrayList<ViData> datalist = new ArrayList<>();
            videoInfo.setDatalist(datalist);
        }
        ArrayList<ViData> datalist = videoInfo.getDatalist();
        datalist.clear();

        ViData viData = new ViData();

        viData.setImagerotate(galleryInfo.getRoate());

        // A rotation of 90 or 270 swaps the sides, so a 1920x1080 clip rotated 90 becomes
        // 1080x1920.
        if (galleryInfo.getRoate() % 180 == 0) {
            videoWidth = galleryInfo.getWidth();
            videoHeight = galleryInfo.getHeight();

        } else {
            videoWidth = galleryInfo.getHeight();
            videoHeight = galleryInfo.getWidth();
        }

        float max = Math.max(videoWidth, videoHeight);

        // Normalizes the longer side to maxImageSize, keeping the aspect ratio.
        if (max != AppUtil.maxImageSize) {
            float scale = AppUtil.maxImageSize / max;
            videoWidth *= scale;
            videoHeight *= scale;
        }

        viData.setUri(galleryInfo.getPath());
        viData.setUri2(galleryInfo.getPath());
        viData.setLocaluri(galleryInfo.getPath());
        viData.setType(1);

        viData.setShowcenterx(videoWidth / 2);
        viData.setShowcentery(videoHeight / 2);
        viData.setBitscale(1f);
        viData.setShowwidth(videoWidth);
        viData.setShowheight(videoHeight);
        viData.setposinfo();


        int duration = galleryInfo.getDuration();

        viData.setStarttime(0);
        viData.setStoptime(duration + 0);
        viData.setStartvideotime(0);
        viData.setStopvideotime(duration);
        viData.setStartvideotimefinal(0);
        viData.setStopvideotimefinal(duration);
        viData.setIsvideo(1);
        viData.setVideotag(galleryInfo.getTag());
        viData.setVideoduration(galleryInfo.getDuration());

        datalist.add(viData);
        videoInfo.setTotallength(galleryInfo.getDuration());
        videoInfo.setDatalist(datalist);
        videoInfo.setCmd(0);

        post(this::initPlayerForImage);
    }

    public void setFromEditVideoView2(boolean fromEditVideoView2) {
        this.fromEditView = fromEditVideoView2;
    }

    public void setListener(VideoViewListener listener) {
        this.listener = listener;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }


    public void setDataSource(VideoInfo videoInfo) {
        // Makes initPlayer run only once and enforce the RatioPickerView aspect ratio.
        fromVideoInfo = true;
        this.videoInfo = videoInfo;

        // A fresh GalleryInfoBean supplies start time 0 for initPlayer and seekTo.
        galleryInfo = new GalleryInfoBean();
        galleryInfo.setStarttime(0);
        galleryInfo.setStoptime(this.videoInfo.getTotallength(), false);

        float max = Math.max(this.videoInfo.getWidth(), this.videoInfo.getHeight());

        // Normalizes the longer side to 1080 and writes the result back into the caller's
        // videoInfo; e.g. 1920x1080 becomes 1080x607.5.
        float scale = 1080f / max;

        videoWidth = this.videoInfo.getWidth() * scale;
        videoHeight = this.videoInfo.getHeight() * scale;

        this.videoInfo.setWidth(videoWidth);
        this.videoInfo.setHeight(videoHeight);

        post(this::initPlayerForVideo);
    }

    public enum ScaleType {
        CENTER_CROP, TOP, BOTTOM
    }
}
