package com.velvovan.yjvideolib;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Range;

/**
 * Frame sizes the device's H.264 encoder accepts; export offers 1080p only when they fit.
 */
public class MediacodecCallback {

    public static Range<Integer> GetWidthRange() {
        MediaCodecInfo.VideoCapabilities caps = avcEncoderCapabilities();
        return caps == null ? new Range<>(2, 1920) : caps.getSupportedWidths();
    }

    public static Range<Integer> GetHeightRange() {
        MediaCodecInfo.VideoCapabilities caps = avcEncoderCapabilities();
        return caps == null ? new Range<>(2, 1920) : caps.getSupportedHeights();
    }

    /**
     * The first H.264 encoder's video capabilities, or null when the codec list can't be read or
     * holds none.
     */
    private static MediaCodecInfo.VideoCapabilities avcEncoderCapabilities() {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (!info.isEncoder()) continue;
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                        return info.getCapabilitiesForType(type).getVideoCapabilities();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
