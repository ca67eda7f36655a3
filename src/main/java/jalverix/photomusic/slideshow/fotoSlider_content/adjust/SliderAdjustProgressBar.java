package jalverix.photomusic.slideshow.fotoSlider_content.adjust;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;

import app.bitmapcache.AppUtil;
import app.core.timeline.AnimatedSegment;
import app.core.timeline.BaseOverlayItem;
import app.core.timeline.BaseTimelineItem;
import app.core.timeline.TimelineEntry;
import app.core.timeline.TimelineFrame;
import app.core.timeline.TimelineItem;
import app.timeline.clip.OverlayClip;
import app.timeline.clip.StickerClip;
import app.timeline.clip.TimelineClip;
import app.timeline.clip.TimelineWaveform;
import app.transition.model.TransitionCatalog;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AudioVolumeCache;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AudioVolumeRunnable;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.BaseProgressBar;
import jalverix.photomusic.slideshow.baselibs.videoinfo.FrameHisInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViOverlay;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;

/**
 * The slider editor's multi-track timeline. The photo clips are laid end to end (each transition
 * overlaps the next clip); below them run the music, effect, sticker and frame tracks. The time
 * under the centre line is the show time: dragging scrolls it, a tap selects the item under the
 * finger, the handles of a selected item trim it, a selected item's body drags it, and a long
 * press on a photo drags it to another place in the row.
 */
public class SliderAdjustProgressBar extends BaseProgressBar {

    // height of one track bar in px; the waveform is scaled to it
    public static int barHeight;
    // tag of the photo clip being dragged to a new place, -1 when none
    public static int SLIDER_ADJUST = -1;

    // selmenu values: which track the open panel edits
    public static final int MENU_PIC = -1, MENU_MUSIC = 1, MENU_STICKER = 2, MENU_EFFECT = 3, MENU_FRAME = 4;
    // history commands reported to touchchangeend, as the editor stores them
    public static final int CMD_NONE = 0, CMD_CLIP = 1, CMD_MUSIC = 2, CMD_EFFECT = 3, CMD_STICKER = 4;
    // what a touch grabbed
    private static final int TOUCH_NONE = -1, TOUCH_SCROLL = 0, TOUCH_START = 1, TOUCH_END = 2, TOUCH_BODY = 3, TOUCH_SORT = 4;

    // the longest transition the selected transition may take, ms
    public int totalTime;

    public ArrayList<TimelineClip> picItems = new ArrayList<>();
    public ArrayList<BaseTimelineItem> musicItems = new ArrayList<>();
    public ArrayList<AnimatedSegment> stickerItems = new ArrayList<>();
    public ArrayList<BaseOverlayItem> effectItems = new ArrayList<>();
    public ArrayList<TimelineFrame> frameItems = new ArrayList<>();
    public TimelineEntry delItem;

    public TimelineClip selectedClip;
    public TimelineClip selTranPicItem;
    public BaseTimelineItem selMusicItem;
    public AnimatedSegment selStickerItem;
    public BaseOverlayItem selEffectItem;
    public TimelineFrame selFrameItem;

    public int showTime;
    public int selmenu = MENU_PIC;
    // the panel that last opened (-1 when the panels are closed)
    public int menuState = -1;
    public boolean showMusic;
    public boolean touching;
    public boolean isPlaying;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int musicColor = Color.parseColor("#ff5CA8D4");
    private final int effectColor = Color.parseColor("#ffa653ee");
    private final int stickerColor = Color.parseColor("#ffF69811");
    private final int frameColor = Color.parseColor("#ffE2D952");
    private final int backColor = Color.parseColor("#ff131415");
    private final Rect addPicRect = new Rect();
    // the outro button after the add button: it opens the end-slice chooser
    private final Rect sliceEndRect = new Rect();
    // the delete mark of the selected sticker or music, empty when none is drawn
    private final RectF deleteRect = new RectF();
    private TimelineItem deleteItem;
    private final RectF tempRect = new RectF();

    private final int rulerHeight;
    private final int rowHeight;
    private final int handleWidth;
    private final int lineGap;
    private final int touchSlop;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final ScaleGestureDetector scaleDetector;

    // touch state
    private int touchMode = TOUCH_NONE;
    private TimelineItem touchItem;
    private float downX, downY, lastX, touchPosition = -1;
    private long downTime;
    private boolean moved;
    private int lastFlingX;
    private int sortIndex;
    private final PointF sortPoint = new PointF();
    private final Runnable longPressRunnable = this::startSort;

