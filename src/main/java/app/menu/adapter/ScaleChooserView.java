/*
 * Lets the user pick an aspect-ratio preset, highlighting the chosen icon in a row of bordered
 * views. The chosen index is held in a static selPos, so every instance and every static caller
 * share one selection. getposw and getposh turn that index into the width and height parts of the
 * ratio. refreshIcons repaints every icon from selPos, and it runs again whenever the view is made
 * visible.
 */
package app.menu.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import jalverix.photomusic.slideshow.basecontent.View.SelBorderView;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;

public class ScaleChooserView extends RelativeLayout {
    public SelBorderView[] borderViews;
    public int[] normalIcons;
    public int[] selectedIcons;
    public TextView progressTv;
    public SeekBarView scaleSeekbar;
    public View sureIv;

    // Height part of the aspect ratio for the selected preset
    public static int getposh()
    {
        // Traced values: selPos 1 gives 5, selPos 2 gives 16, and any index of 6 or more or below
        // 0 falls through to 1.
        return ScaleChooserView.selPos == 0 ? 1 : (ScaleChooserView.selPos == 1 ? 5 : (ScaleChooserView.selPos == 2 ? 16 : (ScaleChooserView.selPos == 3 ? 9 : (ScaleChooserView.selPos == 4 ? 3 : (ScaleChooserView.selPos == 5 ? 3 : 1)))));
    }

    // Width part of the aspect ratio for the selected preset
    public static int getposw()
    {
        // Unlike getposh, index 6 has its own value of 2 here. Example: selPos 3 gives width 16,
        // paired with height 9 from getposh.
        return ScaleChooserView.selPos == 0 ? 1 : (ScaleChooserView.selPos == 1 ? 4 : (ScaleChooserView.selPos == 2 ? 9 : (ScaleChooserView.selPos == 3 ? 16 : (ScaleChooserView.selPos == 4 ? 4 : (ScaleChooserView.selPos == 5 ? 2 : (ScaleChooserView.selPos == 6 ? 2 : 1))))));
    }

    public static void setSelpos(int sp)
    {
        // No range check is done here; out-of-range values reach the fallback branches in getposw
        // and getposh.
        ScaleChooserView.selPos = sp;
    }

    public static int getSelpos()
    {
        return ScaleChooserView.selPos;
    }

    public static int selPos;
    public interface ScaleClickListener{
    }

    public TextView getProgressTv() {
        return this.progressTv;
    }

    public SeekBarView getScaleSeekbar() {
        return this.scaleSeekbar;
    }

    public View getSureiv() {
        return this.sureIv;
    }

    public void setClickscale(ScaleClickListener clickListener) {
    }

    public void refreshIcons() {
        // borderViews, normalIcons and selectedIcons are indexed together, so both icon arrays
        // need at least as many entries as borderViews.
        for (int i = 0; i < this.borderViews.length; i++) {
            Glide.with(getContext()).load(Integer.valueOf(selPos == i ? this.selectedIcons[i] : this.normalIcons[i])).into(this.borderViews[i]);
        }
    }

    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // 0 is View.VISIBLE; refreshing on show picks up any selPos change made while the view was
        // hidden.
        if (visibility == 0) {
            refreshIcons();
        }
    }

    protected ScaleChooserView() {
        super(null);
    }
}
