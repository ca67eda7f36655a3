package app.base.lib.anim.falling.money;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * One falling banknote: a green note with a darker border and a "$" sign, an eighth of the view's
 * width wide and half as tall.
 */
public class MoneyDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int width;
    private final int height;
    private final int viewHeight;
    private int alpha = 255;

    public MoneyDrawable(int width, int height, Resources resources) {
        this.width = Math.max(2, width / 8);
        this.height = this.width / 2;
        this.viewHeight = height;
    }

    /**
     * The notes enter spread over the view's height: one note height plus a share of the view per
     * note.
     */
    public float getSpacing(int i) {
        return height + viewHeight / 30f * (float) Math.random();
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
        paint.setAlpha(alpha);
        canvas.drawRect(b, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1, height / 10f));
        paint.setColor(Color.rgb(0x1B, 0x5E, 0x20));
        paint.setAlpha(alpha);
        canvas.drawRect(b, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(height * 0.7f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("$", b.exactCenterX(), b.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
