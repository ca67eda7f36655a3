// Stand-in for the ad library's rewarded-ad screen (com.youplus.library.activity.RewardedActivity).
// No ad network is available, so no ad is watched and no reward is earned: the screen finishes at
// once with RESULT_CANCELED, and the caller's unlock (which needs RESULT_OK) does not happen.
package com.youplus.library.activity;

import android.app.Activity;
import android.os.Bundle;

public class RewardedActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
