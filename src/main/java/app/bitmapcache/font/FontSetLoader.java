package app.bitmapcache.font;

import android.text.TextUtils;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.TreeSet;

/**
 * Finds the system font files for a script by reading the platform font configuration
 * (/system/etc/fonts.xml): the fonts of every family whose lang attribute holds the given BCP 47
 * tag and, when a script class is given, whose variant is that class ("elegant" or "compact").
 */
public class FontSetLoader {
    public static final String FONTS_XML = "/system/etc/fonts.xml";
    public static final String FONTS_DIR = "/system/fonts/";

    /**
     * The full paths of the matching font files that exist; an empty set when there are none or
     * the configuration cannot be read.
     */
    public static TreeSet<String> load(String tag, String scriptClass) {
        TreeSet<String> fonts = new TreeSet<>();
        InputStream in = null;
        try {
            in = new FileInputStream(FONTS_XML);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            boolean inMatchingFamily = false;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    if ("family".equals(parser.getName())) {
                        inMatchingFamily = matches(parser.getAttributeValue(null, "lang"), tag)
                                && (TextUtils.isEmpty(scriptClass)
                                || scriptClass.equals(parser.getAttributeValue(null, "variant")));
                    } else if ("font".equals(parser.getName()) && inMatchingFamily) {
                        String name = parser.nextText();
                        if (name != null) {
                            File file = new File(FONTS_DIR + name.trim());
                            if (file.exists()) {
                                fonts.add(file.getAbsolutePath());
                            }
                        }
                    }
                } else if (event == XmlPullParser.END_TAG && "family".equals(parser.getName())) {
                    inMatchingFamily = false;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return fonts;
    }

    private static boolean matches(String langs, String tag) {
        if (langs == null || tag == null) {
            return false;
        }
        for (String lang : langs.split("[ ,]")) {
            if (lang.equals(tag)) {
                return true;
            }
        }
        return false;
    }
}
