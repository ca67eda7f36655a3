/*
 * Inflates the banner_view layout into itself and keeps references to its frame, icon, Lottie
 * animation and two title texts. It gives both titles the bold app font and hands these views to
 * callers through getters.
 */
package app.menu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.res.LayoutIds;
import app.res.ViewIds;
import app.bitmapcache.AppUtil;

public class BannerView extends RelativeLayout {
    public ImageView bannerIcon;
    public FrameLayout fl;
    public LottieAnimationView stickAnimationLot;
    public TextView titleName2;
    public TextView titleName3;


    public BannerView(Context context) {
        super(context);
        init();
    }

    public final void init() {
        ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(LayoutIds.banner_view, this, true);
        findViews();
    }

    public final void findViews() {
        this.fl = (FrameLayout) findViewById(ViewIds.fl);
        this.titleName2 = (TextView) findViewById(ViewIds.title_name2);
        this.stickAnimationLot = (LottieAnimationView) findViewById(ViewIds.stick_animation_lot);
        this.titleName3 = (TextView) findViewById(ViewIds.title_name3);
        this.bannerIcon = (ImageView) findViewById(ViewIds.banner_icon);
        // Both titles use AppUtil.fontBold, so that font must be loaded before this view is built.
        this.titleName2.setTypeface(AppUtil.fontBold);
        this.titleName3.setTypeface(AppUtil.fontBold);
    }

    public ImageView getmBannerIcon() {
        return this.bannerIcon;
    }

    public FrameLayout getmFl() {
        return this.fl;
    }

    public LottieAnimationView getmStickAnimationLot() {
        return this.stickAnimationLot;
    }

    public TextView getmTitleName2() {
        return this.titleName2;
    }

    public TextView getmTitleName3() {
        return this.titleName3;
    }
}
