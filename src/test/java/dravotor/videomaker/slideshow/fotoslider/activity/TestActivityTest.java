/*
 * Opens the hidden test screen from the home screen's button, picks a picture through the document
 * picker, and checks that a touch on the image reports that pixel's colour channels. Native
 * graphics mode is used so PNG encoding, decoding and pixel reads return real values under
 * Robolectric.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.ShowActivity;

/** The test screen as the home screen's hidden button opens it: a picked picture and its colour readout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TestActivityTest {

    @Test
    public void pickedPictureShowsTheColourUnderTheFinger() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The home screen starts the test screen through the application, so the started intent is
        // read from the application's shadow.
        ShowActivity home = Robolectric.buildActivity(ShowActivity.class).setup().get();
        home.findViewById(R.id.test).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), open.getComponent().getClassName());
        TestActivity test = Robolectric.buildActivity(TestActivity.class, open).setup().get();

        test.findViewById(R.id.choosepic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(test).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());

        // A solid 8×8 picture makes any point inside it read red 200, green 40, blue 10 and alpha
        // 255.
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 40, 10));
        File file = new File(app.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the picker with a file URI to the written PNG.
        shadowOf(test).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Sleeps and drains the main looper, up to 100 rounds of 20 ms, until the screen has set
        // its bitmap field.
        for (int i = 0; i < 100 && test.bitmap == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(((ImageView) test.findViewById(R.id.testiv)).getDrawable());

        long now = SystemClock.uptimeMillis();
        // One DOWN at (3,3) lies inside the 8×8 picture, and the readout views are expected to
        // update from that event alone.
        test.findViewById(R.id.testiv).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 3, 3, 0));
        assertEquals("200", ((TextView) test.findViewById(R.id.tvr)).getText().toString());
        assertEquals("40", ((TextView) test.findViewById(R.id.tvg)).getText().toString());
        assertEquals("10", ((TextView) test.findViewById(R.id.tvb)).getText().toString());
        assertEquals("255", ((TextView) test.findViewById(R.id.tva)).getText().toString());
        // The image view's layout width is expected to match the picture's width of 8 pixels.
        assertTrue(test.testiv.getLayoutParams().width == 8);
    }
}
