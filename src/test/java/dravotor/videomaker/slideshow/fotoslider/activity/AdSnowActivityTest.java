/*
 * Opens the gift screen the way the home screen does and checks its two buttons. openGift builds a
 * home screen, clicks its gift icon and passes it with the gift class to SetingActivityTest.open
 * to get the gift screen. The test then checks that go finishes the screen and leads to the pro
 * screen without changing the pro state, and that close finishes it with nothing started.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bitmapcache.AppUtil;
import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.ShowActivity;

/** The gift card as the home screen opens it: its button leads to the pro screen, close just leaves. */
@RunWith(RobolectricTestRunner.class)
public class AdSnowActivityTest {

    private static AdSnowActivity openGift() {
        ShowActivity home = Robolectric.buildActivity(ShowActivity.class).setup().get();
        home.findViewById(R.id.giftiv).performClick();
        return SetingActivityTest.open(home, AdSnowActivity.class);
    }

    @Test
    public void giftLeadsToTheProScreenAndGrantsNothing() {
        AdSnowActivity gift = openGift();
        // The background of the root is the color extra the home screen sends.
        assertEquals(0x00ffffff, ((ColorDrawable) gift.findViewById(R.id.snow_root).getBackground()).getColor());
        gift.findViewById(R.id.snow_go).performClick();
        assertTrue(gift.isFinishing());
        // The pro screen's class is given to SetingActivityTest.open as the screen the go button
        // must have started.
        SetingActivityTest.open(gift, ProActivity_Slider_2022_12.class);
        assertTrue(AppUtil.isNotPro());

        AdSnowActivity closed = openGift();
        closed.findViewById(R.id.snow_close).performClick();
        assertTrue(closed.isFinishing());
        // Null here means close started no other screen.
        assertNull(shadowOf(closed).getNextStartedActivity());
    }
}
