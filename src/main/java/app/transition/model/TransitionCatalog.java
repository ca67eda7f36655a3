/*
 * Holds a static, in-memory catalog of 75 transition entries, split into eight per-type lists plus
 * one combined list, and the eight tab banners that choose among them. init fills the per-type
 * lists once and then builds allTransitions by joining them in the order typeOrder gives.
 * findById, getDrawableById and getListByType(-1) read allTransitions, so init must have run first
 * or they dereference null. getItem and TransitionInfo.getPosition both go through getListByType,
 * so a row index always counts within the list of one type.
 */
package app.transition.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import app.res.DrawableIds;
import app.res.StringRes;
import app.bitmapcache.AppUtil;

import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;

public class TransitionCatalog {
    /**
     * Null until the first getBanners call, which creates it; every later call reuses it.
     */
    public static ArrayList<NewBannerBean> bannerItems;
    /**
     * Null until init runs, and init uses that null as its run-once flag. Its order is basic,
     * loveMark, split, camera, light, 3D, wipe, cartoon, which matches typeOrder, so an entry's
     * index here differs from its index in its own per-type list.
     */
    public static ArrayList<TransitionInfo> allTransitions;
    // Transition type shown by each banner tab, in tab order
    public static int[] typeOrder = {0, 3, 1, 2, 4, 5, 6, 7};
    /**
     * Created empty and filled by init. getListByType hands out these same objects, so a caller
     * that edits one changes the catalog for everyone. allTransitions holds its own copies of the
     * references, so such an edit would not show up there.
     */
    public static ArrayList<TransitionInfo> basicList = new ArrayList<>();
    public static ArrayList<TransitionInfo> splitList = new ArrayList<>();
    public static ArrayList<TransitionInfo> cameraList = new ArrayList<>();
    public static ArrayList<TransitionInfo> loveMarkList = new ArrayList<>();
    public static ArrayList<TransitionInfo> lightList = new ArrayList<>();
    public static ArrayList<TransitionInfo> threeDList = new ArrayList<>();
    public static ArrayList<TransitionInfo> wipeList = new ArrayList<>();
    public static ArrayList<TransitionInfo> cartoonList = new ArrayList<>();

    // An id of -1 stands for "no transition"
    public static Drawable getDrawableById(int id) {
        // Checked before the loop, so -1 works even before init; any other id needs allTransitions
        // to be built.
        if (id == -1) {
            return AppUtil.appContext.getDrawable(DrawableIds.noneIcon);
        }
        // Linear scan that returns the first match. As init fills the catalog, all ids are
        // distinct, so the first match is the only one. An id not in the catalog falls through to
        // null, which callers must handle.
        for (int index = 0; index < allTransitions.size(); index++) {
            if (allTransitions.get(index).getId() == id) {
                return allTransitions.get(index).getDrawable();
            }
        }
        return null;
    }

    public static ArrayList<NewBannerBean> getBanners() {
        // Built once, so changes a caller makes to the returned list persist.
        if (bannerItems == null) {
            bannerItems = new ArrayList<>();
            // Each title must agree with the type at the same typeOrder index. For example, the
            // mask title sits at index 1, whose type 3 makes getListByType return loveMarkList,
            // and the linear title at index 2 carries type 1, which returns splitList.
            bannerItems.add(new NewBannerBean(Integer.valueOf(StringRes.basicTitle), Integer.valueOf(-1), false, typeOrder[0], "基础"));
            bannerItems.add(new NewBannerBean(Integer.valueOf(StringRes.maskTitle), Integer.valueOf(-1), false, typeOrder[1], "遮罩"));
            bannerItems.add(new NewBannerBean(Integer.valueOf(StringRes.linearTitle), Integer.valueOf(-1), false, typeOrder[2], "线性"));
            bannerItems.add(new NewBannerBean(Integer.valueOf(StringRes.cameraTitle), Integer.valueOf(-1), false, typeOrder[3], "运镜"));
            bannerItems.add(new NewBannerBean(Integer.valueOf(StringRes.lightTitle), Integer.valueOf(-1), false, typeOrder[4], "光效"));
            bannerItems.add(new NewBannerBean(Integer.valueOf(StringRes.threeDTitle), Integer.valueOf(-1), false, typeOrder[5], "3D"));
            bannerItems.add(new NewBannerBean(Integer.valueOf(StringRes.wipeTitle), Integer.valueOf(-1), false, typeOrder[6], "擦除"));
            bannerItems.add(new NewBannerBean(Integer.valueOf(StringRes.cartoonTitle), Integer.valueOf(-1), false, typeOrder[7], "卡通"));
        }
        return bannerItems;
    }

