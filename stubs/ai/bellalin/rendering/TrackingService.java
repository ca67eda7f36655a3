// Stand-in for the ai.bellalin tracking-pixel sender (its HTTP service is not part of the tree). No ad
// server exists here, so a tracking url is only written to the debug log.
package ai.bellalin.rendering;

import java.util.Map;

import ai.bellalin.core.Logger2;

public class TrackingService {

    public static final TrackingService INSTANCE = new TrackingService();

    public void sendUrl(String url, Map<String, String> headers) {
        Logger2.log((byte) 2, LogTag.sdkTag, "track " + url);
    }

    public void sendUrlWithParams(String url, Map<String, String> params) {
        Logger2.log((byte) 2, LogTag.sdkTag, "track " + url + " " + params);
    }
}
