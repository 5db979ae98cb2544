/*
 * Robolectric tests of VIP purchase and login drive PurchaseActivity, the login and pay dialogs,
 * and the process-wide UserManager and PurchaseModel singletons against the local test server. The
 * server's paid flag decides whether a VIP check answers paid; it is cleared before and after each
 * test so a paid answer never carries into the next one. Login goes through UserLoginDialog, whose
 * WeChat and QQ paths end with a stored user whose VIP state the server fills in. A restart is
 * simulated by nulling the cached user so UserManager reloads it from storage. Icons are compared
 * by their rendered centre pixel through sameImage.
 */
package com.veldedex.dog;

import static com.veldedex.dog.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.ixdetro.polymers.ads.utils.SPUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.veldedex.dog.data.LoginPlatform;
import com.veldedex.dog.data.UserBean;
import com.veldedex.dog.data.VipBean;
import com.veldedex.dog.ui.activity.MainActivity;
import com.veldedex.dog.ui.activity.ProtocolActivity;
import com.veldedex.dog.ui.activity.PurchaseActivity;
import com.veldedex.dog.ui.model.PurchaseModel;
import com.veldedex.dog.ui.widget.PayWayDialog;
import com.veldedex.dog.user.UserLoginDialog;
import com.veldedex.dog.user.UserManager;
import com.veldedex.dog.wxapi.WXPayEntryActivity;
import java.util.ArrayList;
import java.util.List;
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
import org.robolectric.shadows.ShadowToast;

