/*
 * Shows one sticker pack passed in by intent and lets the user get it by watching a rewarded ad,
 * adding it, or using it once it is on disk. init reads the NewBannerBean from the "list" extra,
 * builds and tints the views, then checkBanner either downloads the pack or shows its sticker
 * grid. initData recomputes which one of the mode flags is set, and the action button's click
 * handler reads those flags, so initData must run before any click is handled. An ad reward comes
 * back through onActivityResult with request code 1004 and unlocks the pack. The caller gets
 * refreshResultCode with position and refresh on back, or closeResultCode when the user picks
 * "use".
 */
package jalverix.photomusic.slideshow.basecontent.shopping;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ad.AdUnit;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.log.DebugLog;
import com.youplus.library.activity.RewardedActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.res.AnimIds;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.sticker.adapter.StickerAdapter;
import app.ad.BaseActivity;
import app.config.AdSwitchUtil;
import app.common.Analytics;
import app.common.BannerCallback;
import app.download.listener.DownloadListener;
import app.download.CloudDownloadManager;
import app.download.DownloadTask;
import jalverix.photomusic.slideshow.baselibs.unlock.UnlockUtil;
import app.bitmapcache.AppUtil;
import app.bitmapcache.ViewHelper;

import org.greenrobot.eventbus.EventBus;

import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;

public class BannerTestActivity extends BaseActivity {
    /**
     * Read from the intent in init. Every other method dereferences it, so init finishes the
     * activity before any view work if it is null.
     */
    public NewBannerBean bannerBean;
    /**
     * Result code sent by finishWithResult. It is static and mutable, so all instances share one
     * value.
     */
    public static int refreshResultCode = 1005;
    public Context context;
    /**
     * Result code sent by closeWithCode, with an empty intent, so the caller can tell "use" apart
     * from a plain back press.
     */
    public int closeResultCode = 1006;
    /**
     * Echoed back to the caller unchanged. It is -1 when the intent had no "position" extra.
     */
    public int position;
    /**
     * Becomes true only in onActivityResult when a reward unlocks a pack that was not unlocked
     * before. It is returned as the "refresh" extra.
     */
    public boolean refresh;
    /**
     * initData clears the three mode flags and then sets at most one of them. The pro-only case
     * sets none, so the action button then does nothing.
     */
    public boolean useMode;
    public boolean addMode;
    public boolean adMode;
    public View rootView;
    public View backButton;
    public View shadowView;
    public RelativeLayout actionLayout;
    public View downloadingView;
    public View proLayout;
    public ImageView bannerImage;
    public View loadingContainer;
    public RecyclerView recyclerView;
    /**
     * Stays null until showStickerGrid builds it. Its non-null state is what stops the grid from
     * being built twice.
     */
    public StickerAdapter adapter;
    public CloudDownloadManager stickerLoader;
    public ImageView proIcon;
    public RelativeLayout contentLayout;
    public View loadingView;
    public View proButton;
    public TextView titleText;
    public LottieAnimationView proAnimation;
    public TextView nameText;
    public TextView tagText;

    /**
     * Re-evaluates the mode first, so the buttons match the files now on disk, then shows the
     * grid. The grid is only built on the first call.
     */
    public final void refreshBanner() {
        initData();
        showStickerGrid();
    }

    /**
     * Shared by the back button and the hardware back key, so both report the same position and
     * refresh flag.
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("refresh", refresh);
        this.setResult(refreshResultCode, intent);
        this.finish();
    }

    /**
     * Only the "sticker" group is handled here; other groups leave the grid unbuilt. With no first
     * frame on disk, a non-forced download runs and its completion calls refreshBanner; otherwise
     * the grid is shown at once.
     */
    public final void checkBanner(NewBannerBean banner) {
        if (banner.getGroup().equals("sticker")) {
            if (isStickerMissing()) {
                loadStickerFromCloud(false);
            } else {
                refreshBanner();
            }
        }
    }

