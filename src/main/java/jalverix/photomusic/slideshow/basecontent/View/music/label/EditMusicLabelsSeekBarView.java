/*
 * Draws a music clip's track with its saved labels and a fixed centre line, and turns touches into
 * time seeks that a listener applies. The view never moves its own content. Drags and flings only
 * report millisecond changes through PositionListener, pinches change the shared
 * TimelineClip.scalePx, and the clip's bounds decide where the track is drawn. setMusicItem must
 * come before any drawing or setLable, since both read the clip's audio. Each draw tells
 * DeleteListener whether a label sits under the centre.
 */
package jalverix.photomusic.slideshow.basecontent.View.music.label;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import app.log.DebugLog;

import java.util.TreeSet;

import app.bitmapcache.AppUtil;
import app.res.Dimens;
import app.core.timeline.BaseTimelineItem;
import app.core.timeline.TimelineClip;
import app.model.GestureHelper;
import app.model.ScaleDetector;

import jalverix.photomusic.slideshow.baselibs.music.label.MusicLabel;
import jalverix.photomusic.slideshow.baselibs.music.label.MusicLableManager;

public class EditMusicLabelsSeekBarView extends View {

    public Paint backgroundPaint;

    public Paint fillPaint;
    public Paint linePaint;
    public PositionListener seekListener;
    public DeleteListener deleteListener;

    /**
     * Label text sizes are a base dimension plus a normal or a highlight extra.
     */
    public float highlightSize;
    public float normalSize;
    //整个代码内是否允许滚动
    public boolean flinging = true;
    //滚动范围
    public int scrollRange;
    public int itemHeight;
    public TreeSet<MusicLabel> labels =
            new TreeSet<>();
    /**
     * Replaced by 10dp in init.
     */
    public int trackTop = AppUtil.dpToPx(20);
    public BaseTimelineItem musicItem;

    public RectF trackRect = new RectF();


    public int lastScrollX = 0;
    //获得左右滑动的坐标
    public GestureHelper gestureDetector;
    public ScaleDetector scaleDetector;
    public Scroller scroller;
    public VelocityTracker velocityTracker;


    public EditMusicLabelsSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * Builds the detectors, scroller and paints; after this the track runs from 10dp to 40dp
     * vertically.
     */
    public final void init(Context context) {

        itemHeight = AppUtil.dpToPx(30);
        trackTop = AppUtil.dpToPx(10);
        gestureDetector = new GestureHelper(AppUtil.appContext, new LabelScrollListener());
        scaleDetector = new ScaleDetector(AppUtil.appContext, new ZoomListener());
        scroller = new Scroller(AppUtil.appContext);
        velocityTracker = VelocityTracker.obtain();
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#133B5C"));
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setColor(Color.parseColor("#ff1b5583"));
        fillPaint.setStrokeWidth(AppUtil.pixelDensity * 1.5f);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(AppUtil.pixelDensity * 2);
        normalSize =
                getContext().getResources().getDimension(Dimens.labelNormalSize) + getContext().getResources().getDimension(Dimens.labelBaseSize);
        highlightSize =
                getContext().getResources().getDimension(Dimens.labelHighlightSize) + getContext().getResources().getDimension(Dimens.labelBaseSize);

    }

    private int getAudioStartTime() {
        //根据你选的截图时间，实时更新开始时间
        return this.musicItem.getAudio().getStarttime();
    }

    /**
     * E.g. starttime 2000, stoptime 10000 and videotime 3000 give an end of 9000 and a length of
     * 7000.
     */
    private int getAudioEndTime() {
        //根据你选的截图时间，实时更新结束时间
        return this.getAudioStartTime() + this.musicItem.getAudio().getStoptime() - this.getAudioTimeInVideo();
    }

    private int getAudioTimeInVideo() {
        ////根据你选的截图时间，得到你要开放播放音频的时间
        return this.musicItem.getAudio().getVideotime();
    }

    private int getCurrentAudioLength() {
        //根据你选的截图时间，得到你要截取音乐的时长
        return this.getAudioEndTime() - this.getAudioStartTime();
    }

