/*
 * Turns touch events on the selected sticker into move, pinch, rotate, edge-stretch and mask
 * edits, and draws the outline and handle icons for that sticker. onDraw places each handle
 * drawable at corners mapped through the sprite matrix, and the isInside* hit tests read those
 * bounds, so a gesture is judged against the last drawn frame. handleTouch picks a TouchMode on
 * ACTION_DOWN. It then hands later events to handleRotate, handleScale, handleMaskScale or
 * handleMaskRotate, or else to its own one-finger drag and two-finger pinch code. updateTouchState
 * must run on the down event, because it records the start point, start translation and snap
 * targets that handleDrag reads. On ACTION_UP the scale, rotate and translate matrices are stored
 * back on the sprite, the per-gesture fields are reset, and AngleListener receives a near-level
 * angle with a center offset.
 */
package app.model;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import app.res.ColorIds;
import app.res.DrawableIds;
import app.core.base.lib.sticker.model.BaseSticker;
import app.core.base.lib.sticker.model.MaskSticker;
import app.core.base.lib.sticker.model.StickerItem;
import app.core.base.lib.sticker.model.TextSticker;
import app.bitmapcache.AppUtil;
import ext.common.app.util.DpUtils;
import app.log.DebugLog;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;

/**
 * Nearly all state is held in public fields shared by the touch handlers, the inner listener
 * classes and onDraw, so one gesture's values carry over between calls until ACTION_UP resets
 * them.
 */
public class SpriteTouchView extends SpriteBase {
    /**
     * Static, so every instance reads the same target. On ACTION_UP a sharedCenterX of zero means
     * no target, and the reported center offset is then 0,0.
     */
    public static int sharedCenterX;
    public static int sharedCenterY;

    /**
     * Set true only when the dragged translation lands on the canvas center on that axis. An edge
     * snap leaves the flag as it was. Both flags are passed to sticker.updateSnap and cleared on
     * ACTION_UP.
     */
    public boolean snappedX = false;
    public boolean snappedY = false;
    /**
     * Final translation written into the sprite's translate matrix by handleDrag, after the snap
     * rules have been applied.
     */
    public float snapX;
    public float snapY;

    /**
     * Plays scaleValue through 1.0, 1.1, 0.975 and back to 1.0 over 500 ms. onDraw pre-scales the
     * sprite matrix and handle sizes by it, so a newly selected sticker pops briefly.
     */
    public ValueAnimator bounceAnimator;
    /**
     * Fed only multi-pointer events; its factor is multiplied into pinchScale by ScaleListener.
     */
    public ScaleDetector scaleDetector;
    /**
     * Fed only when the sticker is neither scalable nor rotatable; its angle delta is subtracted
     * from rotationAngle.
     */
    public RotateDetector rotateDetector;
    /**
     * Fed the ACTION_POINTER_UP event so DragListener can accumulate deltas.
     */
    public GestureHelper dragDetector;
    /**
     * Handle icons. Their bounds are set in onDraw and read back by the hit tests, so a handle
     * that was never drawn keeps its earlier bounds.
     */
    public Drawable centerHandle;
    public Drawable flipHandle;
    public Drawable rotateHandle;
    public Drawable scaleHandle;
    public Drawable leftHandle;
    public Drawable rightHandle;
    public Drawable topHandle;
    public Drawable bottomHandle;
    public Drawable maskScaleHandle;
    public Drawable maskRotateHandle;

    //选中状态绘制虚线框用的路径
    public Path outlinePath;
    /**
     * Four mapped corners as x,y pairs in the order top-left, top-right, bottom-right, bottom-left
     * of the local rectangle drawOutline used. The text-image branch reads pairs 0 and 2 as
     * opposite corners.
     */
    public float[] outlinePoints;

    //选中状态用虚线画的矩形框的颜色
    public int outlineColor = Color.rgb(74, 144, 226);

    //是否是只显示围绕边缘点的小半径圆点的手柄
    public boolean isTextMode = false;
    /**
     * Same array drawOutline returned. Pair 0 places the flip handle in simple mode, pair 1 the
     * scale handle, and pair 2 or 0 the center handle.
     */
    public float[] spritePoints;
    /**
     * Filled by computeCornerPoints in the order (width,height), (0,0), (0,height), (width,0). It
     * is used for the flip and rotate handles of non-simple stickers.
     */
    public float[] cornerPoints;
    //四条边的中点，用于拉伸手柄
    public float[] handlePoints;
    /**
     * Created on first drawOutline call and reused afterwards.
     */
    public Paint outlinePaint;

    public float pinchScale = 1.0f;//手指捏屏，放大缩小缩放值
    public float scaleValue = 1.0f;//动画，简单的弹动效果

    /**
     * Angle mirrored to the sticker's ViData. Rotation updates subtract per-move deltas from it,
     * and setDegrees stores it without using its second argument.
     */
    public float degrees = 0.0f;
    public float startAngle;//记录初始角度

    /**
     * 18 dp in pixels. In simple mode the scale handle is drawn only when the stretch handle is
     * farther than this from the center handle, unless the feature flag is on.
     */
    public float rotateThreshold = 18 * AppUtil.pixelDensity;
    /**
     * Start angle of the gesture, taken in updateTouchState. Pinch rotation stays at this angle
     * until the twist passes 5 degrees.
     */
    public float startRotation = 0.0f;

    public int handleRadiusSmall = 0;
    /**
     * Snap targets from updateTouchState: minSnapX and computeSizes are the X translations at the
     * left and right canvas edges, and minSnapY and maxSnapY are the Y translations at the top and
     * bottom edges.
     */
    public float minSnapX;
    public float maxSnapY;
    public float minSnapY;
    public float computeSizes;
    /**
     * 5 dp in pixels, set in updateTouchState. A proposed translation closer than this to a target
     * is pulled onto it.
     */
    public int snapThreshold;
    /**
     * Gesture-start translation, with addDragY holding the X part and translateY the Y part.
     * addDragX holds the down point as {x, y}. handleDrag adds the finger delta to the
     * translation.
     */
    public float translateY;
    public float addDragY;
    public float[] addDragX;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Listener listener;

    /**
     * When set and the sprite is not a text sprite, a down on the left handle selects righttouch
     * and handleScale. Non-simple drawing clears it. On ACTION_UP a TextSticker edit is committed.
     */
    public boolean isTextScaleLocked = false;
    /**
     * Lets isInsideScaleHandle report hits even when isTextMode is false.
     */
    public boolean showScaleHandle = false;

    /**
     * handleScale state set on ACTION_DOWN. At most one lock is set; with neither, the stretch
     * follows the line y = dragSlope * x + dragIntercept through the down point.
     */
    public boolean dragXLocked = false;
    public boolean dragYLocked = false;
    public float dragStartDx;
    public float baseLength;
    public Context context;
    public float dragStartDy;
    public float dragSlope = 0, dragIntercept = 0;

    /**
     * True from a center-handle down until its up. While set and a listener exists, onDraw syncs
     * degrees with the sticker's ViData.
     */
    public boolean isRotating = false;
    /**
     * Unwrapped angle of the previous move in handleRotate. Per-move deltas are taken from it, so
     * crossing the ±180 boundary gives a small step instead of about 360.
     */
    public float lastAngle = 0.0f;

    /**
     * Translation that would center the sprite on the canvas, (canvas size - sprite size) / 2.
     * handleDrag snaps to it first.
     */
    public float centerOffsetX;
    public float centerOffsetY;

    public void setAngleCallback(AngleListener angleCallback) {
        this.angleCallback = angleCallback;
    }

    public AngleListener angleCallback;

    /**
     * Called on ACTION_UP with a rotation in degrees (zeroed unless within 3 degrees of level) and
     * the offset from sharedCenter to the sprite center, or 0,0.
     */
    public interface AngleListener {
        void onAngleChanged(float angle, float x, float y);
    }

    /**
     * No methods. onDraw only checks whether one is set before syncing degrees.
     */
    public interface Listener {

    }

    /**
     * Cleared when a rotation enters a snap window and set again when it leaves one.
     */
    public boolean notSnapped = true;

    public StickerItem sprite = null;
    /**
     * Finger position on the down event for the active handler. handleScale sets it to -1,-1 after
     * its up.
     */
    public PointF touchDownPoint = new PointF();

    public boolean hideHandles = false;
    /**
     * Pixels added around the sprite rectangle by computeHandlePoints and computeBoundsPoints, so
     * edge handles sit just outside the edges.
     */
    public float hitPadding = 5;

