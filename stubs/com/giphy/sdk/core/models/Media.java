// Stand-in for the Giphy SDK's GIF record (com.giphy.sdk.core.models.Media): its id and its
// renditions, the members the editor reads when a GIF is picked.
package com.giphy.sdk.core.models;

public class Media {
    public String id;
    public Images images = new Images();

    public String getId() {
        return id;
    }

    public Images getImages() {
        return images;
    }
}