/** VIP purchase and login state. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void reset() {
        // UserManager is a process-wide object: a fresh app starts with nothing cached.
        UserManager.INSTANCE.setMUserBean(null);
        server().setPaid(false);
        Glide.tearDown(); // its singleton would keep the previous test's app
    }

    @After
    public void unpaid() {
        server().setPaid(false);
    }

    @Test
    public void homePersonIconOpensPurchaseWithServerYearlyPrice() throws Exception {
        grantAll();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The person icon appears only after the start-up flow has run, hence the long wait;
        // tapping it then starts PurchaseActivity with the server's yearly price as JSON in the
        // priceEntity extra.
        assertTrue(pumpUntil(15000, () -> main.findViewById(R.id.person_iv).isShown()));
        main.findViewById(R.id.person_iv).performClick();
        Intent[] next = new Intent[1];
        // Started intents are popped one at a time, so this polls until the one for
        // PurchaseActivity turns up; the one-element array lets the lambda hand it out.
        assertTrue(pumpUntil(15000, () -> (next[0] = nextStarted(main)) != null
                && next[0].getComponent().getClassName().equals(PurchaseActivity.class.getName())));
        JSONObject price = new JSONObject(next[0].getStringExtra("priceEntity"));
        assertEquals("一年会员", price.getString("type"));
        assertEquals("2", price.getString("id"));
        PurchaseActivity buy = Robolectric.buildActivity(PurchaseActivity.class, next[0]).setup().get();
        // A yearly price of 60 shows per year, and 60 / 12 = 5 per month.
        assertEquals("￥60/年", text(buy, R.id.price_year_tv));
        assertEquals("低至5元每月", text(buy, R.id.price_month_tv));
        assertEquals(View.VISIBLE, buy.findViewById(R.id.normal_group).getVisibility());
    }

    @Test
    public void monthlyPriceRoundsHalfUpAndTrimsZeros() {
        // The monthly price is price / 12 rounded half up to two decimals with trailing zeros
        // trimmed: 98 / 12 = 8.1666 gives 8.17.
        assertEquals("低至8.17元每月", text(open("98"), R.id.price_month_tv));
        assertEquals("低至8.37元每月", text(open("100.38"), R.id.price_month_tv)); // 8.365 half-up
        // 6 / 12 = 0.50, trimmed to 0.5.
        assertEquals("低至0.5元每月", text(open("6"), R.id.price_month_tv));
        PurchaseActivity a = open("120");
        // 120 / 12 = 10.00 loses both zeros and the dot.
        assertEquals("低至10元每月", text(a, R.id.price_month_tv));
        assertEquals("100", a.subZeroAndDot("100"));
        assertEquals("10.5", a.subZeroAndDot("10.50"));
        // No price: nothing shown, a toast says the load failed.
        PurchaseActivity none = open(null);
        // Without a priceEntity extra the activity shows a failure toast and leaves the year price
        // empty.
        assertEquals("数据加载失败", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(none, R.id.price_year_tv));
    }

    @Test
    public void loginSheetLogoutAndRestart() {
        PurchaseActivity a = open("60");
        ImageView person = a.findViewById(R.id.person_iv);
        // With no user, the person icon opens the login sheet.
        person.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof UserLoginDialog && sheet.isShowing());
        sheet.findViewById(R.id.qq_iv).performClick();
        // No QQ app is installed yet, so the QQ choice only toasts, closes the sheet and logs
        // nobody in.
        assertEquals("未检测到QQ，请安装后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());
        assertNull(UserManager.INSTANCE.getUser());

        person.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.wx_iv).performClick();
        // The WeChat login completes asynchronously and the VIP bean is filled in last, so the
        // wait is on it rather than on the user.
        assertTrue(pumpUntil(10000, () -> UserManager.INSTANCE.getUser().getVipBean() != null));
        UserBean user = UserManager.INSTANCE.getUser();
        assertEquals(LoginPlatform.LOGIN_WX, user.getPlatform());
        assertEquals(0, user.getVipBean().getVip());
        // Once logged in, the icon switches to the WeChat badge; pixels are compared because the
        // ImageView holds its own drawable instance.
        assertTrue(pumpUntil(10000, () -> sameImage(person.getDrawable(), R.drawable.wechat_s)));

        // A restart: a fresh UserManager reads the stored user back.
        UserManager.INSTANCE.setMUserBean(null);
        assertEquals(user.getOpenid(), UserManager.INSTANCE.getUser().getOpenid());
        assertEquals(LoginPlatform.LOGIN_WX, UserManager.INSTANCE.getUser().getPlatform());

        person.performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        // For a logged-in user the icon opens an exit dialog; keeping the login only closes it.
        exit.findViewById(R.id.keep_login_btn).performClick();
        assertFalse(exit.isShowing());
        assertNotNull(UserManager.INSTANCE.getUser());
        person.performClick();
        // Exiting clears both the cached user and the stored entry, so a reload after nulling the
        // cache still finds no one, and the icon returns to the plain person image.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_tv).performClick();
        assertNull(UserManager.INSTANCE.getUser());
        assertEquals("", SPUtils.getInstance().getString(UserManager.USER_KEY));
        UserManager.INSTANCE.setMUserBean(null);
        assertNull(UserManager.INSTANCE.getUser());
        assertTrue(sameImage(person.getDrawable(), R.drawable.ic_person_white));

        // With the QQ app present the QQ login goes through; its logout ends the QQ session too.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        // Registering a package named as QQ's in the shadow package manager lets the QQ login path
        // go through.
        shadowOf(a.getPackageManager()).installPackage(qq);
        person.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.qq_iv).performClick();
        assertTrue(pumpUntil(10000, () -> UserManager.INSTANCE.getUser().getVipBean() != null));
        assertEquals(LoginPlatform.LOGIN_QQ, UserManager.INSTANCE.getUser().getPlatform());
        assertTrue(pumpUntil(10000, () -> sameImage(person.getDrawable(), R.drawable.qq_s)));
        // logout must clear the user after a QQ login as well.
        UserManager.INSTANCE.logout(a);
        assertNull(UserManager.INSTANCE.getUser());
    }

    @Test
    public void unpaidAlipayAndWeChatEndInFailure() {
        PurchaseActivity a = open("60");
        // Not logged in: pay asks for a login first, then offers the pay ways.
        a.findViewById(R.id.pay_ll).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof UserLoginDialog);
        sheet.findViewById(R.id.wx_iv).performClick();
        // After the WeChat login, the pay flow resumes by itself and shows PayWayDialog with the
        // 60 amount.
        assertTrue(pumpUntil(10000, () -> ShadowDialog.getLatestDialog() instanceof PayWayDialog));
        PayWayDialog pay = (PayWayDialog) ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        assertEquals("60元", ((TextView) pay.findViewById(R.id.amount_tv)).getText().toString());
        // The terms box starts checked; this click unchecks it, so pay is refused with a toast and
        // the dialog stays open.
        pay.findViewById(R.id.read_check_iv).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        assertEquals("请阅读服务条款后，再进行支付", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isShowing());

        // The protocol link opens ProtocolActivity, whose WebView loads the VIP service terms page
        // from the test server.
        pay.findViewById(R.id.protocol_tv).performClick();
        Intent protocol = nextStarted(a);
        assertEquals(ProtocolActivity.class.getName(), protocol.getComponent().getClassName());
        ProtocolActivity p = Robolectric.buildActivity(ProtocolActivity.class, protocol).setup().get();
        WebView web = p.findViewById(R.id.protocol_webview);
        assertEquals(server().url() + "/web_html/dogwangwangwang_service_protocol_vip.html", shadowOf(web).getLastLoadedUrl());

        // Checking the box again and choosing Alipay lets pay proceed; with the server unpaid, the
        // result is a failure toast and VIP stays 0.
        pay.findViewById(R.id.read_check_iv).performClick();
        pay.findViewById(R.id.ali_layout).performClick();
        payAndExpect(pay, "开通失败");
        assertEquals(0, UserManager.INSTANCE.getUser().getVipBean().getVip());

        // The previous dialog closed on pay, so a new one is opened; it starts with WeChat
        // selected.
        pay = openPayDialog(a);
        pay.findViewById(R.id.pay_btn).performClick(); // WeChat is the default way
        Application app = RuntimeEnvironment.getApplication();
        Intent[] wx = new Intent[1];
        // The WeChat entry activity is recorded on the shadow application, not on the purchase
        // activity, so it is polled there.
        assertTrue(pumpUntil(10000, () -> (wx[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(WXPayEntryActivity.class.getName(), wx[0].getComponent().getClassName());
        int before = ShadowToast.shownToastCount();
        // Only create is run: the entry activity finishes during it, and the failure toast follows
        // later.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wx[0]).create().get();
        assertTrue(entry.isFinishing());
        assertTrue(pumpUntil(10000, () -> ShadowToast.shownToastCount() > before));
        assertEquals("开通失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, UserManager.INSTANCE.getUser().getVipBean().getVip());
        assertEquals(View.VISIBLE, a.findViewById(R.id.normal_group).getVisibility());
    }

    @Test
    public void vipChangeCheckAndWeChatCodes() {
        // Starts already logged in through WeChat with VIP 0, so pay goes straight to the pay
        // dialog.
        UserManager.INSTANCE.setUser(new UserBean("n", "wx_paid", "", new VipBean(0, "", "", 0), LoginPlatform.LOGIN_WX));
        PurchaseActivity a = open("60");
        server().setPaid(true); // test code only: the VIP server now answers paid
        PayWayDialog pay = openPayDialog(a);
        pay.findViewById(R.id.ali_layout).performClick();
        payAndExpect(pay, "开通成功");
        // A paid check switches the activity to its VIP view, with the end date the server
        // returned.
        assertEquals(View.VISIBLE, a.findViewById(R.id.vip_group).getVisibility());
        assertEquals("您的vip到期时间为2099-12-31", text(a, R.id.vip_end_tv));
        UserManager.INSTANCE.setMUserBean(null);
        // The VIP flag was stored too: a reload from storage reads 1.
        assertEquals(1, UserManager.INSTANCE.getUser().getVipBean().getVip());
        // A VIP user gets no pay dialog.
        a.findViewById(R.id.pay_ll).performClick();
        // For a VIP user pay_ll opens no dialog, so the latest dialog is not showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        List<String> got = new ArrayList<>();
        PurchaseModel.INSTANCE.setListener(new PurchaseModel.PayStatusListener() {
            @Override
            public void onPaySuccess() {
                got.add("ok");
            }

            @Override
            public void onPayFailed(String msg) {
                got.add("fail:" + msg);
            }
        });
        // WeChat codes: 0 is success, -1 fails with the response's errStr, -2 fails with a fixed
        // cancel message, and -4 reaches neither callback, so three entries are expected.
        for (int code : new int[] {0, -1, -2, -4}) {
            BaseResp resp = new BaseResp();
            resp.errCode = code;
            resp.errStr = "e" + code;
            PurchaseModel.INSTANCE.onWxResp(resp);
        }
        assertEquals(java.util.Arrays.asList("ok", "fail:e-1", "fail:取消支付"), got);
    }

    /**
     * Builds PurchaseActivity with a one-year priceEntity at the given price; null leaves the
     * extra out to reach the no-data path.
     */
    private static PurchaseActivity open(String price) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class);
        if (price != null) {
            i.putExtra("priceEntity", "{\"type\":\"一年会员\",\"price\":\"" + price + "\",\"days\":\"365\",\"id\":\"2\"}");
        }
        return Robolectric.buildActivity(PurchaseActivity.class, i).setup().get();
    }

    /**
     * Taps pay and requires a showing PayWayDialog, so it suits only a logged-in non-VIP user.
     */
    private static PayWayDialog openPayDialog(PurchaseActivity a) {
        a.findViewById(R.id.pay_ll).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof PayWayDialog && d.isShowing());
        return (PayWayDialog) d;
    }

    /**
     * Toasts are counted before paying, so the wait ends on a new toast and not on an older one
     * with the same text; the dialog must close as soon as pay is tapped.
     */
    private static void payAndExpect(PayWayDialog pay, String toast) {
        int before = ShadowToast.shownToastCount();
        pay.findViewById(R.id.pay_btn).performClick();
        assertFalse(pay.isShowing());
        assertTrue(pumpUntil(10000, () -> ShadowToast.shownToastCount() > before));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static String text(PurchaseActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Two drawables count as the same image when their 16 by 16 renders agree at the centre pixel;
     * a null drawable never matches.
     */
    private static boolean sameImage(Drawable d, int resId) {
        return d != null && center(d) == center(ContextCompat.getDrawable(RuntimeEnvironment.getApplication(), resId));
    }

    private static int center(Drawable d) {
        Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // A mutated copy from the constant state is drawn, so setting its bounds leaves the
        // drawable in the view untouched.
        Drawable c = d.getConstantState().newDrawable().mutate();
        c.setBounds(0, 0, 16, 16);
        c.draw(new Canvas(b));
        return b.getPixel(8, 8);
    }
}
