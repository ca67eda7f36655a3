/*
 * Draws a bitmap clipped to a circle, scaled to the view's width and turned one degree each time
 * the view redraws while rotation is allowed. The state field is IDEL, PLAY or PAUSE: setIsplay
 * chooses PLAY or IDEL, toggleState switches between PLAY and PAUSE, and each change restarts a
 * short animator that forces redraws. When the state is not IDEL, an overlay drawable and a white
 * ring are drawn over the image. Both overlay drawables are static, so every instance shares them
 * and they load only once.
 */
package jalverix.photomusic.slideshow.fotoSlider_content.music;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.bitmapcache.AppUtil;
import app.res.DrawableRes;

public class SliderRoateview extends AppCompatImageView {
    public float rotationAngle = 0f;
    public float scale=0f;
    public float targetSize =0f;
    public Bitmap bitmap;
    public Matrix matrix;
    public static Drawable frontDrawable;
    public static Drawable backDrawable;
    public Paint fillPaint;
    public Rect bounds;
    public int backgroundColor;
    /**
     * Per-instance order of the two shared overlays; updateDrawables swaps them, and only index 1
     * is drawn.
     */
    public Drawable []drawables;
    public static final int IDEL=0;
    public static final int PLAY=1;
    public static final int PAUSE=2;
    public int state=IDEL;
    public ValueAnimator animator;
    /**
     * Written by the animator's updates.
     */
    public float animatedFraction;
    public Paint strokePaint;
    public Path clipPath;
    public boolean canRotate=true;

    public SliderRoateview(Context context, AttributeSet attrs) {
        super(context, attrs);
        bounds=new Rect();
        initView();
    }

    public void  toggleState(){
           state = state == PLAY ? PAUSE : PLAY;
           updateDrawables();
    }

    /**
     * Does nothing while rotation is off. While playing, index 1 holds backDrawable; in any other
     * state it holds frontDrawable. Calling start again restarts the 300 ms run, so each change
     * gets a full series of redraws.
     */
    public final void updateDrawables(){
        if (canRotate){
            drawables[0]= state ==PLAY?frontDrawable:backDrawable;
            drawables[1]= state !=PLAY?frontDrawable:backDrawable;
            if (isShown()){
                if (animator.isRunning()){
                    animator.pause();
                }
                animator.start();
            }
            invalidate();
        }

    }

