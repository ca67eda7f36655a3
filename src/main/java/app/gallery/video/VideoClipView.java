/*
 * Shows a video clip editor panel that plays a GalleryInfoBean's video and lets the user pick a
 * time range. setBean makes the panel visible, records the bean's start and stop times, and
 * chooses either the replace editor or the plain time editor. It then restarts a 30 ms Handler
 * loop, which pushes the playback position to the visible editor and seeks back near the start
 * whenever playback passes the stop time. Cancel writes the recorded times back into the bean.
 * Hiding the panel, or detaching it from the window, stops the loop and the video.
 */
package app.gallery.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.log.DebugLog;

import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;

import app.bitmapcache.AppState;
import app.bitmapcache.AppUtil;

import jalverix.photomusic.slideshow.basecontent.View.gallery.ReplaceVideoView;
import jalverix.photomusic.slideshow.basecontent.View.gallery.VideoTimeEditView;
import jalverix.photomusic.slideshow.basecontent.View.gallery.YJVideoView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;

public class VideoClipView extends RelativeLayout {
    public View cancleiv;
    public View sureiv;
    public YJVideoView videoview;
    public VideoTimeEditView timeEditView;
    public ReplaceVideoView replaceVideoView;
    public RelativeLayout replaceLayout;
    public boolean isReplace=false;
    public ImageView playbt;
    public TextView edit_music;
    /**
     * A snapshot of the bean's times taken in setBean, restored on cancel.
     */
    public int startTime,stopTime;
    public GalleryInfoBean bean;
    public VideoClipView(Context context) {
        super(context);
        initViews();
    }

