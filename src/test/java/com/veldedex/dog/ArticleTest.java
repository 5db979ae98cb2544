/*
 * Robolectric tests of the Common sense tab. The list loads article pages from the test server
 * with ad rows mixed in, scrolling to the end asks for the next page, and pull-to-refresh reloads
 * page one. The served articles are read once from the server's JSON file, so their order and
 * content can be compared with what the list holds. Before each test the user is reset to non-VIP
 * and permissions are granted.
 */
package com.veldedex.dog;

import static com.veldedex.dog.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cherish.nethelper.RetrofitHelper;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.veldedex.dog.data.ArticleData;
import com.veldedex.dog.ui.activity.CommonSenseDetailActivity;
import com.veldedex.dog.ui.activity.MainActivity;
import com.veldedex.dog.user.UserManager;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Common sense tab (articles, paging, ad rows, refresh, detail page). */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    /**
     * Articles in the order the server serves them. The title check below shows there are 30.
     */
    private static ArticleData[] served;

    @BeforeClass
    public static void startServer() throws Exception {
        server();
        served = new Gson().fromJson(new FileReader("stubs/server/data/articles.json"), ArticleData[].class);
    }

    @Before
    public void setUp() {
        UserManager.INSTANCE.setMUserBean(null); // non-VIP, whatever an earlier test stored
        grantAll();
    }

    @Test
    public void listPagesRefreshesAndOpensDetail() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = openTab(main);
        List<ArticleData> d = adapter(rv).getData();
        // Page one holds 12 articles plus ad rows at 6 and 13, which makes 14 rows. Row 7 holds
        // served[6] because one ad row comes before it.
        assertTrue(pumpUntil(10000, () -> d.size() == 14));
        assertEquals(Arrays.asList(6, 13), adRows(d));
        assertEquals(served[0].getTitle(), d.get(0).getTitle());
        assertEquals(served[6].getTitle(), d.get(7).getTitle());

        // the end of the list: next page with skip = articles held (12), the ad rows left out
        toEnd(rv);
        assertTrue(pumpUntil(10000, () -> d.size() >= 28));
        // Row 14 holds served[12], the first article of page two, with 12 articles and 2 ads
        // before it.
        assertEquals(served[12].getTitle(), d.get(14).getTitle());
        assertEquals(Arrays.asList(6, 13, 20, 27), adRows(d.subList(0, 28)));
        toEnd(rv); // skip 24: the last 6 articles and their ads
        assertTrue(pumpUntil(10000, () -> d.size() >= 36));
        assertEquals(Arrays.asList(6, 13, 20, 27, 34, 35), adRows(d));
        toEnd(rv); // skip 30: an empty page ends load-more
        pump(3000);
        toEnd(rv);
        pump(1000);
        // A further scroll to the end after the empty page loads nothing, so the list stays at 36
        // rows.
        assertEquals(36, d.size());
        List<String> titles = new ArrayList<>();
        for (ArticleData a : d) if (!Boolean.TRUE.equals(a.isAD())) titles.add(a.getTitle());
        List<String> servedTitles = new ArrayList<>();
        for (ArticleData a : served) servedTitles.add(a.getTitle());
        // With ad rows dropped, each served title appears exactly once and in served order, so no
        // page was skipped or repeated.
        assertEquals("every article once, in order", servedTitles, titles);

        // pull to refresh: page one again
        SmartRefreshLayout srl = (SmartRefreshLayout) rv.getParent();
        // Scrolls back to the top and lays out again before refreshing.
        rv.scrollToPosition(0);
        layout(rv);
        srl.autoRefresh();
        // The refresh replaces the list rather than appending to it, so the list is back to 14
        // rows.
        assertTrue(pumpUntil(10000, () -> d.size() == 14 && !srl.isRefreshing()));

        layout(rv);
        // Row 1 is served[1], an article, so clicking it must open that article's detail page.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = nextStarted(main);
        assertEquals(CommonSenseDetailActivity.class.getName(), intent.getComponent().getClassName());
        CommonSenseDetailActivity detail = Robolectric.buildActivity(CommonSenseDetailActivity.class, intent).setup().get();
        WebView wv = detail.findViewById(R.id.article_detail);
        // The HTML handed to the web view must contain served[1]'s title and body, which shows the
        // clicked row passed article 1 along.
        String html = shadowOf(wv).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h1>" + served[1].getTitle() + "</h1>"));
        assertTrue(html.contains("<div>" + served[1].getData() + "</div>"));
    }

    @Test
    public void serverUnreachableGivesEmptyListWithoutAds() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Points the "animal" domain at port 1 on localhost, where the test expects no server to
        // answer.
        RetrofitHelper.getInstance().putDomain("animal", "http://127.0.0.1:1/");
        RecyclerView rv = openTab(main);
        pump(3000);
        // A failed load leaves the list empty, with no ad rows either.
        assertEquals(0, adapter(rv).getData().size());
        // the server back: pull to refresh loads page one
        RetrofitHelper.getInstance().putDomain("animal", server().url() + "/");
        ((SmartRefreshLayout) rv.getParent()).autoRefresh();
        assertTrue(pumpUntil(10000, () -> adapter(rv).getData().size() == 14));
    }

    private static RecyclerView openTab(MainActivity main) {
        // Pumps before and after the tab click so that the activity, and then the fragment, finish
        // their pending work.
        pump(300);
        ((CommonTabLayout) main.findViewById(R.id.cTabLayout)).getChildAt(1).performClick();
        pump(300);
        return main.getSupportFragmentManager().findFragmentByTag("csf").getView().findViewById(R.id.recyclerView);
    }

    @SuppressWarnings("unchecked")
    private static BaseQuickAdapter<ArticleData, ?> adapter(RecyclerView rv) {
        return (BaseQuickAdapter<ArticleData, ?>) rv.getAdapter();
    }

    private static List<Integer> adRows(List<ArticleData> d) {
        List<Integer> out = new ArrayList<>();
        // isAD is a Boolean that may be null, and Boolean.TRUE.equals counts null as not an ad.
        for (int i = 0; i < d.size(); i++) if (Boolean.TRUE.equals(d.get(i).isAD())) out.add(i);
        return out;
    }


    private static void toEnd(RecyclerView rv) {
        // Lays out before scrolling so the item count and positions are current, and again after
        // it so the views scrolled to are bound.
        layout(rv);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        layout(rv);
    }
}
