package ai.bellalin.rendering;

/**
 * VAST error codes sent through error trackers ([ERRORCODE]).
 */
public enum ErrorCode {
    MEDIA_PLAY_ERROR(405),
    NO_BEST_FIT_COMPANION(600);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
