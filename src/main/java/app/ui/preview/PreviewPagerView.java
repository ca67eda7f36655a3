/*
 * Hosts a two-page pager with matching tabs, a ratio picker on page 0 and a background panel on
 * page 1. initViews inflates the layout, hides the close button, builds the adapter and tab strip,
 * and only then creates the two page views. This order works because the adapter reads
 * editPicScaleView and bcView when the pager asks for a page, not when the adapter is built. The
 * page count and the tab titles both come from getTiltes, which rebuilds the same two-entry list
 * on every call.
 */
package app.ui.preview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import app.bitmapcache.AppUtil;
import ui.editor.toolbar.BgPanelView;
import ui.editor.toolbar.RatioPickerView;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;

import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;
import jalverix.photomusic.slideshow.baselibs.view.tablayout.PlaySlidingTabLayout;

public class PreviewPagerView extends RelativeLayout {
    public BgPanelView bcView;
    public FrameLayout closeContainer;
    public RatioPickerView editPicScaleView;
    public ViewPager pager;
    public FrameLayout sureContainer;
    public PlaySlidingTabLayout tabLayout;
    /**
     * Overwritten with a new list each time getTiltes runs, so it reflects only the latest call.
     */
    public ArrayList<NewBannerBean> titles;
    public PreviewPagerAdapter pagerAdapter;

    public class PreviewPagerAdapter extends PagerAdapter {
        /**
         * Caches one view per page so that a page destroyed and recreated reuses the same
         * instance; its length comes from getTiltes, which gives 2.
         */
        public View[] views;

        public PreviewPagerAdapter() {
            this.views = new View[PreviewPagerView.this.getTiltes().size()];
        }

        @Override
        public int getCount() {
            return PreviewPagerView.this.getTiltes().size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Only positions 0 and 1 are filled, and the count of 2 means no other position is
            // requested.
            if (this.views[position] == null) {
                if (position == 0) {
                    this.views[position] = PreviewPagerView.this.editPicScaleView;
                } else if (position == 1) {
                    this.views[position] = PreviewPagerView.this.bcView;
                }
            }
            container.addView(this.views[position]);
            return this.views[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view but keeps it in views, so instantiateItem adds the same object
            // back later.
            container.removeView(this.views[position]);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is its own key: instantiateItem returns the view itself, so an identity
            // comparison matches a page with its view.
            return view == object;
        }
    }

    public final void initViews(Context context) {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.view_preview_pager, this, true);
        this.pager = (ViewPager) findViewById(ViewIds.bg_pager);
        this.tabLayout = (PlaySlidingTabLayout) findViewById(ViewIds.bg_top_tab);
        this.sureContainer = (FrameLayout) findViewById(ViewIds.bg_suretv);
        this.closeContainer = (FrameLayout) findViewById(ViewIds.bg_close);
        this.closeContainer.setVisibility(View.GONE);
        setupPager();
        initEditViews();
    }

    public final void initEditViews() {
        this.editPicScaleView = new RatioPickerView(getContext());
        this.bcView = new BgPanelView(getContext());
    }

    public final void setupPager() {
        // A limit of 2 covers both pages, so neither is torn down while the user swipes between
        // them.
        this.pager.setOffscreenPageLimit(2);
        this.pagerAdapter = new PreviewPagerAdapter();
        this.pager.setAdapter(this.pagerAdapter);
        this.tabLayout.setViewPager(AppUtil.appContext, this.pager, getTiltes());
    }

    public PlaySlidingTabLayout getBg_top_tab() {
        return this.tabLayout;
    }

    public ArrayList<NewBannerBean> getTiltes() {
        this.titles = new ArrayList<>();
        this.titles.add(new NewBannerBean(StringRes.tab_scale, Integer.valueOf(-1), false, 0, ""));
        this.titles.add(new NewBannerBean(StringRes.tab_background, Integer.valueOf(-1), false, 1, ""));
        return this.titles;
    }

    public FrameLayout getBg_suretv() {
        return this.sureContainer;
    }

    public RatioPickerView getEditPicScaleView() {
        return this.editPicScaleView;
    }

    public ViewPager getBg_pager() {
        return this.pager;
    }

    public BgPanelView getBcview() {
        return this.bcView;
    }

    public FrameLayout getBg_close() {
        return this.closeContainer;
    }

    public PreviewPagerView(Context context) {
        super(context);
        initViews(context);
    }
}
