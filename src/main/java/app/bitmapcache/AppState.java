package app.bitmapcache;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.HashMap;

/**
 * Process-wide screen flags, and the video frame fetch that fills PageBitmapCache for the
 * timeline: frame index i of a video is the picture at i / FRAMES_PER_SECOND seconds, decoded
 * as a square thumbnail of AppUtil.currentMode pixels.
 */
public class AppState {
    public static final int FRAMES_PER_SECOND = 30;

    public static boolean homeVisible;
    public static boolean videoClipHidden;
    public static boolean isSaving;
    public static boolean destroyed;
    public static boolean editorClosed;
    public static boolean glReady;
    /**
     * Set to 1 by the home screen each time it loads its draft list.
     */
    public static int page = 1;

    private static MediaMetadataRetriever retriever;
    private static String retrieverPath;

    public static void setPage(int page) {
        AppState.page = page;
    }

    public static int toFrameIndex(float ms) {
        return (int) (ms * FRAMES_PER_SECOND / 1000f);
    }

    public static long toTimeUs(int frameIndex) {
        return frameIndex * 1000000L / FRAMES_PER_SECOND;
    }

    /**
     * Decodes frame frameIndex of the video at path into the active bitmaps of id, unless it is
     * there already, and reports it through PageBitmapCache.onPageFinished.
     */
    public static void fetchPage(String path, int id, int frameIndex) {
        HashMap<Integer, Bitmap> bitmaps = PageBitmapCache.getPageBitmaps(id);
        Bitmap old = bitmaps.get(frameIndex);
        if (old != null && !old.isRecycled()) {
            return;
        }
        Bitmap frame = grabFrame(path, toTimeUs(frameIndex));
        if (frame == null) {
            return;
        }
        PageBitmapCache.putInMap(bitmaps, frameIndex, frame);
        PageBitmapCache.onPageFinished(id, frameIndex);
    }

    public static void fetchPageNow(String path, int id, int frameIndex) {
        fetchPage(path, id, frameIndex);
    }

    /**
     * One retriever is kept open for the last video asked for, since the loaders ask for many
     * frames of the same video in a row.
     */
    private static synchronized Bitmap grabFrame(String path, long timeUs) {
        try {
            if (retriever == null || !path.equals(retrieverPath)) {
                if (retriever != null) {
                    retriever.release();
                }
                retriever = new MediaMetadataRetriever();
                retrieverPath = null;
                retriever.setDataSource(path);
                retrieverPath = path;
            }
            Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
            if (frame == null) {
                return null;
            }
            return centerSquare(frame, AppUtil.currentMode);
        } catch (Exception e) {
            e.printStackTrace();
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            retriever = null;
            retrieverPath = null;
        }
        return null;
    }

    private static Bitmap centerSquare(Bitmap src, int size) {
        int side = Math.min(src.getWidth(), src.getHeight());
        Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
        if (size <= 0 || size == side) {
            return square;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(square, size, size, true);
        if (square != src) {
            square.recycle();
        }
        src.recycle();
        return scaled;
    }
}
