/*
 * Hosts the clip editing toolbar: it inflates the layout, plays a first-run slide-in on the tool
 * row, and exposes nine child views through getters so a caller can attach their click handlers.
 */
package ui.editor.toolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.bitmapcache.AppUtil;
import app.bitmapcache.PrefUtils;
import app.res.AppIds;
import app.res.AppLayouts;

public class EditToolbarView extends RelativeLayout {
    public View anim;
    public View back;
    public View copy;
    public View del;
    public View duration;
    public View mirro;
    public View roat;
    public View split;
    public View voice;

    public EditToolbarView(Context context) {
        super(context);
        initViews();
    }

    /**
     * The first-run check reads a boolean preference defaulting to false and writes true right
     * after starting the animation, so later instances skip it even if the first run is cut short.
     */
    public final void initViews() {
        ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(AppLayouts.edit_toolbar, this, true);
        LinearLayout linearLayout = (LinearLayout) findViewById(AppIds.tool_ll);
        // Slide-in hint animation, shown only once
        if (!((Boolean) PrefUtils.get(AppUtil.appContext, "singbar_animation", "singbar_animation", Boolean.FALSE)).booleanValue()) {
            // Type 1 is RELATIVE_TO_SELF and 2 RELATIVE_TO_PARENT: the row starts 30% of its own
            // width to the left and moves to its normal place over 300 ms, with no vertical
            // movement.
            TranslateAnimation translateAnimation = new TranslateAnimation(1, -0.3f, 2, 0.0f, 1, 0.0f, 1, 0.0f);
            translateAnimation.setDuration(300L);
            linearLayout.startAnimation(translateAnimation);
            PrefUtils.put(AppUtil.appContext, "singbar_animation", "singbar_animation", Boolean.TRUE);
        }
        // Each lookup depends on the id being present in edit_toolbar; a missing id leaves the
        // field null and its getter returns null.
        this.back = findViewById(AppIds.back_iv);
        this.copy = findViewById(AppIds.copy_ll);
        this.del = findViewById(AppIds.del_ll);
        this.mirro = findViewById(AppIds.mirror_ll);
        this.roat = findViewById(AppIds.rotate_ll);
        this.duration = findViewById(AppIds.duration_ll);
        this.split = findViewById(AppIds.split_ll);
        this.anim = findViewById(AppIds.anim_ll);
        this.voice = findViewById(AppIds.voice_ll);
    }

    public View getBackiv() {
        return this.back;
    }

    public View getCopyll() {
        return this.copy;
    }

    public View getDelll() {
        return this.del;
    }

    public View getMirrorll() {
        return this.mirro;
    }

    public View getRoatell() {
        return this.roat;
    }

    public View getDurationll() {
        return this.duration;
    }

    public View getSplitll() {
        return this.split;
    }

    public View getAnimall() {
        return this.anim;
    }

    public View getVoicell() {
        return this.voice;
    }
}
