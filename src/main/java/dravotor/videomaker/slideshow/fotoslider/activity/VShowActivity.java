/*
 * Plays a video from the intent's data URI on a TextureView, with a play/pause button, a seek bar
 * and elapsed/total time labels, and opens and closes the screen with a circular reveal. init
 * wires the views; once the texture's surface exists, play builds the MediaPlayer and prepares it
 * asynchronously. On preparation it starts the repeating handler tick, which copies the player
 * position into the label and seek bar. setplay toggles playback, the overlay and the button state
 * through the shared isplay flag. setupRevaalBackground drives a ValueAnimator whose radius clips
 * the root layout's drawing, and the closing run finishes the activity when it ends.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Arrays;

import app.ad.BaseActivity;
import app.log.AppLogger;
import app.bitmapcache.AppUtil;
import app.log.DebugLog;

import jalverix.photomusic.slideshow.baselibs.view.ConstRelativeLayout;
import jalverix.photomusic.slideshow.fotoSlider_content.View.PlayBtBgView;

import dravotor.videomaker.slideshow.fotoslider.R;

public class VShowActivity extends BaseActivity {
    /**
     * Starts true, but the rewind after preparation sets it false; setplay changes it only once
     * mediaPlayer exists, so clicks before preparation do nothing.
     */
    private boolean isplay = true;
    /**
     * Each message schedules the next one 30 ms later, so the single sendEmptyMessage(0) in
     * onPrepared keeps a tick running until dodestory removes all messages.
     */
    private Handler handler = new Handler() {
        @Override

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Rescheduling happens before the try, so the loop keeps running even when the update
            // throws, for example on a null mediaPlayer.
            handler.sendEmptyMessageDelayed(0, 30);
            try {
                if (isplay) {
                    showtv1.setText(AppUtil.formatDuration(mediaPlayer.getCurrentPosition()));
                    showsk.setProgress(mediaPlayer.getCurrentPosition());
                }
            } catch (Exception e) {

            }
        }
    };
    private TextureView surfaceView;
    private PlayBtBgView showplaybt;
    private MediaPlayer mediaPlayer;
    private TextView showtv1;
    private TextView showtv2;
    private SeekBar showsk;
    public Surface playsurface;
    public static final String LOCATION = "LOCATION";

    /**
     * Centre of the reveal circle in pixels, taken from the LOCATION int-array extra; init falls
     * back to the horizontal screen centre, 100 dp down.
     */
    public int[] location = null;
    /**
     * A value of -1 means not yet computed; setupRevaalBackground fills it in once and reuses it.
     */
    public int maxradius = -1;
    /**
     * Current clip radius, written by the animator's update listener and read by the draw
     * callback.
     */
    public int nowradius = 0;
    public Path path;
    public Paint paint;
    /**
     * Direction of the current reveal: true grows the circle, false shrinks it and then finishes
     * the activity.
     */
    public boolean isshow = true;
    public ConstRelativeLayout rootView;
    public ValueAnimator animator;
    public View playbtshow;
    public SeekBar.OnSeekBarChangeListener skchange;
    /**
     * True only while the user drags the seek bar, so that only drags seek the player and the
     * tick's own setProgress calls do not.
     */
    private boolean starttouch = false;


    @Override
    public void dodestory() {
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupRevaalBackground(false);
            }
        });
        rootView = (ConstRelativeLayout) findViewById(R.id.showrl);
        location = getIntent().getIntArrayExtra(LOCATION);
        if (location == null) {
            location = new int[]{AppUtil.getScreenWidth() / 2, AppUtil.dpToPx(100.0F)};
        }
        DebugLog.log(Arrays.toString(location));
        playbtshow = findViewById(R.id.playbtshow);
        showtv1 = (TextView) findViewById(R.id.showtv1);
        showtv2 = (TextView) findViewById(R.id.showtv2);
        showsk = (SeekBar) findViewById(R.id.showsk);
        showplaybt = (PlayBtBgView) findViewById(R.id.showplaybt);
        showplaybt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.logEvent("editor-clickplaybt_" + isplay);
                setplay(!isplay);
            }
        });
        skchange = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This also fires for the tick's setProgress calls; the starttouch gate keeps
                // those from seeking to where the player already is.
                if (starttouch)
                    try {
                        mediaPlayer.seekTo(progress);
                        showtv1.setText(AppUtil.formatDuration(progress));

                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                starttouch = true;
                // Dragging pauses playback, and releasing the bar does not resume it; the user
                // must tap play again.
                setplay(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                starttouch = false;
            }
        };
        showtv1.setTypeface(AppUtil.fontRegular);
        showtv2.setTypeface(AppUtil.fontRegular);
        surfaceView = (TextureView) findViewById(R.id.mysur);
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setplay(!isplay);
            }
        });
        showsk.setOnSeekBarChangeListener(skchange);
        surfaceView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // A new Surface wrapper is created for each texture. The previous one is released.
                Surface oldsurface = playsurface;
                // On the first texture, play builds the player; on later textures it only attaches
                // the player to the new surface.
                playsurface = new Surface(surface);
                play(playsurface);
                if (oldsurface != null) {
                    oldsurface.release();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the view release the SurfaceTexture; the Surface wrapper
                // stays in playsurface until the next available texture replaces it.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // Back runs the closing reveal instead of finishing at once; the animator's end listener
        // calls finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setupRevaalBackground(false);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pauses when the screen stops; playback is not resumed automatically on return.
        setplay(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs the opening reveal each time the window gains focus, so coming back to the screen
        // replays it.
        if (hasFocus && location != null) {
            setupRevaalBackground(true);
        }
    }

    @Override
    public int getview() {
        return R.layout.activity_vshow;
    }

    @Override
    public int getRootView() {
        return 0;
    }

    @Override
    public boolean isDark() {
        return false;
    }

    @Override
    public String getname() {
        return "VShowActivity";
    }


    /**
     * Does nothing while mediaPlayer is null. The overlay is shown only when paused. If start
     * throws, for example on an unprepared player, isplay stays unchanged.
     */
    private void setplay(boolean play) {
        try {
            if (mediaPlayer != null) {
                playbtshow.setVisibility(play ? View.GONE : View.VISIBLE);
                if (play) {
                    mediaPlayer.start();
                    // If playback starts within 50 ms of the end, it rewinds to 1 ms: with a
                    // duration of 10000 and a position of 9960, 9960 >= 9950, so it seeks to 1.
                    if (mediaPlayer.getCurrentPosition() >= mediaPlayer.getDuration() - 50) {
                        mediaPlayer.seekTo(1);
                    }
                } else {
                    mediaPlayer.pause();
                }
                this.isplay = play;
                showplaybt.setIsplay(this.isplay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds, configures and asynchronously prepares the player only on the first call; every call
     * then attaches it to the given surface.
     */
    public void play(Surface surface) {


        if (mediaPlayer == null) {

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.reset();
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    try {
                        showtv2.setText(AppUtil.formatDuration(mp.getDuration()));
                        // The seek bar's maximum is the duration in ms, so progress values are
                        // positions in ms and can go straight to seekTo.
                        showsk.setMax(mp.getDuration());
                        handler.sendEmptyMessage(0);
                        mp.start();
                        // Start briefly, then rewind to the beginning and pause
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mp.seekTo(1);
                                showsk.setProgress(1);
                                showtv1.setText(AppUtil.formatDuration(0));
                                setplay(false);
                            }
                        }, 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Fit the video view to the screen, keeping the video's aspect ratio
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int widthvideo, int heightvideo) {


                    float vw = (float) widthvideo;
                    float vh = (float) heightvideo;

                    // The video's width-to-height ratio; the branches below compare it with the
                    // screen's ratio.
                    float vasbp = vw / vh;

                    float cw = AppUtil.getScreenWidth();
                    float ch = AppUtil.getScreenHeight();
                    float cabp = (float) AppUtil.getScreenWidth() / (float) AppUtil.getScreenHeight();
                    float width = 0;
                    float height = 0;
                    // A screen wider in ratio than the video fills the height. Example: on a
                    // 1080x2160 screen (0.5) with a 1920x1080 video (about 1.78), the else branch
                    // applies: width 1080, height 1080 / 1.78, about 607.
                    if (cabp > vasbp) {
                        height = ch;
                        width = height * vasbp;
                    } else {
                        width = cw;
                        height = width / vasbp;
                    }

                    // Caps the height at the screen height and recomputes the width so the ratio
                    // is kept.
                    if (height > ch) {
                        height = ch;
                        width = height * vasbp;
                    }
                    // This cast requires the TextureView's parent to be a RelativeLayout.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
                    layoutParams.width = (int) width;
                    layoutParams.height = (int) height;
                    surfaceView.setLayoutParams(layoutParams);
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        if (mediaPlayer != null) {
                            setplay(false);
                        }
                        // Copies the total-duration text, so the elapsed label shows the full
                        // length even if the last tick read a slightly smaller position.
                        showtv1.setText(showtv2.getText());
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
            try {

                // Without a data URI, or if setting the source throws, an error toast is shown and
                // its callback runs the closing reveal.
                Uri url = getIntent().getData();
                if (url != null) {
                    mediaPlayer.setDataSource(getApplicationContext(), url);
                    mediaPlayer.prepareAsync();
                } else {
                    errortoast(new ErrorClickListener() {
                        @Override
                        public void erroenext() {
                            setupRevaalBackground(false);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                errortoast(new ErrorClickListener() {
                    @Override
                    public void erroenext() {
                        setupRevaalBackground(false);
                    }
                });
            }

        }
        mediaPlayer.setSurface(surface);
    }


    /**
     * Builds the path, paint, radius, draw callback and animator once and reuses them. Each call
     * sets the direction and restarts the same animator, so a close during the opening run
     * restarts it from zero.
     */
    public void setupRevaalBackground(final boolean isshow) {
        this.isshow = isshow;
        if (path == null) {
            path = new Path();
        }
        if (paint == null) {
            paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }
        if (maxradius == -1) {
            // Distance from location to the farthest screen corner. Example: on a 1080x2160 screen
            // with location (540, 300), sqrt(540² + 1860²) ≈ 1936.
            int dx = Math.max(location[0], AppUtil.getScreenWidth() - location[0]);
            int dy = Math.max(location[1], AppUtil.getScreenHeight() - location[1]);
            // Integer arithmetic; the square root is truncated to an int.
            maxradius = (int) Math.sqrt(dx * dx + dy * dy);
        }
        // Registered only once, so repeated reveals share one callback that reads the current
        // location, nowradius and paint.
        if (rootView.getDosomthingondraw() == null) {
            rootView.setDosomthingondraw(new ConstRelativeLayout.DrawCallback() {
                @Override
                public void before(Canvas canvas) {
                    // Clip the drawing to the reveal circle while the animation runs
                    if (animator != null && animator.isRunning()) {
                        canvas.save();
                        path.reset();
                        path.addCircle(location[0], location[1], nowradius, Path.Direction.CCW);
                        canvas.clipPath(path);
                        // Fills the clipped circle with the black paint while the animation runs.
                        canvas.drawPath(path, paint);
                    }
                }

                @Override
                public void after(Canvas canvas) {
                }
            });
        }
        if (animator == null) {
            animator = new ValueAnimator();
            animator.setDuration(300);
            animator.setRepeatCount(0);
            // The values always run from 0 to maxradius; the update listener reverses them for the
            // closing run.
            animator.setIntValues(0, maxradius);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    // For a close with maxradius 1936, an animated value of 400 gives a radius of
                    // 1536, so the circle shrinks.
                    nowradius = VShowActivity.this.isshow ? value : (maxradius - value);
                    rootView.invalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    DebugLog.log(VShowActivity.this.isshow);
                    // At the end of a close, the root is hidden and the activity finishes with no
                    // transition animation. At the end of an open, the background becomes opaque
                    // black.
                    if (!VShowActivity.this.isshow) {
                        DebugLog.clear();
                        rootView.setVisibility(View.GONE);
                        finish();
                        overridePendingTransition(0, 0);
                    } else {
                        rootView.setBackgroundColor(Color.BLACK);
                    }
                }
            });
        }
        animator.start();
        // While the circle animates, the background is translucent black when opening and
        // transparent when closing.
        if (isshow) {
            rootView.setBackgroundColor(Color.parseColor("#aa000000"));
        } else {
            rootView.setBackgroundColor(Color.TRANSPARENT);
        }

    }

}
