package app.ad;

/**
 * Remote-config keys of the rewarded-ad units, passed to RewardedActivity as the "unit" extra.
 */
public class AdUnit {
    public static final String Watermark = "RewardWatermark";
    public static final String Slide_Theme = "Rewar_ThemeTemplate";
    public static final String Sticker = "RewardSticker";
    public static final String FotoPlay_Music = "RewardMusic";
}
