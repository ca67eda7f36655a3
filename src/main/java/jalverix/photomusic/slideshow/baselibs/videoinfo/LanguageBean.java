package jalverix.photomusic.slideshow.baselibs.videoinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;
import java.util.Map;

import app.bitmapcache.AppUtil;

/**
 * A shop text in every language, found by its key; setlocal applies the language the user chose on
 * the language screen.
 */
public class LanguageBean {

    /** Where the language screen stores the chosen language code (one of AppUtil.language*). */
    public static final String PREFS = "language";
    public static final String KEY_LANGUAGE = "language";

    /** Gson fields of json/shop/shop_language.json: {"key": "...", "texts": {"en": "...", "fr": "..."}}. */
    private String key;
    /** The text by the app's language code (AppUtil.language*). */
    private Map<String, String> texts;

    public String getKey() {
        return key;
    }

    /**
     * The text in the app's current language; English when that language has none, the key when
     * neither exists.
     */
    public String getText() {
        if (texts != null) {
            String text = texts.get(AppUtil.appLanguage);
            if (TextUtils.isEmpty(text)) {
                text = texts.get(AppUtil.languageEnglish);
            }
            if (!TextUtils.isEmpty(text)) {
                return text;
            }
        }
        return key;
    }

    /**
     * Applies the saved language code to the app's resources and the default locale. With none
     * saved, the device language stays.
     */
    public static void setlocal(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String code = prefs.getString(KEY_LANGUAGE, null);
        if (TextUtils.isEmpty(code)) {
            return;
        }
        Locale locale = toLocale(code);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        AppUtil.appLocale = locale;
        AppUtil.setLanguage(code);
    }

    /**
     * Codes are a language ("fr"), a language with its country ("esES", "ptBR") or one of the
     * app's own short names: cn, tw and zh for Chinese, ir for Persian, se for Swedish.
     */
    static Locale toLocale(String code) {
        switch (code) {
            case "cn":
                return Locale.SIMPLIFIED_CHINESE;
            case "tw":
                return Locale.TRADITIONAL_CHINESE;
            case "zh":
                return Locale.CHINESE;
            case "ir":
                return new Locale("fa");
            case "se":
                return new Locale("sv");
            default:
                if (code.length() == 4) {
                    return new Locale(code.substring(0, 2), code.substring(2));
                }
                return new Locale(code);
        }
    }
}
