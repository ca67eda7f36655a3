/*
 * Holds one catalog group: a tab title string resource and its animation items, which become one
 * pager page.
 */
package app.animation.presets;

import java.util.List;

public class TranTab {
    public int titleRes;
    public List<PicAnimationInfo> items;

    public TranTab(int title, List<PicAnimationInfo> items) {
        this.titleRes = title;
        this.items = items;
    }

    public int getTitleRes() {
        return this.titleRes;
    }

    public List<PicAnimationInfo> getItems() {
        return this.items;
    }
}
