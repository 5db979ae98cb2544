/*
 * Robolectric tests of the sound board and dog whistle pages check which asset the shared
 * MediaPlayerHelper player starts, how row progress rises, where ad rows sit for VIP and non-VIP
 * users, and when the rate dialog is shown before a sound. Media is faked: every data source lasts
 * 2 s and asset descriptors are told apart by offset, so played can compare against a source built
 * from the same asset. The app fetches its common config at start; setUp waits for it to be
 * stored, then clears the static rate rules and config map so they are read again. rateConfig
 * serves a new config and refetches it the same way.
 */
package com.veldedex.dog;

import static com.veldedex.dog.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixdetro.polymers.common.CommonTool;
import com.ixdetro.polymers.common.data.ConfigMapLoader;
import com.veldedex.dog.data.Dog;
import com.veldedex.dog.data.LoginPlatform;
import com.veldedex.dog.data.UserBean;
import com.veldedex.dog.data.VipBean;
import com.veldedex.dog.ui.activity.MainActivity;
import com.veldedex.dog.ui.fragment.DogWhistleFragment;
import com.veldedex.dog.ui.fragment.HomeFragment;
import com.veldedex.dog.ui.fragment.SuckDogFragment;
import com.veldedex.dog.user.UserManager;
import com.yhd.hdmediaplayer.MediaPlayerHelper;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.IntSupplier;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Sound board, dog whistle, rate prompt before a sound. */
@RunWith(RobolectricTestRunner.class)
public class SoundBoardTest {
    @BeforeClass
    public static void startServer() {
        // No custom common config is set for the start-up fetch; tearDown restores this after
        // rateConfig has set one.
        server().setCommonConfig(null);
    }

    @Before
    public void setUp() throws Exception {
        mediaSetUp();
        // Rate rules come afresh from the config App fetched at its start.
        Context app = RuntimeEnvironment.getApplication();
        // The app fetches its config when it is created; the stored config turning non-empty means
        // it has arrived.
        assertTrue(pumpUntil(10000, () -> !app.getSharedPreferences("common_config", 0).getString("config", "").isEmpty()));
        resetRate();
    }

    @After
    public void tearDown() {
        server().setCommonConfig(null);
    }

    /** Every asset plays 2 s; data sources differ by their offset in the package. */
    static void mediaSetUp() {
        // Each data source reports a 2000 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Assets share one package file descriptor, so keying the data source on the offset keeps
        // different assets distinct.
        DataSource.setFileDescriptorTransform((fd, off) -> "asset@" + off);
        // The player and user are shared statics; a test starts with neither playing nor logged in.
        MediaPlayerHelper.getInstance().getMediaPlayer().reset();
        UserManager.INSTANCE.setMUserBean(null);
        grantAll();
    }

