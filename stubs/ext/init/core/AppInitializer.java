// Stand-in for the outside SDK start-up that the share screen and the music list call
// (ext.init.core.AppInitializer). No outside SDK exists here, so there is nothing to start.
package ext.init.core;

import android.app.Activity;
import android.content.Context;

public class AppInitializer {

    public static void init(Context context) {
    }

    public static void setup(Activity activity) {
    }
}
