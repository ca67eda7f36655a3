/*
 * Draws a string into a new ARGB bitmap of the configured width and height. Callers set the text,
 * size, colour, typeface and alignment through setters, then call renderText or createBitmap.
 * Rendering picks a pixel size, either from a fixed dp value or by scaling so the text fits the
 * width. It wraps lines per character with wrapText and spaces the lines evenly down the height.
 * The first automatic size is stored in cachedSize and bounds every later automatic size.
 */
package app.text.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import dravotor.videomaker.slideshow.fotoslider.R;

import app.bitmapcache.AppUtil;

public class TextBitmapRenderer {
    public int width;
    public int height;
    /**
     * In auto mode it is the largest size allowed, and a sixth of it is the smallest.
     */
    public int cachedSize;
    public String text;
    public String[] lines;
    public Bitmap bitmap;
    public Paint paint;
    public Context context;
    public Typeface typeface = AppUtil.fontRegular;
    public String textColorHex = "#ffffff";
    public int defaultColor = Color.WHITE;
    /**
     * While true, the next auto-sized render stores its size as cachedSize and then clears this
     * flag.
     */
    public boolean autoSize = true;
    public int baseTextSize = 50;
    /**
     * 1 aligns left, 2 centres, and any other value aligns right.
     */
    public int alignment;
    /**
     * −1 selects automatic sizing; any other value is a size in dp, truncated to int by the
     * setter.
     */
    public int textSizeRatio;

    public TextBitmapRenderer(Context context) {
        initPaint(context);
        this.context = context;
    }

    /**
     * Drops carriage returns and splits on newlines. A line that fits the width is kept whole. A
     * longer line is broken greedily by adding up each character's own width. When a character
     * would overflow, a newline is added and i is stepped back, so the same character starts the
     * next line. A character is always accepted right after a break or into an empty builder, so a
     * character wider than the width still advances and the loop ends.
     */
    public final String wrapText() {
        final Paint paint = this.paint;
        final float max = width;
        final String replaceAll = this.text.replaceAll("\r", "");
        final String[] split = replaceAll.split("\n");
        final StringBuilder sb = new StringBuilder();
        for (final String str : split) {
            if (paint.measureText(str) <= max) {
                sb.append(str);
            } else {
                float measureText = 0.0f;
                int i = 0;
                while (i != str.length()) {
                    final char char1 = str.charAt(i);
                    measureText += paint.measureText(String.valueOf(char1));
                    if (measureText <= max || sb.length() == 0 || sb.charAt(sb.length() - 1) == '\n') {
                        sb.append(char1);
                    } else {
                        sb.append("\n");
                        measureText = 0.0f;
                        --i;
                    }
                    ++i;
                }
            }
            sb.append("\n");
        }
        // Every line got a trailing newline. The last one is removed unless the source text itself
        // ended with one, so empty text yields an empty string.
        if (!this.text.endsWith("\n")) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public Bitmap renderText() {
        // A new bitmap is made on each call. Width and height must be positive or createBitmap
        // throws IllegalArgumentException.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        RectF rectF = new RectF(0, 0, width, height);
        paint.setTypeface(typeface);

        if (alignment == 1) {
            paint.setTextAlign(Paint.Align.LEFT);
        } else if (alignment == 2) {
            paint.setTextAlign(Paint.Align.CENTER);
        } else {
            paint.setTextAlign(Paint.Align.RIGHT);
        }

        // The hex colour wins whenever it is non-empty; defaultColor is used only when it is null
        // or empty.
        int colOffset = TextUtils.isEmpty(textColorHex) ? defaultColor : Color.parseColor(textColorHex);
        paint.setColor(colOffset);

        // computeScale returns the dp size at which the whole text would just span the width, and
        // 0.9 leaves a margin. For example, a width of 500 px with text measuring 250 px at 50 dp
        // gives 100, then 90 dp.
        float cSize = computeScale() * 0.9f;
        int size;
        if (this.textSizeRatio == -1) {
            size = dpToPx(cSize);
            // The first auto render records its size. Later sizes are then clamped between
            // cachedSize/6 and cachedSize; with 120 the range is 20 to 120.
            if (autoSize) {
                cachedSize = size;
                autoSize = false;
            }
            if (size > cachedSize) {
                size = cachedSize;
            }
            if (size < cachedSize / 6) {
                size = cachedSize / 6;
            }
        } else {
            // A fixed size is multiplied by AppUtil.pixelDensity and truncated, without the
            // rounding dpToPx applies.
            size = (int) (textSizeRatio * AppUtil.pixelDensity);
        }
        paint.setTextSize(size);

        String renderedText;
        // With a fixed size and a height of 50 px or less, the text is forced onto one line by
        // turning newlines into spaces.
        if (textSizeRatio != -1
                && height <= 50) {
            renderedText = text.replaceAll("\n", " ");
        } else {
            renderedText = wrapText();
        }

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = fontMetrics.descent - fontMetrics.ascent;

        lines = renderedText.split("\n");
        for (int i = 0; i < lines.length; i++) {
            // The height is divided into lines+1 bands, with baselines at band edges. For example,
            // a height of 300 with 2 lines gives baselines 100 and 200, each moved down by a
            // quarter of the text height.
            int h = height / (lines.length + 1);

            int baseline = (i + 1) * h;
            float x;
            if (alignment == 1) {
                // The x position matches the paint's alignment: LEFT starts text at 0, CENTER
                // centres it on the middle, RIGHT ends it at the width.
                x = rectF.left;
            } else if (alignment == 2) {
                x = rectF.centerX();
            } else {
                x = rectF.right;
            }
            canvas.drawText(lines[i], x, baseline + textHeight / 4, paint);
        }

        return bitmap;
    }

    public int getCachedSize() {
        return cachedSize;
    }

    /**
     * Leaves the paint at the base size as a side effect; renderText sets the real size
     * afterwards. Empty text measures 0, so the division gives infinity.
     */
    public final float computeScale() {
        paint.setTextSize(dpToPx(baseTextSize));
        float textWidth = paint.measureText(text);
        return ((float) width * baseTextSize) / textWidth;
    }

    public final void initPaint(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setSubpixelText(true);
        paint.setElegantTextHeight(true);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setHeight(final int height) {
        this.height = height;
    }

    public void setCachedSize(int cachedSize) {
        this.cachedSize = cachedSize;
    }

    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setTextSizeRatio(float textSizeRatio) {
        this.textSizeRatio = (int) textSizeRatio;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setWidth(final int width) {
        this.width = width;
    }

    public void setMaxTextSize(int maxTextSize) {
        setCachedSize(maxTextSize);
    }

    public int getMaxTextSize() {
        return getCachedSize();
    }

    public Bitmap createBitmap() {
        return renderText();
    }

    public void setTextColor(int color) {
        // Stores the colour as eight hex digits including alpha, so Color.parseColor in renderText
        // restores the same ARGB value.
        this.textColorHex = String.format("#%08X", color);
    }

    /**
     * The same as setTextSizeRatio; passing −1 switches to automatic sizing.
     */
    public void setTextSize(float textSize) {
        setTextSizeRatio(textSize);
    }

    public void setGravityType(int gravityType) {
        setAlignment(gravityType);
    }

    public final int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds non-negative values to the nearest pixel.
        return (int) ((float) dp * density + 0.5f);
    }
}
