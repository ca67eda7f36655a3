/*
 * Abstract View that timeline bar implementations extend. Subclasses supply sticker insertion, the
 * frame list and its selection, and the waveform hand-off, while the editor puts itself in the
 * public listener field to receive the events of TimelineListener. The class keeps no state beyond
 * that listener and adds no drawing or touch handling of its own.
 */
package jalverix.photomusic.slideshow.basecontent.View.adjustprogress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import app.core.timeline.BaseTimelineItem;
import app.core.timeline.TimelineFrame;
import app.core.timeline.TimelineItem;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;

/**
 * Base of the editor's timeline bars: the tracks they share (stickers, frames, music waveforms)
 * and the listener through which a bar reports taps, drags and time changes to the editor.
 */
public abstract class BaseProgressBar extends View {

    /**
     * Assigned directly by the owner and null until then; subclasses call it to report user
     * actions.
     */
    public TimelineListener listener;

    public BaseProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void addSticker(ViSticker sticker, boolean iscopy);

    public abstract String getFrameInfo();

    public abstract ArrayList<TimelineFrame> getListframe();

    /**
     * Getter and setter pair for the frame item selected on the frame track; the setter lets the
     * editor change that selection from outside the bar.
     */
    public abstract TimelineFrame getSelFrameItem();

    public abstract void setSelFrameItem(TimelineFrame frame);

    /**
     * Hands the decoded volume samples of an audio to the track item that shows it.
     */
    public abstract void applyWaveform(int[] data, BaseTimelineItem item, boolean selected, ViAudio audio);

    /**
     * Callbacks the bar sends to the editor; with no default methods, an implementer must supply
     * every one of them, including both changeend overloads.
     */
    public interface TimelineListener {

        void onlyChangeTime(int time);

        void setVideoMute(boolean isMute);

        void onStickerTimeChange(int time);

        void ontouchvideochange(boolean isstart, ViData data);

        void chooseeffect(boolean show);

        void choosemusic(boolean show);

        void changeTime(boolean setbm);

        void doubleZoom();

        void chooseFrame(boolean show);

        void choosePip(boolean show);

        void startpiclongtouch();

        void touchchangeend(int cmd, boolean isdrag, TimelineItem selsegment, boolean resetbm);

        void touchchangestart();

        void changeend(boolean needchangetime);

        void choosepic(boolean show);

        void choosesticker(boolean show);

        void choosetran(boolean show, int type);

        void changemusicshow(boolean isshow);

        void deleffect(int tag);

        void delsticker(int tag);

        void showtran(int type, int temp);

        void hideload();

        void ontouch();

        void onlongtouchend();

        void ontouchtimechange();

        void openchoosemusic();

        void touchaddpic();

        void clickSliceEnd();

        void changeend();
    }
}
