package jalverix.photomusic.slideshow.basecontent.shopping;

/**
 * Shop state shared by the screens: set when a pro purchase has just succeeded in this process.
 */
public class ShopActivity {
    public static boolean pro;
    public static boolean purchaseSuccess;
}
