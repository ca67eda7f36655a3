/*
 * Shows the page named by the web_url extra in a WebView with JavaScript enabled. Links stay
 * inside the view, and a close button finishes the activity. init reads the URL and then calls
 * initView. initView checks the isDark field, which only isDark() sets from the IS_DARK extra;
 * until then the field is false.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import app.ad.BaseActivity;
import app.log.DebugLog;

import dravotor.videomaker.slideshow.fotoslider.R;

public class WebViewActivity extends BaseActivity {
    private WebView webview;
    private ImageView web_close;
    private TextView web_title;
    public String web_url;
    /**
     * Intent extra keys that callers use to pass the URL, dark flag and title.
     */
    public static String WEB_URL = "web_url";
    public static String IS_DARK = "isDark";
    public static String TITLE_NAME = "title_name";
    public boolean isDark;

    private void initView() {
        web_close = (ImageView) findViewById(R.id.web_close);

        webview = (WebView) findViewById(R.id.webview);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation loads in this same view and returns true, so links never open
                // in another app.
                view.loadUrl(url);
                return true;
            }
        });
        webview.loadUrl(web_url);
        DebugLog.log("weburl  " + web_url);
        web_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.this.finish();
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                DebugLog.log("WebView progress " + progress);
            }
        });

        // When the dark flag is false, the root view gets a black background.
        if (!isDark) {
            findViewById(R.id.web_root_view).setBackgroundResource(R.color.black);
        }
    }

    @Override
    public void init() {
        web_url = getIntent().getStringExtra(WEB_URL);
        initView();
    }

    @Override
    public void dodestory() {

    }

    @Override
    public int getview() {
        return R.layout.activity_webview;
    }

    @Override
    public int getRootView() {
        return R.id.web_root_view;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.white;
    }

    @Override
    public boolean isDark() {
        // Reads the extra on each call and stores it, so initView sees the value from the last
        // call.
        isDark = getIntent().getBooleanExtra(IS_DARK, false);
        return isDark;
    }

    @Override
    public String getname() {
        return "WebViewActivity";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the WebView after the activity's own teardown; this relies on init having set
        // webview.
        webview.destroy();
    }
}
