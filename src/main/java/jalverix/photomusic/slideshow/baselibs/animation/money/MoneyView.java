/*
 * Configures a FallingView to animate thirty MoneyDrawable items, with spacing supplied by a
 * drawable rather than a constant. createDrawable and getSpacing share the drawable field, so
 * getSpacing depends on createDrawable having run at least once.
 */
package jalverix.photomusic.slideshow.baselibs.animation.money;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import app.base.lib.anim.falling.view.FallingView;
import app.base.lib.anim.falling.money.MoneyDrawable;

public class MoneyView extends FallingView<MoneyDrawable> {
    // Most recently created drawable, used to compute the spacing
    public MoneyDrawable drawable;

    public MoneyView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void reset() {
    }

    @Override
    public float getSpacing(int i) {
        // Spacing for index i comes from whichever drawable was created last.
        return this.drawable.getSpacing(i);
    }

    @Override
    public int getCount() {
        return 30;
    }

    @Override
    public MoneyDrawable createDrawable(int i, int i2, Resources resources) {
        // Assigns and returns in one expression, so each new drawable replaces the previous one in
        // the field.
        return this.drawable = new MoneyDrawable(i, i2, resources);
    }
}
