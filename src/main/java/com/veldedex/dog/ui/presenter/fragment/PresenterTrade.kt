/*
 * Searches goods by keyword and fills a list the view owns, then opens item or coupon details on
 * click. Both loads build their request with getParams and parse the response in the same way.
 * Each load makes the network call on an IO thread and unpacks the JSON on the main thread. It
 * appends every parsed GoodsBean to the caller's list and only then fires the ViewTrade callback.
 */
package com.veldedex.dog.ui.presenter.fragment

import android.app.Activity
import com.cherish.basekit.mvp.presenter.MvpPresenter
import com.cherish.nethelper.RetrofitHelper
import com.veldedex.dog.IApiService
import com.veldedex.dog.data.GoodsBean
import com.veldedex.dog.ui.model.AlibcTradeModel
import com.veldedex.dog.ui.view.fragment.ViewTrade
import com.veldedex.dog.utils.AlibcUrl
import com.star.masklibrary.LogUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONObject

class PresenterTrade : MvpPresenter<ViewTrade>() {

    /**
     * This is built on the first click, not with the presenter, and it casts mvpCtx, so the
     * presenter's context must be an Activity by then.
     */
    val tradeModel by lazy {
        AlibcTradeModel(mvpCtx as Activity)
    }

    fun loadGoods(list: MutableList<GoodsBean>, keyword: String) {
        // The list is cleared before the request starts, so it is empty while the request is in
        // flight and stays empty if the request fails.
        list.clear()
        val params = getParams(0, keyword)
        RetrofitHelper.getInstance()
                .createService(IApiService::class.java)
                .loadGoods(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: ResponseBody ->
                    val res = response.string()
                    val json = JSONObject(res)
                    // If either key is absent, the chained lookup throws inside this callback, and
                    // RxJava routes that throw to the error lambda, so the view gets onLoadFailed.
                    val resultObj = json.optJSONObject("tbk_dg_material_optional_response")
                            .optJSONObject("result_list")
                    val array = resultObj.optJSONArray("map_data")
                    for (i in 0 until array.length()) {
                        val jo = array.optJSONObject(i)
                        // An entry that parseJson turns into null is skipped without failing the
                        // load.
                        GoodsBean.parseJson(jo.toString())?.let {
                            list.add(it)
                        }
                    }
                    mvpView?.onLoadComplete()
                }, { t: Throwable ->
                    t.printStackTrace()
                    mvpView?.onLoadFailed()
                })
    }

    fun loadMore(list: MutableList<GoodsBean>, keyword: String) {
        // The page comes from the current count: 40 items give 40 / 20 + 1 = 3, and 25 items give
        // 2, because integer division drops the remainder.
        val page = list.size / 20 + 1
        val params = getParams(page, keyword)
        RetrofitHelper.getInstance()
                .createService(IApiService::class.java)
                .loadGoods(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: ResponseBody ->
                    val res = response.string()
                    val json = JSONObject(res)
                    val resultObj = json.optJSONObject("tbk_dg_material_optional_response")
                            .optJSONObject("result_list")
                    val array = resultObj.optJSONArray("map_data")
                    for (i in 0 until array.length()) {
                        val jo = array.optJSONObject(i)
                        GoodsBean.parseJson(jo.toString())?.let {
                            list.add(it)
                        }
                    }
                    // New items are appended to the list before the view is told.
                    mvpView?.onLoadMoreComplete()
                }, { t: Throwable ->
                    t.printStackTrace()
                    mvpView?.onLoadMoreFailed()
                })
    }

    /**
     * The request map holds the page, a coupon-only filter, the material-search method and the
     * keyword, and both loads share it.
     */
    fun getParams(page: Int, keyword: String): Map<String, String> {
        val builder = AlibcUrl.newBuilder()
        builder.setPageNum(page)
        builder.hasCoupon(true)
                .setMethod("taobao.tbk.dg.material.optional")
                .setQuery(keyword)
        return builder.build()
    }

    fun onGoodsItemClick(item: GoodsBean) {
        LogUtil.leQwQ("onGoodsItemClick")
        tradeModel.showTaobaoDetail(item.numIid)
    }

    fun onGoodsDiscountClick(item: GoodsBean) {
        LogUtil.leQwQ("onGoodsDiscontClick")
        tradeModel.showCouponDetail(item)
        LogUtil.leQwQ("showCouponDetail")
    }
}
