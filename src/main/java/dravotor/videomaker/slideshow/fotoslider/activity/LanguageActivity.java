package dravotor.videomaker.slideshow.fotoslider.activity;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.ad.BaseActivity;
import app.bitmapcache.AppUtil;
import app.log.AppLogger;
import jalverix.photomusic.slideshow.baselibs.videoinfo.LanguageBean;

import dravotor.videomaker.slideshow.fotoslider.R;

/**
 * Settings row 0: the app's languages in a list. A pick is stored where LanguageBean.setlocal reads
 * it, applied, and reported with RESULT_OK; the settings screen then relaunches in that language.
 */
public class LanguageActivity extends BaseActivity {

    /** The app's language codes, in list order, with the name shown for each. */
    private final List<String> codes = new ArrayList<>();
    private final List<String> names = new ArrayList<>();

    @Override
    public int getview() {
        return R.layout.activity_language;
    }

    @Override
    public String getname() {
        return "LanguageActivity";
    }

    @Override
    public int getRootView() {
        return R.id.language_root;
    }

    @Override
    public void init() {
        add(AppUtil.languageEnglish, R.string.language_en);
        add(AppUtil.languageSpanish, R.string.language_es);
        add(AppUtil.languagePortuguese, R.string.language_br);
        add(AppUtil.languageFrench, R.string.language_fr);
        add(AppUtil.languageItalian, R.string.language_it);
        add(AppUtil.languageGerman, R.string.language_de);
        add(AppUtil.languageRussian, R.string.language_ru);
        add(AppUtil.languageIndonesian, R.string.language_in);
        add(AppUtil.languageTurkish, R.string.language_tr);
        add(AppUtil.languageJapanese, R.string.language_ja);
        add(AppUtil.languageArabic, R.string.language_ar);
        add(AppUtil.languageKorean, R.string.language_ko);
        add(AppUtil.languageTaiwanese, R.string.language_tw);
        add(AppUtil.languageChinese, R.string.language_cn);
        add(AppUtil.languageAzerbaijani, R.string.language_az);
        add(AppUtil.languageBulgarian, R.string.language_bg);
        add(AppUtil.languageCzech, R.string.language_cz);
        add(AppUtil.languageSerbian, R.string.language_rs);
        add(AppUtil.languageDanish, R.string.language_dk);
        add(AppUtil.languageGreek, R.string.language_gr);
        add(AppUtil.languageCroatian, R.string.language_hr);
        add(AppUtil.languageHungarian, R.string.language_hu);
        add(AppUtil.languageMalay, R.string.language_my);
        add(AppUtil.languageDutch, R.string.language_nl);
        add(AppUtil.languagePolish, R.string.language_pl);
        add(AppUtil.languageRomanian, R.string.language_ro);
        add(AppUtil.languageSlovak, R.string.language_sk);
        add(AppUtil.languageSwedish, R.string.language_se);
        add(AppUtil.languageThai, R.string.language_th);
        add(AppUtil.languagePersian, R.string.language_ir);
        add(AppUtil.languageHindi, R.string.language_hi_in);

        TextView title = findViewById(R.id.language_title);
        title.setTypeface(AppUtil.fontBold);
        findViewById(R.id.language_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = findViewById(R.id.language_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        int current = codes.indexOf(AppUtil.appLanguage);
        if (current >= 0) {
            listView.setItemChecked(current, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String code = codes.get(position);
                getSharedPreferences(LanguageBean.PREFS, Context.MODE_PRIVATE).edit()
                        .putString(LanguageBean.KEY_LANGUAGE, code).apply();
                LanguageBean.setlocal(getApplicationContext());
                AppLogger.logEvent("setting-language-" + code);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void add(String code, int nameRes) {
        codes.add(code);
        names.add(getString(nameRes));
    }

    @Override
    public void dodestory() {
    }
}
