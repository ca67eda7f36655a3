/*
 * Builds a panel for picking transition animations from tabbed lists and tuning their timing. Each
 * catalog group becomes one ViewPager page holding a RecyclerView, created lazily and cached by
 * page index in recyclerViews and adapters. Selections in groups 0 and 1 drive the start and end
 * handles of the two-point seek bar, while group 2 uses a single duration seek bar and clears the
 * other two. Item clicks reach both recClickListener and the pager adapter's own listener, which
 * routes to onSeekChanged. setrecClick has to run before pages are built, since each adapter
 * receives the listener only at creation.
 */
package app.animation.presets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.List;

import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.bitmapcache.AppUtil;
import app.bitmapcache.ViewHelper;

import jalverix.photomusic.slideshow.basecontent.View.edit.TwoPointSeekBar;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarViewNew;
import jalverix.photomusic.slideshow.baselibs.view.tablayout.PlaySlidingTabLayout;

public class TranEditView extends RelativeLayout {
    /**
     * Indexed by page position; an entry stays null until the pager first instantiates that page,
     * so every reader null-checks or relies on the catch in applySelection.
     */
    public RecyclerView[] recyclerViews = new RecyclerView[PicAnimationCatalog.getGroups().size()];
    public PicAnimationAdapter[] adapters = new PicAnimationAdapter[PicAnimationCatalog.getGroups().size()];
    public View picAnimClose;
    public SeekBarViewNew seekBarView;
    public TextView startHint, startValueTv, endValueTv, transkTv;
    public PlaySlidingTabLayout tabLayout;
    public ViewPager pager;
    public TwoPointSeekBar twoPointSeekBar;
    public TextView applyAllTran;
    public View resetBtn;
    public LottieAnimationView ivPro;
    public View sureIv;
    public PicAnimationInfo setranstioninf;
    public ItemClickListener recClickListener;
    public TranEditView(Context context) {
        super(context);
        initViews();
    }




    /**
     * Supplies one cached RecyclerView per catalog group and routes each adapter's second listener
     * into onSeekChanged.
     */
    public class TranPagerAdapter extends PagerAdapter {
        public final ItemClickListener clickListener;

        public TranPagerAdapter() {
            this.clickListener = (progress, type, object) -> {
                return onSeekChanged(progress, type, object);
            };
        }

        /**
         * whatOpt 0 and 1 turn on the start or end handle when progress is positive, load its
         * default time, and clear group 2. whatOpt 2 turns both handles off, dims both labels and
         * clears groups 0 and 1. Progress 0 in case 2 hides the duration bar. The return value is
         * always false.
         */
        private boolean onSeekChanged(int progress, int whatOpt, Object object) {
            switch (whatOpt){
                case 0:
                    seekBarOf(TranEditView.this).setCanstart(progress > 0);
                    startValueTv.setAlpha(progress > 0 ? 1.0f : 0.2f);
                    if (progress > 0) {
                        resetStartTime();
                    }
                    resetAndHide();
                    break;
                case 1:
                    seekBarOf(TranEditView.this).setCanend(progress > 0);
                    endValueTv.setAlpha(progress > 0 ? 1.0f : 0.2f);
                    if (progress > 0) {
                        resetEndTime();
                    }
                    resetAndHide();
                    break;
                case 2:
                    seekBarOf(TranEditView.this).setCanstart(false);
                    seekBarOf(TranEditView.this).setCanend(false);
                    startValueTv.setAlpha(0.2f);
                    endValueTv.setAlpha(0.2f);
                    seekBarView.setHidden(progress == 0);
                    resetFirstTwo();
                    break;
            }
            return false;
        }

        public int getCount() {
            return PicAnimationCatalog.getGroups().size();
        }

