// Stand-in for the ai.bellalin VAST video player (built on ExoPlayer, which is not served here). The
// progress events of a VAST video (none here).
package ai.bellalin.rendering;

public class ProgressTracker {
}
