/*
 * Base activity that loads ads and keeps them in static fields shared by all its subclasses: one
 * interstitial in insertAd, plus the share-page and edit-page native views. initInsertAd has to be
 * called and its AdLoaded callback has to fire before showInsertAd does anything, because showing
 * returns early while insertAd is null. Closing a shown interstitial clears insertAd, so
 * initInsertAd must run again before the next show. Native views are passed to the overridable
 * showEditBanner and showShareNativeAd hooks, and destoryAd detaches and drops both views.
 */
package app.ad;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

import app.bitmapcache.AppUtil;
import app.bitmapcache.ToastHelper;
import app.config.AdSwitchUtil;
import app.log.AppLogger;
import app.log.DebugLog;
import app.util.common.ScreenUtil;

public abstract class AdManager extends FragmentActivity {

    public static e.o.a.f.b.a insertAd;//插页广告
    public static e.o.a.f.b.a giftAd;

    public static boolean AdReLoad;
    /**
     * Set to true by showInsertAd(boolean, String) when the ad reports AdLoadedShow.
     */
    public static boolean insertShowDone;//插页广告显示完成

    /**
     * Holds the interstitial from the moment it is created, before AdLoaded promotes it to the
     * static insertAd; it is cleared on close.
     */
    public e.o.a.f.b.a insertAdTemp;//插页广告临时缓存

    public static View ShareNativeView;//分享页广告
    public static View editBannerView;//编辑页横幅广告

    /**
     * Unlike the other init methods, this one checks neither the ad-free switch nor an existing
     * view, so every call starts a new request.
     */
    public void initEditBannerAd() {
        DebugLog.c("加载横幅广告");
        Map<String, Object> AD_CONTAINER = new HashMap<>();
        AD_CONTAINER.put("GoogleNative", e.o.a.a.b().c("NativeBanner")); //Google原生广告ID
        AD_CONTAINER.put("GoogleNative_TYPE", e.o.a.f.c.a.c_2.Banner); //Google原生广告形式
        AD_CONTAINER.put("GoogleAdaptive", e.o.a.a.b().c("AdaptiveBanner"));
        // Width and height go in as a two-element array; the share ad uses 266 by 220 instead.
        AD_CONTAINER.put("GoogleAdaptive_WH", new int[]{340, 50}); //可以显示广告的图片尺寸

        new e.o.a.h.a(this, AD_CONTAINER, new e.o.a.g.c_2() {
            @Override
            public void a(View ShareNativeView) {
                // The view is stored before the hook runs, so destoryAd can later detach it from
                // whatever parent the hook added it to.
                editBannerView = ShareNativeView;
                showEditBanner(ShareNativeView);
                DebugLog.c("加载横幅广告成功");
                AppLogger.e("AD ===> Init Edit Native AdShowView");
            }

            @Override
            public void AdLoading(String code) {
                super.AdLoading(code);
                AppLogger.e("AD ===> Init Edit " + code);
                AppLogger.e("AD ===> Init Edit Native AdLoading");
            }
        });
    }

    public void showEditBanner(View ShareNativeView){

    }

    // 初始化插页广告
    public void initInsertAd(final String code) {

        if (AdSwitchUtil.isAdFree(AppUtil.appContext)){
            return;
        }

        // Only a loaded ad stops this call, because insertAd is set in AdLoaded; a second call
        // made while a load is still running starts another load and replaces insertAdTemp.
        if (insertAd != null){
            return;
        }

        // A one-slot array lets the listener, which is passed into the object's own constructor,
        // reach that object later when AdLoaded fires; a plain local variable could not be
        // referenced there.
        final e.o.a.f.b.a[] loadingAd = new e.o.a.f.b.a[1];
        insertAdTemp = loadingAd[0] = new e.o.a.f.b.a(this, code, new e.o.a.g.a() {
            @Override
            public void AdLoadError(int code) {
                DebugLog.c("load ad 预加载失败" + " " + code);
                AppLogger.e("AD ===> Init Insert LoadError");
            }

            @Override
            public void AdLoaded() {
                DebugLog.c("load ad 预加载成功");
                // This is the point where the preloaded ad becomes visible to showInsertAd.
                insertAd = loadingAd[0];
                AppLogger.e("AD ===> Init Insert Loaded");
            }

            @Override
            public void AdLoadedShow() {
                DebugLog.c("load ad 显示广告成功");
                AppLogger.e("AD ===> Init Insert AdLoadedShow");
            }

            @Override
            public void AdLoadedClose() {
                DebugLog.c("load ad 成功后关闭广告");
                // Clearing both fields means showInsertAd returns early until initInsertAd loads a
                // new ad.
                insertAd = null;
                insertAdTemp = null;
                AppLogger.e("AD ===> Init Insert AdLoadedClose");
            }

            @Override
            public void AdLoading(String message) {
                DebugLog.c("load ad " + message);
                AppLogger.e("AD ===> Init Insert AdLoading" + code);
            }
        });
    }

