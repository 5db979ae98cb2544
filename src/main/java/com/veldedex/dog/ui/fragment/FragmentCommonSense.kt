/*
 * Lists common-sense articles with pull-to-refresh and load-more paging. The presenter receives
 * `loadData()` or `loadMoreData()` requests and answers through the `loadData(list)` and
 * `loadMoreData(list)` callbacks. It uses `getCurrentSkip()` to find the paging offset.
 * `mArticleList` is the list handed to the adapter, so appending to it and then notifying is how
 * new pages appear. On a later visit by a VIP user, ad rows are stripped from that same list.
 */
package com.veldedex.dog.ui.fragment

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.cherish.basekit.mvp.factory.CreatePresenter
import com.cherish.basekit.mvp.view.MvpFragment
import com.veldedex.dog.R
import com.veldedex.dog.data.ArticleData
import com.veldedex.dog.ui.activity.CommonSenseDetailActivity
import com.veldedex.dog.ui.adapter.CommonSenseAdapter
import com.veldedex.dog.ui.presenter.fragment.PresenterCommonSense
import com.veldedex.dog.ui.view.fragment.ViewCommonSense
import com.veldedex.dog.user.UserManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout

@CreatePresenter(PresenterCommonSense::class)
class FragmentCommonSense : MvpFragment<ViewCommonSense, PresenterCommonSense>(), ViewCommonSense {
    private val recyclerView by lazy {
        findViewById<RecyclerView>(R.id.recyclerView)
    }

    /**
     * Created only in `setUpView`, so any callback that touches it before then throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var mAdapter: CommonSenseAdapter

    private val refreshLayout by lazy {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_common_sense
    }

    private var mArticleList = mutableListOf<ArticleData>()

    override fun onLoadData(isFirst: Boolean) {
        if (isFirst) {
            mvpPresenter.loadData()
        } else {
            val user = UserManager.user
            // VIP users get the ad entries removed
            if (user != null && user.vipBean?.vip == 1) {
                // `isAD` is nullable, and a null value counts as not an ad both here and in the
                // removal below.
                if (mArticleList.any { it.isAD == true }) {
                    mArticleList.removeAll { it.isAD ?: false }
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun loadData(list: List<ArticleData>) {
        mAdapter.replaceData(list)
        // The refresh indicator is closed only here, after data arrives; a failed load never
        // reaches this line.
        refreshLayout.finishRefresh()
    }

    override fun loadMoreData(list: List<ArticleData>) {
        if (list.isNotEmpty()) {
            mArticleList.addAll(list)
            mAdapter.notifyDataSetChanged()
            mAdapter.loadMoreComplete()
        } else {
            // An empty page means the server has no more articles, so the adapter shows its end
            // state and stops asking for more.
            mAdapter.loadMoreEnd()
        }

    }

    /**
     * The number of articles already loaded (ad rows left out) is the paging offset for the next request.
     */
    override fun getCurrentSkip(): Int {
        // For example, 20 articles plus 2 ad rows give a skip of 20.
        return mArticleList.count { it.isAD != true }
    }

    override fun setUpView() {
        mAdapter = CommonSenseAdapter(mArticleList)
        mAdapter.setOnItemClickListener { _, _, position ->
            val articleData = mArticleList[position]
            val intent = Intent(mActivity, CommonSenseDetailActivity::class.java)
            intent.putExtra("article", articleData)
            startActivity(intent)
        }
        // Load-more fires when the list is scrolled to within 3 rows of its end.
        mAdapter.setPreLoadNumber(3)
        mAdapter.setOnLoadMoreListener({
            mvpPresenter.loadMoreData()
        }, recyclerView)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        refreshLayout.setOnRefreshListener {
            mvpPresenter.loadData()
        }
        // Paging is done by the adapter's load-more, so the refresh layout handles only pull-down
        // refresh.
        refreshLayout.setEnableLoadMore(false)
    }
}
