/*
 * Builds a duration panel from a layout: a seek bar between min and max labels, a title label, an
 * OK view and an apply-to-all text, all styled with the app's regular font. Callers read the seek
 * bar and buttons through the getters to wire up behaviour.
 */
package app.ui.editmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.LayoutIds;
import app.res.ViewIds;
import app.bitmapcache.AppUtil;
import app.bitmapcache.ViewHelper;

import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;

public class DurationView extends RelativeLayout {
    public SeekBarView durationSeekbar;
    public TextView durationMinTv;
    public TextView durationMaxTv;
    public View duration_ok;
    public TextView apply_all_duration;

    public DurationView(Context context) {
        super(context);
        initViews();
    }


    /**
     * Final, so the constructor always runs this version rather than a subclass override. Each
     * findViewById lookup only works after the inflate call, which attaches the layout to this
     * view.
     */
    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.durationView,this,true);
        durationSeekbar = (SeekBarView) findViewById(ViewIds.durationSeekbar);
        // The progress color is replaced only when AppUtil.isFotoSlider is set; otherwise the seek
        // bar keeps its default.
        if (AppUtil.isFotoSlider){
            durationSeekbar.setProgressColor(Color.parseColor("#DBF91D"));
        }
        durationMinTv = findViewById(ViewIds.durationMinTv);
        durationMaxTv = findViewById(ViewIds.durationMaxTv);
        // Progress values from this seek bar run up to 19900.
        durationSeekbar.setMaxProgress(19900);
        durationMinTv.setTypeface(AppUtil.fontRegular);
        durationMaxTv.setTypeface(AppUtil.fontRegular);
        duration_ok = findViewById(ViewIds.durationOk);
        apply_all_duration = findViewById(ViewIds.applyAllDuration);
        apply_all_duration.setTypeface(AppUtil.fontRegular);
        TextView textView = findViewById(ViewIds.durationLabelTv);
        textView.setTypeface(AppUtil.fontRegular);
        ViewHelper.applyTextStyle(apply_all_duration);


    }

    public View getApply_all_duration() {
        return apply_all_duration;
    }

    public TextView getDurationMaxTv() {
        return durationMaxTv;
    }

    public SeekBarView getDurationSeekbar() {
        return durationSeekbar;
    }

    public View getDuration_ok() {
        return duration_ok;
    }
}
