/*
 * Tests CommonTool's update prompt with common configs the test server sends. serve() installs a
 * config, has CommonTool fetch it, waits until the copy saved in the "common_config" preferences
 * contains a fresh mark, and clears the static updateConfig so the next showUpdate reads the new
 * values. The tests cover the dialog's text and the download that ends in an install intent, the
 * forced, optional and no-dialog cases by version code and minimum, the title and button colours
 * per style, and the loader falling back to the saved config when its request fails. After each
 * test the server goes back to its file config.
 */
package com.veldedex.dog;

import static com.veldedex.dog.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.ixdetro.polymers.common.CommonTool;
import com.ixdetro.polymers.common.data.ConfigMapLoader;
import com.ixdetro.polymers.common.download.DefaultDownloadManager;
import com.ixdetro.polymers.common.model.UpdateConfig;
import com.ixdetro.polymers.common.view.DownlandDialog;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Update prompt and the common config. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @BeforeClass
    public static void startServer() {
        // Calls server() once before the class's tests, so serve() and the default config have a
        // server to talk to.
        server();
    }

    @After
    public void defaultConfig() {
        // Other classes share the server, so a config installed here must not outlive the test.
        server().setCommonConfig(null);
    }

    /** Serves a common config with these update values, lets the app fetch it, returns the fetched map. */
    private static Map<String, String> serve(int code, int min, int style) throws Exception {
        // nanoTime makes each served config unique, so the wait below can tell the new fetch from
        // a config saved by an earlier call.
        String mark = String.valueOf(System.nanoTime());
        // The Java literal "\\\\n" puts \\n into the JSON, which decodes to a backslash followed
        // by n; the dialog is expected to show it as a real line break. "%s" in the title is
        // expected to become the version name, "1.1".
        server().setCommonConfig("{\"code\":0,\"msg\":\"ok\",\"res\":{\"params\":{"
                + "\"update_title_normal_android\":\"发现新版本 %s\",\"update_version_name_android\":\"1.1\","
                + "\"update_version_code_android\":\"" + code + "\",\"update_version_min_android\":\"" + min + "\","
                + "\"update_version_log_android\":\"1. 修复问题\\\\n2. 更快\",\"update_apk_file_size_android\":\"1KB\","
                + "\"update_apk_file_url_android\":\"" + server().url() + "/download/dog_update.apk\","
                + "\"update_style_android\":\"" + style + "\",\"test_mark\":\"" + mark + "\"}}}");
        Context app = RuntimeEnvironment.getApplication();
        CommonTool.getInstance().init(app);
        // The test waits up to 15000 for the saved copy to contain this call's mark.
        assertTrue(pumpUntil(15000, () -> app.getSharedPreferences("common_config", 0).getString("config", "").contains(mark)));
        // the update config is read once per process
        Field f = CommonTool.class.getDeclaredField("updateConfig");
        f.setAccessible(true);
        // The field is static, so the target object is null; resetting it to null makes the next
        // showUpdate read the new values.
        f.set(null, null);
        return ConfigMapLoader.getResponseMap(app);
    }

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void newerVersionShowsDialogAndDownloadsTheUpdate() throws Exception {
        // Permissions are granted before the download is started from the dialog.
        grantAll();
        serve(2, 1, 1);
        Activity activity = activity();
        int[] codes = {-1, -1};
        // The listener is not called while the dialog is shown: codes[0] stays -1.
        CommonTool.showUpdate(activity, (v, u) -> { codes[0] = v; codes[1] = u; });
        pump(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DownlandDialog && dialog.isShowing());
        assertEquals(-1, codes[0]);
        assertEquals("发现新版本 1.1", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("安装包大小：1KB", ((TextView) dialog.findViewById(R.id.tv_size)).getText().toString());
        assertEquals("1. 修复问题\n2. 更快", ((TextView) dialog.findViewById(R.id.tv_description)).getText().toString());
        // The close button shows because the minimum is 1, and the versionRules case shows the app
        // at version 1.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ib_close).getVisibility());

        File apk = new File(new UpdateConfig(activity).getFileSavePath());
        // Removing any earlier file means the byte comparison below proves a fresh download.
        apk.delete();
        dialog.findViewById(R.id.btn_update).performClick();
        assertFalse(dialog.isShowing());
        Intent[] install = {null};
        // The poll stores each nextStarted result in the array, so the intent it finally finds is
        // available afterwards.
        assertTrue(pumpUntil(15000, () -> (install[0] = nextStarted(activity)) != null));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("file://" + apk.getPath(), install[0].getDataString());
        // The saved file must match the served update file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/dog_update.apk").toPath()), Files.readAllBytes(apk.toPath()));
        // The latest dialog is now the download progress dialog, which must reach 100 and close.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
    }

    @Test
    public void versionRules() throws Exception {
        // below the minimum: no way to close it
        serve(3, 2, 0);
        Activity activity = activity();
        CommonTool.showUpdate(activity);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, forced.findViewById(R.id.ib_close).getVisibility());
        forced.onBackPressed();
        assertTrue(forced.isShowing());

        // at or above the minimum: the close button closes it
        serve(3, 1, 0);
        CommonTool.showUpdate(activity);
        Dialog optional = ShadowDialog.getLatestDialog();
        assertNotSame(forced, optional);
        optional.findViewById(R.id.ib_close).performClick();
        assertFalse(optional.isShowing());

        // same version: no dialog, the listener gets both codes
        serve(1, 1, 0);
        int[] codes = {-1, -1};
        CommonTool.showUpdate(activity, (v, u) -> { codes[0] = v; codes[1] = u; });
        assertSame(optional, ShadowDialog.getLatestDialog());
        assertArrayEquals(new int[] {1, 1}, codes);
    }

    @Test
    public void styleChoice() throws Exception {
        serve(2, 1, 0);
        Activity activity = activity();
        // Parallel to styles: styles 0 and 7 both expect blue, so an unknown style uses the same
        // colour as 0.
        int[] titleColors = {R.color.sdk_update_blue, R.color.sdk_update_yellow, R.color.sdk_update_yellow_light,
                R.color.sdk_update_red, R.color.sdk_update_blue};
        int[] styles = {0, 1, 2, 3, 7};
        for (int i = 0; i < styles.length; i++) {
            UpdateConfig config = new UpdateConfig(activity);
            config.setDialogStyle(styles[i]);
            config.setReleaseNote(null); // a config without a release note still opens the dialog
            // The dialog is built directly from an UpdateConfig, without showUpdate, so only the
            // style changes from one round to the next.
            DownlandDialog dialog = new DownlandDialog(activity, config, new DefaultDownloadManager());
            dialog.show();
            ColorDrawable title = (ColorDrawable) dialog.findViewById(R.id.tv_title).getBackground();
            assertEquals("style " + styles[i], activity.getResources().getColor(titleColors[i]), title.getColor());
            int text = ((Button) dialog.findViewById(R.id.btn_update)).getCurrentTextColor();
            // Styles 1 and 2 expect black button text and the rest white.
            assertEquals("style " + styles[i], styles[i] == 1 || styles[i] == 2 ? Color.BLACK : Color.WHITE, text);
            // Each dialog is dismissed before the next round builds its own.
            dialog.dismiss();
        }
    }

    @Test
    public void failedConfigRequestFallsBackToTheCache() throws Exception {
        // Fetches and saves a config with code 5, which becomes the cache the failed request
        // should fall back to.
        Map<String, String> served = serve(5, 1, 2);
        String cached = RuntimeEnvironment.getApplication().getSharedPreferences("common_config", 0).getString("config", "");
        String url = System.getProperty("config.url");
        // Nothing listens on port 1, so the loader's request fails.
        System.setProperty("config.url", "http://127.0.0.1:1/config/remote");
        String[] got = {null};
        try {
            new ConfigMapLoader(RuntimeEnvironment.getApplication()).setDataMapListener(new ConfigMapLoader.DataMapListener() {
                @Override
                public void onSuccess(String responseStr, Map<String, String> responseMap) {
                    got[0] = responseStr;
                }

                @Override
                public void onFailure(int code, String message) {
                    got[0] = "failure " + code;
                }
            }).request();
            assertTrue(pumpUntil(15000, () -> got[0] != null));
        } finally {
            // Restored in finally, so later tests reach the server even if the wait fails.
            System.setProperty("config.url", url);
        }
        // onSuccess must receive the saved string; the onFailure path would store "failure <code>"
        // and fail this comparison.
        assertEquals(cached, got[0]);
        assertEquals("5", served.get("update_version_code_android"));
    }
}
