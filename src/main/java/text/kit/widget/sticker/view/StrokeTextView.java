/*
 * Draws the text view's layout twice, first as an outline in strokeColor and then as the normal
 * fill through super.onDraw on top of it, so the outline shows only around the glyphs. The
 * TextInfoBean field is held for callers and is not read here.
 */
package text.kit.widget.sticker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;

/**
 * Text of a text sticker drawn with an outline under its fill. It carries the sticker's
 * TextInfoBean while the text is edited and rendered into a sticker bitmap.
 */
public class StrokeTextView extends AppCompatTextView {

    public TextInfoBean textInfoBean;
    public int strokeColor = Color.BLACK;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout != null) {
            TextPaint paint = getPaint();
            int color = paint.getColor();
            Paint.Style style = paint.getStyle();
            paint.setStyle(Paint.Style.STROKE);
            // The outline scales with the text, a twelfth of its size with a 1 pixel floor: 48px
            // text gives a 4px stroke, 6px text gives 1px.
            paint.setStrokeWidth(Math.max(1f, getTextSize() / 12f));
            paint.setColor(strokeColor);
            canvas.save();
            // Shifts to the same padding offset the superclass draws its text at, so the outline
            // lines up under the fill.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            layout.draw(canvas);
            canvas.restore();
            // Puts the fill style and the view's own color back before super.onDraw, which
            // otherwise would paint the fill as a second outline in strokeColor.
            paint.setStyle(style);
            paint.setColor(color);
        }
        super.onDraw(canvas);
    }
}