    /** The shared player was last started on this asset. */
    static boolean played(String asset) throws Exception {
        AssetFileDescriptor fd = RuntimeEnvironment.getApplication().getAssets().openFd(asset);
        DataSource want = DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        fd.close();
        ShadowMediaPlayer player = shadowOf(MediaPlayerHelper.getInstance().getMediaPlayer());
        // A short sound may finish within one pump, so a completed playback also counts as played.
        return want.equals(player.getDataSource()) && (player.getState() == ShadowMediaPlayer.State.STARTED
                || player.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
    }

    /** The values a progress takes, sampled on the main looper until 100 (one pump may run a whole playback). */
    static List<Integer> trace(IntSupplier progress) {
        List<Integer> seen = new ArrayList<>();
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            public void run() {
                int p = progress.getAsInt();
                // Only changes are recorded, so the list holds the distinct progress steps;
                // sampling stops at 100 or once 200 values are recorded.
                if (seen.isEmpty() || seen.get(seen.size() - 1) != p) seen.add(p);
                if (p < 100 && seen.size() < 200) h.postDelayed(this, 10);
            }
        });
        return seen;
    }

    static void assertRisesToEnd(List<Integer> seen) {
        assertTrue(pumpUntil(15000, () -> seen.contains(100)));
        // Each recorded value must exceed the one before, and at least one must lie strictly
        // between 0 and 100, so a jump straight from 0 to 100 fails.
        boolean between = false;
        for (int i = 0; i < seen.size(); i++) {
            if (i > 0) assertTrue(seen.toString(), seen.get(i) > seen.get(i - 1));
            between |= seen.get(i) > 0 && seen.get(i) < 100;
        }
        assertTrue(seen.toString(), between);
    }

    static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        // The sound pages are child fragments of the home fragment tagged hf, so they are found
        // through its child fragment manager.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("hf");
        for (Fragment f : home.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    static List<Dog> rows(Fragment f) {
        RecyclerView rv = f.getView().findViewById(R.id.recyclerView);
        return ((BaseQuickAdapter<Dog, ?>) rv.getAdapter()).getData();
    }

    static View row(Fragment f, int position) {
        RecyclerView rv = f.getView().findViewById(R.id.recyclerView);
        // Lays the list out at 720 by 6000 so the rows the tests use have bound view holders;
        // without a layout findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 6000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static void selectPage(MainActivity main, int tab) {
        ViewGroup tabs = main.findViewById(R.id.tabLayout);
        tabs.getChildAt(tab).performClick();
        pump(300);
    }

    static List<String> localNames(String list) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("local.json")) {
            // Reads the whole asset as one string (\A matches only at the input start) and takes
            // the named list under animalSound.
            JSONArray a = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                    .getJSONObject("animalSound").getJSONArray(list);
            List<String> out = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i).getString("soundName"));
            return out;
        }
    }

    static List<String> names(List<Dog> rows) {
        List<String> out = new ArrayList<>();
        for (Dog d : rows) out.add(d.isAdFlag() ? "AD" : d.getSoundName());
        return out;
    }

    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A start counts as done once the sound board page has rows.
        assertTrue(pumpUntil(10000, () -> !rows(page(main, SuckDogFragment.class)).isEmpty()));
        return main;
    }

    private static int progress(List<Dog> rows, int i) {
        // A row that was never played has no progress yet, which reads as 0.
        Integer p = rows.get(i).getProgress();
        return p == null ? 0 : p;
    }

    @Test
    public void soundBoardPlaysTappedSoundWithItsProgress() throws Exception {
        MainActivity main = start();
        SuckDogFragment suck = page(main, SuckDogFragment.class);
        List<Dog> rows = rows(suck);
        // Non-VIP: every sound of local.json, an ad row after the first 6.
        List<String> want = new ArrayList<>(localNames("suckDog"));
        // For a non-VIP user one ad row sits at index 6, after the first six sounds.
        want.add(6, "AD");
        assertEquals(want, names(rows));
        assertNotNull(row(suck, 6).findViewById(R.id.native_ad_frame));

        List<Integer> seen = trace(() -> progress(rows, 1));
        // Row 1 plays the wangwang asset; its progress must rise through intermediate values to
        // 100.
        row(suck, 1).performClick();
        assertTrue(played("dogSound/wangwang.mp3"));
        assertRisesToEnd(seen);
        assertEquals(View.VISIBLE, row(suck, 1).findViewById(R.id.progressView).getVisibility());

        // Another tap moves the progress to its row.
        seen = trace(() -> progress(rows, 2));
        row(suck, 2).performClick();
        assertTrue(played("dogSound/wuwu.mp3"));
        assertRisesToEnd(seen);
        // Starting a sound on another row resets the previous row's progress to 0 and hides its
        // progress view.
        assertEquals(0, progress(rows, 1));
        assertEquals(View.GONE, row(suck, 1).findViewById(R.id.progressView).getVisibility());
        assertEquals(View.VISIBLE, row(suck, 2).findViewById(R.id.progressView).getVisibility());
    }

    @Test
    public void whistlePlaysAndPausesWhenHidden() throws Exception {
        MainActivity main = start();
        selectPage(main, 1);
        DogWhistleFragment whistle = page(main, DogWhistleFragment.class);
        assertTrue(pumpUntil(10000, () -> !rows(whistle).isEmpty()));
        List<String> want = new ArrayList<>(localNames("dogWhistle"));
        // The whistle page puts its single ad row at the end rather than after six entries.
        want.add("AD");
        assertEquals(want, names(rows(whistle)));

        List<Integer> seen = trace(() -> progress(rows(whistle), 3));
        row(whistle, 3).performClick();
        assertTrue(played("whistle/whistle_7k.mp3"));
        assertRisesToEnd(seen);

        // Hiding the page pauses a playing whistle.
        row(whistle, 0).performClick();
        assertTrue(MediaPlayerHelper.getInstance().getMediaPlayer().isPlaying());
        // Switching back to the first page hides the whistle page, which must leave the player
        // paused, not stopped or reset.
        selectPage(main, 0);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(MediaPlayerHelper.getInstance().getMediaPlayer()).getState());
    }

    @Test
    public void adRowsFollowVipState() throws Exception {
        MainActivity main = start();
        SuckDogFragment suck = page(main, SuckDogFragment.class);
        selectPage(main, 1);
        DogWhistleFragment whistle = page(main, DogWhistleFragment.class);
        assertTrue(pumpUntil(10000, () -> !rows(whistle).isEmpty()));
        assertTrue(rows(whistle).get(rows(whistle).size() - 1).isAdFlag());

        // Becoming VIP drops the ad rows on the next visit of each page.
        UserManager.INSTANCE.setUser(new UserBean("u", "wx_vip", "", new VipBean(1, "", "", 0), LoginPlatform.LOGIN_WX));
        selectPage(main, 0);
        assertEquals(localNames("suckDog"), names(rows(suck)));
        selectPage(main, 1);
        assertEquals(localNames("dogWhistle"), names(rows(whistle)));

        // A VIP user gets none at all.
        MainActivity again = start();
        assertEquals(localNames("suckDog"), names(rows(page(again, SuckDogFragment.class))));
    }

    /** Taps a row and answers the rate dialog it shows with button (0: none may show). */
    private static void tap(SuckDogFragment suck, int row, int button) {
        // A sound from an earlier tap may still be playing; the check below is about this tap.
        MediaPlayerHelper.getInstance().getMediaPlayer().reset();
        // The shown-dialog count before the tap tells whether this tap added a rate dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        row(suck, row).performClick();
        assertEquals(shown + (button == 0 ? 0 : 1), ShadowDialog.getShownDialogs().size());
        if (button == 0) return;
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(d.getWindow().getDecorView()).contains("喜欢狗狗翻译器吗？给个好评吧"));
        // While the rate dialog is up the sound must not play; it plays only after the dialog is
        // answered.
        assertFalse(MediaPlayerHelper.getInstance().getMediaPlayer().isPlaying());
        d.getButton(button).performClick();
        pump(100);
        assertFalse(d.isShowing());
    }

    @Test
    public void rateDialogComesFirstAtMostLimitTimes() throws Exception {
        // A limit of 2 with no spacing: the first two taps each show the dialog and the third
        // plays straight away.
        rateConfig("2", "0");
        SuckDogFragment suck = page(start(), SuckDogFragment.class);
        tap(suck, 0, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(played("dogSound/sajiao.mp3"));
        tap(suck, 1, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(played("dogSound/wangwang.mp3"));
        tap(suck, 2, 0);
        assertTrue(played("dogSound/wuwu.mp3"));
    }

    @Test
    public void rateDialogStopsOnceRated() throws Exception {
        rateConfig("3", "0");
        MainActivity main = start();
        SuckDogFragment suck = page(main, SuckDogFragment.class);
        // Rating opens the store page for the app's package and ends all later prompts, though the
        // limit of 3 would allow more.
        tap(suck, 0, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.veldedex.dog", nextStarted(main).getDataString());
        assertTrue(played("dogSound/sajiao.mp3"));
        tap(suck, 1, 0);
        assertTrue(played("dogSound/wangwang.mp3"));
    }

    @Test
    public void rateDialogKeepsItsSpacing() throws Exception {
        // 600 s spacing: after one prompt the next tap falls within the spacing and gets none.
        rateConfig("3", "600");
        SuckDogFragment suck = page(start(), SuckDogFragment.class);
        tap(suck, 0, DialogInterface.BUTTON_NEGATIVE);
        tap(suck, 1, 0);
        assertTrue(played("dogSound/wangwang.mp3"));
    }

    /** Serves a config with rating on, fetches it through the app's own call and waits for it. */
    private static void rateConfig(String limit, String spaceSeconds) throws Exception {
        server().setCommonConfig("{\"code\":0,\"msg\":\"ok\",\"res\":{\"params\":{\"enable_rate_android\":\"true\","
                + "\"rate_message_android\":\"喜欢狗狗翻译器吗？给个好评吧\",\"rate_confirm_text_android\":\"去评分\","
                + "\"rate_cancel_text_android\":\"以后再说\",\"rate_limit_time_android\":\"" + limit + "\","
                + "\"rate_space_time\":\"" + spaceSeconds + "\"}}}");
        Context app = RuntimeEnvironment.getApplication();
        // Re-initialising CommonTool makes the app fetch the config again through its own call.
        CommonTool.getInstance().init(app);
        // Waits until the stored config holds this limit, so a config stored earlier can't satisfy
        // the wait.
        assertTrue(pumpUntil(10000, () -> app.getSharedPreferences("common_config", 0).getString("config", "")
                .contains("\"rate_limit_time_android\":\"" + limit + "\"")));
        resetRate();
    }

    /** The rate rules and config map are static; each test reads them from its own app's config. */
    private static void resetRate() throws Exception {
        // Nulling the cached rate rules and clearing the static response map forces both to be
        // rebuilt from the stored config on next use.
        Field f = CommonTool.class.getDeclaredField("rateConfig");
        f.setAccessible(true);
        f.set(null, null);
        Field m = ConfigMapLoader.class.getDeclaredField("mResponseMap");
        m.setAccessible(true);
        ((Map<?, ?>) m.get(null)).clear();
    }
}

