package lib.slide.core.base.view.rate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bitmapcache.AppUtil;
import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.activity.FeedbackActivity;

/**
 * "Rate us" card of the settings screen: five stars and a close button. Four or five stars open
 * the app's store page, fewer open the feedback screen; either way the card then closes.
 */
public class EvaluationAlertView extends LinearLayout {

    public interface OnCloseClickListener {
        void onClose();
    }

    public Activity activity;
    public OnCloseClickListener closeListener;
    public ImageView[] stars = new ImageView[5];

    public EvaluationAlertView(Activity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(Color.parseColor("#1E1F21"));
        int pad = AppUtil.dpToPx(16.0f);
        setPadding(pad, pad, pad, pad);
        setClickable(true);
        TextView close = new TextView(activity);
        close.setText("✕");
        close.setTextColor(Color.WHITE);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        close.setOnClickListener(v -> close());
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.END;
        addView(close, closeParams);
        TextView title = new TextView(activity);
        title.setText(R.string.rate_title);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTypeface(AppUtil.fontRegular);
        addView(title);
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER);
        int size = AppUtil.dpToPx(40.0f);
        for (int i = 0; i < stars.length; i++) {
            final int count = i + 1;
            stars[i] = new ImageView(activity);
            stars[i].setImageResource(android.R.drawable.btn_star_big_off);
            stars[i].setOnClickListener(v -> rate(count));
            row.addView(stars[i], new LayoutParams(size, size));
        }
        LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = pad / 2;
        addView(row, rowParams);
    }

    public void setOnCloseClickListener(OnCloseClickListener listener) {
        this.closeListener = listener;
    }

    public void rate(int count) {
        for (int i = 0; i < stars.length; i++) {
            stars[i].setImageResource(i < count ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
        try {
            if (count >= 4) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            } else {
                activity.startActivity(new Intent(activity, FeedbackActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        close();
    }

    public void close() {
        if (closeListener != null) {
            closeListener.onClose();
        }
    }
}
