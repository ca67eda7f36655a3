// Stand-in for the ai.bellalin VAST video player (built on ExoPlayer, which is not served here). The result of
// processing a VAST document.
package ai.bellalin.rendering;

public class VastResult extends VideoDescriptor {
}