    /**
     * Both branches test the same first-frame file. For example, icon_temp "abc" gives sdcardPath
     * + appFolder + "/stickers/abc/1.png". The GIF branch also logs the zip path it would expect.
     */
    public final boolean isStickerMissing() {
        if (bannerBean.isGif()) {
            File testFile = new File(AppUtil.sdcardPath + CloudDownloadManager.appFolder + "/stickers/" + bannerBean.getIcon_temp() + File.separator + "1.png");
            boolean exist = testFile.exists();
            DebugLog.log("是否存在 " + exist);
            DebugLog.log("是否存在 " + AppUtil.sdcardPath + CloudDownloadManager.appFolder + "/stickers/" + bannerBean.getIcon_temp() + File.separator + bannerBean.getIcon_temp() + ".zip");
            return !exist;
        } else {
            File imgFile = new File(AppUtil.sdcardPath + CloudDownloadManager.appFolder + "/stickers/" + bannerBean.getIcon_temp() + File.separator + "1.png");
            return !imgFile.exists();
        }
    }

    /**
     * Posts a Map with type "updateMaterial" on the default EventBus so that Map subscribers can
     * reload material lists. It is called after each unlock in this class.
     */
    public final void postUpdateMaterial() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "updateMaterial");
        EventBus.getDefault().post(map);
    }

    /**
     * Hooks for BaseActivity, which uses them to find the root view, name the screen and inflate
     * the layout.
     */
    @Override
    public int getRootView() {
        return ViewIds.rootView;
    }

    @Override
    public String getname() {
        return "BannerTestActivity";
    }

    @Override
    public int getview() {
        return LayoutIds.activityBannerTest;
    }

    @Override
    public void init() {
        // Lets the layout draw behind a translucent navigation bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        Intent getI = getIntent();
        bannerBean = (NewBannerBean) getI.getSerializableExtra("list");
        context = this;
        position = getI.getIntExtra("position", -1);
        getI.getStringExtra("typeEnum");
        getI.getBooleanExtra("isFinish", false);
        // Must come before initView, which reads bannerBean's colours and texts right away.
        if (bannerBean == null) {
            finish();
            return;
        }
        initView();
        initButton();

        // Recolours the Lottie layers under key path "back" with the back colour and those under
        // "round" with the main colour. Both colours must be strings Color.parseColor accepts,
        // such as "#RRGGBB", or parsing throws.
        LottieAnimationView view = findViewById(ViewIds.colorAnimation);
        KeyPath aKeyPath = new KeyPath("back", "**");
        view.addValueCallback(aKeyPath, LottieProperty.COLOR_FILTER, new SimpleLottieValueCallback<ColorFilter>() {
            @Override
            public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                return new PorterDuffColorFilter(Color.parseColor(bannerBean.getBackColor()), PorterDuff.Mode.SRC_ATOP);
            }
        });
        aKeyPath = new KeyPath("round", "**");
        view.addValueCallback(aKeyPath, LottieProperty.COLOR_FILTER, new SimpleLottieValueCallback<ColorFilter>() {
            @Override
            public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                return new PorterDuffColorFilter(Color.parseColor(bannerBean.getColor()), PorterDuff.Mode.SRC_ATOP);
            }
        });
        // Runs last because refreshBanner and the download callbacks touch views that initView has
        // just looked up.
        checkBanner(bannerBean);
    }

    /**
     * Wires the three buttons. They only work after initView has assigned the fields.
     */
    public final void initButton() {
        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks pass only when the inherited iscanclick(1000) check allows them. The
                // flags are tested in the order ad, add, use, although initData sets at most one.
                if (BannerTestActivity.this.iscanclick(1000)) {
                    if (adMode) {
                        showRewardedAd();
                    } else if (addMode) {
                        unlockSticker();
                    } else if (useMode) {
                        closeWithCode();
                    }
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the pro screen by class name, so a renamed class only fails when this
                // button is clicked. onResume later re-runs initData on return.
                AppUtil.startActivityByName(BannerTestActivity.this, "videoeditor.videomaker.slideshow.fotoplay.activity.Pro_Activity");
                overridePendingTransition(AnimIds.enterAnim, 0);
            }
        });
    }

    /**
     * The branch order decides the mode. Pro-only comes first, then ad-locked items for non-pro
     * users, then "use" when the file exists and the pack is not locked, and "add" for everything
     * else. For example, a downloaded but still locked non-ad pack ends up in add mode.
     */
    public final void initData() {
        // Resets every flag and visibility first, because this runs again on resume, after unlocks
        // and after downloads.
        useMode = addMode = adMode = false;
        proButton.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.VISIBLE);
        proIcon.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        if (UnlockUtil.isProOnly(bannerBean)) {
            proButton.setVisibility(View.VISIBLE);
            // Pro-only items hide the action area and set no mode flag, so the pro button is the
            // only way forward.
            proLayout.setVisibility(View.GONE);
        } else if (bannerBean.isAd() && UnlockUtil.isAdLocked(bannerBean.getOnly().toUpperCase()) && AppUtil.isNotPro()) {
            proIcon.setVisibility(View.VISIBLE);
            proIcon.setImageResource(DrawableIds.adIcon);
            titleText.setText(getResources().getString(StringRes.watchAdText));
            adMode = true;
        } else if (!isNotDownloaded() && !UnlockUtil.isLocked(bannerBean)) {
            proButton.setVisibility(View.GONE);
            proIcon.setVisibility(View.VISIBLE);
            proIcon.setImageResource(DrawableIds.useIcon);
            titleText.setText(StringRes.useText);
            // The use and add branches both resize the action area to 160×50 dp and swap the
            // Lottie asset that plays inside it.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppUtil.dpToPx(160), AppUtil.dpToPx(50));
            proLayout.setLayoutParams(params);
            proAnimation.setAnimation("animation_json/pro_use.json");
            // Only this branch hides the downloading view that unlockSticker shows, so the spinner
            // goes away once the pack becomes usable.
            downloadingView.setVisibility(View.GONE);
            useMode = true;
        } else {
            proButton.setVisibility(View.GONE);
            proIcon.setVisibility(View.VISIBLE);
            proIcon.setImageResource(DrawableIds.addIcon);
            titleText.setText(getResources().getString(StringRes.addText));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppUtil.dpToPx(160), AppUtil.dpToPx(50));
            proLayout.setLayoutParams(params);
            proAnimation.setAnimation("animation_json/pro_add.json");
            addMode = true;
        }
    }

    public final void initView() {
        rootView = findViewById(ViewIds.rootView);
        // The background is only set when a main colour is given; otherwise the layout's own
        // background stays.
        if (!TextUtils.isEmpty(bannerBean.getColor())) {
            rootView.setBackgroundColor(Color.parseColor(bannerBean.getColor()));
        }
        loadingContainer = findViewById(ViewIds.loadingContainer);
        backButton = findViewById(ViewIds.backButton);
        LottieAnimationView backAnimation = findViewById(ViewIds.backAnimation);
        ImageView backImage = (ImageView) findViewById(ViewIds.backImage);
        shadowView = findViewById(ViewIds.shadowView);
        actionLayout = (RelativeLayout) findViewById(ViewIds.actionLayout);
        titleText = (TextView) findViewById(ViewIds.titleText);
        titleText.setTypeface(AppUtil.fontBold);
        proIcon = (ImageView) findViewById(ViewIds.proIcon);
        downloadingView = findViewById(ViewIds.downloadingView);
        proAnimation = findViewById(ViewIds.proAnimation);
        proButton = findViewById(ViewIds.proButton);
        proLayout = findViewById(ViewIds.proLayout);
        contentLayout = (RelativeLayout) findViewById(ViewIds.contentLayout);
        loadingView = findViewById(ViewIds.loadingView);
        TextView shadowText = (TextView) findViewById(ViewIds.shadowText);
        shadowText.setTextColor(Color.parseColor(bannerBean.getBackColor()));
        shadowText.setTypeface(AppUtil.fontBold);
        nameText = (TextView) findViewById(ViewIds.nameText);
        tagText = (TextView) findViewById(ViewIds.tagText);
        nameText.setText(bannerBean.getItemName2());
        DebugLog.log("返回颜色 " + bannerBean.getBackColor());
        // The name and tag take the back colour, but only when a main colour is present. The tag
        // is dimmed to 60% opacity.
        if (!TextUtils.isEmpty(bannerBean.getColor())) {
            nameText.setTextColor(Color.parseColor(bannerBean.getBackColor()));
            tagText.setTextColor(Color.parseColor(bannerBean.getBackColor()));
            tagText.setAlpha(0.6f);
        }
        // The tag line is only shown for GIF packs.
        if (bannerBean.isGif()) {
            tagText.setTypeface(AppUtil.fontBold);
        } else {
            tagText.setVisibility(View.GONE);
        }
        ViewHelper.attachPressAnimation(backButton, backButton);
        ViewHelper.styleActionButton(actionLayout, this);
        ViewHelper.styleProButton(proButton, this);

        bannerImage = (ImageView) findViewById(ViewIds.bannerImage);
        // A banner URL cached under the online banner key loads straight into the image. Otherwise
        // the download manager resolves a URL first.
        String url = Analytics.getInstance().getCachedUrl(bannerBean.getLayoutBannerOnline());
        if (!TextUtils.isEmpty(url)) {
            Glide.with(AppUtil.appContext).load(url).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false lets Glide still deliver the result or the error to the
                    // ImageView as usual.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(bannerImage);
        } else {
            CloudDownloadManager.init(AppUtil.appContext).withBannerCallback(new BannerCallback() {
                @Override
                public void onUrlLoaded(final String cachedUrl) {
                    DebugLog.log("缓存uri " + cachedUrl);
                    Glide.with(BannerTestActivity.this).load(cachedUrl).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // A failed URL is dropped from the cache and a loaded one is stored.
                            // The next visit then takes the direct path above only for URLs that
                            // have worked before.
                            Analytics.getInstance().removeCachedUrl(bannerBean.getLayoutBannerOnline());
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            Analytics.getInstance().putCachedUrl(bannerBean.getLayoutBannerOnline(), cachedUrl);
                            return false;
                        }
                    }).into(bannerImage);
                }
            }).loadBannerImage(bannerBean.getLayoutBannerOnline());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data is handled. Request 1004 is the rewarded ad
        // started in showRewardedAd.
        if (resultCode == RESULT_OK) {
            if (data == null)
                return;
            switch (requestCode) {
                case 1004:
                    // Checks the unlock state before unlocking. If the pack was already unlocked,
                    // no refresh flag is set and no event is posted, so a second reward changes
                    // nothing visible.
                    boolean lockBefore = UnlockUtil.isUnlocked(bannerBean.getOnly().toUpperCase());
                    UnlockUtil.unlock(bannerBean);
                    if (!lockBefore) {
                        refresh = true;
                        initData();
                        postUpdateMaterial();
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the adapter makes the RecyclerView release its adapter before the field is
        // cleared.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        recyclerView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so that finishWithResult, not the default finish, sets the result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluates the mode on every return to the foreground, for example after the pro or
        // rewarded screen, so the buttons follow any unlock state changed meanwhile.
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The loading view stays visible whenever the download manager has tasks disabled, the
        // same condition that blocks loadStickerFromCloud.
        if (!CloudDownloadManager.taskEnabled) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 不是广告包 直接解锁
     */
    public final void unlockSticker() {
        // GIF packs must be downloaded first; the forced download's completion handler does the
        // unlock. Other packs unlock at once and show the spinner for one second.
        if (bannerBean.isGif()) {
            proIcon.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            downloadingView.setVisibility(View.VISIBLE);
            loadStickerFromCloud(true);
        } else {
            UnlockUtil.unlock(bannerBean);
            postUpdateMaterial();
            proIcon.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            downloadingView.setVisibility(View.VISIBLE);
            // The Handler is created on the UI thread here, so the delayed initData runs there. It
            // switches to use mode only if the image file already exists.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            }, 1000);
        }
    }

    public final void loadStickerFromCloud(final boolean forceDownload) {
        // Stops with a toast when downloads are disabled. No listener is registered and nothing is
        // queued.
        if (!CloudDownloadManager.taskEnabled) {
            Toast.makeText(this, StringRes.loadFailed, Toast.LENGTH_SHORT).show();
            return;
        }
        stickerLoader = CloudDownloadManager.init(this);
        CloudDownloadManager loader = stickerLoader.withTaskListener(new DownloadListener() {
            @Override
            public void onComplete(DownloadTask task) {
                // The pack is left locked only when ads are not switched off and the item is an
                // ad-locked ad pack. In that case the reward in onActivityResult must unlock it.
                boolean lock = true;
                if (!(AdSwitchUtil.isAdFree(AppUtil.appContext))) {
                    if ((UnlockUtil.isAdLocked(bannerBean.getOnly().toUpperCase()) && bannerBean.isAd())) {
                        lock = false;
                    }
                }
                DebugLog.log("getlock " + lock);
                // Unlocking also needs a GIF pack and a forced download. The non-forced download
                // from checkBanner never unlocks anything.
                if (bannerBean.isGif() && lock && forceDownload) {
                    UnlockUtil.unlock(bannerBean);
                    postUpdateMaterial();
                    initData();
                }
                // Runs on each completion, so the grid appears after any successful download.
                refreshBanner();
            }

            @Override
            public void onError() {
                DebugLog.log("加载失败回调");
                // On failure the cached resource URL is dropped, so the next attempt starts
                // without it.
                loadingView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(bannerBean.getResPath())) {
                    Analytics.getInstance().removeCachedUrl(bannerBean.getResPath());
                }
                Toast.makeText(BannerTestActivity.this, StringRes.loadFailed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(int totalByteSize, int currentByteSize) {
                // Reveals the content layout as soon as any progress is reported.
                if (contentLayout != null) {
                    contentLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Only these three groups queue a download; for any other group the listener is set but
        // never called. The second argument is true only for a non-forced GIF download.
        if (bannerBean.getGroup().equals("playSticker") || bannerBean.getGroup().equals("sticker") || bannerBean.getGroup().equals("brush_sticker")) {
            if (bannerBean.isGif()) {
                if (forceDownload) {
                    loader.queueBannerIcon(bannerBean, false);
                } else {
                    loader.queueBannerIcon(bannerBean, true);
                }
            } else {
                loader.queueBannerIcon(bannerBean, false);
            }
        }
    }

    /**
     * Starts the rewarded ad and the forced download together, so the pack can finish downloading
     * while the ad plays. The unlock itself waits for the 1004 result.
     */
    public final void showRewardedAd() {
        if (CloudDownloadManager.taskEnabled) {
            try {
                Intent reload = new Intent(this, RewardedActivity.class);
                reload.putExtra("unit", AdUnit.Sticker);
                reload.putExtra("LoadText", getString(StringRes.rewardLoadingText));
                startActivityForResult(reload, 1004);
                loadStickerFromCloud(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, StringRes.loadFailed, Toast.LENGTH_SHORT).show();
        }
    }

    public final void closeWithCode() {
        Intent intent = new Intent();
        this.setResult(closeResultCode, intent);
        this.finish();
    }

    /**
     * Builds the grid only once. The banner content is hidden, the loading container is shown, and
     * then the grid fades in over 300 ms with a decelerating curve.
     */
    public final void showStickerGrid() {
        if (adapter == null) {
            contentLayout.setVisibility(View.INVISIBLE);
            loadingContainer.setVisibility(View.VISIBLE);
            RecyclerView gridView = (RecyclerView) findViewById(ViewIds.recyclerView);
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The item whose position equals getNumber() fills all 3 columns. With number
                    // 12, positions 0–11 form four rows of three and position 12 takes a full row.
                    if (position == bannerBean.getNumber())
                        return 3;
                    else
                        return 1;
                }
            });
            gridView.setLayoutManager(layoutManager);
            DebugLog.log("bean " + bannerBean);
            adapter = new StickerAdapter(this, bannerBean, 3);
            gridView.setAdapter(adapter);
            AnimatorSet gridSet = new AnimatorSet();
            ObjectAnimator hidebanner = ObjectAnimator.ofFloat(contentLayout, "alpha", 1, 0);
            ObjectAnimator showGrid = ObjectAnimator.ofFloat(gridView, "alpha", 0, 1);
            gridSet.setDuration(300);
            gridSet.setInterpolator(new DecelerateInterpolator());
            gridSet.play(hidebanner).with(showGrid);
            gridSet.start();
        }
    }

    /**
     * GIF packs count as downloaded when their zip exists. Other packs need the file named by
     * number and image type; for example only "p7", number 12 and type ".png" give
     * ".../stickers/p7/12.png".
     */
    public final boolean isNotDownloaded() {
        if (bannerBean.isGif()) {
            File file = new File(AppUtil.sdcardPath + CloudDownloadManager.appFolder + "/stickers/" + bannerBean.getOnly() + File.separator + bannerBean.getOnly() + ".zip");
            return !file.exists();
        } else {
            File file = new File(AppUtil.sdcardPath + CloudDownloadManager.appFolder + "/stickers/" + bannerBean.getOnly() + File.separator + bannerBean.getNumber() + bannerBean.getImgType());
            return !file.exists();
        }
    }

    /**
     * Nothing is released here; the grid's adapter is detached in onDestroy.
     */
    @Override
    public void dodestory() {

    }
}
