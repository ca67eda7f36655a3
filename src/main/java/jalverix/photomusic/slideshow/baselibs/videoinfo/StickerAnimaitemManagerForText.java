package jalverix.photomusic.slideshow.baselibs.videoinfo;

import java.util.ArrayList;

/**
 * The text animations as the pages of the text animation panel show them: every page lists the
 * animations of StickerTextAnimaitemManager in its order, behind a "none" entry, so that the
 * panel's position minus one is the index in that list.
 */
public class StickerAnimaitemManagerForText {

    /**
     * The thumbnail names of the page ("none" first): each animation's tag, the name of its GIF
     * under fotoplay/text_anim/gif/ on the download server.
     */
    public static ArrayList<String> getimages(int page) {
        ArrayList<String> names = new ArrayList<>();
        names.add("none");
        for (AnimItem item : StickerTextAnimaitemManager.getManager().getLists()) {
            names.add(String.valueOf(item.getTag()));
        }
        return names;
    }

    /**
     * The animation at pos of the page (not counting "none"), or null past the end.
     */
    public static AnimItem getAnimbypos(int page, int pos) {
        ArrayList<AnimItem> list = StickerTextAnimaitemManager.getManager().getLists();
        return pos >= 0 && pos < list.size() ? list.get(pos) : null;
    }
}
