package jalverix.photomusic.slideshow.baselibs.videoinfo;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One group of the shop (a sticker pack, an effect tab, a font, …) as json/shop/*.json list them:
 * its group kind, its id ("only"), icon and banner, colours, the number and image type of its
 * items, its flags, and for effects the list of effects. The tabs of the editor panels use the
 * same bean built in code, with a string resource as the tab title (name).
 */
public class NewBannerBean implements Serializable {
    private Integer name;
    private Integer icon;
    private String firebaseName;
    private String group;
    private String only;
    private String itemName;
    private String itemName2;
    private String icon_temp;
    private String imgType;
    private String layoutBannerOnline;
    private String resPath;
    private String backColor;
    private String color;
    private int number;
    private int tag;
    private boolean ad;
    private boolean gif;
    private boolean effectIsNew;
    private List<Effectitem> effectList;

    public NewBannerBean(Integer name, Integer icon, boolean effectIsNew, int tag) {
        this.name = name;
        this.icon = icon;
        this.effectIsNew = effectIsNew;
        this.tag = tag;
    }

    public NewBannerBean(Integer name, Integer icon, boolean effectIsNew, int tag, String firebaseName) {
        this(name, icon, effectIsNew, tag);
        this.firebaseName = firebaseName;
    }

    /**
     * The tab title's string resource.
     */
    public Integer getName() {
        return name;
    }

    /**
     * Takes the shown name (itemName2) in the app's language from the shop texts, found by the
     * group's item name; without one the item name itself is shown.
     */
    public void initLanguage(Map<String, LanguageBean> languageMaps) {
        LanguageBean language = languageMaps.get(itemName);
        if (language != null) {
            itemName2 = language.getText();
        } else if (TextUtils.isEmpty(itemName2)) {
            itemName2 = itemName;
        }
    }

    public String getGroup() {
        return group;
    }

    public String getOnly() {
        return only;
    }

    public String getItemName2() {
        return itemName2;
    }

    public String getIcon_temp() {
        return icon_temp;
    }

    public String getImgType() {
        return imgType;
    }

    public String getLayoutBannerOnline() {
        return layoutBannerOnline;
    }

    public String getResPath() {
        return resPath;
    }

    public String getBackColor() {
        return backColor;
    }

    public String getColor() {
        return color;
    }

    public int getNumber() {
        return number;
    }

    public int getTag() {
        return tag;
    }

    public boolean isAd() {
        return ad;
    }

    public boolean isGif() {
        return gif;
    }

    public boolean isEffectIsNew() {
        return effectIsNew;
    }

    public List<Effectitem> getEffectList() {
        return effectList;
    }
}
