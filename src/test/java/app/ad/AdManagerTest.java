package app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.Purchase;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.config.AdSwitchUtil;
import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.activity.EditorHarness;
import dravotor.videomaker.slideshow.fotoslider.activity.SliderEditorActivity;

/**
 * The app's ads in the editor (an AdManager through BaseActivity) with the ad-wrapper stand-in: an
 * unpaid user's interstitial and banner loads end in no fill and the editor goes on; a paid user gets
 * no load. A phone-sized screen, so the editor has room for its banner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AdManagerTest {

    private static int heard = -1;

    /** The editor as the gallery opens it on two picked photos. */
    private static SliderEditorActivity openEditor() throws Exception {
        return EditorHarness.openFromGallery(2);
    }

    @After
    public void clearSelection() {
        EditorHarness.reset();
    }

    @Test
    public void unpaidUsersLoadsReportNoFillAndTheEditorGoesOn() throws Exception {
        int toasts = ShadowToast.shownToastCount();
        SliderEditorActivity editor = openEditor();

        assertNotNull(editor.insertAdTemp);                 // onResume asked for the interstitial
        assertNull(AdManager.insertAd);                     // ... and heard no fill
        assertNull(AdManager.editBannerView);               // the banner asked for by initAd: no fill
        assertEquals(0, ((ViewGroup) editor.findViewById(R.id.adView)).getChildCount());
        // Closing shows the interstitial only when one loaded: nothing shows, no toast.
        editor.showInsertAd(true, editor.getString(R.string.video_being_export));
        ShadowLooper.idleMainLooper();
        assertFalse(AdManager.insertShowDone);
        assertEquals(toasts, ShadowToast.shownToastCount());
        editor.showInsertAd(new AdListenerAdapter() {
            @Override
            public void AdLoadError(int code) {
                heard = code;
            }
        });
        assertEquals(404, heard);
        assertFalse(editor.isFinishing());
    }

    @Test
    public void paidUserGetsNoAdLoadButAPendingPurchaseStillDoes() throws Exception {
        // Test-only: purchases stored as billing would report them (the billing stand-in never does).
        AdSwitchUtil.saveSubPurchase(RuntimeEnvironment.getApplication(), new Purchase(
                "{\"productId\":\"fotoslider_subscribe_year\",\"purchaseState\":4,\"purchaseToken\":\"t1\"}", ""));
        SliderEditorActivity pending = openEditor();
        assertNotNull(pending.insertAdTemp);
        assertNotEquals(View.GONE, pending.findViewById(R.id.ad_parent).getVisibility());

        AdSwitchUtil.saveSubPurchase(RuntimeEnvironment.getApplication(), new Purchase(
                "{\"productId\":\"fotoslider_subscribe_year\",\"purchaseState\":0,\"purchaseToken\":\"t1\"}", ""));
        SliderEditorActivity paid = openEditor();
        assertNull(paid.insertAdTemp);
        assertEquals(View.GONE, paid.findViewById(R.id.ad_parent).getVisibility());
    }
}
