/*
 * Renders a timed sticker in one of two modes. With an array of image paths, it decodes the frame
 * for the current time through RecycledBitmapCache and draws it full screen, mirrored or within
 * bounds. With a single frame image, it cuts that image into four corners and four edges, caches
 * them by fixed names and stretches them around the canvas border. Visibility and the fade-out in
 * the last second both come from the FrameHisInfo start and stop times. The static debug fields
 * are shared by all instances and enlarge the border drawing area.
 */
package app.sticker.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import app.bitmapcache.AppUtil;
import app.bitmapcache.BitmapFileCache;
import app.bitmapcache.RecycledBitmapCache;
import app.core.base.lib.sticker.model.BaseSticker;
import app.log.DebugLog;

import jalverix.photomusic.slideshow.baselibs.videoinfo.FrameHisInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.StickerAnimaitemManager;

public class FrameSticker extends BaseSticker {
    /**
     * When set, draw enlarges the border target area to four times the canvas size, minus twice
     * borderX and borderY.
     */
    public static boolean debugMode;
    public static int borderX;
    public static int borderY;
    /**
     * The cache keys are fixed strings, so every instance reads and writes the same eight entries
     * in RecycledBitmapCache.
     */
    public String[] frameNames;
    public boolean usePrefix = false;

    public FrameHisInfo frameInfo;
    public String[] imagePaths;
    /**
     * Milliseconds per frame; the frame index is time / frameDelay % count. At time 250 with 3
     * images this gives 2.
     */
    public int frameDelay = 100;

    public boolean isFlipped() {
        return flipped;
    }

    public boolean flipped = false;
    public boolean fullScreen = false;
    public String text;
    public int borderSize;

    public String getText() {
        return text;
    }

    /**
     * The path given is relative to BitmapFileCache's root directory; the frame image is cut into
     * pieces straight away.
     */
    public FrameSticker(String text, int layer, FrameHisInfo layerInfo) {
        super(layer);
        this.text = BitmapFileCache.getRootDir() + text;
        this.frameInfo = layerInfo;
        splitFrameImages();
    }

    public FrameHisInfo getFrameInfo() {
        return frameInfo;
    }

    @Override
    public boolean isVisible() {
        if (frameInfo == null || frameInfo.getId() == -1)
            return false;
        if (frameInfo.getStoptime() == -1)
            return true;
        return !(getCurrentTime() < frameInfo.getStarttime() || getCurrentTime() > frameInfo.getStoptime());
    }

    public FrameSticker(String[] res, int layer, boolean usePrefix, FrameHisInfo layerInfo) {
        super(layer);
        this.usePrefix = usePrefix;
        this.frameInfo = layerInfo;
        loadImages(res);
    }

