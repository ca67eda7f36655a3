package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.bitmapcache.AppUtil;

/**
 * Waiting mark in the middle of the preview while playback stalls: three dots whose highlight
 * moves on with every redraw while the view is shown.
 */
public class CenterWaitView extends View {

    public Paint paint;
    public int step = 0;

    public CenterWaitView(Context context) {
        this(context, null);
    }

    public CenterWaitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.max(2, AppUtil.dpToPx(4.0f));
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        int lit = (step / 10) % 3;
        for (int i = 0; i < 3; i++) {
            paint.setAlpha(i == lit ? 255 : 90);
            canvas.drawCircle(cx + (i - 1) * radius * 3, cy, radius, paint);
        }
        step++;
        if (isShown()) {
            postInvalidateDelayed(30);
        }
    }
}
