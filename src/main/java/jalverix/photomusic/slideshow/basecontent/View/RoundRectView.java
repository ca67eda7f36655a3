package jalverix.photomusic.slideshow.basecontent.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import dravotor.videomaker.slideshow.fotoslider.R;

import app.bitmapcache.AppUtil;
import app.ui.preview.RoundCornerImageView;

/**
 * Gallery thumbnail with rounded corners that draws a coloured border while it is selected.
 */
public class RoundRectView extends RoundCornerImageView {
    public boolean issel = false;
    public Paint selPaint;

    public RoundRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selPaint.setStyle(Paint.Style.STROKE);
        selPaint.setColor(ContextCompat.getColor(context, R.color.main_color));
        selPaint.setStrokeWidth(AppUtil.dpToPx(4));
    }

    public void setIssel(boolean issel) {
        this.issel = issel;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (issel) {
            // onDraw of the base clipped the canvas to the rounded shape, so the border follows the
            // corners; half the stroke lies outside and is cut off.
            canvas.drawPath(mPath, selPaint);
        }
    }
}
