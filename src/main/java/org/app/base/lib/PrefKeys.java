package org.app.base.lib;

/**
 * Keys of values kept in AppUtil.settingsStore.
 */
public class PrefKeys {
    /**
     * File name of the last exported video (written when the export starts, read by the share
     * screen).
     */
    public static final String savedVideoName = "saved_video_name";
}
