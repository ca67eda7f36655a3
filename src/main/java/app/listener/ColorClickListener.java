package app.listener;

/**
 * Item click callback shared by the editor's lists (colors, menus, transitions, settings, gallery).
 * pos is the item's position or id, data the item itself (a color string, a bean, or null).
 * The returned flag tells the caller whether the click was taken.
 */
public interface ColorClickListener {
    boolean Click(int pos, Object data);
}
