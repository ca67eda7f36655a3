/*
 * Builds a panel for volume and fade settings: a volume seek bar from 0 to 100, fade-in and
 * fade-out switches, and a waveform seek bar, all inflated from one layout and looked up once in
 * initView. Callers set state through setVolume, setFadeChecked, loadWave and setWaveRange, and
 * read the controls back through the getters. The volume field holds the last value passed to
 * setVolume; it does not follow later changes on the seek bar.
 */
package app.shop.music;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import app.bitmapcache.AppUtil;
import app.res.AppIds;
import app.res.AppLayouts;
import app.res.AppStrings;

import jalverix.photomusic.slideshow.basecontent.View.music.MusicWaveSeekBar;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;

public class VolumePanelView extends RelativeLayout {
    public Switch fadeIn;
    public Switch fadeOut;
    public TextView nameText;
    public SeekBarView seekBarView;
    public View sureButton;
    public TextView infoText;
    public MusicWaveSeekBar waveSeekBar;
    public int volume;

    public VolumePanelView(Activity activity) {
        super(activity);
        initView(activity);
    }

    public final void initView(Activity activity) {
        ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(AppLayouts.volumePanelLayout, this, true);
        this.sureButton = findViewById(AppIds.volumeSureButton);
        this.waveSeekBar = (MusicWaveSeekBar) findViewById(AppIds.waveSeekBar);
        ScrollView scrollView = (ScrollView) findViewById(AppIds.scrollView);
        this.infoText = (TextView) findViewById(AppIds.infoText);
        this.nameText = (TextView) findViewById(AppIds.nameText);
        this.nameText.setTypeface(AppUtil.fontRegular);
        this.infoText.setTypeface(AppUtil.fontRegular);
        this.infoText.setText(AppStrings.volumeTip);
        TextView textView = (TextView) findViewById(AppIds.titleText);
        textView.setTypeface(AppUtil.fontRegular);
        TextView textView2 = (TextView) findViewById(AppIds.volumeLabel);
        textView2.setTypeface(AppUtil.fontRegular);
        textView2.setText(AppStrings.volumeTitle);
        this.seekBarView = (SeekBarView) findViewById(AppIds.volumeSeekBar);
        // With a maximum of 100, progress runs from 0 to 100, and the formatter shows the bare
        // number with no unit.
        this.seekBarView.setMaxProgress(100);
        this.seekBarView.setmTextLocation(2.0f);
        this.seekBarView.setIsshowcenter(false);
        this.seekBarView.setShowtext(new SeekBarView.TextFormatter() {
            public String format(int progress) {
                return String.valueOf(progress);
            }
        });
        this.fadeIn = (Switch) findViewById(AppIds.fadeInSwitch);
        this.fadeOut = (Switch) findViewById(AppIds.fadeOutSwitch);
        TextView textView3 = (TextView) findViewById(AppIds.fadeInLabel);
        textView3.setTypeface(AppUtil.fontRegular);
        textView3.setText(AppUtil.appContext.getString(AppStrings.fadeInText));
        textView3 = (TextView) findViewById(AppIds.fadeOutLabel);
        textView3.setTypeface(AppUtil.fontRegular);
        textView3.setText(AppUtil.appContext.getString(AppStrings.fadeOutText));
        // Both listeners stop the parent chain, including the ScrollView found above, from
        // intercepting the gesture. They return false, so each seek bar still handles the touch
        // itself.
        this.waveSeekBar.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        this.seekBarView.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    public void setWaveRange(int start, int end) {
        this.waveSeekBar.setFade(start, end);
    }

    public void setFadeChecked(boolean fadeInChecked, boolean fadeOutChecked) {
        this.fadeIn.setChecked(fadeInChecked);
        this.fadeOut.setChecked(fadeOutChecked);
    }

    /**
     * Skipped when the waveform view is missing; the source, range and fade value are passed
     * straight through.
     */
    public void loadWave(String source, int start, int end, int fadeOut) {
        if (this.waveSeekBar != null) {
            this.waveSeekBar.setSource(source, start, end, fadeOut);
        }
    }

    public Switch getFadein() {
        return this.fadeIn;
    }

    public Switch getFadeout() {
        return this.fadeOut;
    }

    public MusicWaveSeekBar getMysk() {
        return this.waveSeekBar;
    }

    public TextView getNametv() {
        return this.nameText;
    }

    public SeekBarView getSeekBarView() {
        return this.seekBarView;
    }

    public View getSurebt() {
        return this.sureButton;
    }

    public int getVolume() {
        return this.volume;
    }

    /**
     * The float is truncated toward zero, so 49.9 becomes 49, and that int is both stored and
     * shown on the seek bar.
     */
    public void setVolume(float volume) {
        this.volume = (int) volume;
        this.seekBarView.setProgress(this.volume);
    }
}
