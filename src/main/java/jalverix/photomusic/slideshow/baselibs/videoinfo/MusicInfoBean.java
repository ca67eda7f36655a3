package jalverix.photomusic.slideshow.baselibs.videoinfo;

import java.util.List;
import java.util.Map;

/**
 * The music catalogue (json/shop/music.json) as MusicManger reads it: a group (parent, its icon,
 * the source credited for its songs, its sort tag and its songs in beans) or one song (name, icon,
 * comma-separated label ids in lasbles). init gives a song its place in the whole catalogue and
 * the source of its group.
 */
public class MusicInfoBean {
    private int index;
    private String name;
    private String icon;
    private String parent;
    private String lasbles;
    private String source;
    private String source_url;
    private int tag;
    private List<MusicInfoBean> beans;

    public void init(int index, String source, String source_url) {
        this.index = index;
        this.source = source;
        this.source_url = source_url;
    }

    /**
     * Shows the group's name in the app's language when the shop texts have it.
     */
    public void initLanguage(Map<String, LanguageBean> languageMaps) {
        LanguageBean language = languageMaps.get(parent);
        if (language != null) {
            name = language.getText();
        }
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getParent() {
        return parent;
    }

    public String getLasbles() {
        return lasbles;
    }

    public String getSource() {
        return source;
    }

    public String getSource_url() {
        return source_url;
    }

    public int getTag() {
        return tag;
    }

    public List<MusicInfoBean> getBeans() {
        return beans;
    }

}