        /**
         * The RecyclerView and adapter for a position are built only once. Later calls re-add the
         * cached view, so selection and scroll state survive paging away and back.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            if (recyclerViewsOf(TranEditView.this)[position] == null) {
                RecyclerView recyclerView = new RecyclerView(TranEditView.this.getContext());
                recyclerView.setPadding(0, 0, 0, AppUtil.dpToPx(12.0f));
                recyclerView.setClipToPadding(false);
                AppUtil.setupLinearLayout(recyclerView, true, true);
                // recClickListener is read here, so a listener set after this page exists never
                // reaches this adapter.
                PicAnimationAdapter pieceAdapter = new PicAnimationAdapter(true, 1000, TranEditView.this.getContext(), PicAnimationCatalog.getGroups().get(position).getItems(), position);
                pieceAdapter.setListeners(TranEditView.this.recClickListener,clickListener);
                recyclerView.setAdapter(pieceAdapter);
                recyclerViewsOf(TranEditView.this)[position] = recyclerView;
                adapters[position] = pieceAdapter;
            }
            container.addView(recyclerViewsOf(TranEditView.this)[position]);
            return recyclerViewsOf(TranEditView.this)[position];
        }

        /**
         * Only detaches the view; the cached RecyclerView and adapter are kept for reuse.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(recyclerViewsOf(TranEditView.this)[position]);
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Reports a "none" item with tag -1 to the external listener, then moves every created adapter
     * back to position 0.
     */
    private void resetAll(View v) {
        if (recClickListener!=null)
            recClickListener.onItemClick(0,0,new PicAnimationInfo(-1, "R.drawable.traniv_none", StringRes.tran_none,"无"));
        for (PicAnimationAdapter adapter : adapters) {
            if (adapter != null) {
                adapter.setSelectedPos(0);
            }
        }
    }

    public static TwoPointSeekBar seekBarOf(TranEditView activity) {
        return activity.twoPointSeekBar;
    }

    public static RecyclerView[] recyclerViewsOf(TranEditView activity) {
        return activity.recyclerViews;
    }

    // Half of the total time, but never more than 1000 ms.
    private int getDefaultTime() {
        int toltime = twoPointSeekBar.getToltime();
        if (toltime > 2100) {
            return 1000;
        }
        return toltime / 2;
    }

