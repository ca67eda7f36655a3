package jalverix.photomusic.slideshow.baselibs.view.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import app.bitmapcache.AppUtil;
import app.ui.tab.TabSelectListener;
import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;

/**
 * Text tabs over a ViewPager, with an optional red dot on one tab (a group that is new since the
 * last update). The titles are banner beans or plain strings, in page order.
 */
public class PlaySlidingTabLayout extends TabLayout {

    public ViewPager viewPager;
    public TabSelectListener tabSelectListener;
    /** Equal-width tabs when set (the default); scrollable tabs of their text width otherwise. */
    public boolean sortFlag = true;
    private TabLayoutOnPageChangeListener pageListener;
    private ViewPagerOnTabSelectedListener tabListener;

    public PlaySlidingTabLayout(Context context) {
        this(context, null);
    }

    public PlaySlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelectedTabIndicatorColor(Color.WHITE);
        setTabTextColors(Color.parseColor("#80FFFFFF"), Color.WHITE);
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (tabSelectListener != null) {
                    tabSelectListener.onTabSelect(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
                if (tabSelectListener != null) {
                    tabSelectListener.onTabReselect(tab.getPosition());
                }
            }
        });
    }

    public void setSortFlag(boolean sortFlag) {
        this.sortFlag = sortFlag;
        setTabMode(sortFlag ? MODE_FIXED : MODE_SCROLLABLE);
    }

    /**
     * Builds one tab per title and keeps tabs and pages in step both ways. A title is a
     * NewBannerBean (its string resource) or any CharSequence.
     */
    public void setViewPager(Context context, ViewPager pager, List<?> titles) {
        // The listeners of an earlier call are replaced, not added to.
        if (viewPager != null && pageListener != null)
            viewPager.removeOnPageChangeListener(pageListener);
        if (tabListener != null)
            removeOnTabSelectedListener(tabListener);
        this.viewPager = pager;
        setTabMode(sortFlag ? MODE_FIXED : MODE_SCROLLABLE);
        removeAllTabs();
        for (Object title : titles) {
            Tab tab = newTab();
            if (title instanceof NewBannerBean) {
                tab.setText(getTitle(context, (NewBannerBean) title));
            } else {
                tab.setText(String.valueOf(title));
            }
            addTab(tab, false);
        }
        pageListener = new TabLayoutOnPageChangeListener(this);
        pager.addOnPageChangeListener(pageListener);
        tabListener = new ViewPagerOnTabSelectedListener(pager);
        addOnTabSelectedListener(tabListener);
        updateTabSelection(pager.getCurrentItem());
    }

    /**
     * A banner built in code names its title by string resource; one read from the shop JSON has
     * none and shows its text in the app's language, else its key.
     */
    public static String getTitle(Context context, NewBannerBean bean) {
        Integer name = bean.getName();
        if (name != null && name != 0) {
            return context.getString(name);
        }
        String text = bean.getItemName2();
        return text == null || text.isEmpty() ? bean.getOnly() : text;
    }

    public void setOnTabSelectListener(TabSelectListener listener) {
        this.tabSelectListener = listener;
    }

    public int getCurrentTab() {
        return getSelectedTabPosition();
    }

    /** Selects the tab, which also moves the pager to its page. */
    public void setCurrentTab(int position) {
        if (viewPager != null && position >= 0 && position < getTabCount()) {
            viewPager.setCurrentItem(position);
        }
        updateTabSelection(position);
    }

    /** Marks the tab as selected without moving the pager. */
    public void updateTabSelection(int position) {
        Tab tab = getTabAt(position);
        if (tab != null && !tab.isSelected()) {
            tab.select();
        }
    }

    /** Shows a red dot on the tab at position; -1 shows none. */
    public void showDot(int position) {
        Tab tab = getTabAt(position);
        if (tab == null) {
            return;
        }
        FrameLayout box = new FrameLayout(getContext());
        TextView text = new TextView(getContext());
        text.setText(tab.getText());
        text.setTextColor(getTabTextColors());
        text.setGravity(Gravity.CENTER);
        box.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ImageView dot = new ImageView(getContext());
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(Color.RED);
        dot.setImageDrawable(shape);
        int size = Math.max(4, AppUtil.dpToPx(6.0f));
        box.addView(dot, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        tab.setCustomView(box);
    }
}
