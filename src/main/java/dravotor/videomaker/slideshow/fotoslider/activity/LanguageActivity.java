/*
 * Shows the app's languages as a single-choice list and applies the one the user picks. init
 * builds two parallel lists, codes and names, from a fixed array of codes. It checks the row for
 * AppUtil.appLanguage and, on a tap, saves the code under LanguageBean.KEY_LANGUAGE, calls
 * LanguageBean.setlocal, logs the choice and finishes with RESULT_OK.
 */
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
import app.setting.ui.SettingAdapter;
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
    /**
     * Parallel to codes: names.get(i) is the label of codes.get(i). A ListView position indexes
     * both lists, so they must stay the same length and order.
     */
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
        // The 31 language codes, in the order the list shows them.
        String[] all = {
                AppUtil.languageEnglish, AppUtil.languageSpanish, AppUtil.languagePortuguese,
                AppUtil.languageFrench, AppUtil.languageItalian, AppUtil.languageGerman, AppUtil.languageRussian,
                AppUtil.languageIndonesian, AppUtil.languageTurkish, AppUtil.languageJapanese,
                AppUtil.languageArabic, AppUtil.languageKorean, AppUtil.languageTaiwanese, AppUtil.languageChinese,
                AppUtil.languageAzerbaijani, AppUtil.languageBulgarian, AppUtil.languageCzech,
                AppUtil.languageSerbian, AppUtil.languageDanish, AppUtil.languageGreek, AppUtil.languageCroatian,
                AppUtil.languageHungarian, AppUtil.languageMalay, AppUtil.languageDutch, AppUtil.languagePolish,
                AppUtil.languageRomanian, AppUtil.languageSlovak, AppUtil.languageSwedish, AppUtil.languageThai,
                AppUtil.languagePersian, AppUtil.languageHindi};
        // The names come from the settings list's own code-to-name table.
        SettingAdapter settingNames = new SettingAdapter(new ArrayList<>(), this);
        // Each code gets its name from SettingAdapter.getLanguageName, so the labels match the
        // settings screen.
        for (String code : all) {
            codes.add(code);
            names.add(settingNames.getLanguageName(code));
        }

        TextView title = findViewById(R.id.language_title);
        title.setTypeface(AppUtil.fontBold);
        findViewById(R.id.language_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = findViewById(R.id.language_list);
        // The adapter shows the names list directly, so row positions line up with codes.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // A current language that isn't in codes gives -1, and then no row is checked.
        int current = codes.indexOf(AppUtil.appLanguage);
        if (current >= 0) {
            listView.setItemChecked(current, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String code = codes.get(position);
                // apply updates the in-memory preferences at once and writes to disk later, so
                // setlocal on the next line can already read the new code.
                getSharedPreferences(LanguageBean.PREFS, Context.MODE_PRIVATE).edit()
                        .putString(LanguageBean.KEY_LANGUAGE, code).apply();
                LanguageBean.setlocal(getApplicationContext());
                AppLogger.logEvent("setting-language-" + code);
                // RESULT_OK is set only on a pick. Leaving through the back button finishes with
                // the default result, RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });
    }


    /**
     * Nothing is held that needs releasing.
     */
    @Override
    public void dodestory() {
    }
}
