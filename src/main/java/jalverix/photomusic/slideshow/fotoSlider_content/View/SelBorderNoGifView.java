/*
 * Draws an optional stroked border, white by default, over the image painted by the
 * RoundCornerImageView parent, either square or with rounded corners. It also stores a path string
 * for callers. The border rectangle is resized to the canvas on every draw. setIsshow, setColor
 * and setwidth change what the next draw paints.
 */
package jalverix.photomusic.slideshow.fotoSlider_content.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;

import app.bitmapcache.AppUtil;
import app.ui.preview.RoundCornerImageView;

/**
 * 选中边框
 */
public class SelBorderNoGifView extends RoundCornerImageView{

    public Paint paint;
    /**
     * Six units scaled by AppUtil.pixelDensity, used as both the x and y corner radius.
     */
    public Float cornerRadius;
    public RectF rect;
    public boolean visible = false;
    public boolean round = false;
    public String path;

    public SelBorderNoGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }


    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(AppUtil.pixelDensity * 2.0f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        cornerRadius = AppUtil.pixelDensity * 6.0f;
        rect = new RectF();
        rect.top = 0;
        rect.left = 0;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The parent draws first so the border sits on top of the image.
        super.onDraw(canvas);
        rect.right = canvas.getWidth();
        rect.bottom = canvas.getHeight();

        if (rect != null && visible) {
            if(round) {
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            }
            else {
                canvas.drawRect(rect, paint);
            }
        }
    }


    public void setColor(int color) {
        this.paint.setColor(color);
        invalidate();
    }

    public void setIsshow(boolean visible) {
        this.visible = visible;
        invalidate();
    }

    public void setIsRound(boolean isRound) {
        // This does not invalidate, so the change appears only on the next redraw, for example one
        // caused by setIsshow or setColor.
        this.round = isRound;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    public void setwidth(int width_px) {
        // width_px is multiplied by AppUtil.pixelDensity, so setwidth(2) gives the same stroke
        // width as the default.
        this.paint.setStrokeWidth(AppUtil.pixelDensity * width_px);
        invalidate();
    }
}
