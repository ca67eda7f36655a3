package app.gallery.video;

/**
 * One media folder of the album list: its directory path (or "all"), how many files it holds and
 * the file shown as its cover.
 */
public class FolderItem {
    public String path;
    public int count;
    public String coverPath = "";

    public FolderItem(String path, int count) {
        this.path = path;
        this.count = count;
    }

    public String getPath() {
        return path;
    }

    public int getCount() {
        return count;
    }

    public void increaseCount() {
        count++;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }
}
