/*
 * Transition picker panel: a ViewPager with one page per catalog type, each page a RecyclerView
 * driven by its own EffectAdapter. Pages are built the first time instantiateItem asks for them
 * and cached in lists, with their adapters at the same index in adapters. Calls that push a
 * listener or a selection therefore reach only pages already built, and pages built later pick the
 * listener up from recClick. applySelection clears the highlight on the pages of other types and
 * defers the match on the item's own type by id through setPendingSelect. Per-key flags in the
 * settings store drive the tab dot.
 */
package app.transition.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;

import app.log.DebugLog;

import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.listener.ColorClickListener;
import app.bitmapcache.AnimHelper;
import app.bitmapcache.AppUtil;
import app.bitmapcache.ViewHelper;

import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;
import jalverix.photomusic.slideshow.baselibs.view.tablayout.PlaySlidingTabLayout;

public class EffectPanelView extends RelativeLayout {
    public Context context;
    /**
     * Includes the app version code, so the first-show flags start over for each version code.
     */
    public String prefKey = "TranselView" + AppUtil.getVersionCode();
    public ColorClickListener recClick;
    public View noneiv;

    public View sureiv;

    public TextView apply_all_tran;
    public TextView Copyrighttv, transktv, transktv2;
    public LottieAnimationView ivpro;
    public SeekBarView TranSk;
    public RelativeLayout Skrl;

    public View tranrl;

    public ViewPager viewPager;
    public PlaySlidingTabLayout tabLayout;
    public PanelPagerAdapter adapter;

    public SeekBarView seekBarView;
    public TransitionInfo seltag;

    /**
     * Sized to the type list; a slot stays null until its page is instantiated.
     */
    public EffectAdapter[] adapters = new EffectAdapter[TransitionCatalog.typeOrder.length];



    public EffectPanelView(Context context) {
        super(context);
        this.context = context;
        // initViews runs in the constructor, so every view field it assigns is set once
        // construction returns.
        initViews();
    }

