/*
 * Tests the hold-to-talk button on SuckDogFragment by dispatching touch events at it, and reads
 * the day's translation count from SPUtils under a key built like the app's own. Two translations
 * a day are free; a third press shows the limit dialog, which leads either to single unlock (login
 * dialog, then PayWayDialog) or to PurchaseActivity with the yearly price. The tests also cover a
 * refused microphone permission and going past the limit with VIP times or as a VIP. Before
 * building the activity through start(), each test first seeds SPUtils, the server's VIP times or
 * the logged-in user; the server's VIP times are reset after every test.
 */
package com.veldedex.dog;

import static com.veldedex.dog.SoundBoardTest.*;
import static com.veldedex.dog.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.google.gson.Gson;
import com.ixdetro.polymers.ads.utils.SPUtils;
import com.veldedex.dog.data.LoginPlatform;
import com.veldedex.dog.data.PriceBean;
import com.veldedex.dog.data.UserBean;
import com.veldedex.dog.data.VipBean;
import com.veldedex.dog.ui.activity.MainActivity;
import com.veldedex.dog.ui.activity.PurchaseActivity;
import com.veldedex.dog.ui.fragment.SuckDogFragment;
import com.veldedex.dog.ui.widget.PayWayDialog;
import com.veldedex.dog.user.UserLoginDialog;
import com.veldedex.dog.user.UserManager;
import java.util.Calendar;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The hold-to-talk translator, its daily limit and the way from the limit into paying. */
@RunWith(RobolectricTestRunner.class)
public class TranslatorTest {
    /**
     * main, suck and record are only set by start(), so helpers that use them fail with null
     * before it runs.
     */
    private MainActivity main;
    private SuckDogFragment suck;
    private View record;

    @BeforeClass
    public static void startServer() {
        // With null, the server again sends common_config.json; with setPaid(false), /v1/vip/info
        // answers vip 0 for every user.
        server().setCommonConfig(null);
        server().setPaid(false);
    }

    @Before
    public void setUp() {
        // Reuses SoundBoardTest's media setup before every test; pressAndListen later asks its
        // played check which voice file sounded.
        mediaSetUp();
    }

