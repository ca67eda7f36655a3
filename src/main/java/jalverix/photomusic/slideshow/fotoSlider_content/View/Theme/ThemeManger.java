/*
 * Loads the theme list from an asset JSON file, then adds a blank entry and twelve draft entries
 * that point at bundled zip files. getInstance creates one shared instance on first use.
 * getHisListInfos returns that same list, so changes made by any caller are seen by every later
 * caller.
 */
package jalverix.photomusic.slideshow.fotoSlider_content.View.Theme;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.bitmapcache.AppUtil;

public class ThemeManger {

    private String themeJson;
    private List<ThemeBean2> hisListInfos;
    private static ThemeManger themeManger;


    /**
     * The constructor is public, so building one directly skips the shared instance and parses the
     * file again.
     */
    public ThemeManger() {
        init();
    }


    public static ThemeManger getInstance() {
        if (themeManger == null) {
            themeManger = new ThemeManger();
        }
        return themeManger;
    }

    public List<ThemeBean2> getHisListInfos() {
        return hisListInfos;
    }

    public void init() {
        themeJson = AppUtil.readAssetText("theme_json/theme.json");


        hisListInfos = AppUtil.gson.fromJson(themeJson, new TypeToken<ArrayList<ThemeBean2>>() {
        }.getType());
        // The blank bean always takes index 0, which shifts every parsed theme down by one.
        hisListInfos.add(0, new ThemeBean2());

        String[] endWith = {
                "theme_Christmas1.zip",
                "theme_Christmas2.zip",
                "theme_wedding.zip",

                "theme_lovelovelove.zip",
                "theme_funny.zip",
                "theme_happiness.zip",
                "theme_happywalk.zip",
                "theme_birthday.zip",
                "theme_weekend.zip",
                "theme_summer.zip",
                "theme_travel.zip",
                "theme_vlog.zip",

        };
        // Draft themes are inserted starting at index 3
        int start = 2;
        // add(index) needs an index no larger than the list size, so the JSON must hold at least
        // two themes. With five themes, the result is the blank at 0, two themes at 1 and 2,
        // drafts at 3 to 14, and the other three themes at 15 to 17.
        for (int i = 0; i < endWith.length; i++) {
            String path = "fotoslider/theme2/" + endWith[i];
            ThemeBean2 bean = new ThemeBean2();
            bean.setIsdraft(true);
            bean.setmZipPath(path);

            // Only the first Christmas zip is marked not pro; the other eleven drafts are pro.
            if ("fotoslider/theme2/theme_Christmas1.zip".equals(path)) {
                bean.setPro(false);
            } else {
                bean.setPro(true);
            }

            hisListInfos.add(++start, bean);
        }
    }
}
