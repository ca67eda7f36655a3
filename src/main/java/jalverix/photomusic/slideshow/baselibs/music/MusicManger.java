/*
 * Lazily built singleton that loads the music catalog, a JSON list of groups that each hold music
 * items, and prepares it for the UI. The constructor parses the catalog and fills the label
 * registry in MusicLableManager. It then moves promoted groups forward and numbers every item
 * across all groups. Finally it splits off the first group as the hot group and queues icon
 * preloads. getinfolist returns the remaining groups, while getbeans looks items up by their
 * global number, which still counts the hot group's items.
 */
package jalverix.photomusic.slideshow.baselibs.music;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.ad.BaseActivity;
import jalverix.photomusic.slideshow.baselibs.music.label.MusicLableManager;
import jalverix.photomusic.slideshow.baselibs.resource.ImagePreloader;
import jalverix.photomusic.slideshow.baselibs.resource.ResourceUtil;
import jalverix.photomusic.slideshow.baselibs.resource.preload.PreloadItem;
import app.bitmapcache.AppUtil;
import jalverix.photomusic.slideshow.baselibs.videoinfo.MusicInfoBean;

public class MusicManger {
    private static MusicManger manger;
    private List<MusicInfoBean> beans;
    private ArrayList<MusicInfoBean> rtnbeans;
    private MusicInfoBean hotBean;

    private MusicManger() {
        String path = AppUtil.appContext.getFilesDir().toString();
        path += "/json/music.json";
        File file = new File(path);
        String jsonStr;
        // A catalog in the app files directory takes precedence over the one bundled in assets.
        if (file.exists()) {
            jsonStr = ResourceUtil.readFileText(path);
        } else {
            jsonStr = AppUtil.readAssetText("json/shop/music.json");
        }

        beans = fromToJson(jsonStr, new TypeToken<List<MusicInfoBean>>() {
        }.getType());

        MusicLableManager.all = new ArrayList<>();
        try {
            for (MusicInfoBean infoBean : beans) {
                List<MusicInfoBean> list = infoBean.getBeans();
                for (MusicInfoBean bean : list) {
                    String name = bean.getName();
                    String lasbles = bean.getLasbles();
                    // Each item's comma-separated label ids become one registry entry under the
                    // item name. A non-numeric id throws, and the catch then stops all remaining
                    // labels from being registered.
                    if (!TextUtils.isEmpty(lasbles)) {
                        String[] ids = lasbles.trim().split(",");
                        if (ids != null) {
                            int[] id = new int[ids.length];
                            for (int i = 0; i < ids.length; i++) {
                                id[i] = Integer.valueOf(ids[i]);
                            }
                            MusicLableManager manager = new MusicLableManager(name, id);
                            MusicLableManager.all.add(manager);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Groups tagged with the configured sort value (above 100) move right after the first group
        int sort = BaseActivity.configVersionBeans.getSort();
        try {
            List<MusicInfoBean> sortBeans = new ArrayList<>();
            // Walks backwards so removing an element does not shift the ones not yet visited. The
            // moved groups therefore land in reverse order: [A,B,C,D] with C and D tagged becomes
            // [A,D,C,B].
            for (int i = beans.size() - 1; i >= 0; i--) {
                boolean b = beans.get(i).getTag() == sort;
                b &= sort > 100;
                if (b) {
                    sortBeans.add(beans.get(i));
                    beans.remove(beans.get(i));
                }
            }
            beans.addAll(1, sortBeans);
        } catch (Exception e) {
            e.printStackTrace();
        }

        rtnbeans = new ArrayList<>();
        // index keeps running across groups, so each item gets one global number. With groups of 3
        // and 2 items, the second group's items get 3 and 4, matching their positions in rtnbeans.
        for (int index = 0, i = 0; i < beans.size(); i++) {
            MusicInfoBean infoBean = beans.get(i);
            infoBean.initLanguage(BaseActivity.languageMaps);
            for (int j = 0; j < infoBean.getBeans().size(); j++, index++) {
                String source = infoBean.getSource();
                String source_url = infoBean.getSource_url();
                infoBean.getBeans().get(j).init(index, source, source_url);
                rtnbeans.add(infoBean.getBeans().get(j));
            }
        }


        // Taken out after numbering, so hot items keep the lowest numbers in rtnbeans but are
        // absent from getinfolist.
        hotBean = beans.get(0);
        beans.remove(0);
        try {
            List<PreloadItem> preloadItems = new ArrayList<>();
            // The first four group icons are preloaded only when at least four groups remain. The
            // first nine hot item icons are preloaded only when the hot group has more than ten
            // items.
            if (beans.size() >= 4) {
                for (int i = 0; i < 4; i++) {
                    MusicInfoBean musicInfoBean = beans.get(i);
                    PreloadItem preloadItem = new PreloadItem(musicInfoBean.getParent(),
                            "fotoplay/music3_group_icon2/" + musicInfoBean.getParent() + ".webp");
                    preloadItems.add(preloadItem);
                }
            }
            List<MusicInfoBean> hot = hotBean.getBeans();
            if (hot.size() > 10) {
                for (int i = 0; i < 9; i++) {
                    MusicInfoBean musicInfoBean = hot.get(i);
                    PreloadItem preloadItem = new PreloadItem(musicInfoBean.getIcon(),
                            "fotoplay/music3_icon/" + musicInfoBean.getIcon() + ".webp");
                    preloadItems.add(preloadItem);
                }
            }
            ImagePreloader.preload(preloadItems);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static <T> T fromToJson(String json, Type type) {
        return new Gson().fromJson(json, type);
    }

    public static MusicManger getManger() {
        if (manger == null) {
            // Language maps are loaded before construction because the constructor localises each
            // group with them.
            if (BaseActivity.languageMaps.size() == 0) {
                BaseActivity.languageMaps.clear();
                ResourceUtil.loadLanguageMaps();
            }

            manger = new MusicManger();
        }
        return manger;
    }

    public MusicInfoBean getHotBean() {
        return hotBean;
    }

    public List<MusicInfoBean> getinfolist() {
        return beans;
    }


    public MusicInfoBean getbeans(int index) {
        return rtnbeans.get(index);
    }
}
