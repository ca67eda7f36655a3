/*
 * Holder for one settings row: id, image resource, name resource and status flag, plus a name
 * string that is set after construction.
 */
package app.ui.transition;

public class SettingBean {
    public String ItemName;
    public int id;
    public int ImageResource;
    public int ItemNameRes;
    public boolean status;

    /**
     * The int itemName is stored as the name resource id; ItemName stays null until setItemName is
     * called.
     */
    public SettingBean(int id, int itemName, int imageResource, boolean state) {
        this.id = id;
        this.ImageResource = imageResource;
        this.ItemNameRes = itemName;
        this.status = state;
    }

    public int getId() {
        return id;
    }

    public int getImageResource() {
        return ImageResource;
    }

    public int getItemNameRes() {
        return ItemNameRes;
    }

    public String getItemName() {
        return ItemName;
    }

    public boolean getStatus() {
        return status;
    }

    public void setItemName(String item) {
        ItemName = item;
    }

    @Override
    public String toString() {
        // Prints the name resource id, not the ItemName string.
        return "SettingBean{" +
                "id=" + id +
                ", ImageResource=" + ImageResource +
                ", ItemName='" + ItemNameRes + '\'' +
                ", status=" + status +
                '}';
    }
}
