/*
 * Robolectric tests of the ad layer against the local test server returned by server(). A test
 * that needs a particular config serves it, re-initializes the process-wide ADTool and waits until
 * the manager holds that config, recognized by a fresh test_mark value. Most checks pump the main
 * looper through pumpUntil until a condition holds or a timeout passes. Besides full manager loads
 * into rows and a banner, the tests also drive lower pieces directly: the native wrapper, platform
 * init, config handling, the native handler and the image download helpers. After each test the
 * default served config is restored, because the manager carries its config over into the tests
 * that follow.
 */
package com.veldedex.dog;

import static com.veldedex.dog.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.calroza.adsdk.imageload.DownloadImgUtils;
import com.calroza.adsdk.imageload.ImageSizeUtil;
import com.ixdetro.polymers.ads.ADManager;
import com.ixdetro.polymers.ads.ADTool;
import com.ixdetro.polymers.ads.configs.ADNativeHandler;
import com.ixdetro.polymers.ads.data.ADMetaData;
import com.ixdetro.polymers.ads.data.ADMetaDataStore;
import com.ixdetro.polymers.ads.configs.ADOnlineConfig;
import com.ixdetro.polymers.ads.impl.ConfigWrapperImpl;
import com.ixdetro.polymers.ads.impl.NativeWrapperImpl;
import com.ixdetro.polymers.ads.impl.wiget.BannerAdView;
import com.ixdetro.polymers.ads.impl.wiget.NativeAdView;
import com.ixdetro.polymers.ads.models.ADModelProvider;
import com.ixdetro.polymers.ads.platform.gdt.ADNativeModelOfGdt;
import com.ixdetro.polymers.ads.platform.gdt.GdtInit;
import com.ixdetro.polymers.ads.platform.selfad.SelfDataRef;
import com.qq.e.comm.managers.GDTADManager;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Native and banner ads on every platform, ad image download. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {
    /**
     * Per-platform app keys as a JSON object. config() derives the native and detail position-id
     * maps from it by replacing the _app_key suffix, so gdt_app_key becomes gdt_native or
     * gdt_detail.
     */
    private static final String KEYS = "{\"gdt\":\"gdt_app_key\",\"ifly\":\"ifly_app_key\",\"wskj\":\"wskj_app_key\","
            + "\"lyjh\":\"lyjh_app_key\",\"self\":\"self_app_key\"}";
    /**
     * A counter that makes each served config's test_mark unique, so config() can tell when its
     * own config has been applied rather than an earlier one.
     */
    private static int mark;

    @BeforeClass
    public static void startServer() {
        server();
    }

    /** Puts the served default config back into the process-wide config for the tests that follow. */
    @After
    public void defaultConfig() {
        server().setAdConfig(null);
        ADManager manager = ADTool.getADTool().getManager();
        manager.setUpAfterLoadServerInfo(null);
        // Waits for two values of the default config, ad_disable_all being "false" and ifly
        // appearing in the native order, which shows it has replaced whatever the test served.
        pumpUntil(15000, () -> "false".equals(manager.getConfig().get("ad_disable_all"))
                && manager.getConfig().get("pos_ad_sort_native_android").contains("ifly"));
    }

    /** Serves an ad config, lets the app fetch it (debug mode on) and waits until it is applied. */
    private static ADManager config(String sort, String disableAll, String appKeys) {
        String m = "m" + (++mark);
        // One self ad with an empty icon and image, linking to a page on the test server. The
        // config lists it three times.
        String self = "{\"title\":\"狗狗之家\",\"desc\":\"自家推荐\",\"icon\":\"\",\"images\":[\"\"],\"link\":\"" + server().url()
                + "/static/envelope.html\"}";
        server().setAdConfig("{\"code\":0,\"msg\":\"ok\",\"res\":{\"params\":{\"ad_disable_all\":\"" + disableAll + "\","
                + "\"ad_disable_channel\":[],\"pos_ad_sort_native_android\":" + sort + ",\"pos_ad_appkey_android\":" + appKeys
                + ",\"pos_ad_native_android\":" + KEYS.replace("_app_key", "_native")
                + ",\"ad_posid_native_detail\":" + KEYS.replace("_app_key", "_detail")
                + ",\"pos_ad_self_android\":[" + self + "," + self + "," + self + "],\"test_mark\":\"" + m + "\"}}}");
        // Running init and then setUpAfterLoadServerInfo makes the manager fetch the config that
        // was just served.
        ADTool.getADTool().init(RuntimeEnvironment.getApplication(), true, null);
        ADManager manager = ADTool.getADTool().getManager();
        manager.setUpAfterLoadServerInfo(null);
        // The test fails unless the new test_mark shows up within 15 s.
        assertTrue(pumpUntil(15000, () -> m.equals(manager.getConfig().get("test_mark"))));
        return manager;
    }

    /** Loads ads into the box (as each bind of a list row does) until one shows or the time is up. */
    private static boolean fill(Activity activity, ViewGroup box, boolean banner, long ms) {
        // Each turn first checks for a shown ad, then asks for another one and pumps 300 ms. A
        // failed or empty load is therefore simply retried until ms runs out.
        return pumpUntil(ms, () -> {
            if (box.getChildCount() > 0) return true;
            if (banner) ADTool.getADTool().getManager().loadBannerView(activity, box);
            else ADTool.getADTool().getManager().loadNativeView(activity, box);
            pump(300);
            return false;
        });
    }

    @Test
    public void eachPlatformFillsTheRowAndTakesTheClick() throws Exception {
        grantAll();
        String[] platforms = {"gdt", "ifly", "wskj", "lyjh", "self"};
        for (String p : platforms) {
            // Only platform p is in the order and every key is present, so a shown ad can only
            // come from p.
            config("[\"" + p + "\"]", "false", KEYS);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout row = new FrameLayout(activity);
            activity.setContentView(row);
            assertTrue(p, fill(activity, row, false, 40000));
            NativeAdView ad = (NativeAdView) row.getChildAt(0);
            TextView label = ad.findViewById(R.id.ad_platform);
            assertEquals(View.VISIBLE, label.getVisibility());
            // The platform label must be visible and must read exactly the platform key.
            assertEquals(p, label.getText().toString());
            if (p.equals("self")) { // a self ad's click opens its link
                ad.performClick();
                pump(200);
                // The started intent must be a view intent for the self ad's link on the test
                // server.
                Intent open = nextStarted(activity);
                assertEquals(Intent.ACTION_VIEW, open.getAction());
                assertEquals(server().url() + "/static/envelope.html", open.getDataString());
                // two loads in flight at once, each for its own row: each row gets its ad
                FrameLayout second = new FrameLayout(activity);
                FrameLayout third = new FrameLayout(activity);
                // Both rows are cleared and reloaded each turn until each ends with exactly one
                // child. This way neither load can put its ad into the other row or add it twice.
                assertTrue(pumpUntil(20000, () -> {
                    second.removeAllViews();
                    third.removeAllViews();
                    ADTool.getADTool().getManager().loadNativeView(activity, second);
                    ADTool.getADTool().getManager().loadNativeView(activity, third);
                    pump(300);
                    return second.getChildCount() == 1 && third.getChildCount() == 1;
                }));
            }
        }
        // the banner of the age page
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout banner = new FrameLayout(activity);
        // After the loop the last served order is [self], so the banner must be the self ad, which
        // is checked by its title.
        assertTrue(fill(activity, banner, true, 40000));
        assertEquals("狗狗之家", ((TextView) ((BannerAdView) banner.getChildAt(0)).findViewById(R.id.ad_app_title)).getText());
    }

    @Test
    public void disabledOrEmptyConfigLeavesRowsEmpty() {
        grantAll();
        // In the first case ads are disabled outright with a non-empty order; in the second they
        // are enabled with an empty order. Neither may fill a row within 6 s.
        for (String[] c : new String[][] {{"[\"self\",\"gdt\"]", "true"}, {"[]", "false"}}) {
            ADManager manager = config(c[0], c[1], KEYS);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout row = new FrameLayout(activity);
            assertFalse(c[0] + c[1], fill(activity, row, false, 6000));
            // hasAd follows ad_disable_all alone: it is false in the disabled case and true with
            // an empty order.
            assertEquals(c[1].equals("false"), manager.hasAd());
        }
    }

    /** gdt first and without keys: every turn of the order still hands out a self ad. */
    @Test
    public void platformWithoutKeysFallsOverToTheNext() throws Exception {
        grantAll();
        // a fresh process: the platform models are shared per process and keep their first keys
        Field gdt = ADNativeModelOfGdt.class.getDeclaredField("instance");
        gdt.setAccessible(true);
        try {
            gdt.set(null, null);
            ADModelProvider.get().clear();
            // Keys are given only for self, while gdt stays first in the order.
            config("[\"gdt\",\"self\"]", "false", "{\"self\":\"self_app_key\"}");
            NativeWrapperImpl wrapper = new NativeWrapperImpl();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            int[] inRow = {0};
            assertTrue(pumpUntil(40000, () -> {
                ADMetaData ad = wrapper.getListNative(activity);
                if (ad != null) assertEquals("self", ad.getPlatform());
                // Counts consecutive non-null ads, and a null resets the count. Three self ads in
                // a row pass the test, while any ad from another platform fails it at once.
                inRow[0] = ad == null ? 0 : inRow[0] + 1;
                return inRow[0] >= 3;
            }));
        } finally {
            gdt.set(null, null);
            ADModelProvider.get().clear();
        }
    }

    /** The GDT SDK not ready at once: the re-checks end after 2 s with "not initialized". */
    @Test
    public void gdtInitGivesUpAfterTwoSeconds() {
        GDTADManager.getInstance().initWith(null);
        ADOnlineConfig config = new ADOnlineConfig();
        config.appKey = ""; // the stand-in SDK stays uninitialized on an empty key
        Boolean[] result = {null};
        long start = System.currentTimeMillis();
        // The callback must report false, and not before 2 s have passed since this call.
        GdtInit.init(config, isInit -> result[0] = isInit);
        assertTrue(pumpUntil(6000, () -> result[0] != null));
        assertFalse(result[0]);
        assertTrue(System.currentTimeMillis() - start >= 2000);
    }

    /** Two empty config answers before the main looper runs: one callback, no crash. */
    @Test
    public void emptyConfigAnswersCallBackOnce() {
        int[] calls = {0};
        // An anonymous subclass lets the initializer block call handleSuccess. Both calls happen
        // before pump lets the main looper run.
        new ConfigWrapperImpl() {
            {
                handleSuccess(() -> calls[0]++, "", true);
                handleSuccess(() -> calls[0]++, "", true);
            }
        };
        pump(1000);
        assertEquals(1, calls[0]);
    }

    @Test
    public void handlerStoresAdsInOrderAndThrottlesLoads() throws Exception {
        // A fresh handler over an empty store.
        ADNativeHandler handler = new ADNativeHandler(new ADMetaDataStore());
        // isFast is false on the first call and true right after it, which is the throttle between
        // loads.
        assertFalse(handler.isFast());
        assertTrue(handler.isFast());
        assertTrue(handler.shouldReload());
        // Three items, of which the middle one is not a SelfDataRef. The two ads must still come
        // out in their given order.
        handler.handleSuccess("self", Arrays.asList(new SelfDataRef(new JSONObject("{\"title\":\"a\"}")), "not an ad",
                new SelfDataRef(new JSONObject("{\"title\":\"b\"}"))));
        // shouldReload turns false once the stored ads are in.
        assertTrue(pumpUntil(5000, () -> !handler.shouldReload()));
        pump(200);
        assertEquals("a", handler.getData().getTitle());
        assertEquals("b", handler.getData().getTitle());
        // getData hands out each ad once, in order, and then null. After that shouldReload is true
        // again.
        assertNull(handler.getData());
        assertTrue(handler.shouldReload());
    }

    @Test
    public void adImageDownload() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dog.png");
        String url = server().url() + "/img/dog.png";
        // The file download must succeed and must match the served file byte for byte.
        assertTrue(DownloadImgUtils.downloadImgByUrl(url, file));
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/dog.png").toPath()), Files.readAllBytes(file.toPath()));
        // 64x48 served; a 16x12 view gets a quarter-size decode
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(16, 12));
        // The returned bitmap must be exactly the layout size of the view, 16x12.
        Bitmap bitmap = DownloadImgUtils.downloadImgByUrl(url, view);
        assertEquals(16, bitmap.getWidth());
        assertEquals(12, bitmap.getHeight());
        // a JPEG with a 32 KB metadata block before the picture, its body arriving in two parts
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        byte[] picture = jpeg.toByteArray();
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // The extra block is placed right after the first two bytes of the encoded picture and
        // filled with zeros, and the rest of the picture follows it.
        photo.write(picture, 0, 2);
        photo.write(new byte[] {(byte) 0xFF, (byte) 0xFE, (byte) 0x7F, (byte) 0xFF});
        photo.write(new byte[0x7FFF - 2]);
        photo.write(picture, 2, picture.length - 2);
        byte[] body = photo.toByteArray();
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", ex -> {
            // A response length of 0 makes the server send a chunked body. The first two bytes are
            // flushed, and the rest follows after 300 ms.
            ex.sendResponseHeaders(200, 0);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body, 0, 2);
                os.flush();
                sleep(300);
                os.write(body, 2, body.length - 2);
            }
        });
        slow.start();
        try {
            bitmap = DownloadImgUtils.downloadImgByUrl("http://127.0.0.1:" + slow.getAddress().getPort() + "/photo.jpg", view);
            assertNotNull(bitmap);
            // The split body with the large block must still decode, again scaled to the view's
            // width.
            assertEquals(16, bitmap.getWidth());
        } finally {
            slow.stop(0);
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.outWidth = 64;
        opts.outHeight = 48;
        // Only outWidth and outHeight are set, so the sample size is worked out from the
        // dimensions alone and no image is decoded.
        assertEquals(2, ImageSizeUtil.caculateInSampleSize(opts, 20, 20));
        assertEquals(1, ImageSizeUtil.caculateInSampleSize(opts, 64, 30));
        assertEquals(32, ImageSizeUtil.caculateInSampleSize(opts, 1, 1));
    }
}
