/*
 * Lazily created singleton that, on first access, reads a JSON array of effect banners, reorders
 * it and flattens every banner's effects into one list. In the slider build the JSON comes from a
 * bundled asset. Otherwise it comes from a file in the app's files directory, with a bundled asset
 * as fallback. Gson parses it into NewBannerBean objects, which the panel, list pages and item
 * adapter then read by index. selectedTag is process-wide state holding the tag of the applied
 * effect.
 */
package app.effect.ui;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ad.BaseActivity;
import app.bitmapcache.AppUtil;
import app.common.EffectListHolder;

import jalverix.photomusic.slideshow.baselibs.videoinfo.Effectitem;
import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;

public class EffectDataManager {
    private static EffectDataManager instance;

    /**
     * -1 means no effect is applied. The adapter compares item tags with this to draw the
     * selection and to ignore a tap on the current effect.
     */
    public static int selectedTag = -1;
    private List<NewBannerBean> bannerList = new ArrayList<>();
    private ArrayList<Effectitem> allEffects = new ArrayList<>();

    /**
     * Not synchronized, so the lazy check relies on all calls coming from one thread.
     */
    public static EffectDataManager getInstance() {
        if (instance == null) {
            instance = new EffectDataManager();
        }
        return instance;
    }

    private EffectDataManager() {
        loadData();
    }


    public List<Effectitem> getBannerEffects(int index) {
        return bannerList.get(index).getEffectList();
    }

    public List<NewBannerBean> getBanners() {
        return bannerList;
    }

    public int getBannerCount() {
        return bannerList.size();
    }

    public Effectitem getEffect(int index) {
        return allEffects.get(index);
    }

    /**
     * A read failure returns with both lists empty. A failure in the second try stops processing
     * partway and keeps whatever was already added.
     */
    private void loadData() {
        String json = "";

        try {

            if (AppUtil.isFotoSlider) {
                json = AppUtil.readAssetText("json/shop/slider_effect.json");
            } else {
                String src = AppUtil.appContext.getFilesDir().toString()+"/json/effect.json";
                File f = new File(src);
                if (f.exists()) {
                    json = AppUtil.readFileText(f);
                } else {
                    json = AppUtil.readAssetText("json/shop/effect.json");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Gson gson = new Gson();
        try {
            List<NewBannerBean> bannerBeen = gson.fromJson(json, new TypeToken<List<NewBannerBean>>() {
            }.getType());
            List<NewBannerBean> newIconbean = new ArrayList<>();
            List<NewBannerBean> sliderIconbean = new ArrayList<>();
            for (int k = 0; k < bannerBeen.size(); k++) {

                // The value is the same on every pass, and a banner is only pulled out by tag when
                // it exceeds 100.
                int slider = BaseActivity.configVersionBeans.getSort();
                // "Hot" banners go first, the banner matching the configured sort second
                if (bannerBeen.get(k).getOnly().equals("Hot")) {
                    newIconbean.add(bannerBeen.get(k));
                }
                else if (slider > 100 && bannerBeen.get(k).getTag() == slider) {
                    sliderIconbean.add(bannerBeen.get(k));
                } else {
                    bannerList.add(bannerBeen.get(k));
                }

            }
            // Example: parsed A(Hot), B(tag equals sort), C, D become A, B, C, D. With two Hot
            // banners H1 and H2, the fixed index 1 puts B between them: H1, B, H2, C, D.
            bannerList.addAll(0,newIconbean);
            bannerList.addAll(1, sliderIconbean);

            for (int i = 0; i < bannerList.size(); i++) {
                List<Effectitem> effectlist = bannerList.get(i).getEffectList();
                bannerList.get(i).initLanguage(BaseActivity.languageMaps);

                for (int j = 0; j < effectlist.size(); j++) {
                    // Each effect gets its tag set, and every effect's local flag ends up equal to
                    // its online flag.
                    effectlist.get(j).setTag();

                    List<Effectitem> effects = bannerList.get(i).getEffectList();
                    for (int t = 0; t < effects.size(); t++) {
                        effects.get(t).setIslocal(effects.get(t).isOnline());

                    }

                }

                // allEffects keeps every banner's effects in display order, so getEffect indexes
                // across banners.
                allEffects.addAll(effectlist);
            }

            // With no banners parsed this throws, and the catch below skips the call.
            EffectListHolder.setEffects(bannerList.get(0).getEffectList());


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
