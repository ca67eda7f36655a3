// Stand-in for the ad wrapper's native template styles (obfuscated e.o.a.f.c.a.c_2).
package e.o.a.f.c.a;

public enum c_2 {
    Banner, Share
}
