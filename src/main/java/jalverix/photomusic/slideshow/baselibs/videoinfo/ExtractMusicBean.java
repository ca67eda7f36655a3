package jalverix.photomusic.slideshow.baselibs.videoinfo;

/**
 * A sound track extracted from a video: the mp3 file and the name shown for it.
 */
public class ExtractMusicBean {
    private String localPath;
    private String showName;

    public ExtractMusicBean(String localPath, String showName) {
        this.localPath = localPath;
        this.showName = showName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
}
