package mobi.alriro.textsticker.newText.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * The surface of the text editor: the captured frame of the video as background, with the text
 * being written placed on it where it will sit on the sticker canvas.
 */
public class AddTextView extends FrameLayout {
    /** The frame with the stickers drawn on it, captured when the editor opens. */
    public static Bitmap screenBitmap;
    /** The bare frame over the sticker canvas area, captured with screenBitmap. */
    public static Bitmap previewBitmap;
    /** The text image kept while editing; the export frees it. */
    public static Bitmap cacheBitmap;

    public TextStickerView textView;

    public AddTextView(Context context) {
        super(context);
    }

    public AddTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the captured frame; the bare frame is preferred since it matches the sticker canvas. */
    public void showFrame() {
        Bitmap frame = previewBitmap != null && !previewBitmap.isRecycled() ? previewBitmap : screenBitmap;
        if (frame != null && !frame.isRecycled()) {
            setBackground(new BitmapDrawable(getResources(), frame));
        }
    }

    /**
     * Places the text at its bean's position, scale and rotation; a text without a size yet is
     * centred.
     */
    public void setTextView(TextStickerView view) {
        if (textView != null) {
            removeView(textView);
        }
        textView = view;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (view.textInfoBean.width == 0) {
            params.gravity = Gravity.CENTER;
        } else {
            view.setTranslationX(view.textInfoBean.translationX);
            view.setTranslationY(view.textInfoBean.translationY);
        }
        addView(view, params);
    }

    /** The text the editor hands back to the editor screen. */
    public TextStickerView getTextInfo() {
        return textView;
    }
}
