/*
 * Shows sticker packs as swipeable pages, one pack per page, in a panel that slides in from the
 * bottom. Each page has a three-column sticker grid, a banner and one action button.
 * `updateItemView` sets that button to one of three modes (reward ad, add, use) by turning on one
 * of the `show*` flags, and the click handler reads those flags. Missing pack files are fetched
 * through `CloudDownloadManager`. Chosen packs are saved as a comma list in preferences, and
 * changes are broadcast as `EventBus` maps whose "type" key names the event. Page views are built
 * lazily by the pager adapter and kept in maps keyed by page position, so most methods do nothing
 * or fail until that page has been created.
 */
package jalverix.photomusic.slideshow.basecontent.shopping;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;
import com.youplus.library.activity.RewardedActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.res.AnimIds;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.LottieRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.sticker.adapter.StickerAdapter;
import app.menu.adapter.BannerView;
import app.menu.adapter.ProButtonView;
import app.config.AdSwitchUtil;
import app.ad.BaseActivity;
import app.common.Analytics;
import app.common.BannerCallback;
import app.download.listener.DownloadListener;
import app.download.CloudDownloadManager;
import app.download.DownloadTask;
import jalverix.photomusic.slideshow.baselibs.unlock.UnlockUtil;
import app.bitmapcache.AnimHelper;
import app.bitmapcache.AppUtil;
import app.bitmapcache.PrefUtils;

import app.ad.AdUnit;
import app.log.DebugLog;

import org.greenrobot.eventbus.EventBus;

import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;
import jalverix.photomusic.slideshow.baselibs.view.DragView;
import jalverix.photomusic.slideshow.baselibs.view.MyTabLayout;

public class StickerListActivity extends BaseActivity {
    /**
     * Page to open first: the last pack whose `getOnly()` matches the "sticke_name" extra, or 0
     * when none matches.
     */
    public int selectedIndex;
    public TextView titleView;
    public MyTabLayout tabLayout;
    public ViewPager viewPager;
    public RelativeLayout loadingLayout;
    public RelativeLayout backgroundLayout;
    public View progressView;
    public View tipView;
    public CloudDownloadManager adLoader;
    /**
     * Debounce gate for `iscanclick`, shared by every button on every page.
     */
    public boolean clickable = true;
    /**
     * Position of the visible page. `onPageSelected` keeps it current, and most methods read it to
     * choose a bean and a button.
     */
    public int currentIndex;
    /**
     * These four maps are keyed by page position and filled by
     * `instantiateItem`/`getRecyclerView`. An entry exists only after that page has been built
     * once.
     */
    public Map<Integer, StickerAdapter> gridAdapters = new HashMap<>();
    public Map<Integer, RecyclerView> recyclerViews = new HashMap<>();
    public Map<Integer, RelativeLayout> pageLayouts = new HashMap<>();
    public Map<Integer, ProButtonView> itemViews = new HashMap<>();
    /**
     * Set by `updateItemView`: at most one of the three is true. In the pro-only case all stay
     * false, so the main button does nothing.
     */
    public boolean showRewardButton;
    public boolean showAddButton;
    public boolean showProButton;
    public DragView dragView;
    /**
     * Ids of used packs, each followed by a comma, e.g. "a,b,", oldest first. Loaded in `init` and
     * saved by `saveUsedSticker`.
     */
    public String usedStickerIds;

