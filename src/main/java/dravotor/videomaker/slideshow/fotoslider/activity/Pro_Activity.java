/*
 * Shows the app's paid-upgrade screen and runs its purchases: a one-time in-app product plus
 * yearly and monthly subscriptions, bought through BillingManager using product data from
 * BillingConfig's beans. init binds the views, picks one of two price layouts from
 * AppUtils.proStyle and, depending on the "start" intent extra, starts a looping background video.
 * The first onResume then fills the texts and prices, and an EventBus "refresh_pro" message
 * re-renders the prices later. Each buy click is throttled and checks its bean first. On success
 * it posts to the main-thread handler, which shows a celebration overlay and a success dialog.
 * Closing that dialog, like pressing back, finishes the activity.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Random;

import photo.slideshow.base.core.activity.BaseActivity;
import photo.slideshow.base.core.billing.BillingConfig;
import photo.slideshow.base.core.billing.BillingManager;
import photo.slideshow.base.core.dialog.CommonDialog;
import photo.slideshow.base.core.log.LogUtils;
import photo.slideshow.base.core.text.ClickSpan;
import photo.slideshow.base.core.util.AppUtils;
import photo.slideshow.base.core.util.ClickUtils;
import photo.slideshow.base.core.util.EventTracker;
import photo.slideshow.base.core.util.PrefsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import jalverix.photomusic.slideshow.basecontent.shopping.ShopActivity;
import jalverix.photomusic.slideshow.baselibs.videoinfo.BillingClientBean;
import jalverix.photomusic.slideshow.baselibs.view.TextureVideoView;

import dravotor.videomaker.slideshow.fotoslider.R;

public class Pro_Activity extends BaseActivity {
    /**
     * Built in initgoogle with email and id requested; nothing in this class signs in with it.
     */
    public GoogleSignInClient mGoogleSignInClient;
    private View rl_year;
    /**
     * The purchase-success dialog, created lazily by AlertDialog and reused on later calls; null
     * until the first success.
     */
    private Dialog dialog2;
    /**
     * Value of the "start" intent extra, read in init: empty means play the intro video, "share"
     * means hide the screen body and close on an outside tap.
     */
    private String startExtra;

    /**
     * Created during field initialisation on the thread that constructs the activity, so its posts
     * run there; billing callbacks use it to get back onto that thread before touching views.
     */
    public Handler handler = new Handler();

    public ImageView iv1;
    private View loading, loading_onetime;
    /**
     * t1_* views belong to the single-row price layout and t2_* views to the two-row one; init
     * shows only one of the two groups.
     */
    public TextView bottomtv, tv1, tv2, pricetv2, tv3, t1_onetime, t2_year_month_price, t2_3day_free,
            t2_month_price, t2_month_price_dec, mother_day, pro_off_tv, introductiontv, t1_year_month_price, t2_year_price;
    public View t2_year_rl, t1_year_rl, t2_month_rl;
    public RelativeLayout year;
    public RelativeLayout t2_pro_price_rl;
    public TextureVideoView myvideo;
    public LinearLayout pro_content_ll;
    public LottieAnimationView t2_year_loading, t2_month_loading;

    /**
     * Dismisses dialog2 unless the activity is already finishing or destroyed. isDestroyed exists
     * only from API 17, hence the version check. Any exception from dismiss is printed and
     * swallowed, so callers can always go on to finish.
     */
    private void AlertDialogClose() {
        if (dialog2 != null) {
            try {
                if (Build.VERSION.SDK_INT >= 17) {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                }
                dialog2.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Common exit path for back, the back button, the share-mode outside tap and the dialog close
     * button. It closes the dialog first so it is not left attached to a finishing window. It then
     * clears the inherited useanimfinish flag, finishes, and overrides the transition with no
     * enter animation and a top-to-bottom exit.
     */
    private void afterSub() {
        AlertDialogClose();
        useanimfinish = false;
        finish();

        overridePendingTransition(0, R.anim.activity_exit_top2bottom);
    }

    /**
     * Does nothing unless dialog2 exists, which is the case only after AlertDialog ran.
     */
    private void onDialogCloseClick(View view) {
        if (dialog2 != null) {
            afterSub();
        }
    }

    /**
     * Builds the footer of bottomtv as "<Privacy>  |  <restore>", two clickable spans separated by
     * a bar. It is appended, not set, so it must run right after onResume has reset bottomtv's
     * text; a second call would add a second footer.
     */
    private void initDetails() {

        String pp = getResources().getString(R.string.Privacy) + "  ";
        String restore = "  " + getResources().getString(R.string.restore);
        SpannableString privacyText = new SpannableString(pp);
        SpannableString restoreText = new SpannableString(restore);

        // Setup the click listener for the Privacy Policy text
        ClickSpan privacyClickListener = new ClickSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    // Opening the page is wrapped in try/catch so a device with no app able to
                    // handle ACTION_VIEW does not crash the screen.
                    super.onClick(widget);
                    // Sends intent to open the privacy policy in a web browser
                    Uri webpage = Uri.parse("https://app-vendor.example/privacypolicy.html");
                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        ClickSpan restoreClickListener = new ClickSpan() {
            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                // Restore starts a purchase-restore query; its result is handled in restore().
                restore();
            }
        };

        // Applying the click listeners to the spans
        privacyText.setSpan(privacyClickListener, 0, pp.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Each span covers its whole string, including the padding spaces, so the spaces are
        // tappable too.
        restoreText.setSpan(restoreClickListener, 0, restore.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        bottomtv.append(privacyText);
        bottomtv.append("|");
        bottomtv.append(restoreText);
        // Without LinkMovementMethod the ClickSpans would be drawn but taps on them would not
        // reach onClick.
        bottomtv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Wires the purchase rows. The two-row layout's year row reuses rl_year's handler, so both
     * layouts reach buyYear through the same throttle.
     */
    private void initListener() {
        // Apply the click effect to each purchase view
        Object[] views = {t1_onetime, rl_year, t2_year_rl, t2_month_rl};
        for (Object view : views) {
            // The array is Object[], so each element is cast back to View; all four entries must
            // be non-null, which init guarantees by binding them first.
            ClickUtils.addClickEffect((View) view, this);
        }

        // Set click listeners using lambda expressions
        t1_onetime.setOnClickListener(view -> buyOneTime(view));
        rl_year.setOnClickListener(view -> buyYear(view));
        t2_year_rl.setOnClickListener(view -> onYearRowClick(view));
        t2_month_rl.setOnClickListener(view -> buyMonth(view));
    }

    /**
     * Re-applies BillingConfig's own stored tokens through its init methods. It is called in init
     * and again before each subscription purchase, but not before the one-time purchase.
     */
    private void initToken() {
        BillingConfig.initPrimaryToken(BillingConfig.primaryToken);
        BillingConfig.initSecondaryToken(BillingConfig.secondaryToken);
    }

    /**
     * Must be called after dialog2 is created. It makes the dialog window full-screen, centered
     * and transparent, and dims what is behind it to 0.2 (0 would be no dim, 1 full black).
     */
    private void initWindow() {
        Window window = dialog2.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0)); // Sets the transparent background
            window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
            window.getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
            window.getAttributes().gravity = Gravity.CENTER;

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.2f;
            window.setAttributes(lp);

            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    private void initgoogle() {
        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .build();

        // Build a GoogleSignInClient with the options specified by gso
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    /**
     * Runs on the main thread via backSubSuccess. It reveals the animation background, starts the
     * overlay, shows the success dialog and sets ShopActivity's static purchaseSuccess flag for
     * other screens to read.
     */
    private void onPurchaseSuccess() {
        // Log the success of the purchase
        LogUtils.log("[Sub] PurchaseSuccess");
        findViewById(R.id.animation_bg).setVisibility(View.VISIBLE);
        showSuccess();
        AlertDialog();
        ShopActivity.purchaseSuccess = true; // Set a flag to track this event
    }

    private void onBackClick(View view) {
        afterSub(); // Call the method to handle the return action
    }

    /**
     * Stops and releases the player, then nulls the field so onPause/onResume skip it and
     * initVideo would look the view up again.
     */
    @Override
    public void dodestory() {
        if (myvideo != null) {
            myvideo.pausePlayback();
            myvideo.stopPlayback();
            myvideo.releasePlayer();
            myvideo = null;
        }
    }

    private void initVideo(RelativeLayout.LayoutParams rl_, LinearLayout root) {
        try {
            // Set the bottom margin to the height of the root view
            rl_.setMargins(0, 0, 0, root.getHeight());
            String path = "android.resource://" + getPackageName() + "/2131820561";

            // Initialize video view only if it's not already set
            if (myvideo == null) {
                // Re-binds the view if dodestory nulled the field.
                myvideo = findViewById(R.id.myvideo);
            }
            // Parse the URI from the video path and prepare the video
            Uri videoUri = Uri.parse(path);
            myvideo.setVideoSource(this, videoUri);

            // Set video properties
            myvideo.setLooping(true); // Enable looping for the video

            // Start playing the video
            myvideo.startPlayback();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log("init pro video error");
        }
    }

    @Override
    public void init() {
        // Registers for EventBus here; onDestroy unregisters, so the "refresh_pro" handler is live
        // for the whole activity lifetime.
        sendfirebase("Pro_Activity", "init");
        EventBus.getDefault().register(this);
        initToken();
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, which TextUtils.isEmpty below
        // treats like an empty string.
        startExtra = intent.getStringExtra("start");

        iv1 = findViewById(R.id.iv1);
        Glide.with(this).load(R.drawable.prologo_slider).into(iv1);

        bottomtv = findViewById(R.id.bottomtv);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);

        pricetv2 = findViewById(R.id.pricetv2);
        year = findViewById(R.id.year);
        introductiontv = findViewById(R.id.introductiontv);

        myvideo = findViewById(R.id.myvideo);

        bottomtv.setTypeface(AppUtils.bodyTypeface);
        pricetv2.setTypeface(AppUtils.bodyTypeface);

        introductiontv.setTypeface(AppUtils.featureTypeface);
        tv1.setTypeface(AppUtils.featureTypeface);
        tv2.setTypeface(AppUtils.featureTypeface);
        tv3.setTypeface(AppUtils.featureTypeface);

        rl_year = findViewById(R.id.rl_year);
        loading = findViewById(R.id.loading);
        loading_onetime = findViewById(R.id.loading_onetime);
        findViewById(R.id.btn_back).setOnClickListener(this::onBackClick);
        t1_year_rl = findViewById(R.id.year);
        t2_pro_price_rl = findViewById(R.id.t2_pro_price_rl);
        t2_year_rl = findViewById(R.id.t2_year_rl);
        t2_year_price = findViewById(R.id.t2_year_price);
        t2_year_month_price = findViewById(R.id.t2_year_month_price);
        t1_year_month_price = findViewById(R.id.t1_year_month_price);
        t2_3day_free = findViewById(R.id.t2_3day_free);
        t2_month_rl = findViewById(R.id.t2_month_rl);
        t2_month_price = findViewById(R.id.t2_month_price);
        t2_month_price_dec = findViewById(R.id.t2_month_price_dec);
        t2_year_loading = findViewById(R.id.t2_year_loading);
        t2_month_loading = findViewById(R.id.t2_month_loading);
        pro_content_ll = findViewById(R.id.pro_content_ll);
        mother_day = findViewById(R.id.mother_day);
        pro_off_tv = findViewById(R.id.pro_off_tv);
        t1_onetime = findViewById(R.id.t1_onetime);

        pro_off_tv.setTypeface(AppUtils.saleTypeface);
        t1_onetime.setTypeface(AppUtils.featureTypeface);
        t1_year_month_price.setTypeface(AppUtils.bodyTypeface);
        t2_year_price.setTypeface(AppUtils.bodyTypeface);
        t2_year_month_price.setTypeface(AppUtils.bodyTypeface);
        t2_3day_free.setTypeface(AppUtils.featureTypeface);
        t2_month_price.setTypeface(AppUtils.featureTypeface);
        t2_month_price_dec.setTypeface(AppUtils.bodyTypeface);
        mother_day.setTypeface(AppUtils.featureTypeface);

        RelativeLayout rl_ = findViewById(R.id.countrl);
        RelativeLayout.LayoutParams rl_params = (RelativeLayout.LayoutParams) rl_.getLayoutParams();

        LinearLayout.LayoutParams rl_text = (LinearLayout.LayoutParams) bottomtv.getLayoutParams();
        // Both branches set the same bottomtv margins; only which price block is visible differs.
        // T2 shows the two-row yearly/monthly block, and anything else shows the single yearly row
        // (plus the one-time button).
        if (AppUtils.proStyle.isT2()) {
            rl_text.setMargins(0, e.c.a.a.e_2.a(25), 0, e.c.a.a.e_2.a(18));

            t2_pro_price_rl.setVisibility(View.VISIBLE);
            t1_year_rl.setVisibility(View.GONE);
        } else {
            rl_text.setMargins(0, e.c.a.a.e_2.a(25), 0, e.c.a.a.e_2.a(18));

            t2_pro_price_rl.setVisibility(View.GONE);
            t1_year_rl.setVisibility(View.VISIBLE);
        }

        // The sale banner replaces the feature list only for style T0 while AppUtils reports sale
        // time; otherwise the feature list shows and the banner stays hidden.
        if (AppUtils.proStyle.isT0() && AppUtils.isSaleTime()) {
            pro_content_ll.setVisibility(View.GONE);
            mother_day.setVisibility(View.VISIBLE);
            pro_off_tv.setVisibility(View.VISIBLE);
        } else {
            pro_content_ll.setVisibility(View.VISIBLE);
            mother_day.setVisibility(View.GONE);
            pro_off_tv.setVisibility(View.GONE);
        }

        LinearLayout root = findViewById(R.id.pro_root_view);
        // With no extra the video starts after layout so the margin can use the root height. With
        // "share" the video is hidden, the root view becomes invisible (keeping its space) and a
        // tap on countrl closes the screen. Any other extra value sets up no video source here.
        if (TextUtils.isEmpty(startExtra)) {
            root.post(() -> {
                initVideo(rl_params, root);
            });
        } else if (!TextUtils.isEmpty(startExtra) && startExtra.equals("share")) {
            myvideo.setVisibility(View.GONE);
            findViewById(R.id.rootview).setVisibility(View.INVISIBLE);
            findViewById(R.id.countrl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    afterSub();
                }
            });
        }

        // Listeners are attached only after every purchase view above is bound, since initListener
        // dereferences them all.
        initListener();
        initgoogle();
    }

    @Override
    public int getRootView() {
        return R.id.rootview;
    }

    @Override
    public int getview() {
        return R.layout.activity_pro_;
    }

    @Override
    public String getname() {
        return "Pro_Activity";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The check avoids the exception EventBus raises when unregistering a subscriber that is
        // not registered, for example when init failed before registering.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Handles map-shaped EventBus posts. Only type "refresh_pro" is acted on, by re-rendering the
     * prices of the active layout, typically once billing data has loaded. A non-String "type"
     * value throws ClassCastException, which the outer catch absorbs. A failing price update shows
     * errortoast.
     */
    @Subscribe
    public void onEventMainThread(Map<String, Object> map) {
        try {
            String msg = (String) map.get("type");
            if ("refresh_pro".equals(msg)) {
                try {
                    if (AppUtils.proStyle.isT2()) {
                        setT2Price();
                    } else {
                        setPrice();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    errortoast();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed to afterSub, so the default back handling never runs
        // and the custom exit animation is always used.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            afterSub();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (myvideo != null) myvideo.pausePlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        // needset makes this block run only on the first resume. It resets the texts, renders
        // prices and builds the footer. Repeating it would append another privacy/restore footer
        // to bottomtv. setText runs before initDetails so the spans follow the fresh text.
        if (needset) {
            bottomtv.setText(getString(R.string.protvbottom) + "\n");
            tv1.setText(getString(R.string.no_ads_watermark));
            tv2.setText(getString(R.string.pro_exclusive_transitions_and_effects));
            tv3.setText(getString(R.string.all_the_advanced_features));
            // The appended escapes form a surrogate pair, shown three times after the sale text.
            mother_day.setText(getText(R.string.mother_day) + " \uD83D\uDC97 \uD83D\uDC97 \uD83D\uDC97");
            pro_off_tv.setText(getString(R.string.flash_sale));

            try {
                if (AppUtils.proStyle.isT2()) {
                    setT2Price();
                } else {
                    setPrice();
                }
            } catch (Exception e) {
                e.printStackTrace();
                errortoast();
            }

            initDetails();
            needset = false;
        }
        // Resumes playback on every resume, pairing with the pause in onPause.
        if (myvideo != null) myvideo.startPlayback();
    }

    public boolean needset = true;

    /**
     * Gated by the inherited iscanclick(500) throttle. The "popup" preference is written before
     * the attempt, whether or not billing is ready. A one-time purchase needs only a product id,
     * not an offer token, and is bought as type "inapp". A missing bean or id shows the
     * connection-failure dialog instead.
     */
    private void buyOneTime(View view) {
        if (iscanclick(500)) {
            PrefsUtils.put(this, "popup", "popup", true);

            LogUtils.log("sub onetime " + AppUtils.preferences.getString("fotoplay_purchase_onetime", BillingConfig.defaultOnetimePrice));
            BillingClientBean billingClientBean = BillingConfig.onetimeBean;
            if (billingClientBean != null && !TextUtils.isEmpty(billingClientBean.getProductId())) {
                LogUtils.log("request google");
                LogUtils.log("buy pro ID " + BillingConfig.onetimeBean.getProductId());
                BillingManager.buyInApp(this, BillingConfig.onetimeBean.getProductId(),
                        "inapp",
                        new BillingManager.PurchaseCallback() {
                            @Override
                            public void SubError(int i) {
                                e.l.a.a.c("购买失败");
                                LogUtils.log("request google buy fail");
                                EventTracker.track("Pro_Close", false);
                            }

                            @Override
                            public void SubSuccess() {
                                e.l.a.a.c("购买成功");
                                LogUtils.log("request google buy Success");
                                // Billing callbacks may arrive off the main thread, so success
                                // goes through backSubSuccess, which posts to the handler.
                                backSubSuccess();
                                EventTracker.track("Pro_fotoplay_purchase_onetime", true);
                            }

                            @Override
                            public void prepareStatus(int i) {

                            }
                        });
            } else {
                LogUtils.log("google pro connect fail");
                showConnectFailDialog();
            }

        }
    }

    /**
     * Unlike buyOneTime, a subscription needs an offer token plus product details from yearBean,
     * and tokens are re-initialised first. Here the "popup" preference is written after the
     * attempt, on both the success and the failure path.
     */
    private void buyYear(View view) {
        if (iscanclick(500)) {
            initToken();
            BillingClientBean billingClientBean = BillingConfig.yearBean;
            if (billingClientBean != null && !TextUtils.isEmpty(billingClientBean.getOfferToken())) {
                LogUtils.log("request google");
                LogUtils.log("buy pro ID " + BillingConfig.yearBean.getProductId());
                BillingManager.subscribe(this,
                        BillingConfig.yearBean.getOfferToken(),
                        BillingConfig.yearBean.getProductDetails(),
                        new BillingManager.PurchaseCallback() {

                            @Override
                            public void SubError(int i) {
                                e.l.a.a.c("购买失败");
                                LogUtils.log("request google buy fail");
                                EventTracker.track("Pro_Close", false);
                            }

                            @Override
                            public void SubSuccess() {
                                e.l.a.a.c("购买成功");
                                LogUtils.log("request google buy Success");
                                backSubSuccess();
                                EventTracker.track("Pro_" + BillingConfig.yearBean.getProductId(), true);
                            }

                            @Override
                            public void prepareStatus(int i) {

                            }
                        });
            } else {
                LogUtils.log("google pro connect fail");
                showConnectFailDialog();
            }
            PrefsUtils.put(this, "popup", "popup", true);
        }
    }

    /**
     * Uses the application context so the query does not hold this activity. The success callback
     * posts to the handler and shows the restore toast only when the no-argument iscanclick()
     * returns false. Errors and status updates are ignored.
     */
    private void restore() {
        BillingManager.restorePurchases(getApplicationContext(), new BillingManager.PurchaseCallback() {
            @Override
            public void SubSuccess() {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!iscanclick()) {
                                Toast.makeText(Pro_Activity.this, R.string.restore, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }

            @Override
            public void SubError(int i) {

            }

            @Override
            public void prepareStatus(int i) {

            }
        });
    }

    /**
     * Single-row layout pricing. It uses the live base prices from yearBean and onetimeBean,
     * falling back to built-in USD strings when a bean or its price is missing. "XXX" in the
     * yearly and one-time strings is replaced by the price. The monthly average is then derived
     * from the yearly price.
     */
    private void setPrice() {
        if (rl_year == null) {
            return;
        }

        String year_price = "USD 6.99";
        BillingClientBean t2_year = BillingConfig.yearBean;
        if (t2_year != null && !TextUtils.isEmpty(t2_year.getBasePrice())) {
            year_price = t2_year.getBasePrice();
        }

        String onetime_price = "USD 16.99";
        BillingClientBean t2_mon = BillingConfig.onetimeBean;
        if (t2_mon != null && !TextUtils.isEmpty(t2_mon.getBasePrice())) {
            onetime_price = t2_mon.getBasePrice();
        }

        try {
            introductiontv.setText(R.string.prointroduction);
            String replace2 = getText(R.string.yearly).toString().replace("XXX", year_price);
            pricetv2.setText(replace2);
            t1_onetime.setText(getString(R.string.one_time_purchase).replace("XXX", onetime_price));
            // Example: "USD 6.99" gives f1 = 6.99, whose string "6.99" starts at index 4, so the
            // prefix is "USD ". 6.99/12 = 0.5825, which rounds HALF_UP to 2 places as 0.58, giving
            // monthly text built from "USD 0.58".
            float f1 = Float.parseFloat(AppUtils.extractNumber(year_price));
            int y_index = year_price.indexOf("" + f1);
            // If the float's string form is not found literally (for example a price "7" becomes
            // "7.0"), the average row is left untouched. A parse failure in the catch hides it
            // instead.
            if (y_index != -1) {
                float ave_price = new BigDecimal(f1 / 12).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                String currency_symbol = year_price.substring(0, y_index);
                year_price = getText(R.string.monthly).toString().replace("XXX", currency_symbol + ave_price);
                t1_year_month_price.setText("(" + year_price + ")");
                t1_year_month_price.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            t1_year_month_price.setVisibility(View.GONE);
        }
    }

    /**
     * Two-row layout pricing, with yearBean and monthBean as sources and USD fallbacks. It reveals
     * the price views and hides both loading animations, so prices replace the loaders on the
     * first call. The yearly row also gets a derived monthly average, computed exactly as in
     * setPrice.
     */
    private void setT2Price() {
        if (t2_year_rl == null) {
            return;
        }

        String year_price = "USD 6.99";
        BillingClientBean t2_year = BillingConfig.yearBean;
        if (t2_year != null && !TextUtils.isEmpty(t2_year.getBasePrice())) {
            year_price = t2_year.getBasePrice();
        }

        String month_price = "USD 1.99";
        BillingClientBean t2_mon = BillingConfig.monthBean;
        if (t2_mon != null && !TextUtils.isEmpty(t2_mon.getBasePrice())) {
            month_price = t2_mon.getBasePrice();
        }
        t2_year_price.setVisibility(View.VISIBLE);
        t2_year_month_price.setVisibility(View.VISIBLE);
        t2_3day_free.setVisibility(View.VISIBLE);
        t2_month_price.setVisibility(View.VISIBLE);
        t2_month_price_dec.setVisibility(View.VISIBLE);

        t2_month_loading.setVisibility(View.GONE);
        t2_year_loading.setVisibility(View.GONE);

        t2_3day_free.setText(R.string.prointroduction);
        t2_month_price_dec.setText(R.string.renew_monthly);
        // Always true with the fallback applied above; the month row is written only inside this
        // branch.
        if (!TextUtils.isEmpty(year_price)) {
            String y = getText(R.string.yearly).toString().replace("XXX", year_price);
            t2_year_price.setText(y);

            if (!TextUtils.isEmpty(month_price)) {
                String m = getText(R.string.monthly).toString().replace("XXX", month_price);
                t2_month_price.setText(m);
            }

            try {
                float f1 = Float.parseFloat(AppUtils.extractNumber(year_price));
                int y_index = year_price.indexOf("" + f1);
                if (y_index != -1) {
                    float ave_price = new BigDecimal(f1 / 12)
                            .setScale(2, BigDecimal.ROUND_HALF_UP)
                            .floatValue();
                    String currency_symbol = year_price.substring(0, y_index);
                    String price = currency_symbol + ave_price;
                    String month = getText(R.string.monthly).toString().replace("XXX", price);
                    // Example: a yearly price of "USD 6.99" yields " (" + monthly text with "USD
                    // 0.58" + ")".
                    t2_year_month_price.setText(" (" + month + ")");
                    t2_year_month_price.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                t2_year_month_price.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Billing callbacks may come from another thread; posting here runs onPurchaseSuccess on the
     * handler's thread so it can touch views and show dialogs.
     */
    public void backSubSuccess() {
        if (handler != null) {
            handler.post(() -> {
                onPurchaseSuccess();
            });
        }
    }

    /**
     * Delegates to rl_year, so the year purchase logic lives in one place (buyYear).
     */
    private void onYearRowClick(View view) {
        rl_year.performClick();
    }

    /**
     * Same flow as buyYear but with monthBean: throttle, token re-init, offer-token check,
     * subscription, and the "popup" preference written afterward. The product id in the log line
     * is a fixed text, not read from the bean.
     */
    private void buyMonth(View view) {
        if (iscanclick(500)) {
            initToken();
            LogUtils.log("sub month Price " + AppUtils.preferences.getString("subscribe_month", BillingConfig.defaultMonthPrice));
            BillingClientBean monBean = BillingConfig.monthBean;
            if (monBean != null && !TextUtils.isEmpty(monBean.getOfferToken())) {
                LogUtils.log("request google");
                LogUtils.log("buy pro ID fotoplay_subscribe_month_t2");
                BillingManager.subscribe(this,
                        BillingConfig.monthBean.getOfferToken(),
                        BillingConfig.monthBean.getProductDetails(),
                        new BillingManager.PurchaseCallback() {

                            @Override
                            public void SubError(int i) {
                                e.l.a.a.c("购买失败");
                                LogUtils.log("request google buy fail");
                                EventTracker.track("Pro_Close", false);
                            }

                            @Override
                            public void SubSuccess() {
                                e.l.a.a.c("购买成功");
                                LogUtils.log("request google buy Success");
                                backSubSuccess();
                                EventTracker.track("Pro_" + BillingConfig.monthBean.getProductId(), true);
                            }

                            @Override
                            public void prepareStatus(int i) {

                            }
                        });
            } else {
                LogUtils.log("google pro connect fail");
                showConnectFailDialog();
            }
            PrefsUtils.put(this, "popup", "popup", true);

        }
    }

    // 自定义对话框
    public void AlertDialog() {
        try {
            LayoutInflater factory = LayoutInflater.from(Pro_Activity.this);
            final View view = factory.inflate(R.layout.success_dialog, null);//自定义对话框的布局
            View fl_close = view.findViewById(R.id.fl_close);
            TextView tv_success = view.findViewById(R.id.tv_success);
            tv_success.setTypeface(AppUtils.dialogTypeface);
            String text = getString(R.string.prosuccess);
            if (text.contains("!")) {
                text = text.replace("!", "!\r\n");
            }
            tv_success.setText(text);
            fl_close.setOnClickListener(v -> onDialogCloseClick(v));
            if (dialog2 == null) {
                // The Dialog is reused across calls; content and window setup are reapplied each
                // time.
                dialog2 = new Dialog(this);
            }
            dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);  // 隐藏对话框标题
            dialog2.setContentView(view);  // 使用自定义对话框布局
            dialog2.setCancelable(false);  // 不可以用“返回键”取消
            initWindow();
            dialog2.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public with a View parameter so it can serve as a click handler. It runs the same success
     * visuals as onPurchaseSuccess but does not set ShopActivity.purchaseSuccess.
     */
    public void open(View view) {
        findViewById(R.id.animation_bg).setVisibility(View.VISIBLE);
        showSuccess();
        AlertDialog();
    }

    public CommonDialog commonDialog;

    /**
     * Shown when a purchase is tapped before billing data (product id or offer token) is
     * available. The CommonDialog is created once and reconfigured on each call with only an OK
     * button, no cancel or close.
     */
    public void showConnectFailDialog() {
        if (commonDialog == null) {
            commonDialog = new CommonDialog(this);
        }
        commonDialog.setIconRes(R.drawable.google_error);
        commonDialog.setMessageText(getString(R.string.forgoogleerrortoast));
        commonDialog.setButtonText(getString(R.string.ok));
        commonDialog.setCancelVisible(false);
        commonDialog.setCloseVisible(false);
        commonDialog.showDialog();
    }

    /**
     * For each of the ten drawables, three objects are created: thirty in total. They share the
     * constructor arguments 5 and 4000 but differ in the ranges passed to p and the coordinates
     * passed to j. Each gets its own random value in 0..359 through o.
     */
    public void showSuccess() {
        //配置
        int[] pResourceId = {R.drawable.c1, R.drawable.c2, R.drawable.c3, R.drawable.c4,
                R.drawable.c5, R.drawable.c6, R.drawable.c7, R.drawable.c8, R.drawable.c9, R.drawable.c10};
        int width = AppUtils.getScreenWidth();
        int height = AppUtils.getScreenHeight();
        for (int j = 0; j < pResourceId.length; j++) {
            {
                int resource = pResourceId[j];
                //从右到左的
                e.k.a.d_2 paopaosView = new e.k.a.d_2(this, 5, resource, 4000);
                paopaosView.p(0.12f, 0.4f, 190, 260);
                paopaosView.o(new Random().nextInt(360));//角度
                paopaosView.m(0.0003f, 90);
                paopaosView.j(width + 100, height / 3, 10, 4000);
            }
            {
                int resource = pResourceId[j];
                e.k.a.d_2 paopaosView = new e.k.a.d_2(this, 5, resource, 4000);
                paopaosView.p(0.12f, 0.4f, 280, 350);
                paopaosView.o(new Random().nextInt(360));//角度
                paopaosView.m(0.0003f, 90);
                paopaosView.j(-100, height / 3, 10, 4000);
            }
            {
                int resource = pResourceId[j];
                e.k.a.d_2 paopaosView = new e.k.a.d_2(this, 5, resource, 4000);
                paopaosView.p(0.12f, 0.4f, 45, 135);
                paopaosView.o(new Random().nextInt(360));//角度
                paopaosView.m(0.0003f, 90);
                paopaosView.j(width / 2, -500, 10, 4000);
            }
        }
    }
}
