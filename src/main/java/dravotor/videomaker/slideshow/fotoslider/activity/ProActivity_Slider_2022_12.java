/*
 * Shows a paywall screen that offers a yearly subscription plus either a monthly subscription or a
 * one-time purchase, over a looping background video with optional holiday styling. init builds
 * the views, picks which plan buttons are visible and their product keys, wires the buttons, then
 * polls the BillingManager SKU map once a second so real prices replace the stored fallbacks once
 * product details arrive. Each purchase button rebuilds its BillingBean from that map, swaps the
 * button row for a progress overlay and launches the Google Play flow. Cancel and error callbacks
 * bring the buttons back, while success stores the purchase, sets ShopActivity.pro and shows
 * confetti with a success dialog whose close view finishes the screen. One Handler is shared by
 * the polling loop and every delayed UI callback, and onDestroy nulls it so they stop scheduling
 * work.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import lib.billing.api.model.SkuDetail;
import lib.effect.particle.ConfettiParticles;
import app.log.DebugLog;
import ext.pay.billing.BillingManager;
import ext.pay.billing.PurchaseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import app.bitmapcache.AppUtil;
import app.bitmapcache.ViewHelper;
import app.bitmapcache.AnalyticsUtil;

import app.ad.BaseActivity;

import app.common.base.lib.span.ClickableLinkSpan;
import app.common.base.lib.billing.BillingBean;
import app.common.base.lib.billing.SubscriptionManager;
import app.config.AdSwitchUtil;
import app.common.base.lib.dialog.CommonDialog;
import app.log.AppLogger;

import org.greenrobot.eventbus.EventBus;

import jalverix.photomusic.slideshow.basecontent.shopping.ShopActivity;
import jalverix.photomusic.slideshow.baselibs.view.TextViewDel;
import jalverix.photomusic.slideshow.baselibs.view.TextureVideoView;

import dravotor.videomaker.slideshow.fotoslider.R;

public class ProActivity_Slider_2022_12 extends BaseActivity {

    private View mHeadView;
    private View mParentView;
    private View mButtonParent;
    private View mButtonBack, mButtonOnetime, mButtonYear, mButtonYearBg, mButtonMonth;
    private TextView mYearDetails, mYearPrice, mYearToMonthPrice, mMonthDetails, mMonthPrice, mOneTimePrice;
    /**
     * Success dialog, created on first use by AlertDialog and reused afterwards; AlertDialogClose
     * dismisses it.
     */
    private Dialog dialog2;
    private String TAG = "PRO";
    /**
     * Created during field initialisation, so it is bound to the looper of the thread building the
     * activity, the main thread; the billing poll and all delayed UI callbacks go through it, and
     * onDestroy sets it to null to stop them.
     */
    private Handler handler = new Handler();
    public CommonDialog commonDialog;
    public GoogleSignInClient mGoogleSignInClient;
    /**
     * Null until the SKU map holds the matching key; initBillingBean replaces a bean with a fresh
     * one each time its key is present and never resets it to null.
     */
    private BillingBean mYearBillingBean, mMonthBillingBean, mOneTimeBillingBean;
    /**
     * Product keys used both to look up SKU details and to read fallback prices from
     * settingsStore; set by initBean, so they are null before it runs, and initBillingBean skips
     * empty keys.
     */
    private String YearKey, MonthKey, OneTimeKey;
    /**
     * Measured height of the button row, copied onto the progress overlay so it takes the row's
     * size.
     */
    private int progressRLHeight;
    /**
     * Lets onResume fill the texts, prices and links only on its first run; cleared right after.
     */
    public boolean needset = true;

    /**
     * Hides all four plan buttons, then shows the year button with either the month button, when
     * AppUtil.remoteConfig.isT2() returns true, or the one-time button. The keys are the same in
     * both branches; only the visible pair differs. Must run after initView, which looks the
     * buttons up, and its effect matters to setPrice, which fills only visible buttons.
     */
    private void initBean() {
        mButtonMonth.setVisibility(View.GONE);
        mButtonYear.setVisibility(View.GONE);
        mButtonYearFestival.setVisibility(View.GONE);
        mButtonOnetime.setVisibility(View.GONE);
        if (AppUtil.remoteConfig.isT2()) {
            mButtonYear.setVisibility(View.VISIBLE);
            mButtonMonth.setVisibility(View.VISIBLE);
            YearKey = "fotoslider_subscribe_year";
            MonthKey = "fotoslider_subscribe_month";
            OneTimeKey = "fotoplay_purchase_onetime";
        } else {
            mButtonYear.setVisibility(View.VISIBLE);
            mButtonOnetime.setVisibility(View.VISIBLE);
            YearKey = "fotoslider_subscribe_year";
            MonthKey = "fotoslider_subscribe_month";
            OneTimeKey = "fotoplay_purchase_onetime";
        }
        // Fills prices at once from whatever SKU details are already loaded, falling back to
        // stored prices.
        initBillingBean();
    }

    /**
     * Wires back to afterSub and each plan button to a purchase flow. Every purchase handler has
     * one shape: do nothing unless iscanclick(500) returns true, refresh the beans, and if the
     * needed bean is still null show the overlay and report error 0, which after one second shows
     * the connection dialog and brings the buttons back.
     */
    private void initButton() {
        mButtonBack.setOnClickListener(v -> afterSub());
        // Same flow as the year button and buys the same yearly product; initBean always hides
        // this button.
        mButtonYearFestival.setOnClickListener(v -> {
            if (iscanclick(500)) {
                initBillingBean();
                if (mYearBillingBean == null) {
                    showProgressBar();
                    buyError(0);
                } else {
                    showProgressBar();
                    // Subscriptions launch with getSubscriptionId, whereas the one-time flow uses
                    // getProductId; success first stores the purchase through AdSwitchUtil, then
                    // records analytics and shows the success UI under the product id.
                    BillingManager.getInstance(getApplicationContext()).launchSubscription(this, mYearBillingBean.getSubscriptionId(),
                            mYearBillingBean.getSkuType(), new PurchaseListener() {
                                @Override
                                public void purchaseCancel() {
                                    buyCancel(1);
                                }

                                @Override
                                public void purchaseError(int errorCode) {
                                    buyError(errorCode);
                                }

                                @Override
                                public void purchaseSubSuccess(Purchase purchase) {
                                    AdSwitchUtil.saveSubscriptionPurchase(AppUtil.appContext, purchase);
                                    buySuccess(mYearBillingBean.getProductId());
                                }
                            });
                }
            }
        });
        mButtonYear.setOnClickListener(v -> {
            if (iscanclick(500)) {
                // Refreshing here picks up SKU details that arrived after the last poll tick.
                initBillingBean();
                if (mYearBillingBean == null) {
                    showProgressBar();
                    buyError(0);
                } else {
                    showProgressBar();
                    BillingManager.getInstance(getApplicationContext()).launchSubscription(this, mYearBillingBean.getSubscriptionId(),
                            mYearBillingBean.getSkuType(), new PurchaseListener() {
                                @Override
                                public void purchaseCancel() {
                                    buyCancel(1);
                                }

                                @Override
                                public void purchaseError(int errorCode) {
                                    buyError(errorCode);
                                }

                                @Override
                                public void purchaseSubSuccess(Purchase purchase) {
                                    AdSwitchUtil.saveSubscriptionPurchase(AppUtil.appContext, purchase);
                                    buySuccess(mYearBillingBean.getProductId());
                                }
                            });
                }
            }
        });
        // Monthly subscription; reachable only when isT2() made this button visible.
        mButtonMonth.setOnClickListener(v -> {
            if (iscanclick(500)) {
                initBillingBean();
                if (mMonthBillingBean == null) {
                    showProgressBar();
                    buyError(0);
                } else {
                    showProgressBar();
                    BillingManager.getInstance(getApplicationContext()).launchSubscription(this, mMonthBillingBean.getSubscriptionId(),
                            mMonthBillingBean.getSkuType(), new PurchaseListener() {
                                @Override
                                public void purchaseCancel() {
                                    buyCancel(1);
                                }

                                @Override
                                public void purchaseError(int errorCode) {
                                    buyError(errorCode);
                                }

                                @Override
                                public void purchaseSubSuccess(Purchase purchase) {
                                    AdSwitchUtil.saveSubscriptionPurchase(AppUtil.appContext, purchase);
                                    buySuccess(mMonthBillingBean.getProductId());
                                }
                            });
                }
            }
        });
        mButtonOnetime.setOnClickListener(v -> onOneTimeClicked(v));

    }


    /**
     * Reverses showProgressBar. Callers check progress_bar for null because it is assigned only
     * inside initView.
     */
    private void hideProgerssBar() {
        mButtonParent.setVisibility(View.VISIBLE);
        progress_bar.setVisibility(View.GONE);
    }

    /**
     * Polls by re-posting itself every 1000 ms; each tick rebuilds the beans and prices. The chain
     * ends only when handler is null or the activity is destroyed or finishing, checked before
     * each re-post, so a tick already queued when onDestroy runs still executes once and then
     * stops the loop.
     */
    private void chenckBillingQuery() {
        if (handler != null && !isDestroyed() && !isFinishing()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initBillingBean();
                    DebugLog.print("巡查ing...");
                    chenckBillingQuery();
                }
            }, 1000);
        }
    }


    /**
     * Turns the BillingManager SKU map into BillingBeans, subscriptions through setSubsDetail and
     * the one-time product through setInappDetail. A key missing from the map leaves the earlier
     * bean untouched, and a null or empty map changes nothing, yet setPrice still runs so fallback
     * prices show. Any exception is printed and swallowed.
     */
    private void initBillingBean() {
        try {
            HashMap<String, SkuDetail> allPrice = BillingManager.getInstance(getApplicationContext()).getSkuDetailsMap();
            if (allPrice != null && allPrice.size() > 0) {
                if (!TextUtils.isEmpty(YearKey)) {
                    if (allPrice.get(YearKey) != null) {
                        mYearBillingBean = new BillingBean();
                        mYearBillingBean.setSubsDetail(allPrice.get(YearKey));
                    }
                }

                if (!TextUtils.isEmpty(MonthKey)) {
                    if (allPrice.get(MonthKey) != null) {
                        mMonthBillingBean = new BillingBean();
                        mMonthBillingBean.setSubsDetail(allPrice.get(MonthKey));
                    }
                }
                if (!TextUtils.isEmpty(OneTimeKey)) {
                    if (allPrice.get(OneTimeKey) != null) {
                        mOneTimeBillingBean = new BillingBean();
                        mOneTimeBillingBean.setInappDetail(allPrice.get(OneTimeKey));
                    }
                }
            }
            setPrice();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ImageView logo;

    /**
     * Lottie view that setHolidayLayout loads and starts only during the holiday period.
     */
    private LottieAnimationView slider_pro_dianzan;
    private LinearLayout mLinearLayout;

    /**
     * Starts the background video only when myvideo is visible, which is not the case in share
     * mode. The post defers setup until mLinearLayout has been laid out, so its height is known
     * when setupProVideo uses it as the bottom margin of the countrl layout.
     */
    private void initMediaView() {
        if (myvideo.getVisibility() == View.VISIBLE) {
            final RelativeLayout prolayout = findViewById(R.id.countrl);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) prolayout.getLayoutParams();
            mLinearLayout.post(() -> {
                setupProVideo(lp);
            });
        }
    }

    /**
     * Overlay that replaces the button row while a purchase is in flight.
     */
    private RelativeLayout progress_bar;

    /**
     * Looks up every view and applies the default fonts, handles share mode, then starts the video
     * and holiday styling. setHolidayLayout must come after the typeface calls here because it
     * overrides several of them.
     */
    private void initView() {
        mParentView = findViewById(R.id.parentView);
        mHeadView = findViewById(R.id.headView);
        bottom_space = findViewById(R.id.bottom_space);
        if (AppUtil.needBottomSpace()) {
            bottom_space.setVisibility(View.VISIBLE);
        }
        mButtonBack = findViewById(R.id.btn_back);
        mButtonParent = findViewById(R.id.buttonParent);
        // Posted so the height is read after layout, when it is no longer 0; by then progress_bar,
        // assigned further down in this method, is set as well.
        mButtonParent.post(new Runnable() {
            @Override
            public void run() {
                progressRLHeight = mButtonParent.getHeight();
                ViewGroup.LayoutParams params = progress_bar.getLayoutParams();
                params.height = progressRLHeight;
                progress_bar.setLayoutParams(params);
            }
        });
        logo = (ImageView) findViewById(R.id.iv1);
        mProDetails1 = (TextView) findViewById(R.id.tv1);
        mProDetails2 = (TextView) findViewById(R.id.tv2);
        mProDetails3 = (TextView) findViewById(R.id.tv3);
        mProDetails4 = (TextView) findViewById(R.id.bottomtv);
        mButtonYear = findViewById(R.id.button_year);
        mButtonYearBg = findViewById(R.id.button_year_bg);
        mButtonMonth = findViewById(R.id.button_month);
        mButtonOnetime = findViewById(R.id.button_onetime);
        mButtonYearFestival = findViewById(R.id.button_yearfestival);
        slider_pro_dianzan = findViewById(R.id.slider_pro_dianzan);
        ViewHelper.addTouchEffect(mButtonYear, this);
        ViewHelper.addTouchEffect(mButtonMonth, this);
        ViewHelper.addTouchEffect(mButtonOnetime, this);
        ViewHelper.addTouchEffect(mButtonYearFestival, this);
        mYearfestivalBeforePrice = findViewById(R.id.yearfestivalBeforePrice);
        // The pre-festival price is drawn struck through.
        mYearfestivalBeforePrice.setStrikeThrough(true);
        mYearfestivalPrice = findViewById(R.id.yearfestivalPrice);
        mYearfestivalAfterPrice = findViewById(R.id.yearfestivalAfterPrice);
        mYearfestivalExclusive = findViewById(R.id.yearfestivalExclusive);
        mMonthDetails = findViewById(R.id.details_month);
        mYearDetails = findViewById(R.id.details_year);
        mYearPrice = findViewById(R.id.price_year);
        mYearToMonthPrice = findViewById(R.id.price_yeartomonth);
        mMonthPrice = findViewById(R.id.price_month);
        mOneTimePrice = findViewById(R.id.price_onetime);

        mYearfestivalBeforePrice.setTypeface(AppUtil.fontBold);
        mYearfestivalPrice.setTypeface(AppUtil.fontBold);
        mYearfestivalAfterPrice.setTypeface(AppUtil.fontBold);
        mYearfestivalExclusive.setTypeface(AppUtil.fontBold);
        mYearPrice.setTypeface(AppUtil.fontRegular);
        mYearToMonthPrice.setTypeface(AppUtil.fontRegular);
        mMonthPrice.setTypeface(AppUtil.fontBold);
        mOneTimePrice.setTypeface(AppUtil.fontBold);
        mMonthDetails.setTypeface(AppUtil.fontRegular);
        mYearDetails.setTypeface(AppUtil.fontBold);
        mProDetails1.setTypeface(AppUtil.fontBold);
        mProDetails2.setTypeface(AppUtil.fontBold);
        mProDetails3.setTypeface(AppUtil.fontBold);
        progress_bar = findViewById(R.id.progress_bar);
        mProDetails4.setTypeface(AppUtil.fontRegular);
        myvideo = (TextureVideoView) findViewById(R.id.myvideo);
        mLinearLayout = findViewById(R.id.pro_root_view);

        // In share mode the video is made INVISIBLE, so initMediaView skips it, the header is
        // removed, and a tap anywhere on the parent view closes the screen.
        if ("share".equals(getIntent().getStringExtra("start"))) {

            myvideo.setVisibility(View.INVISIBLE);
            mHeadView.setVisibility(View.GONE);
            mParentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DebugLog.print("点击了Pro视频");
                    afterSub();
                }
            });
        }
        initMediaView();
        setHolidayLayout();
    }

    /**
     * Fills price labels for visible buttons only, replacing the XXX placeholder in each
     * string-resource template. Without a bean it reads settingsStore under the product key,
     * defaulting to US$6.99, US$1.99 or US$16.99; with no bean and nothing stored, the yearly
     * template gets US$6.99 in place of XXX. Labels of hidden buttons keep their old text.
     */
    private void setPrice() {
        try {
            // Visibility was settled by initBean, so this tracks the plan pair chosen there.
            if (mButtonYear.getVisibility() == View.VISIBLE) {
                if (mYearBillingBean != null) {
                    mYearDetails.setText(R.string.day_free_3);
                    String detail = getText(R.string.yearly).toString().replace("XXX", mYearBillingBean.getPrice());
                    mYearPrice.setText(detail);
                    if (!TextUtils.isEmpty(null)) {
                        String monthDetail = getText(R.string.monthly).toString().replace("XXX", mYearBillingBean.getMonthlyPrice());
                        mYearToMonthPrice.setText("(" + monthDetail + ")");
                    } else {
                        mYearToMonthPrice.setVisibility(View.GONE);
                    }
                } else {
                    mYearToMonthPrice.setVisibility(View.GONE);
                    mYearDetails.setText(R.string.day_free_3);
                    String detail = getText(R.string.yearly).toString().replace("XXX", AppUtil.settingsStore.getString(YearKey, "US$6.99"));
                    mYearPrice.setText(detail);
                }

            }
            if (mButtonMonth.getVisibility() == View.VISIBLE) {
                if (mMonthBillingBean != null) {
                    mMonthDetails.setText(R.string.renew_monthly);
                    mMonthPrice.setText(getText(R.string.monthly).toString().replace("XXX", mMonthBillingBean.getPrice()));
                } else {
                    mMonthDetails.setText(R.string.renew_monthly);
                    mMonthPrice.setText(getText(R.string.monthly).toString().replace("XXX", AppUtil.settingsStore.getString(MonthKey, "US$1.99")));
                }
            }
            if (mButtonOnetime.getVisibility() == View.VISIBLE) {
                if (mOneTimeBillingBean != null) {
                    mOneTimePrice.setText(getString(R.string.one_time_purchase).replace("XXX", mOneTimeBillingBean.getPrice()));
                } else {
                    mOneTimePrice.setText(getString(R.string.one_time_purchase).replace("XXX", AppUtil.settingsStore.getString(OneTimeKey, "US$16.99")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private View mButtonYearFestival;
    private TextViewDel mYearfestivalBeforePrice;
    private TextView mYearfestivalPrice, mYearfestivalAfterPrice, mYearfestivalExclusive;
    public View bottom_space;
    public TextView mProDetails1, mProDetails2, mProDetails3, mProDetails4;
    public TextureVideoView myvideo;

    /**
     * Uses INVISIBLE rather than GONE so the button row keeps its layout space while hidden.
     */
    private void showProgressBar() {
        if (progress_bar != null) {
            progress_bar.setVisibility(View.VISIBLE);
            mButtonParent.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Type 0 brings the buttons back after a one-second delay; any other type does so at once and
     * logs the failure, and type 1 also sets the OpenBuy analytics flag.
     */
    private void buyCancel(int type) {
        DebugLog.print("购买失败 " + type);
        if (type == 0) {
            if (handler != null)
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (progress_bar != null) {
                            hideProgerssBar();
                        }
                    }
                }, 1000);
        } else {
            if (type == 1) {
                AnalyticsUtil.putBoolean("FotoPlay_Audiences_OpenBuy_High", true);
            }
            hideProgerssBar();
            DebugLog.print("购买失败");
            AppLogger.log("request google buy fail");
        }
    }

    /**
     * Whatever the code, waits one second, then shows the connection-failure dialog and brings the
     * buttons back. Nothing is scheduled once onDestroy has nulled handler.
     */
    private void buyError(int errorcode) {
        if (handler != null)
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showConnectFailDialog();
                    if (progress_bar != null) {
                        hideProgerssBar();
                    }
                }
            }, 1000);
    }

    /**
     * Shows the success UI through the handler, then sets a Pro_ plus product-id analytics flag.
     */
    private void buySuccess(String id) {
        backSubSuccess();
        AnalyticsUtil.putBoolean("Pro_" + id, true);
        AppLogger.log("request google buy Success");
    }

    /**
     * Builds the success dialog from success_dialog, breaking the message after each exclamation
     * mark. It is non-cancelable, so back and outside taps do not dismiss it; the close view
     * leaves through afterSub, which also finishes the activity. requestWindowFeature comes before
     * setContentView, as Android requires. On any failure the exception is printed and no dialog
     * shows.
     */
    public void AlertDialog() {
        try {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.success_dialog, null);
            View close = dialogView.findViewById(R.id.fl_close);
            TextView tv_success = dialogView.findViewById(R.id.tv_success);
            tv_success.setTypeface(AppUtil.fontLight);
            String content = getString(R.string.prosuccess);
            if (content.contains("!")) {
                content = content.replace("!", "!\r\n");
            }
            tv_success.setText(content);

            close.setOnClickListener(v -> {
                onCloseClicked(v);
            });

            if (dialog2 == null)
                dialog2 = new Dialog(this);
            dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog2.setContentView(dialogView);
            dialog2.setCancelable(false);
            initWindow();
            dialog2.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Skips dismissal once the activity is destroyed or finishing; the SDK 17 check guards
     * isDestroyed, which that API level introduced. Exceptions from dismiss are printed and
     * ignored.
     */
    private void AlertDialogClose() {
        if (dialog2 != null) {
            try {
                if (Build.VERSION.SDK_INT >= 17 && (isDestroyed() || isFinishing())) {
                    return;
                }
                dialog2.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plays the same confetti and success dialog as a real purchase, but does not log, hide the
     * overlay or set ShopActivity.pro.
     */
    public void open(View view) {
        findViewById(R.id.animation_bg).setVisibility(View.VISIBLE);
        showSuccess();
        AlertDialog();
    }

    /**
     * Reached from the success dialog's close view; closes the dialog and finishes the activity.
     */
    private void onCloseClicked(View view) {
        if (dialog2 != null) {
            afterSub();
        }
    }


    /**
     * Makes dialog2 fill the screen over a transparent background and dims the activity behind
     * with a dim amount of 0.2. Needs dialog2 to exist, so AlertDialog calls it just before show.
     */
    private void initWindow() {
        Window window = dialog2.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
            window.getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
            window.getAttributes().gravity = Gravity.CENTER;
            WindowManager.LayoutParams lp = window.getAttributes();
            // 设置背景透明度
            lp.dimAmount = 0.2f;
            window.setAttributes(lp);
            // 设置窗口flag，使背景变暗
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }


    /**
     * Appends two tappable links, privacy and restore, to mProDetails4, separated by a bar; the
     * padding spaces keep the bar apart from both words, and each span covers its whole string
     * including them. LinkMovementMethod is what lets the link spans receive taps in a TextView.
     * During the holiday period both links get the same 66FFE396 colour that setHolidayLayout
     * gives the rest of that text.
     */
    private void initDetails() {
        String s = getResources().getString(R.string.Privacy) + "  ";
        String s1 = "  " + getResources().getString(R.string.restore);
        SpannableString spannableString = new SpannableString(s);
        SpannableString spannableString1 = new SpannableString(s1);

        ClickableLinkSpan privcy = new ClickableLinkSpan() {
            @Override
            public void onClick(View view) {
                // Opens the privacy page in whatever app handles ACTION_VIEW; the try keeps a
                // missing handler from crashing the screen.
                try {
                    super.onClick(view);
                    Uri uri = Uri.parse("https://privacy.example/privacypolicy.html"); // 你要打开的网址
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        };
        ClickableLinkSpan restore = new ClickableLinkSpan() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                // Restore queries purchases and resyncs stored membership.
                restore();
            }
        };

        spannableString.setSpan(privcy, 0, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString1.setSpan(restore, 0, s1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        if (AppUtil.isHolidayPeriod()) {

            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#66FFE396")), 0, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#66FFE396")), 0, s1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        }
        mProDetails4.append(spannableString);
        mProDetails4.append("|");
        mProDetails4.append(spannableString1);
        mProDetails4.setMovementMethod(LinkMovementMethod.getInstance());


    }


    /**
     * Stops and releases the player and clears the field, so onResume and onPause skip it and
     * setupProVideo would look it up again.
     */
    @Override
    public void dodestory() {
        if (myvideo != null) {
            myvideo.pause();
            myvideo.stop();
            myvideo.release();
            myvideo = null;
        }

    }

    /**
     * Order matters: views first, then plan visibility and keys, then click handlers, then the
     * once-a-second SKU poll.
     */
    @Override
    public void init() {
        sendfirebase("Pro_Activity", "init");
        initView();
        initBean();
        initButton();
        chenckBillingQuery();
    }

    @Override
    public String getname() {
        return "Pro_Activity";
    }

    @Override
    public int getRootView() {
        return R.id.headView;

    }

    @Override
    public int getview() {
        return R.layout.activity_pro_2022;
    }

    /**
     * Closes the success dialog if present, clears the inherited useanimfinish flag, finishes, and
     * plays the slide-down exit; overridePendingTransition follows finish so it applies to this
     * exit.
     */
    private void afterSub() {
        AlertDialogClose();
        useanimfinish = false;
        finish();
        overridePendingTransition(R.anim.nothing, R.anim.down_hide_anim);
    }


    /**
     * Nulling handler stops the poll loop and keeps buyCancel, buyError and backSubSuccess from
     * scheduling more UI work; callbacks already queued still run. Also unregisters from EventBus
     * when registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler = null;
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

    }

    /**
     * While the overlay shows, back only brings the buttons back, without calling afterSub or the
     * default handling; otherwise back closes through afterSub and is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (progress_bar != null && progress_bar.getVisibility() == View.VISIBLE) {
                hideProgerssBar();
                return false;
            }
            afterSub();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * During the holiday period swaps backgrounds, logo, Lottie animation and text colours, and
     * replaces several typefaces set in initView; outside it nothing changes. The overlay becomes
     * transparent so the holiday background shows through it.
     */
    private void setHolidayLayout() {
        if (AppUtil.isHolidayPeriod()) {
            mLinearLayout.setBackgroundResource(R.drawable.holiday_pro_bottom_bg);
            mButtonYearBg.setBackgroundResource(R.drawable.hoilday_probtbc);
            logo.setImageResource(R.drawable.prologo_slider_holiday);
            slider_pro_dianzan.setAnimation(R.raw.pro_dianzan_holiday);
            slider_pro_dianzan.playAnimation();
            progress_bar.setBackgroundColor(Color.TRANSPARENT);
            mButtonOnetime.setBackgroundResource(R.drawable.slider_pro_bg_green);
            mOneTimePrice.setBackgroundResource(R.drawable.slider_pro_bg_green);
            mButtonMonth.setBackgroundResource(R.drawable.slider_pro_bg_green);
            mProDetails1.setTextColor(Color.parseColor("#FFE396"));
            mProDetails2.setTextColor(Color.parseColor("#FFE396"));
            mProDetails3.setTextColor(Color.parseColor("#FFE396"));
            mYearDetails.setTextColor(Color.parseColor("#ffffff"));
            mYearToMonthPrice.setTextColor(Color.parseColor("#ffffff"));
            mYearPrice.setTextColor(Color.parseColor("#ffffff"));
            mYearDetails.setTypeface(AppUtil.fontSerif);
            mYearPrice.setTypeface(AppUtil.fontBold);
            mYearToMonthPrice.setTypeface(AppUtil.fontBold);
            mOneTimePrice.setTextColor(Color.parseColor("#EBD58D"));
            mOneTimePrice.setTypeface(AppUtil.fontSerif);
            mMonthPrice.setTextColor(Color.parseColor("#EBD58D"));
            mMonthDetails.setTextColor(Color.parseColor("#EBD58D"));
            mMonthPrice.setTypeface(AppUtil.fontSerif);
            mMonthDetails.setTypeface(AppUtil.fontBold);
            mProDetails4.setTextColor(Color.parseColor("#66FFE396"));
        }

    }

    /**
     * Sets the countrl layout's bottom margin to mLinearLayout's measured height, then plays a
     * bundled raw video through an android.resource URI built from the package name and resource
     * id, picking the holiday clip during the holiday period. It re-finds myvideo if dodestory
     * cleared it. The surface listener only logs, and any failure is printed and logged instead of
     * crashing.
     */
    private void setupProVideo(RelativeLayout.LayoutParams lp) {
        try {
            lp.setMargins(0, 0, 0, mLinearLayout.getHeight());
            String s;
            if (AppUtil.isHolidayPeriod()) {
                s = "android.resource://" + getPackageName() + "/" + R.raw.videopro_holiday;
            } else {
                s = "android.resource://" + getPackageName() + "/" + R.raw.videopro;
            }
            if (myvideo == null) {
                myvideo = (TextureVideoView) findViewById(R.id.myvideo);
            }
            Uri uri = Uri.parse(s);
            myvideo.setDataSource(this, uri);
            // Looping keeps the clip running for as long as the screen stays open.
            myvideo.setLooping(true);
            myvideo.start();
            myvideo.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    DebugLog.print("surface");
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    DebugLog.print("surface");
                    return false;
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    DebugLog.print("surface");
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                    surface.getTimestamp();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.log("init pro video error");
        }

    }

    /**
     * Texts, prices and links are filled only on the first resume; setting mProDetails4's text
     * first gives initDetails a fresh base to append to. The video restarts on every resume and is
     * paused again in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needset) {
            mProDetails1.setText(getString(R.string.no_ads_watermark));
            mProDetails2.setText(getString(R.string.pro_exclusive_transitions_and_effects));
            mProDetails3.setText(getString(R.string.all_the_advanced_features));
            mProDetails4.setText(getString(R.string.protvbottom) + "\n");
            setPrice();
            initDetails();
            needset = false;
        }
        if (myvideo != null)
            myvideo.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (myvideo != null)
            myvideo.pause();
    }

    /**
     * Fires confetti for each of ten drawables from three emitters: at x WIDTH+100 and y HEIGHT/3
     * with angles 190 to 260, at x -100 and the same y with 280 to 350, and at x WIDTH/2 and y
     * -500 with 45 to 135. All use speeds 0.12 to 0.4, a random initial rotation of 0 to 359,
     * acceleration 0.0003 at angle 90 and emit count 10 over 4000 ms, so 30 emitters in all.
     */
    public void showSuccess() {
        int[] photoes = {R.drawable.c1, R.drawable.c2, R.drawable.c3, R.drawable.c4, R.drawable.c5, R.drawable.c6, R.drawable.c7, R.drawable.c8, R.drawable.c9, R.drawable.c10};
        //爆炸横向位置
        int WIDTH = AppUtil.getScreenWidth();
        //爆炸纵向位置
        int HEIGHT = AppUtil.getScreenHeight();
        for (int i = 0; i < 10; i++) {
            int c = photoes[i];
            /** 创建彩带效果 */
            ConfettiParticles explode = new ConfettiParticles(this, 5, c, 4000);
            int sx = 190;
            int ex = 260;
            float ss = 0.12f;
            float es = 0.4f;
            int time = 4000;
            int count = 10;
            float ang = 90;

            explode.setSpeedAndAngleRange(ss, es, sx, ex);
            explode.setInitialRotation(new Random().nextInt(360));
            explode.setAcceleration(0.0003f, (int) ang);
            explode.emit(WIDTH + 100, HEIGHT / 3, count, time);


            c = photoes[i];
            /** 创建彩带效果 */
            explode = new ConfettiParticles(this, 5, c, 4000);
            sx = 280;
            ex = 350;
            ss = 0.12f;
            es = 0.4f;
            time = 4000;
            count = 10;
            ang = 90;
            explode.setSpeedAndAngleRange(ss, es, sx, ex);
            explode.setInitialRotation(new Random().nextInt(360));
            explode.setAcceleration(0.0003f, (int) ang);
            explode.emit(-100, HEIGHT / 3, count, time);

            explode = new ConfettiParticles(this, 5, c, 4000);
            sx = 45;
            ex = 135;
            ss = 0.12f;
            es = 0.4f;
            time = 4000;
            count = 10;
            ang = 90;
            explode.setSpeedAndAngleRange(ss, es, sx, ex);
            explode.setInitialRotation(new Random().nextInt(360));
            explode.setAcceleration(0.0003f, (int) ang);
            explode.emit(WIDTH / 2, -500, count, time);

        }
    }


    /**
     * Posts to handler so onPurchaseSucceeded runs on the main thread; if onDestroy has already
     * nulled handler, the success UI is skipped.
     */
    public void backSubSuccess() {
        if (handler != null)
            handler.post(() -> onPurchaseSucceeded());
    }

    /**
     * Sets the static ShopActivity.pro flag after showing confetti and the dialog; the purchase
     * itself was already stored by the caller through AdSwitchUtil.
     */
    private void onPurchaseSucceeded() {
        AppLogger.log("[Sub] PurchaseSuccess");
        findViewById(R.id.animation_bg).setVisibility(View.VISIBLE);
        if (progress_bar != null) {
            hideProgerssBar();
        }
        showSuccess();
        AlertDialog();
        ShopActivity.pro = true;
    }

    /**
     * Reuses one CommonDialog, configuring it again on each call, with only a confirm button and
     * no dismissal on outside taps.
     */
    public void showConnectFailDialog() {
        if (commonDialog == null)
            commonDialog = new CommonDialog(this);
        commonDialog.setIcon(R.drawable.google_error);
        commonDialog.setMessage(getString(R.string.forgoogleerrortoast));
        commonDialog.setConfirmText(getString(R.string.ok));
        commonDialog.setShowCancel(false);
        commonDialog.setCancelableOutside(false);
        commonDialog.showDialog();
    }

    /**
     * In-app counterpart of the subscription handlers: launches launchInappPurchase with
     * getProductId, and on success stores the purchase with saveInappPurchase instead of
     * saveSubscriptionPurchase.
     */
    private void onOneTimeClicked(View v) {
        if (iscanclick(500)) {
            initBillingBean();
            if (mOneTimeBillingBean == null) {
                showProgressBar();
                buyError(0);
            } else {
                showProgressBar();
                BillingManager.getInstance(getApplicationContext()).launchInappPurchase(this, mOneTimeBillingBean.getProductId(), mOneTimeBillingBean.getSkuType(), new PurchaseListener() {
                    @Override
                    public void purchaseCancel() {
                        buyCancel(1);
                    }

                    @Override
                    public void purchaseError(int errorCode) {
                        buyError(errorCode);
                    }

                    @Override
                    public void purchaseInappSuccess(Purchase purchase) {
                        AdSwitchUtil.saveInappPurchase(AppUtil.appContext, purchase);
                        buySuccess(mOneTimeBillingBean.getProductId());
                    }
                });
            }
        }
    }

    /**
     * Queries Play for both the in-app and subscription SKU lists from AdSwitchUtil; each purchase
     * reported is saved and a restore toast shown. An empty result stores an empty purchase list
     * and refreshes through updateHomeUI. A separate subscription check then posts iscanclick() to
     * handler on success and ignores errors.
     */
    private void restore() {
        BillingManager.queryPurchases(getApplicationContext(), AdSwitchUtil.getInappSkus(), AdSwitchUtil.getSubscriptionSkus(), new PurchaseListener() {
            @Override
            public void purchaseInappSuccess(Purchase purchase) {
                if (purchase != null) {
                    AdSwitchUtil.saveInappPurchase(AppUtil.appContext, purchase);
                    Toast.makeText(ProActivity_Slider_2022_12.this, R.string.restore, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void purchaseSubSuccess(Purchase purchase) {
                if (purchase != null) {
                    AdSwitchUtil.saveSubscriptionPurchase(AppUtil.appContext, purchase);
                    Toast.makeText(ProActivity_Slider_2022_12.this, R.string.restore, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void queryPurchaseBlank() {
                // 变为非会员
                AdSwitchUtil.updatePurchases(new ArrayList<>(), AppUtil.appContext);
                updateHomeUI();
            }
        });
        SubscriptionManager.checkSubscription(getApplicationContext(), new SubscriptionManager.SubscriptionStatusListener() {
            @Override
            public void SubSuccess() {
                if (handler != null)
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            iscanclick();
                        }
                    });
            }

            @Override
            public void SubError(int errorCode) {
            }

            public void prepareStatus(int numCode) {
            }
        });
    }

}
