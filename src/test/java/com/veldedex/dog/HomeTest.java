/*
 * Robolectric tests of the main screen build MainActivity against the shared local test server,
 * with StartTest.common setting the common config before each activity is built. StartTest.reset
 * runs before and after every test, around the config that test serves. The envelope test waits
 * for the red-envelope dialog, then checks that both its content and the home icon open
 * WebActivity for result with the configured link. openedUrl consumes one started activity per
 * call, so it is called once after each tap. The pager tabs are checked in both directions: pager
 * to tab and tab to pager.
 */
package com.veldedex.dog;

import static com.veldedex.dog.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import com.ark.uikit.envelope.RedEnvelopeDialog;
import com.ark.uikit.webview.WebActivity;
import com.flyco.tablayout.SlidingTabLayout;
import com.veldedex.dog.ui.activity.MainActivity;
import java.util.Arrays;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The home page, its red-envelope icon and dialog, and its pager tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void setUp() {
        grantAll();
        StartTest.reset();
    }

    @After
    public void tearDown() {
        StartTest.reset();
    }

    /**
     * Pops the next activity started for result, so each tap needs exactly one call; asserts it
     * targets WebActivity with request code 0x7a and returns its url extra.
     */
    private static String openedUrl(MainActivity main) {
        ShadowActivity.IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("nothing opened", r);
        assertEquals(WebActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(0x7a, r.requestCode);
        return r.intent.getStringExtra("url");
    }

    @Test
    public void envelopeIconDialogAndPager() {
        String link = server().url() + "/static/envelope.html";
        StartTest.common("\"ad_dialog_enable\":\"true\",\"ad_dialog_links\":[\"" + link + "\"]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog appears asynchronously after the config arrives, so the looper is pumped for
        // up to 5 s until the latest dialog is a showing RedEnvelopeDialog.
        assertTrue("dialog shown", pumpUntil(5000, () -> ShadowDialog.getLatestDialog() instanceof RedEnvelopeDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertEquals(link, openedUrl(main));

        View icon = main.findViewById(R.id.red_envelop_iv);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        assertEquals(link, openedUrl(main));

        ViewPager pager = main.findViewById(R.id.viewPager);
        SlidingTabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(Arrays.asList("吸狗", "狗哨"), texts(tabs));
        pager.setCurrentItem(1);
        pump(200);
        assertEquals(1, tabs.getCurrentTab());
        tabs.getChildAt(0).performClick();
        pump(200);
        assertEquals(0, pager.getCurrentItem());
        tabs.getChildAt(1).performClick();
        pump(200);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void envelopeHiddenUnlessEnabledIsExactlyTrue() {
        String link = ",\"ad_dialog_links\":[\"" + server().url() + "/static/envelope.html\"]";
        // Three configs that must all hide the icon: enable set to false, the enable key absent,
        // and the value with a capital T, so only the exact lowercase string turns it on.
        for (String params : new String[]{"\"ad_dialog_enable\":\"false\"", "\"mall_disable_all\":\"false\"",
                "\"ad_dialog_enable\":\"True\""}) {
            StartTest.common(params + link);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            pump(500);
            assertEquals(params, View.GONE, main.findViewById(R.id.red_envelop_iv).getVisibility());
        }
    }
}
