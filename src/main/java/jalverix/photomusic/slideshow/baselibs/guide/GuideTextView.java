/*
 * Draws an animated guide callout: a dot at a given point, a vertical line rising from it, and a
 * rounded highlight box with centred black text at the line's top end. show sets the point and
 * text, then restarts a 500 ms ValueAnimator that runs from -40 to 255. Each animator update only
 * posts a redraw. onDraw reads the current animated value as the alpha for every shape and clamps
 * it at 0, so the callout stays hidden at the start of the run and then fades in.
 */
package jalverix.photomusic.slideshow.baselibs.guide;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;


import app.bitmapcache.AppUtil;
import app.log.DebugLog;

public class GuideTextView extends View {

    public Paint paint;

    public String text;

    public int centerX;

    public int centerY;

    /**
     * -1 marks the baseline offset as not yet computed; onDraw fills it once from the font metrics
     * and reuses it afterwards.
     */
    public float baseline = -1f;

    public int highlightColor = 0xffffff00;

    public int cornerRadius;

    public int alpha = 0;

    public ValueAnimator animator;

    public GuideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(AppUtil.fontBold);
        paint.setStyle(Paint.Style.FILL);  //设置实心
        paint.setStrokeWidth(2 * AppUtil.pixelDensity);    //线宽
        paint.setTextSize(AppUtil.dpToPx(14));
        paint.setTextAlign(Paint.Align.CENTER);
        cornerRadius = AppUtil.dpToPx(2);
        highlightColor = Color.parseColor("#F0CB1C");

        // The animator is built only once. Its listener only schedules redraws, and onDraw reads
        // the alpha from it.
        if (animator == null) {
            animator = new ValueAnimator();
            animator.setIntValues(-40, 255);
            animator.setDuration(500);
            animator.setRepeatCount(0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    GuideTextView.this.postInvalidate();
                }
            });
        }
    }

    public void show(int x, int y, String text) {
        // A call with the text already shown returns here, so the new point is ignored and the
        // fade is not replayed.
        if (this.text != null && this.text.equals(text)) {
            return;
        }
        DebugLog.log(text);

        this.alpha = 0;
        setVisibility(View.VISIBLE);
        this.centerX = x;
        this.centerY = y;
        this.text = text;
        // Cancelling first makes start run again from -40 instead of carrying on with a fade
        // already under way.
        if (animator.isRunning()) {
            animator.cancel();
        }
        animator.start();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
        }
        alpha = (int) animator.getAnimatedValue();
        alpha = Math.max(0, alpha);

        paint.setColor(highlightColor);
        paint.setAlpha(alpha);

        canvas.drawCircle(centerX, centerY, AppUtil.dpToPx(5), paint);

        //draw line
        float lineEndY = centerY - 80 * AppUtil.pixelDensity;
        canvas.drawLine(centerX, centerY, centerX, lineEndY, paint);
        //绘制文字的边框宽度
        float tw = paint.measureText(text);
        RectF rect = new RectF();
        // The box is the text width plus 15 * AppUtil.pixelDensity on each side, and 40 * AppUtil.pixelDensity tall, centred
        // vertically on lineEndY.
        rect.left = centerX - tw / 2 - 15 * AppUtil.pixelDensity;
        rect.right = centerX + tw / 2 + 15 * AppUtil.pixelDensity;
        rect.top = lineEndY - 20 * AppUtil.pixelDensity;
        rect.bottom = lineEndY + 20 * AppUtil.pixelDensity;
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        // setColor replaces the whole colour, alpha included, and black is opaque, so the fade
        // alpha must be set again for the text.
        paint.setColor(Color.BLACK);
        paint.setAlpha(alpha);
        if (baseline == -1f) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Half of -(top + bottom) puts the glyphs' vertical middle on lineEndY. For example,
            // top -20 and bottom 5 give 10 - 2.5 = 7.5, so the text baseline sits 7.5 px below the
            // box's centre line.
            baseline = -fm.top / 2 - fm.bottom / 2;
        }
        canvas.drawText(text, centerX, lineEndY + baseline, paint);
    }
}
