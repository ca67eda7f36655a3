package app.frame.layout;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

import app.ad.BaseActivity;
import app.bitmapcache.AppUtil;
import app.bitmapcache.BitmapFileCache;

import jalverix.photomusic.slideshow.baselibs.videoinfo.FrameStickerBean;

import app.log.DebugLog;

public class FramerLayoutConfig {
    public static FramerLayoutConfig instance;
    public ArrayList<FrameItem> frames;


    public FramerLayoutConfig() {
        frames = new ArrayList();

        // BaseActivity.configVersionBeans must already be set when the first instance is built,
        // because the ordering below depends on it.
        int sort = BaseActivity.configVersionBeans.getSort();


        //frame------------------
        frames.add(new FrameItem("framer/icon/1.png", 0, false, "", "frame_1", 100));
        frames.add(new FrameItem("framer/icon/2.png", 1, false, "", "frame_3", 100));
        frames.add(new FrameItem("framer/icon/5.png", 4, false, "", "frame_2", 100));


        //music--------------------
        frames.add(new FrameItem("framer/icon/music_1.png", 33, 4000, -1, true, "music", "/framer/music/music1.zip", "music_1", 100));
        frames.add(new FrameItem("framer/icon/music_2.png", 34, 3000, -1, true, "music", "/framer/music/music2.zip", "music_2", 100));

        //simple-------------------------
        frames.add(new FrameItem("framer/icon/simple_1.png", 29, 1000, -1, true, "simple", "/framer/simple/simple1.zip", "simple_1", 100));
        frames.add(new FrameItem("framer/icon/simple_2.png", 30, 1500, -1, true, "simple", "/framer/simple/simple2.zip", "simple_2", 100));
        frames.add(new FrameItem("framer/icon/simple_3.png", 31, 500, -1, true, "simple", "/framer/simple/simple3.zip", "simple_3", 100));


        //vd---------------------
        frames.add(new FrameItem("framer/icon/4.png", 3, true, "/framer/frame4.zip", "frame_4", 100));
        frames.add(new FrameItem("framer/icon/vd4.png", 26, 60, true, "vd", "/framer/vd/vd4.zip", "frame_9", 214));
        frames.add(new FrameItem("framer/icon/vd2.png", 24, 60, true, "vd", "/framer/vd/vd2.zip", "frame_10", 111));

        //hb--------------
        frames.add(new FrameItem("framer/icon/27.png", 27, true, "/framer/hb1.zip", "happybirthday_1", 100));
        frames.add(new FrameItem("framer/icon/28.png", 28, true, "/framer/hb2.zip", "happybirthday_2", 100));


        frames.add(new FrameItem("framer/icon/3.png", 2, true, "/framer/frame3.zip", "frame_5", 100));
        frames.add(new FrameItem("framer/icon/7.png", 6, true, "/framer/frame7.zip", "framer/border7.png", "frame_11", 100));
        frames.add(new FrameItem("framer/icon/8.png", 7, true, "/framer/frame8.zip", "frame_12", 100));
        frames.add(new FrameItem("framer/icon/9.png", 8, true, "/framer/frame9.zip", "framer/border9.png", "frame_13", 100));
        frames.add(new FrameItem("framer/icon/10.png", 9, true, "/framer/frame10.zip", "framer/border10.png", "frame_14", 100));
        frames.add(new FrameItem("framer/icon/6.png", 5, true, "/framer/frame6.zip", "frame_6", 214));
        frames.add(new FrameItem("framer/icon/vd1.png", 23, 60, true, "vd", "/framer/vd/vd1.zip", "frame_7", 214));
        frames.add(new FrameItem("framer/icon/vd3.png", 25, 60, true, "vd", "/framer/vd/vd3.zip", "frame_8", 214));


        //simple------------------------------------
        frames.add(new FrameItem("framer/icon/simple_5.png", 32, 1500, -1, true, "simple", "/framer/simple/simple5.zip", "simple_5", 214));

        // Christmas
        frames.add(new FrameItem("framer/icon/xmas1.png", 18, true, "/framer/xmas1.zip", new int[]{2, 3, 5, 6}, "Christmas_1", 225));
        frames.add(new FrameItem("framer/icon/xmas2.png", 19, true, "/framer/xmas2.zip", new int[]{2, 5, 6}, "Christmas_2", 225));
        frames.add(new FrameItem("framer/icon/xmas3.png", 20, true, "/framer/xmas3.zip", "Christmas_3", 225));
        frames.add(new FrameItem("framer/icon/xmas4.png", 21, true, "/framer/xmas4.zip", new int[]{2, 5, 6}, "Christmas_4", 225));
        frames.add(new FrameItem("framer/icon/xmas5.png", 22, true, "/framer/xmas5.zip", new int[]{2, 6}, "Christmas_5", 225));


        // thanksgiving
        frames.add(new FrameItem("framer/icon/thanksgiving1.png", 17, true, "/framer/frame18.zip", "thanksgiving_1", 224));
        frames.add(new FrameItem("framer/icon/thanksgiving3.png", 15, true, "/framer/frame16.zip",new int[]{2, 6}, "thanksgiving_2", 224));
        frames.add(new FrameItem("framer/icon/thanksgiving2.png", 16, true, "/framer/frame17.zip", "thanksgiving_3", 224));


        //part2-----------
        frames.add(new FrameItem("framer/icon/11.png", 10, 900, -1, true, "", "/framer/frame11.zip", "halloween_1", 901));
        frames.add(new FrameItem("framer/icon/12.png", 11, 1200, -1, true, "", "/framer/frame12.zip", "halloween_2", 901));
        frames.add(new FrameItem("framer/icon/13.png", 12, 1200, -1, true, "", "/framer/frame13.zip", "halloween_3", 901));
        frames.add(new FrameItem("framer/icon/14.png", 13, 1200, -1, true, "", "/framer/frame14.zip", "halloween_4", 901));
        frames.add(new FrameItem("framer/icon/15.png", 14, 1500, -1, true, "", "/framer/frame15.zip", "halloween_5", 901));

        DebugLog.log("相册的sort " + sort);
        // Frames whose sort matches the configured one (above 100) move to the front, after the first three
        try {
            ArrayList<FrameItem> tmp = new ArrayList();
            // Walking backwards keeps removals from shifting the positions still to visit, and
            // adding at index 0 keeps the moved items in their listed order.
            for (int i = frames.size() - 1; i >= 0; i--) {
                if (frames.get(i).getSort() == sort && sort > 100) {
                    tmp.add(0, frames.get(i));
                    frames.remove(frames.get(i));
                }
            }
            // Runs even when nothing matched; an empty tmp leaves the list unchanged. Inserting at
            // 3 needs at least three items left after the removals, otherwise the exception is
            // caught and the moved items stay out of the list.
            frames.addAll(3, tmp);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Built on the first call and reused after that, so the order chosen from the sort value is
     * fixed for that instance.
     */
    public static FramerLayoutConfig getInstance() {
        if (instance == null) {
            instance = new FramerLayoutConfig();
        }
        return instance;
    }

    /**
     * Only ever sets the flag to true and never clears it. The zip paths begin with "/", so they
     * are appended straight to the root dir.
     */
    public void markLocalFrames() {
        for (FrameItem item : frames) {
            if (item.isOnline() && new File(BitmapFileCache.getRootDir() + item.getZipPath()).exists()) {
                item.setDownloaded(true);
            }
        }
    }

    /**
     * n is a position in the list, not an id. The sticker layout is looked up by the item's id,
     * parsed once, and cached on the item.
     */
    public FrameItem loadFrameAt(int n) {
        if (frames.get(n).getStickers() == null) {
            frames.get(n).setStickers((ArrayList<FrameStickerBean>) AppUtil.gson.fromJson(layouts[frames.get(n).getId()], new TypeToken<ArrayList<FrameStickerBean>>() {
            }.getType()));
        }
        return frames.get(n);
    }

    /**
     * Returns the first item with this id, or null when none matches. Its stickers are parsed on
     * first access, as in loadFrameAt.
     */
    public FrameItem findFrameById(int Id) {
        FrameItem item = null;
        for (int i = 0; i < frames.size(); i++) {
            if (frames.get(i).getId() == Id) {
                item = frames.get(i);
                break;
            }
        }

        if (item != null && item.getStickers() == null) {
            item.setStickers((ArrayList<FrameStickerBean>) AppUtil.gson.fromJson(layouts[Id], new TypeToken<ArrayList<FrameStickerBean>>() {
            }.getType()));
        }
        return item;
    }

    /**
     * Returns the first matching position, or -1 when the id is absent. Positions can change with
     * the configured sort.
     */
    public int indexOfFrameId(int Id) {
        int maxIndex = -1;
        for (int i = 0; i < frames.size(); i++) {
            if (frames.get(i).getId() == Id) {
                maxIndex = i;
                break;
            }
        }
        return maxIndex;
    }

    public int getFrameCount() {
        return frames.size();
    }


}
