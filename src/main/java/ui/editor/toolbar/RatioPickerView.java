/*
 * Offers seven aspect ratios as a row of icons plus a scale seek bar. The chosen ratio lives in
 * the static selectedPos, so every instance shares it and it outlives a rebuilt panel. getposw and
 * getposh turn it into width and height terms through getRatioW and getRatioH, and a tap updates
 * it, redraws the icons and then notifies the listener.
 */
package ui.editor.toolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.bitmapcache.AppUtil;
import app.res.AppIds;
import app.res.AppLayouts;
import app.res.AppStrings;
import app.res.DrawableRes;
import app.log.DebugLog;

import jalverix.photomusic.slideshow.basecontent.View.SelBorderView;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;

public class RatioPickerView extends RelativeLayout {
    public static int defaultH;
    public static int defaultW;
    /**
     * Static, so setSelpos from elsewhere changes what any picker shows the next time refreshIcons
     * runs.
     */
    public static int selectedPos = 0;
    /**
     * normalIcons and selectedIcons run parallel to ratioViews: index 0 is 1:1, then 4:5, 9:16,
     * 16:9, 4:3, 2:3 and 2:1, the order getRatioW and getRatioH use.
     */
    public int[] normalIcons;
    public SelBorderView ratioView1;
    public SelBorderView ratioView2;
    public SelBorderView ratioView3;
    public SelBorderView ratioView4;
    public SelBorderView ratioView5;
    public SelBorderView ratioView6;
    public SelBorderView ratioView7;
    public OnRatioSelectListener ratioListener;
    public int[] selectedIcons;
    public View sureView;
    public SeekBarView scaleSeekbar = null;
    public TextView progressTv = null;
    public SelBorderView[] ratioViews = null;

    public interface OnRatioSelectListener {
        void onRatioSelect(int i);
    }

    public RatioPickerView(Context context) {
        super(context);
        initView();
        DebugLog.log("defaultH = " + defaultH);
        DebugLog.log("defaultW = " + defaultW);
    }

    public static int getSelpos() {
        return selectedPos;
    }

    public static int getposh() {
        return getRatioH(selectedPos);
    }

    public static int getposw() {
        return getRatioW(selectedPos);
    }

    /**
     * Only stores the position; icons are redrawn on the next refreshIcons call, such as when the
     * view is made visible.
     */
    public static void setSelpos(int i) {
        selectedPos = i;
    }

    public final void initView() {
        ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(AppLayouts.ratio_picker, this, true);
        TextView textView = (TextView) findViewById(AppIds.title_tv);
        textView.setTypeface(AppUtil.fontRegular);
        textView.setText(getContext().getText(AppStrings.ratio));
        this.sureView = findViewById(AppIds.sure_iv);
        this.scaleSeekbar = (SeekBarView) findViewById(AppIds.scale_seekbar);
        TextView textView2 = (TextView) findViewById(AppIds.progress_tv);
        this.progressTv = textView2;
        textView2.setTypeface(AppUtil.fontRegular);
        this.normalIcons = new int[]{DrawableRes.ratio_1_1, DrawableRes.ratio_4_5, DrawableRes.ratio_9_16, DrawableRes.ratio_16_9, DrawableRes.ratio_4_3, DrawableRes.ratio_2_3, DrawableRes.ratio_2_1};
        this.selectedIcons = new int[]{DrawableRes.ratio_1_1_sel, DrawableRes.ratio_4_5_sel, DrawableRes.ratio_9_16_sel, DrawableRes.ratio_16_9_sel, DrawableRes.ratio_4_3_sel, DrawableRes.ratio_2_3_sel, DrawableRes.ratio_2_1_sel};
        this.ratioView1 = (SelBorderView) findViewById(AppIds.ratio_1);
        this.ratioView2 = (SelBorderView) findViewById(AppIds.ratio_2);
        this.ratioView3 = (SelBorderView) findViewById(AppIds.ratio_3);
        this.ratioView4 = (SelBorderView) findViewById(AppIds.ratio_4);
        this.ratioView5 = (SelBorderView) findViewById(AppIds.ratio_5);
        this.ratioView6 = (SelBorderView) findViewById(AppIds.ratio_6);
        this.ratioView7 = (SelBorderView) findViewById(AppIds.ratio_7);
        this.ratioViews = new SelBorderView[]{this.ratioView1, this.ratioView2, this.ratioView3, this.ratioView4, this.ratioView5, this.ratioView6, this.ratioView7};
        int i = 0;
        while (true) {
            SelBorderView[] selBorderViewArr = this.ratioViews;
            if (i >= selBorderViewArr.length) {
                refreshIcons();
                return;
            }
            final int i2 = i;
            selBorderViewArr[i].setOnClickListener(view -> onRatioClick(i2, view));
            i++;
        }
    }

    // The listener receives the previously selected position.
    private void onRatioClick(int i, View view) {
        // A tap on the ratio already selected does nothing; e.g. with 0 selected, tapping index 3
        // sets selectedPos to 3, redraws, then calls onRatioSelect(0), while getSelpos gives the
        // new 3.
        int i3 = selectedPos;
        if (i3 == i) {
            return;
        }
        selectedPos = i;
        refreshIcons();
        OnRatioSelectListener onRatioSelectListener = this.ratioListener;
        if (onRatioSelectListener != null) {
            onRatioSelectListener.onRatioSelect(i3);
        }
    }

    /**
     * Reloads every icon through Glide, using the selected drawable only at selectedPos; a
     * selectedPos outside 0–6 leaves all icons normal.
     */
    public void refreshIcons() {
        int i = 0;
        while (true) {
            SelBorderView[] selBorderViewArr = this.ratioViews;
            if (i >= selBorderViewArr.length) {
                return;
            }
            Glide.with(getContext()).load(Integer.valueOf(selectedPos == i ? this.selectedIcons[i] : this.normalIcons[i])).into(selBorderViewArr[i]);
            i++;
        }
    }

    /**
     * Width term for a ratio index; e.g. index 3 gives 16, which with getRatioH makes 16:9. Any
     * index outside 0–6 falls through to 1.
     */
    public static int getRatioW(int i) {
        int res = i == 0? 1 :
                i == 1? 4 :
                        i == 2? 9 :
                                i == 3? 16 :
                                        i == 4? 4 :
                                                i == 5? 2 :
                                                        i == 6? 2 : 1;
        return res;
    }

    /**
     * Index 6 has no branch of its own and takes the default 1, giving 2:1 with getRatioW;
     * out-of-range indexes also give 1.
     */
    public static int getRatioH(int i) {

        return i == 0? 1 :
                i == 1? 5 :
                        i == 2? 16 :
                                i == 3? 9 :
                                        i == 4? 3 :
                                                i == 5? 3 : 1;
    }

    public TextView getProgressTv() {
        return this.progressTv;
    }

    public SeekBarView getScaleSeekbar() {
        return this.scaleSeekbar;
    }

    public View getSureiv() {
        return this.sureView;
    }

    /**
     * Stores a single listener, replacing any earlier one; null is allowed because onRatioClick
     * checks for it.
     */
    public void setClickscale(OnRatioSelectListener onRatioSelectListener) {
        this.ratioListener = onRatioSelectListener;
    }

    @Override // android.view.View
    public void setVisibility(int i) {
        super.setVisibility(i);
        // 0 is View.VISIBLE; redrawing on show picks up any selectedPos change made while the
        // picker was hidden, e.g. through setSelpos.
        if (i == 0) {
            refreshIcons();
        }
    }
}
