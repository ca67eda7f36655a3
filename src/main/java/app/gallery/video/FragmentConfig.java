/*
 * Carries the options of one gallery grid, four flags and a list of preselected URLs, through a
 * Parcel so they survive in Fragment arguments. The Builder fills a single instance with chained
 * setters, and build() hands back that same instance. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them: four bytes, then the string list.
 */
package app.gallery.video;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Options of one gallery grid, handed to GalleryFragment in its arguments.
 */
public class FragmentConfig implements Parcelable {
    public boolean multiSelect;
    public boolean showCamera;
    public boolean showImages;
    public boolean showVideos;
    public ArrayList<String> preSelectedUrls = new ArrayList<>();

    public FragmentConfig() {
    }

    /**
     * Reads must mirror writeToParcel field for field; a field added in one place but not the
     * other shifts every later read. A byte other than 0 reads as true.
     */
    protected FragmentConfig(Parcel in) {
        multiSelect = in.readByte() != 0;
        showCamera = in.readByte() != 0;
        showImages = in.readByte() != 0;
        showVideos = in.readByte() != 0;
        // Replaces the empty default list with the one read from the parcel.
        preSelectedUrls = in.createStringArrayList();
    }

    public boolean hasImages() {
        return showImages;
    }

    public boolean hasVideos() {
        return showVideos;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (multiSelect ? 1 : 0));
        dest.writeByte((byte) (showCamera ? 1 : 0));
        dest.writeByte((byte) (showImages ? 1 : 0));
        dest.writeByte((byte) (showVideos ? 1 : 0));
        dest.writeStringList(preSelectedUrls);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<FragmentConfig> CREATOR = new Creator<FragmentConfig>() {
        @Override
        public FragmentConfig createFromParcel(Parcel in) {
            return new FragmentConfig(in);
        }

        @Override
        public FragmentConfig[] newArray(int size) {
            return new FragmentConfig[size];
        }
    };

    public static class Builder {
        /**
         * build() returns this object, not a copy, so setters called after build() still change
         * the config already handed out.
         */
        public FragmentConfig config = new FragmentConfig();

        public Builder setMultiSelect(boolean multiSelect) {
            config.multiSelect = multiSelect;
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            config.showCamera = showCamera;
            return this;
        }

        /**
         * The default grid shows both images and videos.
         */
        public Builder setDefaults() {
            config.showImages = true;
            config.showVideos = true;
            return this;
        }

        /**
         * The caller's list is kept by reference, so later changes to it show up in the config.
         */
        public Builder setPreSelectedUrls(ArrayList<String> urls) {
            config.preSelectedUrls = urls;
            return this;
        }

        public FragmentConfig build() {
            return config;
        }
    }
}
