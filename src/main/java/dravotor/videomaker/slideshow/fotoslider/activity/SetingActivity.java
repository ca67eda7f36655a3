/*
 * Settings screen that lists its entries in a vertical RecyclerView and acts on each tap by the
 * value the adapter reports: it opens another activity or a web page, shows the rating panel, or
 * restores purchases. init binds the views and calls initrec, which builds the SettingBean list;
 * onResume later updates that list in place and refreshes the title, back icon and pro badge. Two
 * overlays, the rating panel inside bottom and the TitleBarView added to rootview, are tracked
 * through nullable fields so that onKeyDown can close one before Back leaves the screen. Leaving
 * through the back control goes via dofinish, which starts ShowActivity before finishing.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.setting.ui.SettingAdapter;

import app.log.DebugLog;
import ext.pay.billing.BillingManager;
import ext.pay.billing.PurchaseListener;

import app.ad.BaseActivity;
import app.log.AppLogger;
import app.config.AdSwitchUtil;
import app.bitmapcache.AnimHelper;
import app.bitmapcache.AppUtil;
import app.bitmapcache.PrefUtils;
import app.bitmapcache.ViewHelper;
import lib.slide.core.base.view.rate.EvaluationAlertView;
import app.ui.transition.SettingBean;
import app.ui.transition.TitleBarView;

import jalverix.photomusic.slideshow.baselibs.view.RCRelativeLayout.RCRelativeLayout;

import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.ShowActivity;

public class SetingActivity extends BaseActivity{
    public RelativeLayout rootview;
    public ImageView already_pro_icon;
    public TextView pro_name;
    public RecyclerView myrec;
    public ImageView setting_pro_icon;
    public EvaluationAlertView evaluationAlertView;
    public FrameLayout bottom;
    public RCRelativeLayout pro;
    public SettingAdapter adapter;
    public String directory;
    /**
     * Same instance the adapter was built with; onResume edits an element and calls
     * notifyDataSetChanged, so replacing this list would leave the adapter showing stale data.
     */
    private List<SettingBean> list;
    public TitleBarView authorView;
    public TextView title_setting;
    public ImageView backiv;
    /**
     * Created when the activity is constructed; toFacebookOrInstagram posts its error toast
     * through it.
     */
    public Handler handler = new Handler();
    /**
     * These page addresses are used by onItemClick: tounsubscribe, privacy and license open in
     * WebViewActivity through startWebview, while jounBeta goes to whatever app handles a plain
     * ACTION_VIEW intent.
     */
    public String tounsubscribe = "https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en";
    public String jounBeta = "https://play.google.com/store/apps/details?id="+"dravotor.videomaker.slideshow.fotoslider";
    public String privacy = "https://studio.example/privacypolicy.html";
    public String license = "https://studio.example/font_license.html";
    @Override
    public int getview() {
        return R.layout.activity_seting_slider;
    }

    @Override
    public void init() {
        View setting_back = findViewById(R.id.setting_back);
        setting_back.setOnClickListener(view -> {
            onBackClick(view);
        });
        title_setting = (TextView) findViewById(R.id.title_setting);
        backiv = (ImageView) findViewById(R.id.backiv);
        title_setting.setTypeface(AppUtil.fontBold);

        rootview = (RelativeLayout) findViewById(R.id.rootview);
        already_pro_icon = (ImageView) findViewById(R.id.already_pro_icon);
        already_pro_icon.setImageResource(R.drawable.pro_setting);
        pro_name = (TextView) findViewById(R.id.pro_name);
        setting_pro_icon = (ImageView) findViewById(R.id.setting_pro_icon);
        setting_pro_icon.setImageResource(R.drawable.set_pro);
        pro_name.setText("FotoSlider Pro");
        pro_name.setTypeface(AppUtil.fontBold);
        bottom = (FrameLayout)findViewById(R.id.bottom);
        pro = (RCRelativeLayout) findViewById(R.id.pro);
        pro.setOnClickListener(view -> onProClick(view));
        initrec();
    }

    private void onBackClick(View view){
        dofinish();
    }

    /**
     * Opens ShowActivity with no transition and clears the inherited useanimfinish flag before
     * finish(), so this exit path always lands on ShowActivity.
     */
    private void dofinish() {
        AppLogger.logEvent("setting-close");
        startActivity(new Intent(this,ShowActivity.class));
        overridePendingTransition(0,0);
        useanimfinish = false;
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(evaluationAlertView!=null){
                if (bottom.getChildCount() > 0) {
                    bottom.removeAllViews();
                    evaluationAlertView = null;
                    // Returning here, even with false, skips super.onKeyDown, so the screen stays
                    // open.
                    return false;
                }
            }else if (authorView != null) {
                AnimHelper.hideView(authorView);
                rootview.removeView(authorView);
                authorView = null;
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initrec() {
        myrec = (RecyclerView) findViewById(R.id.myrec);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        myrec.setLayoutManager(layoutManager);
        // Reads "savepath" from the "save" preferences, defaulting to a FotoPlay folder under
        // AppUtil.sdcardPath.
        directory = (String) PrefUtils.get(this, "save", "savepath", AppUtil.sdcardPath + "/FotoPlay");
        list = initData();
        adapter = new SettingAdapter(list, this);
        adapter.setListener((position, item) -> onItemClick(position, item));
        myrec.setAdapter(adapter);
    }

    /**
     * Inherited iscanclick gates taps; a rejected tap opens nothing and returns false. Any
     * accepted tap returns true, including values no case matches, such as 9 from the version
     * entry.
     */
    private boolean onItemClick(int pos,Object Object) {
        if(!iscanclick()){
           return false;
        }
        switch (pos){
            case 0:
                // When LanguageActivity returns, onActivityResult relaunches this screen; it does
                // so for any request code.
                startActivityForResult(new Intent(this,LanguageActivity.class),1);
                break;
            case 1:
                startActivity(new Intent(this, SavePathActvity.class));
                AppLogger.logEvent("setting-SAVE_PATH");
                break;
            case 2:
                toRate();
                AppLogger.logEvent("setting-toRate");
                break;
            case 3:
                Uri uri = Uri.parse(jounBeta);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            case 4:
                startActivity(new Intent(this, FeedbackActivity.class));
                AppLogger.logEvent("setting-FEEDBACK");
                break;
            case 5:
                AppLogger.logEvent("[Google Billing] RESTORE");
                // Queries in-app and subscription purchases for the SKUs AdSwitchUtil lists. Each
                // non-null purchase is saved through AdSwitchUtil and confirmed with a toast; an
                // empty result stores an empty purchase list instead.
                BillingManager.queryPurchases(getApplicationContext(), AdSwitchUtil.getInappSkus(), AdSwitchUtil.getSubSkus(), new PurchaseListener() {
                    @Override
                    public void purchaseInappSuccess(Purchase purchase) {
                        if (purchase != null) {
                            AdSwitchUtil.saveInappPurchase(AppUtil.appContext,purchase);
                            Toast.makeText(SetingActivity.this, R.string.restore, Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void purchaseSubSuccess(Purchase purchase) {
                        if (purchase != null) {
                            AdSwitchUtil.saveSubPurchase(AppUtil.appContext,purchase);
                            Toast.makeText(SetingActivity.this, R.string.restore, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void queryPurchaseBlank() {
                        AdSwitchUtil.savePurchases(new ArrayList<>(),AppUtil.appContext);
                    }
                });
                break;
            case 6:
                // The third argument becomes WebViewActivity.IS_DARK; all three web entries pass
                // true.
                startWebview(tounsubscribe,R.string.tounsubscribe,true);
                break;
            case 7:
                startWebview(privacy,R.string.Privacy,true);
                break;
            case 8:
                startWebview(license,R.string.license,true);
                break;
            case 10:
                toFacebookOrInstagram("http://instagram.com/_u/sample.studio","com.instagram.android");
                break;
            case 11:
                startActivity(new Intent(this,TutorialActivity.class));
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Creates the TitleBarView overlay once and attaches it to rootview; a later call reuses the
     * existing view and only replays showView.
     */
    private void openmusicauthor() {
        if(authorView==null){
            authorView = new TitleBarView(this);
            ViewHelper.prepare(authorView);
            authorView.getBack().setOnClickListener(view -> onAuthorCloseClick(view));
            rootview.addView(authorView);
        }
        AnimHelper.showView(authorView);
    }

    /**
     * Clears authorView after hiding it, so the next openmusicauthor call builds a fresh overlay.
     */
    private void onAuthorCloseClick(View view){
        AnimHelper.hideView(authorView);
        authorView = null;
    }

    /**
     * The first SettingBean argument is the entry's number, and the list order is the display
     * order, which differs from number order: tutorial (11) sits after beta (3). Only the version
     * entry (9) passes true as its last argument.
     */
    private List<SettingBean> initData() {
        List<SettingBean> list = new ArrayList<>();
        list.add(new SettingBean(0,R.string.settinglanguage, R.drawable.set_language, false));
        list.add(new SettingBean(2,R.string.settingrate, R.drawable.img_setting_rate, false));
        list.add(new SettingBean(3,R.string.beta, R.drawable.seting_beta, false));
        list.add(new SettingBean(11,R.string.tutorial, R.drawable.img_setting_jiaocheng, false));
        list.add(new SettingBean(4,R.string.settingfeebback, R.drawable.img_setting_feedback, false));
        list.add(new SettingBean(5,R.string.restore, R.drawable.restore_purchase, false));
        list.add(new SettingBean(6,R.string.unsubscribe, R.drawable.set_unsubscribe, false));
        list.add(new SettingBean(7,R.string.Privacy, R.drawable.privacy_policy, false));
        list.add(new SettingBean(8,R.string.license, R.drawable.setting_author, false));
        list.add(new SettingBean(9,R.string.settingversion, R.drawable.img_setting_version, true));
        return list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.trace();
        // Relaunch this screen so it reloads its contents
        finish();
        // getIntent() reuses the intent that launched this instance, so the relaunched screen gets
        // the same extras.
        startActivity(getIntent());
    }

    private void showErrorToast() {
        Toast.makeText(this, getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
    }


    /**
     * onResume sets already_pro_icon's visibility from AdSwitchUtil.isPro, so only users without
     * pro status reach the purchase screen; for others, the tap does nothing.
     */
    private void onProClick(View view) {
        if(already_pro_icon.getVisibility()==View.GONE){
            startActivity(new Intent(this,ProActivity_Slider_2022_12.class));
            overridePendingTransition(R.anim.up_show_anim_activity,0);
        }
    }

    @Override
    public boolean isDark() {
        return true;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.slider_set_bg;
    }

    @Override
    public void dodestory() {

    }

    @Override
    public String getname() {
        return "SetingActivity";
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtil.languageName = Locale.getDefault().getLanguage();
        DebugLog.log("语言类型 " + AppUtil.languageName);
        // adapter stays null until initrec has run.
        if (adapter != null) {
            String string = AppUtil.settingsStore.getString("savepath", AppUtil.sdcardPath + "/FotoPlay");
            list.get(1).setItemName(string);
            adapter.notifyDataSetChanged();
        }
        title_setting.setText(R.string.settingtext);
        backiv.setImageResource(R.drawable.close_new);
        if(AdSwitchUtil.isPro(this)){
            already_pro_icon.setVisibility(View.VISIBLE);
        }else{
            already_pro_icon.setVisibility(View.GONE);
        }
    }

    /**
     * Invoked by the panel's close listener; it clears the same state as the Back-key path.
     */
    private void closeEvaluationAlert() {
        if(bottom.getChildCount()>0){
            bottom.removeAllViews();
            evaluationAlertView = null;
        }
    }

    /**
     * Passes the URL, the title string resolved from resource id, and the dark flag as extras to
     * WebViewActivity.
     */
    private void startWebview(String url, int id, boolean isdark) {
        Intent intent = new Intent(this,WebViewActivity.class);
        intent.putExtra(WebViewActivity.WEB_URL, url);
        intent.putExtra(WebViewActivity.TITLE_NAME, getResources().getString(id));
        intent.putExtra(WebViewActivity.IS_DARK, isdark);
        startActivity(intent);
    }

    /**
     * First tries ACTION_VIEW pinned to packageName, which throws if that app cannot handle it. It
     * then retries without a package so any handler can open the URL. If both fail, an error toast
     * is posted through handler.
     */
    private void toFacebookOrInstagram(String url, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage(packageName);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
                handler.post(() -> showErrorToast());
            }
        }
    }

    /**
     * Creates the rating panel once and keeps it in evaluationAlertView, which onKeyDown and
     * closeEvaluationAlert check, then adds it to bottom.
     */
    private void toRate() {
        if(evaluationAlertView==null){
            evaluationAlertView = new EvaluationAlertView(this);
            evaluationAlertView.setOnCloseClickListener(() -> closeEvaluationAlert());
        }
        if(evaluationAlertView!=null){
           bottom.addView(evaluationAlertView);
        }
    }

    @Override
    public int getRootView() {
        return R.id.rootview;
    }

}
