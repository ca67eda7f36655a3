/*
 * Builds the background panel: a two-tab pager whose first page is a group of blur thumbnails and
 * whose second is a horizontal list of colors. initView inflates the layout, creates both page
 * views in code and then wires the pager and tab strip to them. setshowfile decides whether the
 * blur thumbnails are shown or hidden for the current file. setBlurClick attaches tap handling to
 * those thumbnails, and selectIcon keeps the marked thumbnail and the color adapter's selection in
 * step.
 */
package ui.editor.toolbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import app.bitmapcache.AppUtil;
import app.bitmapcache.ViewHelper;
import app.bitmapcache.decoration.GridSpaceDecoration;
import app.res.AppIds;
import app.res.AppLayouts;
import app.res.AppStrings;
import app.res.DrawableRes;
import app.ui.editmenu.ColorAdapter;
import app.ui.preview.ImageCollageView;
import app.log.DebugLog;

import app.ui.preview.RoundCornerImageView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;
import jalverix.photomusic.slideshow.baselibs.view.tablayout.PlaySlidingTabLayout;

public class BgPanelView extends RelativeLayout {
    public ColorAdapter adapter;
    public TextView apply_all;
    public ImageCollageView icongroup;
    public PanelPagerAdapter pagerAdapter;
    public RecyclerView rvlist;
    public View selall;
    public View sureiv;
    public PlaySlidingTabLayout tabLayout;
    public ArrayList<NewBannerBean> titles;
    public ViewPager viewPager;
    /**
     * Last value accepted by setshowfile; a repeat of the same string is ignored so the bitmaps
     * are not decoded again.
     */
    public String lastShowfile = "";

    public interface OnIconSelectListener {
        void onIconSelect(int i);
    }

    public BgPanelView(Context context) {
        super(context);
        initView();
    }

    public View getSureiv() {
        return this.sureiv;
    }

    public ColorAdapter getAdapter() {
        return this.adapter;
    }

    public View getSelall() {
        return this.selall;
    }

    public View getApply_all() {
        return this.apply_all;
    }

    public ImageView getBg_add_pic() {
        return this.icongroup.getBg_add_pic();
    }

    /**
     * Inflates bg_panel into this view and builds both pager pages in code; icongroup and rvlist
     * are created before initViewPager because the pager adapter hands out these exact instances
     * as its pages.
     */
    public final void initView() {
        ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(AppLayouts.bg_panel, (ViewGroup) this, true);
        TextView textView = (TextView) findViewById(AppIds.title_tv);
        textView.setTypeface(AppUtil.fontRegular);
        textView.setText(AppUtil.appContext.getText(AppStrings.background));
        this.sureiv = findViewById(AppIds.sure_iv);
        ViewHelper.setupPanel(this);
        View findViewById = findViewById(AppIds.sel_all);
        this.selall = findViewById;
        // 0 is View.VISIBLE, set after inflation so the select-all view shows regardless of the
        // layout's own setting.
        findViewById.setVisibility(0);
        TextView textView2 = (TextView) findViewById(AppIds.apply_all);
        this.apply_all = textView2;
        textView2.setTypeface(AppUtil.fontRegular);
        ViewHelper.setupTextView(this.apply_all);
        this.icongroup = new ImageCollageView(getContext());
        this.rvlist = new RecyclerView(getContext());
        AppUtil.setupLinearLayout(this.rvlist, true, false);
        this.rvlist.addItemDecoration(new GridSpaceDecoration(20));
        ColorAdapter colorAdapter = new ColorAdapter();
        this.adapter = colorAdapter;
        this.rvlist.setAdapter(colorAdapter);
        initViewPager();
    }

    public final void initViewPager() {
        this.viewPager = (ViewPager) findViewById(AppIds.view_pager);
        this.tabLayout = (PlaySlidingTabLayout) findViewById(AppIds.tab_layout);
        PanelPagerAdapter panelPagerAdapter = new PanelPagerAdapter();
        this.pagerAdapter = panelPagerAdapter;
        this.viewPager.setAdapter(panelPagerAdapter);
        this.tabLayout.setViewPager(AppUtil.appContext, this.viewPager, getTiltes());
    }

    /**
     * Maps page 0 to icongroup and page 1 to rvlist, caching each in pageViews so that a page
     * destroyed and later re-created reuses the same view object; only these two positions are
     * given views.
     */
    public class PanelPagerAdapter extends PagerAdapter {
        public View[] pageViews;

        @Override // androidx.viewpager.widget.PagerAdapter
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        public PanelPagerAdapter() {
            this.pageViews = new View[BgPanelView.this.getTiltes().size()];
        }

        @Override // androidx.viewpager.widget.PagerAdapter
        public int getCount() {
            return BgPanelView.this.getTiltes().size();
        }