    @After
    public void tearDown() {
        // The server is shared by all test classes, so VIP times left over from
        // pastTheLimitVipTimesAndVipKeepTranslating would otherwise let later tests consume
        // unlocks.
        server().setVipTimes(0);
    }

    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        suck = page(main, SuckDogFragment.class);
        record = suck.getView().findViewById(R.id.rlRecord);
        pump(300);
    }

    /**
     * Calendar.MONTH is zero-based, so the month part runs 0–11 and the key must match the app's
     * key character for character. add() carries across month and year ends, so daysAgo 1 on the
     * first of a month gives the previous month's last day.
     */
    private static String dayKey(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return "trans_times_by_day" + c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    private static int today() {
        // A day with no key reads as 0.
        return SPUtils.getInstance().getInt(dayKey(0), 0);
    }

    private void down() {
        // Touches at (20, 20), inside the button, with down time 0.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
    }

    private void up() {
        // Event time 500 makes the press last 500 ms as the button measures it from the two
        // events.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, 20, 20, 0));
    }

    private String recordText() {
        return ((TextView) suck.getView().findViewById(R.id.tvRecord)).getText().toString();
    }

    /** Holds and releases the button; the translation then plays to its end. */
    private void pressAndListen(int countAfter) throws Exception {
        ProgressBar bar = suck.getView().findViewById(R.id.progressBar);
        down();
        // While the button is held, its label shows the release prompt.
        assertEquals("松手结束", recordText());
        // Sampling starts before release, so the progress bar's whole rise is captured for
        // assertRisesToEnd.
        List<Integer> seen = trace(bar::getProgress);
        up();
        assertEquals(countAfter, today());
        assertEquals(View.VISIBLE, suck.getView().findViewById(R.id.rlProgress).getVisibility());
        assertRisesToEnd(seen);
        boolean voice = false;
        // Passes if any of m_0 to m_19 was played; the extension is matched exactly, "WAV" for 11,
        // "wav" for 12 and "mp3" for the rest.
        for (int n = 0; n < 20; n++) voice |= played("dogVoice/m_" + n + "." + (n == 11 ? "WAV" : n == 12 ? "wav" : "mp3"));
        assertTrue(voice);
        // The label must return to its idle text once playback ends.
        assertTrue(pumpUntil(5000, () -> "长按说话".equals(recordText())));
    }

    private Dialog limitDialog() {
        // The limit dialog is recognised by unlock_once_btn, because the latest dialog can also be
        // the help or login dialog.
        assertTrue(pumpUntil(10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.unlock_once_btn) != null));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void twoFreeTranslationsThenTheLimitLeadsToPaying() throws Exception {
        // Another day's count does not count for today.
        SPUtils.getInstance().put(dayKey(1), 9);
        start();
        // The help dialog opened by fab must close on btn_ok before any recording starts.
        suck.getView().findViewById(R.id.fab).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.btn_ok).performClick();
        assertFalse(help.isShowing());

        pressAndListen(1);
        pressAndListen(2);

        // Third: the limit dialog with the server's single-unlock price; nothing is recorded.
        down();
        // On the third press the dialog shows while the button is still held, and release then
        // records nothing: the count stays at 2.
        Dialog limit = limitDialog();
        up();
        assertEquals(2, today());
        // The price on the button comes from the server's price list.
        assertEquals("3元 解锁一次", ((TextView) limit.findViewById(R.id.unlock_once_btn)).getText().toString());

        // Unlock once: login sheet, pay way, the Alipay stand-in answers unpaid.
        limit.findViewById(R.id.unlock_once_btn).performClick();
        // No user is logged in yet, so unlocking first asks for login; tapping wx_iv logs in, and
        // the pay dialog follows.
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserLoginDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.wx_iv).performClick();
        assertTrue(pumpUntil(10000, () -> ShadowDialog.getLatestDialog() instanceof PayWayDialog));
        PayWayDialog pay = (PayWayDialog) ShadowDialog.getLatestDialog();
        assertTrue(UserManager.INSTANCE.isLogin());
        assertEquals("3元", ((TextView) pay.findViewById(R.id.amount_tv)).getText().toString());
        pay.findViewById(R.id.ali_layout).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        // The server answers vip 0 (setPaid(false) in startServer), and the test waits for the
        // failure toast.
        assertTrue(pumpUntil(10000, () -> "购买失败".equals(ShadowToast.getTextOfLatestToast())));
        // A failed payment must not add a translation.
        assertEquals(2, today());

        // Open VIP: the purchase screen with the yearly price.
        down();
        // The VIP link is tapped while the button is held; release comes after and records
        // nothing.
        limitDialog().findViewById(R.id.dredge_vip_tv).performClick();
        up();
        Intent next = nextStarted(main);
        assertEquals(PurchaseActivity.class.getName(), next.getComponent().getClassName());
        // The price travels as a JSON string in the priceEntity extra and is parsed back into a
        // PriceBean.
        PriceBean year = new Gson().fromJson(next.getStringExtra("priceEntity"), PriceBean.class);
        assertEquals("一年会员", year.getType());
        assertEquals("60", year.getPrice());
    }

    @Test
    public void deniedPermissionRecordsNothing() throws Exception {
        // With RECORD_AUDIO denied, pressing the button makes the activity ask for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        start();
        down();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The first requested permission is answered denied and the second granted, so one denial
        // is enough to get the toast.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        pump(200);
        assertEquals("请打开麦克风和存储权限后重试", ShadowToast.getTextOfLatestToast());
        up();
        pump(800);
        // Nothing is counted and the label stays idle after the refused press.
        assertEquals(0, today());
        assertEquals("长按说话", recordText());
    }

    @Test
    public void pastTheLimitVipTimesAndVipKeepTranslating() throws Exception {
        // The server holds one unlock, and /v1/vip/consume lowers it to 0 on the first call.
        server().setVipTimes(1);
        UserManager.INSTANCE.setUser(new UserBean("u", "wx_times", "", new VipBean(0, "", "", 1), LoginPlatform.LOGIN_WX));
        // Today already stands at 2, the free limit, so the next press only records because of the
        // VIP time.
        SPUtils.getInstance().put(dayKey(0), 2);
        start();

        // A VIP time is spent (here and on the server) and the press records.
        pressAndListen(3);
        // The user object set above is cleared before getUser is read back; the VIP times it
        // reports must now be 0.
        UserManager.INSTANCE.setMUserBean(null);
        assertEquals(0, UserManager.INSTANCE.getUser().getVipBean().getVipTimes());

        // None left: the limit.
        down();
        // With no unlocks left, the limit dialog shows; it is dismissed, and the count stays at 3.
        limitDialog().dismiss();
        up();
        assertEquals(3, today());

        // A VIP has no limit.
        UserManager.INSTANCE.setUser(new UserBean("u", "wx_times", "", new VipBean(1, "", "", 0), LoginPlatform.LOGIN_WX));
        pressAndListen(4);
    }
}
