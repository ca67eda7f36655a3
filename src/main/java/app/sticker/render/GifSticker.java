/*
 * Plays a GIF as a frame sequence, using either an android Movie or a GifDrawable decoder.
 * Attaching either one reads the total duration and caches the first frame in BitmapMemoryCache
 * under cacheName plus the cache suffix. After that, refresh renders the frame for the current
 * time modulo the duration. If neither is attached, the default duration of 1 keeps refresh from
 * doing anything.
 */
package app.sticker.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.PorterDuff;

import app.bitmapcache.BitmapMemoryCache;
import app.log.DebugLog;
import pl.droidsonroids.gif.GifDrawable;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;

/**
 * 用来将gif动画转换成图片序列显示，
 * 还是使用的图片序列模式
 */
public class GifSticker extends SequenceSticker {
    public Movie movie;
    public GifDrawable decoder;
    public int duration = 1;
    /**
     * Each setDecoder or setMovie call appends the suffix again, so the key grows with every call.
     */
    public String cacheName = "GifStickersave";

    public GifSticker(ViSticker vis, int w, int h) {
        super(w, h);
        setSticker(vis);
    }

    /**
     * With a duration of 0 or less, bitmap and cacheName are left unchanged, and refresh stays
     * idle.
     */
    public void setDecoder(GifDrawable gifDecoder) {
        this.decoder = gifDecoder;
        duration = decoder.getDuration();
        if (duration > 0) {
            cacheName += getCacheSuffix();
            bitmap = decoder.seekToFrameAndGet(0);
            BitmapMemoryCache.putBitmap(cacheName, bitmap);
        }
    }

    public void setMovie(Movie m) {
        this.movie = m;
        duration = m.duration();
        // The bitmap size follows the movie's own dimensions and is rendered at time 0.
        bitmap = Bitmap.createBitmap(m.width(), m.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
        }
        DebugLog.log("width = " + bitmapWidth);
        DebugLog.log("height = " + bitmapHeight);
        movie.draw(canvas, 0, 0);
        cacheName += getCacheSuffix();
        BitmapMemoryCache.putBitmap(cacheName, bitmap);
    }

    @Override
    public void refresh() {
        if (duration > 1 && isVisible()) {
            if (movie != null) {
                // The time wraps into the GIF's loop: with duration 2000, time 4500 shows position
                // 500.
                movie.setTime(getCurrentTime() % duration);
                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
                }
                Canvas canvas = new Canvas(bitmap);
                // Movie frames are drawn over the existing pixels, so the reused bitmap is cleared
                // first.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                movie.draw(canvas, 0, 0);
            } else if (decoder != null) {
                bitmap = decoder.seekToPositionAndGet(getCurrentTime() % duration);
            }
        }
    }

    @Override
    public String getCacheName() {
        return cacheName;
    }
}
