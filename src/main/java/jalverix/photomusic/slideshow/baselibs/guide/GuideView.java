/*
 * Full-screen overlay for one-time guides, where GuideManager decides whether a guide id may still
 * be shown and records it once dismissed. show or showGuide asks the manager, keeps the accepted
 * id in type and makes the view visible. Tapping anywhere, or any other setVisibility(GONE), runs
 * reset, which marks that id as shown and clears the state. Guide 0 also has an animation and a
 * text tip that appear and disappear with it.
 */
package jalverix.photomusic.slideshow.baselibs.guide;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StringRes;
import jalverix.photomusic.slideshow.baselibs.guidestate.GuideManager;
import app.bitmapcache.AppUtil;

public class GuideView extends RelativeLayout {

    /**
     * When true, show ignores requests; reset clears it, and nothing in this file sets it.
     */
    public boolean isBusy;

    public OnHideListener onHideListener;
    public LottieAnimationView tipAnimation;
    public TextView tipText;

    /**
     * Id of the guide now on screen, or -1 when none; reset marks a guide as shown only when this
     * is not -1.
     */
    public int type = -1;

    public interface OnHideListener {
        void onHide(int i);
    }

    public void setpicnum(int num) {
    }

    // Releases the guide currently shown and hides the tip views of guide 0
    public final void reset() {
        isBusy = false;
        if (this.type != -1) {
            GuideManager.getInstance().markShown(this.type);
            if (this.type == 0) {
                tipAnimation.setVisibility(8);
                tipText.setVisibility(8);
            }
            this.type = -1;
        }
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public final void initView() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.viewGuide, this, true);
        View findViewById = findViewById(IdRes.guideSpace);
        float screenWidth = AppUtil.getScreenWidth();
        ViewGroup.LayoutParams vlp = findViewById.getLayoutParams();
        // Sets the spacer's height to the screen width, so it takes a square block of the layout.
        vlp.height = (int) screenWidth;
        findViewById.setLayoutParams(vlp);
        // Tapping the overlay hides it, and through the setVisibility override that marks the
        // guide as shown.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(View.GONE);
            }
        });
    }

    /**
     * Must run after inflation. showGuide finds the tip views itself if this was never called, but
     * only this method sets their font and tip text.
     */
    public void bindViews() {
        tipAnimation = (LottieAnimationView) findViewById(IdRes.guideAnimation);
        tipText = (TextView) findViewById(IdRes.guideText);
        tipText.setTypeface(AppUtil.fontRegular);
        tipText.setText(AppUtil.appContext.getString(StringRes.guideTip));
    }

    public void show(int i, int startX, int myStartX, int myEndx) {
        if (!this.isBusy) {
            // Clears type first, so a refused guide leaves no id that a later hide would mark as
            // shown.
            this.type = -1;
            boolean b = GuideManager.getInstance().shouldShow(i);
            setBackgroundColor(0);
            if (b) {
                this.type = i;
                setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean showGuide(int i) {
        try {
            this.type = -1;
            boolean b = GuideManager.getInstance().shouldShow(i);
            // Unlike show, which clears the background, this sets a translucent fill behind the
            // guide.
            setBackgroundColor(Color.parseColor("#aa000000"));
            if (b) {
                this.type = i;
                setVisibility(View.VISIBLE);
                if (i == 0) {
                    if (tipAnimation == null) {
                        tipAnimation = (LottieAnimationView) findViewById(IdRes.guideAnimation);
                        tipText = (TextView) findViewById(IdRes.guideText);
                    }
                    tipAnimation.setVisibility(View.VISIBLE);
                    tipText.setVisibility(View.VISIBLE);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false when the manager refuses the id or any step throws.
        return false;
    }

    public void setHeightScreen(boolean z) {
        findViewById(IdRes.guideScreenView).setVisibility(View.VISIBLE);
    }

    public void setOnHideListener(OnHideListener listener) {
        this.onHideListener = listener;
    }

    @Override
    public void setVisibility(int i) {
        super.setVisibility(i);
        // Only GONE triggers the release; INVISIBLE hides the view but keeps type and does not
        // notify the listener.
        if (i == GONE) {
            reset();
            if (this.onHideListener != null) {
                this.onHideListener.onHide(this.type);
            }
        }
    }
}
