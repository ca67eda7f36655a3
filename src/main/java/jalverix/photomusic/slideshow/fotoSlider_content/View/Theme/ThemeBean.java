/*
 * Holds data for one theme slice: a slice position, a transition id and time, a music name and
 * start time, and a list of per-picture entries. The nested ThemePicInfoBean holds each picture's
 * position, time, animation values and transition values. Both classes only store what they are
 * given and print it in toString. No field is checked or derived.
 */
package jalverix.photomusic.slideshow.fotoSlider_content.View.Theme;

import java.util.List;

public class ThemeBean {
    private int slicePos;
    private int sliceTranId;
    private float sliceTranPosTime;
    private String musicName;
    private float musicStartTime;
    private List<ThemePicInfoBean> picInfoBeans;

    /**
     * musicStartTime arrives as an int and is widened to float. The picInfoBeans list is kept as
     * the same reference the caller passed, so later changes to that list show through
     * getPicInfoBeans.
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

    /**
     * Returns the stored list itself, not a copy, and null if null was passed in.
     */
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

    /**
     * The setter takes a float, so a start time set here can carry a fraction that the int
     * constructor parameter cannot.
     */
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
        // Concatenation calls the list's toString, which prints each ThemePicInfoBean through its
        // own toString, or prints null when the list is null.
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
     * Being a static nested class, it needs no enclosing ThemeBean and can be built on its own.
     */
    public static class ThemePicInfoBean {

        private int picPos;
        private float picTime;
        private int animationPos;
        private float animationTime;
        private int tranId;
        private float tranTime;

        /**
         * All six values are stored as given, with no range check on positions or times.
         */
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
