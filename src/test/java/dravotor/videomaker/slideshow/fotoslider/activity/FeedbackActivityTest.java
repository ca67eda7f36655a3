/*
 * Opens FeedbackActivity the way the settings screen does and checks the Intent its send button
 * starts: a chooser around a multi-send mail in the first test, or a mail addressed straight to a
 * registered mail activity in the second. The mail's text is trimmed, blank text is replaced by a
 * default body, and the log files go as content URIs under the app's package authority.
 * FileProvider's static path cache is emptied before each test, since each test gets a fresh
 * application.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.bitmapcache.AppUtil;
import app.log.AppLogger;
import dravotor.videomaker.slideshow.fotoslider.R;

/** The feedback screen as the settings screen opens it: the text goes out with the log files. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** FileProvider keeps the folders of the first test's host in a static cache; each test has its own. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        forgetFileProviderRootsOfEarlierTests();
    }

    /**
     * Package-private so other tests in this package that attach files through FileProvider can
     * clear the cache too.
     */
    static void forgetFileProviderRootsOfEarlierTests() throws Exception {
        // sCache is FileProvider's private static map from authority to path strategy; clearing it
        // makes the provider rebuild its roots for the current test's application.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private Intent send(String text) {
        // A line is logged first; the test then expects the attached log list to be non-empty.
        AppLogger.log("feedback test line");
        SetingActivity settings = SetingActivityTest.openSettings();
        // Taps the settings row at index 4, which starts the feedback screen.
        SetingActivityTest.click(settings, 4);
        FeedbackActivity feedback = SetingActivityTest.open(settings, FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.facebook_content_edit)).setText(text);
        feedback.findViewById(R.id.facebook_send).performClick();
        // Runs the work the send button posted before reading the started Intent.
        ShadowLooper.idleMainLooper();
        return shadowOf(feedback).getNextStartedActivity();
    }

    @Test
    public void sendsTheTextWithTheLogFilesAttached() {
        // The surrounding spaces are expected to be trimmed from the mail text.
        Intent chooser = send("  The export stops at 90%  ");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("The export stops at 90%", mail.getStringExtra(Intent.EXTRA_TEXT));
        ArrayList<Uri> logs = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertFalse(logs.isEmpty());
        for (Uri uri : logs) {
            // Each attachment must be a content URI under the app's package authority.
            assertEquals("content", uri.getScheme());
            assertEquals(app.getPackageName(), uri.getAuthority());
        }
    }

    @Test
    public void gmailGetsTheMailWhenInstalledAndEmptyTextIsReplaced() {
        ResolveInfo gmail = new ResolveInfo();
        gmail.activityInfo = new ActivityInfo();
        gmail.activityInfo.packageName = "com.google.android.gm";
        gmail.activityInfo.name = "com.google.android.gm.ComposeActivityGmail";
        // Registers a resolver for ACTION_SEND_MULTIPLE of type text/html, so the package manager
        // reports this mail activity and the screen starts it directly instead of a chooser.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/html"), gmail);

        // Whitespace-only text is replaced by the default body checked below.
        Intent mail = send("   ");
        assertEquals("com.google.android.gm.ComposeActivityGmail", mail.getComponent().getClassName());
        // The subject is a fixed prefix followed by the version name.
        assertEquals("Feedback to fotoslider" + AppUtil.getVersionName(), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("feedback and suggestion", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0].startsWith("support@"));
    }
}
