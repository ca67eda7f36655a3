/*
 * A custom RelativeLayout that inflates its own layout from the constructor, keeps the Lottie view
 * and the two marquee text views in public fields, and applies shared typefaces from AppUtil. When
 * AppUtil.isNotPro() returns false, the Lottie view shows a fixed drawable instead of its
 * animation.
 */
package jalverix.photomusic.slideshow.basecontent.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ViewIds;
import app.bitmapcache.AppUtil;

import jalverix.photomusic.slideshow.baselibs.view.MarqueeTextView;

public class UnLockProView extends RelativeLayout {

    /**
     * Set once by initViews during construction. Callers may read it after the view is built.
     */
    public LottieAnimationView lav;
    public MarqueeTextView title;
    public MarqueeTextView msubtitle;

    public UnLockProView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public final void initViews() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root with attachToRoot true puts the inflated children directly
        // under this layout, so the findViewById calls below search this view's own hierarchy.
        inflater.inflate(LayoutIds.view_unlock_pro, this, true);

        lav = (LottieAnimationView) findViewById(ViewIds.unlock_lottie);
        final ImageView image = (ImageView) findViewById(ViewIds.unlock_image);
        title =  (MarqueeTextView) findViewById(ViewIds.unlock_title);
        msubtitle = (MarqueeTextView) findViewById(ViewIds.unlock_subtitle);
        final RelativeLayout mrllockpro = (RelativeLayout) findViewById(ViewIds.unlock_layout);

        RelativeLayout mrvisu_pay = (RelativeLayout) findViewById(ViewIds.unlock_pay_layout);

        final TextView tv_intensity = (TextView) findViewById(ViewIds.unlock_pay_text);
        tv_intensity.setTypeface(AppUtil.fontBlack);

        title.setTypeface(AppUtil.fontThin);
        msubtitle.setTypeface(AppUtil.fontBlack);
        // Runs only at construction, so a later change in AppUtil's result does not update the
        // image.
        if (!AppUtil.isNotPro()) {
            lav.setImageResource(DrawableIds.unlock_pro_image);
        }
    }

    public void setShowAd(boolean flag) {
    }

    public void setUnLockProClickListener(final OnUnLockProClickListener onUnlockProClickListener) {
    }

    public interface OnUnLockProClickListener {

    }
}
