/*
 * Turns the strike-through bit of the paint flags on or off and keeps every other flag.
 */
package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Price text that can be struck through (the price before the holiday discount).
 */
public class TextViewDel extends AppCompatTextView {

    public TextViewDel(Context context) {
        this(context, null);
    }

    public TextViewDel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrikeThrough(boolean strike) {
        int flags = getPaintFlags();
        // OR sets the bit and AND-NOT clears it, so repeating a call changes nothing.
        setPaintFlags(strike ? flags | Paint.STRIKE_THRU_TEXT_FLAG : flags & ~Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
