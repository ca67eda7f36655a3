package jalverix.photomusic.slideshow.baselibs.resource;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;

import app.ad.BaseActivity;
import app.bitmapcache.AppUtil;
import jalverix.photomusic.slideshow.baselibs.videoinfo.LanguageBean;

/**
 * Reading of the shop's data files.
 */
public class ResourceUtil {

    public static String readFileText(String path) {
        return AppUtil.readFileText(new File(path));
    }

    /**
     * Loads the shop texts (json/shop/shop_language.json, a list of LanguageBean) into
     * BaseActivity.languageMaps, keyed by each text's key.
     */
    public static void loadLanguageMaps() {
        List<LanguageBean> list = AppUtil.gson.fromJson(AppUtil.readAssetText("json/shop/shop_language.json"),
                new TypeToken<List<LanguageBean>>() {
                }.getType());
        for (LanguageBean bean : list) {
            BaseActivity.languageMaps.put(bean.getKey(), bean);
        }
    }
}
