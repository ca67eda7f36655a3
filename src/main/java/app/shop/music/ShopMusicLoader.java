/*
 * Loads the shop's music catalogue, a JSON list of groups, from the app's files directory if a
 * copy exists there, otherwise from the bundled asset. It then flattens every group's tracks into
 * one list with running indices. getInstance builds one shared instance lazily, and all reading
 * and parsing happen in its constructor, so getMusicAt and getMusicGroups only read prepared data.
 */
package app.shop.music;

import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.bitmapcache.AppUtil;

import jalverix.photomusic.slideshow.baselibs.videoinfo.SelfMusicinfo;

public class ShopMusicLoader
{
    public  List<SelfMusicinfo> musicGroups;
    public ArrayList<SelfMusicinfo> musicList;
    public static ShopMusicLoader instance;

    public ShopMusicLoader()
    {
        // A file at this path in internal storage takes precedence over the asset copy.
        String fpath = AppUtil.appContext.getFilesDir().toString() + "/json/" + "shop_music.json";


        File gpathFile = new File(fpath);
        String glistString = "";
        if(gpathFile.exists())
        {
            glistString = AppUtil.readFileText(gpathFile);
        }
        else
        {
            glistString = readAssetFile("json/shop/shop_music.json");
        }
        // Groups and tracks share the SelfMusicinfo type; a group holds its tracks in getBeans.
        // Gson returns null for empty input, and the loop below then throws NullPointerException.
        musicGroups=fromJson2(glistString,new TypeToken<List<SelfMusicinfo>>(){}.getType());


        musicList = new ArrayList<SelfMusicinfo>();
        // The counter runs across all groups, so each track's index equals its position in
        // musicList. For example, groups of 3 and 2 tracks get indices 0–2 and 3–4. Each track
        // also receives its group's source name and URL.
        int dataIndex=0;
        for(int index = 0;index<musicGroups.size();index++)
        {
            for(int subIndex=0;subIndex<musicGroups.get(index).getBeans().size();subIndex++)
            {
                String sourceName = musicGroups.get(index).getSource();
                String sourceURL = musicGroups.get(index).getSource_url();
                musicGroups.get(index).getBeans().get(subIndex).init(dataIndex,sourceName,sourceURL);
                musicList.add(musicGroups.get(index).getBeans().get(subIndex));
                dataIndex++;
            }
        }


    }

    public static <T> T fromJson2(String json,Type typeOfT) {
        return new Gson().fromJson(json, typeOfT);
    }
    /**
     * The first call reads and parses the catalogue on the calling thread.
     */
    public static ShopMusicLoader getInstance()
    {
        if(instance==null)
            instance = new ShopMusicLoader();
        return instance;
    }


    /**
     * Joins lines with no separator, so newlines are dropped, which leaves JSON valid. On any
     * error it prints the stack trace and returns whatever was read, possibly an empty string.
     */
    public static String readAssetFile(String file) {
        StringBuilder s = new StringBuilder();
        AssetManager am = null;
        try {
            //获取assets资源管理器
            am = AppUtil.appContext.getAssets();
            //通过管理器打开文件并读取
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(am.open(file),"UTF-8"))) {
            String line;
            while ((line = bf.readLine()) != null) {
                s.append(line);

            }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s.toString();
    }


    /**
     * The index must be within 0 to size−1, or ArrayList throws IndexOutOfBoundsException.
     */
    public  SelfMusicinfo getMusicAt(int index)
    {
        return musicList.get(index);
    }
    public  List<SelfMusicinfo> getMusicGroups()
    {
        return musicGroups;
    }

}