    /**
     * Uses the same scan as getDrawableById but returns the entry itself, or null. There is no -1
     * case, so findById(-1) yields null. It matches on id, which for gif/video entries differs
     * from the code getTransitions returns: findById(2013) returns love_1, whose getTransitions()
     * is 2002.
     */
    public static TransitionInfo findById(int id) {
        for (int index = 0; index < allTransitions.size(); index++) {
            TransitionInfo transitionInfo = allTransitions.get(index);
            if (transitionInfo.getId() == id) {
                return transitionInfo;
            }
        }
        return null;
    }

    // Type -1 gives all transitions; unknown types fall back to the basic list
    public static ArrayList<TransitionInfo> getListByType(int type) {
        // Type numbers select lists directly, not through typeOrder, so type 3 returns
        // loveMarkList even though that is the second tab.
        if (type == 0) {
            return basicList;
        }
        if (type == 1) {
            return splitList;
        }
        if (type == 2) {
            return cameraList;
        }
        if (type == 3) {
            return loveMarkList;
        }
        if (type == 4) {
            return lightList;
        }
        if (type == 5) {
            return threeDList;
        }
        if (type == 6) {
            return wipeList;
        }
        if (type == 7) {
            return cartoonList;
        }
        // getListByType(8) silently returns basicList. getListByType(-1) returns allTransitions,
        // which is null before init, so the caller gets null rather than an empty list.
        return type == -1 ? allTransitions : basicList;
    }

    /**
     * Goes through getListByType, so an unknown type indexes basicList. position must be below
     * that list's size or ArrayList.get throws IndexOutOfBoundsException; getItem(12, 0) fails
     * because basicList holds 12 entries.
     */
    public static TransitionInfo getItem(int position, int type) {
        return getListByType(type).get(position);
    }

