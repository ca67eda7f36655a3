package jalverix.photomusic.slideshow.basecontent.View.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ViewIds;
import app.bitmapcache.AppUtil;
import app.bitmapcache.ViewHelper;

import jalverix.photomusic.slideshow.basecontent.View.TextShowView;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;

/**
 * Volume row made of a seek bar, a numeric label and a mute icon that shows volumeIcons[0] at 0
 * and volumeIcons[1] otherwise.
 */
public class EditVideoVolume extends RelativeLayout {

    public ImageView muteIcon;
    public SeekBarView seekBar;
    public TextView volumeText;
    public int[] volumeIcons = new int[]{DrawableIds.volume_muted, DrawableIds.volume_unmuted};

    public EditVideoVolume(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Update the seekbar text value and mute icon based on current progress.
     */
    public void refreshDisplay() {
        volumeText.setText(String.valueOf(seekBar.getProgress()));
        muteIcon.setImageResource(seekBar.getProgress() == 0 ? volumeIcons[0] : volumeIcons[1]);
    }

    /**
     * Inflate the volume views.
     */
    public final void initViews() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.view_edit_video_volume, this, true);
        ViewHelper.applyLayoutDirection(this);

        seekBar = (SeekBarView) findViewById(ViewIds.volume_seekbar);

        TextShowView tipsrl = (TextShowView) findViewById(ViewIds.volume_tips);
        muteIcon = (ImageView) findViewById(ViewIds.volume_mute);
        volumeText = (TextView) findViewById(ViewIds.volume_text);
        volumeText.setTypeface(AppUtil.fontRegular);
    }

    /** Provide access to the mute/unmute toggle ImageView. */
    public ImageView getMuteiv() {
        return muteIcon;
    }

    /** Provide access to the underlying SeekBarView. */
    public SeekBarView getMysk() {
        return seekBar;
    }

    /** Get the current seekbar progress value. */
    public int getProgress() {
        return seekBar.getProgress();
    }

    /** Replace the default mute/unmute icon pair. */
    public void setIcons(int[] volumeIcons) {
        // The array must hold at least two entries, muted first and then unmuted.
        this.volumeIcons = volumeIcons;
    }

    /**
     * Set the seekbar progress and sync the displayed text and mute icon.
     *
     * @param progress The new volume value
     */
    public void setProgress(int progress) {
        // The maximum is set again on every call before the value, so the range is 0 to 150.
        seekBar.setMaxProgress(150);

        seekBar.setProgress(progress);
        // The label shows the argument as passed, while the icon reads the value the seek bar
        // stored.
        volumeText.setText(progress + "");
        muteIcon.setImageResource(seekBar.getProgress() == 0 ? volumeIcons[0] : volumeIcons[1]);
    }

}
