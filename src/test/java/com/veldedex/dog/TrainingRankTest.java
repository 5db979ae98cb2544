/*
 * Drives MainActivity under Robolectric against the shared test server to check the training tab
 * and the IQ ranking on the tools tab. In the training test, the tab's WebView loads the served
 * page, its WebViewClient turns a link into a started TrainingDetailActivity, and that activity's
 * back button finishes it. The ranking tests read the same rank.json the server answers with and
 * compare every bound row, or point the "animal" domain at a dead port and then reload through the
 * first pager page's presenter. Each test calls startMain first and then openTab, since the tab
 * and its views only exist once the activity is set up.
 */
package com.veldedex.dog;

import static com.veldedex.dog.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import com.cherish.nethelper.RetrofitHelper;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldedex.dog.data.RankDog;
import com.veldedex.dog.ui.activity.MainActivity;
import com.veldedex.dog.ui.activity.TrainingDetailActivity;
import com.veldedex.dog.ui.adapter.DogRankAdapter;
import com.veldedex.dog.ui.fragment.IqFragment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Training page and its detail screen; the IQ ranking (Tools tab, first page). */
@RunWith(RobolectricTestRunner.class)
public class TrainingRankTest {
    @BeforeClass
    public static void startServer() {
        // Calls server() once before any test in the class, so it exists before the first activity
        // is built; the tests later build expected URLs from its url().
        server();
    }

    static MainActivity startMain() {
        // Permissions are granted before the activity is built, so checks made during setup
        // already see them; pump(300) then lets posted startup work run before callers look up
        // views.
        grantAll();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pump(300);
        return main;
    }