    /**
     * Normal is the resting mode and SpriteChange is set by setSprite. SingleFingleTrans routes to
     * handleRotate, the four edge modes to handleScale, and the two mask modes to their mask
     * handlers.
     */
    public enum TouchMode {
        Normal, SpriteChange,SingleFingleTrans, lefttouch, righttouch, toptouch, bottomtouch,
        maskRotate, maskScale
    }

    public TouchMode touchMode = TouchMode.Normal;
    /**
     * Pivot used to measure distances and angles: the sprite center, the mask center, or an edge
     * handle center in handleScale.
     */
    public PointF anchorPoint;
    /**
     * Accumulates the negated rotate-detector deltas during a pinch; reset to 0 on ACTION_UP.
     */
    public float rotationAngle = 0.0f;
    public float accumulatedDx = 0.0f;
    public float accumulatedDy = 0.0f;
    /**
     * Set on ACTION_DOWN and cleared when a second pointer goes down. Single-finger drag runs only
     * while it is true.
     */
    public boolean isDragging = false;
    /**
     * Once a group gesture starts on the center handle, this lets later events pass the group hit
     * filter even when the finger leaves the sprite.
     */
    public boolean centerTouched = false;


    /**
     * Snapshot of the mask's center, size and rotation taken on ACTION_DOWN. Mask scale, rotate
     * and drag all work relative to it, so each move replaces rather than compounds the change.
     */
    public int maskCenterX;
    public int maskCenterY;
    public int maskWidth;
    public int maskHeight;
    public int maskRotation;

    public ViData maskData;
    public boolean maskMode = false;

    /**
     * Mask rectangle in view coordinates, built only by onDraw in mask mode. The mask handlers
     * return early and the mask hit tests report false until it exists.
     */
    public RectF maskRect;
    /**
     * Set by DragListener to whether the last drag delta was non-zero.
     */
    public boolean isFlipped;

    /**
     * Outline insets, filled once by updateSizes. Simple stickers and text-mode bounds shrink or
     * grow their rectangle by these.
     */
    public float sideInset;
    public float topInset;
    public float cornerInset;
    public float controlSize;
    public float boxSize;
    public float handlePadding;
    public float bottomInset;

    public boolean isTextSprite;

    public int handleRadius = 0;

    /**
     * Distance between the second pointer and the rebased start point, recorded when a finger
     * lifts. handleDrag subtracts it so the remaining finger does not jump the sticker.
     */
    public float touchOffsetX;
    public float touchOffsetY;
    public float deltaX;
    public float deltaY;

    /**
     * Set on ACTION_POINTER_UP to request a drag rebase. DragListener swallows one delta while it
     * is set, and handleTouch clears it before returning.
     */
    public boolean isMaskMoving = false;

    /**
     * Leaves every drawable and detector null, so init must run before any touch or draw call.
     */
    public SpriteTouchView() {
    }

    public SpriteTouchView(Context context) {
        init(context);
    }

