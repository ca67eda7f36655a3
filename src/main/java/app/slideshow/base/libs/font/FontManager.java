package app.slideshow.base.libs.font;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The text fonts: those bundled in the assets folder "text_fonts", then those the user added (files
 * in the app's files folder "text_fonts"), each in file-name order. context must be set before the
 * first getInstance().
 */
public class FontManager {

    public static final String FONT_DIR = "text_fonts";

    public static Context context;
    private static FontManager instance;

    private final List<FontRes> fonts = new ArrayList<>();

    /**
     * One bundled font: its asset path and, once loaded, its typeface.
     */
    public static class FontRes {
        /** Where a font file comes from: the app's assets. */
        public enum AssetKind {
            ASSERT
        }

        private final String name;
        private Typeface typeface;

        FontRes(String name) {
            this.name = name;
        }

        /** The asset path, e.g. "text_fonts/Roboto.ttf", or the absolute path of an added font. */
        public String getName() {
            return name;
        }

        /** The font's typeface; an unreadable file gives the default typeface. */
        public Typeface createTypeface(Context context) {
            try {
                if (name.startsWith("/")) {
                    return Typeface.createFromFile(name);
                }
                return Typeface.createFromAsset(context.getAssets(), name);
            } catch (Exception e) {
                e.printStackTrace();
                return Typeface.DEFAULT;
            }
        }

        public Typeface load() {
            if (typeface == null) {
                typeface = createTypeface(FontManager.context);
            }
            return typeface;
        }
    }

    private FontManager() {
        try {
            String[] names = context.getAssets().list(FONT_DIR);
            if (names != null) {
                java.util.Arrays.sort(names);
                for (String name : names) {
                    fonts.add(new FontRes(FONT_DIR + "/" + name));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        File[] added = new File(context.getFilesDir(), FONT_DIR).listFiles();
        if (added != null) {
            java.util.Arrays.sort(added);
            for (File file : added) {
                if (file.isFile()) {
                    fonts.add(new FontRes(file.getAbsolutePath()));
                }
            }
        }
    }

    public static synchronized FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    /** Reads the font list again and puts the fonts' typefaces, in the same order, in TypefaceStore. */
    public static synchronized void init() {
        instance = new FontManager();
        List<Typeface> typefaces = new ArrayList<>();
        for (FontRes font : instance.fonts) {
            typefaces.add(font.createTypeface(context));
        }
        TypefaceStore.setTfList(typefaces);
    }

    public int getCount() {
        return fonts.size();
    }

    public FontRes getFont(int index) {
        return fonts.get(index);
    }

    public FontRes getRes(int index) {
        return getFont(index);
    }
}
