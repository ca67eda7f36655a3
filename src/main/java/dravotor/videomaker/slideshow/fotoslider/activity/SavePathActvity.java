/*
 * Screen that displays the folder where videos are saved and closes on its back control.
 * BaseActivity drives it through the overridden hooks: getview supplies the layout, init fills the
 * path text and wires the back button, and dodestory does nothing.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import android.view.View;
import android.widget.TextView;

import app.ad.BaseActivity;
import app.bitmapcache.AppUtil;
import app.bitmapcache.PrefUtils;

import dravotor.videomaker.slideshow.fotoslider.R;

/**
 * Shows the folder that saved videos go to: the "save"/"savepath" preference the settings screen
 * reads, with the same default.
 */
public class SavePathActvity extends BaseActivity {

    @Override
    public int getview() {
        return R.layout.activity_save_path;
    }

    @Override
    public String getname() {
        return "SavePathActvity";
    }

    /**
     * Returns 0 rather than a view id.
     */
    @Override
    public int getRootView() {
        return 0;
    }

    @Override
    public void init() {
        // Falls back to the FotoPlay folder under AppUtil.sdcardPath when the preference has never
        // been written; the cast assumes a String is stored under that key.
        String directory = (String) PrefUtils.get(this, "save", "savepath", AppUtil.sdcardPath + "/FotoPlay");
        ((TextView) findViewById(R.id.save_path_tv)).setText(directory);
        findViewById(R.id.save_path_back).setOnClickListener(new View.OnClickListener() {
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
