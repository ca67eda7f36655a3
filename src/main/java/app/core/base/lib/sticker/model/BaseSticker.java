package app.core.base.lib.sticker.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;

/**
 * A sticker drawn on the sticker canvas: a bitmap drawn through the matrix of its StickerItem,
 * shown between the start and stop time of its ViSticker. The statics hold the canvas size and
 * the play time that every sticker reads.
 */
public class BaseSticker {
    /**
     * Size of the sticker canvas. The canvas view sets all of them to its size, and the ratio
     * layout sets canvasWidth and canvasHeight ahead of it; each name is read by other callers.
     */
    public static int canvasWidth;
    public static int canvasHeight;
    public static int stickerWidth;
    public static int stickerHeight;
    public static int baseWidth;
    public static int baseHeight;
    public static int width;
    public static int height;
    public static int r;
    public static int s;
    public static boolean paused = true;
    public static int drawMode;
    private static int currentTime;

    public Bitmap bitmap;
    public int bitmapWidth;
    public int bitmapHeight;
    public int layer;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /** The matrix the sticker is drawn through, set from its StickerItem. */
    public Matrix bounds = new Matrix();
    /** The sticker's own rectangle, origin at 0, 0. */
    public RectF rect = new RectF();
    public boolean forceRefresh = false;
    public ViSticker viSticker;
    public String label;
    public MoveListener moveListener;
    public StickerItem holder;
    public int animationPos = -1;
    public float rotation;
    /** Drawn mirrored left to right; kept in the ViSticker's mirror flag for the renderer. */
    public boolean mirror;

    /**
     * Callbacks for a sticker that follows a picture or sends its changes to the renderer.
     */
    public interface MoveListener {
        void onScaleListener(ViData viData);

        void onStickerinfoChanged(StickerItem stickerinfo);

        void onmove(ViData viData, boolean isAlignmentV, boolean isAlignmentH, boolean needChange);

        void onMaskChange(ViData viData, float centerX, float centerY, float width, float height, float rotate);
    }

    public BaseSticker(int layer) {
        this.layer = layer;
    }

    public BaseSticker(int w, int h) {
        setSize(w, h);
    }

    public static void setPlayTime(int time) {
        currentTime = time;
    }

    public static void setTime(int time) {
        setPlayTime(time);
    }

    public static void setCurrentTime(int time) {
        setPlayTime(time);
    }

    public static int getCurrentTime() {
        return currentTime;
    }

    /** Mode 1 draws bitmaps filtered, for a saved picture rather than the live preview. */
    public static void setDrawMode(int mode) {
        drawMode = mode;
    }

    public void setSticker(ViSticker viSticker) {
        this.viSticker = viSticker;
        if (viSticker != null) {
            mirror = viSticker.getMirror() == 1;
        }
    }

    public ViSticker getSticker() {
        return viSticker;
    }

    public ViSticker getViSticker() {
        return viSticker;
    }

    public ViSticker getStickerInfo() {
        return viSticker;
    }

    public int getTag() {
        return viSticker == null ? -1 : viSticker.getTag();
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        setLabel(name);
    }

    public void setStickerTag(String tag) {
        setLabel(tag);
    }

    public boolean isTextSticker() {
        return this instanceof TextSticker || (viSticker != null && (viSticker.isIstext() || viSticker.isIstextImage()));
    }

    /** Header and end slice texts, edited in place rather than in the text editor. */
    public boolean hasTextImage() {
        return "header".equals(label);
    }

    public boolean isDiy() {
        return this instanceof DiySticker;
    }

    /** A mirrored sticker adds a flip to the matrix of its StickerItem. */
    public boolean hasCustomMatrix() {
        return mirror;
    }

    public void setAnimationPos(int animationPos) {
        this.animationPos = animationPos;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setPicMove(MoveListener listener) {
        this.moveListener = listener;
    }

    public void setSize(int w, int h) {
        bitmapWidth = w;
        bitmapHeight = h;
        rect.set(0, 0, w, h);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            setSize(bitmap.getWidth(), bitmap.getHeight());
        }
    }

    /** Swaps the drawn bitmap and tells the listener that the sticker changed. */
    public void replaceBitmap(Bitmap bitmap) {
        setBitmap(bitmap);
        applyTransform();
    }

    public void setTextBitmap(Bitmap bitmap) {
        replaceBitmap(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getStickerWidth() {
        return bitmapWidth;
    }

    public int getStickerHeight() {
        return bitmapHeight;
    }

    public int getWidth() {
        return bitmapWidth;
    }

    public int getHeight() {
        return bitmapHeight;
    }

    /** Milliseconds each frame of a sequence is shown; 100 when the sticker names none. */
    public int getFrameDelay() {
        if (viSticker != null && viSticker.getFramelength() > 0) {
            return viSticker.getFramelength();
        }
        return 100;
    }

    public int getFrameLength() {
        return getFrameDelay();
    }

    public String getCacheSuffix() {
        return "_" + getTag();
    }

    public String getCacheName() {
        return label + getCacheSuffix();
    }

    public void setTransform(Matrix matrix) {
        bounds.set(matrix);
    }

    /** Sends the applied transform on to the listener, which passes it to the renderer. */
    public void applyTransform() {
        if (moveListener != null && holder != null) {
            moveListener.onStickerinfoChanged(holder);
        }
    }

    /** Flips the sticker left to right; a second call puts it back. */
    public void reset() {
        mirror = !mirror;
        if (viSticker != null) {
            viSticker.setMirror(mirror ? 1 : 0);
        }
    }

    /**
     * A sticker without a ViSticker is always shown; a stop time of -1 means no end.
     */
    public boolean isVisible() {
        if (viSticker == null) {
            return true;
        }
        if (viSticker.getStoptime() == -1) {
            return getCurrentTime() >= viSticker.getStarttime();
        }
        return getCurrentTime() >= viSticker.getStarttime() && getCurrentTime() <= viSticker.getStoptime();
    }

    /**
     * Sequences move to the frame for the current time. A still sticker keeps its bitmap, and one
     * made from a saved text image loads that image again once its bitmap was recycled.
     */
    public void refresh() {
        if ((bitmap == null || bitmap.isRecycled()) && viSticker != null && viSticker.getTextInfoBean() != null
                && !TextUtils.isEmpty(viSticker.getTextInfoBean().saveLocalPath)) {
            setBitmap(BitmapFactory.decodeFile(viSticker.getTextInfoBean().saveLocalPath));
        }
    }

    public void draw(Canvas canvas) {
        refresh();
        if (!isVisible() || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        paint.setFilterBitmap(drawMode == 1 || paused);
        canvas.drawBitmap(bitmap, bounds, paint);
    }
}