    private float getAudioViewWidth() {
        //根据你选的编辑的内容，得到音频的长度
        return this.musicItem.getBounds().width();
    }


    /**
     * x of the centre line in content coordinates, e.g. 540 on a 1080px screen at scroll 0.
     */
    private float getCenterCoordinateX(){
        return AppUtil.getScreenWidth() /2+getScrollX();
    }

    /**
     * 设置滚动距离
     *
     * @param velocityX X轴方向上的滑动距离
     * @param velocityY Y轴方向上的滑动距离
     */
    public final void startFling(int velocityX, int velocityY) {
        if (scroller == null) {
            scroller = new Scroller(AppUtil.appContext);
        }
        lastScrollX = 0;
        flinging = true;
       //条目长度-开始时间，根据你选的截图时间，计算出当前的截取音频时长
        scrollRange = musicItem.getAudio().getStoptime() - musicItem.getAudio().getVideotime();
        // Fling range is plus or minus scrollRange times scalePx, starting at x 0 to match
        // lastScrollX.
        scroller.fling(0, getScrollY(), velocityX, velocityY, -(int) (scrollRange * TimelineClip.scalePx), (int) (scrollRange * TimelineClip.scalePx), 0, 0);
        invalidate();
    }

    /**
     * 滑动监听
     */
    public class LabelScrollListener extends GestureHelper.ScrollListener {

        @Override
        public boolean onScroll(GestureHelper detector, MotionEvent e) {
            // Pixels from the detector become milliseconds through scalePx; the listener applies
            // the change.
            float changeTime =
                    (detector.getPosition().x / TimelineClip.scalePx) * 1000f;//还原拖动的长度
            DebugLog.log("changeTime = " +changeTime);
            seekListener.onSeek((int) changeTime);
            return true;
        }

    }

    //缩放监听
    public class ZoomListener extends ScaleDetector.ScaleListener {

        @Override
        public boolean onScale(ScaleDetector detector) {
            // Zoom scales multiplicatively and is clamped to defaultAlpha..defaultColumns. scalePx
            // follows as currentMode times zoom over 2, so currentMode 100 at zoom 1.2 gives 60.
            // scalePx is static, so every later pixel-to-time conversion uses it.
            AppUtil.defaultZoom *= detector.getScaleFactor();
            AppUtil.defaultZoom =
                    Math.max(AppUtil.defaultAlpha, Math.min(AppUtil.defaultZoom, AppUtil.defaultColumns));
            TimelineClip.scalePx =
                    AppUtil.currentMode * AppUtil.defaultZoom / 2f;
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleDetector detector) {
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleDetector detector) {
            super.onScaleEnd(detector);
        }

    }

    /**
     * 滑动时可以调用的方法
     */
    @Override
    public void computeScroll() {
        // Each fling frame reports four times the negated scroller step, e.g. a step of 25px seeks
        // by -100.
        if (scroller.computeScrollOffset() && flinging) {
            int scrollDelta = scroller.getCurrX() - lastScrollX;
            lastScrollX = scroller.getCurrX();
                //需要返回的是滑动时间，实时更新时间
            seekListener.onSeek(-scrollDelta * 4);
            invalidate();
        }
    }

    /**
     * The track spans the clip's bounds horizontally and itemHeight below trackTop. The overlay's
     * x origin is where the clip's time 0 would fall: bounds.left moved left by its start time in
     * pixels.
     */
    public final void drawTrack(Canvas canvas) {
        int corners = AppUtil.dpToPx(2);
        float left = musicItem.getBounds().left;
        float right =
                musicItem.getBounds().right;
        trackRect.left = left;
        trackRect.right = right;
        trackRect.top = trackTop;
        trackRect.bottom = trackTop + itemHeight;
        //绘制背景的矩形
        canvas.drawRoundRect(trackRect, corners, corners, backgroundPaint);
        //绘制音乐内容
        musicItem.drawOverlay(canvas,
                trackTop + itemHeight / 2,
                fillPaint,
                true,
                musicItem.getBounds().left - musicItem.getStartTime() / 1000f * TimelineClip.scalePx,
                trackRect);

    }


