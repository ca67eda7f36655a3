package mobi.alriro.textsticker.newText.view;

import android.content.Context;

import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;
import text.kit.widget.sticker.view.StrokeTextView;

/**
 * The text being written in the text editor: an outlined text view that carries its
 * TextInfoBean, drawn into the sticker bitmap when the editor closes.
 */
public class TextStickerView extends StrokeTextView {

    public TextStickerView(Context context, TextInfoBean textInfoBean) {
        super(context);
        this.textInfoBean = textInfoBean;
    }

    public String getNormalText() {
        return textInfoBean.getNormalText();
    }

    public void setNormalText(String text) {
        textInfoBean.setNormalText(text);
        setText(text);
    }
}
