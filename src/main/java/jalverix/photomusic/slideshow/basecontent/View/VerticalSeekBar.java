/*
 * Draggable thumb along either axis whose position is turned into an integer progress. setProgress
 * keeps progress within 0..maxProgress, and updateThumbRect converts it to the pixel rectangle
 * that both onDraw and onTouchEvent use, so drawing and hit-testing share one geometry. A drag
 * runs ACTION_DOWN on the thumb, then moves that call setProgress and notify the listener, then UP
 * or CANCEL, which reports the final value. The tracking flag is shared between touch handling and
 * hideThumb so the thumb cannot vanish mid-drag.
 */
package jalverix.photomusic.slideshow.basecontent.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.bitmapcache.AppUtil;

/**
 * Fast-scroll bar: a thumb image that slides along the view and maps its position to a progress
 * between 0 and maxProgress. The part of the track before the thumb is drawn in the select colour,
 * the rest in the unselect colour (0 draws nothing). The thumb shows after updateThumb() and
 * hides with hideThumb(); a hidden thumb lets touches through to the views below.
 */
public class VerticalSeekBar extends View {
    public int orientation = LinearLayout.VERTICAL;
    public int selectColor = 0;
    public int unSelectColor = 0;
    public Bitmap thumb;
    public int maxProgress = 100;
    public int progress = 0;
    public boolean thumbVisible = false;
    public boolean tracking = false;
    /**
     * Distance from the thumb's leading edge to the finger at ACTION_DOWN, so the thumb keeps its
     * offset under the finger instead of jumping its edge to the touch point.
     */
    public float touchOffset;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF thumbRect = new RectF();
    /**
     * May be null; every callback site checks it before calling.
     */
    public OnSlideChangeListener listener;

    public interface OnSlideChangeListener {
        void onStartTrackingTouch(VerticalSeekBar seekBar, int progress);

        void onProgressChanged(VerticalSeekBar seekBar, int progress);

        void onStopTrackingTouch(VerticalSeekBar seekBar, int progress);

        void onReset();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(AppUtil.dpToPx(2));
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    public void setSelectColor(int color) {
        selectColor = color;
        invalidate();
    }

    public void setUnSelectColor(int color) {
        unSelectColor = color;
        invalidate();
    }

    public void setThumb(int drawableRes) {
        thumb = BitmapFactory.decodeResource(getResources(), drawableRes);
        invalidate();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        // At least 1 so the divisions by maxProgress in updateThumbRect cannot divide by zero.
        this.maxProgress = Math.max(maxProgress, 1);
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to the current max; lowering the max later does not re-clamp a progress set
        // earlier.
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void updateThumb() {
        thumbVisible = true;
        invalidate();
    }

    /**
     * Ignored while the thumb is dragged.
     */
    public void hideThumb() {
        if (tracking) return;
        thumbVisible = false;
        invalidate();
    }

    public void setOnSlideChangeListener(OnSlideChangeListener listener) {
        this.listener = listener;
    }

    public boolean isVertical() {
        return orientation == LinearLayout.VERTICAL;
    }

    public float thumbLength() {
        // Without a bitmap the thumb is taken as 24 dp along the track and 8 dp across it.
        if (thumb == null) return AppUtil.dpToPx(24);
        return isVertical() ? thumb.getHeight() : thumb.getWidth();
    }

    /**
     * Length of the path the thumb's leading edge can travel.
     */
    public float travel() {
        // At least 1 px so mapping a touch never divides by zero, even before layout when the view
        // size is still 0.
        return Math.max((isVertical() ? getHeight() : getWidth()) - thumbLength(), 1);
    }

    public final void updateThumbRect() {
        // Example: height 1100 and a 100 px thumb give travel 1000; progress 2500 of 5000 puts the
        // thumb's top edge at 500.
        float start = travel() * progress / maxProgress;
        float len = thumbLength();
        float cross = thumb == null ? AppUtil.dpToPx(8) : (isVertical() ? thumb.getWidth() : thumb.getHeight());
        if (isVertical()) {
            // The thumb hugs the right edge when vertical and the bottom edge when horizontal.
            float left = getWidth() - cross;
            thumbRect.set(left, start, left + cross, start + len);
        } else {
            float top = getHeight() - cross;
            thumbRect.set(start, top, start + len, top + cross);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!thumbVisible) return;
        updateThumbRect();
        // mid is the track line's cross position through the thumb centre; at is how far along the
        // track the thumb centre lies, which is where the two colours meet.
        float mid = isVertical() ? thumbRect.centerX() : thumbRect.centerY();
        float at = isVertical() ? thumbRect.centerY() : thumbRect.centerX();
        float end = isVertical() ? getHeight() : getWidth();
        if (selectColor != 0) {
            paint.setColor(selectColor);
            if (isVertical()) canvas.drawLine(mid, 0, mid, at, paint);
            else canvas.drawLine(0, mid, at, mid, paint);
        }
        if (unSelectColor != 0) {
            paint.setColor(unSelectColor);
            if (isVertical()) canvas.drawLine(mid, at, mid, end, paint);
            else canvas.drawLine(at, mid, end, mid, paint);
        }
        if (thumb != null) {
            canvas.drawBitmap(thumb, thumbRect.left, thumbRect.top, null);
        } else {
            // Fallback thumb when no bitmap is set: a pill with a corner radius of half its width.
            paint.setColor(0xFFF769EF);
            canvas.drawRoundRect(thumbRect, thumbRect.width() / 2, thumbRect.width() / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pos = isVertical() ? event.getY() : event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Recomputed first so the hit test uses the current size and progress, not the
                // geometry of the last drawn frame.
                updateThumbRect();
                // Only a touch on the visible thumb starts a drag.
                if (!thumbVisible || !thumbRect.contains(event.getX(), event.getY())) return false;
                tracking = true;
                touchOffset = pos - (isVertical() ? thumbRect.top : thumbRect.left);
                // Stops a scrolling parent from taking over the gesture once the thumb is grabbed.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this, progress);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) return false;
                // Example: travel 1000 px, max 5000, thumb edge at 200 px gives progress 1000.
                setProgress((int) ((pos - touchOffset) / travel() * maxProgress));
                if (listener != null) listener.onProgressChanged(this, progress);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!tracking) return false;
                // Cleared before the callbacks so a hideThumb called from onStopTrackingTouch
                // takes effect.
                tracking = false;
                if (listener != null) {
                    listener.onStopTrackingTouch(this, progress);
                    // Dragged all the way back: the list goes exactly to its top.
                    if (progress == 0) listener.onReset();
                }
                return true;
        }
        // Other actions, such as extra pointers, are not consumed.
        return false;
    }
}
