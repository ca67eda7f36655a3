/*
 * Pairs each macro key with the bracketed placeholder text found in tracker urls; getMacro returns
 * that text for replacement.
 */
package ai.bellalin.rendering;

/**
 * The VAST macros replaced in tracker urls.
 */
public class TrackerMacros {

    public enum MacroKey {
        PLAYER_CAPABILITIES("[PLAYERCAPABILITIES]"),
        CLICK_TYPE("[CLICKTYPE]"),
        INVENTORY_STATE("[INVENTORYSTATE]"),
        PLAYER_STATE("[PLAYERSTATE]"),
        ASSET_URI("[ASSETURI]");

        private final String macro;

        MacroKey(String macro) {
            this.macro = macro;
        }

        public String getMacro() {
            return macro;
        }
    }
}
