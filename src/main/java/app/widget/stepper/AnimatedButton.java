/*
 * Draws a 40dp step button as one of two bitmaps, normal or highlighted, scaled and optionally
 * rotated about the view centre. startPulse grows it from scale 0.5 to 0.7 over 30 ms ticks and
 * then calls onPulseFinished; startSpin rocks it left and right and calls onSpinFinished once it
 * is back at angle 0. Both loops repost themselves on a Handler, keep their progress in the shared
 * fields and invalidate, so onDraw picks up the new scale, angle and highlight. reset clears the
 * flags and the spin count but keeps scale and angle.
 */
package app.widget.stepper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.res.DrawableIds;
import app.bitmapcache.AppUtil;
import app.log.DebugLog;

public class AnimatedButton extends View {
    public Bitmap highlightBitmap;
    public Bitmap normalBitmap;

    public float scale;
    public float angle;

    /**
     * Scale added per pulse tick; starting from 0.5, about seven 30 ms ticks reach the 0.7 cap.
     */
    public float pulseStep = 0.03f;

    public int buttonWidth;
    public int buttonHeight;

    public boolean highlighted;
    public boolean rotated;
    public boolean reverse;
    /**
     * Set once a pulse reaches full size, and it stops any further pulse ticks; only reset or a
     * scale below 0.5 clears it, and startPulse's 0.5 does not, so reset must come before another
     * pulse.
     */
    public boolean pulsing;

    public int spinCount = 0;

    public AnimationListener animationListener;

    public AnimatedButton(Context context) {
        super(context);

        buttonWidth = (int)(40 * AppUtil.pixelDensity);
        buttonHeight = (int)(40 * AppUtil.pixelDensity);

        normalBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.step_normal);
        normalBitmap = Bitmap.createScaledBitmap(normalBitmap, buttonWidth, buttonHeight, true);

        highlightBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.step_highlight);
        highlightBitmap = Bitmap.createScaledBitmap(highlightBitmap, buttonWidth, buttonHeight, true);

        scale = 0.7f;

        setLayoutParams(new RelativeLayout.LayoutParams(buttonWidth, buttonHeight));
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawButton(canvas);
    }

    // Grows the button step by step up to full size, then notifies the listener.
    public void schedulePulse() {
        // new Handler() uses the calling thread's Looper, so the loop must start on a thread that
        // has one, and every tick runs there.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                highlighted = true;

                DebugLog.log("值 " + scale);

                // Reaching 0.7 notifies the listener once and sets pulsing, which ends the loop on
                // this same tick.
                if (scale >= 0.7f) {

                    if (animationListener != null) {
                        animationListener.onPulseFinished();
                    }

                    pulsing = true;
                } else if (scale < 0.5f) {
                    pulsing = false;
                }

                if (pulsing) {
                    return;
                }

                // Example: 0.5, 0.53, … 0.68, then 0.71 is capped at 0.7, and the next tick takes
                // the branch above.
                scale += pulseStep;

                if (scale > 0.7f) {
                    scale = 0.7f;
                }

                invalidate();

                schedulePulse();

            }
        }, 30);
    }

    // Rocks the button between -25 and 25 degrees until it is back at rest after two turns.
    public void startSpin() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rotated = true;
                // Trace from angle 0: it falls by 2.5 to -27.5, turns (count 1), rises to 27.5,
                // turns (count 2), then falls back to 0 and finishes; multiples of 2.5 are exact
                // in binary, so the test against 0 is exact.
                if (angle > 25) {
                    reverse = false;
                    spinCount ++;
                } else if (angle < -25) {
                    spinCount ++;
                    reverse = true;
                }

                if (spinCount == 2) {
                    if (angle == 0) {
                        animationListener.onSpinFinished();
                        return;
                    }
                }

                if (reverse) {
                    angle += 2.5;
                } else {
                    angle -= 2.5;
                }

                DebugLog.log("Rotat " + angle);

                startSpin();

                invalidate();
            }
        }, 30);
    }

    public final void drawButton(Canvas canvas) {
        Matrix matrix;

        if (rotated) {
            matrix = new Matrix();
            matrix.setRotate(angle, getWidth()/2, getHeight()/2);
            matrix.postScale(scale, scale, getWidth()/2, getHeight()/2);
        } else {
            matrix = new Matrix();
            matrix.setScale(scale, scale, getWidth()/2, getHeight()/2);
        }

        if (highlighted) {
            canvas.drawBitmap(highlightBitmap, matrix, null);
        } else {
            canvas.drawBitmap(normalBitmap, matrix, null);
        }
    }

    public void startPulse() {
        scale = 0.5f;
        schedulePulse();
    }

    public void unhighlight() {
        highlighted = false;
        invalidate();
    }

    public void highlight() {
        highlighted = true;
        invalidate();
    }

    public void reset() {
        pulsing = false;
        reverse = false;
        rotated = false;
        highlighted = false;

        spinCount = 0;

        invalidate();
    }

    public void setAnimationListener(AnimationListener listener) {
        animationListener = listener;
    }

    public interface AnimationListener {
        void onPulseFinished();
        void onSpinFinished();
    }
}