        @Override // androidx.viewpager.widget.PagerAdapter
        public View instantiateItem(ViewGroup viewGroup, int i) {
            DebugLog.log(i);
            if (this.pageViews[i] == null) {
                if (i == 0) {
                    this.pageViews[i] = BgPanelView.this.icongroup;
                } else if (i == 1) {
                    this.pageViews[i] = BgPanelView.this.rvlist;
                }
            }
            // The cached view is re-added on each instantiation; destroyItem only detaches it from
            // the container, so it can be added again.
            viewGroup.addView(this.pageViews[i]);
            return this.pageViews[i];
        }

        @Override // androidx.viewpager.widget.PagerAdapter
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            viewGroup.removeView(this.pageViews[i]);
        }
    }

    /**
     * Builds a new two-entry list on every call and overwrites titles: entry 0 is the blur tab and
     * entry 1 the color tab, matching the page order in PanelPagerAdapter, which also takes its
     * page count from here.
     */
    public ArrayList<NewBannerBean> getTiltes() {
        this.titles = new ArrayList<>();
        this.titles.add(new NewBannerBean(Integer.valueOf(AppStrings.blur), -1, false, 0));
        this.titles.add(new NewBannerBean(Integer.valueOf(AppStrings.color), -1, false, 1));
        return this.titles;
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * An iconpos of -1 clears the side marker on every thumbnail; otherwise only the thumbnail at
     * that index keeps it, e.g. iconpos 2 marks the third view and unmarks the rest. alphapos is
     * forwarded unchanged to the color adapter.
     */
    public void selectIcon(int iconpos, int alphapos, int animpos, int prottype, int modetype) {
        ImageCollageView imageCollageView = this.icongroup;
        if (imageCollageView != null) {
            for (RoundCornerImageView roundImageView : imageCollageView.getViews()) {
                roundImageView.setIshasside(iconpos != -1 && roundImageView == this.icongroup.getViews()[iconpos]);
            }
        }
        ColorAdapter colorAdapter = this.adapter;
        if (colorAdapter != null) {
            colorAdapter.setSelectedPosition(alphapos);
        }
    }

    /**
     * Binds each thumbnail present at call time; a tap first reports its index, then marks it,
     * e.g. tapping the first calls onIconSelect(0) and then selectIcon(0, -1, -1, -1, -1), which
     * passes -1 to the color adapter.
     */
    public void setBlurClick(final OnIconSelectListener onIconClick) {
        for (int i = 0; i < this.icongroup.getViews().length; i++) {
            final int i2 = i;
            this.icongroup.getViews()[i].setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    onIconClick.onIconSelect(i2);
                    BgPanelView.this.selectIcon(i2, -1, -1, -1, -1);
                }
            });
        }
    }

    public void setshowfile(String str) {
        // Such strings return before lastShowfile is updated, so they neither change the
        // thumbnails nor count as the last shown file.
        if (str.contains("#0.webp")) {
            return;
        }
        if (this.lastShowfile.equals(str)) {
            return;
        }
        // Recorded before branching, so a second identical call returns early whichever branch ran
        // the first time.
        this.lastShowfile = str;
        if (TextUtils.isEmpty(str) || str.equals("cover_photoplay3")) {
            this.icongroup.getBg_add_pic().setImageBitmap(null);
            hideIcons();
            return;
        }
        loadIcons();
    }

    /**
     * Decodes the five blur drawables afresh on every call and hands them to setIcon by position.
     */
    public final void loadIcons() {
        Bitmap[] bitmapArr = {BitmapFactory.decodeResource(getResources(), DrawableRes.blur_1), BitmapFactory.decodeResource(getResources(), DrawableRes.blur_2), BitmapFactory.decodeResource(getResources(), DrawableRes.blur_3), BitmapFactory.decodeResource(getResources(), DrawableRes.blur_4), BitmapFactory.decodeResource(getResources(), DrawableRes.blur_5)};
        setIcon(bitmapArr);
    }

    /**
     * Shows every thumbnail and gives it the bitmap at the same index, so it relies on icongroup
     * holding no more views than the array has entries (five from loadIcons).
     */
    private void setIcon(Bitmap[] bitmapArr) {
        for (int i = 0; i < this.icongroup.getViews().length; i++) {
            this.icongroup.getViews()[i].setVisibility(0);
            this.icongroup.getViews()[i].setImageBitmap(bitmapArr[i]);
        }
    }

    /**
     * 8 is View.GONE, so hidden thumbnails take no space in the group.
     */
    public final void hideIcons() {
        for (int i = 0; i < this.icongroup.getViews().length; i++) {
            this.icongroup.getViews()[i].setVisibility(8);
        }
    }
}
