/*
 * Loads pages of articles. loadData fetches the first page from skip 0, and loadMoreData fetches
 * from the view's current skip. Both go through request, which raises a loading flag on subscribe.
 * On success, users who are not VIP get ad entries added to the page; on failure the view still
 * receives a list, which is then empty. Every observer is kept so that stopRequest, also run on
 * detach, disposes all requests in flight and resets the flags, while reloadIfNull restarts the
 * first-page load when the view reports no items.
 */
package com.veldedex.dog.ui.presenter.fragment

import android.util.Log
import com.cherish.basekit.mvp.presenter.MvpPresenter
import com.cherish.nethelper.DefaultDisposableObserver
import com.cherish.nethelper.DefaultScheduler
import com.cherish.nethelper.RetrofitHelper
import com.veldedex.biansheng.api.BaseResult
import com.veldedex.dog.IApiService
import com.veldedex.dog.data.ArticleData
import com.veldedex.dog.ui.view.fragment.ViewCommonSense
import com.veldedex.dog.user.UserManager
import io.reactivex.disposables.CompositeDisposable

class PresenterCommonSense : MvpPresenter<ViewCommonSense>() {
    /**
     * Holds every request made, so stopRequest disposes all that are still in flight.
     */
    private val observers = CompositeDisposable()
    /**
     * Raised by request when a first-page load subscribes, and cleared when that load ends, in
     * stopRequest and in reloadIfNull.
     */
    private var isLoading = false
    private var isLoadingMore = false
    /**
     * Page size sent as the limit parameter, 12 items per request.
     */
    private val limit = 12
    fun loadData() {
        var list = mutableListOf<ArticleData>()
        val map: MutableMap<String, String> = HashMap()
        map["skip"] = 0.toString()
        map["limit"] = limit.toString()
        // A refresh is skipped while one is in flight. The flag is set on subscribe and cleared when
        // it ends or is stopped.
        if (!isLoading) {
            val observer = object : DefaultDisposableObserver<BaseResult<List<ArticleData>>>() {
                override fun onSuccess(info: BaseResult<List<ArticleData>>?) {
                    isLoading = false
                    isLoadingMore = false
                    // Only a result whose msg is "ok" replaces the empty list; the cast treats res
                    // as mutable because ads are inserted into it next.
                    if (info != null && info.msg == "ok") {
                        list = info.res as MutableList<ArticleData>
                    }

                    // Non-VIP users get ad placeholders in the list
                    val user = UserManager.getUser()
                    if (user == null || user.vipBean?.vip != 1) {
                        // The first ad goes at index 6, or at the end of a shorter page. With 12
                        // items it sits before the seventh, and with 4 items it goes at index 4. A
                        // second ad is appended, so a page of 12 becomes 14, and an empty page
                        // becomes two ads.
                        list.add(minOf(6, list.size), ArticleData(isAd = true))
                        list.add(ArticleData(isAd = true))
                    }

                    mvpView?.loadData(list)
                }

                override fun onFailure(e: Throwable?) {
                    isLoading = false
                    isLoadingMore = false
                    mvpView?.loadData(list)
                }
            }
            request(false, map, observer)
            observers.add(observer)
        }
    }

    fun loadMoreData() {
        var list = mutableListOf<ArticleData>()
        val map: MutableMap<String, String> = HashMap()
        // With no view attached, the skip is null and is sent as the string "null".
        map["skip"] = (mvpView?.getCurrentSkip()).toString()
        map["limit"] = limit.toString()
        // Unlike loadData, this is not guarded by a flag.
        val observer = object : DefaultDisposableObserver<BaseResult<List<ArticleData>>>() {
            override fun onSuccess(info: BaseResult<List<ArticleData>>?) {
                if (info != null && info.msg == "ok") {
                    list = info.res as MutableList<ArticleData>
                }

                // Non-VIP users get ad placeholders in the list; an empty page stays empty so it ends load-more
                val user = UserManager.getUser()
                if (list.isNotEmpty() && (user == null || user.vipBean?.vip != 1)) {
                    list.add(minOf(6, list.size), ArticleData(isAd = true))
                    list.add(ArticleData(isAd = true))
                }

                mvpView?.loadMoreData(list)
            }

            override fun onFailure(e: Throwable?) {
                e?.message?.let { Log.i("loadData", it) }
                mvpView?.loadMoreData(list)
            }
        }
        request(true, map, observer)
        observers.add(observer)

    }

    private fun request(
        isLoadMore: Boolean, map: MutableMap<String, String>,
        di: DefaultDisposableObserver<BaseResult<List<ArticleData>>>
    ) {
        RetrofitHelper.getInstance().createService(IApiService::class.java)
            .getArticleList(map)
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
        // clear disposes every held observer and empties the set; the container stays usable for
        // later requests.
        observers.clear()
        isLoading = false
        isLoadingMore = false
    }

    override fun onDetachMvpView() {
        super.onDetachMvpView()
        stopRequest()
    }

    fun reloadIfNull() {
        // With no view the skip falls back to 1, so nothing reloads. A skip of 0 or less clears
        // the flags first so that loadData's guard cannot block the reload.
        if ((mvpView?.getCurrentSkip() ?: 1) <= 0) {
            isLoading = false
            isLoadingMore = false
            loadData()
        }
    }
}
