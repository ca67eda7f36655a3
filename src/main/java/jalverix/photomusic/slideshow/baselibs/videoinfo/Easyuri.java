package jalverix.photomusic.slideshow.baselibs.videoinfo;

import java.util.ArrayList;

/**
 * One image path of a sticker (ViSticker.urilist; a GIF or a frame part has several).
 */
public class Easyuri {
    private String uri;

    public Easyuri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public static ArrayList<Easyuri> getlist(ArrayList<String> uris) {
        ArrayList<Easyuri> list = new ArrayList<>();
        for (String uri : uris) {
            list.add(new Easyuri(uri));
        }
        return list;
    }

    public static ArrayList<Easyuri> getlist(String[] uris) {
        ArrayList<Easyuri> list = new ArrayList<>();
        for (String uri : uris) {
            list.add(new Easyuri(uri));
        }
        return list;
    }

    /**
     * The names placed under one folder, e.g. the watermark frames under "mark_slider/".
     */
    public static ArrayList<Easyuri> getlist(ArrayList<String> names, String prefix) {
        ArrayList<Easyuri> list = new ArrayList<>();
        for (String name : names) {
            list.add(new Easyuri(prefix + name));
        }
        return list;
    }
}