    public final void initView(){
        // Loaded through the application context on first use and kept for later instances.
        if (frontDrawable==null) {
         frontDrawable= AppUtil.appContext.getResources().getDrawable(DrawableRes.slider_play_overlay,null );
        }

        if (backDrawable==null){
            backDrawable=AppUtil.appContext.getResources().getDrawable(DrawableRes.slider_pause_overlay,null );
        }

        drawables=new Drawable[]{
                frontDrawable,backDrawable
        };

        fillPaint = new Paint();
        backgroundColor= Color.parseColor( "#1e1e1e" );
        fillPaint.setColor(backgroundColor);
        fillPaint.setStyle(Paint.Style.FILL);

        matrix = new Matrix();

          // Runs once from 0 to 1 over 300 ms and asks for a redraw on each frame.
          animator = ValueAnimator.ofFloat( 0f, 1).setDuration( 300);
          animator.setRepeatCount(0);
          animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (canRotate){
                    animatedFraction = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            }
        });

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        // Ring width is 4 dp converted to pixels.
        strokePaint.setStrokeWidth(4* AppUtil.pixelDensity);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeJoin( Paint.Join.ROUND );
        strokePaint.setStrokeCap( Paint.Cap.ROUND );

    }


    /**
     * Rebuilt from scratch on every draw, so earlier postScale calls elsewhere never stack up. It
     * rotates about the bitmap's centre in bitmap pixels first, then scales into view pixels. The
     * angle grows even when rotation is off, so turning rotation back on resumes from a later
     * angle.
     */
    public final void updateMatrix(){
        rotationAngle+=1f;
        matrix.reset();
        if (canRotate) {
            if (bitmap != null)
            matrix.postRotate(rotationAngle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        }
        if (scale!=0)
        matrix.postScale(scale,scale);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Only one degree is added per frame, and nothing here asks for the next frame, so
        // rotation moves only when something else redraws the view.
        updateMatrix();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (bitmap == null) {
            return;
        }

        // The clip circle and scale are computed once, on the first draw with a real size, unless
        // setwidth already set them. For example, a 300 px canvas and a 600 px wide bitmap give a
        // scale of 0.5. On that first frame scale was still 0, so this postScale is the only
        // scaling applied.
        if (canvas.getWidth() != 0 && canvas.getHeight() != 0 && clipPath == null) {
            clipPath = new Path();
            clipPath.addCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, (canvas.getWidth() / 2), Path.Direction.CW);

            float bm_s = ((float) canvas.getWidth()) / bitmap.getWidth();
            scale=bm_s;
            matrix.postScale(bm_s, bm_s);
        }
        canvas.clipPath(clipPath);
        // Fills the circle first so transparent or off-centre parts of the rotated bitmap show a
        // dark background.
        canvas.drawColor(backgroundColor);
        canvas.drawBitmap(bitmap, matrix, null);

        // Overlays are inset by the view's padding, while the ring uses the full half-width as its
        // radius.
        if (state!=IDEL&&canRotate){
            bounds.left=getPaddingLeft();
            bounds.top=getPaddingTop();
            bounds.right= canvas.getWidth()-getPaddingRight();
            bounds.bottom=canvas.getHeight()-getPaddingBottom();
            drawables[0].setBounds(bounds);
            drawables[1].setBounds(bounds);
            canvas.save();
            drawables[1].draw(canvas);
            canvas.restore();
            canvas.save();
            canvas.drawCircle( getWidth()/2,getHeight()/2,getWidth()/2,strokePaint );
            canvas.restore();
        }
    }

    /**
     * A new bitmap restarts rotation from 0. The scale is taken from targetSize only when setwidth
     * has set it; otherwise onDraw derives it from the canvas.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            rotationAngle = 0f;
            if (targetSize !=0) {
                float bm_s = ((float) targetSize) / bitmap.getWidth();
                scale=bm_s;
                matrix.postScale(bm_s, bm_s);
            }
            invalidate();
        }
    }

    /**
     * Does nothing without a bitmap or when already in the requested state; setIsplay(false) from
     * PAUSE still moves to IDEL. The angle resets to 0 so the matrix starts upright before the
     * state change restarts the animator.
     */
    public void  setIsplay(boolean isplay){
        if (bitmap==null)
            return;
        if (state==(isplay?PLAY:IDEL)){
            return;
        }
        rotationAngle = 0f;
        this.matrix.reset();
        if (canRotate)
        matrix.postRotate(rotationAngle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        matrix.postScale(scale,scale);
        state=isplay?PLAY:IDEL;
        updateDrawables();
    }

    /**
     * Changes only what later draws and state changes do; it asks for no redraw itself.
     */
    public void setcanRoate(boolean canRotate) {
        this.canRotate = canRotate;
    }

    /**
     * Width is in dp. For example, 120 dp becomes targetSize in pixels, and the clip circle is
     * centred at half that value. Setting clipPath here keeps onDraw from rebuilding it from the
     * canvas size.
     */
    public void setwidth(int width) {
        this.clipPath = new Path();
        targetSize = AppUtil.dpToPx(width);
        clipPath.addCircle(targetSize /2f, targetSize /2f, (targetSize /2f), Path.Direction.CW);
        if (bitmap != null) {
            float bm_s = targetSize / bitmap.getWidth();
            this.scale=bm_s;
            matrix.postScale(bm_s, bm_s);
        }
    }
}
