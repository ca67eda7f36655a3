/*
 * Draws three lists of stickers in layers and turns touches into selection, moves, scaling and
 * rotation of the selected item. Pictures are drawn only in DIY mode, then frames, then ordinary
 * stickers on top. onTouchEvent passes each gesture to onDown, onMove and onUp. Across one gesture
 * these share the fields mode, moved, lastX, lastY, lastDistance and lastAngle, so onDown must run
 * first to set the mode and selection that later events read. Changes go out through
 * stickerListener and stateListener, which setStickerCallBack sets to the same object. Each size
 * change copies the view size into static fields of BaseSticker.
 */
package jalverix.photomusic.slideshow.baselibs.sticker.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

import app.bitmapcache.AppUtil;
import app.core.base.lib.sticker.model.BaseSticker;
import app.core.base.lib.sticker.model.DiySticker;
import app.core.base.lib.sticker.model.PicSticker;
import app.core.base.lib.sticker.model.StickerItem;
import slider.editor.core.base.sticker.listener.StickerListener;
import slider.editor.core.base.sticker.listener.StickerStateListener;

/**
 * The canvas over the preview that draws the stickers, the frames and the handles of the
 * pictures, and lets the user select, move, scale, rotate and delete them. Ordinary stickers are
 * dragged with one finger and scaled and rotated with two fingers or the corner handle; in DIY
 * mode the touches go to the handles of the pictures instead.
 */
public class MyStickerCanvasView extends View {
    /**
     * Gesture kinds kept in mode: nothing, a one-finger drag, a two-finger pinch, and a drag of
     * the corner handle around the sticker's centre.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_DRAG = 1;
    public static final int MODE_PINCH = 2;
    public static final int MODE_HANDLE = 3;
    /**
     * Bounds for selected.getScale(); transform clamps each scale step so the product stays inside
     * them.
     */
    public static final float MIN_SCALE = 0.2f;
    public static final float MAX_SCALE = 4.0f;

    /**
     * Ordinary stickers in drawing order: the last is drawn on top and findItem tests it first,
     * and onDown moves a touched sticker to the end.
     */
    public ArrayList<StickerItem> stickers = new ArrayList<>();
    /**
     * Pictures, drawn and hit-tested only while isdiy is set.
     */
    public ArrayList<StickerItem> diyStickers = new ArrayList<>();
    /**
     * Frames are drawn but never hit-tested, since findItem searches only diyStickers or stickers.
     */
    public ArrayList<StickerItem> framerStickers = new ArrayList<>();
    /**
     * Only setSelection assigns this, so the item's selected flag and this field stay in step.
     */
    public StickerItem selected;

    public StickerListener stickerListener;
    public StickerStateListener stateListener;

    /**
     * stoptouch makes onTouchEvent refuse touches, cantouch gates the header and end slices, isdiy
     * switches lists, isunsel pins the selection, and showFrame gates both the frame and its
     * handles.
     */
    public boolean stoptouch = false;
    public boolean cantouch = true;
    public boolean isdiy = false;
    public boolean isunsel = false;
    public boolean showFrame = true;

    public Paint framePaint;
    public Paint deletePaint;
    public Paint handlePaint;
    public Paint editPaint;
    public Paint markPaint;
    /**
     * Handles are drawn with this radius, but nearPoint accepts touches up to 1.5 times it.
     */
    public float handleRadius;
    public float snapDistance;
    /**
     * Pixels a finger must move before a drag starts, so a tap does not nudge the sticker.
     */
    public int touchSlop;

    /**
     * Per-gesture state; onUp resets mode and moved at the end of every gesture.
     */
    public int mode = MODE_NONE;
    public boolean moved;
    public float lastX;
    public float lastY;
    /**
     * Distance and angle at the previous event, between the two fingers in a pinch or between the
     * centre and the finger in handle mode; transform measures each step against them.
     */
    public float lastDistance;
    public float lastAngle;
    /**
     * Set by onUp only for a tap that did not move, and read by the next onDown to detect a double
     * tap.
     */
    public StickerItem lastTapItem;
    public long lastTapTime;

    public MyStickerCanvasView(Context context) {
        super(context);
        initCanvas();
    }

