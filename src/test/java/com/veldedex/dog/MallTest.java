/*
 * Robolectric tests of the Trade tab open MainActivity, switch to its third bottom tab and drive
 * TradeFragment against the local test server. Most assertions read the fragment's goods list,
 * which keeps its identity across loads, so a lambda passed to pumpUntil sees page and category
 * loads land in it. setUp clears the user and forces MALL_ENABLE on, and tearDown turns it off
 * again because GlobalConst is a process-wide object. The rules test calls PresenterTrade paging,
 * ParamUtils.signTopRequest and GoodsAdapter price formatting directly, without the main activity.
 */
package com.veldedex.dog;

import static com.veldedex.dog.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.cherish.nethelper.RetrofitHelper;
import com.flyco.tablayout.CommonTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.veldedex.dog.constant.GlobalConst;
import com.veldedex.dog.data.GoodsBean;
import com.veldedex.dog.ui.activity.AlibcWebActivity;
import com.veldedex.dog.ui.activity.MainActivity;
import com.veldedex.dog.ui.adapter.GoodsAdapter;
import com.veldedex.dog.ui.fragment.TradeFragment;
import com.veldedex.dog.ui.presenter.fragment.PresenterTrade;
import com.veldedex.dog.ui.widget.EnhanceTabLayout;
import com.veldedex.dog.user.UserManager;
import com.veldedex.dog.utils.ParamUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Trade tab (goods by category, prices and coupon, paging, item and coupon taps). */
@RunWith(RobolectricTestRunner.class)
public class MallTest {
    /**
     * Set by a test or lazily by openTrade; JUnit builds a new test instance for each method, so
     * it starts null in every test.
     */
    private MainActivity main;

    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void setUp() {
        UserManager.INSTANCE.setMUserBean(null);
        GlobalConst.INSTANCE.setMALL_ENABLE(true); // SplashActivity sets it from the common config
        grantAll();
    }

    @After
    public void tearDown() {
        GlobalConst.INSTANCE.setMALL_ENABLE(false);
    }

    @Test
    public void goodsTapsAndCategory() {
        TradeFragment f = openTrade();
        List<GoodsBean> goods = f.getMGoodsList();
        // The first page holds 20 goods; the load is asynchronous, so the test waits for the count
        // instead of reading at once.
        assertTrue(pumpUntil(10000, () -> goods.size() == 20));
        RecyclerView rv = f.getView().findViewById(R.id.goods_rv);
        layout(rv);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        // Row texts in order: title, original price, price after coupon, coupon amount; 139 minus
        // the 20 off coupon gives 119.
        assertEquals(Arrays.asList("狗粮10kg", "原价 ¥139.0", "券后 ¥119.0", "抢20元券"), texts(row));

        // Tapping the row body starts a VIEW intent for the item, while the coupon frame opens
        // AlibcWebActivity with the coupon link and the item title.
        row.findViewById(R.id.es).performClick();
        Intent detail = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, detail.getAction());
        assertTrue(detail.getDataString().endsWith("id=600000000000"));

        row.findViewById(R.id.fl_discount).performClick();
        Intent coupon = nextStarted(main);
        assertEquals(AlibcWebActivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals("http://uland.taobao.com/coupon/edetail?e=item600000000000", coupon.getStringExtra("url"));
        assertEquals("狗粮10kg", coupon.getStringExtra("title"));

        // another category: its own goods; 12800 with 800 off shows the 万 form
        EnhanceTabLayout tabs = f.getView().findViewById(R.id.search_tab_layout);
        // Tab index 5 is a different category; its goods replace the list in place, and none of
        // their titles carry the first category's word.
        tabs.getTabLayout().getTabAt(5).select();
        assertTrue(pumpUntil(10000, () -> goods.size() >= 3));
        for (GoodsBean g : goods) assertFalse(g.getTitle(), g.getTitle().contains("狗粮"));
        layout(rv);
        // Prices of 10000 or more are divided by 10000 and shown with two decimals and the 万
        // suffix: 12800 gives 1.28, and 12800 minus 800 is 12000, shown as 1.20.
        assertEquals(Arrays.asList("烘干箱", "原价 ¥1.28万", "券后 ¥1.20万", "抢800元券"),
                texts(rv.findViewHolderForAdapterPosition(0).itemView));
    }

