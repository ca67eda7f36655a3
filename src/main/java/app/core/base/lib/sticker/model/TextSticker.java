package app.core.base.lib.sticker.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * A text sticker drawn from the image its TextInfoBean was saved to.
 */
public class TextSticker extends TextBaseSticker {

    public TextSticker(int layer) {
        super(layer);
    }

    /** Loads the saved text image again; a new image marks the text as changed. */
    public void updateText() {
        if (viSticker == null || viSticker.getTextInfoBean() == null
                || TextUtils.isEmpty(viSticker.getTextInfoBean().saveLocalPath)) {
            return;
        }
        Bitmap b = BitmapFactory.decodeFile(viSticker.getTextInfoBean().saveLocalPath);
        if (b != null) {
            setBitmap(b);
            setTextChanged(true);
        }
    }
}
