/*
 * Describes one catalog transition: its type number, a Drawable loaded at construction from the
 * first resource id, a second resource id kept in src, a key, and inherited fields (locked,
 * iconRes, id, name, selected) that its getters read under other names. The four constructors fill
 * different subsets, and only the ten-argument one sets path, name and isOnline and gives id a
 * value separate from iconRes.
 */
package app.transition.model;

import android.graphics.drawable.Drawable;

import app.bitmapcache.AppUtil;

public class TransitionInfo extends EffectItem {
    public boolean isOnline;
    public String path;
    public String key;
    public Drawable drawable;
    public int type;
    public int src = 0;
    public boolean adjustable;

    /**
     * id is copied from iconRes, so one number serves as both the lookup id and the code
     * getTransitions returns; path, name and isOnline keep their defaults.
     */
    public TransitionInfo(int type, int drawableRes, int src, boolean locked, int iconRes, String key) {
        this.src = src;
        this.type = type;
        this.drawable = AppUtil.appContext.getDrawable(drawableRes);
        this.locked = locked;
        this.iconRes = iconRes;
        this.id = iconRes;
        this.key = key;
    }

    public TransitionInfo(int type, int drawableRes, int src, boolean locked, int iconRes, boolean selected, String key) {
        this.type = type;
        this.src = src;
        this.drawable = AppUtil.appContext.getDrawable(drawableRes);
        this.locked = locked;
        this.iconRes = iconRes;
        this.selected = selected;
        this.id = iconRes;
        this.key = key;
    }

    /**
     * id and iconRes are set independently here, so findById and getTransitions use different
     * numbers for the same entry.
     */
    public TransitionInfo(int type, int drawableRes, int src, String name, boolean locked, int iconRes, int id, String path, boolean isOnline, String key) {
        this.type = type;
        this.src = src;
        this.name = name;
        this.drawable = AppUtil.appContext.getDrawable(drawableRes);
        this.locked = locked;
        this.iconRes = iconRes;
        this.path = path;
        this.id = id;
        this.isOnline = isOnline;
        this.key = key;
    }

    // The trailing flag marks a transition that can be tapped again while selected
    public TransitionInfo(int type, int drawableRes, int src, boolean locked, int iconRes, String key, boolean adjustable) {
        this.src = src;
        this.type = type;
        this.drawable = AppUtil.appContext.getDrawable(drawableRes);
        this.locked = locked;
        this.iconRes = iconRes;
        this.id = iconRes;
        this.key = key;
        this.adjustable = adjustable;
    }

    public Drawable getDrawable() {
        return this.drawable;
    }

    public String getKey() {
        return this.key;
    }

    public String getPath() {
        return this.path;
    }

    public int getSrc() {
        return this.src;
    }

    public int getType() {
        return this.type;
    }

    public boolean isOnline() {
        return this.isOnline;
    }

    public boolean isAdjustable() {
        return this.adjustable;
    }

    /**
     * The transition code handed to the renderer, held in iconRes.
     */
    public int getTransitions() {
        return this.iconRes;
    }

    /**
     * The copyright flag is the selected flag.
     */
    public boolean hasCopyright() {
        return this.selected;
    }

    /**
     * Row of this entry in the catalog list of its type.
     */
    public int getPosition() {
        // indexOf scans the live per-type list for an element equal to this one and returns -1
        // when none matches, for example when type does not match the list the entry was added to.
        return TransitionCatalog.getListByType(this.type).indexOf(this);
    }

    public boolean isPro() {
        return this.locked;
    }

    @Override
    public String toString() {
        return "Transitioninfo{drawable=" + this.drawable + ", type=" + this.type + ", path='" + this.path + '\'' + ", src=" + this.src + ", isOnline=" + this.isOnline + ", id=" + this.id + ", tag=" + this.iconRes + ", imagesrc='" + this.name + '\'' + ", pro=" + this.locked + ", copyright=" + this.selected + ", nameRes=" + this.nameRes + '}';
    }
}
