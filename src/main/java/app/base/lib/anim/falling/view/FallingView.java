package app.base.lib.anim.falling.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A shower of drawables falling through the view (confetti, emoji, money). A subclass says how
 * many there are, makes each one for the view's size and gives the gap above each one, so they
 * enter one after another. Each falls at a speed of its own and starts over at the top once it has
 * left the bottom.
 */
public abstract class FallingView<T extends Drawable> extends View {
    private T[] drawables;
    private float[] tops;
    private float[] speeds;
    private int[] lefts;

    public FallingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public abstract void reset();

    /**
     * Gap in px above drawable i when it first enters.
     */
    public abstract float getSpacing(int i);

    public abstract int getCount();

    public abstract T createDrawable(int width, int height, Resources resources);

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        start(w, h);
    }

    @SuppressWarnings("unchecked")
    private void start(int w, int h) {
        reset();
        int count = getCount();
        drawables = (T[]) new Drawable[count];
        tops = new float[count];
        speeds = new float[count];
        lefts = new int[count];
        float top = 0;
        for (int i = 0; i < count; i++) {
            T drawable = createDrawable(w, h, getResources());
            drawables[i] = drawable;
            top -= drawable.getIntrinsicHeight() + getSpacing(i);
            tops[i] = top;
            lefts[i] = (int) (Math.random() * Math.max(1, w - drawable.getIntrinsicWidth()));
            speeds[i] = h / 120f * (0.6f + (float) Math.random() * 0.8f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawables == null) {
            return;
        }
        for (int i = 0; i < drawables.length; i++) {
            T drawable = drawables[i];
            int dw = drawable.getIntrinsicWidth();
            int dh = drawable.getIntrinsicHeight();
            tops[i] += speeds[i];
            if (tops[i] > getHeight()) {
                tops[i] = -dh;
                lefts[i] = (int) (Math.random() * Math.max(1, getWidth() - dw));
            }
            drawable.setBounds(lefts[i], (int) tops[i], lefts[i] + dw, (int) tops[i] + dh);
            drawable.draw(canvas);
        }
        postInvalidateOnAnimation();
    }
}
