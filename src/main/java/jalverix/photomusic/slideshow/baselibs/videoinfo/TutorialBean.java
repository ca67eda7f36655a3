/*
 * Holds one tutorial entry: an int title, a list of Content items with picture and file details, a
 * video url and three flags that start false.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import java.util.List;

public class TutorialBean {
    public static class Content{
        public int title;
        public int picReS;
        public String picUrl;
        public String filePath;
    }
    public int titleName;
    public List<Content> contentList;
    public String youtubeUrl;
    public boolean isOpen=false;
    public boolean isMp4=false;
    public boolean isYoutube=false;
}
