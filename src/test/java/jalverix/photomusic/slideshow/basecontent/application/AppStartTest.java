/*
 * Robolectric tests of the Application's start-up statics, the draft history kept in the shared
 * settings store, and the Gson form of a project. The history tests first initialise the store.
 * They then either feed drafts through the current-draft key and merge them, or write a raw
 * history string, and read the list back through HistoryPrefs. The store is a static that outlives
 * each test, so it is wiped after every test.
 */
package jalverix.photomusic.slideshow.basecontent.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ad.BaseActivity;
import app.bitmapcache.AppUtil;
import app.bitmapcache.HistoryPrefs;
import app.slideshow.base.libs.font.TypefaceStore;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;

/** The Application's start-up state, the draft history store and the project's JSON form. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The store is a static of the app; the drafts written here must not reach later tests. */
    @After
    public void forgetDrafts() {
        // The store stays null when no test initialised it; clearAll then wipes every key, not
        // just the drafts.
        if (AppUtil.settingsStore != null) {
            AppUtil.settingsStore.clearAll();
        }
    }

    @Test
    public void applicationStartsWithItsState() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof FotoPlayApplication);
        assertEquals(app, AppUtil.appContext);
        assertNotNull(AppUtil.sdcardPath);
        assertNotNull(AppUtil.gson);
        assertNotNull(AppUtil.fontRegular);
        assertFalse(TypefaceStore.getTfList().isEmpty());
        assertTrue(AppUtil.pixelDensity > 0);
        assertNotNull(BaseActivity.configVersionBeans);
        // Passes when at least one of the three flags is set.
        assertTrue(AppUtil.isUnlocked || AppUtil.isUnlimited || AppUtil.isDebugMode);
    }

    private static HisListInfo draft(String tag, String name, int ms) {
        HisListInfo info = new HisListInfo();
        info.setHistag(tag);
        info.setName(name);
        info.setToltime(ms);
        return info;
    }

    @Test
    public void currentDraftIsMergedIntoTheHistoryByTag() {
        AppUtil.initMmkvSettings(RuntimeEnvironment.getApplication());
        // Before any save, the history reads as null, not as an empty list.
        assertNull(HistoryPrefs.getHistoryList());

        // Each save merges the draft under the current-draft key into the history. The third save
        // reuses tag ===1, so it replaces the first entry, leaving two, and moves it behind ===2
        // with the new name and 9000 ms.
        AppUtil.settingsStore.putString("localhisuseinfp", AppUtil.gson.toJson(draft("===1", "first", 3000)));
        HistoryPrefs.saveCurrentHistory();
        AppUtil.settingsStore.putString("localhisuseinfp", AppUtil.gson.toJson(draft("===2", "second", 6000)));
        HistoryPrefs.saveCurrentHistory();
        AppUtil.settingsStore.putString("localhisuseinfp", AppUtil.gson.toJson(draft("===1", "first renamed", 9000)));
        HistoryPrefs.saveCurrentHistory();

        ArrayList<HisListInfo> list = HistoryPrefs.getHistoryList();
        assertEquals(2, list.size());
        assertEquals("===2", list.get(0).getHistag());
        assertEquals("first renamed", list.get(1).getName());
        assertEquals(9000, list.get(1).getToltime());
    }

    @Test
    public void storedInfinityIsRepairedWhenTheHistoryIsRead() {
        AppUtil.initMmkvSettings(RuntimeEnvironment.getApplication());
        // A bare Infinity is not strict JSON. Reading the history turns the value into 0 and
        // rewrites the stored string without it.
        AppUtil.settingsStore.putString("localhislist", "[{\"histag\":\"===3\",\"toltime\":Infinity}]");
        assertEquals(0, HistoryPrefs.getHistoryList().get(0).getToltime());
        assertFalse(AppUtil.settingsStore.getString("localhislist", "").contains("Infinity"));
    }

    @Test
    public void projectSurvivesTheJsonRoundTrip() {
        VideoInfo info = new VideoInfo();
        ArrayList<ViData> datas = new ArrayList<>();
        ViData data = new ViData();
        data.setUri("/pics/a.jpg");
        data.setStarttime(0);
        data.setStoptime(3000);
        datas.add(data);
        info.setDatalist(datas);
        info.setTotallength(3000);
        info.setOutfile("/movies/out.mp4");

        // A write and read with the shared Gson keep the total length, output path, and each
        // clip's uri and stop time.
        VideoInfo back = AppUtil.gson.fromJson(AppUtil.gson.toJson(info), VideoInfo.class);
        assertEquals(3000, back.getTotallength());
        assertEquals("/movies/out.mp4", back.getOutfile());
        assertEquals("/pics/a.jpg", back.getDatalist().get(0).getUri());
        assertEquals(3000, back.getDatalist().get(0).getStoptime());
    }
}
