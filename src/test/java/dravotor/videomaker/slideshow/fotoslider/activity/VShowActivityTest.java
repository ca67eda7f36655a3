/*
 * Robolectric test of the player screen that the share screen opens for the exported video. The
 * test tells the shadow media player that the video's URI lasts 2000 ms and captures the player
 * the activity creates. It then hands the surface over by hand and checks the initial state:
 * duration label, seek maximum, paused, play overlay shown. Play hides the overlay and moves the
 * seek bar along, a simulated drag pauses at the dropped position, and back finishes after a short
 * delay.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.TextureView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.bitmapcache.AppUtil;
import dravotor.videomaker.slideshow.fotoslider.R;

/** The exported video played from the share screen's thumbnail. */
@RunWith(RobolectricTestRunner.class)
public class VShowActivityTest {

    /**
     * Set by the shadow's create listener, since the activity makes its own MediaPlayer.
     */
    private MediaPlayer player;

    @Test
    public void playsPausesAndSeeksTheExportedVideo() throws Exception {
        SliderShareActivity share = SliderShareActivityTest.exported();
        share.findViewById(R.id.save_image_mask).performClick();
        Intent open = shadowOf(share).getNextStartedActivity();
        // The device's player knows the file: the render made it 2 s long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(share, open.getData()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = mp);

        VShowActivity show = Robolectric.buildActivity(VShowActivity.class, open).setup().get();
        // The launch location in the intent reaches the activity unchanged.
        assertArrayEquals(open.getIntArrayExtra(VShowActivity.LOCATION), show.location);
        TextureView surface = show.findViewById(R.id.mysur);
        // The surface callback is called by hand; 200 ms of looper time then lets preparation
        // finish.
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        TextView now = show.findViewById(R.id.showtv1);
        SeekBar seek = show.findViewById(R.id.showsk);
        assertEquals(AppUtil.formatDuration(2000), ((TextView) show.findViewById(R.id.showtv2)).getText().toString());
        assertEquals(2000, seek.getMax());
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, show.findViewById(R.id.playbtshow).getVisibility());

        show.findViewById(R.id.showplaybt).performClick();
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, show.findViewById(R.id.playbtshow).getVisibility());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // After 500 ms of playback the bar shows at least 400, which leaves slack for the update
        // interval.
        assertTrue(seek.getProgress() >= 400);

        // A drag is simulated through the listener: start tracking, set 1500, stop tracking. It
        // leaves the player paused at 1500 with the current-time label matching.
        show.skchange.onStartTrackingTouch(seek);
        seek.setProgress(1500);
        show.skchange.onStopTrackingTouch(seek);
        ShadowLooper.idleMainLooper();
        assertFalse(player.isPlaying());
        assertEquals(1500, player.getCurrentPosition());
        assertEquals(AppUtil.formatDuration(1500), now.getText().toString());

        show.findViewById(R.id.btn_back).performClick();
        // Finishing waits on the looper: 400 ms passes before isFinishing is true.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertTrue(show.isFinishing());
    }
}
