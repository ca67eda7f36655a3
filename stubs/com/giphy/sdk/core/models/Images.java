// Stand-in for the Giphy SDK's renditions of one GIF (com.giphy.sdk.core.models.Images).
package com.giphy.sdk.core.models;

public class Images {
    public Image downsized = new Image();
    public Image downsizedMedium = new Image();

    public Image getDownsized() {
        return downsized;
    }

    public Image getDownsizedMedium() {
        return downsizedMedium;
    }
}
