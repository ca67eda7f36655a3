/*
 * Shows a feedback screen with a title, a text box, a send button and a close button. init, called
 * through the BaseActivity hooks, binds the views, applies fonts and wires the buttons. Sending
 * trims the text and passes it to AppUtil.sendFeedback, logging any exception. Closing just
 * finishes the activity.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bitmapcache.AppUtil;
import app.ad.BaseActivity;
import app.log.DebugLog;

import dravotor.videomaker.slideshow.fotoslider.R;

public class FeedbackActivity extends BaseActivity {

    private FrameLayout facebook_close;
    private TextView facebook_title;
    private EditText facebook_content_edit;
    private Button facebook_send;
    private LinearLayout facebook_root_view;

    private void initListener() {
        // All three watcher callbacks are empty, so typing never changes the send button. It stays
        // enabled as set in initView.
        facebook_content_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        facebook_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        facebook_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        facebook_close = (FrameLayout) findViewById(R.id.facebook_close);
        facebook_title = (TextView) findViewById(R.id.facebook_title);
        facebook_content_edit = (EditText) findViewById(R.id.facebook_content_edit);
        facebook_send = (Button) findViewById(R.id.facebook_send);
        facebook_root_view = (LinearLayout) findViewById(R.id.facebook_root_view);
        facebook_title.setText(R.string.settingfeebback);
        facebook_title.setTypeface(AppUtil.fontBold);
        facebook_send.setTypeface(AppUtil.fontBold);
        facebook_content_edit.setTypeface(AppUtil.fontRegular);
        // The button is enabled and styled here once and never changes afterwards, so an empty
        // message can still be sent.
        facebook_send.setEnabled(true);
        facebook_send.setTextColor(Color.parseColor("#ffffff"));
        facebook_send.setBackgroundResource(R.drawable.facebook_send_bg);
    }

    private void submit() {
        // Surrounding whitespace is trimmed, so text made only of spaces is sent as an empty
        // string.
        String content = facebook_content_edit.getText().toString().trim();
        try {
            AppUtil.sendFeedback(this, content);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.log("e " + e.getMessage());
        }
    }

    @Override
    public String getname() {
        return "FeedbackActivity";
    }

    @Override
    public int getview() {
        return R.layout.activity_facebook;
    }

    @Override
    public void init() {
        // Views must be bound before initListener attaches listeners to them.
        initView();
        initListener();
    }

    @Override
    public void dodestory() {
    }

    @Override
    public int getRootView() {
        return R.id.facebook_root_view;
    }

    @Override
    public int getStatusBarColor() {
        // This returns a color resource id, not a color value.
        return R.color.white;
    }

    @Override
    public boolean isDark() {
        return true;
    }
}