    // Fills the lists only once, on the first call
    public static void init() {
        // allTransitions is assigned only after every per-type list is complete, so a second call
        // adds nothing. Each constructor below loads a Drawable through AppUtil.appContext, so
        // that context must be set before init runs.
        if (allTransitions == null) {
            // Entries appear in each list in display order, which getItem and getPosition rely on.
            // In this six-argument form the int before the key becomes both iconRes and id; for
            // example, basic_4 gets id 0.
            basicList.add(new TransitionInfo(0, DrawableIds.basic4Icon, DrawableIds.basic4Src, false, 0, "basic_4"));
            // The trailing true marks the entry as adjustable.
            basicList.add(new TransitionInfo(0, DrawableIds.basic2Icon, DrawableIds.basic2Src, true, 1001, "basic_2", true));
            basicList.add(new TransitionInfo(0, DrawableIds.basic3Icon, DrawableIds.basic3Src, false, 1006, "basic_3"));
            basicList.add(new TransitionInfo(0, DrawableIds.basic1Icon, DrawableIds.basic1Src, false, 1004, "basic_1"));
            basicList.add(new TransitionInfo(0, DrawableIds.basic5Icon, DrawableIds.basic5Src, false, 1, "basic_5"));
            basicList.add(new TransitionInfo(0, DrawableIds.basic6Icon, DrawableIds.basic6Src, false, 2, "basic_6"));
            basicList.add(new TransitionInfo(0, DrawableIds.basic7Icon, DrawableIds.basic7Src, false, 3, "basic_7"));
            basicList.add(new TransitionInfo(0, DrawableIds.basic8Icon, DrawableIds.basic8Src, false, 4, "basic_8"));
            basicList.add(new TransitionInfo(0, DrawableIds.basic9Icon, DrawableIds.basic9Src, false, 5, "basic_9"));
            basicList.add(new TransitionInfo(0, DrawableIds.basic10Icon, DrawableIds.basic10Src, false, 6, "basic_10"));
            basicList.add(new TransitionInfo(0, DrawableIds.basic11Icon, DrawableIds.basic11Src, false, 7, "basic_11"));
            basicList.add(new TransitionInfo(0, DrawableIds.basic12Icon, DrawableIds.basic12Src, false, 8, "basic_12"));
            // Each entry's type must be the number getListByType maps to the list it is added to,
            // here 1 for splitList, or getPosition would search the wrong list and return -1.
            splitList.add(new TransitionInfo(1, DrawableIds.split1Icon, DrawableIds.split1Src, false, 1101, "split_1"));
            splitList.add(new TransitionInfo(1, DrawableIds.split2Icon, DrawableIds.split2Src, false, 1105, "split_2"));
            splitList.add(new TransitionInfo(1, DrawableIds.split3Icon, DrawableIds.split3Src, true, 1102, "split_3"));
            splitList.add(new TransitionInfo(1, DrawableIds.split4Icon, DrawableIds.split4Src, true, 1106, "split_4"));
            splitList.add(new TransitionInfo(1, DrawableIds.split5Icon, DrawableIds.split5Src, true, 1103, "split_5"));
            splitList.add(new TransitionInfo(1, DrawableIds.split6Icon, DrawableIds.split6Src, true, 1107, "split_6"));
            splitList.add(new TransitionInfo(1, DrawableIds.split7Icon, DrawableIds.split7Src, true, 1104, "split_7"));
            splitList.add(new TransitionInfo(1, DrawableIds.split8Icon, DrawableIds.split8Src, true, 1108, "split_8"));
            splitList.add(new TransitionInfo(1, DrawableIds.split9Icon, DrawableIds.split9Src, true, 1117, "split_9"));
            splitList.add(new TransitionInfo(1, DrawableIds.split10Icon, DrawableIds.split10Src, true, 1109, "split_10"));
            splitList.add(new TransitionInfo(1, DrawableIds.split11Icon, DrawableIds.split11Src, true, 1116, "split_11"));
            splitList.add(new TransitionInfo(1, DrawableIds.split12Icon, DrawableIds.split12Src, true, 1114, "split_12"));
            splitList.add(new TransitionInfo(1, DrawableIds.split13Icon, DrawableIds.split13Src, true, 1112, "split_13"));
            splitList.add(new TransitionInfo(1, DrawableIds.split14Icon, DrawableIds.split14Src, true, 1110, "split_14"));
            cameraList.add(new TransitionInfo(2, DrawableIds.camera1Icon, DrawableIds.camera1Src, false, 1012, "camera_1"));
            cameraList.add(new TransitionInfo(2, DrawableIds.camera2Icon, DrawableIds.camera2Src, true, 1002, "camera_2"));
            cameraList.add(new TransitionInfo(2, DrawableIds.camera3Icon, DrawableIds.camera3Src, true, 1009, "camera_3"));
            cameraList.add(new TransitionInfo(2, DrawableIds.camera4Icon, DrawableIds.camera4Src, true, 1003, "camera_4"));
            cameraList.add(new TransitionInfo(2, DrawableIds.camera5Icon, DrawableIds.camera5Src, true, 1007, "camera_5"));
            // The ten-argument form keeps iconRes apart from id: love_1 gets iconRes 2002, which
            // all love and wipe entries share, and id 2013. It stores the gif path as name, the
            // mp4 file name as path, and sets isOnline to true.
            loveMarkList.add(new TransitionInfo(3, DrawableIds.love1Icon, DrawableIds.love1Src, "tran/image/c1.gif", false, 2002, 2013, "love_1.mp4", true, "love_1"));
            loveMarkList.add(new TransitionInfo(3, DrawableIds.love2Icon, DrawableIds.love2Src, "tran/image/c1.gif", false, 2002, 2014, "love_2.mp4", true, "love_2"));
            loveMarkList.add(new TransitionInfo(3, DrawableIds.love3Icon, DrawableIds.love3Src, "tran/image/c1.gif", true, 2002, 2015, "love_3.mp4", true, "love_3"));
            loveMarkList.add(new TransitionInfo(3, DrawableIds.love4Icon, DrawableIds.love4Src, "tran/image/c1.gif", true, 2002, 2018, "love_4.mp4", true, "love_4"));
            loveMarkList.add(new TransitionInfo(3, DrawableIds.love5Icon, DrawableIds.love5Src, "tran/image/c1.gif", false, 2002, 2017, "love_5.mp4", true, "love_5"));
            loveMarkList.add(new TransitionInfo(3, DrawableIds.love6Icon, DrawableIds.love6Src, "tran/image/c1.gif", true, 2002, 2016, "love_6.mp4", true, "love_6"));
            loveMarkList.add(new TransitionInfo(3, DrawableIds.love7Icon, DrawableIds.love7Src, "tran/image/c1.gif", true, 2002, 2019, "love_7.mp4", true, "love_7"));
            // The mark entries use the six-argument form, so they share loveMarkList (type 3) with
            // the love entries while their id equals their iconRes.
            loveMarkList.add(new TransitionInfo(3, DrawableIds.mark1Icon, DrawableIds.mark1Src, false, 1220, "mark_1"));
            loveMarkList.add(new TransitionInfo(3, DrawableIds.mark2Icon, DrawableIds.mark2Src, false, 1215, "mark_2"));
            loveMarkList.add(new TransitionInfo(3, DrawableIds.mark3Icon, DrawableIds.mark3Src, false, 1209, "mark_3"));
            loveMarkList.add(new TransitionInfo(3, DrawableIds.mark4Icon, DrawableIds.mark4Src, false, 1218, "mark_4"));
            loveMarkList.add(new TransitionInfo(3, DrawableIds.mark5Icon, DrawableIds.mark5Src, true, 1201, "mark_5"));
            loveMarkList.add(new TransitionInfo(3, DrawableIds.mark6Icon, DrawableIds.mark6Src, true, 1222, "mark_6"));
            loveMarkList.add(new TransitionInfo(3, DrawableIds.mark7Icon, DrawableIds.mark7Src, true, 1219, "mark_7"));
            loveMarkList.add(new TransitionInfo(3, DrawableIds.mark8Icon, DrawableIds.mark8Src, true, 1221, "mark_8"));
            // Light and cartoon entries all carry iconRes 2001, so getTransitions() cannot tell
            // them apart; only id, key and path do.
            lightList.add(new TransitionInfo(4, DrawableIds.light1Icon, DrawableIds.light1Src, "tran/image/g1.gif", false, 2001, 2001, "light1.mp4", true, "light_1"));
            lightList.add(new TransitionInfo(4, DrawableIds.light2Icon, DrawableIds.light2Src, "tran/image/g2.gif", false, 2001, 2002, "light2.mp4", true, "light_2"));
            lightList.add(new TransitionInfo(4, DrawableIds.light3Icon, DrawableIds.light3Src, "tran/image/g3.gif", true, 2001, 2003, "light3.mp4", true, "light_3"));
            lightList.add(new TransitionInfo(4, DrawableIds.light4Icon, DrawableIds.light4Src, "tran/image/g4.gif", true, 2001, 2004, "light4.mp4", true, "light_4"));
            lightList.add(new TransitionInfo(4, DrawableIds.light5Icon, DrawableIds.light5Src, "tran/image/g5.gif", true, 2001, 2005, "light5.mp4", true, "light_5"));
            lightList.add(new TransitionInfo(4, DrawableIds.light6Icon, DrawableIds.light6Src, "tran/image/g6.gif", true, 2001, 2006, "light6.mp4", true, "light_6"));
            lightList.add(new TransitionInfo(4, DrawableIds.light7Icon, DrawableIds.light7Src, "tran/image/g7.gif", true, 2001, 2007, "light7.mp4", true, "light_7"));
            lightList.add(new TransitionInfo(4, DrawableIds.light8Icon, DrawableIds.light8Src, "tran/image/g8.gif", true, 2001, 2008, "light8.mp4", true, "light_8"));
            threeDList.add(new TransitionInfo(5, DrawableIds.threeD1Icon, DrawableIds.threeD1Src, false, 1010, "3d_1"));
            threeDList.add(new TransitionInfo(5, DrawableIds.threeD2Icon, DrawableIds.threeD2Src, false, 1014, "3d_2"));
            threeDList.add(new TransitionInfo(5, DrawableIds.threeD3Icon, DrawableIds.threeD3Src, false, 1011, "3d_3"));
            threeDList.add(new TransitionInfo(5, DrawableIds.threeD4Icon, DrawableIds.threeD4Src, true, 1013, "3d_4"));
            // This is the only entry built with the seven-argument selected form: false is locked,
            // 1005 is both iconRes and id, and true sets selected, which hasCopyright reports.
            threeDList.add(new TransitionInfo(5, DrawableIds.threeD5Icon, DrawableIds.threeD5Src, false, 1005, true, "3d_5"));
            wipeList.add(new TransitionInfo(6, DrawableIds.wipe1Icon, DrawableIds.wipe1Src, "tran/image/c1.gif", false, 2002, 2010, "wipe1.mp4", true, "wipe_1"));
            wipeList.add(new TransitionInfo(6, DrawableIds.wipe2Icon, DrawableIds.wipe2Src, "tran/image/c2.gif", true, 2002, 2011, "wipe2.mp4", true, "wipe_2"));
            wipeList.add(new TransitionInfo(6, DrawableIds.wipe3Icon, DrawableIds.wipe3Src, "tran/image/c3.gif", true, 2002, 2012, "wipe3.mp4", true, "wipe_3"));
            cartoonList.add(new TransitionInfo(7, DrawableIds.cartoon1Icon, DrawableIds.cartoon1Src, "tran/image/kt2.gif", false, 2001, 2032, "cartoon1.mp4", true, "cartoon_1"));
            cartoonList.add(new TransitionInfo(7, DrawableIds.cartoon2Icon, DrawableIds.cartoon2Src, "tran/image/kt3.gif", false, 2001, 2033, "cartoon2.mp4", true, "cartoon_2"));
            cartoonList.add(new TransitionInfo(7, DrawableIds.cartoon3Icon, DrawableIds.cartoon3Src, "tran/image/kt12.gif", true, 2001, 2042, "cartoon3.mp4", true, "cartoon_3"));
            cartoonList.add(new TransitionInfo(7, DrawableIds.cartoon4Icon, DrawableIds.cartoon4Src, "tran/image/kt9.gif", true, 2001, 2039, "cartoon4.mp4", true, "cartoon_4"));
            cartoonList.add(new TransitionInfo(7, DrawableIds.cartoon5Icon, DrawableIds.cartoon5Src, "tran/image/kt10.gif", true, 2001, 2040, "cartoon5.mp4", true, "cartoon_5"));
            cartoonList.add(new TransitionInfo(7, DrawableIds.cartoon6Icon, DrawableIds.cartoon6Src, "tran/image/kt1.gif", true, 2001, 2043, "cartoon6.mp4", true, "cartoon_6"));
            cartoonList.add(new TransitionInfo(7, DrawableIds.cartoon7Icon, DrawableIds.cartoon7Src, "tran/image/kt8.gif", true, 2001, 2038, "cartoon7.mp4", true, "cartoon_7"));
            cartoonList.add(new TransitionInfo(7, DrawableIds.cartoon8Icon, DrawableIds.cartoon8Src, "tran/image/kt4.gif", true, 2001, 2034, "cartoon8.mp4", true, "cartoon_8"));
            cartoonList.add(new TransitionInfo(7, DrawableIds.cartoon9Icon, DrawableIds.cartoon9Src, "tran/image/kt7.gif", true, 2001, 2037, "cartoon9.mp4", true, "cartoon_9"));
            cartoonList.add(new TransitionInfo(7, DrawableIds.cartoon10Icon, DrawableIds.cartoon10Src, "tran/image/kt11.gif", true, 2001, 2041, "cartoon10.mp4", true, "cartoon_10"));
            cartoonList.add(new TransitionInfo(7, DrawableIds.cartoon11Icon, DrawableIds.cartoon11Src, "tran/image/kt5.gif", true, 2001, 2035, "cartoon11.mp4", true, "cartoon_11"));
            cartoonList.add(new TransitionInfo(7, DrawableIds.cartoon12Icon, DrawableIds.cartoon12Src, "tran/image/kt6.gif", true, 2001, 2036, "cartoon12.mp4", true, "cartoon_12"));
            cartoonList.add(new TransitionInfo(7, DrawableIds.cartoon13Icon, DrawableIds.cartoon13Src, "tran/image/kt13.gif", true, 2001, 2031, "cartoon13.mp4", true, "cartoon_13"));
            // addAll copies the element references, so later edits to a per-type list do not reach
            // this list.
            allTransitions = new ArrayList<>();
            allTransitions.addAll(basicList);
            allTransitions.addAll(loveMarkList);
            allTransitions.addAll(splitList);
            allTransitions.addAll(cameraList);
            allTransitions.addAll(lightList);
            allTransitions.addAll(threeDList);
            allTransitions.addAll(wipeList);
            allTransitions.addAll(cartoonList);
        }
    }
}
