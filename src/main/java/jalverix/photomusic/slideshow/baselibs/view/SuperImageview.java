package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image button of the text menu (font list arrows, keyboard toggle); a plain ImageView that
 * dims while it is pressed.
 */
public class SuperImageview extends AppCompatImageView {

    public SuperImageview(Context context) {
        this(context, null);
    }

    public SuperImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? 0.6f : 1.0f);
    }
}