    /**
     * Restores a saved selection. tag1 is searched in every group and tag2 only in group 1, with
     * -1 meaning nothing selected. The times are then forced to 0 for handles without a selection
     * or when tab is 2. If page 0 or 1 has not been created yet, the resulting exception is caught
     * and the bars fall back to defaults.
     */
    private void applySelection(int tag1, int tag2, int tab, int ms1, int ms2) {
        try {
            int group = 0;
            int row = 0;
            if (tag1 != -1) {
                // The break leaves only the inner loop, so scanning continues through the
                // remaining groups.
                for (int i = 0; i < PicAnimationCatalog.getGroups().size(); i++) {
                    for (int j = 0; j < PicAnimationCatalog.getGroups().get(i).getItems().size(); j++) {
                        if (PicAnimationCatalog.getGroups().get(i).getItems().get(j).getTag() == tag1) {
                            group = i;
                            row = j;
                            break;
                        }
                    }
                }
                for (int k = 0; k < adapters.length; k++) {
                    if (adapters[k] != null) {
                        if (k == group) {
                            adapters[group].setSelectedPos(row);
                            recyclerViews[group].scrollToPosition(row);
                        } else {
                            adapters[k].setSelectedPos(0);
                        }
                    }
                }
            } else {
                // No tag1 means both the start group and the duration group return to their first
                // item.
                adapters[0].setSelectedPos(0);
                recyclerViews[0].scrollToPosition(0);
                if (adapters[2] != null) {
                    adapters[2].setSelectedPos(0);
                }
                if (recyclerViews[2] != null) {
                    recyclerViews[2].scrollToPosition(0);
                }
            }
            // A tag2 also clears group 2, because an end transition and a duration transition are
            // not kept together.
            if (tag2 != -1) {
                if (adapters[2] != null) {
                    adapters[2].setSelectedPos(0);
                }
                if (recyclerViews[2] != null) {
                    recyclerViews[2].scrollToPosition(0);
                }
                List<PicAnimationInfo> items = PicAnimationCatalog.getGroups().get(1).getItems();
                for (int i2 = 0; i2 < items.size(); i2++) {
                    PicAnimationInfo info = items.get(i2);
                    if (tag2 == info.getTag()) {
                        adapters[1].setSelectedPos(i2);
                        recyclerViews[1].scrollToPosition(i2);
                        break;
                    }
                }
            } else {
                adapters[1].setSelectedPos(0);
                recyclerViews[1].scrollToPosition(0);
            }
            // Position 0 counts as no selection, so the handle is enabled only for a later row.
            boolean canStart =adapters[0].getSelectedPos() > 0;
            boolean canEnd = adapters[1].getSelectedPos() > 0;
            if (tab != 2) {
                if (canStart) {
                    startValueTv.setAlpha(1.0f);
                } else {
                    ms1 = 0;
                    startValueTv.setAlpha(0.2f);
                }
                if (canEnd) {
                    endValueTv.setAlpha(1.0f);
                } else {
                    ms2 = 0;
                    endValueTv.setAlpha(0.2f);
                }
            } else {
                ms1 = 0;
                ms2 = 0;
            }
            // The start point is offset by 100 ms.
            if (ms1 <= 100) {
                // Example: ms1 of 0 or 100 becomes 100, and ms1 of 500 becomes 600.
                ms1 = 100;
            } else {
                ms1 = (ms1 + 100);
            }
            int dd = seekBarView.getmax();
            // The range is capped at 59800 plus 100. Example: a max of 4000 gives a range of 4100.
            twoPointSeekBar.setTimeRange(Math.min(dd, 59800) + 100, ms1, ms2, canStart, canEnd);
            if (adapters[2] != null) {
                seekBarView.setHidden(adapters[2].getSelectedPos() == 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            int dd = seekBarView.getmax();
            // Same range as above, with start 100, end 0 and both handles disabled.
            twoPointSeekBar.setTimeRange(Math.min(dd, 59800) + 100, 100, 0, false, false);
            startValueTv.setAlpha(0.2f);
            endValueTv.setAlpha(0.2f);
            if (adapters[2] != null) {
                seekBarView.setHidden(adapters[2].getSelectedPos() == 0);
            }
        }
    }

    /**
     * Calls release on each adapter the pager has built so far; pages never shown are skipped.
     */
    public void refreshAll() {
        for (PicAnimationAdapter adapter : adapters) {
            if (adapter != null) {
                adapter.release();
            }
        }
    }

    public final void initViews() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(AppUtil.isFotoSlider ? LayoutIds.tran_edit_view_alt : LayoutIds.tran_edit_view, this, true);
        sureIv = findViewById(ViewIds.sure_iv);
        tipView = (View) findViewById(ViewIds.tip_view);
        picAnimClose = findViewById(ViewIds.pic_anim_close);
        TextView title = (TextView) findViewById(ViewIds.title_tv);
        title.setTypeface(AppUtil.fontRegular);
        title.setText(AppUtil.appContext.getText(StringRes.tran_edit_title));
        applyAllTran = (TextView) findViewById(ViewIds.apply_all_tran);
        applyAllTran.setTypeface(AppUtil.fontRegular);
        ViewHelper.applyStyle(applyAllTran);
        ivPro = (LottieAnimationView) findViewById(ViewIds.ivpro);
        ivPro.setImageAssetsFolder("lottie_res");
        ivPro.setVisibility(View.GONE);
        // Must run before the page listener and pager adapter below, which use the seek bars and
        // labels it looks up.
        bindViews();
        resetBtn = findViewById(ViewIds.reset_btn);
        pager = (ViewPager) findViewById(ViewIds.pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Page 2 swaps in the single duration bar and its hints. Every other page shows the
            // two-point bar with the start and end values.
            public void onPageSelected(int position) {
                if (position == 2) {
                    startHint.setVisibility(View.VISIBLE);
                    transkTv.setVisibility(View.VISIBLE);
                    startValueTv.setVisibility(View.INVISIBLE);
                    endValueTv.setVisibility(View.INVISIBLE);
                    seekBarView.setVisibility(View.VISIBLE);
                    seekBarOf(TranEditView.this).setVisibility(View.GONE);
                    return;
                }
                startHint.setVisibility(View.INVISIBLE);
                transkTv.setVisibility(View.INVISIBLE);
                startValueTv.setVisibility(View.VISIBLE);
                endValueTv.setVisibility(View.VISIBLE);
                seekBarView.setVisibility(View.GONE);
                seekBarOf(TranEditView.this).setVisibility(View.VISIBLE);
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        tabLayout = (PlaySlidingTabLayout) findViewById(ViewIds.tab_layout);
        tabLayout.setSortFlag(false);
        TranPagerAdapter adapter = new TranPagerAdapter();
        pager.setAdapter(adapter);
        ArrayList<TranTab> groups = PicAnimationCatalog.getGroups();
        // One tab title per catalog group, in catalog order, matching the pager's page order.
        List tabs = new ArrayList();
        for (TranTab tranTab : groups) {
            tabs.add(getContext().getString(tranTab.getTitleRes()));
        }
        tabLayout.setViewPager(getContext(), pager, tabs);
        initExtra();
        resetBtn.setOnClickListener(v -> {
            resetAll(v);
        });
    }

    public final void initExtra() {
    }

    public View getApply_all_tran() {
        return applyAllTran;
    }

    /**
     * Looks the view up again if the field was cleared.
     */
    public ImageView getIvpro() {
        if (ivPro == null) {
            ivPro = (LottieAnimationView) findViewById(ViewIds.ivpro);
        }
        return ivPro;
    }

    public View getPic_anim_close() {
        return picAnimClose;
    }

    public SeekBarViewNew getSeekBarView() {
        return seekBarView;
    }

    public PicAnimationInfo getSeltag() {
        return setranstioninf;
    }

    public View getSureiv() {
        return sureIv;
    }

    public TextView getTransktv() {
        return transkTv;
    }

    public TwoPointSeekBar getTwoPointSeekBar() {
        return twoPointSeekBar;
    }

    public void resetEndTime() {
        // Example: a total of 1800 ms gives an end time of 900. Any total above 2100 gives 1000.
        twoPointSeekBar.setEndtime(getDefaultTime());
    }

    public void resetStartTime() {
        // Subtracts the 100 ms start offset and clamps at 0. Example: a default of 1000 gives 900,
        // and a total of 150 gives 75 - 100, so 0.
        twoPointSeekBar.setStarttime(Math.max(getDefaultTime() - 100, 0));
    }


    public void bindViews() {
        seekBarView = (SeekBarViewNew) findViewById(ViewIds.seek_bar_view);
        seekBarView.setMaxProgress(500);
        startHint = (TextView) findViewById(ViewIds.start_hint);
        startHint.setTypeface(AppUtil.fontRegular);
        transkTv = (TextView) findViewById(ViewIds.transk_tv);
        transkTv.setTypeface(AppUtil.fontRegular);
        startValueTv = (TextView) findViewById(ViewIds.start_value_tv);
        startValueTv.setAlpha(0.2f);
        startValueTv.setTypeface(AppUtil.fontRegular);
        endValueTv = (TextView) findViewById(ViewIds.end_value_tv);
        endValueTv.setAlpha(0.2f);
        endValueTv.setTypeface(AppUtil.fontRegular);
        seekBarView = (SeekBarViewNew) findViewById(ViewIds.seek_bar_view);
        seekBarView.setmTextLocation(2.0f);
        seekBarView.setIsshowcenter(false);
        // The label adds the same 100 ms offset used for start times. Example: progress 400 shows
        // 0.5 seconds.
        seekBarView.setShowtext(progress -> AppUtil.formatDecimal((progress + 100) / 1000f) + "s");

        twoPointSeekBar = (TwoPointSeekBar) findViewById(ViewIds.two_point_seek_bar);
        // Initial state has a range of 4100, start at 100, end at 0, and both handles disabled
        // until a selection enables them.
        twoPointSeekBar.setTimeRange(4100, 100, 0, false, false);
        twoPointSeekBar.setCanstart(false);
        twoPointSeekBar.setCanend(false);
        seekBarView.setVisibility(View.GONE);

    }

    /**
     * Switches the tab at once. The selection is applied 300 ms later through postDelayed on this
     * view's message queue.
     */
    public void selectTabDelayed(final int tag1, final int tag2, int startMs, int endMs,int tab) {
        this.tabLayout.setCurrentTab(tab);
        postDelayed(() -> {
            applySelection(tag1, tag2, tab, startMs, endMs);
        }, 300L);
    }

    public void setrecClick(ItemClickListener itemClick) {
        recClickListener = itemClick;
    }

    /**
     * The bar's max and position both drop the 100 ms offset. The label shows progress in seconds,
     * for example 2500 as 2.5, or "Max" once the bar reports it is at its maximum. The tip appears
     * from 500 upward.
     */
    public void updateMaxProgress(int progress, int maxprogress) {
        tipView.setVisibility(progress >=500 ? VISIBLE:INVISIBLE);
        seekBarView.setMaxProgress(progress - 100);
        seekBarView.setProgress(maxprogress - 100);
        String tem = AppUtil.formatDecimal(progress / 1000f);
        if (seekBarView.isAtMax()) {
            tem = "Max";
        } else {
            tem = tem + "s";
        }
        transkTv.setText(tem);

    }

    /**
     * Returning false leaves touches on the panel's background unconsumed, so they pass on to the
     * parent.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public View tipView;

    /**
     * Clears the start and end groups, skipping pages not yet created.
     */
    public void resetFirstTwo() {
        if (adapters[0] != null) {
            adapters[0].setSelectedPos(0);
        }
        if (adapters[1] != null) {
            adapters[1].setSelectedPos(0);
        }
    }

    /**
     * Clears the duration group and always hides the duration bar, even when page 2 has not been
     * built.
     */
    public void resetAndHide() {
        if (adapters[2] != null) {
            adapters[2].setSelectedPos(0);
        }
        seekBarView.setHidden(true);
    }
}
