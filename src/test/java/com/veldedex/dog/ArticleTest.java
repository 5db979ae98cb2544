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
import com.veldedex.dog.ui.presenter.fragment.PresenterCommonSense;
import com.veldedex.dog.ui.view.fragment.ViewCommonSense;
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

/** J7: the Common sense tab (articles, paging, ad rows, refresh, detail page). */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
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
        assertTrue(pumpUntil(10000, () -> d.size() == 14));
        assertEquals(Arrays.asList(6, 13), adRows(d));
        assertEquals(served[0].getTitle(), d.get(0).getTitle());
        assertEquals(served[6].getTitle(), d.get(7).getTitle());

        // the end of the list: next page with skip = rows held (14)
        toEnd(rv);
        assertTrue(pumpUntil(10000, () -> d.size() >= 28));
        assertEquals(served[14].getTitle(), d.get(14).getTitle());
        assertEquals(Arrays.asList(6, 13, 20, 27), adRows(d.subList(0, 28)));
        toEnd(rv); // skip 28: the last 2 articles and their ads
        assertTrue(pumpUntil(10000, () -> d.size() >= 32));
        assertEquals(served[28].getTitle(), d.get(28).getTitle());
        toEnd(rv); // skip 32: an empty page ends load-more
        pump(3000);
        toEnd(rv);
        pump(1000);
        assertEquals(32, d.size());

        // pull to refresh: page one again
        SmartRefreshLayout srl = (SmartRefreshLayout) rv.getParent();
        rv.scrollToPosition(0);
        layout(rv);
        srl.autoRefresh();
        assertTrue(pumpUntil(10000, () -> d.size() == 14 && !srl.isRefreshing()));

        layout(rv);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = nextStarted(main);
        assertEquals(CommonSenseDetailActivity.class.getName(), intent.getComponent().getClassName());
        CommonSenseDetailActivity detail = Robolectric.buildActivity(CommonSenseDetailActivity.class, intent).setup().get();
        WebView wv = detail.findViewById(R.id.article_detail);
        String html = shadowOf(wv).getLastLoadData().data;
        assertTrue(html.contains("<h1>" + served[1].getTitle() + "</h1>"));
        assertTrue(html.contains("<div>" + served[1].getData() + "</div>"));
    }

    @Test
    public void serverUnreachableGivesEmptyListWithoutAds() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RetrofitHelper.getInstance().putDomain("animal", "http://127.0.0.1:1/");
        RecyclerView rv = openTab(main);
        pump(3000);
        assertEquals(0, adapter(rv).getData().size());
    }

    /** Ad rows for 3 and 0 items of a later page (12 is in the list test); paging offset sent as skip. */
    @Test
    public void adPlacementAndPagingOffset() {
        Robolectric.buildActivity(MainActivity.class).setup();
        PresenterCommonSense p = new PresenterCommonSense();
        FakeView v = new FakeView();
        p.onAttachMvpView(v);
        v.skip = 27;
        p.loadMoreData();
        assertTrue(pumpUntil(10000, () -> v.more != null));
        assertEquals(5, v.more.size());
        assertEquals(served[27].getTitle(), v.more.get(0).getTitle());
        assertEquals(Arrays.asList(3, 4), adRows(v.more));
        v.more = null;
        v.skip = 30;
        p.loadMoreData();
        assertTrue(pumpUntil(10000, () -> v.more != null));
        assertEquals(0, v.more.size());
    }

    private static class FakeView implements ViewCommonSense {
        int skip;
        List<ArticleData> more;

        @Override
        public void loadData(List<ArticleData> data) {
        }

        @Override
        public void loadMoreData(List<ArticleData> data) {
            more = data;
        }

        @Override
        public int getCurrentSkip() {
            return skip;
        }
    }

    private static RecyclerView openTab(MainActivity main) {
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
        for (int i = 0; i < d.size(); i++) if (Boolean.TRUE.equals(d.get(i).isAD())) out.add(i);
        return out;
    }


    private static void toEnd(RecyclerView rv) {
        layout(rv);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        layout(rv);
    }
}