    /**
     * Places each label by its fraction of the audio start..end range: ratio 0.25 on a 400px track
     * with left 100 gives x 200, and a null ratio skips the label. A label near half the screen
     * width is drawn larger and 3dp lower. The listener is told after the loop whether any label
     * was, so deleteListener must be set before the first draw.
     */
    public final void drawLabels(Canvas canvas) {
        //开始就是false
        boolean highlightWasHit = false;
        for (MusicLabel label :
                labels) {
            Float ratio =
                    label.getRatioInAudioRange(getAudioStartTime(), getAudioEndTime());
            float size = 0;
            float textTop = 0;
            if (ratio != null) {
                float labelX =
                        ratio * musicItem.getBounds().width() + musicItem.getBounds().left;
                size = normalSize;
                textTop = trackTop + itemHeight + AppUtil.dpToPx(5);
                boolean highlight = label.isNear(AppUtil.getScreenWidth()/2,labelX);
                if (highlight) {
                    highlightWasHit = true;
                    size = highlightSize;
                    textTop = trackTop + itemHeight  + AppUtil.dpToPx(8);
                }
                //labelx就是自动画线的 x坐标
                label.drawHighlight(canvas, labelX, textTop, size);
            }
        }
        deleteListener.onLabelHit(highlightWasHit);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTrack(canvas);
        //小细条
        canvas.drawLine(getCenterCoordinateX(),
                trackTop  - AppUtil.dpToPx(8),
                getCenterCoordinateX() ,
                trackTop + itemHeight + AppUtil.dpToPx(4),
                linePaint);
        drawLabels(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        // Pinch events reach the scale detector only while two or more fingers are down; the
        // scroll detector sees every event.
        if (event.getPointerCount() >= 2) {
            scaleDetector.handleTouch(event);
            event.getActionMasked();
        }

        gestureDetector.handleTouch(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
        }
        // Release velocity is measured per 1500ms. Past 1000 either way a fling starts; otherwise
        // flinging is cleared so a leftover scroller stops reporting.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            velocityTracker.computeCurrentVelocity(1500);
            int scrollVelocityX = (int) velocityTracker.getXVelocity();
            if (scrollVelocityX > 1000 || scrollVelocityX < -1000) {
                startFling(-scrollVelocityX, 0);
            } else {
                flinging = false;
            }
        }
        // Redraws on every event so the label highlight follows the seek.
        invalidate();
        return true;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public void setSeekBarListener(PositionListener positionListener) {
        this.seekListener = positionListener;
    }

    public void setDeleteListener(DeleteListener listener) {
        this.deleteListener = listener;
    }

    /**
     * Label ids are shifted by videotime minus starttime: videotime 3000 and starttime 2000 move
     * id 5000 to 6000. Without clearing, new labels join the current set, and an empty audio name
     * adds none. postInvalidate requests a redraw that may be called from any thread.
     */
    public void setLable(boolean isClearLabel) {
        if (isClearLabel) labels.clear();
        //先检测你选的歌曲是否有标签，如果有标签就重新添加到集合里面
        if (!TextUtils.isEmpty(musicItem.getAudio().getName())) {
            int[] ids = MusicLableManager.findIds(musicItem.getAudio().getName());
            float timeOffset = getAudioTimeInVideo() - getAudioStartTime();
            if (ids != null) {
                for (int id :
                        ids) {
                    labels.add(new MusicLabel(id, id + timeOffset));
                }
            }
        }
        postInvalidate();
    }

    public TreeSet<MusicLabel> getmLabels() {
        return labels;
    }

    /**
     * labels becomes the set the audio returns, so setLable adds into that set.
     */
    public void setMusicItem(BaseTimelineItem musicItem) {
        this.musicItem = musicItem;
        labels = musicItem.getAudio().getLabels();
    }

    public BaseTimelineItem getmMusicItem() {
        return musicItem;
    }



    /**
     * Receives seek changes in milliseconds from drags and flings.
     */
    public interface PositionListener {

        void onSeek(int changedSeek);
    }

    /**
     * Told on every draw whether a label is under the centre.
     */
    public interface DeleteListener {

        void onLabelHit(boolean isLabelHit);
    }
}