    public MyStickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCanvas();
    }

    public void initCanvas() {
        // Clears the no-draw flag so onDraw runs for this view.
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Sizes are given in dp so handles and snapping keep the same physical size on every
        // screen density.
        handleRadius = AppUtil.dpToPx(12);
        snapDistance = AppUtil.dpToPx(6);
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(AppUtil.dpToPx(1.5f));
        framePaint.setColor(Color.rgb(74, 144, 226));
        deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        deletePaint.setColor(Color.rgb(226, 74, 74));
        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setColor(Color.rgb(74, 144, 226));
        editPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        editPaint.setColor(Color.rgb(74, 180, 100));
        markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markPaint.setColor(Color.WHITE);
        // Stroke width for the cross, tick and dot marks drawn inside the handles.
        markPaint.setStrokeWidth(AppUtil.dpToPx(2));
    }

    /** The editor's sticker delegation listens to both the selection and the move callbacks. */
    public <T extends StickerListener & StickerStateListener> void setStickerCallBack(T callBack) {
        // The type bound makes the caller implement both interfaces, so one object receives
        // selection and move callbacks alike.
        this.stickerListener = callBack;
        this.stateListener = callBack;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs on the first layout and on every later size change.
        recordSize(w, h);
    }

    /**
     * Records the canvas size that sticker placement, the export scale and the video size read;
     * every one of them follows the current size of this view.
     */
    public void recordSize(int w, int h) {
        // A zero or negative size is ignored, so the last real size stays in the static fields.
        if (w <= 0 || h <= 0) {
            return;
        }
        // The same width and height go into all five pairs of static fields.
        BaseSticker.stickerWidth = w;
        BaseSticker.stickerHeight = h;
        BaseSticker.r = w;
        BaseSticker.s = h;
        BaseSticker.width = w;
        BaseSticker.height = h;
        BaseSticker.baseWidth = w;
        BaseSticker.baseHeight = h;
        BaseSticker.canvasWidth = w;
        BaseSticker.canvasHeight = h;
    }

    public ArrayList<StickerItem> getStickers() {
        return stickers;
    }

    public ArrayList<StickerItem> getDiyStickers() {
        return diyStickers;
    }

    public ArrayList<StickerItem> getFramerStickers() {
        return framerStickers;
    }

    /**
     * Matrix.set copies the values, so the caller can reuse its three matrices; applyMatrix is
     * called before the item is returned.
     */
    public StickerItem createItem(BaseSticker sticker, Matrix rotate, Matrix translate, Matrix scale) {
        StickerItem item = new StickerItem(sticker);
        item.getRotateMatrix().set(rotate);
        item.getTranslateMatrix().set(translate);
        item.getScaleMatrix().set(scale);
        item.applyMatrix();
        return item;
    }

    /** Adds a frame; frames are drawn over the pictures and are not touched. */
    public StickerItem addSticker(BaseSticker sticker, Matrix rotate, Matrix translate, Matrix scale) {
        StickerItem item = createItem(sticker, rotate, translate, scale);
        // Frames never become the selection and are not reordered by touches.
        framerStickers.add(item);
        invalidate();
        return item;
    }

    public StickerItem addPicSticker(PicSticker sticker, Matrix rotate, Matrix translate, Matrix scale) {
        StickerItem item = createItem(sticker, rotate, translate, scale);
        // The picture is not selected, and it shows only while isdiy is set.
        diyStickers.add(item);
        invalidate();
        return item;
    }

    /** Adds a sticker on top of the others and selects it. */
    public StickerItem attachSticker(BaseSticker sticker, Matrix rotate, Matrix translate, Matrix scale) {
        StickerItem item = createItem(sticker, rotate, translate, scale);
        stickers.add(item);
        // Selected before the redraw, so its frame appears on that draw when the other frame
        // conditions hold.
        setSelection(item);
        invalidate();
        return item;
    }

    public void addStickerItem(StickerItem item) {
        // Unlike attachSticker, this leaves the selection unchanged.
        item.applyMatrix();
        stickers.add(item);
        invalidate();
    }

    /** Takes off the sticker being edited, whose new version the text editor hands back. */
    public void clearStickers() {
        // With no selection, remove(null) finds nothing in the list and the list stays as it was.
        stickers.remove(selected);
        setSelection(null);
        invalidate();
    }

    /**
     * Keeps the stickers in place when the canvas changes size: each centre moves with the canvas
     * and the scale follows the smaller of the two ratios.
     */
    public void resizeStickers(int oldWidth, int oldHeight, int newWidth, int newHeight) {
        // Example: going from 1080x1920 to 540x1920 gives kx 0.5, ky 1 and k 0.5, so a sticker
        // centred at (540, 960) moves to (270, 960) at half its size. Only the ordinary stickers
        // are moved.
        float kx = (float) newWidth / oldWidth;
        float ky = (float) newHeight / oldHeight;
        float k = Math.min(kx, ky);
        for (StickerItem item : stickers) {
            // The centre is read before the scale changes, so the shift is worked out from the old
            // position.
            float[] center = getCenter(item);
            item.getScaleMatrix().postScale(k, k);
            item.getTranslateMatrix().postTranslate(center[0] * kx - center[0], center[1] * ky - center[1]);
            item.applyMatrix();
        }
        invalidate();
    }

    public boolean hasSelection() {
        return selected != null;
    }

    public BaseSticker getCurRemoveSticker() {
        return selected == null ? null : selected.getSticker();
    }

    public StickerItem getStickerRenderable() {
        return selected;
    }

    public void setStickerRenderable(StickerItem item) {
        setSelection(item);
        invalidate();
    }

    /** The selection is kept by the canvas itself. */
    public MyStickerCanvasView getImageTransformPanel() {
        return this;
    }

    public StickerItem getSelectedRenderable() {
        return selected;
    }

    public void setRenderable(StickerItem item) {
        setStickerRenderable(item);
    }

    /** Hands a sticker its matrix again after its bitmap or transform changed. */
    public void updateRenderable(StickerItem item) {
        // A null item only triggers a redraw.
        if (item != null) {
            item.applyMatrix();
        }
        invalidate();
    }

    /** Selects a sticker chosen elsewhere, such as on the timeline, and shows its frame. */
    public void selectSticker(StickerItem item) {
        showFrame = true;
        setStickerRenderable(item);
    }

    public void setSelection(StickerItem item) {
        // The old item's flag is cleared first, so at most one item is flagged as selected.
        if (selected != null) {
            selected.setSelected(false);
        }
        selected = item;
        if (item != null) {
            item.setSelected(true);
        }
    }

    public void clearSelect() {
        // The listener hears about the loss of a selection only when there was one.
        boolean had = selected != null;
        setSelection(null);
        invalidate();
        if (had && stickerListener != null) {
            stickerListener.onNoStickerSelected();
        }
    }

    public void hideEditFrame() {
        setSelection(null);
        invalidate();
    }

    public void resetState() {
        mode = MODE_NONE;
        moved = false;
        setSelection(null);
        invalidate();
    }

    /** True shows the frame of the selected sticker; false drops the selection. */
    public void setTouchResult(boolean result) {
        showFrame = result;
        // Hiding the frame also drops the selection, so no handle can be hit afterwards.
        if (!result) {
            setSelection(null);
        }
        invalidate();
    }

    public void setStoptouch(boolean stoptouch) {
        this.stoptouch = stoptouch;
        // Clearing the mode stops a pinch or handle drag that is under way from continuing.
        if (stoptouch) {
            mode = MODE_NONE;
        }
    }

    /** Whether the header and end slice texts can be touched. */
    public void setCantouch(boolean cantouch) {
        this.cantouch = cantouch;
    }

    public void setIsdiy(boolean isdiy) {
        // The selected item belongs to the list of the old mode, so switching modes drops it.
        if (this.isdiy != isdiy) {
            setSelection(null);
        }
        this.isdiy = isdiy;
        invalidate();
    }

    /** While set, the selection stays on the current sticker. */
    public void setIsunsel(boolean isunsel) {
        this.isunsel = isunsel;
    }

    public void refresh() {
        invalidate();
    }

    public void refreshLayout() {
        requestLayout();
        invalidate();
    }

    /** Hands every sticker its current matrix again and redraws. */
    public void refreshSurface() {
        for (StickerItem item : diyStickers) {
            item.applyMatrix();
        }
        for (StickerItem item : framerStickers) {
            item.applyMatrix();
        }
        for (StickerItem item : stickers) {
            item.applyMatrix();
        }
        invalidate();
    }

    public void refreshCanvas() {
        refreshSurface();
    }

    public void prepareSurface() {
        // Before the first layout getWidth and getHeight are zero, and recordSize then ignores
        // them.
        recordSize(getWidth(), getHeight());
        refreshSurface();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Pictures come first, so frames and stickers are drawn over them.
        if (isdiy) {
            for (StickerItem item : diyStickers) {
                // applyMatrix runs on every draw, so a changed matrix shows on the next
                // invalidate.
                item.applyMatrix();
                item.getSticker().draw(canvas);
            }
        }
        for (StickerItem item : framerStickers) {
            item.applyMatrix();
            item.getSticker().draw(canvas);
        }
        for (StickerItem item : stickers) {
            item.applyMatrix();
            item.getSticker().draw(canvas);
        }
        // The frame needs a selected and visible ordinary sticker, showFrame, BaseSticker.paused
        // and no DIY mode; onDown checks only some of these before testing the handles.
        if (selected != null && showFrame && BaseSticker.paused && !isdiy && stickers.contains(selected)
                && selected.getSticker().isVisible()) {
            drawFrame(canvas, selected);
        }
    }

    /** The corners of a sticker on the canvas: top left, top right, bottom right, bottom left. */
    public float[] getCorners(StickerItem item) {
        // Bounds are refreshed first, since the corners are built from item.width and item.height.
        item.updateBounds();
        // Local corners as x,y pairs, mapped through the item's matrix: indices 0-1 top left, 2-3
        // top right, 4-5 bottom right, 6-7 bottom left.
        float[] points = {0, 0, item.width, 0, item.width, item.height, 0, item.height};
        item.getMatrix().mapPoints(points);
        return points;
    }

    public boolean canEdit(StickerItem item) {
        // Only a text sticker without a text image gets the edit handle.
        return item.getSticker().isTextSticker() && !item.getSticker().hasTextImage();
    }

    /** The frame of the selected sticker with its delete, scale and edit handles. */
    public void drawFrame(Canvas canvas, StickerItem item) {
        float[] p = getCorners(item);
        Path path = new Path();
        path.moveTo(p[0], p[1]);
        path.lineTo(p[2], p[3]);
        path.lineTo(p[4], p[5]);
        path.lineTo(p[6], p[7]);
        path.close();
        canvas.drawPath(path, framePaint);
        // Half the radius gives the arms of the marks inside each handle.
        float mark = handleRadius / 2;
        // Delete sits at the top left, the scale handle at the bottom right and the edit handle at
        // the top right; onDown tests the same corners.
        canvas.drawCircle(p[0], p[1], handleRadius, deletePaint);
        canvas.drawLine(p[0] - mark, p[1] - mark, p[0] + mark, p[1] + mark, markPaint);
        canvas.drawLine(p[0] - mark, p[1] + mark, p[0] + mark, p[1] - mark, markPaint);
        canvas.drawCircle(p[4], p[5], handleRadius, handlePaint);
        canvas.drawCircle(p[4], p[5], mark, markPaint);
        if (canEdit(item)) {
            canvas.drawCircle(p[2], p[3], handleRadius, editPaint);
            canvas.drawLine(p[2] - mark, p[3] + mark, p[2] + mark, p[3] - mark, markPaint);
        }
    }

    public boolean nearPoint(float x, float y, float px, float py) {
        float dx = x - px;
        float dy = y - py;
        // Squared distances avoid a square root: 2.25 is 1.5 squared, so with a 36 px radius any
        // touch within 54 px of the point counts.
        return dx * dx + dy * dy <= handleRadius * handleRadius * 2.25f;
    }

    /** Whether a sticker takes touches now: shown, and for slice texts only while allowed. */
    public boolean isTouchable(StickerItem item) {
        BaseSticker sticker = item.getSticker();
        // A hidden sticker never takes touches, whatever its type.
        if (!sticker.isVisible()) {
            return false;
        }
        // DIY stickers follow their own active state and skip the slice check.
        if (sticker instanceof DiySticker) {
            return ((DiySticker) sticker).isActive();
        }
        if (sticker.getViSticker() != null && (sticker.getViSticker().isHeaderSlice() || sticker.getViSticker().isEndSlice())) {
            return cantouch;
        }
        return true;
    }

    /** The top sticker under a point, from the pictures in DIY mode and the stickers otherwise. */
    public StickerItem findItem(float x, float y) {
        ArrayList<StickerItem> list = isdiy ? diyStickers : stickers;
        // Searching from the end makes the sticker drawn on top win where stickers overlap.
        for (int i = list.size() - 1; i >= 0; i--) {
            StickerItem item = list.get(i);
            if (isTouchable(item) && item.containsPoint(x, y)) {
                return item;
            }
        }
        return null;
    }

    public float[] getCenter(StickerItem item) {
        item.updateBounds();
        float[] center = {item.width / 2f, item.height / 2f};
        item.getMatrix().mapPoints(center);
        return center;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (stoptouch) {
            // Returning false on the down event declines the gesture, so this view gets no more of
            // its events.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(event, x, y);
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts only with a selection, taking its baseline from pointers 0 and 1.
                if (selected != null && event.getPointerCount() >= 2) {
                    mode = MODE_PINCH;
                    lastDistance = spacing(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    lastAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                onMove(event, x, y);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == MODE_PINCH) {
                    // When one of two fingers lifts, the drag carries on with the other, and lastX
                    // and lastY move to it so the sticker does not jump.
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(remaining);
                    lastY = event.getY(remaining);
                    mode = MODE_DRAG;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onUp(event);
                return true;
            default:
                return true;
        }
    }

    public boolean onDown(MotionEvent event, float x, float y) {
        // The selected sticker's handles are tested before any hit test, in the order delete,
        // edit, then scale.
        moved = false;
        lastX = x;
        lastY = y;
        if (selected != null && showFrame && !isdiy && stickers.contains(selected)) {
            float[] p = getCorners(selected);
            if (nearPoint(x, y, p[0], p[1])) {
                mode = MODE_NONE;
                BaseSticker sticker = selected.getSticker();
                if (stickerListener != null) {
                    // The canvas does not take the sticker out of its list here; removal is left
                    // to the listener.
                    stickerListener.onStickerDelete(sticker);
                }
                invalidate();
                return true;
            }
            if (canEdit(selected) && nearPoint(x, y, p[2], p[3])) {
                mode = MODE_NONE;
                if (stickerListener != null) {
                    stickerListener.onStickerChoose(selected.getSticker());
                }
                return true;
            }
            if (nearPoint(x, y, p[4], p[5])) {
                mode = MODE_HANDLE;
                float[] c = getCenter(selected);
                // The handle gesture starts from the finger's distance and angle from the
                // sticker's centre.
                lastDistance = spacing(c[0], c[1], x, y);
                lastAngle = angle(c[0], c[1], x, y);
                if (stateListener != null) {
                    stateListener.onStickerTouchDown(selected);
                }
                return true;
            }
        }
        StickerItem hit = findItem(x, y);
        if (hit == null) {
            mode = MODE_NONE;
            // With isunsel set, a tap on empty canvas keeps the selection; either way the gesture
            // is declined.
            if (selected != null && !isunsel) {
                clearSelect();
            }
            return false;
        }
        // While the selection is pinned, a touch on another sticker is consumed but does nothing.
        if (isunsel && selected != null && hit != selected) {
            mode = MODE_NONE;
            return true;
        }
        // A double tap is a second down on the same item within the timeout after the up that onUp
        // recorded.
        if (hit == lastTapItem && event.getEventTime() - lastTapTime < ViewConfiguration.getDoubleTapTimeout()
                && stickerListener != null) {
            stickerListener.onStickerDoubleTap(hit.getSticker());
        }
        if (hit != selected) {
            setSelection(hit);
            showFrame = true;
            // Bringing the sticker to the top means removing it and adding it again at the end;
            // pictures are never reordered.
            if (!isdiy && stickers.indexOf(hit) != stickers.size() - 1) {
                stickers.remove(hit);
                stickers.add(hit);
                if (stateListener != null) {
                    stateListener.onStickerOrderChanged(hit);
                }
            }
            if (stickerListener != null) {
                stickerListener.onStickerSelected(hit.getSticker());
            }
        }
        if (stickerListener != null) {
            stickerListener.onStickerDown(hit.getSticker());
        }
        if (stateListener != null) {
            stateListener.onStickerTouchDown(hit);
        }
        // Drag mode does nothing until onMove sees the finger pass the touch slop.
        mode = MODE_DRAG;
        invalidate();
        return true;
    }

    public void startMove() {
        // The moved flag makes onStickerMoveStart fire once per gesture, whether the gesture is a
        // drag or a scale.
        if (!moved) {
            moved = true;
            if (stateListener != null) {
                stateListener.onStickerMoveStart(selected);
            }
        }
    }

    public void onMove(MotionEvent event, float x, float y) {
        if (selected == null) {
            return;
        }
        if (mode == MODE_DRAG && event.getPointerCount() == 1) {
            float dx = x - lastX;
            float dy = y - lastY;
            // Example: with a slop of 24 px, a move of (10, 5) is ignored and lastX is left alone,
            // so later deltas are still measured from the down point until one passes 24.
            if (!moved && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                return;
            }
            startMove();
            lastX = x;
            lastY = y;
            selected.getTranslateMatrix().postTranslate(dx, dy);
            selected.applyMatrix();
            if (selected.getSticker() instanceof DiySticker) {
                float[] c = getCenter(selected);
                // Each flag is set when the centre lies within snapDistance of the canvas's
                // vertical or horizontal centre line, and both go to the DIY sticker's onDrag.
                boolean alignV = Math.abs(c[0] - getWidth() / 2f) < snapDistance;
                boolean alignH = Math.abs(c[1] - getHeight() / 2f) < snapDistance;
                ((DiySticker) selected.getSticker()).onDrag(alignV, alignH);
            }
        } else if (mode == MODE_PINCH && event.getPointerCount() >= 2) {
            // The same two pointers as the baseline set at pointer down.
            float distance = spacing(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
            float angle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
            transform(distance, angle);
        } else if (mode == MODE_HANDLE) {
            float[] c = getCenter(selected);
            // The centre is the fixed point, so moving the finger away from it scales up and
            // moving it around rotates.
            transform(spacing(c[0], c[1], x, y), angle(c[0], c[1], x, y));
        }
        invalidate();
    }

    /**
     * Scales by the change of distance and rotates by the change of angle since the last event,
     * keeping the overall scale between 0.2 and 4. Pictures are only scaled.
     */
    public void transform(float distance, float angle) {
        // A baseline of zero or less, such as a handle touch right on the centre, only sets a new
        // baseline for the next step.
        if (lastDistance <= 0) {
            lastDistance = distance;
            lastAngle = angle;
            return;
        }
        startMove();
        // Example: at scale 3.5, a distance change from 100 to 120 gives a factor of 1.2; 4.2 is
        // over 4, so the factor becomes 4 / 3.5 and the scale ends at 4.
        float factor = distance / lastDistance;
        float scale = selected.getScale();
        if (scale * factor > MAX_SCALE) {
            factor = MAX_SCALE / scale;
        } else if (scale * factor < MIN_SCALE) {
            factor = MIN_SCALE / scale;
        }
        selected.getScaleMatrix().postScale(factor, factor);
        BaseSticker sticker = selected.getSticker();
        if (!(sticker instanceof DiySticker)) {
            selected.getRotateMatrix().postRotate(angle - lastAngle);
        }
        lastDistance = distance;
        lastAngle = angle;
        selected.applyMatrix();
        // A DIY sticker applies its transform at every step; ordinary stickers wait for onUp.
        if (sticker instanceof DiySticker) {
            sticker.applyTransform();
        }
        if (stateListener != null) {
            stateListener.onStickerStateChanged(sticker);
        }
    }

    public void onUp(MotionEvent event) {
        StickerItem item = selected;
        // A gesture that moved settles the item and tells the state listener it has ended.
        if (item != null && moved) {
            item.applyMatrix();
            if (!(item.getSticker() instanceof DiySticker)) {
                item.getSticker().applyTransform();
            }
            if (stateListener != null) {
                stateListener.onStickerMoveEnd(item);
            }
        } else if (item != null && mode == MODE_DRAG) {
            lastTapItem = item;
            lastTapTime = event.getEventTime();
        }
        mode = MODE_NONE;
        moved = false;
        invalidate();
    }

    public static float spacing(float x1, float y1, float x2, float y2) {
        // Straight-line distance between the two points.
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    public static float angle(float x1, float y1, float x2, float y2) {
        // Degrees from -180 to 180 from the first point to the second; the screen's y axis points
        // down, so a growing angle turns clockwise on screen.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
