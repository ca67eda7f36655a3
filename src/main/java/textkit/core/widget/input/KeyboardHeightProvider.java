/*
 * Keeps a zero-width, full-height popup over the activity whose window resizes with the soft
 * keyboard; on each layout pass of its content view it subtracts the visible frame's bottom from
 * the screen height and reports the result when it changed. Calls go in order: construct, set the
 * listener, call init once the activity has its content view; dismiss detaches the layout listener
 * and drops the height listener.
 */
package textkit.core.widget.input;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Measures the soft keyboard: an invisible full-height popup resizes with the input method, and
 * the part of the screen it loses is the keyboard's height (0 when the keyboard is closed).
 */
public class KeyboardHeightProvider extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface HeightListener {
        void onHeightChanged(int height);
    }

    public Activity activity;
    public View popupView;
    public HeightListener heightListener;
    /**
     * -1 can never be a measured height, so the first layout always reports, even when the
     * keyboard is closed and the height is 0.
     */
    public int lastHeight = -1;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        popupView = new View(activity);
        setContentView(popupView);
        // ADJUST_RESIZE is what makes the popup's window shrink when the keyboard opens; the
        // measurement reads that shrink.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Zero width gives the popup no visible area, while the full height lets its frame follow
        // the keyboard.
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /** Opens the measuring popup once the activity's window is attached. */
    public void init() {
        final View parent = activity.findViewById(android.R.id.content);
        parent.post(() -> {
            // Posting waits until the content view has been laid out; the checks skip a second
            // show, a view whose window token is still null, where showAtLocation fails, and a
            // finishing activity.
            if (!isShowing() && parent.getWindowToken() != null && !activity.isFinishing()) {
                showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
            }
        });
    }

    public void setHeightListener(HeightListener listener) {
        this.heightListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Point screen = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screen);
        Rect visible = new Rect();
        popupView.getWindowVisibleDisplayFrame(visible);
        // For example a 2000px-high screen with the visible frame ending at 1200 gives 800; a
        // negative difference is clamped to 0.
        int height = Math.max(0, screen.y - visible.bottom);
        // Layout passes with an unchanged height are not reported.
        if (height != lastHeight) {
            lastHeight = height;
            if (heightListener != null) {
                heightListener.onHeightChanged(height);
            }
        }
    }

    @Override
    public void dismiss() {
        // The layout listener is removed before the popup closes so no later pass calls back into
        // a dismissed provider.
        popupView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        heightListener = null;
        super.dismiss();
    }
}