    public SliderAdjustProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        rulerHeight = AppUtil.dpToPx(18);
        rowHeight = AppUtil.dpToPx(26);
        barHeight = AppUtil.dpToPx(22);
        handleWidth = AppUtil.dpToPx(12);
        lineGap = AppUtil.dpToPx(4);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setZoom(AppUtil.defaultZoom * detector.getScaleFactor());
                return true;
            }
        });
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(AppUtil.pixelDensity * 2);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(AppUtil.pixelDensity * 2);
        textPaint.setColor(Color.parseColor("#aaffffff"));
        textPaint.setTextSize(AppUtil.dpToPx(8));
        textPaint.setTextAlign(Paint.Align.CENTER);
        wavePaint.setStrokeWidth(AppUtil.pixelDensity);
        // the clips' scale was read when their class loaded; the bar owns it from now on
        setZoom(AppUtil.defaultZoom);
    }

    /////////////////////////////////////////////////////////////////////////
    // time and scale
    /////////////////////////////////////////////////////////////////////////

    private static float msToPx(float ms) {
        return ms * TimelineClip.pixelsPerSecond / 1000.0F;
    }

    private static float pxToMs(float px) {
        return px * 1000.0F / TimelineClip.pixelsPerSecond;
    }

    // x of time zero: the show time sits on the centre line
    private float scrollX() {
        return getWidth() / 2.0F - msToPx(showTime);
    }

    public int getShowtime() {
        return showTime;
    }

    public void setShowtime(int time) {
        showTime = Math.max(0, Math.min(time, AppUtil.timelineLength));
        invalidate();
    }

    /**
     * The player's position while playing; ignored while the user holds the timeline, unless
     * force is set.
     */
    public void updateProgress(int time, boolean force) {
        if (touching && !force) {
            return;
        }
        setShowtime(time);
    }

    // the zoom stays within the project's bounds, as in the older timeline's pinch
    public void setZoom(float zoom) {
        AppUtil.defaultZoom = Math.max(AppUtil.defaultAlpha, Math.min(zoom, AppUtil.defaultColumns));
        TimelineClip.pixelsPerSecond = AppUtil.timelineUnit * AppUtil.defaultZoom;
        invalidate();
    }

    public void setTouching(boolean touching) {
        this.touching = touching;
    }

    public void startPlay() {
        isPlaying = true;
        scroller.forceFinished(true);
        removeCallbacks(longPressRunnable);
        touchMode = TOUCH_NONE;
    }

    /**
     * Drops a pending touch position (-1): a drag in progress no longer moves anything.
     */
    public void setTouchPosition(float x) {
        touchPosition = x;
        if (x < 0) {
            touchMode = TOUCH_NONE;
            touchItem = null;
        }
    }

    /////////////////////////////////////////////////////////////////////////
    // photo clips
    /////////////////////////////////////////////////////////////////////////

    public ArrayList<TimelineClip> getList() {
        return picItems;
    }

    public void setList(ArrayList<TimelineClip> list) {
        picItems = list == null ? new ArrayList<>() : list;
        refreshItems();
    }

    public void addItems(int index, ArrayList<TimelineClip> clips) {
        picItems.addAll(Math.max(0, Math.min(index, picItems.size())), clips);
        refreshItems();
    }

    public void addPicItem(TimelineClip clip, int index) {
        picItems.add(Math.max(0, Math.min(index, picItems.size())), clip);
        refreshItems();
    }

    /**
     * Adds a clip for the copied data right after the selected clip (at the end without one).
     */
    public void addCopyItem(ViData copy) {
        TimelineClip clip = new TimelineClip();
        clip.bindData(copy);
        int index = selectedClip == null ? picItems.size() : picItems.indexOf(selectedClip) + 1;
        addPicItem(clip, index);
    }

    // the clip of this data was changed outside (split, trim): its length is read again
    public void updatePicItem(ViData data) {
        for (TimelineClip clip : picItems) {
            if (clip.getClipData() == data) {
                clip.updateDuration();
            }
        }
        refreshItems();
    }

    /**
     * Sets a photo clip's length; with refresh the clips are laid out again.
     */
    public void setItemDuration(int time, TimelineClip item, boolean refresh) {
        if (item == null || item.getClipData() == null) {
            return;
        }
        ViData data = item.getClipData();
        data.setStoptime(data.getStarttime() + time);
        item.setDuration(time);
        if (refresh) {
            refreshItems();
        }
    }

    /**
     * Lays the photo clips end to end and leaves the last clip's stop time in AppUtil.timelineLength.
     * Each clip starts one unit after the previous stop, minus the previous clip's transition
     * time, which may use at most half of the next clip.
     */
    public void refreshItems() {
        AppUtil.timelineLength = 0;
        if (AppUtil.isNotEmpty(picItems)) {
            int nextTran = 0;
            for (int i = 0; i < picItems.size(); ++i) {
                TimelineClip clip = picItems.get(i);
                ViData data = clip.getClipData();
                if (clip.getDuration() == 0) {
                    clip.updateDuration();
                }
                if (data.getTranid() >= 0 && i + 1 < picItems.size()) {
                    int maxt = (picItems.get(i + 1).getDuration() - 10) / 2;
                    if (maxt < data.getTransitionstime()) {
                        data.setTransitionstime(maxt);
                    }
                }
                AppUtil.timelineLength -= nextTran;
                int duration = Math.max(clip.getDuration(), 100);
                data.setStarttime(AppUtil.timelineLength);
                data.setStoptime(AppUtil.timelineLength + duration);
                data.setTrantime(nextTran);
                AppUtil.timelineLength += duration + 1;
                nextTran = data.getTransitions() == -1 ? 0 : data.getTransitionstime();
            }
            AppUtil.timelineLength--;
        }
        if (showTime > AppUtil.timelineLength) {
            showTime = AppUtil.timelineLength;
        }
        invalidate();
    }

    public TimelineClip getselpic() {
        return selectedClip;
    }

    public TimelineClip getSelpicitem() {
        return selectedClip;
    }

    public void setSelpicitem(TimelineClip clip) {
        selectedClip = clip;
        invalidate();
    }

    // selects the clip under the show time
    public void reselectPic() {
        setSelpicitem(getClipAt(showTime));
    }

    public TimelineClip getClipAt(int time) {
        for (TimelineClip clip : picItems) {
            if (clip.getStartTime() <= time && clip.getStopTime() >= time) {
                return clip;
            }
        }
        return null;
    }

    /**
     * The data of the clip at this time; times under 100 give the first clip, and at a shared
     * boundary the earlier clip wins.
     */
    public ViData getViDataAt(int time) {
        if (picItems.isEmpty()) {
            return null;
        }
        if (time < 100) {
            return picItems.get(0).getClipData();
        }
        TimelineClip clip = getClipAt(time);
        return clip == null ? null : clip.getClipData();
    }

    public ViData getshowtimepic() {
        return getViDataAt(showTime);
    }

    public TimelineClip getSeltranpicitem() {
        return selTranPicItem;
    }

    /**
     * Selects the transition after this clip. totalTime becomes the longest transition the two
     * clips allow: half of the shorter one.
     */
    public void setSeltranpicitem(TimelineClip clip) {
        selTranPicItem = clip;
        int index = picItems.indexOf(clip);
        if (clip != null && index >= 0 && index < picItems.size() - 1) {
            totalTime = Math.min(clip.getDuration(), picItems.get(index + 1).getDuration()) / 2;
        }
        invalidate();
    }

    // where the preview of the selected transition starts: its overlap with the next clip
    public int gettrantime1() {
        TimelineClip clip = selTranPicItem != null ? selTranPicItem : getClipAt(showTime);
        if (clip == null) {
            return 0;
        }
        ViData data = clip.getClipData();
        int tran = data.getTransitions() == -1 ? 0 : data.getTransitionstime();
        return Math.max(0, (int) clip.getStopTime() - tran);
    }

    // where the selected transition ends: the stop of its clip
    public int gettrantime2() {
        TimelineClip clip = selTranPicItem != null ? selTranPicItem : getClipAt(showTime);
        return clip == null ? 0 : (int) clip.getStopTime();
    }

    /////////////////////////////////////////////////////////////////////////
    // music
    /////////////////////////////////////////////////////////////////////////

    public ArrayList<BaseTimelineItem> getListmusic() {
        return musicItems;
    }

    public BaseTimelineItem getSelmusicitem() {
        return selMusicItem;
    }

    public void setSelmusicitem(BaseTimelineItem item) {
        selMusicItem = item;
        invalidate();
    }

    public void setShowMusic(boolean show) {
        showMusic = show;
        invalidate();
    }

    /**
     * Puts an audio on the music track, on the first row where it overlaps no other music, and
     * loads its waveform (from the cache when it was decoded before). With select it becomes the
     * selected music.
     */
    public void addMusic(ViAudio audio, boolean select) {
        if (audio == null) {
            return;
        }
        TimelineWaveform item = new TimelineWaveform(delItem);
        item.setAudio(audio);
        if (item.getLine() < 0 || overlapsOnLine(item, musicItems)) {
            item.setLine(findFreeLine(item, musicItems));
        }
        musicItems.add(item);
        linkLine(item.getLine(), musicItems);
        if (select) {
            setSelmusicitem(item);
        }
        if (!TextUtils.isEmpty(audio.getUri())) {
            if (AudioVolumeCache.contains(audio.getUri()) && AudioVolumeCache.get(audio.getUri()) != null) {
                applyWaveform(AudioVolumeCache.get(audio.getUri()), item, select, audio);
            } else {
                postDelayed(new AudioVolumeRunnable(this, audio, item, select), 50L);
            }
        }
        invalidate();
    }

    /**
     * With an audio it is added and selected; null removes the selected music.
     */
    public void setmusic(ViAudio audio) {
        if (audio == null) {
            removeMusic(selMusicItem);
        } else {
            addMusic(audio, true);
        }
    }

    public void removeMusic(BaseTimelineItem item) {
        if (item == null) {
            return;
        }
        musicItems.remove(item);
        if (selMusicItem == item) {
            selMusicItem = null;
        }
        linkLine(item.getLine(), musicItems);
        invalidate();
    }

    // the music's audio was edited; its stop is set back to stoptime within the free space
    public void updateMusicItem(BaseTimelineItem item, int stoptime) {
        if (item == null || item.getAudio() == null) {
            return;
        }
        item.getAudio().setStoptime((int) Math.min(stoptime, Math.min(item.getUpperLimit(), AppUtil.timelineLength)));
        item.visiblePoints = null;
        invalidate();
    }

    @Override
    public void applyWaveform(int[] data, BaseTimelineItem item, boolean selected, ViAudio audio) {
        post(() -> {
            if (item.getAudio() == audio) {
                item.setWaveData(data);
            }
            if (selected && musicItems.contains(item)) {
                selMusicItem = item;
            }
            invalidate();
        });
    }

    /**
     * Where a music put at this time may end: the start of the next music on the first row, or
     * the end of the video.
     */
    public int getMusicStopTime(int time) {
        float end = AppUtil.timelineLength;
        for (BaseTimelineItem item : musicItems) {
            if (item.getLine() <= 0 && item.getStartTime() > time) {
                end = Math.min(end, item.getStartTime());
            }
        }
        return (int) end;
    }

    /////////////////////////////////////////////////////////////////////////
    // stickers
    /////////////////////////////////////////////////////////////////////////

    public ArrayList<AnimatedSegment> getListstickers() {
        return stickerItems;
    }

    public AnimatedSegment getSelstickeritem() {
        return selStickerItem;
    }

    public void setSelstickeritem(AnimatedSegment item) {
        selStickerItem = item;
        invalidate();
    }

    public void setSelstickeritem(int tag) {
        for (AnimatedSegment item : stickerItems) {
            if (item.getStickerTag() == tag) {
                setSelstickeritem(item);
                return;
            }
        }
    }

    /**
     * Puts a sticker on the first row where it overlaps no other sticker; a copy becomes the
     * selection, a new sticker leaves nothing selected.
     */
    @Override
    public void addSticker(ViSticker sticker, boolean iscopy) {
        if (sticker == null) {
            return;
        }
        StickerClip item = new StickerClip(sticker, delItem);
        item.setLine(findFreeLine(item, stickerItems));
        stickerItems.add(item);
        linkLine(item.getLine(), stickerItems);
        selStickerItem = iscopy ? item : null;
        if (listener != null) {
            listener.choosesticker(iscopy);
        }
        invalidate();
    }

    public void removeListSticker(int index) {
        if (index < 0 || index >= stickerItems.size()) {
            return;
        }
        AnimatedSegment item = stickerItems.remove(index);
        if (selStickerItem == item) {
            selStickerItem = null;
        }
        linkLine(item.getLine(), stickerItems);
        invalidate();
    }

    /////////////////////////////////////////////////////////////////////////
    // effects (one row, no overlaps)
    /////////////////////////////////////////////////////////////////////////

    public ArrayList<BaseOverlayItem> getListeffect() {
        return effectItems;
    }

    public BaseOverlayItem getSeleffectitem() {
        return selEffectItem;
    }

    public void setSeleffectitem(BaseOverlayItem item) {
        selEffectItem = item;
        invalidate();
    }

    /**
     * Adds an effect to the effect row; with refresh the row is sorted and linked again.
     */
    public void addOverlay(ViOverlay overlay, boolean refresh) {
        if (overlay == null) {
            return;
        }
        OverlayClip item = new OverlayClip(overlay, delItem);
        item.setLine(0);
        effectItems.add(item);
        if (refresh) {
            refreshEffects();
        }
    }

    public void removeEffect(BaseOverlayItem item) {
        effectItems.remove(item);
        if (selEffectItem == item) {
            selEffectItem = null;
        }
        refreshEffects();
    }

    public void removeSelectedEffect() {
        removeEffect(selEffectItem);
    }

    public void refreshEffects() {
        effectItems.sort((a, b) -> Float.compare(a.getStartTime(), b.getStartTime()));
        linkLine(0, effectItems);
        invalidate();
    }

    /**
     * Where an effect put at start may end: the start of the next effect, or the end of the video.
     * A plain effect (no filter) and a filter share the row, so both stop at the next one.
     */
    public int getAvailableEnd(int start, boolean plain) {
        float end = AppUtil.timelineLength;
        for (BaseOverlayItem item : effectItems) {
            if (item.getStartTime() >= start) {
                end = Math.min(end, item.getStartTime());
            }
        }
        return (int) end;
    }

    public int clampEnd(int end) {
        return Math.max(0, Math.min(end, AppUtil.timelineLength));
    }

    // true when no effect covers the show time
    public boolean hasEffectSpace() {
        for (BaseOverlayItem item : effectItems) {
            if (item.getStartTime() <= showTime && item.getStopTime() > showTime) {
                return false;
            }
        }
        return true;
    }

    /////////////////////////////////////////////////////////////////////////
    // frames (one row)
    /////////////////////////////////////////////////////////////////////////

    @Override
    public ArrayList<TimelineFrame> getListframe() {
        return frameItems;
    }

    @Override
    public TimelineFrame getSelFrameItem() {
        return selFrameItem;
    }

    @Override
    public void setSelFrameItem(TimelineFrame frame) {
        selFrameItem = frame;
        if (listener != null) {
            listener.chooseFrame(frame != null);
        }
        invalidate();
    }

    // brings the selected frame under the show time
    public void refreshSelFrame() {
        if (selFrameItem != null && (showTime < selFrameItem.getStartTime() || showTime > selFrameItem.getStopTime())) {
            setShowtime((int) selFrameItem.getStartTime());
        }
        invalidate();
    }

    public TimelineFrame addFrameItem(FrameHisInfo info) {
        TimelineFrame item = new TimelineFrame(info, delItem);
        item.setLine(0);
        frameItems.add(item);
        frameItems.sort((a, b) -> Float.compare(a.getStartTime(), b.getStartTime()));
        linkLine(0, frameItems);
        invalidate();
        return item;
    }

    // where a frame put at this time may end: the next frame's start, or the end of the video
    public int getFrameStoptime(int time) {
        float end = AppUtil.timelineLength;
        for (TimelineFrame item : frameItems) {
            if (item.getStartTime() > time) {
                end = Math.min(end, item.getStartTime());
            }
        }
        return (int) end;
    }

    @Override
    public String getFrameInfo() {
        ArrayList<FrameHisInfo> infos = new ArrayList<>();
        for (TimelineFrame item : frameItems) {
            infos.add(item.getInfo());
        }
        return AppUtil.gson.toJson(infos);
    }

    /////////////////////////////////////////////////////////////////////////
    // selection, menus, listeners
    /////////////////////////////////////////////////////////////////////////

    public int getSelmenu() {
        return selmenu;
    }

    public void setSelmenu(int selmenu) {
        this.selmenu = selmenu;
        invalidate();
    }

    /**
     * A panel opened (closed false) or closed (closed true). While a panel is open only the
     * photos and the track it edits are shown; with none open every track shows its summary.
     */
    public void setMenuState(boolean closed, int state) {
        menuState = closed ? -1 : state;
        invalidate();
    }

    /**
     * Clears every selection and tells the listener which choices are gone.
     */
    public void clearSelection() {
        boolean pic = selectedClip != null, music = selMusicItem != null, sticker = selStickerItem != null;
        boolean effect = selEffectItem != null, frame = selFrameItem != null;
        selectedClip = null;
        selTranPicItem = null;
        selMusicItem = null;
        selStickerItem = null;
        selEffectItem = null;
        selFrameItem = null;
        if (listener != null) {
            if (pic) {
                listener.choosepic(false);
            }
            if (music) {
                listener.choosemusic(false);
            }
            if (sticker) {
                listener.choosesticker(false);
            }
            if (effect) {
                listener.chooseeffect(false);
            }
            if (frame) {
                listener.chooseFrame(false);
            }
        }
        invalidate();
    }

    /**
     * Brings the show time into the selected item of the open track and redraws.
     */
    public void refreshSelection() {
        TimelineItem item = selectedItem();
        if (item == null) {
            item = selectedClip;
        }
        if (item != null && (showTime < item.getStartTime() || showTime > item.getStopTime())) {
            setShowtime((int) item.getStartTime() + 1);
            if (listener != null) {
                listener.ontouchtimechange();
            }
        }
        invalidate();
    }

    public void setOntouch(TimelineListener listener) {
        this.listener = listener;
    }

    /**
     * Every item created from now on, and every item already on a track, hands itself to this
     * entry when it is deleted on the timeline.
     */
    public void setDelItem(TimelineEntry entry) {
        delItem = entry;
        for (BaseTimelineItem item : musicItems) {
            item.setEntry(entry);
        }
        for (AnimatedSegment item : stickerItems) {
            item.setEntry(entry);
        }
        for (BaseOverlayItem item : effectItems) {
            item.setEntry(entry);
        }
        for (TimelineFrame item : frameItems) {
            item.setEntry(entry);
        }
    }

    public TimelineEntry getDelItem() {
        return delItem;
    }

    public void release() {
        scroller.forceFinished(true);
        removeCallbacks(longPressRunnable);
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        listener = null;
        clearTracks();
    }

    private void clearTracks() {
        picItems.clear();
        musicItems.clear();
        stickerItems.clear();
        effectItems.clear();
        frameItems.clear();
        selectedClip = null;
        selTranPicItem = null;
        selMusicItem = null;
        selStickerItem = null;
        selEffectItem = null;
        selFrameItem = null;
    }

    // the selected item of the track that selmenu names
    private TimelineItem selectedItem() {
        switch (selmenu) {
            case MENU_MUSIC:
                return selMusicItem;
            case MENU_STICKER:
                return selStickerItem;
            case MENU_EFFECT:
                return selEffectItem;
            case MENU_FRAME:
                return selFrameItem;
            default:
                return null;
        }
    }

    /////////////////////////////////////////////////////////////////////////
    // rows and neighbours
    /////////////////////////////////////////////////////////////////////////

    private static boolean overlaps(TimelineItem a, TimelineItem b) {
        return a.getStartTime() < b.getStopTime() && b.getStartTime() < a.getStopTime();
    }

    private static boolean overlapsOnLine(TimelineItem item, ArrayList<? extends TimelineItem> list) {
        for (TimelineItem other : list) {
            if (other != item && other.getLine() == item.getLine() && overlaps(other, item)) {
                return true;
            }
        }
        return false;
    }

    // the first row where the item overlaps nothing
    private static int findFreeLine(TimelineItem item, ArrayList<? extends TimelineItem> list) {
        int line = 0;
        while (true) {
            item.setLine(line);
            if (!overlapsOnLine(item, list)) {
                return line;
            }
            line++;
        }
    }

    /**
     * Links the items of one row in time order, so each knows how far it may move.
     */
    private static void linkLine(int line, ArrayList<? extends TimelineItem> list) {
        ArrayList<TimelineItem> row = new ArrayList<>();
        for (TimelineItem item : list) {
            if (item.getLine() == line) {
                row.add(item);
            }
        }
        row.sort((a, b) -> Float.compare(a.getStartTime(), b.getStartTime()));
        for (int i = 0; i < row.size(); i++) {
            row.get(i).setPrev(i > 0 ? row.get(i - 1) : null);
            row.get(i).setNext(i < row.size() - 1 ? row.get(i + 1) : null);
        }
    }

    private static int maxLine(ArrayList<? extends TimelineItem> list) {
        int max = 0;
        for (TimelineItem item : list) {
            max = Math.max(max, item.getLine());
        }
        return max;
    }

    /////////////////////////////////////////////////////////////////////////
    // drawing
    /////////////////////////////////////////////////////////////////////////

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backColor);
        deleteRect.setEmpty();
        float x0 = scrollX();
        drawRuler(canvas, x0);
        TimelineClip.topMargin = rulerHeight;
        if (SLIDER_ADJUST != -1) {
            drawSorting(canvas);
        } else {
            drawClips(canvas, x0);
        }
        float y = TimelineClip.topMargin + TimelineClip.clipHeight + lineGap * 2;
        y = drawTrack(canvas, musicItems, musicColor, MENU_MUSIC, y, x0);
        y = drawTrack(canvas, effectItems, effectColor, MENU_EFFECT, y, x0);
        y = drawTrack(canvas, stickerItems, stickerColor, MENU_STICKER, y, x0);
        drawTrack(canvas, frameItems, frameColor, MENU_FRAME, y, x0);
        // the centre line: the show time
        canvas.drawLine(getWidth() / 2.0F, rulerHeight / 2.0F, getWidth() / 2.0F, getHeight(), linePaint);
    }

    private void drawRuler(Canvas canvas, float x0) {
        // one mark per second, a label every other second
        for (int s = 0; s * 1000 <= AppUtil.timelineLength + 1000; s++) {
            float x = x0 + msToPx(s * 1000);
            if (x < -rulerHeight) {
                continue;
            }
            if (x > getWidth() + rulerHeight) {
                break;
            }
            if (s % 2 == 0) {
                canvas.drawText(AppUtil.formatDuration(s * 1000), x, rulerHeight - lineGap, textPaint);
            } else {
                canvas.drawCircle(x, rulerHeight / 2.0F, AppUtil.pixelDensity, textPaint);
            }
        }
    }

    private void drawClips(Canvas canvas, float x0) {
        for (int i = 0; i < picItems.size(); i++) {
            TimelineClip clip = picItems.get(i);
            float left = x0 + msToPx(clip.getStartTime());
            clip.drawWithTransition(canvas, left, clip == selectedClip, i == picItems.size() - 1, i);
            if (clip.clipped) {
                canvas.restore();
                clip.clipped = false;
            }
            clip.getClipRect().set(left, TimelineClip.topMargin, left + clip.getPixelWidth(), TimelineClip.topMargin + TimelineClip.clipHeight);
            if (i < picItems.size() - 1) {
                drawTransition(canvas, clip);
            }
        }
        if (!picItems.isEmpty()) {
            // the add button follows the last clip
            RectF last = picItems.get(picItems.size() - 1).getClipRect();
            int size = TimelineClip.clipHeight / 2;
            addPicRect.set((int) last.right + lineGap * 2, (int) last.centerY() - size / 2,
                    (int) last.right + lineGap * 2 + size, (int) last.centerY() + size / 2);
            barPaint.setColor(Color.parseColor("#33ffffff"));
            canvas.drawRoundRect(new RectF(addPicRect), lineGap, lineGap, barPaint);
            canvas.drawLine(addPicRect.centerX(), addPicRect.top + lineGap, addPicRect.centerX(), addPicRect.bottom - lineGap, linePaint);
            canvas.drawLine(addPicRect.left + lineGap, addPicRect.centerY(), addPicRect.right - lineGap, addPicRect.centerY(), linePaint);
            sliceEndRect.set(addPicRect);
            sliceEndRect.offset(size + lineGap * 2, 0);
            canvas.drawRoundRect(new RectF(sliceEndRect), lineGap, lineGap, barPaint);
            canvas.drawRect(sliceEndRect.left + lineGap * 2, sliceEndRect.top + lineGap * 2, sliceEndRect.right - lineGap * 2, sliceEndRect.bottom - lineGap * 2, linePaint);
        }
        if (selectedClip != null && picItems.contains(selectedClip)) {
            RectF r = selectedClip.getClipRect();
            canvas.drawRect(r, borderPaint);
            drawHandles(canvas, r);
        }
    }

    // the transition marker sits on the right edge of the clip
    private void drawTransition(Canvas canvas, TimelineClip clip) {
        clip.updateHitRect();
        Rect hit = clip.getHitRect();
        Drawable icon = TransitionCatalog.getDrawableById(clip.getClipData().getTransitions() == -1 ? -1 : clip.getClipData().getTranid());
        if (icon != null) {
            icon.setBounds(hit);
            icon.draw(canvas);
        } else {
            barPaint.setColor(Color.WHITE);
            canvas.drawCircle(hit.centerX(), hit.centerY(), hit.width() / 4.0F, barPaint);
        }
        if (clip == selTranPicItem) {
            canvas.drawRect(hit, borderPaint);
        }
    }

    // photos as covers side by side while one of them is dragged to a new place
    private void drawSorting(Canvas canvas) {
        float left = TimelineClip.clipHeight / 2.0F;
        TimelineClip dragged = null;
        for (TimelineClip clip : picItems) {
            if (clip.getTag() == SLIDER_ADJUST) {
                dragged = clip;
            } else {
                clip.drawStillClip(canvas, left, textPaint);
            }
            left += TimelineClip.clipHeight * 1.1F;
        }
        if (dragged != null) {
            dragged.drawHighlighted(canvas, sortPoint, borderPaint);
        }
    }

    private void drawHandles(Canvas canvas, RectF r) {
        barPaint.setColor(Color.WHITE);
        canvas.drawRoundRect(new RectF(r.left - handleWidth, r.top, r.left, r.bottom), lineGap, lineGap, barPaint);
        canvas.drawRoundRect(new RectF(r.right, r.top, r.right + handleWidth, r.bottom), lineGap, lineGap, barPaint);
    }

    private boolean isExpanded(int menu) {
        return selmenu == menu || (menu == MENU_MUSIC && showMusic);
    }

    /**
     * The track of the open panel shows one row per line with its items as bars (the music with
     * its waveform); the other tracks fold to one thin line each. Returns the y below the track.
     */
    private float drawTrack(Canvas canvas, ArrayList<? extends TimelineItem> items, int color, int menu, float y, float x0) {
        if (items.isEmpty() && !(menu == MENU_MUSIC && isExpanded(menu))) {
            return y;
        }
        barPaint.setColor(color);
        if (!isExpanded(menu) && menuState != -1) {
            for (TimelineItem item : items) {
                item.getBounds().setEmpty();
            }
            return y;
        }
        if (!isExpanded(menu)) {
            for (TimelineItem item : items) {
                float l = x0 + msToPx(item.getStartTime());
                float r = Math.max(x0 + msToPx(item.getStopTime()), l + lineGap);
                item.getBounds().set(l, y, r, y + lineGap);
                canvas.drawRect(item.getBounds(), barPaint);
            }
            return y + lineGap * 2;
        }
        TimelineItem selected = menu == MENU_MUSIC ? selMusicItem : menu == MENU_STICKER ? selStickerItem
                : menu == MENU_EFFECT ? selEffectItem : selFrameItem;
        for (TimelineItem item : items) {
            float top = y + rowHeight * Math.max(item.getLine(), 0);
            float l = x0 + msToPx(item.getStartTime());
            float r = Math.max(x0 + msToPx(item.getStopTime()), l + lineGap);
            item.getBounds().set(l, top, r, top + barHeight);
            if (r < 0 || l > getWidth()) {
                continue;
            }
            barPaint.setAlpha(item == selected ? 255 : 170);
            canvas.drawRoundRect(item.getBounds(), lineGap, lineGap, barPaint);
            if (item instanceof TimelineWaveform) {
                TimelineWaveform wave = (TimelineWaveform) item;
                wave.pixelsPerSecond = TimelineClip.pixelsPerSecond;
                canvas.save();
                canvas.clipRect(item.getBounds());
                wave.drawWaveform(canvas, l, top, wavePaint, item == selected);
                canvas.restore();
            }
        }
        barPaint.setAlpha(255);
        if (selected != null && items.contains(selected)) {
            canvas.drawRect(selected.getBounds(), borderPaint);
            drawHandles(canvas, selected.getBounds());
            if (selected instanceof AnimatedSegment || selected instanceof BaseTimelineItem) {
                drawDeleteMark(canvas, selected);
            }
        }
        return y + rowHeight * (maxLine(items) + 1) + lineGap;
    }

    // a cross in the top right corner of the selected item: a tap deletes the item
    private void drawDeleteMark(Canvas canvas, TimelineItem item) {
        RectF r = item.getBounds();
        deleteItem = item;
        float size = barHeight / 2.0F;
        deleteRect.set(r.right - size, r.top, r.right, r.top + size);
        barPaint.setColor(Color.parseColor("#ffEB652B"));
        canvas.drawOval(deleteRect, barPaint);
        float inset = size / 4;
        canvas.drawLine(deleteRect.left + inset, deleteRect.top + inset, deleteRect.right - inset, deleteRect.bottom - inset, linePaint);
        canvas.drawLine(deleteRect.right - inset, deleteRect.top + inset, deleteRect.left + inset, deleteRect.bottom - inset, linePaint);
    }

    /**
     * Hands the selected sticker or music to its delete entry (the editor removes it, with
     * history); true when the tap was on the delete mark.
     */
    private boolean tapDelete(float x, float y) {
        if (deleteRect.isEmpty() || !deleteRect.contains(x, y)) {
            return false;
        }
        TimelineItem item = deleteItem;
        TimelineEntry entry = item instanceof AnimatedSegment ? ((AnimatedSegment) item).getEntry()
                : item instanceof BaseTimelineItem ? ((BaseTimelineItem) item).getEntry() : null;
        deleteRect.setEmpty();
        deleteItem = null;
        if (entry == null) {
            return false;
        }
        entry.delete(item);
        invalidate();
        return true;
    }

    /////////////////////////////////////////////////////////////////////////
    // touch
    /////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    removeCallbacks(longPressRunnable);
                    moved = true;
                    break;
                }
                onMove(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_UP:
                onUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressRunnable);
                endSort();
                touchMode = TOUCH_NONE;
                touching = false;
                break;
            default:
                break;
        }
        return true;
    }

    private void onDown(MotionEvent event) {
        scroller.forceFinished(true);
        isPlaying = false;
        touching = true;
        moved = false;
        downX = lastX = touchPosition = event.getX();
        downY = event.getY();
        downTime = System.currentTimeMillis();
        if (listener != null) {
            listener.ontouch();
            listener.touchchangestart();
        }
        touchMode = TOUCH_SCROLL;
        touchItem = null;
        // a handle or the body of the selected item
        TimelineItem selected = selectedClip != null ? selectedClip : selectedItem();
        if (selected != null) {
            RectF r = selected == selectedClip ? selectedClip.getClipRect() : selected.getBounds();
            if (downY >= r.top && downY <= r.bottom) {
                if (downX >= r.left - handleWidth && downX < r.left + handleWidth / 2.0F) {
                    touchMode = TOUCH_START;
                    touchItem = selected;
                } else if (downX > r.right - handleWidth / 2.0F && downX <= r.right + handleWidth) {
                    touchMode = TOUCH_END;
                    touchItem = selected;
                } else if (downX >= r.left && downX <= r.right && selected != selectedClip) {
                    touchMode = TOUCH_BODY;
                    touchItem = selected;
                }
            }
        }
        if (touchMode == TOUCH_SCROLL && clipAtPoint(downX, downY) != null) {
            postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
        }
    }

    private void onMove(MotionEvent event) {
        float x = event.getX();
        if (!moved && Math.abs(x - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
            return;
        }
        if (!moved) {
            moved = true;
            removeCallbacks(longPressRunnable);
        }
        float dx = x - lastX;
        lastX = x;
        touchPosition = x;
        switch (touchMode) {
            case TOUCH_SCROLL:
                setShowtime(showTime - (int) pxToMs(dx));
                if (listener != null) {
                    listener.ontouchtimechange();
                }
                break;
            case TOUCH_START:
            case TOUCH_END:
                trim(touchItem, touchMode == TOUCH_START, pxToMs(dx));
                break;
            case TOUCH_BODY:
                if (touchItem.move(pxToMs(dx))) {
                    invalidate();
                }
                break;
            case TOUCH_SORT:
                sortPoint.set(x, event.getY());
                sortMove(x);
                break;
            default:
                break;
        }
    }

    private void trim(TimelineItem item, boolean start, float ms) {
        if (item instanceof TimelineClip) {
            TimelineClip clip = (TimelineClip) item;
            ViData data = clip.getClipData();
            // the left handle lengthens the clip when dragged left
            if (clip.dragEdge(start ? -ms : ms, start)) {
                if (!data.getIsvideo()) {
                    data.setStoptime(data.getStarttime() + clip.getDuration());
                }
                refreshItems();
                if (data.getIsvideo() && listener != null) {
                    listener.ontouchvideochange(start, data);
                }
            }
        } else if (start ? item.resizeStart(ms) : item.resizeEnd(ms)) {
            invalidate();
        }
    }

    private void onUp(MotionEvent event) {
        removeCallbacks(longPressRunnable);
        touching = false;
        touchPosition = -1;
        int mode = touchMode;
        touchMode = TOUCH_NONE;
        if (mode == TOUCH_SORT) {
            endSort();
            return;
        }
        if (!moved) {
            if (System.currentTimeMillis() - downTime < ViewConfiguration.getLongPressTimeout()) {
                tapAt(event.getX(), event.getY());
            }
            return;
        }
        if (mode == TOUCH_SCROLL) {
            velocityTracker.computeCurrentVelocity(1000);
            int vx = (int) velocityTracker.getXVelocity();
            if (Math.abs(vx) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
                lastFlingX = 0;
                scroller.fling(0, 0, -vx, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                postInvalidateOnAnimation();
            }
        } else if (mode == TOUCH_START || mode == TOUCH_END) {
            endItemChange(touchItem, false);
        } else if (mode == TOUCH_BODY) {
            endItemChange(touchItem, true);
        }
        touchItem = null;
    }

    // a trim or a drag ended: the editor stores it in the history and renders again
    private void endItemChange(TimelineItem item, boolean isdrag) {
        if (item == null || listener == null) {
            return;
        }
        if (item instanceof TimelineClip) {
            listener.changeend(false);
            listener.touchchangeend(CMD_CLIP, isdrag, item, true);
            return;
        }
        int cmd = item instanceof AnimatedSegment ? CMD_STICKER : item instanceof BaseOverlayItem ? CMD_EFFECT
                : item instanceof BaseTimelineItem ? CMD_MUSIC : CMD_NONE;
        listener.touchchangeend(cmd, isdrag, item, false);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            setShowtime(showTime + (int) pxToMs(x - lastFlingX));
            lastFlingX = x;
            if (listener != null) {
                listener.ontouchtimechange();
            }
            if (showTime <= 0 || showTime >= AppUtil.timelineLength) {
                scroller.forceFinished(true);
            }
            postInvalidateOnAnimation();
        }
    }

    private TimelineClip clipAtPoint(float x, float y) {
        for (TimelineClip clip : picItems) {
            if (clip.getClipRect().contains(x, y)) {
                return clip;
            }
        }
        return null;
    }

    private TimelineItem itemAtPoint(ArrayList<? extends TimelineItem> items, float x, float y) {
        for (TimelineItem item : items) {
            if (item.getBounds().contains(x, y)) {
                return item;
            }
        }
        return null;
    }

    /**
     * A tap: the add button, a transition marker, an item of a track, or a photo clip. A tap on
     * the selected item, or on nothing, clears the selection.
     */
    private void tapAt(float x, float y) {
        if (tapDelete(x, y)) {
            return;
        }
        if (addPicRect.contains((int) x, (int) y)) {
            if (listener != null) {
                listener.touchaddpic();
            }
            return;
        }
        if (sliceEndRect.contains((int) x, (int) y)) {
            if (listener != null) {
                listener.clickSliceEnd();
            }
            return;
        }
        for (int i = 0; i < picItems.size() - 1; i++) {
            TimelineClip clip = picItems.get(i);
            if (clip.getHitRect().contains((int) x, (int) y)) {
                selectedClip = null;
                setSeltranpicitem(clip);
                if (listener != null) {
                    listener.choosetran(true, transitionType(i));
                }
                return;
            }
        }
        if (tapTrack(musicItems, MENU_MUSIC, x, y) || tapTrack(effectItems, MENU_EFFECT, x, y)
                || tapTrack(stickerItems, MENU_STICKER, x, y) || tapTrack(frameItems, MENU_FRAME, x, y)) {
            return;
        }
        TimelineClip clip = clipAtPoint(x, y);
        if (clip != null && clip != selectedClip) {
            selTranPicItem = null;
            setSelpicitem(clip);
            if (showTime < clip.getStartTime() || showTime > clip.getStopTime()) {
                setShowtime((int) clip.getStartTime() + 1);
                if (listener != null) {
                    listener.ontouchtimechange();
                }
            }
            if (listener != null) {
                listener.choosepic(true);
            }
            return;
        }
        if (selectedClip != null || selTranPicItem != null) {
            selectedClip = null;
            selTranPicItem = null;
            if (listener != null) {
                listener.choosepic(false);
            }
            invalidate();
        }
    }

    private boolean tapTrack(ArrayList<? extends TimelineItem> items, int menu, float x, float y) {
        TimelineItem item = itemAtPoint(items, x, y);
        if (item == null) {
            // an empty music row opens the music chooser
            if (menu == MENU_MUSIC && isExpanded(MENU_MUSIC) && items.isEmpty()
                    && y > TimelineClip.topMargin + TimelineClip.clipHeight && y < TimelineClip.topMargin + TimelineClip.clipHeight + rowHeight * 2) {
                if (listener != null) {
                    listener.openchoosemusic();
                }
                return true;
            }
            return false;
        }
        boolean select = item != selectedItemOf(menu);
        switch (menu) {
            case MENU_MUSIC:
                setSelmusicitem(select ? (BaseTimelineItem) item : null);
                if (listener != null) {
                    listener.choosemusic(select);
                }
                break;
            case MENU_EFFECT:
                setSeleffectitem(select ? (BaseOverlayItem) item : null);
                if (listener != null) {
                    listener.chooseeffect(select);
                }
                break;
            case MENU_STICKER:
                setSelstickeritem(select ? (AnimatedSegment) item : null);
                if (listener != null) {
                    listener.choosesticker(select);
                }
                break;
            default:
                setSelFrameItem(select ? (TimelineFrame) item : null);
                break;
        }
        if (select && (showTime < item.getStartTime() || showTime > item.getStopTime())) {
            setShowtime((int) item.getStartTime() + 1);
            if (listener != null) {
                listener.ontouchtimechange();
            }
        }
        return true;
    }

    private TimelineItem selectedItemOf(int menu) {
        return menu == MENU_MUSIC ? selMusicItem : menu == MENU_STICKER ? selStickerItem
                : menu == MENU_EFFECT ? selEffectItem : selFrameItem;
    }

    /**
     * 1: this clip is under 500 ms, 2: the next one is, 0: both are at least 1000 ms, 3: the rest.
     */
    private int transitionType(int index) {
        int duration = picItems.get(index).getDuration();
        int next = picItems.get(index + 1).getDuration();
        if (duration < 500) {
            return 1;
        } else if (next < 500) {
            return 2;
        } else if (duration >= 1000 && next >= 1000) {
            return 0;
        }
        return 3;
    }

    /////////////////////////////////////////////////////////////////////////
    // drag a photo to a new place
    /////////////////////////////////////////////////////////////////////////

    private void startSort() {
        TimelineClip clip = clipAtPoint(downX, downY);
        if (clip == null || picItems.size() < 2 || clip.getClipData().isHeaderSlice() || clip.getClipData().isEndSlice()) {
            return;
        }
        touchMode = TOUCH_SORT;
        SLIDER_ADJUST = clip.getTag();
        sortIndex = picItems.indexOf(clip);
        sortPoint.set(downX, downY);
        setSelpicitem(clip);
        if (listener != null) {
            listener.startpiclongtouch();
        }
        invalidate();
    }

    // the covers stand clipHeight * 1.1 apart: the dragged clip takes the slot under the finger,
    // between the header slice and the end slice, which keep their places
    private void sortMove(float x) {
        float slot = TimelineClip.clipHeight * 1.1F;
        int first = picItems.get(0).getClipData().isHeaderSlice() ? 1 : 0;
        int last = picItems.size() - (picItems.get(picItems.size() - 1).getClipData().isEndSlice() ? 2 : 1);
        int index = (int) Math.max(first, Math.min(last, (x - TimelineClip.clipHeight / 2.0F) / slot));
        if (index != sortIndex) {
            TimelineClip clip = picItems.remove(sortIndex);
            picItems.add(index, clip);
            sortIndex = index;
        }
        invalidate();
    }

    private void endSort() {
        if (SLIDER_ADJUST == -1) {
            return;
        }
        SLIDER_ADJUST = -1;
        refreshItems();
        if (listener != null) {
            listener.changeend(false);
            listener.onlongtouchend();
            listener.touchchangeend(CMD_CLIP, true, selectedClip, true);
        }
    }
}
