package ai.bellalin.rendering;

/**
 * Names of the parts of a native ad, as reported with clicks and impressions.
 */
public class AssetName {

    public enum MediaAssetKeys {
        ASSET_MEDIA("media"),
        ASSET_UNKNOWN("unknown");

        private final String key;

        MediaAssetKeys(String key) {
            this.key = key;
        }

        public String key() {
            return key;
        }
    }
}
