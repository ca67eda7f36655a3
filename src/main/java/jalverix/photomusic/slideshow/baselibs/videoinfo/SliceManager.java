/*
 * Builds a fixed in-memory catalogue of slice definitions when constructed. headerList stays
 * empty, and endlist gets a blank entry followed by two end slices made through setData. list
 * holds the header entries followed by the end entries. getlist picks one of these lists by slice
 * type and falls back to headerList for any other type.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.bitmapcache.AppUtil;
import jalverix.photomusic.slideshow.baselibs.videoinfo.SliceInfoBean.TextInfo;

public class SliceManager {

    /**
     * Type codes accepted by getlist and getIndexOf.
     */
    public static final int slice_header = 1;
    public static final int slice_end = 2;
    public Context context;


    public SliceManager sliceManager;

    public SliceManager() {
        initData();
    }


    public int getIndexOf(int info, int type) {
        List<SliceInfoBean> list = getlist(type);
        if (list == null) {
            return -1;
        } else {
            SliceInfoBean bean = list.get(info);
            return -1;
        }
    }

    public ArrayList<SliceInfoBean> getlist(int type) {
        if (type == slice_header) {
            return headerList;
        } else if (type == slice_end) {
            return endlist;
        } else {
            return headerList;
        }
    }

    public ArrayList<SliceInfoBean> list;
    public ArrayList<SliceInfoBean> headerList;
    public ArrayList<SliceInfoBean> endlist;

    public void initData() {
        list = new ArrayList<>();
        headerList = new ArrayList<>();
        endlist = new ArrayList<>();
        // The blank first entry has null fields and no textInfos, so code reading endlist must
        // allow for index 0 being empty.
        endlist.add(new SliceInfoBean());

        // Arguments map to setData by position: 42 and the screen-derived value are textwidth and
        // textheight, 0f and 50 are the translations, and 10 is the text size. A 720 px wide
        // screen gives 360, while any screen 1080 px or wider is capped at 540.
        SliceInfoBean endyellow = setData("#000000", "slice/end/1",
                "slice/end/icon/icon_1.webp",
                "By FotoSlider",
                "#FFFFFF",
                42,
                Math.min(AppUtil.getScreenWidth(), 1080) / 2,
                "font/Boston-Regular.otf",
                0f,
                50,
                10,
                slice_end);
        endlist.add(endyellow);

        SliceInfoBean enditlove2 = setData("#000000",
                "slice/end/2",
                "slice/end/icon/icon_2.webp",
                "MY STORY",
                "#FFFFFF",
                118,
                444,
                "AbhayaLibre.ttf",
                0f,
                -36,
                -1,
                slice_end);
        endlist.add(enditlove2);
        // addAll copies the current entries, so later additions to headerList or endlist do not
        // show up in list. With headerList empty, list holds endlist's three entries.
        list.addAll(headerList);
        list.addAll(endlist);
    }


    /**
     * Each call returns a new bean with exactly one TextInfo; the position fields and the
     * background interval are left at 0.
     */
    public SliceInfoBean setData(String bgcolor, String bganimationpath,
                                 String iconpath,
                                 String textcontext, String textcolor,
                                 int textwidth, int textheight, String textTypeface,
                                 float tranx, float trany,
                                 int textsize, int textgravity) {
        SliceInfoBean abean = new SliceInfoBean();
        abean.setBgColor(bgcolor);
        abean.setBgAnimationAssetsPath(bganimationpath);
        abean.setIconAssetsPath(iconpath);
        List<TextInfo> textlist = new ArrayList<>();


        TextInfo text = new TextInfo();
        text.setTextContent(textcontext);
        text.setTextColor(textcolor);
        text.setTextHeight(textwidth);
        text.setTextWidth(textheight);
        text.setTextTypeface(textTypeface);
        text.setTranX(tranx);
        text.setTranY(trany);
        text.setTextSize(textsize);
        text.setTextGrivaty(textgravity);
        textlist.add(text);
        abean.setTextInfos(textlist);
        return abean;
    }

}
