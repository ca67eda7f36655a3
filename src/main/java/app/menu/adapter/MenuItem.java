package app.menu.adapter;

/**
 * One entry of the editor's bottom menu: its icon, its name (a string resource) and the id the
 * click listener receives.
 */
public class MenuItem {
    public int icon;
    public int name;
    public int id;

    public MenuItem(int icon, int name, int id) {
        this.icon = icon;
        this.name = name;
        this.id = id;
    }

    public int getIcon() {
        return icon;
    }

    public int getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
