/*
 * Plain holder for one effect's id, icon and name resources, plus lock and selection flags, with
 * three getters.
 */
package app.transition.model;

public class EffectItem {

    public int id;
    public int iconRes;
    public String name;
    public int nameRes;
    public boolean locked = false;
    public boolean selected = false;

    public int getId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean getSelected() {
        return selected;
    }
}