    @Test
    public void pagerPageChangeSelectsItsTab() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EnhanceTabLayout tabs = new EnhanceTabLayout(a);
        tabs.setTabData(new String[] {"狗粮", "零食", "玩具"});
        ViewPager pager = new ViewPager(a);
        // Only getCount and isViewFromObject are supplied, since the test only observes the
        // current-item change.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        tabs.setupWithViewPager(pager);
        // Changing the pager page must move the tab selection and show the indicator inside the
        // selected tab's custom view.
        pager.setCurrentItem(2);
        assertEquals(2, tabs.getCurrentTab());
        assertEquals(View.VISIBLE, tabs.getCustomViewList().get(2).findViewById(R.id.tab_item_indicator).getVisibility());
    }

    @Test
    public void endOfListLoadsPageTwo() {
        TradeFragment f = openTrade();
        List<GoodsBean> goods = f.getMGoodsList();
        assertTrue(pumpUntil(10000, () -> goods.size() == 20));
        RecyclerView rv = f.getView().findViewById(R.id.goods_rv);
        layout(rv);
        // Scrolling to the last of the 20 rows and laying out again triggers load-more; page 2 is
        // appended after index 19, so items 20 to 22 are its first three.
        rv.scrollToPosition(19);
        layout(rv);
        assertTrue(pumpUntil(10000, () -> goods.size() >= 23));
        assertEquals("狗粮试吃装 18号", goods.get(20).getTitle());
        assertEquals("狗粮试吃装 20号", goods.get(22).getTitle());
    }

    @Test
    public void unreachableServerEndsRefreshAsFailed() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Port 1 on localhost is not listening, so every trade request fails; the activity is
        // built beforehand, and openTrade reuses it.
        RetrofitHelper.getInstance().putDomain("trade", "http://127.0.0.1:1/");
        TradeFragment f = openTrade();
        SmartRefreshLayout srl = f.getView().findViewById(R.id.refreshLayout);
        pump(1000);
        // autoRefresh must start a refresh at once, and the failed request must still end it,
        // leaving the list empty.
        srl.autoRefresh();
        assertTrue(srl.isRefreshing());
        assertTrue(pumpUntil(10000, () -> !srl.isRefreshing()));
        assertEquals(0, f.getMGoodsList().size());
    }

    /** Page number = held / 20 + 1, the request signature (known answer), price and coupon texts. */
    @Test
    public void rules() throws Exception {
        PresenterTrade p = new PresenterTrade();
        List<GoodsBean> list = new ArrayList<>();
        for (int i = 0; i < 19; i++) list.add(bean("x" + i, "1.00", ""));
        // The page asked for is held / 20 + 1 with integer division: 19 / 20 = 0 gives page 1, so
        // the first fetched item lands at index 19.
        p.loadMore(list, "狗粮"); // 19 held: page 1
        assertTrue(pumpUntil(10000, () -> list.size() > 19));
        assertEquals("成犬狗粮 鸡肉味 10kg", list.get(19).getTitle());
        // Trimming back to exactly 20 items makes the next call ask for page 2 (20 / 20 + 1).
        list.subList(20, list.size()).clear();
        p.loadMore(list, "狗粮"); // 20 held: page 2
        assertTrue(pumpUntil(10000, () -> list.size() > 20));
        assertEquals(Arrays.asList("狗粮试吃装 18号", "狗粮试吃装 19号", "狗粮试吃装 20号"),
                Arrays.asList(list.get(20).getTitle(), list.get(21).getTitle(), list.get(22).getTitle()));

        Map<String, String> m = new HashMap<>();
        m.put("c", "3");
        m.put("q", "狗粮");
        m.put("a", "1");
        m.put("e", "");
        m.put("b", "2");
        // Keys go in out of alphabetical order and one value is empty; the fixed digest pins
        // signTopRequest's output for this map with the given secret and method.
        assertEquals("A583BC5BE5D44A14F7AF3A144A4A6686", ParamUtils.signTopRequest(m, "secret", "hmac"));

        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        rv.setAdapter(new GoodsAdapter(new ArrayList<>(Arrays.asList(
                bean("无门槛", "9999.00", "无门槛券"),
                bean("整万", "10000.00", "满10000元减1元"),
                bean("小数", "59.90", "满50元减10元")))));
        a.setContentView(rv);
        layout(rv);
        // A coupon text without an amount counts as 0 off, so both prices stay 9999.0; below 10000
        // prices show one decimal.
        assertEquals(Arrays.asList("无门槛", "原价 ¥9999.0", "券后 ¥9999.0", "抢0元券"),
                texts(rv.findViewHolderForAdapterPosition(0).itemView));
        // Exactly 10000 already takes the 万 form, and 1 off leaves 9999, which is 0.9999 and
        // rounds to 1.00 at two decimals.
        assertEquals(Arrays.asList("整万", "原价 ¥1.00万", "券后 ¥1.00万", "抢1元券"),
                texts(rv.findViewHolderForAdapterPosition(1).itemView));
        // The amount after the reduction is taken as the coupon: 59.90 minus 10 gives 49.9.
        assertEquals(Arrays.asList("小数", "原价 ¥59.9", "券后 ¥49.9", "抢10元券"),
                texts(rv.findViewHolderForAdapterPosition(2).itemView));
    }

    private static GoodsBean bean(String title, String price, String coupon) {
        return new GoodsBean("1", title, "", "", price, coupon, null, "//click");
    }

    /**
     * Builds MainActivity only if the test has none, clicks the third bottom tab and finds the
     * fragment by its tag; the pumps let the activity and the fragment transaction settle.
     */
    private TradeFragment openTrade() {
        if (main == null) main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pump(300);
        ((CommonTabLayout) main.findViewById(R.id.cTabLayout)).getChildAt(2).performClick();
        pump(300);
        return (TradeFragment) main.getSupportFragmentManager().findFragmentByTag("tdf");
    }
}
