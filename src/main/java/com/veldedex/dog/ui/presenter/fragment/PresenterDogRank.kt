/*
 * Loads the dog ranking list through request, which raises the loading flag on subscribe. The view
 * receives the server list on success or an empty list on failure. Only the latest observer is
 * kept, so stopRequest, also run on detach, disposes that one and resets the flags.
 */
package com.veldedex.dog.ui.presenter.fragment

import com.cherish.basekit.mvp.presenter.MvpPresenter
import com.cherish.nethelper.DefaultDisposableObserver
import com.cherish.nethelper.DefaultScheduler
import com.cherish.nethelper.RetrofitHelper
import com.veldedex.biansheng.api.BaseResult
import com.veldedex.dog.IApiService
import com.veldedex.dog.data.RankDog
import com.veldedex.dog.ui.view.fragment.ViewRank

class PresenterDogRank : MvpPresenter<ViewRank>() {
    /**
     * Holds only the most recent loadData observer; a new load replaces the reference without
     * disposing the previous one.
     */
    private var currentObserver: DefaultDisposableObserver<BaseResult<List<RankDog>>>? = null
    private var isLoading = false
    private var isLoadingMore = false
    private val limit = 10
    fun loadData() {
        var list = listOf<RankDog>()
        // Skipped while a load is in flight. isLoading is set on subscribe and cleared when it ends
        // or is stopped.
        if (!isLoading) {
            val observer = object : DefaultDisposableObserver<BaseResult<List<RankDog>>>() {
                override fun onSuccess(info: BaseResult<List<RankDog>>?) {
                    isLoading = false
                    isLoadingMore = false
                    // Only a result whose msg is "ok" replaces the empty list; res is passed to
                    // the view as it is.
                    if (info != null && info.msg == "ok") {
                        list = info.res
                    }
                    mvpView?.onLoadData(list)
                }

                override fun onFailure(e: Throwable?) {
                    isLoading = false
                    isLoadingMore = false
                    mvpView?.onLoadData(list)
                }
            }
            // The observer is stored right after subscribing, so stopRequest can dispose it while
            // the request is still running.
            request(false, observer)
            currentObserver = observer
        }
    }

    private fun request(
        isLoadMore: Boolean,
        di: DefaultDisposableObserver<BaseResult<List<RankDog>>>
    ) {
        RetrofitHelper.getInstance().createService(IApiService::class.java)
            .getRankList()
            .doOnSubscribe {
                if (isLoadMore) {
                    isLoadingMore = true
                } else {
                    isLoading = true
                }
            }
            .compose(DefaultScheduler.getDefaultTransformer())
            .subscribe(di)
    }


    fun stopRequest() {
        currentObserver?.dispose()
        isLoading = false
        isLoadingMore = false
    }

    override fun onDetachMvpView() {
        super.onDetachMvpView()
        stopRequest()
    }
}
