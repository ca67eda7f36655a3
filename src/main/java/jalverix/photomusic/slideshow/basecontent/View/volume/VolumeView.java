/*
 * Panel with two volume controls, one for music and one for video, whose seek changes, mute taps
 * and close tap are forwarded to a single VolumeListener. Each control's seek callbacks refresh
 * that control's display before reporting the new position. Two fade runnables step a control's
 * progress toward targetVolume every 10 ms, and both read and write the same step, delta,
 * currentVolume, targetVolume and animating fields, so only one fade can run meaningfully at a
 * time.
 */
package jalverix.photomusic.slideshow.basecontent.View.volume;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ViewIds;
import app.bitmapcache.AppUtil;

import jalverix.photomusic.slideshow.basecontent.View.edit.EditVideoVolume;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;

public class VolumeView extends RelativeLayout {


    public EditVideoVolume video;

    public EditVideoVolume musicVolume;
    /**
     * May be null; every callback path checks it first, so events are dropped until
     * setVolumeViewListener is called.
     */
    public VolumeListener listener;


    public VolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }



    private void onMusicMuteClick(View v) {
        if (listener != null) {
            listener.onMusicMute();
        }
    }

    private void onVideoMuteClick(View v) {
        if (listener != null) {
            listener.onVideoMute();

        }
    }


    private void onCloseClick(View v) {
        hide();
    }

    /**
     * Only a visible panel is hidden, so onHide fires once per change to GONE; a panel that is
     * already GONE or INVISIBLE is left as is.
     */
    public void hide() {
        if (getVisibility() == android.view.View.VISIBLE) {
            setVisibility(android.view.View.GONE);
            if (listener != null) {
                listener.onHide();
            }
        }

    }

    /**
     * Runs from the constructor and inflates with attachToRoot true, so the layout's views become
     * children of this panel and findViewById can resolve them right after.
     */
    public final void initViews() {

        LayoutInflater inflater = (LayoutInflater) AppUtil.appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.volumeView, this, true);

        musicVolume = findViewById(ViewIds.musicVolume);

        video = findViewById(ViewIds.videoVolume);

        View close = findViewById(ViewIds.volumeClose);

        // Each control gets a two-entry array: the normal icon first, the muted icon second.
        musicVolume.setIcons(new int[]{DrawableIds.musicIcon,DrawableIds.musicMutedIcon});
        video.setIcons(new int[]{DrawableIds.videoIcon,DrawableIds.videoMutedIcon});

        close.setOnClickListener(this::onCloseClick);




        musicVolume.getMysk().setSeekListener(new SeekBarView.OnSeekListener() {

            @Override
            public void onProgress(int getslectedpos) {
                // The display is refreshed before the listener check, so the control shows the new
                // value even when no listener is set.
                musicVolume.refreshDisplay();
                if (listener != null) {
                    listener.onMusicProgress(getslectedpos);

                }
            }

            @Override
            public void onFinished(int getslectedpos) {
                if (listener != null) listener.onMusicFinished(getslectedpos);
            }


        });
        musicVolume.getMuteiv().setOnClickListener(this::onMusicMuteClick);


        video.getMysk().setSeekListener(new SeekBarView.OnSeekListener() {


            @Override
            public void onProgress(int getslectedpos) {
                video.refreshDisplay();
                if (listener != null) {
                    listener.onVideoProgress(getslectedpos);

                }
            }

            @Override
            public void onFinished(int getslectedpos) {
                if (listener != null) listener.onVideoFinished(getslectedpos);
            }
        });
        video.getMuteiv().setOnClickListener(this::onVideoMuteClick);
    }

    /**
     * Shared by both fade tasks: step counts ticks already taken and delta is the signed distance
     * to walk. The tasks only increment step, so it must be set to 0 before a fade is posted for
     * the walk to start at currentVolume.
     */
    public int step;
    public int delta;

    /**
     * True while a fade task keeps rescheduling itself; set false on the tick that lands on
     * targetVolume.
     */
    public boolean animating;


    // Moves the video volume one unit per 10 ms until it reaches targetVolume.
    public Runnable videoFadeTask = new Runnable() {
        @Override
        public void run() {
            animating = true;
            step++;

            // Example: currentVolume 50 and delta -3 give progress 49, 48, 47 on ticks one to
            // three, then tick four takes the else branch and snaps to targetVolume whatever the
            // walk reached.
            if (step <= Math.abs(delta)) {
                if (delta < 0) {
                    video.setProgress(currentVolume - step);
                } else {
                    video.setProgress(currentVolume + step);
                }

                video.postDelayed(videoFadeTask, 10);
            } else {
                animating = false;
                // currentVolume changes only when the fade ends, so the ramp's starting point
                // stays fixed while it runs.
                currentVolume = targetVolume;
                video.setProgress(targetVolume);
                video.removeCallbacks(videoFadeTask);
            }
        }
    };

    public int currentVolume;
    public int targetVolume;
    /**
     * Sets video progress at once, with no fade and without touching currentVolume or
     * targetVolume.
     */
    public void setVideoVolume(int toVolumetarget){
        video.setProgress(toVolumetarget);
    }
    public EditVideoVolume getVideoVolume(){
        return video;
    }

    // Moves the music volume one unit per 10 ms until it reaches targetVolume.
    public Runnable musicFadeTask = new Runnable() {
        @Override
        public void run() {
            animating = true;
            step++;

            if (step <= Math.abs(delta)) {
                if (delta < 0) {
                    musicVolume.setProgress(currentVolume - step);
                } else {
                    musicVolume.setProgress(currentVolume + step);
                }
                // Reposts on the music control's queue, with the same stepping as the video fade.
                musicVolume.postDelayed(musicFadeTask, 10);
            } else {
                animating = false;
                currentVolume = targetVolume;
                musicVolume.setProgress(targetVolume);

            }
        }
    };
    public void setMusicVolume(int video){
        musicVolume.setProgress(video);
    }

    public void setVolumeViewListener(VolumeListener listener) {
        this.listener = listener;
    }


    public interface VolumeListener {


        void onVideoProgress(int progress);

        void onMusicProgress(int progress);

        void onVideoFinished(int progress);

        void onMusicFinished(int progress);

        void onHide();

        void onMusicMute();

        void onVideoMute();
    }


}
