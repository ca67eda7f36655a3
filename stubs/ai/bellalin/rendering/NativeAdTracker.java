// Stand-in for the ai.bellalin native viewability tracker (not part of the tree). No ad is ever shown
// here, so there is nothing to measure: starting and stopping do nothing.
package ai.bellalin.rendering;

import android.content.Context;
import android.view.View;

import ai.bellalin.rendering.models.NativeBaseAsset;
import ai.bellalin.rendering.models.NativeVideoAsset;

public class NativeAdTracker {

    public NativeAdTracker(byte type) {
    }

    public void start(Context context) {
    }

    public void stop(Context context) {
    }

    public void start(Context context, View view, NativeBaseAsset asset) {
    }

    public void stop(Context context, NativeBaseAsset asset) {
    }

    public void startTracking(Context context, VideoView videoView, NativeVideoAsset asset) {
    }

    public void stopTracking(Context context, NativeVideoAsset asset) {
    }
}
