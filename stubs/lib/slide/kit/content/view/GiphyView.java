// Stand-in for the editor's Giphy search panel, which hosts the Giphy SDK's search grid. The SDK
// and its server are not available here (see com.giphy.sdk.ui.Giphy), so the panel finds no GIFs:
// it says so and offers a close button, which reports onClosed to the listener.
package lib.slide.kit.content.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.giphy.sdk.core.models.Media;

import dravotor.videomaker.slideshow.fotoslider.R;

public class GiphyView extends LinearLayout {

    public interface GiphyViewListener {
        void onGifSelected(Media media);

        void onError(String message);

        void onClosed();
    }

    public GiphyViewListener listener;
    public TextView messageView;
    public Button closeButton;

    public GiphyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(33, 33, 33));
        setClickable(true);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        closeButton = new Button(context);
        closeButton.setText(R.string.giphy_close);
        closeButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClosed();
            }
        });
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        reload(context);
    }

    public void setGiphyViewListener(GiphyViewListener listener) {
        this.listener = listener;
    }

    /** Shows the search again; without the Giphy server there is nothing to list. */
    public void reload(Context context) {
        messageView.setText(context.getString(R.string.giphy_unavailable));
    }
}
