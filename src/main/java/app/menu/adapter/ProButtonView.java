/*
 * Inflates the pro_button_view layout into itself and keeps references to its button containers,
 * icon, label, download progress bar and Lottie background. The constructor calls init, which
 * inflates the layout and then calls findViews. Callers reach every part through getters, and only
 * the button label gets a custom font.
 */
package app.menu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.res.LayoutIds;
import app.res.ViewIds;
import app.bitmapcache.AppUtil;

public class ProButtonView extends RelativeLayout {
    public RelativeLayout bt;
    public RelativeLayout btFree;
    public RelativeLayout btPro;
    public ImageView btnIcon;
    public TextView btnName;
    public ProgressBar downProgress;
    public LinearLayout llDown;
    public LottieAnimationView lottieBg;
    public LinearLayout rlDown;

    public ProButtonView(Context context) {
        super(context);
        init();
    }

    public final void init() {
        ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(LayoutIds.pro_button_view, this, true);
        findViews();
    }

    /**
     * This method is public and not final, so a subclass override runs from the constructor before
     * the subclass's own fields are set.
     */
    public void findViews() {
        this.rlDown = (LinearLayout) findViewById(ViewIds.rl_down);
        this.btPro = (RelativeLayout) findViewById(ViewIds.bt_pro);
        // No cast is needed here because findViewById is generic and infers RelativeLayout from
        // the field type.
        this.btFree =  findViewById(ViewIds.bt_free);
        this.lottieBg = (LottieAnimationView) findViewById(ViewIds.lottie_bg);
        this.bt = (RelativeLayout) findViewById(ViewIds.bt);
        this.llDown = (LinearLayout) findViewById(ViewIds.ll_down);
        this.btnIcon = (ImageView) findViewById(ViewIds.btn_icon);
        this.btnName = (TextView) findViewById(ViewIds.btn_name);
        // The progress bar is only looked up here; setting its progress is left to callers through
        // getmDownProgress.
        this.downProgress = (ProgressBar) findViewById(ViewIds.down_progress);
        this.btnName.setTypeface(AppUtil.fontBold);
    }

    public RelativeLayout getmBt() {
        return this.bt;
    }

    public RelativeLayout getmBtFree() {
        return this.btFree;
    }

    public RelativeLayout getmBtPro() {
        return this.btPro;
    }

    public ImageView getmBtnIcon() {
        return this.btnIcon;
    }

    public TextView getmBtnName() {
        return this.btnName;
    }

    public ProgressBar getmDownProgress() {
        return this.downProgress;
    }

    public LinearLayout getmLlDown() {
        return this.llDown;
    }

    public LottieAnimationView getmLottieBg() {
        return this.lottieBg;
    }

    public LinearLayout getmRlDown() {
        return this.rlDown;
    }
}
