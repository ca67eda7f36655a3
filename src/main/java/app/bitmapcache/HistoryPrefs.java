/*
 * Manages the saved project history kept as JSON in AppUtil.settingsStore. saveCurrentHistory
 * reads the current entry under "localhisuseinfp" and merges it by histag into the list under
 * "localhislist", which getHistoryList parses with AppUtil.gson. clearOldFiles deletes two older
 * SharedPreferences files once, guarded by the "clearold" flag. saveCurrentHistory runs it when
 * the settings store has not yet been initialised.
 */
package app.bitmapcache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import app.log.DebugLog;

import java.io.File;
import java.util.ArrayList;

import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;

public class HistoryPrefs {

    public static void clearPrefs(String string) {
        SharedPreferences store = AppUtil.appContext.getSharedPreferences(string, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = store.edit();
        editor.clear();
        // commit writes synchronously, so the preferences are emptied before clearOldFiles deletes
        // their file.
        editor.commit();
    }

    public static void clearOldFiles() {
        // The flag defaults to true and is set false below on every call, so the deletion runs at
        // most on the first call for a given store.
        if (AppUtil.settingsStore.getBoolean("clearold", true)) {
            // Points into the app's private shared_prefs folder, where Android keeps
            // SharedPreferences XML files.
            File f = new File("/data/data/" + AppUtil.appContext.getPackageName() + "/shared_prefs/Save_history.xml");
            if (f.exists()) {
                clearPrefs("Save_history");
                DebugLog.log(f.delete());
            }
            File f2 = new File("/data/data/" + AppUtil.appContext.getPackageName() + "/shared_prefs/filepaths.xml");
            if (f2.exists()) {
                clearPrefs("filepaths");
                DebugLog.log(f2.delete());
            }
        }
        AppUtil.settingsStore.putBoolean("clearold", false);
    }

    public static String getPref(String stickerkey) {
        return AppUtil.settingsStore.getString(stickerkey, "");
    }

    public static ArrayList<HisListInfo> getHistoryList() {
        String history_key = getPref("localhislist");
        ArrayList<HisListInfo> listall = null;
        if (TextUtils.isEmpty(history_key)) {
            return null;
        }
        // Every "Infinity" token is replaced with "0" and the cleaned string is written back, so
        // the stored value is cleaned only once.
        if (history_key.contains("Infinity")) {
            history_key = history_key.replaceAll("Infinity", "0");
            AppUtil.settingsStore.putString("localhislist", history_key);
        }
        listall = (ArrayList<HisListInfo>) AppUtil.gson.fromJson(history_key, new TypeToken<ArrayList<HisListInfo>>() {
        }.getType());
        return listall;
    }

    public static HisListInfo saveCurrentHistory() {
        if (AppUtil.settingsStore == null) {
            AppUtil.initMmkvSettings(AppUtil.appContext);
            HistoryPrefs.clearOldFiles();
        }
        HisListInfo current = null;
        String current_str = HistoryPrefs.getPref("localhisuseinfp");
        if (!TextUtils.isEmpty(current_str)) {
            current = AppUtil.gson.fromJson(current_str, HisListInfo.class);
        }
        // Without a current entry or its histag there is nothing to merge, so the first saved
        // entry is returned, or null for an empty list.
        if (current == null || current.getHistag() == null) {
            ArrayList<HisListInfo> histories = getHistoryList();
            if (histories == null || histories.size() == 0) {
                return null;
            }
            return histories.get(0);
        }
        ArrayList<HisListInfo> histories = getHistoryList();
        if (histories == null || histories.size() == 0) {
            if (histories == null) {
                histories = new ArrayList<>();
            }
            histories.add(current);
            AppUtil.settingsStore.putString("localhislist", AppUtil.gson.toJson(histories));
        } else {
            // Matches by histag: an existing entry is replaced in place and a new one goes to the
            // front. With [A, B] and current sharing B's tag the list becomes [A, current]; with a
            // new tag it becomes [current, A, B].
            int pos = -1;
            for (int i = 0; i < histories.size(); i++) {
                if (histories.get(i).getHistag().equals(current.getHistag())) {
                    pos = i;
                    break;
                }
            }
            if (pos == -1) {
                histories.add(0, current);
            } else {
                histories.set(pos, current);
            }
            AppUtil.settingsStore.putString("localhislist", AppUtil.gson.toJson(histories));
        }

        return current;
    }
}
