/*
 * Test screen that wires several experiments to buttons: consuming purchases, picking an image and
 * reading the ARGB value under a touch, and playing one video frame per second into an ImageView.
 * A picked image goes from takephoto through onActivityResult and BitmapCropper into the bitmap
 * field, which the touch listener on testiv samples. The video test keeps a MediaMetadataRetriever
 * in retriever. Its delayed frame tasks check that field for null, and releaseRetriever frees it
 * before each new run and in dodestory. The class also holds a quadratic Bezier evaluator and
 * animators that write their current values into the point, alpha and sf fields.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import app.log.DebugLog;
import ext.pay.billing.BillingManager;
import ext.pay.billing.PurchaseListener;

import java.util.Random;

import app.ad.BaseActivity;
import app.slideshow.core.base.bitmap.BitmapCropListener;
import app.slideshow.core.base.bitmap.BitmapCropper;
import app.log.AppLogger;
import app.config.AdSwitchUtil;
import app.bitmapcache.BitmapDecoder;

import dravotor.videomaker.slideshow.fotoslider.R;

public class TestActivity extends BaseActivity {
    /**
     * Request code passed by takephoto and matched in onActivityResult.
     */
    private final int REQUEST_PICK = 1;
    public ImageView testiv,testiv2;
    public TextView tvr, tvg,tvb,tva;

    /**
     * Set only by the crop callback; the touch listener does nothing while it is null.
     */
    public Bitmap bitmap;
    public TextView tv;
    public MediaController mc;
    public boolean stopwhile = false;
    public MediaMetadataRetriever retriever;
    public ImageView myiv;
    /**
     * Static, so every instance sees the path last passed to downgif.
     */
    public static String gifpath = "";
    public Random random;
    public Point point;
    public ValueAnimator moveAnim,zoomAnim;
    public float alpha;
    public float sf;

    @Override
    public int getview() {
        return R.layout.activity_test;
    }

    @Override
    public void init() {
        View remove = findViewById(R.id.remove);
        myiv = (ImageView) findViewById(R.id.myiv);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Consumes the owned purchases through the BillingManager singleton; once the
                // consume callback fires, AdSwitchUtil's stored purchases are cleared.
                BillingManager
                        .getInstance(getApplicationContext())
                        .consumePurchases(new PurchaseListener() {
                            @Override
                            public void purchaseConsume() {
                                super.purchaseConsume();
                                AdSwitchUtil.clearPurchases();
                            }
                        });
            }
        });
        findViewById(R.id.mybt2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        tv = (TextView) findViewById(R.id.tv);
        // LinkMovementMethod makes links in tv respond to taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        stopwhile = true;

        findViewById(R.id.testmyt).setOnClickListener(view -> onTestVideoClick(view));
        findViewById(R.id.choosepic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takephoto();
            }
        });

        testiv = (ImageView) findViewById(R.id.testiv);
        testiv2 = (ImageView) findViewById(R.id.testiv2);
        tvr = (TextView) findViewById(R.id.tvr);
        tvg = (TextView) findViewById(R.id.tvg);
        tvb = (TextView) findViewById(R.id.tvb);
        tva = (TextView) findViewById(R.id.tva);
        testiv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (bitmap != null) {
                    // Touch coordinates are view pixels used as bitmap indices. They line up when
                    // testiv has the bitmap's own size, which onActivityResult sets, and getPixel
                    // needs both values inside the bitmap.
                    int pixel = bitmap.getPixel((int) motionEvent.getX(), (int) motionEvent.getY());

                    // Color.red/green/blue/alpha split the packed ARGB int; for example,
                    // 0x80FF0000 gives a=128, r=255, g=0, b=0.
                    int r = Color.red(pixel);
                    int g = Color.green(pixel);
                    int b = Color.blue(pixel);
                    int a = Color.alpha(pixel);
                    tvr.setText(String.valueOf(r));
                    tvg.setText(String.valueOf(g));
                    tvb.setText(String.valueOf(b));
                    tva.setText(String.valueOf(a));
                    testiv2.setBackgroundColor(pixel);
                }
                // false leaves the event unconsumed, so the ImageView's own touch handling still
                // runs.
                return false;
            }
        });
    }

    /**
     * Copies the partRect region into a new ARGB_8888 bitmap of the same size at 1:1 scale; for
     * example, Rect(10,20,110,70) yields a 100x50 bitmap drawn into testview.
     */
    private void creatbit(ImageView testview, Bitmap bitmap, Rect partRect) {
        DebugLog.log(partRect);
        int wid = partRect.width();
        int hei = partRect.height();
        Bitmap newbit = Bitmap.createBitmap(wid, hei, Bitmap.Config.ARGB_8888);
        Rect myrect = new Rect(0, 0, newbit.getWidth(), newbit.getHeight());
        Canvas canvas = new Canvas(newbit);
        canvas.drawBitmap(bitmap,partRect,myrect,null);
        testview.setImageBitmap(newbit);
    }

    /**
     * Opens the document picker restricted to PNG and JPEG; if starting it throws, the exception
     * is only printed.
     */
    private void takephoto() {
        Intent intent;
        try {
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/png", "image/jpeg"});
                startActivityForResult(intent, REQUEST_PICK);
                AppLogger.logEvent("gallery-choosepic");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTestVideoClick(View view) {
        DebugLog.trace();
        testvideo();
    }

    /**
     * Records filePath in gifpath before the download starts. Force re-download fetches again even
     * when the file already exists, and the listener only logs.
     */
    private void downgif(final String filePath, String downPath) {
        DebugLog.log(filePath);
        gifpath = filePath;
        BaseDownloadTask downloadTask = FileDownloader.getImpl().create(downPath);
        downloadTask.setPath(filePath);
        downloadTask.setForceReDownload(true);
        downloadTask.setListener(new FileDownloadListener() {
            @Override
            public void completed(BaseDownloadTask task) {
                DebugLog.trace();
            }

            @Override
            public void pending(BaseDownloadTask task, int soFar, int total) {
            }

            @Override
            public void progress(BaseDownloadTask task, int soFar, int total) {
                // Fraction of bytes received; for example, 512 of 2048 logs 0.25.
                float progressf = soFar / (float) total;
                DebugLog.log(progressf + "%");
            }

            @Override
            public void paused(BaseDownloadTask task, int soFar, int total) {

            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                DebugLog.trace();
            }

            @Override
            public void warn(BaseDownloadTask task) {
            }
        });
        downloadTask.start();
    }

    private void testanim() {
    }
    @Override
    public void dodestory() {
        releaseRetriever();
    }

    /**
     * A failure in release() is swallowed, and the field is nulled either way, so pending showlate
     * tasks return early.
     */
    private void releaseRetriever() {
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            retriever = null;
        }
    }

    @Override
    public int getRootView() {
        return 0;
    }

    @Override
    public String getname() {
        return "TestActivity";
    }

    // Quadratic Bezier curve from the start to the end value through centerPoint
    public class BezierEvaluator implements TypeEvaluator<Point> {
        private Point centerPoint;
        public BezierEvaluator(Point centerPoint) {
            this.centerPoint = centerPoint;
        }

        @Override
        public Point evaluate(float fraction, Point startValue, Point endValue) {
            float leftFraction = 1 - fraction;
            // The int cast truncates toward zero.
            int resultX = (int) (leftFraction * leftFraction * startValue.x + 2 * fraction * leftFraction * centerPoint.x + fraction * fraction * endValue.x);
            int resultY = (int) (leftFraction * leftFraction * startValue.y + 2 * fraction * leftFraction * centerPoint.y + fraction * fraction * endValue.y);
            return new Point(resultX, resultY);
        }
    }

    /**
     * The control point's y is half the vertical distance between the points, not a midpoint
     * offset from start. Its x is random in [0, 2*startPoint.x), so startPoint.x must be positive
     * for nextInt. The move (1500 ms) and zoom (700 ms, 0 to 1) animators run in parallel.
     */
    private void setanimation(Point startPoint, Point endPoint) {
        if (random == null) {
            random = new Random();
        }
        int centerY = Math.abs(endPoint.y - startPoint.y) / 2;  //获取中心点y值
        int centerX = random.nextInt(startPoint.x * 2);         //获取中心点X值
        Point centerPoint = new Point(centerX, centerY); //生成中心点
        moveAnim = ValueAnimator.ofObject(new BezierEvaluator(centerPoint), startPoint, endPoint);
        moveAnim.setDuration(1500);
        moveAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                point = (Point) animation.getAnimatedValue();
                // Alpha scales with how far y has come from startPoint.y; for example, start y
                // 1000 and current y 500 give 127 (127.5 truncated).
                alpha = (int) (point.y / (float) startPoint.y * 255); //计算alpha应该改变的值
            }
        });
        moveAnim.start();
        zoomAnim = ValueAnimator.ofFloat(0, 1).setDuration(700);
        zoomAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sf = (float) animation.getAnimatedValue();
            }
        });
        zoomAnim.start();

    }
    /**
     * Releases any earlier retriever first, so a repeated tap cancels the frames still pending
     * from the last run.
     */
    private void testvideo() {
        releaseRetriever();
        retriever = new MediaMetadataRetriever();
        retriever.setDataSource("/storage/emulated/0/FotoPlay/fotoplay_1599462985585.mp4");
        for (int i = 0; i < 30; i++) {
            showlate(i);
        }
    }
    /**
     * Task i runs i*500 ms after posting and asks for the frame at i seconds (getFrameAtTime takes
     * microseconds). The 30 frames, 0 to 29 s, therefore play at twice real speed over about 14.5
     * s, and 29*1000*1000 still fits in an int.
     */
    private void showlate(int i) {
        final int finalI = i;
        myiv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (retriever == null) {
                    return;
                }
                long currentTimeMillis = System.currentTimeMillis();
                Bitmap frameAtTime = retriever.getFrameAtTime(finalI * 1000 * 1000);
                if(frameAtTime==null){
                    return;
                }
                // Logs the frame size and how long extraction took; the next log times the resize
                // step.
                DebugLog.log(frameAtTime.getWidth() + "  " + frameAtTime.getHeight() + "  "+ (System.currentTimeMillis() - currentTimeMillis));
                currentTimeMillis = System.currentTimeMillis();
                Bitmap l = BitmapDecoder.resize(frameAtTime, 200);
                DebugLog.log(System.currentTimeMillis() -currentTimeMillis);
                myiv.setImageBitmap(l);
            }
        },i * 500);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK:
                    if (intent != null && intent.getData() != null) {
                        BitmapCropper.load(getApplicationContext(), intent.getData(), 3600, new BitmapCropListener() {
                            @Override
                            public void onBitmapCropFinish(Bitmap bitmap) {
                                TestActivity.this.bitmap = bitmap;
                                testiv.setImageBitmap(bitmap);
                                ViewGroup.LayoutParams layoutParams = testiv.getLayoutParams();
                                layoutParams.width = bitmap.getWidth();
                                layoutParams.height = bitmap.getHeight();
                                testiv.setLayoutParams(layoutParams);
                            }
                        });
                    }
                    break;
            }
        }
    }
}
