package ai.bellalin.core;

import org.json.JSONObject;

/**
 * The user's GDPR consent as last given by the publisher.
 */
public class ConsentStore {

    public static final ConsentStore instance = new ConsentStore();

    private JSONObject consent;

    public void update(JSONObject consent) {
        this.consent = consent;
    }

    public JSONObject getConsent() {
        return consent;
    }
}
