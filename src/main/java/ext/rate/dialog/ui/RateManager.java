/*
 * Rating dialog that counts its showings in private shared preferences and refuses to appear past
 * a limit. init sets the limit for the process; show checks and bumps the counter before building
 * the dialog. A star count the user picks either sends them to the store listing through
 * openStorePage or runs the supplied low-rating callback. The limit lives in a static field, so
 * init must run before show in each process or the default of one applies.
 */
package ext.rate.dialog.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * The rating prompt: five stars. Four or five open the app's store page, fewer run the caller's
 * low-rating action (the feedback mail). It is shown at most the number of times given to init.
 */
public class RateManager {

    private static final String PREFS = "rate_manager";
    private static final String KEY_SHOWN = "shown";
    private static final int HIGH_STARS = 4;
    /**
     * Static, so it resets to 1 on each process start, while the shown counter in preferences
     * persists across runs.
     */
    private static int maxShows = 1;

    public static void init(int times) {
        maxShows = times;
    }

    /**
     * Shows the prompt unless it has been shown maxShows times already; returns whether it was
     * shown.
     */
    public static boolean show(final Activity activity, String appName, Typeface typeface, final Runnable onLowRating) {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int shown = prefs.getInt(KEY_SHOWN, 0);
        if (shown >= maxShows || activity.isFinishing()) {
            return false;
        }
        // The counter rises when the dialog is about to appear, not when the user rates, so a
        // dialog dismissed without rating still uses up one showing.
        prefs.edit().putInt(KEY_SHOWN, shown + 1).apply();

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView title = new TextView(activity);
        title.setText(appName);
        title.setTextSize(18);
        if (typeface != null) {
            title.setTypeface(typeface);
        }
        title.setGravity(Gravity.CENTER);
        final RatingBar stars = new RatingBar(activity);
        stars.setNumStars(5);
        // Whole-star steps make a user rating one of 1 to 5, so the comparison with HIGH_STARS
        // works on whole numbers.
        stars.setStepSize(1);
        content.addView(title);
        content.addView(stars, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(content).create();
        stars.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Changes not made by touch are ignored, so only a real user choice closes the
                // dialog.
                if (!fromUser) {
                    return;
                }
                dialog.dismiss();
                // Example: 4 or 5 stars open the store page; 3 runs onLowRating, and with a null
                // callback the dialog simply closes.
                if (rating >= HIGH_STARS) {
                    openStorePage(activity);
                } else if (onLowRating != null) {
                    onLowRating.run();
                }
            }
        });
        dialog.show();
        return true;
    }

    private static void openStorePage(Activity activity) {
        String pkg = activity.getPackageName();
        try {
            // Tries the market scheme first; when no app handles it, the same package is opened
            // through the web listing URL instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }
}
