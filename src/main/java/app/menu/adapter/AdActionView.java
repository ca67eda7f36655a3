/*
 * Builds the save action panel from the ad_action_view layout and exposes its save, pro, no-ad and
 * watch-ad views to callers. init applies fonts, then takes one of two branches on
 * AppUtil.isFotoSlider. When the flag is false it loads the default ad icon and may shrink the pro
 * icon. When it is true it recolours the no-ad text and loads alternate images into three image
 * views.
 */
package app.menu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ViewIds;
import app.bitmapcache.AppUtil;
import app.bitmapcache.ViewHelper;
import app.config.AdSwitchUtil;

public class AdActionView extends RelativeLayout {
    public ImageView adIcon;
    public TextView noAd;
    public View proiv;
    public View save;
    public TextView tipText;
    public TextView watchAd;

    public AdActionView(Context context) {
        super(context);
        init();
    }

    public final void init() {
        ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(LayoutIds.ad_action_view, this, true);

        ViewHelper.setup(findViewById(ViewIds.ad_root));
        this.save = findViewById(ViewIds.save);

        this.proiv =  findViewById(ViewIds.pro_iv);
        this.noAd = (TextView) findViewById(ViewIds.no_ad);
        this.watchAd = (TextView) findViewById(ViewIds.watch_ad);
        this.noAd.setTypeface(AppUtil.fontBold);
        this.watchAd.setTypeface(AppUtil.fontBold);
        this.adIcon = (ImageView) findViewById(ViewIds.ad_icon);
        this.tipText = (TextView) findViewById(ViewIds.tip_text);
        this.tipText.setTypeface(AppUtil.fontThin);

        // When the flag is false, only the default ad icon is loaded and the method returns before
        // the alternate images are touched.
        if (!AppUtil.isFotoSlider) {
            Glide.with(getContext()).load(Integer.valueOf(DrawableIds.ad_icon)).into(this.adIcon);
            // All three conditions must hold for the pro icon to shrink: a pro user,
            // remoteConfig.isT2() and an active promo.
            if (AdSwitchUtil.isProUser(getContext()) && AppUtil.remoteConfig.isT2() && AppUtil.isPromoActive()) {
                // Collapse the pro icon to a single pixel
                LayoutParams layoutParams = (LayoutParams) this.proiv.getLayoutParams();
                layoutParams.height = 1;
                layoutParams.width = 1;
                this.proiv.setLayoutParams(layoutParams);
            }
            return;
        }
        // In the isFotoSlider branch, the no-ad text turns black and the ad, pro and onfire images
        // use their alternate drawables.
        this.noAd.setTextColor(Color.BLACK);
        Glide.with(getContext()).load(Integer.valueOf(DrawableIds.ad_icon_alt)).into(this.adIcon);
        ImageView proImage = (ImageView) findViewById(ViewIds.pro_image);
        ImageView onfireImage = (ImageView) findViewById(ViewIds.onfire_image);
        Glide.with(getContext()).load(Integer.valueOf(DrawableIds.pro_image_alt)).into(proImage);
        Glide.with(getContext()).load(Integer.valueOf(DrawableIds.onfire_image_alt)).into(onfireImage);
    }

    public TextView getNo_ad() {
        return this.noAd;
    }

    public View getProiv() {
        return this.proiv;
    }

    public View getSave() {
        return this.save;
    }

    public TextView getWatch_ad() {
        return this.watchAd;
    }
}
