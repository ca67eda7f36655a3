/*
 * Shows a collage of five round-cornered image slots and an add-picture background, all looked up
 * from one inflated layout and given the same large corner radius. getViews returns the slots in a
 * fixed order so callers can fill them by index.
 */
package app.ui.preview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import app.bitmapcache.AppUtil;
import app.res.AppIds;
import app.res.AppLayouts;


public class ImageCollageView extends RelativeLayout {
    public RoundCornerImageView bg_add_pic;
    public RoundCornerImageView imageFive;
    public RoundCornerImageView imageFour;
    public RoundCornerImageView imageOne;
    public RoundCornerImageView imageThree;
    public RoundCornerImageView imageTwo;
    /**
     * Indexes 0 to 4 map to collage images one to five; the array is filled in initViews, which
     * the constructor calls.
     */
    public RoundCornerImageView[] views;

    public final void initViews(Context context) {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(AppLayouts.view_image_collage, this, true);
        this.imageOne = (RoundCornerImageView) findViewById(AppIds.collage_image_1);
        this.imageTwo = (RoundCornerImageView) findViewById(AppIds.collage_image_2);
        this.imageThree = (RoundCornerImageView) findViewById(AppIds.collage_image_3);
        this.imageFour = (RoundCornerImageView) findViewById(AppIds.collage_image_4);
        this.imageFive = (RoundCornerImageView) findViewById(AppIds.collage_image_5);
        this.views = new RoundCornerImageView[5];
        this.views[0] = this.imageOne;
        this.views[1] = this.imageTwo;
        this.views[2] = this.imageThree;
        this.views[3] = this.imageFour;
        this.views[4] = this.imageFive;
        for (RoundCornerImageView view : this.views) {
            // setRids(float) passes its argument through toPx again, so the radius applied is the
            // dpToPx result multiplied once more by the display density.
            view.setRids(AppUtil.dpToPx(90.0f));
        }
        RoundCornerImageView roundImageView = (RoundCornerImageView) findViewById(AppIds.bg_add_pic);
        this.bg_add_pic = roundImageView;
        roundImageView.setRids(AppUtil.dpToPx(90.0f));
    }

    public RoundCornerImageView[] getViews() {
        return this.views;
    }

    public RoundCornerImageView getBg_add_pic() {
        return this.bg_add_pic;
    }

    public ImageCollageView(Context context) {
        super(context);
        initViews(context);
    }
}
