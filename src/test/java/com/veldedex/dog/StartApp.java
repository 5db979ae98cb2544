/*
 * Runs the app end to end under Robolectric for inspection rather than assertions. It starts the
 * local server, opens SplashActivity and waits for the skip label to fill, then polls up to 15 s
 * for the Intent the splash starts and builds MainActivity from it. Every tab after the first is
 * clicked in turn. Each screen goes through print, which saves a PNG via shot and writes the
 * visible texts to standard output.
 */
package com.veldedex.dog;

import static com.veldedex.dog.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.flyco.tablayout.CommonTabLayout;
import com.veldedex.dog.ui.activity.MainActivity;
import com.veldedex.dog.ui.activity.SplashActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: `mvn test -Dtest=StartApp`. Hosts the app in Robolectric against the replacement
 * server, follows the splash into MainActivity and each of its tabs, prints every screen's texts and
 * saves its picture to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @BeforeClass
    public static void startServer() {
        // Starting the server before any activity is built lets the app's first requests reach it;
        // server() creates it only on the first call, so both test classes share one instance.
        server();
    }

    @Test
    public void start() throws Exception {
        grantAll();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The result of pumpUntil is ignored: if the label is still empty after 5 s, the run
        // carries on and the screenshot shows whatever is there.
        pumpUntil(5000, () -> splash.findViewById(R.id.text_skip) != null
                && ((TextView) splash.findViewById(R.id.text_skip)).getText().length() > 0);
        pump(1500);
        print(splash, "splash");
        Intent next = null;
        // Polls about every 100 ms for up to 15 s; nextStarted takes the Intent off the shadow's
        // queue, so each started activity is seen once.
        for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end; ) {
            pump(100);
            next = nextStarted(splash);
        }
        if (next == null) throw new AssertionError("the splash never opened MainActivity");
        // Building MainActivity from the splash's own Intent gives it the same extras a real
        // launch would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        pump(3000);
        print(main, "main");
        CommonTabLayout tabs = main.findViewById(R.id.cTabLayout);
        // Starts at 1 because tab 0 is already shown at launch and captured as "main"; the later
        // shots are main_tab1, main_tab2 and so on.
        for (int i = 1; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            pump(2500);
            print(main, "main_tab" + i);
        }
        WebView training = main.findViewById(R.id.trainingWebView);
        System.out.println("== training page: " + shadowOf(training).getLastLoadedUrl());
    }

    /**
     * Takes the screenshot first, since shot measures and lays out the decor view at 720 x 1280,
     * and the texts are then read from that laid-out tree.
     */
    private static void print(Activity activity, String name) throws Exception {
        shot(activity, name);
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + name + ".png)");
        for (String t : texts(root)) System.out.println("   " + t.replace('\n', ' '));
    }
}
