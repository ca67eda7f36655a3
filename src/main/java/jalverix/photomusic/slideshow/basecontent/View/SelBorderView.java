package jalverix.photomusic.slideshow.basecontent.View;

import android.content.Context;
import android.util.AttributeSet;

import jalverix.photomusic.slideshow.fotoSlider_content.View.SelBorderNoGifView;

/**
 * Selection border drawn over an image (ratio buttons, effect thumbnails). The border, its
 * corners and the image come from SelBorderNoGifView and its rounded ImageView base.
 */
public class SelBorderView extends SelBorderNoGifView {

    public SelBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
