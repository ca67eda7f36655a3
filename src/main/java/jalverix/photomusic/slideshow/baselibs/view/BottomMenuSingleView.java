package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bitmapcache.AppUtil;
import dravotor.videomaker.slideshow.fotoslider.R;

/**
 * One entry of a bottom menu: an icon over its name, with a small dot badge for entries the user
 * has not opened yet. Layouts give the icon and name with app:bmsIcon and app:bmsName.
 */
public class BottomMenuSingleView extends LinearLayout {

    public ImageView iconView;
    public TextView nameView;
    public ImageView badgeView;

    /**
     * Passes null attrs, so no icon or name comes from XML; the owner has to set them through the
     * setters.
     */
    public BottomMenuSingleView(Context context) {
        this(context, null);
    }

    public BottomMenuSingleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The FrameLayout lets the badge overlap the icon's corner instead of taking a row of its
        // own in the vertical layout.
        FrameLayout iconBox = new FrameLayout(context);
        iconView = new ImageView(context);
        int iconSize = AppUtil.dpToPx(24.0f);
        iconBox.addView(iconView, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));
        badgeView = new ImageView(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        badgeView.setImageDrawable(dot);
        int dotSize = AppUtil.dpToPx(6.0f);
        // Hidden until setBadgeVisible(true); GONE and VISIBLE are the only two states it uses.
        badgeView.setVisibility(GONE);
        iconBox.addView(badgeView, new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.END));
        addView(iconBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        nameView.setGravity(Gravity.CENTER);
        nameView.setSingleLine(true);
        // Falls back to the default typeface when the shared font has not been loaded.
        if (AppUtil.fontRegular != null) {
            nameView.setTypeface(AppUtil.fontRegular);
        }
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (attrs != null) {
            // This runs after iconView and nameView are created, because setMenuIcon writes to
            // iconView.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomMenuSingleView);
            int icon = a.getResourceId(R.styleable.BottomMenuSingleView_bmsIcon, 0);
            // A resource id of 0 means the attribute was absent, and the icon stays empty.
            if (icon != 0) {
                setMenuIcon(icon);
            }
            CharSequence name = a.getText(R.styleable.BottomMenuSingleView_bmsName);
            if (name != null) {
                nameView.setText(name);
            }
            a.recycle();
        }
    }

    public void setMenuIcon(int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setMenuName(int resId) {
        nameView.setText(resId);
    }

    public void setBadgeVisible(boolean visible) {
        badgeView.setVisibility(visible ? VISIBLE : GONE);
    }
}
