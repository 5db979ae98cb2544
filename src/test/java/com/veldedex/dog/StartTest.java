/*
 * Tests start-up under Robolectric against the local server: the splash's ad, countdown and skip,
 * the ad and mall switches read from served config, a permission answer, and MainActivity's tabs.
 * The ad config map, ConfigMapLoader's response map, the user and MALL_ENABLE are static and
 * outlive a test, so reset runs before and after each one. Tests serve config through
 * server().setAdConfig or common, build activities, then pump the main looper until a started
 * Intent or view change appears. A few read private fields by reflection to check that listeners
 * and lifecycle callbacks are released.
 */
package com.veldedex.dog;

import static com.veldedex.dog.TestSupport.*;
import static org.junit.Assert.*;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.flyco.tablayout.CommonTabLayout;
import com.ixdetro.polymers.ads.ADManager;
import com.ixdetro.polymers.ads.ADTool;
import com.ixdetro.polymers.ads.configs.ADConfig;
import com.ixdetro.polymers.ads.impl.SplashWrapperImpl;
import com.ixdetro.polymers.ads.listener.OnSplashListener;
import com.ixdetro.polymers.common.data.ConfigMapLoader;
import com.veldedex.dog.constant.GlobalConst;
import com.veldedex.dog.data.LoginPlatform;
import com.veldedex.dog.data.UserBean;
import com.veldedex.dog.data.VipBean;
import com.veldedex.dog.ui.activity.MainActivity;
import com.veldedex.dog.ui.activity.SplashActivity;
import com.veldedex.dog.ui.fragment.*;
import com.veldedex.dog.user.UserManager;
import com.zentabex.baseutils.permission.OnPermissionListener;
import com.zentabex.baseutils.permission.PermissionActivity;
import com.zentabex.baseutils.permission.PermissionUtil;
import java.lang.reflect.Field;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Start (splash ad, ad config, MALL_ENABLE) and main tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void setUp() {
        // Granting before reset and before any activity is built means permission checks made
        // during setup already find these permissions granted.
        grantAll();
        reset();
    }

    @After
    public void tearDown() {
        reset();
    }

    /** The app's static config maps and user outlive a Robolectric test: start each test as a fresh process would. */
    static void reset() {
        server().setAdConfig(null);
        server().setCommonConfig(null);
        // The in-memory maps are cleared as well as the served values, because maps loaded by an
        // earlier test would otherwise still answer the app's lookups.
        ADTool.getADTool().getManager().getConfig().clear();
        ConfigMapLoader.getResponseMap(RuntimeEnvironment.getApplication()).clear();
        // No user means no test starts on the VIP path unless it calls makeVip.
        UserManager.INSTANCE.setMUserBean(null);
        // False is the baseline, so a test expecting true proves the app itself set it.
        GlobalConst.INSTANCE.setMALL_ENABLE(false);
    }

    /** Serves the common config with these params and loads it through ConfigMapLoader. */
    static void common(String params) {
        Application app = RuntimeEnvironment.getApplication();
        // App's own fetch must land first, or it would overwrite this one later.
        assertTrue(pumpUntil(15000, () -> !app.getSharedPreferences("common_config", 0).getString("config", "").isEmpty()));
        // The params are spliced in raw, so callers pass quoted pairs:
        // "\"mall_disable_all\":\"true\"" gives {"res":{"params":{"mall_disable_all":"true"}}}.
        server().setCommonConfig("{\"res\":{\"params\":{" + params + "}}}");
        ConfigMapLoader.getResponseMap(app).clear();
        // A one-element array, because the anonymous listener can only write through an
        // effectively final local.
        boolean[] done = {false};
        new ConfigMapLoader(app).setDataMapListener(new ConfigMapLoader.DataMapListener() {
            @Override
            public void onSuccess(String responseStr, Map<String, String> responseMap) {
                done[0] = true;
            }

            // A failure is left silent; done stays false, and the wait below fails after 15 s.
            @Override
            public void onFailure(int code, String message) {
            }
        }).request();
        assertTrue(pumpUntil(15000, () -> done[0]));
    }

    /**
     * disableAll goes inside quotes, while sort goes in raw and must already be a JSON array such
     * as ["gdt","self"]. The self ad's icon, image and link all point at the local server.
     */
    static String adConfig(String disableAll, String sort) {
        String img = server().url() + "/img/dog.png";
        return "{\"res\":{\"params\":{\"ad_disable_all\":\"" + disableAll + "\",\"pos_ad_sort_splash_android\":" + sort
                + ",\"pos_ad_appkey_android\":{\"gdt\":\"gdt_key\"},\"pos_ad_splash_android\":{\"gdt\":\"gdt_splash\"}"
                + ",\"pos_ad_self_android\":[{\"title\":\"t\",\"desc\":\"d\",\"icon\":\"" + img + "\",\"images\":[\"" + img
                + "\"],\"link\":\"" + server().url() + "/static/envelope.html\"}]}}}";
    }

    /**
     * Returns "" rather than null when the view is absent, so the conditions can call startsWith
     * or matches directly.
     */
    private static String label(Activity a) {
        TextView t = a.findViewById(R.id.text_skip);
        return t == null ? "" : t.getText().toString();
    }

    private static Intent waitStarted(Activity a) {
        Intent[] next = {null};
        // The assignment inside the lambda keeps the Intent that ended the wait, which nextStarted
        // has already removed from the queue; the result is null after 15 s without one.
        pumpUntil(15000, () -> (next[0] = nextStarted(a)) != null);
        return next[0];
    }

    @Test
    public void splashShowsAdAndCountdownAndSkipOpensMain() {
        server().setAdConfig(adConfig("false", "[\"gdt\",\"self\"]"));
        // Warm-up (class loading is slow here): fetch the ad config once, so the splash races its countdown less.
        boolean[] conf = {false};
        // The callback sets the flag once the manager has loaded its server info, and the wait
        // below blocks on that flag.
        ADTool.getADTool().getManager().setUpAfterLoadServerInfo(() -> conf[0] = true);
        assertTrue(pumpUntil(30000, () -> conf[0]));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup frame = splash.findViewById(R.id.splash_frameLayout);
        // The splash puts its ad view into this frame, so any child counts as shown.
        assertTrue("stand-in ad shown", pumpUntil(30000, () -> frame.getChildCount() > 0));
        assertTrue(label(splash), label(splash).startsWith("跳过 "));
        // The pattern accepts counts 1 to 4 only, so the countdown must have ticked down without
        // yet running out.
        assertTrue("counts down", pumpUntil(10000, () -> label(splash).matches("跳过 [1-4]")));
        splash.findViewById(R.id.text_skip).performClick();
        // performClick starts the activity synchronously, so the Intent can be read with no
        // pumping.
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // reset left MALL_ENABLE false and served no common config, so true here means the splash
        // set it from a config without mall switches.
        assertTrue("served config keeps the mall", GlobalConst.INSTANCE.getMALL_ENABLE());
    }

    @Test
    public void countdownEndOpensMain() {
        server().setAdConfig(adConfig("false", "[\"self\"]"));
        long start = System.currentTimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitStarted(splash);
        assertNotNull("the countdown never opened MainActivity", next);
        // The start time is taken before the build, so setup counts towards the 5.5 s floor, which
        // leaves a margin under the 6 s countdown.
        assertTrue("not before the 6 s countdown", System.currentTimeMillis() - start >= 5500);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void adsDisabledLoadNoAdAndOpenMain() throws Exception {
        server().setAdConfig(adConfig("true", "[\"gdt\",\"self\"]"));
        // This is Application's private list of registered lifecycle callbacks; its size before
        // the splash is the baseline for the check at the end.
        Field callbacks = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        callbacks.setAccessible(true);
        List<?> registered = (List<?>) callbacks.get(RuntimeEnvironment.getApplication());
        int before = registered.size();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        Intent next = waitStarted(splash);
        assertNotNull("the splash never opened MainActivity", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // No child in the frame means no ad view was attached once ad_disable_all was "true".
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.splash_frameLayout)).getChildCount());
        // the splash's lifecycle callback goes with it
        controller.pause().stop().destroy();
        // An unchanged count means whatever the splash registered was removed again by destroy.
        assertEquals(before, registered.size());
    }

    /** A permission answer reaches its listener, which then leaves PermissionUtil's map. */
    @Test
    public void permissionAnswerReleasesItsListener() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        String[] camera = {Manifest.permission.CAMERA};
        List<String> got = new ArrayList<>();
        PermissionUtil.request(a, camera, new OnPermissionListener() {
            @Override
            public void permissionGranted(String[] permissions) {
                got.add("granted");
            }

            @Override
            public void permissionDenied(String[] permissions) {
                got.add("denied");
            }
        });
        // PermissionUtil.request starts a PermissionActivity whose Intent carries the listener's
        // key as the "key" extra.
        Intent ask = nextStarted(a);
        // The result is delivered directly on the built PermissionActivity with CAMERA denied, so
        // no dialog is involved.
        Robolectric.buildActivity(PermissionActivity.class, ask).setup().get()
                .onRequestPermissionsResult(64, camera, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("denied"), got);
        Field listeners = PermissionUtil.class.getDeclaredField("listenerMap");
        listeners.setAccessible(true);
        // listenerMap is static, hence get(null); the key from the Intent must be gone once the
        // answer has been delivered.
        assertFalse(((Map<?, ?>) listeners.get(null)).containsKey(ask.getStringExtra("key")));
    }

    @Test
    public void allPlatformsFailingEndsTheSplash() {
        // gdt without keys fails, an unknown platform has no model: the chain must end in onAllAdFailed.
        server().setAdConfig("{\"res\":{\"params\":{\"ad_disable_all\":\"false\",\"pos_ad_sort_splash_android\":[\"gdt\",\"nosuch\"]}}}");
        // target sits inside root as the content view, so loadSplash gets a laid-out container
        // together with its parent.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(a);
        FrameLayout target = new FrameLayout(a);
        root.addView(target);
        a.setContentView(root);
        List<String> events = new ArrayList<>();
        ADTool.getADTool().getManager().loadSplash(a, target, root, new OnSplashListener() {
            @Override
            public void onAdFailed(String adId, int errorCode, String message) {
                events.add("failed " + adId + " " + errorCode);
            }

            @Override
            public void onAdDisplay(String adId) {
                events.add("display " + adId);
            }

            @Override
            public void onAllAdFailed() {
                events.add("all failed");
                // Calls the inherited onAllAdFailed after recording the event, so its behaviour
                // still runs; the expected list below ends with close right after.
                super.onAllAdFailed();
            }

            @Override
            public void closeSplash() {
                events.add("close");
            }
        });
        assertTrue(events.toString(), pumpUntil(10000, () -> events.contains("close")));
        // Order matters: gdt fails with code -2, nosuch records no event of its own, then all
        // failed, then close.
        assertEquals(Arrays.asList("failed gdt -2", "all failed", "close"), events);
    }

    private static void makeVip() {
        UserManager.INSTANCE.setUser(new UserBean("n", "o", "", new VipBean(1, "2024-01-01", "2099-12-31", 0), LoginPlatform.LOGIN_WX));
    }

    @Test
    public void vipSkipsSplashAndMallOffLeavesOutTradeTab() {
        common("\"mall_disable_all\":\"true\"");
        // A VIP user takes the splash path that opens MainActivity at once, without an ad or a
        // countdown.
        makeVip();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The skip label is never inflated on this path, so findViewById returns null.
        assertNull("no skip label", splash.findViewById(R.id.text_skip));
        assertFalse(GlobalConst.INSTANCE.getMALL_ENABLE());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        CommonTabLayout tabs = main.findViewById(R.id.cTabLayout);
        // Mall off leaves four tabs instead of five, so index 2 is the training tab here, not 3.
        assertEquals(4, tabs.getChildCount());
        assertFalse(texts(tabs).contains("商城"));
        tabs.getChildAt(2).performClick();
        pump(300);
        assertShown(main, TrainingFragment.class);
    }

    @Test
    public void mallRuleInSplash() {
        makeVip(); // the VIP path sets MALL_ENABLE at once
        // Each row holds the expected MALL_ENABLE and the params served. Per these rows, the mall
        // turns off for mall_disable_all "true", or when the version "1.0.0" and the channel list
        // containing "official" both match. A mismatched version, or a channel with no version,
        // leaves it on.
        String[][] cases = {
                {"true", "\"mall_disable_all\":\"false\""},
                {"false", "\"mall_disable_all\":\"true\""},
                {"false", "\"mall_disable_version\":\"1.0.0\",\"mall_disable_channel\":[\"x\",\"official\"]"},
                {"true", "\"mall_disable_version\":\"1.0.0\",\"mall_disable_channel\":[\"x\"]"},
                {"true", "\"mall_disable_version\":\"2.0\",\"mall_disable_channel\":[\"official\"]"},
                {"true", "\"mall_disable_channel\":[\"official\"]"},
        };
        for (String[] c : cases) {
            common(c[1]);
            boolean expected = Boolean.parseBoolean(c[0]);
            // Presetting the opposite value means the assertion can pass only if the splash wrote
            // MALL_ENABLE during setup.
            GlobalConst.INSTANCE.setMALL_ENABLE(!expected);
            Robolectric.buildActivity(SplashActivity.class).setup();
            assertEquals(c[1], expected, GlobalConst.INSTANCE.getMALL_ENABLE());
        }
    }

    @Test
    public void hasAdRule() {
        ADManager m = ADTool.getADTool().getManager();
        Map<String, String> c = m.getConfig();
        // After reset the config is empty, and an empty config counts as having ads.
        assertTrue(m.hasAd());
        c.put("ad_disable_all", "true");
        assertFalse(m.hasAd());
        // Upper-case "TRUE" does not disable ads; this test holds the comparison to be
        // case-sensitive.
        c.put("ad_disable_all", "TRUE");
        assertTrue(m.hasAd());
        // The version is stored with JSON quotes and still has to match; with only the channel
        // mismatched, ads stay on.
        c.put("ad_disable_version", "\"1.0.0\"");
        c.put("ad_disable_channel", "[\"other\"]");
        assertTrue(m.hasAd());
        c.put("ad_disable_channel", "[\"other\",\"official\"]");
        assertFalse(m.hasAd());
        // With the channel still matching, a different version turns ads back on.
        c.put("ad_disable_version", "2.0");
        assertTrue(m.hasAd());
    }

    @Test
    public void splashConfigRotatesAndRunsOut() {
        Map<String, String> c = ADTool.getADTool().getManager().getConfig();
        // Three platforms, with keys given only for "a"; getAppKey and getSubKey read these per
        // platform.
        c.put("pos_ad_sort_splash_android", "[\"a\",\"b\",\"c\"]");
        c.put("pos_ad_appkey_android", "{\"a\":\"ka\"}");
        c.put("pos_ad_splash_android", "{\"a\":\"sa\"}");
        List<String> firsts = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Each new SplashWrapperImpl starts the order one platform further on, so three
            // configs give e.g. "abc", "bca", "cab".
            ADConfig config = new SplashWrapperImpl().getConfig();
            assertTrue(config.hasAD());
            assertEquals("ka", config.getAppKey("a"));
            assertEquals("sa", config.getSubKey("a"));
            String order = "";
            while (config.hasNext()) order += config.next();
            // next returns null once all platforms have been handed out, rather than wrapping
            // around.
            assertNull(config.next());
            // Any three-letter window of "abcabc" passes, e.g. "bca", so the test holds wherever
            // the rotation starts.
            assertTrue(order, "abcabc".contains(order) && order.length() == 3);
            firsts.add(order.substring(0, 1));
        }
        // one round of the rotation: each platform leads once
        Collections.sort(firsts);
        assertEquals(Arrays.asList("a", "b", "c"), firsts);
        c.put("ad_disable_all", "true");
        assertFalse(new SplashWrapperImpl().getConfig().hasAD());
    }

    /**
     * Only fragments tagged hf, csf, tdf, trf or tlf are counted; exactly one of them must be
     * visible, and it must be of the given type.
     */
    private static void assertShown(MainActivity main, Class<?> type) {
        List<Fragment> shown = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (!f.isHidden() && f.getTag() != null
                && f.getTag().matches("hf|csf|tdf|trf|tlf")) shown.add(f);
        assertEquals(shown.toString(), 1, shown.size());
        assertEquals(type, shown.get(0).getClass());
    }

    @Test
    public void eachTabShowsItsFragmentAndIndexSurvivesRecreation() {
        GlobalConst.INSTANCE.setMALL_ENABLE(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        CommonTabLayout tabs = main.findViewById(R.id.cTabLayout);
        // With MALL_ENABLE set before the build, all five tabs appear in this fixed order.
        assertEquals(Arrays.asList("首页", "常识", "商城", "训练", "工具"), texts(tabs));
        assertShown(main, HomeFragment.class);
        Class<?>[] order = {HomeFragment.class, FragmentCommonSense.class, TradeFragment.class, TrainingFragment.class, ToolFragment.class};
        // The click order visits every tab and ends on index 3, so the recreation below must
        // restore the training tab.
        for (int i : new int[]{4, 1, 2, 0, 3}) {
            tabs.getChildAt(i).performClick();
            pump(300);
            assertShown(main, order[i]);
        }
        // recreate destroys the activity and builds a new one from the saved state.
        controller.recreate();
        pump(500);
        MainActivity again = controller.get();
        assertNotSame(main, again);
        // The fragment is found again by its tag "tdf" in the new activity, and it must be the one
        // shown, at tab index 3.
        assertNotNull(again.getSupportFragmentManager().findFragmentByTag("tdf"));
        assertShown(again, TrainingFragment.class);
        assertEquals(3, ((CommonTabLayout) again.findViewById(R.id.cTabLayout)).getCurrentTab());
    }
}
