package app.shared.lib.base.system;

import app.bitmapcache.AppState;

/**
 * Per-editor-session flags, cleared when an editor starts.
 */
public class SystemState {

    public static void reset() {
        AppState.editorClosed = false;
        AppState.glReady = false;
    }
}
