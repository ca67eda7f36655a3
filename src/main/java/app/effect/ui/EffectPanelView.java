/*
 * Bottom panel for choosing an effect: a ViewPager with one EffectListPage per banner, and a
 * sliding tab strip built from the same banners. Close, none, confirm and pro controls are exposed
 * to the caller. Pages are built on first display and cached in listPages, whose length is fixed
 * from the banner count at construction, so the manager's data decides the page count. The click
 * listener reaches a page's adapter only when that page is built, so setClick must be called
 * before the pager first lays out its pages. Tabs of banners marked new request a dot once per
 * version code.
 */
package app.effect.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;

import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.effect.listener.EffectClickListener;
import app.effect.ui.list.EffectItemAdapter;
import app.bitmapcache.AppUtil;

import jalverix.photomusic.slideshow.baselibs.view.tablayout.PlaySlidingTabLayout;

public class EffectPanelView extends RelativeLayout {

    private EffectPagerAdapter bottomMenu;

    private TextView titleText;
    private EffectListPage[] listPages;
    private PlaySlidingTabLayout tabLayout;

    private View effectCloseView;
    private ImageView noneIv;
    private ImageView sureIv;
    private LottieAnimationView proIv;
    private ViewPager viewPager;

    private EffectClickListener clickListener;

    private boolean proFlag = false;
    /**
     * The constructor appends the version code, so the per-tab keys (prefix plus tab index) start
     * fresh whenever the version code changes.
     */
    private String newFlagKeyPrefix = "Effect";

    public EffectPanelView(Context context) {
        super(context);

        newFlagKeyPrefix += AppUtil.getVersionCode();

        listPages = new EffectListPage[EffectDataManager.getInstance().getBannerCount()];
        initViews();
    }

    private void initViews() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.effectPanel, this, true);

        noneIv = (ImageView) findViewById(ViewIds.noneIv);

        effectCloseView = findViewById(ViewIds.effectCloseView);
        sureIv = (ImageView) findViewById(ViewIds.sureIv);
        proIv = (LottieAnimationView) findViewById(ViewIds.proIv);
        // Lottie loads the animation's image assets from this assets folder.
        proIv.setImageAssetsFolder("lottie_res");
        viewPager = (ViewPager) findViewById(ViewIds.viewPager);
        titleText = (TextView) findViewById(ViewIds.titleText);
        titleText.setTypeface(AppUtil.fontRegular);
        titleText.setText(StringRes.effectTitle);


        initPager();
        initTabs();
    }

    private void initPager() {
        bottomMenu = new EffectPagerAdapter();

        viewPager.setAdapter(bottomMenu);
    }

    private void initTabs() {

        tabLayout = (PlaySlidingTabLayout) findViewById(ViewIds.tabLayout);
        tabLayout.setSortFlag(false);

        tabLayout.setViewPager(getContext(), viewPager, EffectDataManager.getInstance().getBanners());

        for (int i = 0; i < EffectDataManager.getInstance().getBanners().size(); i++) {
            if (EffectDataManager.getInstance().getBanners().get(i).isEffectIsNew()) {
                // clearNewFlag clears the stored flag as it reads it. So showDot gets the tab
                // index only the first time, and -1 on every later panel.
                tabLayout.showDot(clearNewFlag(i));
            }
        }
    }

    public void refreshPages() {
        if (bottomMenu != null) {
            bottomMenu.notifyAllPages();
        }
    }


    public View getEffect_close() {
        return effectCloseView;
    }

    public ImageView getIvpro() {
        return proIv;
    }

    public ImageView getNoneiv() {
        return noneIv;
    }

    public ImageView getSureiv() {
        return sureIv;
    }

    // Returns the tab index the first time it is seen, -1 afterwards
    private int clearNewFlag(int id) {
        // Defaults to true when the key was never written. Example: the first call for id 3 reads
        // true, writes false and returns 3; later calls return -1.
        boolean r = AppUtil.getUpdateStore().getBoolean(newFlagKeyPrefix + id, true);
        AppUtil.getUpdateStore().putBoolean(newFlagKeyPrefix + id, false);
        return r ? id : -1;
    }


    private class EffectPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Read live from the manager each time. It must not exceed listPages.length or
            // instantiateItem would index past the array.
            return EffectDataManager.getInstance().getBannerCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {

            // A page is built and set up once per position; later visits reuse the cached page, so
            // proFlag and the listener are applied only at that moment.
            if (listPages[position] == null) {
                EffectListPage list = new EffectListPage(getContext());
                list.setup(position, proFlag);
                listPages[position] = list;

                if(clickListener!=null){
                    list.getAdapter().setClickListener(clickListener);
                }
            }

            // destroyItem detaches the page but leaves it in listPages, so a revisited page keeps
            // its adapter and scroll state.
            container.addView(listPages[position]);
            return listPages[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(listPages[position]);
        }


        /**
         * Only pages built so far are refreshed; the rest bind current data when first created.
         */
        public void notifyAllPages() {
            for (EffectListPage page : listPages) {
                if (page != null) {
                    EffectItemAdapter adapter = page.getAdapter();
                    adapter.notifyDataSetChanged();
                }
            }
        }


    }


    // PUBLICS ------------------------------------------
    public void setClick(EffectClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Exactly one of the pro badge and the confirm button shows. INVISIBLE keeps the hidden one's
     * space in the layout.
     */
    public void setIsPro(boolean pro){
        proIv.setVisibility(pro ? View.VISIBLE : View.INVISIBLE);
        sureIv.setVisibility(pro ? View.INVISIBLE : View.VISIBLE);
    }
}
