// Stand-in for the ad wrapper's interstitial listener base (obfuscated e.o.a.g.a).
package e.o.a.g;

public abstract class a implements b_2 {
}
