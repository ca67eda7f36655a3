package org.app.base.lib.util;

/**
 * Package names of the apps that the share screen sends the video to.
 */
public class SharePackages {
    public static final String INSTAGRAM = "com.instagram.android";
    public static final String FACEBOOK = "com.facebook.katana";
    public static final String WHATSAPP = "com.whatsapp";
    public static final String MESSAGE = "com.facebook.orca";
    public static final String YOUTUBE = "com.google.android.youtube";
    public static final String TIKTOK_M_PACKAGE = "com.zhiliaoapp.musically";
}
