/*
 * Overlay that previews one gallery item: setData either loads an image through Glide or plays a
 * video that restarts on completion. A tap anywhere on the view calls hidePreview, which stops
 * playback and hides everything. For videos, getVideoRotation reads the track rotation so setData
 * can size the VideoView to the screen width at the displayed aspect ratio, with the height
 * capped.
 */
package jalverix.photomusic.slideshow.basecontent.View.gallery;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.bumptech.glide.Glide;

import app.bitmapcache.AppUtil;

import app.res.LayoutIds;
import app.res.ViewIds;
import app.log.AppLogger;

import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;

public class GalleryPreviewView extends FrameLayout {
    public VideoView previewVideo;
    public ImageView previewImage;

    public GalleryPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void onPreviewClick(View v) {
        hidePreview();
    }

    private void onVideoCompletion(MediaPlayer mediaPlayer) {
        previewVideo.start();
    }

    /**
     * Returns the rotation stored on the video track, taking the last one if there are several;
     * any exception while reading is logged and leaves 0, and the extractor is released in every
     * case.
     */
    public int getVideoRotation(String path) {
        int rotation = 0;
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(path);
            int trackRotation = 0;

            for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                MediaFormat mediaFormat = mediaExtractor.getTrackFormat(i);

                String mediaMime = mediaFormat.getString(MediaFormat.KEY_MIME);

                if (mediaMime.startsWith("video")) {
                    trackRotation = mediaFormat.getInteger(MediaFormat.KEY_ROTATION);
                }
            }
            rotation = trackRotation;
        } catch (Exception e) {
            AppLogger.e("gallery preview get rotation error " + e.getMessage());
            e.printStackTrace();
        } finally {
            mediaExtractor.release();
        }

        return rotation;
    }

    public void hidePreview() {
        setVisibility(View.GONE);
        previewVideo.stopPlayback();
        previewImage.setVisibility(View.GONE);
        previewVideo.setVisibility(View.GONE);
    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater
                .inflate(LayoutIds.gallery_preview_view, this, true);
        previewVideo = (VideoView) findViewById(ViewIds.preview_video);
        previewImage = (ImageView) findViewById(ViewIds.preview_image);
        setOnClickListener(this::onPreviewClick);
    }

    public VideoView getPreview_video() {
        return previewVideo;
    }

    public void setData(GalleryInfoBean data) {
        if (data.isIsimg()) {
            previewImage.setVisibility(View.VISIBLE);
            previewVideo.setVisibility(View.GONE);
            Glide.with(this.getContext()).load(data.getPath()).into(previewImage);
        } else {
            previewImage.setVisibility(View.GONE);
            // Sizing is skipped when either dimension is 0, which leaves the previous layout
            // params in place.
            if (data.getWidth() != 0 && data.getHeight() != 0) {
                float ratio = 0f;
                // A rotation of 90 or 270 swaps width and height, so ratio is always the displayed
                // width over the displayed height.
                if (getVideoRotation(data.getPath()) % 180 == 0) {//视频个方向角度
                    ratio = (float) data.getWidth() / (float) data.getHeight();
                } else {
                    ratio = (float) data.getHeight() / (float) data.getWidth();
                }
                // Fits the video to the screen width, then, if it is too tall, caps the height at
                // screen height minus 160 dp and shrinks the width by the same factor. For
                // example, a 1920x1080 video rotated 90 gives ratio 0.5625; at a width of 1080 the
                // height is 1920, and with a cap of 1860 the width becomes 1046.
                int showWidth = AppUtil.getScreenWidth();
                float screenWidth = showWidth;
                float showHeight = screenWidth / ratio;
                float maxHeight = AppUtil.getScreenHeight() - AppUtil.dpToPx(160f);
                if (showHeight > maxHeight) {
                    showWidth = (int) (screenWidth / (showHeight / maxHeight));
                    showHeight = maxHeight;
                }
                // The cast requires the VideoView's parent in gallery_preview_view to be a
                // RelativeLayout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewVideo.getLayoutParams();
                params.width = showWidth;
                params.height = (int) showHeight;
                previewVideo.setLayoutParams(params);
            }
            previewVideo.setVideoPath(data.getPath());
            previewVideo.setOnCompletionListener(this::onVideoCompletion);
            previewVideo.setVisibility(View.VISIBLE);
            previewVideo.start();
        }
    }
}