    public void initShareNativeAd(){
        if (AdSwitchUtil.isAdFree(AppUtil.appContext)){
            return;
        }

        // These two static values are written before the cached-view check, so they are refreshed
        // on every call that is not ad-free, even when no request follows.
        e.o.b.f.a.e = ScreenUtil.getScreenWidth(this); //可以显示广告的图片宽度
        e.o.b.f.a.f = AppUtil.pixelDensity;

        // An existing share view is reused, so only the first call, or the first call after
        // destoryAd or a load error, sends a request.
        if (ShareNativeView != null){
            return;
        }

        DebugLog.c("初始化分享页广告");
        Map<String, Object> AD_CONTAINER = new HashMap<>();
        AD_CONTAINER.put("GoogleNative", e.o.a.a.b().c("NativeSave")); //Google原生广告ID
        AD_CONTAINER.put("GoogleNative_TYPE", e.o.a.f.c.a.c_2.Share); //Google原生广告形式
        AD_CONTAINER.put("GoogleAdaptive", e.o.a.a.b().c("AdaptiveSave"));
        AD_CONTAINER.put("GoogleAdaptive_WH", new int[]{266, 220}); //可以显示广告的图片尺寸

        new e.o.a.h.a(this, AD_CONTAINER, new e.o.a.g.c_2() {
            @Override
            public void a(View ShareNativeView) {
                DebugLog.c("广告初始化完成");
                AdManager.ShareNativeView = ShareNativeView;
                showShareNativeAd(ShareNativeView);
                AppLogger.e("AD ===> Init Share Native AdShowView");
            }

            @Override
            public void AdLoadError(int code) {
                // Clearing the field lets the next initShareNativeAd call retry.
                AdManager.ShareNativeView = null;
                AppLogger.e("AD ===> Init Share Native AdLoadError");
            }

            @Override
            public void AdLoading(String code) {
                super.AdLoading(code);
                AppLogger.e("AD ===> Init Share " + code);
                AppLogger.e("AD ===> Init Share Native AdLoading");
            }
        });
    }

    public void showShareNativeAd(View ShareNativeView){

    }

    /**
     * Each view is removed from its parent in its own try block, so a failure on one view still
     * lets the other be handled. The fields are static, so this also drops views that other
     * activities are showing.
     */
    public void destoryAd(){
        DebugLog.c("销毁了");
        AppLogger.e("AD ===> Destory");

        try {
            if (ShareNativeView != null){
                ViewGroup parent = (ViewGroup) ShareNativeView.getParent();
                if (parent != null) {
                    parent.removeView(ShareNativeView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (editBannerView != null){
                ViewGroup parent = (ViewGroup) editBannerView.getParent();
                if (parent != null) {
                    parent.removeView(editBannerView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        editBannerView = null;
        ShareNativeView = null;
    }

    public void showInsertAd() {
        // Shows the ad without a toast.
        showInsertAd(false, null);
    }

    // 显示插页广告
    public void showInsertAd(boolean needShowToast, final String str) {
        if (AdSwitchUtil.isAdFree(AppUtil.appContext)){
            return;
        }

        if (insertAd == null) {
            return;
        }

        AppLogger.e("AD ===> Show Insert");

        DebugLog.c("初始化 " + this);

        insertAd.d(this, new AdListenerAdapter() {

            @Override
            public void AdLoadedShow() {
                insertShowDone = true;
                AppLogger.e("AD ===> Init Insert AdLoadedShow");
                if (needShowToast){
                    // The toast is posted with runOnUiThread, so it runs on the main thread
                    // whichever thread delivers AdLoadedShow.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.show(str);
                        }
                    });
                }
            }

            @Override
            public void AdLoadedClose() {
                AppLogger.e("AD ===> Init Insert AdLoadedClose");
                super.AdLoadedClose();
                DebugLog.c("load ad 成功后关闭广告");
                insertAd = null;
                insertAdTemp = null;
            }
        });
    }

    /**
     * On the ad-free and nothing-loaded paths the listener still gets a callback,
     * AdLoadError(404). On the other path, insertAd stays set after the ad closes unless the
     * listener clears it.
     */
    public void showInsertAd(AdListenerAdapter listener) {
        if (AdSwitchUtil.isAdFree(AppUtil.appContext)){
            listener.AdLoadError(404);
            return;
        }

        if (insertAd == null){
            listener.AdLoadError(404);
            return;
        }

        insertAd.d(this, listener);
    }
}
