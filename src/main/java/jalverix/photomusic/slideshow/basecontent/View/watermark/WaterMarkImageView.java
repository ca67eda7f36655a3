/*
 * Shows a watermark chosen from WaterMarkRepository, loading frames through BitmapMemoryCache from
 * the prefix in start plus each frame file name. setSelectedPos picks the item, builds the prefix
 * and spreads the frames over one second. updateBitmap then chooses a frame by an advancing
 * counter in auto mode, or by BaseSticker's current time otherwise. In auto mode animHandler
 * reposts message 1 to itself every frameInterval while the view is shown, and setVisibility and
 * onDetachedFromWindow start and stop that loop.
 */
package jalverix.photomusic.slideshow.basecontent.View.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.slideshow.base.content.data.watermark.WaterMarkItem;
import app.slideshow.base.content.data.watermark.WaterMarkRepository;
import app.core.base.lib.sticker.model.BaseSticker;
import app.bitmapcache.AppUtil;
import app.bitmapcache.BitmapMemoryCache;

public class WaterMarkImageView extends AppCompatImageView {


    public String[] bitmaps;
    public int frameInterval = 120;
    public String start = "mark/";
    /**
     * The loop reposts only after drawing, so it ends by itself when auto is off or the view is
     * not shown; setVisibility(VISIBLE) restarts it.
     */
    public Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (auto) {
                if (isShown()) {
                    updateBitmap();
                    animHandler.sendEmptyMessageDelayed(1, frameInterval);
                }
            }

        }
    };

    public int frameIndex = 0;
    /**
     * Starts at -1 so the first selection always loads; repeating the current position returns
     * early without reloading.
     */
    public int selectedPos = -1;

    public void setSelectedPos(int position, boolean isedit) {

        if (selectedPos == position) {
            return;
        }
        selectedPos = position;
        // Position 0 or below means no watermark: frames and image are cleared and nothing is
        // saved to settings.
        if (position <= 0) {
            bitmaps = null;
            setImageBitmap(null);
            return;
        }
        if (!isedit) {
            AppUtil.settingsStore.putInt("waterposkey", position);
        }

        WaterMarkRepository repository = WaterMarkRepository.getInstance();
        WaterMarkItem waterMarkItem = repository.getItems().get(position);
        int fileDirName = waterMarkItem.getType();
        if (AppUtil.isFotoSlider) {
            start = "mark_slider/" + fileDirName + "/";
        } else {
            start = "mark/" + fileDirName + "/";
        }
        bitmaps = waterMarkItem.getFrameFiles();
        // Example: 4 frames give 250 ms each and 1 frame gives 1000 ms; an empty frame array would
        // throw ArithmeticException here.
        frameInterval = 1000 / bitmaps.length;

        // Type 1 draws a frame right away; other types draw nothing here unless auto mode restarts
        // the handler loop from frame 0.
        if (fileDirName == 1) {
            updateBitmap();
        } else if (auto) {
            frameIndex = 0;
            animHandler.removeMessages(1);
            animHandler.sendEmptyMessageDelayed(1, frameInterval);
        }

    }


    public WaterMarkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPath();

    }

    public final void initPath() {
        if(AppUtil.isFotoSlider){
            start="mark_slider/";
        }
    }

    public final void updateBitmap() {
        Bitmap bitmap = null;
        if (bitmaps != null) {
            if (bitmaps.length == 1) {
                bitmap = BitmapMemoryCache.decodeFile(start + bitmaps[0], false);
                setImageBitmap(bitmap);
            } else if (auto) {
                // frameIndex keeps growing and wraps by modulo, so auto playback cycles through
                // the frames in order.
                bitmap = BitmapMemoryCache.decodeFile(start + bitmaps[frameIndex++ % bitmaps.length], false);
                setImageBitmap(bitmap);
            } else {
                // Pick the frame that matches the current playback time.
                int index = BaseSticker.getCurrentTime() / frameInterval;
                // Example: 4 frames at 250 ms and time 1300 give index 5, and 5 % 4 selects the
                // second frame.
                bitmap = BitmapMemoryCache.decodeFile(start + bitmaps[index % bitmaps.length], false);
                setImageBitmap(bitmap);
            }

        }
    }

    public String[] getBitmaps() {
        return bitmaps;
    }


    public int getSelpos() {
        return selectedPos;
    }


    public String getStart() {
        return start;
    }

    /**
     * Chooses the frame from BaseSticker's current time, as the non-auto branch of updateBitmap
     * does, whatever auto is set to.
     */
    public void showFrame(int cpos) {
        Bitmap bitmap = null;
        if (bitmaps != null) {

            if (bitmaps.length == 1) {
                bitmap = BitmapMemoryCache.decodeFile(start + bitmaps[0], false);
                setImageBitmap(bitmap);
            } else {
                int index = BaseSticker.getCurrentTime() / frameInterval;
                bitmap = BitmapMemoryCache.decodeFile(start + bitmaps[index % bitmaps.length], false);
                setImageBitmap(bitmap);
            }
        }
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animHandler != null) {
            // Dropping pending messages stops the handler from redrawing a view that has left the
            // window.
            animHandler.removeCallbacksAndMessages(null);
        }
    }


    public void setBitmaps(int position) {
        // Takes the non-edit path, so the position is also stored under waterposkey.
        setSelectedPos(position, false);

    }


    public boolean auto = false;

    public void setIsauto(boolean isAuto) {
        auto = isAuto;
    }


    @Override
    public void setVisibility(int visibility) {
        // Only auto mode reacts: VISIBLE restarts from frame 0 after one interval, and any other
        // value clears pending messages.
        super.setVisibility(visibility);
        if (auto) {
            if (visibility == VISIBLE) {
                frameIndex = 0;
                animHandler.removeMessages(1);
                animHandler.sendEmptyMessageDelayed(1, frameInterval);
            } else {
                animHandler.removeCallbacksAndMessages(null);

            }
        }

    }
}
