/*
 * Robolectric tests of the dog age calculator. The second page of the Tools tab takes an age and a
 * size and starts the result activity with the age in months and the size text as extras. That
 * activity then shows the human age. The tests drive the UI by clicks, read the started intent
 * through nextStarted and build the result activity from it. They also check that a banner shows
 * only for a user without a VIP record, and that sharing sends a picture of the result layout
 * through a content URI. The user is cleared after each test because UserManager.INSTANCE is
 * shared across tests.
 */
package com.veldedex.dog;

import static com.veldedex.dog.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.ixdetro.polymers.ads.ADManager;
import com.ixdetro.polymers.ads.ADTool;
import com.veldedex.dog.data.LoginPlatform;
import com.veldedex.dog.data.UserBean;
import com.veldedex.dog.data.VipBean;
import com.veldedex.dog.ui.activity.MainActivity;
import com.veldedex.dog.ui.activity.TransResultActivity;
import com.veldedex.dog.user.UserManager;
import com.veldedex.dog.utils.LocalShareHelper;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The age calculator (Tools tab, second page), its result screen and the share. */
@RunWith(RobolectricTestRunner.class)
public class AgeTransTest {
    @BeforeClass
    public static void startServer() {
        server();
    }

    @After
    public void forgetUser() {
        UserManager.INSTANCE.setMUserBean(null);
    }

    /** Opens Tools, then its second page (as a tap on its title); returns the age page's view. */
    private static View openAgePage(MainActivity main) {
        // Tab selection reuses the helper of TrainingRankTest.
        TrainingRankTest.openTab(main, R.string.tab_small_tool);
        showPage(main, 1);
        ViewPager pager = toolView(main).findViewById(R.id.viewPager);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1).getView();
    }

    private static View toolView(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("tlf").getView();
    }

    private static void showPage(MainActivity main, int i) {
        ((ViewGroup) toolView(main).findViewById(R.id.tabLayout)).getChildAt(i).performClick();
        pump(300);
        assertEquals(i, ((ViewPager) toolView(main).findViewById(R.id.viewPager)).getCurrentItem());
    }

    /** Visits the age page again (each visit asks for a banner) until one shows or ms pass. */
    private static boolean bannerShown(MainActivity main, ViewGroup ad, long ms) {
        // Switching to page 0 and back shows the age page again, which asks for a banner. Each
        // turn then waits 1 s for it to appear.
        return pumpUntil(ms, () -> {
            if (ad.getChildCount() > 0) return true;
            showPage(main, 0);
            showPage(main, 1);
            pump(1000);
            return ad.getChildCount() > 0;
        });
    }

    private static TransResultActivity result(Intent intent) {
        // setup takes the activity through create, start and resume, so its views already hold the
        // texts computed from the extras.
        return Robolectric.buildActivity(TransResultActivity.class, intent).setup().get();
    }

    private static String text(TransResultActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void monthsAndYearsGiveHumanAgeAndEmptyInputWarns() {
        MainActivity main = TrainingRankTest.startMain();
        View page = openAgePage(main);
        EditText ageEt = page.findViewById(R.id.ageEt);

        // An empty field only shows a warning toast and starts nothing.
        page.findViewById(R.id.confirm).performClick();
        assertEquals("请输入狗狗年龄", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(main));

        // Defaults: months, medium.
        ageEt.setText("18");
        page.findViewById(R.id.confirm).performClick();
        TransResultActivity r = result(nextStarted(main));
        assertEquals("18个月", text(r, R.id.tvAge));
        assertEquals("中型犬", text(r, R.id.tvSize));
        assertEquals("15岁", text(r, R.id.tvAgeTrans));

        // Years, large.
        ((ViewGroup) page.findViewById(R.id.ageSegment)).getChildAt(1).performClick();
        ((ViewGroup) page.findViewById(R.id.tabLayout)).getChildAt(2).performClick();
        ageEt.setText("3");
        page.findViewById(R.id.confirm).performClick();
        r = result(nextStarted(main));
        // Three years arrives at the result as 36 months, so the conversion to months happens on
        // the input page.
        assertEquals("36个月", text(r, R.id.tvAge));
        assertEquals("大型犬", text(r, R.id.tvSize));
        assertEquals("27岁", text(r, R.id.tvAgeTrans));
    }

    @Test
    public void sizeCountsOnlyFromTwoYears() {
        Intent i = new Intent().putExtra("age", "24").putExtra("size", "中型犬");
        // Below 24 months the size makes no difference, and from 24 months on it does. For
        // example, 36 months gives 26 for a small dog here, but 27 for a large one in the previous
        // test.
        assertEquals("21岁", text(result(i), R.id.tvAgeTrans));
        i = new Intent().putExtra("age", "23").putExtra("size", "大型犬");
        assertEquals("20岁", text(result(i), R.id.tvAgeTrans));
        i = new Intent().putExtra("age", "36").putExtra("size", "小型犬");
        assertEquals("26岁", text(result(i), R.id.tvAgeTrans));
    }

    @Test
    public void bannerForNonVipOnly() {
        MainActivity main = TrainingRankTest.startMain();
        ADManager manager = ADTool.getADTool().getManager();
        // Serves the default config. The wait needs ads enabled and five platforms in the native
        // order.
        server().setAdConfig(null);
        manager.setUpAfterLoadServerInfo(null); // as the splash does
        assertTrue(pumpUntil(30000, () -> manager.hasAd() && manager.getNativeSort().size() == 5));
        ViewGroup ad = openAgePage(main).findViewById(R.id.ageTransAd_frameLayout);
        assertTrue(bannerShown(main, ad, 60000));

        // A user with a VIP record. With it, the same page visits must not bring a banner within 4
        // s.
        UserManager.INSTANCE.setUser(new UserBean("n", "openid", "", new VipBean(1, "2024-01-01", "2099-12-31", 0),
                LoginPlatform.LOGIN_QQ));
        // Emptied first so that a banner left over from before cannot make the check pass.
        ad.removeAllViews();
        assertFalse(bannerShown(main, ad, 4000));
    }

    @Test
    public void shareSendsImageOfResultAndBackCloses() throws Exception {
        TransResultActivity r = result(new Intent().putExtra("age", "18").putExtra("size", "中型犬"));
        pump(200);
        View shareLayout = r.findViewById(R.id.shareLayout);
        // The layout has been measured, so the shared picture has a real size to compare against.
        assertTrue(shareLayout.getWidth() > 0);
        r.findViewById(R.id.share).performClick();
        Intent chooser = nextStarted(r);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The image is shared through a content URI under the app's own provider authority.
        assertEquals("com.veldedex.dog.provider", uri.getAuthority());
        // Left open: closing it fails in Robolectric on this JDK (java.io not opened to it).
        Bitmap shot = BitmapFactory.decodeStream(r.getContentResolver().openInputStream(uri));
        // The decoded picture must have the exact size of the layout, which shows it is a capture
        // of that view.
        assertEquals(shareLayout.getWidth(), shot.getWidth());
        assertEquals(shareLayout.getHeight(), shot.getHeight());
        // a text-only share is a send request too
        LocalShareHelper.getBuilder().from(r).setContentDesc("汪").to(LocalShareHelper.SYSTEMSHARE).launch();
        send = nextStarted(r).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("汪", send.getStringExtra(Intent.EXTRA_TEXT));
        r.findViewById(R.id.transBack).performClick();
        assertTrue(r.isFinishing());
    }
}
