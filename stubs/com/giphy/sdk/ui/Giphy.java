// Stand-in for the Giphy SDK entry point (com.giphy.sdk.ui.Giphy, a Kotlin object), which no
// registry here serves. configure keeps the key it is given; with no Giphy server reachable,
// the search panel (lib.slide.kit.content.view.GiphyView) finds no GIFs.
package com.giphy.sdk.ui;

import android.content.Context;

public final class Giphy {
    public static final Giphy INSTANCE = new Giphy();

    public Context context;
    public String apiKey;
    public boolean verificationMode;

    private Giphy() {
    }

    public void configure(Context context, String apiKey, boolean verificationMode) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.apiKey = apiKey;
        this.verificationMode = verificationMode;
    }
}
