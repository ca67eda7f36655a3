/*
 * Adds tabs whose custom view is a TextView with the given text, a size in sp and the layout's own
 * tab text colors.
 */
package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout whose tabs are plain texts of a given size (the sticker shop's groups).
 */
public class MyTabLayout extends TabLayout {

    public MyTabLayout(Context context) {
        this(context, null);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTextTab(String text, int sp) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        // Passes the layout's color state list rather than one fixed color, so the text can follow
        // the tab's state colors.
        view.setTextColor(getTabTextColors());
        addTab(newTab().setCustomView(view));
    }
}
