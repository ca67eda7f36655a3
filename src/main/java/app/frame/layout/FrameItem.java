package app.frame.layout;

import java.util.ArrayList;

import app.bitmapcache.BitmapFileCache;
import jalverix.photomusic.slideshow.baselibs.videoinfo.FrameStickerBean;

/**
 * One frame of the frame panel (FramerLayoutConfig): its icon, its id (the index of its layout in
 * FramerLayoutConfig.layouts), the zip of its images (online frames are downloaded into the root
 * dir under the same path), an optional border image drawn over the whole canvas, the ratios it is
 * made for, its animation timing (totalFrames: ms of one run shared by the images of a part, or
 * -1; else defaultDelay: ms per image) and the sort tag that moves it to the front.
 */
public class FrameItem {
    private String icon;
    private int id;
    private boolean online;
    private String zipPath;
    private String border;
    private int[] selPositions;
    private String group = "";
    private int totalFrames = -1;
    private int defaultDelay;
    private String name;
    private int sort;
    private boolean downloaded;
    private ArrayList<FrameStickerBean> stickers;

    public FrameItem(String icon, int id, boolean online, String zipPath, String name, int sort) {
        this.icon = icon;
        this.id = id;
        this.online = online;
        this.zipPath = zipPath;
        this.name = name;
        this.sort = sort;
    }

    public FrameItem(String icon, int id, boolean online, String zipPath, String border, String name, int sort) {
        this(icon, id, online, zipPath, name, sort);
        this.border = border;
    }

    public FrameItem(String icon, int id, boolean online, String zipPath, int[] selPositions, String name, int sort) {
        this(icon, id, online, zipPath, name, sort);
        this.selPositions = selPositions;
    }

    public FrameItem(String icon, int id, int defaultDelay, boolean online, String group, String zipPath, String name,
                     int sort) {
        this(icon, id, online, zipPath, name, sort);
        this.defaultDelay = defaultDelay;
        this.group = group;
    }

    public FrameItem(String icon, int id, int totalFrames, int defaultDelay, boolean online, String group,
                     String zipPath, String name, int sort) {
        this(icon, id, defaultDelay, online, group, zipPath, name, sort);
        this.totalFrames = totalFrames;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSort() {
        return sort;
    }

    public String getGroup() {
        return group;
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * A remote frame's images come from the download server.
     */
    public boolean isRemote() {
        return online;
    }

    /**
     * Whether a remote frame's zip is already on the device.
     */
    public boolean isLocal() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getZipPath() {
        return zipPath;
    }

    /**
     * The zip's path on the download server, relative to its base address.
     */
    public String getUrl() {
        return zipPath.startsWith("/") ? zipPath.substring(1) : zipPath;
    }

    public String getSavePath() {
        return BitmapFileCache.getRootDir() + zipPath;
    }

    /**
     * The border image over the whole canvas, or null.
     */
    public String getPaths() {
        return border;
    }

    /**
     * The border is drawn under the parts.
     */
    public boolean isDrawAfter() {
        return false;
    }

    /**
     * The ratio indexes the parts keep their full size on, or null.
     */
    public int[] getSelPositions() {
        return selPositions;
    }

    public int getTotalFrames() {
        return totalFrames;
    }

    public int getDefaultDelay() {
        return defaultDelay;
    }

    /**
     * The parts' images are read from the downloaded zip's folder (an online frame), not from the
     * assets.
     */
    public boolean isLoop() {
        return online;
    }

    public ArrayList<FrameStickerBean> getStickers() {
        return stickers;
    }

    public void setStickers(ArrayList<FrameStickerBean> stickers) {
        this.stickers = stickers;
    }

    public ArrayList<FrameStickerBean> getStickerBeans() {
        return stickers;
    }
}