    /** Taps the bottom tab titled with the given string. */
    static void openTab(MainActivity main, int titleRes) {
        CommonTabLayout tabs = main.findViewById(R.id.cTabLayout);
        String title = main.getString(titleRes);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // A tab is matched when any text under it contains the resource string, and only the
            // first match is clicked.
            if (texts(tabs.getChildAt(i)).contains(title)) {
                tabs.getChildAt(i).performClick();
                pump(300);
                return;
            }
        }
        // A missing or renamed title fails here with the title in the message, rather than later
        // as a null view.
        throw new AssertionError("no tab " + title);
    }

    @Test
    public void trainingLinkOpensDetailAndBackCloses() {
        MainActivity main = startMain();
        openTab(main, R.string.tab_training);
        WebView web = main.findViewById(R.id.trainingWebView);
        // The test requires the WebView to report a loaded URL within the 5000 budget before
        // checking which URL it was.
        assertTrue(pumpUntil(5000, () -> shadowOf(web).getLastLoadedUrl() != null));
        assertEquals(server().url() + "/static/dog/train/train.html", shadowOf(web).getLastLoadedUrl());

        String link = server().url() + "/static/dog/train/train_sit.html";
        // True means the client took the link itself instead of letting the tab's WebView
        // navigate; the detail screen is expected to be started instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent next = nextStarted(main);
        assertEquals(TrainingDetailActivity.class.getName(), next.getComponent().getClassName());

        // The detail activity is built from the captured intent, so it gets whatever extras the
        // tab put there, and the next line checks that it loads exactly the tapped link.
        TrainingDetailActivity detail = Robolectric.buildActivity(TrainingDetailActivity.class, next).setup().get();
        assertEquals(link, shadowOf((WebView) detail.findViewById(R.id.trainingDetailWebView)).getLastLoadedUrl());
        detail.findViewById(R.id.trainBack).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void rankingShowsServedDogsWithBadgesThenNumbers() throws Exception {
        MainActivity main = startMain();
        openTab(main, R.string.tab_small_tool);
        RecyclerView rv = main.findViewById(R.id.rankRv);
        // The relative path needs the working directory to be the project root; the test parses
        // the same file the server serves, so both sides agree on names and order.
        List<RankDog> served = new Gson().fromJson(new String(Files.readAllBytes(
                new File("stubs/server/data/rank.json").toPath()), StandardCharsets.UTF_8),
                new TypeToken<List<RankDog>>() { }.getType());
        // The list is required to hold exactly as many rows as the file has, not merely some rows.
        assertTrue(pumpUntil(10000, () -> rv.getAdapter().getItemCount() == served.size()));

        // Lay the list out tall enough to bind every row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(64 * 4 * served.size(), View.MeasureSpec.EXACTLY));
        // The height allows 256 px per dog, so 10 dogs lay out in 2560 px.
        // findViewHolderForAdapterPosition returns null for rows that were not laid out, so every
        // position must fit.
        rv.layout(0, 0, 720, 64 * 4 * served.size());
        // Indexed by rank - 1: rank 1 expects no_1, rank 3 expects no_3.
        int[] badges = {R.drawable.no_1, R.drawable.no_2, R.drawable.no_3};
        for (int p = 0; p < served.size(); p++) {
            View row = rv.findViewHolderForAdapterPosition(p).itemView;
            assertEquals(served.get(p).getName(), ((TextView) row.findViewById(R.id.dogName)).getText().toString());
            ImageView rankIv = row.findViewById(R.id.rankIv);
            TextView rankTv = row.findViewById(R.id.rankTv);
            int rank = served.get(p).getIndex();
            // Ranks in rank.json must run 1, 2, 3, … in file order, because the row position is
            // compared with the served index.
            assertEquals(p + 1, rank);
            // For rank 2 the badge shows and the number is gone; for rank 5 the reverse holds, and
            // the number text is "5".
            if (rank <= 3) {
                assertEquals(View.VISIBLE, rankIv.getVisibility());
                assertEquals(View.GONE, rankTv.getVisibility());
                assertEquals(badges[rank - 1], shadowOf(rankIv.getDrawable()).getCreatedFromResId());
            } else {
                assertEquals(View.GONE, rankIv.getVisibility());
                assertEquals(View.VISIBLE, rankTv.getVisibility());
                assertEquals(String.valueOf(rank), rankTv.getText().toString());
            }
        }

        // A row last bound to a number shows the badge again when it is bound to rank 1.
        DogRankAdapter adapter = (DogRankAdapter) rv.getAdapter();
        // Position 4 (rank 5) was bound with the number shown, so this needs at least five served
        // dogs; with fewer the holder is null.
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(4);
        // Rebinding that row to position 0 checks that binding sets both views each time rather
        // than relying on a fresh row's defaults. The cast is needed because the adapter binds
        // BaseViewHolder.
        adapter.onBindViewHolder((com.chad.library.adapter.base.BaseViewHolder) holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.rankIv).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.rankTv).getVisibility());
        assertEquals(R.drawable.no_1,
                shadowOf(((ImageView) holder.itemView.findViewById(R.id.rankIv)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rankingStaysEmptyWhenServerUnreachable() {
        MainActivity main = startMain();
        // Port 1 on the loopback address refuses connections. The domain is changed after startup
        // but before the tab opens, so the ranking's request uses it.
        RetrofitHelper.getInstance().putDomain("animal", "http://127.0.0.1:1/");
        openTab(main, R.string.tab_small_tool);
        RecyclerView rv = main.findViewById(R.id.rankRv);
        pump(3000);
        assertEquals(0, rv.getAdapter().getItemCount());
        // A failed load must leave the activity running with an empty list.
        assertFalse(main.isFinishing());
        // the server back: the next load fills the list
        RetrofitHelper.getInstance().putDomain("animal", server().url() + "/");
        // Finds the ViewPager inside the fragment tagged "tlf"; page 0 is cast to IqFragment and
        // its presenter reloads, now against the restored domain.
        ViewPager pager = main.getSupportFragmentManager().findFragmentByTag("tlf").getView().findViewById(R.id.viewPager);
        ((IqFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0)).getMvpPresenter().loadData();
        // Only a non-empty list is required here, not the full served count.
        assertTrue(pumpUntil(10000, () -> rv.getAdapter().getItemCount() > 0));
    }
}