    /**
     * The Handler already exists here, because Java runs instance initializers before the
     * constructor body. Every view field below is assigned here, and the other methods dereference
     * them without null checks.
     */
    public final void initViews() {
            LayoutInflater inflater = (LayoutInflater)
            getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(LayoutIds.video_clip_view, this, true);
            timeEditView= (VideoTimeEditView) findViewById(ViewIds.video_time_edit);
            replaceVideoView= (ReplaceVideoView) findViewById(ViewIds.replace_video);
            replaceLayout= (RelativeLayout) findViewById(ViewIds.replace_layout);
            cancleiv=  findViewById(ViewIds.cancleiv);
            sureiv=  findViewById(ViewIds.sureiv);
            videoview= (YJVideoView) findViewById(ViewIds.videoview);
            videoview.setFromEditVideoView2(true);
            videoview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pauseVideo();
                }
            });
            videoview.setListener(new VideoViewListener() {
                @Override
                public void onRestart() {
                    int seekTime;
                    if (bean!=null) {
                        seekTime=bean.getStarttime()+1;
                        videoview.seekTo(seekTime);
                    }
                }

                @Override
                public void onPaused() {
                    playbt.setVisibility(VISIBLE);
                }
            });
            playbt= (ImageView) findViewById(ViewIds.playbt);
            Glide.with(getContext()).load(DrawableIds.transparent_width_layout).into(playbt);
            cancleiv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setVisibility(GONE);
                    if (bean==null){
                        return;
                    }
                    bean.setStarttime(startTime);
                    bean.setStoptime(stopTime);
                }
            });
            sureiv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps the trim, as back does.
                    setVisibility(GONE);
                }
            });
            playbt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Playback resumes from playPosition, the last polled, wrapped or dragged
                        // position, and the button hides while playing.
                        DebugLog.log(playPosition);
                        videoview.seekTo(playPosition);
                        videoview.resumePlayback();
                        refreshPlayTime(VideoClipView.this);
                        playbt.setVisibility(GONE);
                }
            });
            edit_music= (TextView) findViewById(ViewIds.edit_music);
            edit_music.setTypeface(AppUtil.fontRegular);
    }
    /**
     * Updates the editor only while the video plays, and only the one matching isReplace.
     */
    public final void updatePlayTime(){
        if (videoview.isPlaying()){
            if (isReplace){
                replaceVideoView.setplaytime(videoview.getCurrentPosition());
            }else{
                timeEditView.setplaytime(videoview.getCurrentPosition());
            }
        }
    }

    public Handler handler;
    /**
     * The position the play button resumes from. setBean sets it to the trim start, and the poll
     * loop and editor drags update it.
     */
    public int playPosition =0;
    {
        // polls the playback every 30 ms and jumps back to the start once it passes the stop time
        handler=new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Returning without re-posting ends the loop while the panel is hidden.
                if (getVisibility()==GONE){
                    return;
                }
                if (videoview!=null&&videoview.isPlaying()&&bean!=null){
                    int currpos = videoview.getCurrentPosition();
                    // For example, with start 2000 and stop 5000, a poll reading 5030 seeks to
                    // 2010 and stores 2010 as the resume point.
                    if (currpos>bean.getStoptime()){
                        currpos=bean.getStarttime()+10;
                        videoview.seekTo(currpos);

                    }
                    playPosition =currpos;
                }

                refreshPlayTime(VideoClipView.this);
                // Re-arms itself every 30 ms. removeCallbacksAndMessages in setBean,
                // setVisibility(GONE) and onDetachedFromWindow stops this loop.
                getHandler(VideoClipView.this).sendEmptyMessageDelayed(0,30);
            }
        };
    }

    /**
     * stop() is used as pause; resuming goes through the play button, which seeks to playPosition
     * first.
     */
    public void pauseVideo() {
        if (videoview.isPlaying()){
            videoview.stop();
        }

        playbt.setVisibility(VISIBLE);
    }

    public View getCancleiv() {
        return cancleiv;
    }

    public TextView getEdit_music() {
        return edit_music;
    }

    public ImageView getPlaybt() {
        return playbt;
    }

    public View getSureiv() {
        return sureiv;
    }

    public YJVideoView getVideoview() {
        return videoview;
    }


    /**
     * The bean must not be null. The editor is configured before the video source is set. Pending
     * messages are cleared before one new message is posted, so only one poll loop runs.
     */
    public void setBean(final GalleryInfoBean bean) {
        setVisibility(VISIBLE);
        this.bean = bean;
        setIsreplace(bean);
        startTime=bean.getStarttime();
        stopTime=bean.getStoptime();
        playPosition =startTime;
        videoview.setDataSource(bean);
        if (handler!=null){
            handler.removeCallbacksAndMessages(null);
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }
    }

    public void setIsreplace(final GalleryInfoBean bean) {
        // A replacemax of -1 means plain trimming; any other value switches to the replace editor.
        isReplace = bean.getReplacemax()!=-1;
        if (isReplace){
            TextView replace_title= (TextView) findViewById(ViewIds.replace_title);
            TextView replace_info= (TextView) findViewById(ViewIds.replace_info);
            replace_title.setTypeface(AppUtil.fontRegular);
            replace_info.setTypeface(AppUtil.fontRegular);
            replace_title.setText(StringRes.replace_title);
            // For example, a replacemax of 15000 passes 15.0 to formatDecimal, and the result
            // replaces "XX" in the info text.
            String mls = AppUtil.formatDecimal(bean.getReplacemax() / 1000f);
            replace_info.setText(getContext().getText(StringRes.replace_max_time).toString().replace("XX", mls));
            timeEditView.setVisibility(GONE);
            replaceLayout.setVisibility(VISIBLE);
            replaceVideoView.setInfo(bean);
            replaceVideoView.setOnchange(new TimeChangeListener() {
                @Override
                public void onTimeChanged(int value) {
                    //拖动播放
                    playPosition =value;
                    if (videoview.isPlaying()){
                        playbt.setVisibility(VISIBLE);
                    }
                    videoview.seekTo(value);
                }

                @Override
                public void onTimeChangeEnd(int value) {

                    playPosition =value;
                    if (videoview.isPlaying()){
                        playbt.setVisibility(VISIBLE);
                    }
                    videoview.seekTo(value);
                }
            });
        }else {
            replaceLayout.setVisibility(GONE);
            timeEditView.setVisibility(VISIBLE);
            timeEditView.setInfo(bean);
            timeEditView.setOnchange(new TimeChangeListener() {
                @Override
                public void onTimeChanged(int value) {
                    //拖动播放

                    playPosition =value;
                    if (videoview.isPlaying()){
                        playbt.setVisibility(VISIBLE);
                    }

                    videoview.seekTo(value);
                }

                @Override
                public void onTimeChangeEnd(int value) {

                    playPosition =value;
                    if (videoview.isPlaying()){
                        playbt.setVisibility(VISIBLE);
                    }

                    videoview.seekTo(value);
                }
            });
        }
    }

    /**
     * Static routes through the view instance, used from the anonymous listeners and the Handler.
     */
    public static void refreshPlayTime(final VideoClipView view){
        view.updatePlayTime();
    }
    public static Handler getHandler(final VideoClipView view){
        return view.handler;
    }
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding also publishes the state in AppState.videoClipHidden, drops pending polls, shows
        // the play button and stops the video. This needs initViews to have run.
        if (visibility==GONE){
            AppState.videoClipHidden =true;
            if (handler!=null) {
                handler.removeCallbacksAndMessages(null);
            }
            playbt.setVisibility(VISIBLE);
            videoview.stop();

        }else{
            AppState.videoClipHidden =false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts polling only if a bean is loaded and the panel is not hidden.
        if (handler!=null&&bean!=null&&getVisibility()!=GONE){
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears pending messages so the Handler no longer posts to a view that has left the
        // window.
        if (handler!=null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }
}
