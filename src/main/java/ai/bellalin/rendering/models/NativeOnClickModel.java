package ai.bellalin.rendering.models;

import java.util.ArrayList;
import java.util.List;

import ai.bellalin.common.utils.json.KeepFieldsAndConstructors;

/**
 * What a click on a native ad does: the url to open, how to open it, and the urls to track it.
 */
@KeepFieldsAndConstructors
public class NativeOnClickModel {

    private String url;
    private int openMode;
    private List<String> clickTrackers = new ArrayList<>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getClickTrackers() {
        return clickTrackers;
    }

    public void setOpenMode(int openMode) {
        this.openMode = openMode;
    }
}
