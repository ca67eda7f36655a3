/*
 * Configures a FallingView to animate ten EmojiDrawable items with zero spacing between them, and
 * builds each drawable from the view's own context; reset does nothing.
 */
package jalverix.photomusic.slideshow.baselibs.animation.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import app.base.lib.anim.falling.view.FallingView;
import app.base.lib.anim.falling.emoji.EmojiDrawable;

public class EmojiView extends FallingView<EmojiDrawable> {
    @Override
    public void reset() {
    }

    public EmojiView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public float getSpacing(int i) {
        return 0.0f;
    }

    @Override
    public int getCount() {
        // Fixed at ten items whatever the view size.
        return 10;
    }

    @Override
    public EmojiDrawable createDrawable(int i, int i2, Resources resources) {
        // Passes both integers and the resources through unchanged, adding this view's context.
        return new EmojiDrawable(getContext(), i, i2, resources);
    }
}
