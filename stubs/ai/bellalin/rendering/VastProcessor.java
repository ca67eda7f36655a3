// Stand-in for the ai.bellalin VAST video player (built on ExoPlayer, which is not served here). VAST
// documents are not parsed here: processing reports failure "VAST not supported".
package ai.bellalin.rendering;

public class VastProcessor {

    public void process(String vastXml, VastCallback callback) {
        callback.onVastProcessed(false, null, "VAST not supported");
    }

    public void release() {
    }
}
