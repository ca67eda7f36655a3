/*
 * Builds the whole layout in code on each showDialog call: a white rounded frame holding a centred
 * column of optional icon, message and a button row, with the close mark laid over the frame's
 * top-end corner. The setters only store values, so changes take effect on the next showDialog.
 * The cancel button, the confirm button and the close mark all only dismiss the dialog; no result
 * is reported to the caller.
 */
package app.common.base.lib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


/**
 * A message dialog with an icon, a confirm button, an optional cancel button and an optional close
 * mark. Each setting is kept and applied when showDialog builds the dialog. The setters exist under
 * two name sets (setIcon / setIconRes, setMessage / setMessageText, ...), both used by pro screens.
 */
public class CommonDialog {

    private final Activity activity;
    private Dialog dialog;
    private int iconRes;
    private String message = "";
    private String confirmText;
    private boolean showCancel = true;
    private boolean showClose = true;
    /**
     * Defaults: no icon (0), an empty message, the system OK label, the cancel button and close
     * mark shown, and dismissal by an outside tap or back.
     */
    private boolean cancelableOutside = true;

    public CommonDialog(Activity activity) {
        this.activity = activity;
    }

    public void setIcon(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setIconRes(int iconRes) {
        setIcon(iconRes);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageText(String message) {
        setMessage(message);
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setButtonText(String confirmText) {
        setConfirmText(confirmText);
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    public void setCancelVisible(boolean showCancel) {
        setShowCancel(showCancel);
    }

    public void setCloseVisible(boolean showClose) {
        this.showClose = showClose;
    }

    public void setCancelableOutside(boolean cancelableOutside) {
        this.cancelableOutside = cancelableOutside;
    }

    public void showDialog() {
        // Nothing is shown for an activity that is finishing.
        if (activity.isFinishing()) {
            return;
        }
        // A repeated call dismisses the dialog still showing before the field is replaced; the
        // button listeners read the field, so they always close the newest dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Sizes are given in dp: at density 2.0 the padding is 40 px and the corner radius 24 px.
        int pad = dp(20);
        FrameLayout root = new FrameLayout(activity);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(12));
        root.setBackground(bg);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(pad, pad, pad, pad);
        root.addView(content);

        if (iconRes != 0) {
            ImageView icon = new ImageView(activity);
            icon.setImageResource(iconRes);
            content.addView(icon, new LinearLayout.LayoutParams(dp(64), dp(64)));
        }
        TextView messageView = new TextView(activity);
        messageView.setText(message);
        messageView.setTextColor(Color.BLACK);
        messageView.setGravity(Gravity.CENTER);
        // Half the padding above and below separates the message from the icon and the buttons.
        messageView.setPadding(0, pad / 2, 0, pad / 2);
        content.addView(messageView);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.CENTER);
        content.addView(buttons);
        if (showCancel) {
            Button cancel = new Button(activity);
            cancel.setText(android.R.string.cancel);
            cancel.setOnClickListener(v -> dialog.dismiss());
            buttons.addView(cancel);
        }
        Button confirm = new Button(activity);
        if (confirmText != null) {
            confirm.setText(confirmText);
        } else {
            confirm.setText(android.R.string.ok);
        }
        confirm.setOnClickListener(v -> dialog.dismiss());
        buttons.addView(confirm);

        if (showClose) {
            TextView close = new TextView(activity);
            close.setText("\u00d7");
            close.setTextSize(22);
            close.setTextColor(Color.GRAY);
            close.setPadding(pad / 2, 0, pad / 2, 0);
            close.setOnClickListener(v -> dialog.dismiss());
            root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            // The window background is cleared so the rounded corners of the frame's white
            // background show through.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.setCanceledOnTouchOutside(cancelableOutside);
        // Both follow one flag, so the back key dismisses the dialog exactly when an outside tap
        // does.
        dialog.setCancelable(cancelableOutside);
        dialog.show();
    }

    /**
     * The cast truncates: dp(20) at density 2.625 is 52.5, which gives 52.
     */
    private int dp(float value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density);
    }
}
