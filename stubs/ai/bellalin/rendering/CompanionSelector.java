// Stand-in for the ai.bellalin VAST video player (built on ExoPlayer, which is not served here). Picks the
// companion ad that best fits the player size (there are none here).
package ai.bellalin.rendering;

import java.util.List;

public class CompanionSelector {

    public static CompanionAd selectBestFit(double width, int height, VideoDescriptor descriptor) {
        List<CompanionAd> ads = descriptor.getCompanionAds();
        return ads == null || ads.isEmpty() ? null : ads.get(0);
    }
}
