/*
 * Activity that only supplies the edit_slice_layout layout: init and dodestory do nothing, getname
 * returns null and getRootView returns 0.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import app.ad.BaseActivity;

import dravotor.videomaker.slideshow.fotoslider.R;

public class EditSliceActivity extends BaseActivity {
    @Override
    public void init() {

    }

    @Override
    public void dodestory() {

    }

    @Override
    public int getview() {
        return R.layout.edit_slice_layout;
    }

    @Override
    public String getname() {
        return null;
    }

    @Override
    public int getRootView() {
        return 0;
    }
}
