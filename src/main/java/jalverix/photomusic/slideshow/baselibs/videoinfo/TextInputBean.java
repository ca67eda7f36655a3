/*
 * Holds one piece of text input: its text, font, emoji and common flags, a type taken from the
 * four constants, and isrtl starting at -1.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

public class TextInputBean {
    public static final int other = 0;
    public  static final int common = 1;
    public static final int rtl = 2;
    public static final int rtl2 = 3;
    public String text="";
    public String font="";
    public boolean isemoji=false;
    public boolean iscommon=false;
    public int type=other;
    public int isrtl=-1;
}
