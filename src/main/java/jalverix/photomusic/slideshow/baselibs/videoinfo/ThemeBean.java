/*
 * Groups one set of slice values with a list of ThemePicInfoBean entries. The slice values are a
 * position, a transition id and time, a music name and a music start offset; each entry holds six
 * per-picture numbers. Both classes get their values through constructors and are plain mutable
 * holders afterwards. Neither class checks ranges or ties the slice values to the contents of the
 * picture list. The outer toString embeds the list, so one call prints the slice and every entry.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import java.util.List;

public class ThemeBean {


    /**
     * 图片splice的部分
     * slicePos            该页图片数量
     * sliceTranId         过渡页过渡效果ID
     * sliceTranPosTime    过渡页开始时间
     *
     * picInfoBeans
     * picPos            图片在列表的位置
     * picTime           显示的时间
     * animationPos      动画效果位置
     * animationTime     动画开始时间
     * tranId            效果ID
     * tranTime          效果时间
     *
     *音乐的部分
     * musicStartTime  音乐开始的位置
     * musicName       音乐dir文件名
     */

    private int slicePos;
    private int sliceTranId;
    private float sliceTranPosTime;
    /**
     * The same list reference passed in is stored and returned; it may be null, and nothing links
     * its size to slicePos.
     */
    private List<ThemePicInfoBean> picInfoBeans;
    private String musicName;
    /**
     * Stored as a float, but the constructor takes an int for it, so a fractional start can only
     * be set through setMusicStartTime. For example, passing 3 to the constructor stores 3.0f.
     */
    private float musicStartTime;

    /**
     * The parameter order differs from the field order: musicName and musicStartTime come before
     * picInfoBeans, so positional arguments must follow this signature. There is no no-argument
     * constructor, so every instance is built with all six values.
     */
    public ThemeBean(int slicePos, int sliceTranId, float sliceTranPosTime, String musicName, int musicStartTime, List<ThemePicInfoBean> picInfoBeans) {
        this.slicePos = slicePos;
        this.sliceTranId = sliceTranId;
        this.sliceTranPosTime = sliceTranPosTime;
        this.picInfoBeans = picInfoBeans;
        this.musicName = musicName;
        this.musicStartTime = musicStartTime;
    }

    public String getMusicName() {
        return musicName;
    }

    public float getMusicStartTime() {
        return musicStartTime;
    }

    public List<ThemePicInfoBean> getPicInfoBeans() {
        return picInfoBeans;
    }

    public int getSlicePos() {
        return slicePos;
    }

    public int getSliceTranId() {
        return sliceTranId;
    }

    public float getSliceTranPosTime() {
        return sliceTranPosTime;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public void setMusicStartTime(float musicStartTime) {
        this.musicStartTime = musicStartTime;
    }

    public void setPicInfoBeans(List<ThemePicInfoBean> picInfoBeans) {
        this.picInfoBeans = picInfoBeans;
    }

    public void setSlicePos(int slicePos) {
        this.slicePos = slicePos;
    }

    public void setSliceTranId(int sliceTranId) {
        this.sliceTranId = sliceTranId;
    }

    public void setSliceTranPosTime(float sliceTranPosTime) {
        this.sliceTranPosTime = sliceTranPosTime;
    }

    @Override
    public String toString() {
        // musicName is the only value wrapped in quotes. picInfoBeans prints through the list's
        // toString, which calls ThemePicInfoBean.toString for each entry.
        return "ThemeBean{" +
                "slicePos=" + slicePos +
                ", sliceTranId=" + sliceTranId +
                ", sliceTranPosTime=" + sliceTranPosTime +
                ", musicName='" + musicName + '\'' +
                ", musicStartTime=" + musicStartTime +
                ", picInfoBeans=" + picInfoBeans +
                '}';
    }

    /**
     * Static nested holder whose six fields are all primitives, so none of them can be null. An
     * entry is fully set by its constructor, and each setter only replaces a single value.
     */
    public static class ThemePicInfoBean {

        private int picPos;
        private float picTime;
        private int animationPos;
        private float animationTime;
        private int tranId;
        private float tranTime;

        public ThemePicInfoBean(int picPos, float picTime, int animationPos, float animationTime, int tranId, float tranTime) {
            this.picPos = picPos;
            this.picTime = picTime;
            this.animationPos = animationPos;
            this.animationTime = animationTime;
            this.tranId = tranId;
            this.tranTime = tranTime;
        }

        public int getAnimationPos() {
            return animationPos;
        }

        public float getAnimationTime() {
            return animationTime;
        }

        public int getPicPos() {
            return picPos;
        }

        public float getPicTime() {
            return picTime;
        }

        public int getTranId() {
            return tranId;
        }

        public float getTranTime() {
            return tranTime;
        }

        public void setAnimationPos(int animationPos) {
            this.animationPos = animationPos;
        }

        public void setAnimationTime(float animationTime) {
            this.animationTime = animationTime;
        }

        public void setPicPos(int picPos) {
            this.picPos = picPos;
        }

        public void setPicTime(float picTime) {
            this.picTime = picTime;
        }

        public void setTranId(int tranId) {
            this.tranId = tranId;
        }

        public void setTranTime(float tranTime) {
            this.tranTime = tranTime;
        }

        @Override
        public String toString() {
            return "ThemePicInfoBean{" +
                    "picPos=" + picPos +
                    ", picTime=" + picTime +
                    ", animationPos=" + animationPos +
                    ", animationTime=" + animationTime +
                    ", tranId=" + tranId +
                    ", tranTime=" + tranTime +
                    '}';
        }
    }
}
