package ai.bellalin.rendering.models;

import ai.bellalin.common.utils.json.KeepFieldsAndConstructors;

/**
 * How a native video starts: muted or not, playing at once or not.
 */
@KeepFieldsAndConstructors
public class VideoPlayerControls {

    private boolean muteByDefault;
    private boolean autoPlay;

    public boolean getMuteByDefault() {
        return muteByDefault;
    }

    public boolean getAutoPlay() {
        return autoPlay;
    }
}
