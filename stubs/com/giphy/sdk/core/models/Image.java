// Stand-in for one rendition of a Giphy GIF (com.giphy.sdk.core.models.Image): its file URL.
package com.giphy.sdk.core.models;

public class Image {
    public String gifUrl;

    public String getGifUrl() {
        return gifUrl;
    }
}
