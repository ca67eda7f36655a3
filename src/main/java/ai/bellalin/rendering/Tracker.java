package ai.bellalin.rendering;

import ai.bellalin.common.utils.json.KeepFieldsAndConstructors;

/**
 * One tracking url fired on an event (eventType, e.g. "impression", "click", "error"). An error
 * tracker's [ERRORCODE] macro is replaced by the code set with setErrorCode.
 */
@KeepFieldsAndConstructors
public class Tracker {

    private String url;
    private String eventType;
    private Integer errorCode;

    public String getUrl() {
        if (url != null && errorCode != null) {
            return url.replace("[ERRORCODE]", String.valueOf(errorCode));
        }
        return url;
    }

    public String getEventType() {
        return eventType;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
