package lib.slideshow.app.widget.kit.material;

import java.util.ArrayList;

/**
 * The bundled materials, in the order the editor relies on: index 0 is the transparent header
 * picture, 1 white, 2 black, 3 transparent (the "#" files are plain colours), then pictures.
 */
public class MaterialManager {
    public static MaterialManager instance;
    public ArrayList<MaterialItem> materials = new ArrayList<>();

    public MaterialManager() {
        String[] paths = {"cover/#0.webp", "cover/#1.webp", "cover/#2.webp", "cover/#3.webp", "cover/4.webp", "cover/5.webp"};
        for (String path : paths) {
            materials.add(new MaterialItem(path));
        }
    }

    public static MaterialManager getInstance() {
        if (instance == null) {
            instance = new MaterialManager();
        }
        return instance;
    }

    public ArrayList<MaterialItem> getMaterials() {
        return materials;
    }
}
