// Stand-in for the editor's Giphy search panel, which hosts the Giphy SDK's search grid. The SDK
// is not available here: this panel has a search field, asks com.giphy.sdk.ui.Giphy for the GIFs
// that match, and lists them by name; tapping one reports onGifSelected, a failed search onError,
// the close button onClosed.
package lib.slide.kit.content.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.ui.Giphy;

import java.util.List;

import dravotor.videomaker.slideshow.fotoslider.R;

/**
 * Lays out a dark vertical panel with a search field, a search button, a message line, a result
 * list and a close button. search calls Giphy.INSTANCE.search on a new thread and posts the
 * outcome back to the main looper. There, show replaces the list with one tappable line per Media
 * id, which reports onGifSelected, or onError receives the exception message. Every callback is
 * skipped while no listener is set.
 */
public class GiphyView extends LinearLayout {

    public interface GiphyViewListener {
        void onGifSelected(Media media);

        void onError(String message);

        void onClosed();
    }

    public GiphyViewListener listener;
    public EditText searchInput;
    public Button searchButton;
    public LinearLayout results;
    public TextView messageView;
    public Button closeButton;

    public GiphyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(Color.rgb(33, 33, 33));
        setClickable(true);
        searchInput = new EditText(context);
        searchInput.setTextColor(Color.WHITE);
        searchInput.setHint(R.string.giphy_search_hint);
        searchInput.setHintTextColor(Color.LTGRAY);
        addView(searchInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        searchButton = new Button(context);
        searchButton.setText(R.string.giphy_search);
        searchButton.setOnClickListener(v -> search(searchInput.getText().toString()));
        addView(searchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        results = new LinearLayout(context);
        results.setOrientation(VERTICAL);
        addView(results, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        closeButton = new Button(context);
        closeButton.setText(R.string.giphy_close);
        closeButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClosed();
            }
        });
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setGiphyViewListener(GiphyViewListener listener) {
        this.listener = listener;
    }

    /** Searches off the main thread and lists the GIFs found, one line each. */
    public void search(String query) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                List<Media> found = Giphy.INSTANCE.search(query);
                main.post(() -> show(found));
            } catch (Exception e) {
                main.post(() -> {
                    if (listener != null) {
                        listener.onError(String.valueOf(e.getMessage()));
                    }
                });
            }
        }).start();
    }

    public void show(List<Media> found) {
        results.removeAllViews();
        messageView.setText(found.isEmpty() ? getContext().getString(R.string.giphy_none) : "");
        for (Media media : found) {
            TextView item = new TextView(getContext());
            item.setTextColor(Color.WHITE);
            item.setPadding(0, 16, 0, 16);
            item.setText(media.getId());
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onGifSelected(media);
                }
            });
            results.addView(item);
        }
    }

    /** Shows the search again, as after an error: the results are cleared. */
    public void reload(Context context) {
        results.removeAllViews();
        messageView.setText(context.getString(R.string.giphy_unavailable));
    }
}
