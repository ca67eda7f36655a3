/*
 * wantPlay records whether the owner asked for playback, and prepared becomes true once the
 * asynchronous prepare finishes. openPlayer creates a player only when both a URI and a surface
 * exist. It is called when the data source changes and again each time the surface appears, so a
 * start issued early is honoured by the prepared callback. Destroying the surface releases the
 * player but keeps wantPlay.
 */
package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * Video played into a TextureView (the pro screen's looping clip). start may come before the
 * surface exists: playback then begins as soon as the surface and the player are ready. A
 * listener set by the owner is told of the surface events as well.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    public MediaPlayer mediaPlayer;
    public Context dataContext;
    public Uri dataUri;
    public boolean looping = false;
    public boolean wantPlay = false;
    public boolean prepared = false;
    public Surface surface;
    public SurfaceTextureListener userListener;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers itself through super, because this class's override only stores the listener
        // it is given.
        super.setSurfaceTextureListener(this);
    }

    @Override
    public void setSurfaceTextureListener(SurfaceTextureListener listener) {
        // The owner's listener is stored and not handed to TextureView, so this view stays the
        // real listener and forwards each event.
        this.userListener = listener;
    }

    public void setDataSource(Context context, Uri uri) {
        this.dataContext = context;
        this.dataUri = uri;
        // The old player is released first. If there is no surface yet, the new player is opened
        // in onSurfaceTextureAvailable.
        releasePlayer();
        if (surface != null) {
            openPlayer();
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        // Also stored, so a player created later picks it up in openPlayer.
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void start() {
        // Set even before preparing finishes, so the prepared callback starts playback.
        wantPlay = true;
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        wantPlay = false;
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        wantPlay = false;
        // Once prepared is false, start only records wantPlay; playback resumes after a new player
        // is opened by setDataSource or a new surface.
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
            prepared = false;
        }
    }

    public void release() {
        wantPlay = false;
        releasePlayer();
    }

    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    public void openPlayer() {
        // Returns quietly when either is missing, leaving mediaPlayer null.
        if (dataUri == null || surface == null) {
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(dataContext, dataUri);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setLooping(looping);
            // The callback reads wantPlay when preparing finishes, so a pause before then prevents
            // the start.
            mediaPlayer.setOnPreparedListener(mp -> {
                prepared = true;
                if (wantPlay) {
                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, for example a data source that cannot be opened, the player is released
            // and left null with no retry.
            releasePlayer();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Deferred playback begins here: the new Surface lets openPlayer proceed.
        surface = new Surface(texture);
        openPlayer();
        if (userListener != null) {
            userListener.onSurfaceTextureAvailable(texture, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        if (userListener != null) {
            userListener.onSurfaceTextureSizeChanged(texture, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The player is released before its surface, so it never renders into a released surface.
        // Returning true lets TextureView release the SurfaceTexture.
        releasePlayer();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (userListener != null) {
            userListener.onSurfaceTextureDestroyed(texture);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        if (userListener != null) {
            userListener.onSurfaceTextureUpdated(texture);
        }
    }
}
