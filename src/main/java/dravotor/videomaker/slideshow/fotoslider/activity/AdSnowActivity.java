package dravotor.videomaker.slideshow.fotoslider.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.ad.BaseActivity;
import app.bitmapcache.AppUtil;
import app.log.AppLogger;

import dravotor.videomaker.slideshow.fotoslider.R;

/**
 * The gift screen the home screen opens for result 1111: a card over the home screen, whose
 * background colour comes from the extra {@link #color}. Its button leads to the pro screen; it
 * grants nothing by itself.
 */
public class AdSnowActivity extends BaseActivity {

    /** Extra key of the background colour, e.g. "#00ffffff". */
    public static String color = "AdSnowActivity.color";

    @Override
    public int getview() {
        return R.layout.activity_ad_snow;
    }

    @Override
    public String getname() {
        return "AdSnowActivity";
    }

    @Override
    public int getRootView() {
        return 0;
    }

    @Override
    public void init() {
        String bg = getIntent().getStringExtra(color);
        if (!TextUtils.isEmpty(bg)) {
            findViewById(R.id.snow_root).setBackgroundColor(Color.parseColor(bg));
        }
        TextView title = findViewById(R.id.snow_title);
        title.setTypeface(AppUtil.fontBold);
        TextView go = findViewById(R.id.snow_go);
        go.setTypeface(AppUtil.fontBold);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.event("gift-clickpro");
                startActivity(new Intent(AdSnowActivity.this, ProActivity_Slider_2022_12.class));
                finish();
            }
        });
        findViewById(R.id.snow_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void dodestory() {
    }
}