    // 初始化
    public void init(Context context) {
        // Has to come first, because several of the following lines read this.context instead of
        // the parameter.
        setContext(context);
        outlineColor = context.getResources().getColor(ColorIds.outlineColor);
        centerHandle = context.getResources().getDrawable(DrawableIds.centerHandle);
        flipHandle = context.getResources().getDrawable(DrawableIds.flipHandle);
        rotateHandle = this.context.getResources().getDrawable(DrawableIds.rotateHandle);
        scaleHandle = context.getResources().getDrawable(DrawableIds.scaleHandle);
        leftHandle = this.context.getResources().getDrawable(DrawableIds.leftHandle);
        rightHandle = this.context.getResources().getDrawable(DrawableIds.leftHandle);
        maskRotateHandle = this.context.getResources().getDrawable(DrawableIds.maskRotateHandle);
        maskScaleHandle = this.context.getResources().getDrawable(DrawableIds.maskScaleHandle);

        scaleDetector = new ScaleDetector(context, new ScaleListener());
        rotateDetector = new RotateDetector(context, new RotateListener());
        dragDetector = new GestureHelper(context, new DragListener());

        // Handle half-size of 12 dp. Full handles are drawn as squares of twice this, scaled by
        // scaleValue.
        handleRadius = DpUtils.toPx(12);
        DpUtils.toPx(20);
        handleRadiusSmall = DpUtils.toPx(10);

        bounceAnimator = new ValueAnimator();
        bounceAnimator.setDuration(500);
        bounceAnimator.setRepeatCount(0);

        // Overshoots to 110 percent, undershoots to 97.5 percent, and ends at 1.0, so the final
        // frame leaves the sprite unscaled.
        bounceAnimator.setFloatValues(1.0f, 1.1f, 0.975f, 1.0f);

        bounceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation != null) {
                    scaleValue = (float) animation.getAnimatedValue();
                }
            }
        });
    }

    public void setSpriteListener(SpriteListener spriteListener) {
        this.spriteListener = spriteListener;
    }

    public SpriteListener spriteListener;
    /**
     * Drawable bounds start empty, so this is false until onDraw has placed the handle.
     */
    public boolean isInsideCenterHandle(int x, int y) {
        return centerHandle.getBounds().contains(x, y);
    }


    public boolean isInsideFlipHandle(int x, int y) {
        return flipHandle.getBounds().contains(x, y);
    }

    /**
     * Reports false unless the scale handle can be shown, which needs showScaleHandle or
     * simple-mode text drawing.
     */
    public boolean isInsideScaleHandle(int x, int y) {
        if (!showScaleHandle) {
            if (!isTextMode)
                return false;
        }
        return scaleHandle.getBounds().contains(x, y);
    }

    public boolean isTextSprite() {
        return isTextSprite;
    }

    /**
     * 切换选中的贴纸，并重新播放弹动动画
     */
    public void setSprite(StickerItem sprite) {
        // Only a change of sticker resets the mode, marks the view dirty and restarts the bounce.
        // Cancelling first lets a quick second switch replay the bounce from 1.0. The degree sync
        // below runs on every call.
        if (this.sprite != sprite) {
            this.sprite = sprite;
            touchMode = TouchMode.SpriteChange;
            dirty = true;
            if (sprite != null) {
                if (null != bounceAnimator) {
                    if (bounceAnimator.isRunning()) {
                        bounceAnimator.cancel();
                    }
                    bounceAnimator.start();
                }
            }
        }
        if (null != sprite && null != sprite.getSticker() && null != sprite.getSticker().getViData()) {
            ViData viData = sprite.getSticker().getViData();
            setDegrees(viData.getDegress(), 0);
        }
    }

    /**
     * For simple stickers the array stays all zeros, so each mapped point is just the matrix
     * translation. Only non-simple drawing reads these points.
     */
    public final void computeCornerPoints(Matrix m) {
        float[] points = new float[8];
        if (!sprite.getSticker().isSimple()) {
            points[0] = sprite.width;
            points[1] = sprite.height;
            points[2] = 0;
            points[3] = 0;
            points[4] = 0;
            points[5] = sprite.height;
            points[6] = sprite.width;
            points[7] = 0;
        }
        m.mapPoints(points);
        cornerPoints = points;
    }

    /**
     * Midpoints of the left, top, right and bottom edges, pushed out by hitPadding and stored as
     * pairs 0 to 3. With hitPadding 5 on a 200x100 sprite, the local right point is (205, 50)
     * before mapping.
     */
    public final void computeHandlePoints() {
        float[] points = new float[8];
        points[0] = 0 - hitPadding;
        points[1] = sprite.height / 2;
        points[2] = sprite.width / 2;
        points[3] = 0 - hitPadding;
        points[4] = sprite.width + hitPadding;
        points[5] = sprite.height / 2;
        points[6] = sprite.width / 2;
        points[7] = sprite.height + hitPadding;
        Matrix matrix = sprite.getMatrix();
        matrix.mapPoints(points);
        handlePoints = points;
    }

    /**
     * Multiplies each step's factor into pinchScale, so steps of 1.1 and 1.1 give 1.21. pinchScale
     * returns to 1 on ACTION_UP.
     */
    public class ScaleListener extends ScaleDetector.ScaleListener {
        @Override
        public boolean onScale(ScaleDetector d) {
            pinchScale *= d.getScaleFactor();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleDetector d) {
            return super.onScaleBegin(d);
        }

        @Override
        public void onScaleEnd(ScaleDetector d) {
            super.onScaleEnd(d);
        }
    }

    /**
     * Subtracts each step's angle so rotationAngle builds up over the gesture. isRotating follows
     * the detector's down and up actions.
     */
    public class RotateListener extends RotateDetector.RotateCallback {
        @Override
        public boolean onRotate(RotateDetector d) {
            rotationAngle -= d.getAngleDelta();
            if (d.event.getAction() == MotionEvent.ACTION_DOWN) isRotating = true;
            else if (d.event.getAction() == MotionEvent.ACTION_UP) isRotating = false;
            return true;
        }

        @Override
        public void onRotateEnd(RotateDetector d) {
            super.onRotateEnd(d);
        }

        @Override
        public boolean onRotateBegin(RotateDetector d) {
            return super.onRotateBegin(d);
        }
    }

    public void setMaskMode(boolean mode) {
        maskMode = mode;
    }

    /**
     * Text stickers never hit the rotate handle, and neither does a view with no sprite.
     */
    public boolean isInsideRotateHandle(int x, int y) {
        if (getSprite() != null && !(getSprite().getSticker() instanceof TextSticker))
            return rotateHandle.getBounds().contains(x, y);
        else
            return false;
    }

    public boolean isInsideRightHandle(int x, int y) {
        if (isTextSprite)
            return rightHandle.getBounds().contains(x, y);
        else
            return false;
    }

    /**
     * Single-sticker entry point, so the group hit filter in handleTouch is skipped.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return handleTouch(event, false);
    }

    /**
     * Null-safe on the sprite only; it assumes the sprite has a sticker.
     */
    public final boolean canScale() {
        if (sprite != null && sprite.getSticker().isScalable())
            return true;
        else
            return false;
    }

    public final boolean canRotate() {
        if (sprite != null && sprite.getSticker().isRotatable())
            return true;
        else
            return false;
    }

    /**
     * The top, right and bottom edge handles only respond for text sprites.
     */
    public boolean isInsideBottomHandle(int x, int y) {
        if (isTextSprite)
            return bottomHandle.getBounds().contains(x, y);
        else
            return false;
    }

    public boolean isInsideTopHandle(int x, int y) {
        if (isTextSprite)
            return topHandle.getBounds().contains(x, y);
        else
            return false;
    }

    /**
     * Also responds when isTextScaleLocked is set, which gives non-text simple stickers a
     * horizontal stretch handle.
     */
    public boolean isInsideLeftHandle(int x, int y) {
        if (isTextSprite || isTextScaleLocked)
            return leftHandle.getBounds().contains(x, y);
        else
            return false;
    }

    /**
     * The handle is drawn on a canvas turned by -maskrotate about the mask center. Turning the
     * touch point by +maskrotate about the same center puts it back in the drawable's unrotated
     * frame before the bounds check.
     */
    public boolean isInsideMaskRotateHandle(int x, int y) {
        if (maskData != null && maskRect != null && maskMode) {
            Matrix m = new Matrix();
            m.setRotate(maskData.getMaskrotate(), maskRect.centerX(), maskRect.centerY());
            float[] points = new float[]{x * 1.0f, y * 1.0f};
            m.mapPoints(points);
            return maskRotateHandle.getBounds().contains((int) points[0], (int) points[1]);
        } else
            return false;
    }

    /**
     * Same reverse rotation as the rotate-handle test, checked against the scale handle placed to
     * the right of the mask.
     */
    public boolean isInsideMaskScaleHandle(int x, int y) {
        if (maskData != null && maskRect != null && maskMode) {
            Matrix m = new Matrix();
            m.setRotate(maskData.getMaskrotate(), maskRect.centerX(), maskRect.centerY());
            float[] points = new float[]{x * 1.0f, y * 1.0f};
            m.mapPoints(points);
            return maskScaleHandle.getBounds().contains((int) points[0], (int) points[1]);
        } else
            return false;
    }

    /**
     * Returns false to leave the event to others. That happens when the sticker cannot both scale
     * and rotate and is also not interactive, when it is a text sticker, or in a group when the
     * touch misses the sprite and its handles. Past these checks the sprite is non-null.
     */
    public boolean handleTouch(MotionEvent event, boolean isGroup) {
        if (!canScale() || !canRotate()) {
            if (!(sprite != null && sprite.getSticker().isInteractive())) {
                return false;
            }
        }
        if (sprite.getSticker().isTextSticker()) return false;

        // In a group, a touch that does not start on this sprite or its handles is left alone.
        // Once the center handle was grabbed, every later event of that gesture is kept.
        if (isGroup && !centerTouched) {
            boolean isInside = sprite.containsPoint(event.getX(), event.getY()) ||
                    rotateHandle.getBounds().contains((int) event.getX(), (int) event.getY()) ||
                    centerHandle.getBounds().contains((int) event.getX(), (int) event.getY());

            if (!isInside) return false;
        }

        // On the first finger this snapshots the mask values and chooses the mode. A down that
        // hits no handle leaves touchMode unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.sprite.getSticker() instanceof MaskSticker) {
                this.maskData = ((MaskSticker) this.sprite.getSticker()).getMaskData();
                this.maskCenterX = maskData.getMaskcenterX();
                this.maskCenterY = maskData.getMaskcenterY();
                this.maskWidth = maskData.getMaskwidth();
                this.maskHeight = maskData.getMaskheight();
                this.maskRotation = maskData.getMaskrotate();
                // Restarting pinchScale at 1 makes the mask pinch size relative to the snapshot
                // taken just above.
                if (maskMode) {
                    pinchScale = 1f;
                }
            }
            this.sprite.setSelected(true);
            isDragging = true;
            centerTouched = false;

            // Order matters: the center handle wins over every other handle, text edges are tried
            // before mask handles, and the locked-text check below can still override the result.
            if (isInsideCenterHandle((int) event.getX(), (int) event.getY())) {
                touchMode = TouchMode.SingleFingleTrans;
                centerTouched = true;
            } else if (isTextSprite) {
                if (isInsideRightHandle((int) event.getX(), (int) event.getY())) {
                    touchMode = TouchMode.lefttouch;
                } else if (isInsideLeftHandle((int) event.getX(), (int) event.getY())) {
                    touchMode = TouchMode.righttouch;
                } else if (isInsideTopHandle((int) event.getX(), (int) event.getY())) {
                    touchMode = TouchMode.toptouch;
                } else if (isInsideBottomHandle((int) event.getX(), (int) event.getY())) {
                    touchMode = TouchMode.bottomtouch;
                }
            } else if (isInsideMaskRotateHandle((int) event.getX(), (int) event.getY())) {
                touchMode = TouchMode.maskRotate;
            } else if (isInsideMaskScaleHandle((int) event.getX(), (int) event.getY())) {
                touchMode = TouchMode.maskScale;
            }
            if (isTextScaleLocked && !isTextSprite) {
                DebugLog.i();
                if (isInsideLeftHandle((int) event.getX(), (int) event.getY())) {
                    DebugLog.i();
                    touchMode = TouchMode.righttouch;
                }
            }
            // Resets the drag totals, then records the start point, translation and snap targets
            // for handleDrag.
            accumulatedDx = 0.0f;
            accumulatedDy = 0.0f;

            updateTouchState(event);
        }

        // A second finger turns off single-finger drag until the next down.
        if (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) {
            isDragging = false;
        }

        // Handle-driven modes take the whole event stream and return here, so the pinch and drag
        // code below never runs for them. A text sprite in any other mode falls through.
        if (touchMode == TouchMode.SingleFingleTrans) {
            handleRotate(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                sprite.setSelected(false);
                centerTouched = false;
            }
            return true;
        } else if ((touchMode == TouchMode.righttouch && isTextScaleLocked)) {
            handleScale(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                sprite.setSelected(false);
            }
            return true;
        } else if (isTextSprite) {
            if (touchMode == TouchMode.lefttouch) {
                handleScale(event);
                return true;
            } else if (touchMode == TouchMode.righttouch) {
                handleScale(event);
                return true;
            } else if (touchMode == TouchMode.toptouch) {
                handleScale(event);
                return true;
            } else if (touchMode == TouchMode.bottomtouch) {
                handleScale(event);
                return true;
            }
        } else if (touchMode == TouchMode.maskScale) {
            handleMaskScale(event);
            return true;
        } else if (touchMode == TouchMode.maskRotate) {
            handleMaskRotate(event);
            return true;
        }

        // Pinch factors always reach the scale detector, but rotation is only tracked for stickers
        // that are neither scalable nor rotatable.
        if (event.getPointerCount() >= 2 && !isTextSprite) {
            scaleDetector.onTouchEvent(event);

            if (getSprite().getSticker() != null && !getSprite().getSticker().isScalable()
                    && !getSprite().getSticker().isRotatable()) {
                rotateDetector.onTouchEvent(event);
            }
            // When one finger lifts, the pivot origin is mapped into the drag totals, the drag
            // detector sees the event, and isMaskMoving asks the next block to rebase the drag.
            if (event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                float[] mappedPoints = {0, 0};
                sprite.getPivotMatrix().mapPoints(mappedPoints);
                accumulatedDx = mappedPoints[0];
                accumulatedDy = mappedPoints[1];
                dragDetector.onTouchEvent(event);
                isMaskMoving = true;
            }
        }

        if (event.getAction() == MotionEvent.ACTION_POINTER_DOWN ||
                event.getAction() == MotionEvent.ACTION_POINTER_2_UP) {
            touchOffsetX = 0.0f;
            touchOffsetY = 0.0f;
        }

        // Rebases the drag on the current event: pointer 0 becomes the new start, and touchOffset
        // becomes pointer 1 minus that start. Example: pointers at (100,200) and (300,250) give an
        // offset of (200,50). If the remaining finger then reports at (300,250), handleDrag gets a
        // delta of 300-100-200 = 0, so the sticker stays put.
        if (isMaskMoving) {
            updateTouchState(event);
            touchOffsetX = event.getX(1) - addDragX[0];
            touchOffsetY = event.getY(1) - addDragX[1];
            isMaskMoving = false;
        }

        if (isDragging && event.getPointerCount() == 1) {
            handleDrag(event);
        }
        isMaskMoving = false;

        // 双指缩放、旋转
        if (event.getPointerCount() >= 2 && !isTextSprite) {
            BaseSticker sticker = sprite.getSticker();
            // The mask size is the gesture-start size times pinchScale. It is applied only while
            // the width stays above 30 dp, so a too-small pinch leaves the last valid size.
            // Example: 200 px wide with a pinch of 1.3 becomes 260 px.
            if (maskMode) {
                float adjustedMaskWidth = maskWidth * pinchScale;
                float adjustedMaskHeight = maskHeight * pinchScale;
                if (adjustedMaskWidth > AppUtil.dpToPx(30)) {
                    sticker.setMaskBounds(maskData.getMaskcenterX(), maskData.getMaskcenterY(),
                            adjustedMaskWidth, adjustedMaskHeight, maskData.getMaskrotate());
                    ((MaskSticker) sticker).refreshMask();
                }
            } else {
                // Applies the pinch as a uniform scale, then reads the overall scale from the
                // matrix. sqrt(scaleX² + skewY²) is the length of the mapped x unit vector, so
                // rotation does not affect it: scale 2 at 30 degrees gives sqrt(1.732² + 1²) = 2.
                Matrix m = new Matrix();
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    pinchScale = sprite.getScaleMatrix().mapRadius(pinchScale);

                m.postScale(pinchScale, pinchScale);
                sprite.applyMatrix(m);

                float[] values = new float[9];
                sprite.getMatrix().getValues(values);
                float scaleX = values[Matrix.MSCALE_X];
                float skewY = values[Matrix.MSKEW_Y];
                float matrixScale = (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
                // Outside the 0.2 to 4 range the working scale matrix is reset to identity and the
                // limit matrix is set to the bound that was crossed.
                if (matrixScale > 4.0f) {
                    sprite.getScaleMatrix().setScale(1, 1);
                    sprite.getScaleLimitMatrix().setScale(4, 4);
                } else if (matrixScale < 0.2f) {
                    sprite.getScaleMatrix().setScale(1, 1);
                    sprite.getScaleLimitMatrix().setScale(0.2f, 0.2f);
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    float[] matrixValues = new float[9];
                    sprite.getRotateMatrix().getValues(matrixValues);
                    float rotation = (float) (Math.atan2(matrixValues[Matrix.MSKEW_X],
                            matrixValues[Matrix.MSCALE_X]) * (180 / Math.PI));
                    rotationAngle += -rotation;
                }

                // Scalable or rotatable stickers have their own touch handling cancelled; the
                // others receive the action.
                if (sticker.isScalable() || sticker.isRotatable()) {
                    sticker.cancelTouch();
                } else {
                    sticker.onTouch(sprite, event.getAction());
                }

                // Holds the start angle until the twist exceeds 5 degrees. Example: startRotation
                // 0 and rotationAngle 3 give rotationDelta -3, so the rotation applied is 3 + (-3)
                // = 0.
                if (!sprite.getSticker().isScalable() && !sprite.getSticker().isRotatable()) {
                    Matrix mRotate = new Matrix();
                    mRotate.postRotate(rotationAngle);
                    float rotationDelta = -(rotationAngle - startRotation);
                    if (rotationDelta > -5.0f && rotationDelta < 5.0f) {
                        mRotate.reset();
                        mRotate.postRotate(rotationAngle + rotationDelta);
                    }
                    sprite.applyRotation(mRotate);
                }
            }
        }

        // Each of the pivot, scale and rotate matrices is stored back on the sprite, followed by
        // an identity apply. This is the same store-then-apply order handleRotate and handleScale
        // use on their up events.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            sprite.setPivotMatrix(sprite.getPivotMatrix());
            sprite.applyTranslation(new Matrix());

            sprite.setScaleMatrix(sprite.getScaleMatrix());
            sprite.applyMatrix(new Matrix());

            sprite.setRotateMatrix(sprite.getRotateMatrix());
            sprite.applyRotation(new Matrix());

            sprite.setSelected(false);
            // Clears every per-gesture value, so the next down starts from a neutral pinch,
            // rotation, snap and offset state.
            pinchScale = 1.0f;
            rotationAngle = 0.0f;

            isDragging = false;
            accumulatedDx = 0.0f;
            accumulatedDy = 0.0f;
            snappedY = false;
            snappedX = false;
            touchOffsetX = 0.0f;
            touchOffsetY = 0.0f;
            startRotation = 0.0f;

            isMaskMoving = false;
            if (isTextScaleLocked) {
                if (sprite.getSticker() instanceof TextSticker) {
                    ((TextSticker) sprite.getSticker()).commitEdit();
                }
            }

            // Reports the sticker angle, atan2(MSKEW_X, MSCALE_X) in degrees, only when it is
            // within 3 degrees of level; any other angle is reported as 0. Example: 2.5 stays 2.5
            // and 10 becomes 0.
            if (canScale() || canRotate()) {
                float[] values = new float[9];
                Matrix matrix = sprite.getSticker().stickerMatrix;
                matrix.getValues(values);
                float rotation = (float) (Math.atan2(values[Matrix.MSKEW_X],
                        values[Matrix.MSCALE_X]) * (180 / Math.PI));
                if (-3 > rotation || rotation > 3) {
                    rotation = 0;
                }

                float[] centerPoint = {sprite.width / 2f, sprite.height / 2f};
                matrix.mapPoints(centerPoint);

                // The sprite center counts as near the shared center only inside a square of
                // handleRadius around it; otherwise the offset is 0,0.
                if (sharedCenterX != 0) {
                    RectF touchArea = new RectF(
                            sharedCenterX - handleRadius, sharedCenterY - handleRadius,
                            sharedCenterX + handleRadius, sharedCenterY + handleRadius);

                    if (!touchArea.contains(centerPoint[0], centerPoint[1])) {
                        centerPoint[0] = 0;
                        centerPoint[1] = 0;
                    }
                } else {
                    centerPoint[0] = 0;
                    centerPoint[1] = 0;
                }

                // A non-zero center x is turned into the offset to the shared center. Example:
                // shared center (540,960) and sprite center (545,950) give (-5,10).
                if (angleCallback != null) {
                    if (centerPoint[0] != 0) {
                        centerPoint[0] = sharedCenterX - centerPoint[0];
                        centerPoint[1] = sharedCenterY - centerPoint[1];
                    }
                    angleCallback.onAngleChanged(rotation, centerPoint[0], centerPoint[1]);
                }
            }
        }

        return true;
    }

    /**
     * Rotates the mask about its rectangle center by the angle between the down vector and the
     * current vector, both taken from that center. Each move sets the snapshot rotation minus that
     * angle instead of adding to the last value.
     */
    public final void handleMaskRotate(MotionEvent event) {
        if (maskRect == null) return;

        MaskSticker maskSticker = (MaskSticker) sprite.getSticker();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownPoint.set(event.getX(), event.getY());
            anchorPoint = new PointF(maskRect.centerX(), maskRect.centerY());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            Vec2 vec1 = new Vec2(anchorPoint.x, anchorPoint.y);
            Vec2 vec2 = new Vec2(touchDownPoint.x, touchDownPoint.y);
            vec2.subtract(vec1);

            Vec2 vec3 = new Vec2(event.getX(), event.getY());
            vec3.subtract(vec1);

            float angle = (float) Math.toDegrees(vec3.angleTo(vec2));
            maskSticker.setMaskBounds(maskData.getMaskcenterX(),
                    maskData.getMaskcenterY(),
                    maskData.getMaskwidth(), maskData.getMaskheight(),
                    maskRotation - angle);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touchMode = TouchMode.Normal;
        }
    }

    /**
     * Scales the mask by the ratio of the finger's current distance from the mask center to its
     * distance at down. Example: 100 px at down and 150 px now give 1.5, so a 200x120 mask becomes
     * 300x180. Sizes at or below 30 dp wide are not applied.
     */
    public final void handleMaskScale(MotionEvent event) {
        if (maskRect == null) return;

        MaskSticker maskSticker = (MaskSticker) sprite.getSticker();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownPoint.set(event.getX(), event.getY());
            anchorPoint = new PointF(maskRect.centerX(), maskRect.centerY());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float originalDistance = AppUtil.distance(anchorPoint, touchDownPoint);
            float currentDistance = AppUtil.distance(anchorPoint,
                    new PointF(event.getX(), event.getY()));

            float scaleFactor = currentDistance / originalDistance;

            float newWidth = maskWidth * scaleFactor;
            float newHeight = maskHeight * scaleFactor;

            if (newWidth > AppUtil.dpToPx(30)) {
                maskSticker.setMaskBounds(maskData.getMaskcenterX(), maskData.getMaskcenterY(),
                        newWidth, newHeight, maskData.getMaskrotate());
                maskSticker.refreshMask();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touchMode = TouchMode.Normal;
        }
    }

    /**
     * Acts only on ACTION_MOVE. Any exception is printed and swallowed, so a failed move leaves
     * the last position in place.
     */
    public final void handleDrag(MotionEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float[] point = {event.getX(), event.getY()};
                BaseSticker sticker = sprite.getSticker();

                // Moves the mask center by the finger delta from the snapshot, clamped to
                // 0..showwidth and 0..showheight. Example: center x 1000, delta +150 and showwidth
                // 1080 give 1150, which is clamped to 1080.
                if (maskMode) {
                    if (sticker instanceof MaskSticker) {
                        MaskSticker maskSticker = (MaskSticker) sticker;
                        deltaX = point[0] - addDragX[0];
                        deltaY = point[1] - addDragX[1];

                        float newMaskCenterX = maskCenterX + deltaX;
                        float newMaskCenterY = maskCenterY + deltaY;

                        if (newMaskCenterY > maskSticker.getMaskData().getShowheight()) {
                            newMaskCenterY = maskSticker.getMaskData().getShowheight();
                        }
                        if (newMaskCenterY < 0) {
                            newMaskCenterY = 0;
                        }

                        if (newMaskCenterX > maskSticker.getMaskData().getShowwidth()) {
                            newMaskCenterX = maskSticker.getMaskData().getShowwidth();
                        }
                        if (newMaskCenterX < 0) {
                            newMaskCenterX = 0;
                        }

                        maskSticker.setMaskBounds(newMaskCenterX, newMaskCenterY,
                                maskData.getMaskwidth(), maskData.getMaskheight(),
                                maskData.getMaskrotate());
                        maskSticker.refreshMask();
                    }
                } else {
                    // The proposed translation is the start translation plus the finger delta,
                    // less any offset recorded after a finger lifted.
                    deltaX = point[0] - addDragX[0] - touchOffsetX;
                    deltaY = point[1] - addDragX[1] - touchOffsetY;

                    float proposedX = addDragY + deltaX;
                    float proposedY = translateY + deltaY;

                    // Each axis tries the center, then the near edge, then the far edge, and the
                    // first target within snapThreshold wins. Example: with a threshold of 15 px,
                    // centerOffsetX 390 and a proposed 400, the X translation becomes 390.
                    if (Math.abs(centerOffsetX - proposedX) < snapThreshold) {
                        snapX = centerOffsetX;
                        snappedX = true;
                    } else if (Math.abs(minSnapX - proposedX) < snapThreshold) {
                        snapX = minSnapX;
                    } else if (Math.abs(computeSizes - proposedX) < snapThreshold) {
                        snapX = computeSizes;
                    } else {
                        snapX = proposedX;
                        snappedX = false;
                    }

                    if (Math.abs(centerOffsetY - proposedY) < snapThreshold) {
                        snapY = centerOffsetY;
                        snappedY = true;
                    } else if (Math.abs(minSnapY - proposedY)< snapThreshold) {
                        snapY = minSnapY;
                    } else if (Math.abs(maxSnapY - proposedY) < snapThreshold) {
                        snapY = maxSnapY;
                    } else {
                        snapY = proposedY;
                        snappedY = false;
                    }


                    // The snapped value replaces the translation outright rather than being added,
                    // and updateBounds then recomputes the sprite bounds.
                    Matrix translationMatrix = sprite.getTranslateMatrix();
                    translationMatrix.setTranslate(snapX, snapY);
                    sprite.updateBounds();

                    if (!sticker.isScalable() && !sticker.isRotatable()) {
                        sticker.onTouch(sprite, event.getAction());
                    }

                    sticker.updateSnap(snappedX, snappedY);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mask mode draws only the two mask handles. Otherwise an interactive, dirty sprite gets its
     * outline and handle icons.
     */
    public void onDraw(Canvas canvas) {
        if (maskMode) {
            if (sprite != null && sprite.getSticker() instanceof MaskSticker) {
                ViData maskData = ((MaskSticker) sprite.getSticker()).getMaskData();
                if (maskData.getMaskid() > 0) {
                    // Mask top-left in view coordinates is the show area's top-left plus the mask
                    // center minus half the mask size. Example: show center (540,960) at 1080x1920
                    // gives (0,0), and a 400x300 mask centered at (540,800) gives the rectangle
                    // 340,650 to 740,950.
                    int showLeftX = maskData.getShowcenterx() - maskData.getShowwidth() / 2;
                    int showTopY = maskData.getShowcentery() - maskData.getShowheight() / 2;
                    int centerXOffset = maskData.getMaskcenterX() - maskData.getMaskwidth() / 2;
                    int centerYOffset = maskData.getMaskcenterY() - maskData.getMaskheight() / 2;

                    int left2 = showLeftX + centerXOffset;
                    int top2 = showTopY + centerYOffset;
                    int width2 = maskData.getMaskwidth();
                    int height2 = maskData.getMaskheight();

                    maskRect = new RectF(0, 0, width2, height2);
                    Matrix m = new Matrix();
                    m.postTranslate(left2, top2);
                    m.mapRect(maskRect);

                    canvas.save();
                    // The handles are drawn on a rotated canvas but given unrotated bounds: scale
                    // at the right (60 dp wide, 220 dp tall) and rotate below (220 dp wide, 60 dp
                    // tall). This is why the hit tests turn the touch point back.
                    canvas.rotate(-maskData.getMaskrotate(), maskRect.centerX(), maskRect.centerY());

                    Rect rect = new Rect((int) maskRect.right, (int) maskRect.centerY() - AppUtil.dpToPx(110),
                            (int) maskRect.right + AppUtil.dpToPx(60),
                            (int) maskRect.centerY() + AppUtil.dpToPx(110));
                    maskScaleHandle.setBounds(rect);
                    maskScaleHandle.draw(canvas);

                    Rect rectRotate = new Rect((int) maskRect.centerX() - AppUtil.dpToPx(110),
                            (int) maskRect.bottom,
                            (int) maskRect.centerX() + AppUtil.dpToPx(110),
                            (int) maskRect.bottom + AppUtil.dpToPx(60));
                    maskRotateHandle.setBounds(rectRotate);
                    maskRotateHandle.draw(canvas);

                    canvas.restore();
                }
            }
        } else {
            if (sprite != null && dirty && sprite.getSticker() != null &&
                    sprite.getSticker().isInteractive()) {

                // Pre-scales by scaleValue about the sprite's own center, so the bounce grows the
                // outline and handles around the middle rather than from the corner.
                Matrix m = sprite.getMatrix();
                m.preScale(scaleValue, scaleValue, sprite.width / 2, sprite.height / 2);

                computeCornerPoints(m);
                // Text-image stickers get the outline and a translucent fill spanning outline
                // corners 0 and 2, and no handles.
                if (sprite.getSticker().isTextSticker() && sprite.getSticker().getViData().isIstextImage()) {
                    drawOutline(canvas, m);
                    Rect r = new Rect((int) outlinePoints[0], (int) outlinePoints[1], (int) outlinePoints[4], (int) outlinePoints[5]);
                    Paint paint = new Paint();
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    paint.setColor(Color.parseColor("#17FF0000"));
                    canvas.drawRect(r, paint);
                    return;
                }

                // Scalable, rotatable, text and hidden stickers stop here without outline or
                // handles.
                if (sprite.getSticker().isRotatable())
                    return;
                if (sprite.getSticker().isScalable())
                    return;
                if (sprite.getSticker().isTextSticker())
                    return;
                if (sprite.getSticker().isHidden())
                    return;

                spritePoints = drawOutline(canvas, m);
                // Handle half-size follows the bounce. Example: 36 px × 1.1 gives 39.6 px at the
                // peak.
                float size = handleRadius * scaleValue;

                float centerDx, centerDy;
                if (sprite.getSticker().isReversed()) {
                    centerDx = spritePoints[0];
                    centerDy = spritePoints[1];
                } else {
                    centerDx = spritePoints[4];
                    centerDy = spritePoints[5];
                }
                centerHandle.setBounds((int) (centerDx - size), (int) (centerDy - size),
                        (int) (centerDx + size), (int) (centerDy + size));
                centerHandle.draw(canvas);

                // 判断是简单模式还是完整模式
                if (!sprite.getSticker().isSimple()) { // 复杂模式
                    // Reversed stickers use the opposite corner pairs for flip and rotate, so the
                    // handles stay on the same visual side after a mirror.
                    float rightDx;
                    float rightDy;
                    if (sprite.getSticker().isReversed()) {
                        rightDx = cornerPoints[6];
                        rightDy = cornerPoints[7];
                    } else {
                        rightDx = cornerPoints[2];
                        rightDy = cornerPoints[3];
                    }

                    if (!hideHandles) {
                        flipHandle.setBounds((int) (rightDx - size), (int) (rightDy - size),
                                (int) (rightDx + size), (int) (rightDy + size));
                        flipHandle.draw(canvas);
                    }

                    float leftDx;
                    float leftDy;
                    if (sprite.getSticker().isReversed()) {
                        leftDx = cornerPoints[0];
                        leftDy = cornerPoints[1];
                    } else {
                        leftDx = cornerPoints[4];
                        leftDy = cornerPoints[5];
                    }

                    rotateHandle.setBounds((int) (leftDx - size), (int) (leftDy - size),
                            (int) (leftDx + size), (int) (leftDy + size));
                    rotateHandle.draw(canvas);

                    // Clearing these keeps the stretch and scale hit tests off for non-simple
                    // stickers unless showScaleHandle is set.
                    isTextScaleLocked = false;
                    isTextMode = false;
                } else { // 简单模式
                    float leftDx = spritePoints[0];
                    float leftDy = spritePoints[1];

                    if (!hideHandles) {
                        flipHandle.setBounds((int) (leftDx - size), (int) (leftDy - size),
                                (int) (leftDx + size), (int) (leftDy + size));
                        flipHandle.draw(canvas);
                    }

                    // Marks text mode so the scale hit test and updateTouchState use the inset
                    // rectangle, then places the stretch handle at the right-edge midpoint, pair 2
                    // of handlePoints.
                    isTextMode = true;
                    computeHandlePoints();
                    float sizeSmall = handleRadiusSmall;
                    leftHandle.setBounds((int) (handlePoints[4] - sizeSmall), (int) (handlePoints[5] - sizeSmall),
                            (int) (handlePoints[4] + sizeSmall), (int) (handlePoints[5] + sizeSmall));
                    Rect left = leftHandle.getBounds();
                    Rect main = centerHandle.getBounds();
                    int distance = (int) Math.sqrt(
                            Math.pow(left.centerX() - main.centerX(), 2) +
                                    Math.pow(left.centerY() - main.centerY(), 2)
                    );
                    // Hides the scale handle on stickers drawn too small. Example: 18 dp at
                    // density 3 is 54 px, so a stretch handle 40 px from the center handle leaves
                    // no scale handle unless the feature flag is on.
                    if (distance > rotateThreshold || AppUtil.isFeatureEnabledForMain()) {
                        // The left handle is drawn at its small size, and its bounds are then
                        // doubled for hit testing. Example: sizeSmall 30 draws a 60 px square but
                        // accepts touches in a 120 px square.
                        if (isTextScaleLocked) {
                            leftHandle.draw(canvas);
                            rightHandle.setBounds((int) (handlePoints[0] - sizeSmall), (int) (handlePoints[1] - sizeSmall),
                                    (int) (handlePoints[0] + sizeSmall), (int) (handlePoints[1] + sizeSmall));
                            float sizeSmallDouble = sizeSmall * 2;
                            leftHandle.setBounds((int) (handlePoints[4] - sizeSmallDouble), (int) (handlePoints[5] - sizeSmallDouble),
                                    (int) (handlePoints[4] + sizeSmallDouble), (int) (handlePoints[5] + sizeSmallDouble));
                        }

                        float sx = handleRadius * scaleValue;
                        float sy = handleRadius * scaleValue;
                        if (!hideHandles) {
                            scaleHandle.setBounds((int) (spritePoints[2] - sx), (int) (spritePoints[3] - sy),
                                    (int) (spritePoints[2] + sx), (int) (spritePoints[3] + sy));
                            scaleHandle.draw(canvas);
                        }
                    }
                }

                // While rotating, a sprite that has a rotation pulls degrees from ViData, and one
                // without a rotation pushes degrees into it.
                if (listener != null) {
                    if (isRotating) {
                        if (sprite.hasRotation()) {
                            setDegrees(sprite.getSticker().getViData().getDegress(), 3);
                        } else {
                            ViData viData = sprite.getSticker().getViData();
                            viData.setDegress(degrees, 0);
                        }
                    }
                }
            }
        }
    }

    public void setHideHandles(boolean hideHandles) {
        this.hideHandles = hideHandles;
    }

    public void onVisibilityChanged(boolean visible) {

    }

    public void onSelectionChanged(boolean selected) {

    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Only the angle is kept; the second argument is ignored.
     */
    public void setDegrees(float degrees, int rotationWithTextBox) {
        this.degrees = degrees;
    }

    /**
     * 累计拖动的位移
     */
    public class DragListener extends GestureHelper.ScrollListener {
        /**
         * Skips the first delta after a rebase so the jump to the new start point is not counted,
         * then adds each delta to the drag totals.
         */
        @Override
        public boolean onDrag(GestureHelper d, MotionEvent e) {
            if (isMaskMoving) {
                isMaskMoving = false;
                return true;
            }
            PointF delta = d.getDelta();
            isFlipped = delta.x != 0 || delta.y != 0;
            accumulatedDx += delta.x;
            accumulatedDy += delta.y;
            return true;
        }
    }

    public StickerItem getSprite() {
        return sprite;
    }

    /**
     * Rounds an angle within 5 degrees of a multiple of 90 between -270 and 270 onto that
     * multiple. The bounds are open, so 88 becomes 90 while exactly 85, and also 100, stay
     * unchanged.
     */
    public final float snapAngle(float rawAngle) {
        if (rawAngle > 85 && rawAngle < 95) {
            rawAngle = 90;

        } else if (rawAngle > -95 && rawAngle < -85) {
            rawAngle = -90;

        } else if (rawAngle > -185 && rawAngle < -175) {
            rawAngle = -180;

        } else if (rawAngle > 175 && rawAngle < 185) {
            rawAngle = 180;

        } else if (rawAngle > -5 && rawAngle < 5) {
            rawAngle = 0;

        } else if (rawAngle > -275 && rawAngle < -265) {
            rawAngle = -270;

        } else if (rawAngle > 265 && rawAngle < 275) {
            rawAngle = 270;
        }

        return rawAngle;
    }

    public void handleRotate(MotionEvent event) {
        // Records the down point and sprite center, and takes the start angle as atan2(MSKEW_X,
        // MSCALE_X) of the sprite matrix. lastAngle starts at its negative. A stored angle of 0 is
        // replaced by the real one before rotating.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownPoint.set(event.getX(), event.getY());
            anchorPoint = getCenterPoint();

            float[] matrixValues = new float[9];
            sprite.getMatrix().getValues(matrixValues);
            float rotation = (float) (Math.atan2(matrixValues[1], matrixValues[0]) * (180 / Math.PI));

            startAngle = rotation;
            lastAngle = -startAngle;
            if (degrees == 0 && rotation != degrees) {
                sprite.getSticker().getViData().setDegress(startAngle, 3);
                setDegrees(startAngle, 1);
            }
            isRotating = true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (spriteListener != null && spriteListener instanceof SpriteChangeListener) {
                ((SpriteChangeListener) spriteListener).onChanged();
            }

            Matrix m = new Matrix();
            // The scale step is the ratio of the finger's current distance from the center to its
            // distance at down. Example: 100 px then 120 px gives 1.2.
            float originalDistance = AppUtil.distance(anchorPoint, touchDownPoint);
            float currentDistance = AppUtil.distance(anchorPoint, new PointF(event.getX(), event.getY()));
            float scaleFactor = currentDistance / originalDistance;

            boolean canScaleSprite = true;

            // 贴纸已缩到很小时不再继续缩小
            if (sprite != null) {
                // Blocks shrinking once the squared distance between the padded opposite corners
                // drops under (40 dp)². Growing still works. Example: at density 3 the limit is
                // 120² = 14400, so a sprite with a 100 px diagonal (10000) can only grow.
                int scaleThreshold = AppUtil.dpToPx(40);
                float[] boundsPoints = computeBoundsPoints();
                float distanceX = boundsPoints[0] - boundsPoints[2];
                float distanceY = boundsPoints[1] - boundsPoints[3];
                float diagonal = distanceX * distanceX + distanceY * distanceY;
                float scaledDiagonal = scaleThreshold * scaleThreshold;

                if (diagonal < scaledDiagonal && scaleFactor <= 1) {
                    canScaleSprite = false;
                }
            }

            if (canScaleSprite) {
                m.setScale(scaleFactor, scaleFactor, 0, 0);
                sprite.applyMatrix(m);

                float[] scaleValues = new float[9];
                sprite.getMatrix().getValues(scaleValues);
                float adjustedScaleX = scaleValues[Matrix.MSCALE_X];
                float adjustedSkewY = scaleValues[Matrix.MSKEW_Y];

                float scale = (float) Math.sqrt(adjustedScaleX * adjustedScaleX + adjustedSkewY * adjustedSkewY);

                // Only the upper bound of 4 is enforced here; handleTouch's pinch path also
                // enforces 0.2.
                if (scale > 4f) {
                    sprite.getScaleMatrix().setScale(1, 1);
                    sprite.getScaleLimitMatrix().setScale(4, 4);
                }
            }

            if (!isTextSprite) {
                Vec2 vector1 = new Vec2(anchorPoint.x, anchorPoint.y);
                Vec2 vector2 = new Vec2(touchDownPoint.x, touchDownPoint.y);
                vector2.subtract(vector1);

                Vec2 vector3 = new Vec2(event.getX(), event.getY());
                vector3.subtract(vector1);

                float angle = (float) Math.toDegrees(vector3.angleTo(vector2));


                m = new Matrix();
                // The per-move delta is unwrapped when it jumps by more than 340 degrees. Example:
                // lastAngle 179 and a new value of -179 give -358, which becomes +2.
                float angleToSet = angle - startAngle;
                float delta = angleToSet - lastAngle;
                if (delta < -340) {
                    delta += 360;
                } else if (delta > 340) {
                    delta -= 360;
                }
                lastAngle = angleToSet;
                // Folds the angle into about -5..355, so -90 becomes 270 and the snap windows
                // below only need to check 0, 90, 180 and 270.
                angleToSet = angleToSet % 360;
                if (angleToSet < -5) {
                    angleToSet += 360;
                }
                setDegrees(degrees - delta, 2);
                boolean roundToSnapAngle = false;

                // Near 0 the sprite returns to its start angle, while near 90, 180 or 270 the raw
                // angle is rounded by snapAngle. Either case moves lastAngle onto the snapped
                // value.
                if (angleToSet > -5 && angleToSet < 5) {
                    angle = startAngle;
                    if (notSnapped)
                        notSnapped = false;
                    roundToSnapAngle = true;
                } else if (angleToSet > 85 && angleToSet < 95) {
                    angle = snapAngle(angle);
                    if (notSnapped)
                        notSnapped = false;
                    roundToSnapAngle = true;
                } else if (angleToSet > 175 && angleToSet < 185) {
                    angle = snapAngle(angle);
                    if (notSnapped)
                        notSnapped = false;
                    roundToSnapAngle = true;
                } else if (angleToSet > 265 && angleToSet < 275) {
                    angle = snapAngle(angle);
                    if (notSnapped)
                        notSnapped = false;
                    roundToSnapAngle = true;
                } else {
                    notSnapped = true;
                }
                // Keeps degrees matching the snap. Example: lastAngle 452 has remainder 92, which
                // snaps to 90, so lastAngle becomes 450 and degrees rises by 2.
                if (roundToSnapAngle) {
                    float previousAngle = lastAngle;
                    float remainder = previousAngle % 360;
                    lastAngle = previousAngle - remainder + snapAngle(remainder);
                    setDegrees(degrees - (lastAngle - previousAngle), 2);
                }
                m.setRotate(angle);
                sprite.applyRotation(m);
            }

            sprite.getSticker().onTouch(sprite, event.getAction());

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Stores the scale and rotation, applies identities, and returns to Normal so the next
            // down picks a fresh mode.
            sprite.setScaleMatrix(sprite.getScaleMatrix());
            sprite.applyMatrix(new Matrix());

            sprite.setRotateMatrix(sprite.getRotateMatrix());
            sprite.applyRotation(new Matrix());

            touchMode = TouchMode.Normal;
            pinchScale = 1.0f;
            isRotating = false;
        }
    }

    public void handleScale(MotionEvent event) {
        // Chooses the stretch axis from the down point's offset to the sprite center. Under 9 px
        // horizontally locks Y, under 9 px vertically locks X, and anything else follows the line
        // through the down point. The anchor then moves to the active edge handle, and baseLength
        // is measured from it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownPoint.set(event.getX(), event.getY());
            PointF centerPoint = getCenterPoint();
            anchorPoint = centerPoint;

            dragStartDx = touchDownPoint.x - anchorPoint.x;
            dragStartDy = touchDownPoint.y - anchorPoint.y;

            float lowerThreshold = -9;
            float upperThreshold = 9;
            anchorPoint = getActiveHandleCenter();

            if (lowerThreshold < dragStartDx && dragStartDx < upperThreshold) {
                dragYLocked = true;
                baseLength = anchorPoint.y - touchDownPoint.y;
            } else if (lowerThreshold < dragStartDy && dragStartDy < upperThreshold) {
                dragXLocked = true;
                baseLength = anchorPoint.x - touchDownPoint.x;
            } else {
                dragSlope = dragStartDy / dragStartDx;
                dragIntercept = touchDownPoint.y - touchDownPoint.x * dragSlope;
                baseLength = AppUtil.distance(anchorPoint, touchDownPoint);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            Matrix scaleMatrix = new Matrix();
            Matrix translateMatrix = new Matrix();

            float newDragLength = 0;
            float dragOffsetY = 0;
            float currentDragLength;

            // With X locked the stretch length is measured horizontally, and half the change
            // becomes the shift. Example: anchor x 500 and down x 300 give a baseLength of 200; a
            // finger at 260 gives 240, a scale of 1.2 and a shift of -20.
            if (dragXLocked) {
                currentDragLength = anchorPoint.x - event.getX();
                float deltaLength = currentDragLength - baseLength;
                newDragLength = deltaLength / 2;
            } else if (dragYLocked) {
                currentDragLength = anchorPoint.y - event.getY();
                float deltaLength = currentDragLength - baseLength;
                dragOffsetY = deltaLength / 2;
            } else {
                // 将触点投影到拖动方向所在的直线上
                float intersectionSlope = -1 / dragSlope;
                float intersectionIntercept = event.getY() - (event.getX() * intersectionSlope);
                float xIntersect = (intersectionIntercept - dragIntercept) / (dragSlope - intersectionSlope);
                float yIntersect = (dragSlope * xIntersect) + dragIntercept;
                PointF intersectionPointF = new PointF(xIntersect, yIntersect);
                currentDragLength = AppUtil.distance(anchorPoint, intersectionPointF);
                double halfDelta = (currentDragLength - baseLength) / 2;
                newDragLength = (float) Math.sqrt(halfDelta * halfDelta / (dragSlope * dragSlope + 1));
                newDragLength = xIntersect > touchDownPoint.x ? newDragLength * -1 : newDragLength;
                dragOffsetY = dragSlope * newDragLength;
            }
            DebugLog.e("????????/");

            // The stretch ratio scales only the axis of the grabbed edge. The negative half-change
            // translation then moves the sprite along with the stretch.
            pinchScale = currentDragLength / baseLength;

            if (touchMode == TouchMode.lefttouch || touchMode == TouchMode.righttouch)
                scaleMatrix.postScale(pinchScale, 1);
            else if (touchMode == TouchMode.toptouch || touchMode == TouchMode.bottomtouch)
                scaleMatrix.postScale(1, pinchScale);

            sprite.applyMatrix(scaleMatrix);
            translateMatrix.setTranslate(-newDragLength, -dragOffsetY);
            sprite.applyTranslation(translateMatrix);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Commits scale and translation, commits text edits, clears both axis locks, and marks
            // the down point unused so the next gesture starts clean.
            sprite.setScaleMatrix(sprite.getScaleMatrix());
            sprite.applyMatrix(new Matrix());

            sprite.setPivotMatrix(sprite.getPivotMatrix());
            sprite.applyTranslation(new Matrix());

            touchMode = TouchMode.Normal;
            if (sprite.getSticker() instanceof TextSticker) {
                ((TextSticker) sprite.getSticker()).commitEdit();
            }
            dragXLocked = false;
            dragYLocked = false;

            touchDownPoint.set(-1, -1);
            pinchScale = 1.0f;
        }
    }

    /**
     * Returns two opposite corners of the padded rectangle mapped to the screen, bottom-right
     * first. handleRotate uses them for its minimum-size check.
     */
    public final float[] computeBoundsPoints() {
        float[] points = new float[4];
        points[0] = sprite.width + hitPadding;
        points[1] = sprite.height + hitPadding;
        points[2] = 0 - hitPadding;
        points[3] = 0 - hitPadding;

        Matrix matrix = sprite.getMatrix();
        matrix.mapPoints(points);

        return points;
    }

    /**
     * Center of the handle drawable chosen by touchMode, as placed by the last onDraw. copyBounds
     * returns a new Rect, so the drawable's own bounds are left untouched.
     */
    public final PointF getActiveHandleCenter() {
        Rect activeHandleBounds;
        if (touchMode == TouchMode.lefttouch)
            activeHandleBounds = leftHandle.copyBounds();
        else if (touchMode == TouchMode.righttouch)
            activeHandleBounds = rightHandle.copyBounds();
        else if (touchMode == TouchMode.toptouch)
            activeHandleBounds = bottomHandle.copyBounds();
        else
            activeHandleBounds = topHandle.copyBounds();
        PointF activeHandleCenter = new PointF(activeHandleBounds.centerX(), activeHandleBounds.centerY());
        return activeHandleCenter;
    }

    /**
     * Returns null without a sprite; otherwise it maps the sprite's local center through its
     * matrix.
     */
    public final PointF getCenterPoint() {
        if (sprite == null) {
            return null;
        }
        RectF boundsRect = new RectF(0, 0, sprite.width, sprite.height);
        Matrix matrix = sprite.getMatrix();
        float[] points = {boundsRect.centerX(), boundsRect.centerY()};
        matrix.mapPoints(points);

        PointF centerPoint = new PointF(points[0], points[1]);
        return centerPoint;
    }

    /**
     * Paints the sprite outline and returns the four mapped corners. Text stickers switch the
     * shared paint to a dash of 10 on and 5 off at alpha 200.
     */
    public final float[] drawOutline(Canvas canvas, Matrix matrix) {
        if (null == outlinePaint) {
            outlinePaint = new Paint();
            outlinePaint.setStrokeWidth(AppUtil.dpToPx(1.3f));
            outlinePaint.setColor(outlineColor);
            outlinePaint.setAntiAlias(true);
        }

        if (sprite.getSticker().isTextSticker()) {
            DashPathEffect effect = new DashPathEffect(new float[]{10, 5}, 1);
            outlinePaint.setPathEffect(effect);
            outlinePaint.setAlpha(200);
        }

        // Simple stickers use an inset rectangle, so updateSizes must fill the insets first.
        // Example at density 3: left -24 + 33 = 9, top -24 + 114 = 90, right width - 9, bottom
        // height - 90.
        if (sprite.getSticker().isSimple()) {
            updateSizes();
            float[] points = new float[8];
            points[0] = 0 - bottomInset + sideInset;
            points[1] = 0 - bottomInset + cornerInset;
            points[2] = sprite.width + bottomInset - sideInset;
            points[3] = 0 - bottomInset + cornerInset;
            points[4] = sprite.width + bottomInset - sideInset;
            points[5] = sprite.height - topInset;
            points[6] = 0 - bottomInset + sideInset;
            points[7] = sprite.height - topInset;
            outlinePoints = points;
        } else {
            float[] points = new float[8];
            points[0] = 0;
            points[1] = 0;
            points[2] = sprite.width;
            points[3] = 0;
            points[4] = sprite.width;
            points[5] = sprite.height;
            points[6] = 0;
            points[7] = sprite.height;
            outlinePoints = points;
        }
        matrix.mapPoints(outlinePoints);

        // The path is created once and reset on every draw, so no segments pile up between frames.
        if (outlinePath == null) {
            outlinePath = new Path();
        }

        outlinePath.reset();

        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePath.moveTo(outlinePoints[0], outlinePoints[1]);
        outlinePath.lineTo(outlinePoints[2], outlinePoints[3]);
        outlinePath.lineTo(outlinePoints[2], outlinePoints[3]);
        outlinePath.lineTo(outlinePoints[4], outlinePoints[5]);
        outlinePath.lineTo(outlinePoints[4], outlinePoints[5]);
        outlinePath.lineTo(outlinePoints[6], outlinePoints[7]);
        outlinePath.lineTo(outlinePoints[6], outlinePoints[7]);
        outlinePath.lineTo(outlinePoints[0], outlinePoints[1]);

        canvas.drawPath(outlinePath, outlinePaint);
        return outlinePoints;
    }

    /**
     * Captures the gesture start: the down point, the matrix angle folded into -360..360, the
     * centering translation, the current translation and the edge snap targets.
     */
    public final void updateTouchState(MotionEvent event) {
        addDragX = new float[]{event.getX(), event.getY()};

        Matrix state = sprite.getMatrix();
        float[] matrix = new float[9];
        state.getValues(matrix);
        startRotation = (float) (Math.atan2(matrix[Matrix.MSKEW_X],
                matrix[Matrix.MSCALE_X]) * (180 / Math.PI));
        startRotation = startRotation % 360.0f;

        centerOffsetX = (BaseSticker.canvasWidth - getSprite().width) / 2.0f;
        centerOffsetY = (BaseSticker.canvasHeight - getSprite().height) / 2.0f;

        float width = sprite.width;
        float height = sprite.height;
        RectF bounds = new RectF(0, 0, width, height);
        // Text mode measures the inset rectangle drawOutline shows, so edge snapping lines up the
        // visible outline with the canvas edge.
        if (isTextMode) {
            bounds = new RectF(0 - bottomInset + sideInset, 0 - bottomInset + cornerInset, sprite.width + bottomInset - sideInset,
                    sprite.height - topInset);
        }
        state.mapRect(bounds);
        Matrix translateMatrix = sprite.getTranslateMatrix();
        float[] sv = new float[9];
        translateMatrix.getValues(sv);
        addDragY = sv[Matrix.MTRANS_X];
        translateY = sv[Matrix.MTRANS_Y];

        // 吸附到画布左右、上下边缘时的平移值
        float halfExtraWidth = (bounds.width() - width) / 2.0f;
        computeSizes = BaseSticker.canvasWidth - bounds.width() + halfExtraWidth;
        minSnapX = halfExtraWidth + 0.0f;
        float halfExtraHeight = (bounds.height() - height) / 2.0f;
        maxSnapY = BaseSticker.canvasHeight - bounds.height() + halfExtraHeight;
        minSnapY = halfExtraHeight + 0.0f;
        snapThreshold = AppUtil.dpToPx(5);
    }

    /**
     * Runs its body once, while controlSize is still 0, with each value cut to whole pixels.
     * Example at density 3: controlSize 108, boxSize 150, handlePadding 30, cornerInset 114,
     * topInset 90, sideInset 33 and bottomInset 24.
     */
    public final void updateSizes() {
        if (controlSize == 0.0f) {
            controlSize = (int) (AppUtil.pixelDensity * 36);
            boxSize = (int) (AppUtil.pixelDensity * 50);
            handlePadding = (int) (AppUtil.pixelDensity * 10);
            cornerInset = boxSize - 1.2f * handlePadding;
            topInset = boxSize - 2 * handlePadding;
            sideInset = controlSize - 2.5f * handlePadding;
            bottomInset = 8 * AppUtil.pixelDensity;
        }
    }
}
