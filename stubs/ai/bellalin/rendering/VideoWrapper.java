// Stand-in for the ai.bellalin VAST video player (built on ExoPlayer, which is not served here). The frame
// that holds a native ad's VideoView.
package ai.bellalin.rendering;

import android.content.Context;
import android.widget.FrameLayout;

public class VideoWrapper extends FrameLayout {

    private final VideoView videoView;

    public VideoWrapper(Context context) {
        super(context);
        videoView = new VideoView(context);
        addView(videoView);
    }

    public VideoView getVideoView() {
        return videoView;
    }
}
