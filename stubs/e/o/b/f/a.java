// Stand-in for the ad wrapper's native-template style settings (obfuscated e.o.b.f.a): fonts, screen
// width in px and density used when a template is drawn.
package e.o.b.f;

import android.graphics.Typeface;

public class a {
    public static Typeface a;
    public static Typeface b;
    public static int e;
    public static float f;
}
