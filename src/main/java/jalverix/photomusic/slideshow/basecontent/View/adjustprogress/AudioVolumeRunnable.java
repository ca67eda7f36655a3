/*
 * Holds a progress bar, an audio clip, a timeline item and a flag for later use. Each run starts a
 * separate AudioVolumeThread that reads these final fields, so the caller returns at once instead
 * of waiting for the volume scan.
 */
package jalverix.photomusic.slideshow.basecontent.View.adjustprogress;

import app.core.timeline.BaseTimelineItem;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;

public class AudioVolumeRunnable implements Runnable {

    public final BaseProgressBar progressBar;
    public final ViAudio audio;
    public final BaseTimelineItem item;
    public final boolean flag;

    public AudioVolumeRunnable(BaseProgressBar progressBar, ViAudio vaudio, BaseTimelineItem item2, boolean flag2) {
        this.progressBar = progressBar;
        this.audio = vaudio;
        this.item = item2;
        this.flag = flag2;
    }

    @Override
    public void run() {
        new AudioVolumeThread(this).start();
    }
}