    /**
     * Only the "sticker" and "playSticker" groups are checked. If the pack's first image is not on
     * disk, a background download starts (`isLoading` false), which shows the loading overlay only
     * for the visible pack. Otherwise the button of the page at `currentIndex` (not `position`) is
     * made visible.
     */
    public final void updateStickerState(NewBannerBean dbBean, int position) {
        if (dbBean.getGroup().equals("sticker") || dbBean.getGroup().equals("playSticker")) {
            boolean stickerFileNull = isStickerFileMissing(dbBean);
            if (stickerFileNull) { // 如果当前为空的话重新加载此表情的文件
                loadStickerFile(false, dbBean, position);
            } else { // 已经加载到了就显示此表情对应的Item
                if (itemViews != null && itemViews.get(currentIndex) != null) {
                    itemViews.get(currentIndex).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // 加载封面
    public void loadBannerIcon(NewBannerBean bean, ImageView bannerIcon) {
        // A non-empty cached local path is loaded directly. Otherwise the banner is downloaded
        // first and the path is cached only after Glide shows it.
        String iconLocalPath = Analytics.getInstance().getCachedUrl(bean.getLayoutBannerOnline());
        if (!TextUtils.isEmpty(iconLocalPath)) {
            Glide.with(this).load(iconLocalPath).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false lets Glide go on with its normal handling, so the image or
                    // error drawable is still set on `bannerIcon`.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(bannerIcon);
        } else {
            CloudDownloadManager.init(this).withBannerCallback(new BannerCallback() {
                @Override
                public void onUrlLoaded(String localPath) {
                    // The download callback can arrive after the panel has closed, so no Glide
                    // load is started once the activity is finishing.
                    if (isFinishing()) return;
                    Glide.with(StickerListActivity.this).load(localPath).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Drops the cached path so the next call downloads the banner again
                            // instead of reusing a file that failed to load.
                            Analytics.getInstance().removeCachedUrl(bean.getLayoutBannerOnline());
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            Analytics.getInstance().putCachedUrl(bean.getLayoutBannerOnline(), localPath);
                            return false;
                        }
                    }).into(bannerIcon);
                }
            }).loadBanner(bean.getLayoutBannerOnline());
        }
    }

    /**
     * Only changes GONE to VISIBLE; an INVISIBLE view is left alone. `hideView` is the mirror
     * case.
     */
    public final void showView(View view) {
        if (view.getVisibility() == View.GONE) view.setVisibility(View.VISIBLE);
    }

    /**
     * Subscribers tell events apart by the "type" key; this one carries no payload.
     */
    public final void postUpdateMaterial() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "updateMaterial");
        EventBus.getDefault().post(map);
    }

    /**
     * Moves the pack id to the end of the list, or appends it if absent. Example with "a,b,c," and
     * id "b": prefixing gives ",a,b,c,", replacing ",b," with "," gives ",a,c,", dropping the
     * first char gives "a,c,", and appending gives "a,c,b,". The leading comma lets the first
     * entry match too. `split` drops the trailing empty token, so "a,b," splits to two ids.
     */
    public final void saveUsedSticker(NewBannerBean bean) {
        if (!TextUtils.isEmpty(usedStickerIds)) {
            String[] split = usedStickerIds.split(",");
            boolean found = false;
            for (int i = 0; i < split.length; i++) {
                if (split[i].equals(bean.getOnly())) {
                    // 已存在时移到末尾
                    usedStickerIds = ("," + usedStickerIds).replace("," + bean.getOnly() + ",", ",").substring(1);
                    usedStickerIds = usedStickerIds + bean.getOnly() + ",";
                    found = true;
                    break;
                }
            }
            if (!found) {
                usedStickerIds = usedStickerIds + bean.getOnly() + ",";
            }
        } else {
            usedStickerIds = usedStickerIds + bean.getOnly() + ",";
        }
        // Persisted on every call, so the order survives restarts and is read back in `init`.
        PrefUtils.setPref(this, PrefUtils.prefFile, PrefUtils.usedStickersKey, usedStickerIds);
    }

    @Override
    public void dodestory() {
        try {
            if (backgroundLayout != null) backgroundLayout.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 turns off the system close animation, since the slide-out animation has
        // already played.
        overridePendingTransition(0, 0);
    }

    @Override
    public int getRootView() {
        return 0;
    }

    @Override
    public int getview() {
        return LayoutIds.stickerLayout;
    }


    @Override
    public void init() {
        // The default "" makes the empty branch of `saveUsedSticker` start a fresh list.
        usedStickerIds = (String) PrefUtils.getPref(this, PrefUtils.prefFile, PrefUtils.usedStickersKey, "");
        String stickName = getIntent().getStringExtra("sticke_name");
        ((RelativeLayout) findViewById(ViewIds.backgroundLayoutId)).setPadding(0, AppUtil.getScreenHeight() / 5, 0, 0);
        backgroundLayout = (RelativeLayout) findViewById(ViewIds.backgroundLayoutId);


        tabLayout = (MyTabLayout) findViewById(ViewIds.tabLayoutId);
        // The tab strip is hidden, but its tabs are still built and selected because page changes
        // are mirrored through them.
        tabLayout.setVisibility(View.GONE);
        viewPager = (ViewPager) findViewById(ViewIds.viewPagerId);
        loadingLayout = (RelativeLayout) findViewById(ViewIds.loadingLayoutId);
        progressView = findViewById(ViewIds.progressViewId);
        tipView = findViewById(ViewIds.tipViewId);

        titleView = (TextView) findViewById(ViewIds.titleViewId);
        titleView.setTypeface(AppUtil.fontRegular);
        titleView.setText(StringRes.title);

        // 根据配置添加TabLayout和ViewPager
        for (NewBannerBean bean : stickerBeans) {
            tabLayout.addTextTab(bean.getItemName2(), 12);
        }
        DebugLog.log(tabLayout.getTabCount());
        // The adapter's page count is fixed at the list size at this point; later changes to
        // `stickerBeans` are not picked up.
        viewPager.setAdapter(new StickerPagerAdapter(stickerBeans.size(), this));
        for (int i = 0; i < stickerBeans.size(); i++) {
            final NewBannerBean bean = stickerBeans.get(i);
            if (!TextUtils.isEmpty(stickName) && stickName.equals(bean.getOnly())) {
                selectedIndex = i;
            }
        }
        currentIndex = selectedIndex;
        // Runs 300 ms later, after the pager has had a chance to create the selected page and its
        // button. Selecting the tab moves the pager through `onTabSelected`. If the tab is
        // missing, nothing runs; if selecting throws, the state and button are still refreshed for
        // `currentIndex`.
        tabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (tabLayout != null && tabLayout.getTabAt(selectedIndex) != null) {
                        tabLayout.getTabAt(selectedIndex).select();
                        updateStickerState(stickerBeans.get(currentIndex), currentIndex);
                        updateItemView(currentIndex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    updateStickerState(stickerBeans.get(currentIndex), currentIndex);
                    updateItemView(currentIndex);
                }
            }
        }, 300);
        // ViewPager raises values below 1 to 1, so the pages next to the current one are still
        // built ahead of time.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setCurrentItem(selectedIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Updates `currentIndex` before anything reads it. `tab.select()` calls back into
                // `onTabSelected`, which asks for the page that is already current, so
                // `onPageSelected` does not fire again.
                currentIndex = i;
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                tab.select();
                updateItemView(i);
                updateStickerState(stickerBeans.get(currentIndex), i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        dragView = findViewById(ViewIds.dragViewId);
        // Dragging the panel away closes it the same way as the back key: slide out, then finish
        // after the 300 ms animation.
        dragView.setHideViewListener(new DragView.HideViewListener() {
            @Override
            public void onHide() {
                AnimHelper.slideOut(dragView);
                dragView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 300);
            }
        });
        AnimHelper.slideIn(dragView);
    }

    @Override
    public boolean iscanclick() {
        return iscanclick(300);
    }


    @Override
    public boolean iscanclick(int time) {
        // Returns true for the first call and then blocks every later call for `time` ms. The
        // reset runs on a `Handler` bound to the calling thread's looper.
        if (clickable) {
            clickable = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickable = true;
                }
            }, time);
            return true;
        }
        return false;
    }

    @Override
    public String getname() {
        return "StickerListActivity";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1004 is the request code used by `showRewardAd`; any other result or missing data is
        // ignored.
        if (resultCode != RESULT_OK || data == null) {
            return;
        } else if (requestCode == 1004) {
            NewBannerBean item = stickerBeans.get(currentIndex);
            // The pack is always recorded as used. The button is refreshed and subscribers
            // notified only once the ad lock on the upper-cased id has been lifted.
            boolean showAd = UnlockUtil.isAdLocked(item.getOnly().toUpperCase());
            saveUsedSticker(item);
            if (!showAd) {
                updateItemView(currentIndex);
                postUpdateMaterial();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the slide-out animation can finish before `finish()` runs 300 ms
        // later.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AnimHelper.slideOut(dragView);
            dragView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 300);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the button after returning from other screens, such as the pro screen, where
        // lock state may have changed. The guard avoids an out-of-range index.
        if (stickerBeans == null || currentIndex >= stickerBeans.size()) return;
        updateItemView(currentIndex);
    }


    // 更新Item视图
    public final void updateItemView(int currentIndex) {
        NewBannerBean bean = stickerBeans.get(currentIndex);
        final ProButtonView buttonView = itemViews.get(currentIndex);
        // Returns early when the page has not been built yet; the delayed call in `init` or a
        // later `onResume` applies the state then.
        if (buttonView == null || bean == null) return;
        showRewardButton = false;
        showAddButton = false;
        showProButton = false;
        showView(buttonView.getmBtPro());
        showView(buttonView.getmBt());
        showView(buttonView.getmBtFree());
        showView(buttonView.getmBtnIcon());
        showView(buttonView.getmBtnName());
        hideView(buttonView.getmDownProgress());
        hideView(progressView);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buttonView.getmBtFree().getLayoutParams();
        // Pro-only packs hide the free button and set no flag, leaving only the pro button usable.
        if (UnlockUtil.isProOnly(bean)) {
            buttonView.getmBtFree().setVisibility(View.GONE);
        } else if (bean.isAd() && UnlockUtil.isAdLocked(bean.getOnly().toUpperCase()) && AppUtil.isNotPro()) { // 开启了免费激励广告
            buttonView.getmBtnIcon().setImageResource(DrawableIds.adIcon);
            buttonView.getmBtnName().setText(getResources().getString(StringRes.freeAdText));
            params.width = AppUtil.dpToPx(120.0F);
            params.height = AppUtil.dpToPx(50.0F);
            buttonView.getmLottieBg().setAnimation(LottieRes.adAnimation);
            buttonView.getmBtFree().setLayoutParams(params);
            showRewardButton = true;
        } else if (isStickerNotDownloaded(bean) || UnlockUtil.isLocked(bean)) {
            buttonView.getmBtPro().setVisibility(View.GONE);
            buttonView.getmBtnIcon().setImageResource(DrawableIds.addIcon);
            if (AdSwitchUtil.isAdFree(this)) {
                buttonView.getmBtnName().setText(getResources().getString(StringRes.removeText));
            } else {
                buttonView.getmBtnName().setText(getResources().getString(StringRes.addText));
            }
            params.width = AppUtil.dpToPx(160.0F);
            params.height = AppUtil.dpToPx(50.0F);
            buttonView.getmBtFree().setLayoutParams(params);
            buttonView.getmLottieBg().setAnimation("animation_json/pro_add.json");
            showAddButton = true;
        } else {
            buttonView.getmBtPro().setVisibility(View.GONE);
            buttonView.getmBtnIcon().setImageResource(DrawableIds.proIcon);
            buttonView.getmBtnName().setText(StringRes.proText);
            params.width = AppUtil.dpToPx(160.0F);
            params.height = AppUtil.dpToPx(50.0F);
            buttonView.getmBtFree().setLayoutParams(params);
            buttonView.getmLottieBg().setAnimation("animation_json/pro_use.json");
            buttonView.getmDownProgress().setVisibility(View.GONE);
            showProButton = true;
        }
    }

    // 点击Add按钮事件
    public final void onAddClicked() {
        DebugLog.log("clickAdd");
        final NewBannerBean bean = stickerBeans.get(currentIndex);
        final ProButtonView buttonView = itemViews.get(currentIndex);
        if (bean.isGif()) {
            DebugLog.log("clickAdd isGif");
            buttonView.getmBtnIcon().setVisibility(View.GONE);
            buttonView.getmBtnName().setVisibility(View.GONE);
            buttonView.getmDownProgress().setVisibility(View.VISIBLE);
            loadStickerFile(true, bean, currentIndex);
        } else {
            DebugLog.log("clickAdd isGif no nonono");
            saveUsedSticker(bean);
            postUpdateMaterial();
            buttonView.getmBtnIcon().setVisibility(View.GONE);
            buttonView.getmBtnName().setVisibility(View.GONE);
            buttonView.getmDownProgress().setVisibility(View.VISIBLE);
            // The runnable reads the field `currentIndex` when it runs, so if the user has swiped
            // it refreshes the new page, while the progress view it hides is the original page's.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateItemView(currentIndex);
                    buttonView.getmDownProgress().setVisibility(View.GONE);
                }
            }, 1000);
        }
    }

    // 加载表情包文件
    public final void loadStickerFile(boolean isLoading, final NewBannerBean bean, final int position) {
        if (bean == null) return;
        if (!isLoading) { // 若是当前页的表情则显示Loading
            if (!TextUtils.isEmpty(bean.getItemName2()) && bean.getItemName2().equals(stickerBeans.get(currentIndex).getItemName2())) {
                if (loadingLayout != null) loadingLayout.setVisibility(View.VISIBLE);
            }
        }
        // With downloads turned off, no task is queued and a failure toast is shown instead.
        if (CloudDownloadManager.taskEnabled) {
            CloudDownloadManager downloader = (adLoader = CloudDownloadManager.init(this))
                    .withTaskListener(new DownloadListener() {
                        @Override
                        public void onComplete(DownloadTask task) {
                            // An ad is still required only if ads are on, the pack is ad-locked
                            // and ad-flagged. The animated pack is recorded automatically only
                            // when no ad is required and the user started the download.
                            boolean showAd = !AdSwitchUtil.isAdFree(StickerListActivity.this) && UnlockUtil.isAdLocked(bean.getOnly().toUpperCase()) && bean.isAd(); // 是否需要显示激励广告
                            if (loadingLayout != null) loadingLayout.setVisibility(View.GONE);
                            if (bean.isGif() && !showAd && isLoading) {
                                saveUsedSticker(bean);
                                postUpdateMaterial();
                                updateItemView(position);
                            } else {
                                // For background loads, or while an ad is still required, the
                                // page's button is shown and its grid is redrawn so the new files
                                // appear. The button and adapter must already exist for
                                // `position`.
                                itemViews.get(position).setVisibility(View.VISIBLE);
                                gridAdapters.get(position).notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onProgress(int progress, int total) {

                        }

                        @Override
                        public void onError() {
                            // The progress view is shown only if the loading overlay was up, i.e.
                            // for background loads of the visible pack.
                            if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
                                if (progressView != null) progressView.setVisibility(View.VISIBLE);
                            }

                            if (loadingLayout != null) loadingLayout.setVisibility(View.GONE);
                            DebugLog.log("加载失败回调");
                            // Dropping the cached resource path makes the next attempt download
                            // again.
                            if (!TextUtils.isEmpty(bean.getResPath())) {
                                Analytics.getInstance().removeCachedUrl(bean.getResPath());
                            }
                            Toast.makeText(StickerListActivity.this, StringRes.loadFailedText, Toast.LENGTH_SHORT).show();
                        }
                    });
            // Only these three groups queue a download; for any other group the listener is set
            // but never fires. Only "playSticker" passes a flag that varies, true for background
            // loads.
            if (bean.getGroup().equals("playSticker") || bean.getGroup().equals("sticker") || bean.getGroup().equals("brush_sticker")) {
                if (bean.getGroup().equals("playSticker")) {
                    if (isLoading) {
                        downloader.queueBannerIcon(bean, false);
                    } else {
                        downloader.queueBannerIcon(bean, true);
                    }
                } else {
                    downloader.queueBannerIcon(bean, false);
                }
            }
        } else {
            if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
                if (progressView != null) progressView.setVisibility(View.VISIBLE);
            }
            Toast.makeText(this, StringRes.loadFailedText, Toast.LENGTH_SHORT).show();
        }
    }

    // 显示激励广告
    public final void showRewardAd() {
        // Starts the rewarded ad screen and, at the same time, the pack download, so the file can
        // be ready when the ad result reaches `onActivityResult`.
        if (CloudDownloadManager.taskEnabled) {
            try {
                Intent intent = new Intent(this, RewardedActivity.class);
                intent.putExtra("unit", AdUnit.Sticker);
                intent.putExtra("LoadText", getString(StringRes.loadingText));
                startActivityForResult(intent, 1004);
                loadStickerFile(true, stickerBeans.get(currentIndex), currentIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, StringRes.loadFailedText, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The "use" action: the pack goes to subscribers under "refresh_sticker" with the bean as
     * "info", then the panel closes.
     */
    public final void postRefreshSticker(NewBannerBean bean) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "refresh_sticker");
        map.put("info", bean);
        EventBus.getDefault().post(map);
        finish();
    }

    /**
     * Builds each page once and keeps it in `pageLayouts`. `destroyItem` only detaches the view,
     * so a later `instantiateItem` adds the same instance back, keeping grid scroll position and
     * button state.
     */
    public class StickerPagerAdapter extends PagerAdapter {

        public int pageCount;
        public Context context;

        public StickerPagerAdapter(int pageCount, Context context) {
            this.pageCount = pageCount;
            this.context = context;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Layout for a new page: the grid is added first with 50 dp top padding, and the
            // banner is added after it so it draws on top, covering that padding. The button is
            // anchored to the bottom and starts GONE until a file check or download shows it.
            final NewBannerBean bean = stickerBeans.get(position);
            if (pageLayouts.get(position) == null) {
                RelativeLayout pageLay = new RelativeLayout(StickerListActivity.this);
                pageLayouts.put(position, pageLay);

                RecyclerView rvList = getRecyclerView(position);
                BannerView bannerView = new BannerView(StickerListActivity.this);
                loadBannerIcon(bean, bannerView.getmBannerIcon());
                bannerView.getmTitleName2().setText(bean.getItemName2());
                bannerView.getmTitleName3().setVisibility(bean.isGif() ? View.VISIBLE : View.GONE);
                bannerView.getmStickAnimationLot().setVisibility(bean.isGif() ? View.VISIBLE : View.GONE);
                final ProButtonView btnView = new ProButtonView(StickerListActivity.this);
                btnView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The second argument is -1, the same value as RelativeLayout.TRUE, so the
                // bottom-alignment rule is on.
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.LayoutParams.MATCH_PARENT);
                rvList.setPadding(0, AppUtil.dpToPx(50.0F), 0, 0);
                pageLay.addView(rvList);
                pageLay.addView(bannerView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                pageLay.addView(btnView, layoutParams1);
                itemViews.put(position, btnView);
                container.addView(pageLay);
                btnView.getmBtPro().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the shared debounce with a 500 ms window.
                        if (!iscanclick(500)) {
                            return;
                        }
                        AppUtil.openProScreenLow(StickerListActivity.this);
                        overridePendingTransition(AnimIds.scale_in, AnimIds.scale_out);
                        overridePendingTransition(AnimIds.slide_in, 0);
                    }
                });
                btnView.getmBt().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A 1000 ms debounce. The action is picked by the flags set in the most
                        // recent `updateItemView`, for whichever page that call handled.
                        if (iscanclick(1000)) {
                            if (showRewardButton) {
                                showRewardAd();
                            } else if (showAddButton) {
                                onAddClicked();
                            } else if (showProButton) {
                                postRefreshSticker(bean);
                            }
                        }
                    }
                });
                return pageLay;
            } else {
                RelativeLayout pageLay = pageLayouts.get(position);
                container.addView(pageLay);
                return pageLay;
            }
        }
    }

    // 获取或创建RecyclerView
    public final RecyclerView getRecyclerView(int position) {
        if (recyclerViews.get(position) == null) {
            RecyclerView recyclerView = new RecyclerView(this);
            recyclerViews.put(position, recyclerView);
            // Three columns here, and the same 3 is passed to the adapter.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            StickerAdapter adapter = new StickerAdapter(this, stickerBeans.get(position), 3);
            recyclerView.setAdapter(adapter);
            gridAdapters.put(position, adapter);
            return recyclerView;
        } else {
            return recyclerViews.get(position);
        }
    }

    public final void hideView(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the main file under the "stickers" folder, in a subfolder named by `getOnly()`.
     * Animated packs need "<only>.zip"; others need "<number><imgType>". For example, `only` "p1",
     * number 24 and type ".png" give ".../stickers/p1/24.png".
     */
    public final boolean isStickerNotDownloaded(NewBannerBean bean) {
        if (bean.isGif()) {
            return !new File(AppUtil.sdcardPath + CloudDownloadManager.appFolder + "/stickers/" + bean.getOnly() + File.separator + bean.getOnly() + ".zip").exists();
        } else {
            return !new File(AppUtil.sdcardPath + CloudDownloadManager.appFolder + "/stickers/" + bean.getOnly() + File.separator + bean.getNumber() + bean.getImgType()).exists();
        }
    }

    /**
     * Tests whether the pack's first image, "1" plus the image type, exists in the folder named by
     * `getIcon_temp()`. Both branches check the same path; "playSticker" only adds logging.
     */
    public final boolean isStickerFileMissing(NewBannerBean bean) {
        if (bean.getGroup().equals("playSticker")) {
            boolean exists = new File(AppUtil.sdcardPath + CloudDownloadManager.appFolder + "/stickers/" + bean.getIcon_temp() + File.separator + "1" + bean.getImgType()).exists();
            DebugLog.log("是否存在 " + exists);
            DebugLog.log("是否存在 " + AppUtil.sdcardPath + CloudDownloadManager.appFolder + "/stickers/" + bean.getIcon_temp() + File.separator + "1" + bean.getImgType());
            return !exists;
        } else {
            return !new File(AppUtil.sdcardPath + CloudDownloadManager.appFolder + "/stickers/" + bean.getIcon_temp() + File.separator + "1" + bean.getImgType()).exists();
        }
    }
}