    public String[] getImagePaths() {
        return imagePaths;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setFrameDelay(int fpms) {
        this.frameDelay = fpms;
    }

    /**
     * Cloning means the root-dir prefix never changes the caller's array. Null or empty input
     * leaves imagePaths as it was. The bitmap size is taken from the frame chosen for the current
     * time.
     */
    public void loadImages(String[] res) {
        if (res == null || res.length == 0)
            return;
        imagePaths = res.clone();
        if (usePrefix) {
            for (int i = 0; i < imagePaths.length; i++) {
                String replace = imagePaths[i];
                imagePaths[i] = BitmapFileCache.getRootDir() + replace;
            }
        }
        bitmap = RecycledBitmapCache.decodeBitmap(imagePaths[getCurrentTime() / frameDelay % imagePaths.length], usePrefix);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    /**
     * Keeps a 12 px strip in the middle. A 112 px wide image gives cornerWidth (112-12)/2 = 50 and
     * paddingStartX 62, so the edge pieces are 12 px long. borderSize becomes dpToPx(50/3 = 16).
     * Vertical cuts reuse these width-based offsets. If decoding fails, no pieces are cached, and
     * draw calls this again.
     */
    public final void splitFrameImages() {
        frameNames = new String[]{
                "framelt", "framert", "framerb", "framelb",
                "framecl", "framect", "framecr", "framecb",
        };
        Bitmap result = RecycledBitmapCache.decodeBitmapSampled(text, true, 1);
        if (result == null) {
            return;
        }
        //裁剪中心留12像素
        int cornerWidth = (result.getWidth() - 12) / 2;
        int paddingStartX = result.getWidth() - cornerWidth;
        borderSize = AppUtil.dpToPx(cornerWidth / 3);
        Rect lt = new Rect(0, 0, cornerWidth, cornerWidth);
        saveFramePiece(frameNames[0], result, lt);
        Rect rt = new Rect(paddingStartX, 0, result.getWidth(), cornerWidth);
        saveFramePiece(frameNames[1], result, rt);
        Rect rb = new Rect(paddingStartX, paddingStartX, result.getWidth(), result.getHeight());
        saveFramePiece(frameNames[2], result, rb);
        Rect lb = new Rect(0, paddingStartX, cornerWidth, result.getHeight());
        saveFramePiece(frameNames[3], result, lb);
        Rect cl = new Rect(0, cornerWidth, cornerWidth, paddingStartX);
        saveFramePiece(frameNames[4], result, cl);
        Rect ct = new Rect(cornerWidth, 0, paddingStartX, cornerWidth);
        saveFramePiece(frameNames[5], result, ct);
        Rect cr = new Rect(paddingStartX, cornerWidth, result.getWidth(), paddingStartX);
        saveFramePiece(frameNames[6], result, cr);
        Rect cb = new Rect(cornerWidth, paddingStartX, paddingStartX, result.getHeight());
        saveFramePiece(frameNames[7], result, cb);
    }

    /**
     * Copies the area into a new ARGB_8888 bitmap of the same size and caches it under the piece
     * name.
     */
    public final void saveFramePiece(String name, Bitmap image, Rect area) {

        Bitmap bmp = Bitmap.createBitmap(area.width(), area.height(), Bitmap.Config.ARGB_8888);
        Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(image, area, rect, null);
        RecycledBitmapCache.putBitmap(name, bmp);
    }

    /**
     * Stretches the whole piece into srcRect, which is the target rectangle on the canvas.
     */
    public final void drawFramePiece(Bitmap bmp, Rect srcRect, Canvas canvas, int screenWidth, int screenHeight) {
        Rect src = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        canvas.drawBitmap(bmp, src, srcRect, paint);
    }

    @Override
    public void refresh() {
        if (imagePaths != null && imagePaths.length >= 1) {
            if (forceRefresh && isVisible()) {
                bitmap = RecycledBitmapCache.decodeBitmap(imagePaths[getCurrentTime() / frameDelay % imagePaths.length], usePrefix);
            }
            if (isVisible()) {
                bitmap = RecycledBitmapCache.decodeBitmap(imagePaths[getCurrentTime() / frameDelay % imagePaths.length], usePrefix);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        refresh();
        if (!isVisible()) {
            return;
        }

        // Fades only during the last second before stop, or the whole lifetime if that is shorter.
        // With start 0, stop 5000 and time 4500, alive is 1000 and curExit is 500. With stop 600,
        // alive is 600 and curExit equals the time.
        if (frameInfo.getAnimtype() != -1) {
            if (getCurrentTime() > frameInfo.getStoptime() - 1000) {
                int alive = 1000 > frameInfo.getStoptime() - frameInfo.getStarttime() ? frameInfo.getStoptime() - frameInfo.getStarttime() : 1000;
                int curExit = getCurrentTime() - (frameInfo.getStoptime() - alive);
                float[] values = StickerAnimaitemManager.getvalue(frameInfo.getAnimtype(), alive, curExit);
                int alpha = (int) (255 * values[0]);
                paint.setAlpha(alpha);
            } else {
                paint.setAlpha(255);
            }
        } else {
            paint.setAlpha(255);
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            if (isFullScreen()) {
                // The paint is null here, so the fade alpha does not affect full-screen drawing.
                RectF rectF = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
                canvas.drawBitmap(bitmap, null, rectF, null);
            } else if (isFlipped()) {
                canvas.save();
                // Mirrors about the vertical line through the canvas centre, so bounds are
                // reflected across the whole canvas rather than the sticker.
                canvas.scale(-1, 1, canvas.getWidth() / 2, 0);
                canvas.drawBitmap(bitmap, bounds, paint);
                canvas.restore();
            } else {
                canvas.drawBitmap(bitmap, bounds, paint);
            }
        } else if (!TextUtils.isEmpty(text)) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            if (debugMode) {
                // For example, a 300 px canvas with borderX 20 gives 300*4 - 40 = 1160.
                width = width * 4 - borderX * 2;
                height = height * 4 - borderY * 2;
                DebugLog.log(borderX + "  " + borderY);
                DebugLog.log(width + "  " + height);
            }
            // Corners are borderSize squares; edges fill the space between them, stretched along
            // their length.
            int endX = width - borderSize;
            int endY = height - borderSize;
            for (int i = 0; i < 8; i++) {
                Bitmap bmp = RecycledBitmapCache.getBitmap(frameNames[i]);
                // If any piece is missing from the cache, the image is re-cut and the rest of this
                // frame is skipped; pieces already drawn in this loop stay on the canvas.
                if (bmp == null) {
                    splitFrameImages();
                    return;
                }
                Rect srcRect = null;
                if (i == 0) {
                    //到左上
                    srcRect = new Rect(0, 0, borderSize, borderSize);
                } else if (i == 1) {
                    //到右上
                    srcRect = new Rect(endX, 0, width, borderSize);
                } else if (i == 2) {
                    //到右下
                    srcRect = new Rect(endX, endY, width, height);
                } else if (i == 3) {
                    //到左下
                    srcRect = new Rect(0, endY, borderSize, height);
                } else if (i == 4) {
                    //到左中
                    srcRect = new Rect(0, borderSize, borderSize, endY);
                } else if (i == 5) {
                    //到顶边
                    srcRect = new Rect(borderSize, 0, endX, borderSize);
                } else if (i == 6) {
                    //到右边
                    srcRect = new Rect(endX, borderSize, width, endY);
                } else if (i == 7) {
                    //到底边
                    srcRect = new Rect(borderSize, endY, endX, height);
                }
                drawFramePiece(bmp, srcRect, canvas, width, height);
            }
        }
    }

    @Override
    public int getHeight() {
        if (bitmap != null) {
            return bitmap.getHeight();
        }
        return super.getHeight();
    }

    @Override
    public int getFrameDelay() {
        return frameDelay;
    }

    @Override
    public int getWidth() {
        if (bitmap != null) {
            return bitmap.getWidth();
        }
        return super.getWidth();
    }
}
