package app.slideshow.base.libs.util;

import android.content.Context;

/**
 * Holds the application context for resource lookups by code that has no Context of its own.
 */
public class ResourceManager {

    private static ResourceManager instance;
    private Context context;

    public static synchronized ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
