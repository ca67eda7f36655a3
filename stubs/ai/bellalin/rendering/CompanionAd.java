// Stand-in for the ai.bellalin VAST video player (built on ExoPlayer, which is not served here). A companion
// ad of a VAST video: its resources (variants) by type, click-through url and trackers.
package ai.bellalin.rendering;

import java.util.ArrayList;
import java.util.List;

public class CompanionAd {

    public static class Variant {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    private String clickThroughUrl;

    public List<Variant> resourcesOfType(byte type) {
        return new ArrayList<>();
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public List<Tracker> trackersOfType(String eventType) {
        return new ArrayList<>();
    }
}