    public void setTranrl(View view) {
        this.tranrl = view;
    }

    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.view_effect_panel, this, true);

        this.sureiv = findViewById(ViewIds.sure_iv);
        this.Skrl = findViewById(ViewIds.sk_rl);
        // The seek bar row is shown and its views looked up only when isFotoSlider is set;
        // otherwise TranSk and both seek text views stay null.
        if (AppUtil.isFotoSlider){
            Skrl.setVisibility(View.VISIBLE);
            initSeekBar();
        }

        TextView tv3 = (TextView) findViewById(ViewIds.panel_title_tv);
        tv3.setTypeface(AppUtil.fontRegular);
        tv3.setText(AppUtil.appContext.getText(StringRes.transition_title));
        this.apply_all_tran = (TextView) findViewById(ViewIds.apply_all_tran);
        apply_all_tran.setTypeface(AppUtil.fontRegular);
        ViewHelper.adjustTextView(apply_all_tran);

        ivpro = findViewById(ViewIds.pro_lottie);
        // Lottie image assets load from this asset folder, and the badge starts hidden.
        ivpro.setImageAssetsFolder("lottie_res");
        ivpro.setVisibility(View.GONE);
        this.Copyrighttv = findViewById(ViewIds.copyright_tv);
        Copyrighttv.setTypeface(AppUtil.fontRegular);
        Copyrighttv.setOnClickListener(this::onCopyrightClick);

        this.noneiv = findViewById(ViewIds.none_iv);
        initViewPager();
    }

    private void onCopyrightClick(View v) {
        AnimHelper.playClickAnimation(Copyrighttv);
    }

    public final void initViewPager() {
        viewPager = (ViewPager) findViewById(ViewIds.view_pager);
        tabLayout = (PlaySlidingTabLayout) findViewById(ViewIds.tab_layout);

        adapter = new PanelPagerAdapter();
        viewPager.setAdapter(adapter);

        tabLayout.setViewPager(AppUtil.appContext, viewPager, TransitionCatalog.getBanners());
        // Also marks the first-show flag for key suffix -1 as used.
        tabLayout.showDot(consumeFirstShow(-1));
    }

    public void initSeekBar() {
        this.TranSk = findViewById(ViewIds.tran_sk);
        this.transktv = findViewById(ViewIds.tran_sk_tv);
        transktv.setTypeface(AppUtil.fontRegular);
        this.transktv2 = findViewById(ViewIds.tran_sk_tv2);
        transktv2.setTypeface(AppUtil.fontRegular);
    }

    public class PanelPagerAdapter extends PagerAdapter {
        /**
         * Cache of built pages. destroyItem only detaches a page, so each page and its adapter are
         * kept and reused when the pager shows that page again.
         */
        public RecyclerView[] lists = new RecyclerView[TransitionCatalog.typeOrder.length];

        @Override
        public int getCount() {
            return TransitionCatalog.typeOrder.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            if (null == lists[position]) {
                RecyclerView list = new RecyclerView(EffectPanelView.this.getContext());

                if(AppUtil.isFotoSlider){
                    AppUtil.setupLinearLayout(list,true,false);
                }else {
                    // Grid of six columns when isFotoSlider is not set.
                    GridLayoutManager recycleLayoutManager = new GridLayoutManager(EffectPanelView.this.getContext(), 6);
                    list.setLayoutManager(recycleLayoutManager);
                }

                EffectAdapter adapter = new EffectAdapter(context, TransitionCatalog.typeOrder[position]);
                list.setAdapter(adapter);

                // 48 dp of bottom padding with clipping off lets the last row scroll clear of the
                // bottom edge while items still draw inside the padding.
                list.setPadding(0, 0, 0, AppUtil.dpToPx(48.0F));
                list.setClipToPadding(false);

                lists[position] = list;
                adapters[position] = adapter;

                // A listener set before this page existed is applied here; setrecClick covers the
                // pages that were built earlier.
                if (null != recClick) {
                    adapter.setListener(recClick);
                }
            }
            // The cached page is added again each time because destroyItem removed it from the
            // container.
            container.addView(lists[position]);
            return lists[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(lists[position]);
        }
    }

    public void setSeekBarView(SeekBarView seekBarView) {
        this.seekBarView = seekBarView;
        this.seekBarView.setMaxProgress(2500);
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (null != this.tranrl) {
            this.tranrl.setVisibility(visibility);
        }
    }

    public View getNoneiv() {
        return this.noneiv;
    }

    public View getApply_all_tran() {
        return this.apply_all_tran;
    }

    public ImageView getIvpro() {
        return this.ivpro;
    }

    public TextView getCopyrighttv() {
        return this.Copyrighttv;
    }

    public SeekBarView getTranSk() {
        return this.TranSk;
    }

    public TextView getTransktv() {
        return this.transktv;
    }

    public TextView getTransktv2() {
        return this.transktv2;
    }

    public RelativeLayout getSkrl() {
        return this.Skrl;
    }


    public View getSureiv() {
        return this.sureiv;
    }

    public SeekBarView getSeekBarView() {
        return this.seekBarView;
    }

    public TransitionInfo getSeltag() {
        return this.seltag;
    }

    public void setSeltag(TransitionInfo transitionInfo) {
        this.seltag = transitionInfo;
    }


    /**
     * Example: for an item whose type sits at index 1, every other built page clears its
     * highlight. With reselect true, page 1 rebinds and looks the item up by id; with reselect
     * false, page 1 keeps its current highlight. A null item clears every built page and is stored
     * as seltag.
     */
    public void applySelection(TransitionInfo transitionInfo, boolean reselect) {
        this.seltag = transitionInfo;

        if(adapters != null){

            if(transitionInfo == null){
                for(int i=0; i< adapters.length; i++){
                    if(adapters[i] != null){
                        adapters[i].setSelectedPosition(-1);
                    }
                }
                return;
            }

            for(int i=0; i< adapters.length; i++){

                if(TransitionCatalog.typeOrder[i] != transitionInfo.getType()){
                    if(adapters[i] != null){
                        adapters[i].setSelectedPosition(-1);
                    }
                }else if (reselect) {
                    if(adapters[i] != null) {
                        adapters[i].setPendingSelect(transitionInfo.getId());
                    }
                }
            }
        }
    }


    // Returns the position only the first time it is asked for, -1 afterwards.
    public final int consumeFirstShow(final int position) {
        // The default of true counts a key that was never written as a first show, and writing
        // false at once makes every later call return -1.
        boolean first = AppUtil.settingsStore.getBoolean(prefKey + position, true);
        AppUtil.settingsStore.putBoolean(prefKey + position, false);

        return first ? position : -1;
    }

    public void setadapterSeltag(TransitionInfo transitionInfo) {
        // Always reselects by id, so the page of the item's type refreshes.
        applySelection(transitionInfo, true);
    }


    public void setrecClick(ColorClickListener r) {
        this.recClick = r;

        // Runs only after the pager adapter exists; pages that are not built yet get the listener
        // in instantiateItem instead.
        if(adapter != null & adapters != null){
            for(int i=0; i<adapters.length; i++){
                EffectAdapter item = adapters[i];
                if(item != null){
                    item.setListener(r);
                }
            }
        }
    }

    /**
     * Reads the selection of the page now shown. Any exception thrown on the way is printed, and
     * the method then returns null.
     */
    public TransitionInfo getCurrentData() {
        try {
            DebugLog.log("adapters.length = " + adapters.length);
            if(adapters != null){
                return adapters[viewPager.getCurrentItem()].getSelectedItem();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Releases only the adapters whose pages were built; the arrays still refer to the adapters
     * and pages.
     */
    public void releaseAdapters() {
        if(adapters != null){
            for(int i=0; i<adapters.length; i++){
                if(adapters[i] != null){
                    adapters[i].release();
                }
            }
        }
    }
}
