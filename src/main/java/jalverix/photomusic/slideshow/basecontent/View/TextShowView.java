package jalverix.photomusic.slideshow.basecontent.View;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Short tip text shown beside a control (the volume row's hint).
 */
public class TextShowView extends AppCompatTextView {

    public TextShowView(Context context) {
        this(context, null);
    }

    public TextShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
