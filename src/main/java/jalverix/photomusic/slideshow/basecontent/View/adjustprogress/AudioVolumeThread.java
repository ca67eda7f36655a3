/*
 * A background thread that samples the volume of the runnable's audio URI, stores the samples in
 * AudioVolumeCache keyed by that URI, and then passes them to the progress bar's applyWaveform.
 */
package jalverix.photomusic.slideshow.basecontent.View.adjustprogress;

import android.text.TextUtils;

import com.velvovan.yjvideolib.yjvideolib;

import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AudioVolumeCache;
import app.bitmapcache.AppUtil;

public class AudioVolumeThread extends Thread {

    public final AudioVolumeRunnable runnable;

    public AudioVolumeThread(AudioVolumeRunnable runnable2) {
        runnable = runnable2;
    }

    @Override
    public void run() {
        // A null or empty URI skips all work, so neither the cache nor the progress bar is
        // touched.
        if (!TextUtils.isEmpty(runnable.audio.getUri())) {
            // The step argument uses integer division, so a defaultLimit above 1000 yields 0.
            int[] arr = yjvideolib.YjGetAudioVolume(runnable.audio.getUri(), -1, 1000 / AppUtil.defaultLimit);
            AudioVolumeCache.put(runnable.audio.getUri(), arr);
            // Called on this background thread, not on the UI thread.
            runnable.progressBar.applyWaveform(arr, runnable.item, runnable.flag, runnable.audio);
        }
    }
}
