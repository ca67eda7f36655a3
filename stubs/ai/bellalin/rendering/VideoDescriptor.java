// Stand-in for the ai.bellalin VAST video player (built on ExoPlayer, which is not served here). What a VAST
// document describes: the media, its click-through url, trackers and companion ads.
package ai.bellalin.rendering;

import java.util.List;

public class VideoDescriptor {

    private String clickThroughUrl;
    private List<Tracker> trackers;
    private ProgressTracker progressTracker;
    private String assetUri;
    private List<CompanionAd> companionAds;
    private CompanionAd selectedCompanion;

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public List<Tracker> getTrackers() {
        return trackers;
    }

    public ProgressTracker getProgressTracker() {
        return progressTracker;
    }

    public String getAssetUri() {
        return assetUri;
    }

    public List<CompanionAd> getCompanionAds() {
        return companionAds;
    }

    public void selectCompanion(CompanionAd companionAd) {
        selectedCompanion = companionAd;
    }
}
