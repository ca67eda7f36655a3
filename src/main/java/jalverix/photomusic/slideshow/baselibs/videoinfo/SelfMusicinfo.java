/*
 * Holds one music track's details: a display name and duration text, a local path and uri string,
 * and for online tracks the remote and on-device paths of the full track and its audition copy.
 * The constructors derive the duration text from realtime, and the first one also derives the name
 * from the path. Online entries are filled through setters and then need init, which builds their
 * paths from group, name and format and fills url, source and tag. getUri turns either the stored
 * string or the path back into a Uri.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import android.net.Uri;
import android.text.TextUtils;


import java.io.File;
import java.util.List;

import app.bitmapcache.AppUtil;
import app.log.DebugLog;

public class SelfMusicinfo {
    private String name;
    private String time;//播放时间
    /**
     * Duration in whatever unit AppUtil.formatDuration takes; it stays -1 until a constructor or
     * setRealtime sets it. setRealtime does not refresh time.
     */
    private int realtime = -1;
    private String path;
    private String uri;
    /**
     * init keeps this default, because it only fills url when url is empty. The four-argument
     * constructor clears url so that init can supply one.
     */
    private String url = "https://icons8.com/music";
    private String icon;
    private String group;
    private String type;
    private String format;
    private String length;
    private String size;
    private String author;
    private String banner;
    private boolean online;
    private String source;
    private String source_url;
    private String onlinePath;
    private String onlinePathAudition;
    private String savePath;
    private String saveAuditionPath;
    private String preloadPath;

    private boolean isFavorite;
    private boolean isAnimation;
    private boolean isChecked;
    private boolean isExtractMusic;//是否是提取音频
    private int tag;

    public SelfMusicinfo() {
    }

    /**
     * uri and path must be non-null. The name is the path's last segment without its last
     * extension: /storage/Music/my.song.mp3 gives my.song, and a path with no slash or dot is used
     * whole.
     */
    public SelfMusicinfo(int realtime, Uri uri, String path) {
        this.uri = uri.toString();
        this.path = path;
        DebugLog.log(path);
        this.realtime = realtime;
        this.time = AppUtil.formatDuration(realtime);
        if (this.path.contains("/")) {
            this.name = path.substring(this.path.lastIndexOf("/") + 1);
        } else {
            this.name = this.path;
        }
        if (name.contains(".")) {
            this.name = name.substring(0, name.lastIndexOf("."));
        }
    }

    /**
     * The name is taken as given. url is cleared, so a later init call sets it from its argument.
     */
    public SelfMusicinfo(int realtime, String path, String name, String uri) {
        this.uri = uri;
        this.path = path;
        this.name = name;
        this.realtime = realtime;
        this.time = AppUtil.formatDuration(realtime);
        this.url = "";
    }

    public String getAuthor() {
        return author;
    }

    public String getBanner() {
        return banner;
    }

    public List<SelfMusicinfo> getBeans() {
        return beans;
    }

    public String getFormat() {
        return format;
    }

    public String getGroup() {
        return group;
    }

    public String getIcon() {
        return icon;
    }

    public String getLength() {
        return length;
    }

    public String getName() {
        return name;
    }

    public String getOnlinePath() {
        return onlinePath;
    }

    public String getOnlinePathAudition() {
        return onlinePathAudition;
    }

    public String getPath() {
        return path;
    }

    public String getPreloadPath() {
        return preloadPath;
    }

    public int getRealtime() {
        return realtime;
    }

    public String getSaveAuditionPath() {
        return saveAuditionPath;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getSize() {
        return size;
    }

    public String getSource() {
        return source;
    }

    public String getSource_url() {
        return source_url;
    }

    public int getTag() {
        return tag;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    /**
     * If the stored uri string contains AppUtil.sdcardPath it is parsed as-is. Otherwise the uri is built from
     * path. uri must not be null.
     */
    public Uri getUri() {
        if (uri.contains(AppUtil.sdcardPath)) {
            return Uri.parse(uri);
        } else {
            return Uri.fromFile(new File(this.path));
        }
    }

    /**
     * Returns the stored string unchanged, without the path fallback that getUri applies.
     */
    public String getUris() {
        return uri;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Nested items of this track. Only its getter, its setter and toString read or write it.
     */
    private List<SelfMusicinfo> beans;

    /**
     * Call after online, group, name and format are set. For an online item with group music/pop,
     * name a and format .mp3, onlinePath becomes music/pop/a.mp3 and onlinePathAudition becomes
     * music_audition/pop/a.mp3. format is appended with no separator. group must be non-null when
     * online, because replace is called on it.
     */
    public void init(int tag, String source, String url) {
        if (online) {
            onlinePath = group + File.separator + name + format;
            onlinePathAudition = group.replace("music/", "music_audition/") + File.separator + name + format;
            // Both save paths are rooted at AppUtil.sdcardPath + "/FotoSlider/.fotoSlider/" and mirror the
            // online relative paths.
            savePath = AppUtil.sdcardPath + "/FotoSlider/.fotoSlider/" + onlinePath;
            saveAuditionPath = AppUtil.sdcardPath + "/FotoSlider/.fotoSlider/" + onlinePathAudition;
        } else {
            // Offline items get only savePath here; both online paths and saveAuditionPath keep
            // whatever they already held.
            savePath = group + File.separator + group + File.separator + name + format;
        }
        // The url and source arguments only fill blanks, so values already set on the item win;
        // tag, by contrast, is always overwritten.
        if (TextUtils.isEmpty(this.url)) {
            this.url = url;
        }
        if (TextUtils.isEmpty(this.source)) {
            this.source = source;
        }
        setTag(tag);
    }

    public boolean isAnimation() {
        return isAnimation;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isExtractMusic() {
        return isExtractMusic;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isOnline() {
        return online;
    }

    public void setAnimation(boolean animation) {
        isAnimation = animation;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setBeans(List<SelfMusicinfo> beans) {
        this.beans = beans;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setExtractMusic(boolean extractMusic) {
        isExtractMusic = extractMusic;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setOnlinePath(String onlinePath) {
        this.onlinePath = onlinePath;
    }

    public void setOnlinePathAudition(String onlinePathAudition) {
        this.onlinePathAudition = onlinePathAudition;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPreloadPath(String preloadPath) {
        this.preloadPath = preloadPath;
    }

    public void setRealtime(int realtime) {
        this.realtime = realtime;
    }

    public void setSaveAuditionPath(String saveAuditionPath) {
        this.saveAuditionPath = saveAuditionPath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * uri must be non-null. It is stored in string form, and getUri parses that string back only
     * when it contains AppUtil.sdcardPath.
     */
    public void setUri(Uri uri) {
        this.uri = uri.toString();
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // beans is printed through each nested item's own toString, so nested lists come out in
        // full.
        return "SelfMusicinfo{" +
                "name='" + name + '\'' +
                ", time='" + time + '\'' +
                ", realtime=" + realtime +
                ", path='" + path + '\'' +
                ", uri='" + uri + '\'' +
                ", icon='" + icon + '\'' +
                ", group='" + group + '\'' +
                ", type='" + type + '\'' +
                ", format='" + format + '\'' +
                ", length='" + length + '\'' +
                ", size='" + size + '\'' +
                ", author='" + author + '\'' +
                ", banner='" + banner + '\'' +
                ", online=" + online +
                ", source='" + source + '\'' +
                ", source_url='" + source_url + '\'' +
                ", url='" + url + '\'' +
                ", onlinePath='" + onlinePath + '\'' +
                ", onlinePathAudition='" + onlinePathAudition + '\'' +
                ", savePath='" + savePath + '\'' +
                ", saveAuditionPath='" + saveAuditionPath + '\'' +
                ", beans=" + beans +
                ", tag=" + tag +
                ", preloadPath='" + preloadPath + '\'' +
                ", isFavorite=" + isFavorite +
                ", isAnimation=" + isAnimation +
                ", isChecked=" + isChecked +
                '}';
    }
}
