/*
 * Reads device audio tracks from the media store into LocalMusic records, and formats millisecond
 * durations as minutes and seconds.
 */
package jalverix.photomusic.slideshow.baselibs.music;

import android.database.Cursor;
import android.provider.MediaStore;

import com.google.gson.Gson;

import app.log.DebugLog;

import java.util.ArrayList;

import app.bitmapcache.AppUtil;

public class LocalMusicUtils {
    /**
     * Whole seconds are truncated and minutes are not capped at 59: 125999 ms gives 125 s, so
     * "2:05", and 3600000 gives "60:00".
     */
    public static String formatTime(int i) {
        int totalSeconds = i / 1000;
        int seconds = totalSeconds % 60;
        if (seconds < 10) {
            return (totalSeconds / 60) + ":0" + seconds;
        }
        return (totalSeconds / 60) + ":" + seconds;
    }

    public static ArrayList<LocalMusic> getMusicData() {
        ArrayList<LocalMusic> arrayList = new ArrayList<>();
        // A null cursor yields an empty list; rows come sorted by the is_music column.
        Cursor query = AppUtil.appContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "is_music");
        if (query != null) {
            try {
            while (query.moveToNext()) {
                LocalMusic localMusic = new LocalMusic();
                localMusic.song = query.getString(query.getColumnIndexOrThrow("_display_name"));
                localMusic.singer = query.getString(query.getColumnIndexOrThrow("artist"));
                localMusic.path = query.getString(query.getColumnIndexOrThrow("_data"));
                localMusic.duration = query.getInt(query.getColumnIndexOrThrow("duration"));
                localMusic.size = query.getLong(query.getColumnIndexOrThrow("_size"));
                // Only files above 800000 bytes are kept; smaller ones are skipped entirely.
                if (localMusic.size > 800000) {
                    // A display name such as "Artist-Title.mp3" becomes singer "Artist" and song
                    // "Title.mp3". The parts are not trimmed, and anything after a second hyphen
                    // is dropped.
                    if (localMusic.song.contains("-")) {
                        String[] split = localMusic.song.split("-");
                        localMusic.singer = split[0];
                        localMusic.song = split[1];
                    }
                    arrayList.add(localMusic);
                }
            }
            } finally {
                // Closing in finally releases the cursor even when a column lookup throws.
                query.close();
            }
        }
        DebugLog.print(new Gson().toJson(arrayList));
        return arrayList;
    }
}
