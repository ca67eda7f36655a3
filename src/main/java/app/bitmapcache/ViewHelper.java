package app.bitmapcache;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * Small view helpers shared by the screens and editor panels.
 * <ul>
 * <li>Tool buttons have two states: normal (enable, hideView, unmarkPro, enableView) and greyed out
 * and not clickable (disable, showView, dim, markPro). The editor calls the greyed state "showView"
 * and the normal state "hideView": its selection handlers pass every per-item tool to showView when
 * nothing is selected.</li>
 * <li>Panels and overlays laid over the editor swallow the touches that fall on their empty parts, so
 * that nothing beneath them reacts (initView and its other names).</li>
 * <li>Buttons get a press feedback: they shrink a little while pressed (addClickAnim and its other
 * names).</li>
 * </ul>
 */
public class ViewHelper {
    public static final float DISABLED_ALPHA = 0.3f;
    public static final float PRESSED_SCALE = 0.9f;
    public static final long PRESS_DURATION = 100;

    public static void enable(View view) {
        view.setAlpha(1f);
        view.setEnabled(true);
    }

    public static void disable(View view) {
        view.setAlpha(DISABLED_ALPHA);
        view.setEnabled(false);
    }

    public static void hideView(View view) {
        enable(view);
    }

    public static void showView(View view) {
        disable(view);
    }

    public static void dim(View view) {
        disable(view);
    }

    public static void enableView(View view) {
        enable(view);
    }

    /**
     * Greys out an action that is reserved for pro users.
     */
    public static void markPro(View view) {
        disable(view);
    }

    public static void unmarkPro(View view) {
        enable(view);
    }

    /**
     * Makes a panel or overlay consume the touches that reach it, so the views below it do not
     * get them. Click listeners set on the view or its children stay.
     */
    public static void initView(View view) {
        view.setClickable(true);
    }

    public static void init(View view) {
        initView(view);
    }

    public static void setup(View view) {
        initView(view);
    }

    public static void setupView(View view) {
        initView(view);
    }

    public static void setupPanel(View view) {
        initView(view);
    }

    public static void setupOverlay(View view) {
        initView(view);
    }

    public static void prepare(View view) {
        initView(view);
    }

    public static void prepareView(View view) {
        initView(view);
    }

    public static void bindView(View view) {
        initView(view);
    }

    public static void adjustView(View view) {
        initView(view);
    }

    /**
     * Lays the view out right-to-left when the current locale is written that way.
     */
    public static void applyLayoutDirection(View view) {
        view.setLayoutDirection(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()));
    }

    /**
     * Scales target down while trigger is pressed and back when it is released. The touch is not
     * consumed, so the click listener of trigger still runs.
     */
    public static void attachPressAnimation(View trigger, final View target) {
        trigger.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        target.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(PRESS_DURATION).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        target.animate().scaleX(1f).scaleY(1f).setDuration(PRESS_DURATION).start();
                        break;
                }
                return false;
            }
        });
    }

    public static void addPressEffect(View view) {
        attachPressAnimation(view, view);
    }

    public static void addClickAnim(View view, Context context) {
        attachPressAnimation(view, view);
    }

    public static void addTouchEffect(View view, Context context) {
        attachPressAnimation(view, view);
    }

    public static void bindClick(View view, Context context) {
        attachPressAnimation(view, view);
    }

    public static void styleActionButton(View view, Context context) {
        attachPressAnimation(view, view);
    }

    public static void styleProButton(View view, Context context) {
        attachPressAnimation(view, view);
    }

    public static void applyStyle(View view, Context context) {
        attachPressAnimation(view, view);
    }

    /**
     * The "apply to all" labels of the editor panels are text buttons: they get the press feedback.
     */
    public static void applyStyle(View view) {
        attachPressAnimation(view, view);
    }

    public static void applyTextStyle(View view) {
        attachPressAnimation(view, view);
    }

    public static void adjustTextView(View view) {
        attachPressAnimation(view, view);
    }

    public static void setupTextView(View view) {
        attachPressAnimation(view, view);
    }
}
