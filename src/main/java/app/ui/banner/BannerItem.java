/*
 * Plain data for one banner page: a type code, a title string resource, and an animation resource
 * with the folder holding its image assets.
 */
package app.ui.banner;

public class BannerItem {
    public String assetFolder;
    public int animationRes;
    public int titleRes;
    public int type;

    public int getType() {
        return type;
    }

    public String getAssetFolder() {
        return assetFolder;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getAnimationRes() {
        return animationRes;
    }
}
