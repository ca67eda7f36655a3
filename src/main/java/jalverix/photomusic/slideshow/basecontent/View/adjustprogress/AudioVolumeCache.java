package jalverix.photomusic.slideshow.basecontent.View.adjustprogress;

import java.util.HashMap;

/**
 * Volume samples already decoded from an audio file, kept by the file's uri so that a waveform is
 * decoded once per run.
 */
public class AudioVolumeCache {

    private static final HashMap<String, int[]> cache = new HashMap<>();

    public static synchronized boolean contains(String uri) {
        return cache.containsKey(uri);
    }

    public static synchronized int[] get(String uri) {
        return cache.get(uri);
    }

    public static synchronized void put(String uri, int[] volumes) {
        cache.put(uri, volumes);
    }
}
