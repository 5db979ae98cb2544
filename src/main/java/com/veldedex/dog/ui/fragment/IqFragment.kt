/*
 * Shows the dog rank list in a vertical RecyclerView. The presenter is asked for data only on the
 * first load, and the list it returns through the ViewRank callback fills the adapter.
 */
package com.veldedex.dog.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.cherish.basekit.mvp.factory.CreatePresenter
import com.cherish.basekit.mvp.view.MvpFragment
import com.veldedex.dog.R
import com.veldedex.dog.data.RankDog
import com.veldedex.dog.ui.adapter.DogRankAdapter
import com.veldedex.dog.ui.presenter.fragment.PresenterDogRank
import com.veldedex.dog.ui.view.fragment.ViewRank

@CreatePresenter(PresenterDogRank::class)
class IqFragment : MvpFragment<ViewRank, PresenterDogRank>(), ViewRank {
    override fun onLoadData(isFirst: Boolean) {
        if (isFirst) {
            mvpPresenter.loadData()
        }
    }

    /**
     * replaceData swaps in the whole list, so repeated deliveries do not append duplicates.
     */
    override fun onLoadData(list: List<RankDog>) {
        mAdapter.replaceData(list)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_iq

    private val rankList: MutableList<RankDog> = ArrayList()
    private val mAdapter = DogRankAdapter(rankList)
    /**
     * The lookup runs on first access, which happens in setUpView once the layout exists.
     */
    private val rankRv: RecyclerView? by lazy { findViewById<RecyclerView?>(R.id.rankRv) }

    override fun setUpView() {
        rankRv?.apply {
            layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            adapter = mAdapter
        }
    }

}
