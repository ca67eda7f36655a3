package app.bitmapcache;

import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * A steady turn around the view's centre, one turn in DURATION ms; callers set the repeat count
 * (-1 turns for as long as it runs), e.g. for the cover of the music that is playing.
 */
public class RepeatAnimation extends RotateAnimation {
    public static final long DURATION = 3000;

    public RepeatAnimation() {
        super(0f, 360f, RELATIVE_TO_SELF, 0.5f, RELATIVE_TO_SELF, 0.5f);
        setDuration(DURATION);
        setInterpolator(new LinearInterpolator());
    }
}
