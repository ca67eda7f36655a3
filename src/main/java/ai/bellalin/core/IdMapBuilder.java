/*
 * Joins the names of the ids enabled in the root config's IdParams, always in the order gpid, o1,
 * um5, with commas between them.
 */
package ai.bellalin.core;

import ai.bellalin.common.configs.RootConfig;

/**
 * Lists the device ids the root config allows to send, e.g. "gpid,o1".
 */
public class IdMapBuilder {

    private final RootConfig.IdParams params;

    public IdMapBuilder(RootConfig.IdParams params) {
        this.params = params;
    }

    public String build() {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            if (params.getGpid()) {
                sb.append("gpid");
            }
            if (params.getO1()) {
                // A comma goes in only after an earlier name, so only o1 and um5 set gives
                // "o1,um5"; null params or none set gives "".
                sb.append(sb.length() > 0 ? "," : "").append("o1");
            }
            if (params.getUm5()) {
                sb.append(sb.length() > 0 ? "," : "").append("um5");
            }
        }
        return sb.toString();
    }
}
