/*
 * Draws one emoji glyph as text, centred in whatever bounds the caller sets, and reports a square
 * intrinsic size fixed at construction; alpha and colour filter go straight to the paint.
 */
package app.base.lib.anim.falling.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * One falling emoji, a tenth of the view's width, picked at random from a few faces.
 */
public class EmojiDrawable extends Drawable {
    private static final String[] EMOJIS = {"\uD83D\uDE00", "\uD83D\uDE0D", "\uD83E\uDD73", "\uD83D\uDC4D", "\u2764\uFE0F"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String emoji;
    private final int size;

    public EmojiDrawable(Context context, int width, int height, Resources resources) {
        // The floor of 1 keeps the size positive on very narrow views; for example, a width of 720
        // gives 72 px, with text at 57.6 px.
        size = Math.max(1, width / 10);
        // Math.random() is below 1, so the index always falls within the array.
        emoji = EMOJIS[(int) (Math.random() * EMOJIS.length)];
        paint.setTextSize(size * 0.8f);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline until the glyph sits centred vertically on the bounds.
        canvas.drawText(emoji, b.exactCenterX(), b.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
    }

    @Override
    public void setAlpha(int alpha) {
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
