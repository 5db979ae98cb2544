/*
 * Shows a product list for the category picked in a tab bar. A presenter fills the shared
 * mGoodsList and reports back through the four load callbacks at the end of the class. The first
 * visit, pull-to-refresh and tab switches all call loadGoods with the current tab's title, and
 * reaching the end of the list calls loadMore. Taps on an item's discount area or body are logged
 * and handed to the presenter.
 */
package com.veldedex.dog.ui.fragment

import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.cherish.basekit.mvp.factory.CreatePresenter
import com.cherish.basekit.mvp.view.MvpFragment
import com.veldedex.dog.R
import com.veldedex.dog.data.GoodsBean
import com.veldedex.dog.ui.adapter.GoodsAdapter
import com.veldedex.dog.ui.presenter.fragment.PresenterTrade
import com.veldedex.dog.ui.view.fragment.ViewTrade
import com.veldedex.dog.ui.widget.EnhanceTabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.umeng.analytics.MobclickAgent

@CreatePresenter(PresenterTrade::class)
class TradeFragment : MvpFragment<ViewTrade, PresenterTrade>(), ViewTrade {

    /**
     * Filled in place by the presenter and never replaced, because the adapter keeps this same
     * instance and only redraws after notifyDataSetChanged.
     */
    val mGoodsList: MutableList<GoodsBean> = ArrayList()
    val mAdapter: GoodsAdapter = GoodsAdapter(mGoodsList)

    override fun getLayoutResId(): Int {
        return R.layout.fragment_trade
    }

    override fun onLoadData(isFirst: Boolean) {
        MobclickAgent.onEvent(mActivity, "click_mall")

        // Only the first visit fetches; later visits just redraw what the list already holds.
        if(isFirst)mvpPresenter.loadGoods(mGoodsList, mSearchTitles[searchTabLayout.currentTab])
        else {
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun setUpView() {
        val rvGoods = findViewById<RecyclerView>(R.id.goods_rv)
        rvGoods.adapter = mAdapter
        rvGoods.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.fl_discount -> {
                    MobclickAgent.onEvent(mActivity, "click_coupon")
                    // position indexes mGoodsList directly because the adapter is built over that
                    // same list.
                    mvpPresenter.onGoodsDiscountClick(mGoodsList.get(position))
                }
                R.id.es -> {
                    MobclickAgent.onEvent(mActivity, "click_goods")
                    mvpPresenter.onGoodsItemClick(mGoodsList.get(position))
                }
            }
        }
        // Paging uses the title of whichever tab is selected when the end is reached.
        mAdapter.setOnLoadMoreListener({ mvpPresenter.loadMore(mGoodsList, mSearchTitles[searchTabLayout.currentTab]) }, rvGoods)

        mAdapter.setEmptyView(R.layout.view_empty, refreshLayout)
        refreshLayout.setOnRefreshListener({
            mvpPresenter.loadGoods(mGoodsList, mSearchTitles[searchTabLayout.currentTab])
        })

        searchTabLayout.setTabData(mSearchTitles)
        searchTabLayout.currentTab = 0
        searchTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Clearing and redrawing before the fetch keeps the previous category's goods off
                // screen while the new ones load.
                mGoodsList.clear()
                mAdapter.notifyDataSetChanged()
                MobclickAgent.onEvent(mActivity,"click_category",mSearchTitles[searchTabLayout.currentTab])
                mvpPresenter.loadGoods(mGoodsList, mSearchTitles[searchTabLayout.currentTab])
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Tapping the current tab again starts the refresh animation, which runs the
                // refresh listener above and reloads.
                refreshLayout.autoRefresh()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

        })
        searchTabLayout.currentTab = 0
    }

    private val refreshLayout: SmartRefreshLayout by lazy {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
    }
    /**
     * The tabs are built from this same array, so currentTab is always a valid index into it.
     */
    val mSearchTitles: Array<String> by lazy {
        resources.getStringArray(R.array.tab_search_titles)
    }
    private val searchTabLayout: EnhanceTabLayout by lazy {
        findViewById<EnhanceTabLayout>(R.id.search_tab_layout)
    }

    override fun onLoadComplete() {
        // Loads started by a tab switch or the first visit run without a refresh in progress, so
        // the header is closed only when one is running.
        if(refreshLayout.isRefreshing)refreshLayout.finishRefresh()
        mAdapter.notifyDataSetChanged()
    }

    override fun onLoadMoreComplete() {
        mAdapter.loadMoreComplete()
        mAdapter.notifyDataSetChanged()
    }

    override fun onLoadFailed() {
        if(refreshLayout.isRefreshing)refreshLayout.finishRefresh(false)
    }

    override fun onLoadMoreFailed() {
        mAdapter.loadMoreFail()
    }
}
