/*
 * Holds an int progress inside [getMinProgress, maxProgress]. progressToX maps a value to the
 * track for drawing, and xToProgress maps a touch back to a value. moveTo applies a drag position
 * and notifies only on an actual change. Lift or cancel sends the finish callbacks. seekListener
 * receives both kinds of event, while progressListener and finishListener each receive one.
 */
package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.bitmapcache.AppUtil;
import dravotor.videomaker.slideshow.fotoslider.R;

/**
 * Horizontal slider with a value label over its thumb. It runs from 0 to max and fills from the
 * left; with showcenter on it runs from -max to max and the fill grows from the middle, as the
 * picture scale bar needs. Layouts may set both with app:sbMax and app:sbShowCenter.
 */
public class SeekBarView extends View {

    /** Told of every change made by a drag, and of the value when the finger lifts. */
    public interface OnSeekListener {
        void onProgress(int progress);

        void onFinished(int progress);
    }

    /** One-value callback for the setters that take a single lambda. */
    public interface ValueListener {
        void onValue(int progress);
    }

    /** Turns the progress into the label shown over the thumb. */
    public interface TextFormatter {
        String format(int progress);
    }

    public Paint trackPaint;
    public Paint fillPaint;
    public Paint thumbPaint;
    public Paint textPaint;
    /**
     * With the default of 100, the range is 0..100, or -100..100 when showcenter is on.
     */
    public int maxProgress = 100;
    public int progress = 0;
    public boolean isshowcenter = false;
    /** Height of the label above the track, in thumb radii. */
    public float mTextLocation = 1.0f;
    public float thumbRadius;
    public float trackHeight;
    public TextFormatter formatter;
    public OnSeekListener seekListener;
    public ValueListener progressListener;
    public ValueListener finishListener;
    public boolean dragging;

    public SeekBarView(Context context) {
        this(context, null);
    }

    public SeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = AppUtil.dpToPx(8.0f);
        trackHeight = AppUtil.dpToPx(2.0f);
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(Color.parseColor("#555555"));
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.parseColor("#F769EF"));
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(Color.WHITE);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(AppUtil.dpToPx(11.0f));
        if (AppUtil.fontRegular != null) {
            textPaint.setTypeface(AppUtil.fontRegular);
        }
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekBarView);
            // The field values serve as defaults when the attributes are absent.
            maxProgress = a.getInt(R.styleable.SeekBarView_sbMax, maxProgress);
            isshowcenter = a.getBoolean(R.styleable.SeekBarView_sbShowCenter, isshowcenter);
            a.recycle();
        }
    }

    public int getMinProgress() {
        return isshowcenter ? -maxProgress : 0;
    }

    public int getProgress() {
        return progress;
    }

    /** Moves the thumb without telling the listeners; the value is kept inside the range. */
    public void setProgress(int progress) {
        // With showcenter on and max 50, setProgress(-80) gives -50; with showcenter off it gives
        // 0.
        this.progress = Math.max(getMinProgress(), Math.min(maxProgress, progress));
        invalidate();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        // Re-clamps the current value: shrinking max from 100 to 40 with progress at 70 leaves 40,
        // and no listener is told.
        setProgress(progress);
    }

    public void setIsshowcenter(boolean isshowcenter) {
        this.isshowcenter = isshowcenter;
        // Turning showcenter off clamps a negative value to 0.
        setProgress(progress);
    }

    public void setmTextLocation(float location) {
        this.mTextLocation = location;
        invalidate();
    }

    public void setProgressColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setShowtext(TextFormatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    public void setSeekListener(OnSeekListener listener) {
        this.seekListener = listener;
    }

    public void setProgressListener(ValueListener listener) {
        this.progressListener = listener;
    }

    public void setOnFinishListener(ValueListener listener) {
        this.finishListener = listener;
    }

    public String getLabel() {
        return formatter != null ? formatter.format(progress) : String.valueOf(progress);
    }

    /**
     * The track is inset by the thumb radius, so the thumb circle at either end stays inside the
     * padding.
     */
    public float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    public float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    public float progressToX(int value) {
        int min = getMinProgress();
        // The guard avoids dividing by zero when the range is empty, for example max 0 without
        // showcenter, and places the thumb at the left end. With range -100..100, value 0 gives
        // 0.5, the middle, and -50 gives 0.25.
        float fraction = maxProgress == min ? 0 : (value - min) / (float) (maxProgress - min);
        return trackLeft() + fraction * (trackRight() - trackLeft());
    }

    public int xToProgress(float x) {
        float width = trackRight() - trackLeft();
        // Before layout the width can be 0 or less, which yields the minimum. Clamping maps
        // touches beyond either end to min or max. With the track from 100 to 500 and range
        // -100..100, x 300 gives 0 and x 50 gives -100.
        float fraction = width <= 0 ? 0 : (x - trackLeft()) / width;
        fraction = Math.max(0, Math.min(1, fraction));
        int min = getMinProgress();
        return Math.round(min + fraction * (maxProgress - min));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track's centre line sits 1.5 thumb radii above the bottom padding, leaving the space
        // above it for the label.
        float cy = getHeight() - getPaddingBottom() - thumbRadius * 1.5f;
        float left = trackLeft();
        float right = trackRight();
        canvas.drawRect(left, cy - trackHeight / 2, right, cy + trackHeight / 2, trackPaint);
        // In centre mode the fill starts at the x of value 0. Taking min and max of the two ends
        // lets it grow either left or right.
        float from = isshowcenter ? progressToX(0) : left;
        float thumbX = progressToX(progress);
        canvas.drawRect(Math.min(from, thumbX), cy - trackHeight / 2, Math.max(from, thumbX), cy + trackHeight / 2, fillPaint);
        if (isshowcenter) {
            // A small dot marks the zero point in centre mode.
            canvas.drawCircle(from, cy, trackHeight * 1.5f, thumbPaint);
        }
        canvas.drawCircle(thumbX, cy, thumbRadius, thumbPaint);
        // The label sits (1 + mTextLocation) thumb radii above the track line. Adding half the
        // text size lowers the baseline so the text roughly centres on that height; the default of
        // 1.0 puts it two radii up.
        canvas.drawText(getLabel(), thumbX, cy - thumbRadius * (1 + mTextLocation) + textPaint.getTextSize() / 2, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled bar's touches fall through to the parent.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // Stops parents such as scrolling containers from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The lift position is applied first, so onProgress may fire once more before
                // onFinished. Both finish callbacks fire even when the value did not change,
                // including on cancel.
                moveTo(event.getX());
                dragging = false;
                if (seekListener != null) {
                    seekListener.onFinished(progress);
                }
                if (finishListener != null) {
                    finishListener.onValue(progress);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public void moveTo(float x) {
        int value = xToProgress(x);
        // Repeated positions that round to the same value trigger no redraw and no callbacks.
        if (value == progress) {
            return;
        }
        progress = value;
        invalidate();
        if (seekListener != null) {
            seekListener.onProgress(progress);
        }
        if (progressListener != null) {
            progressListener.onValue(progress);
        }
    }
}
