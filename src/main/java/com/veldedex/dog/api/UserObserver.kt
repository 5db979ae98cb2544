/*
 * Wraps the VIP back end: each call builds a VipService, sends one request on a background
 * scheduler and unpacks the BaseVipResult envelope, where only code 0 counts as success. Price and
 * WeChat results map to their data, and a VIP check folds the VipBean into the caller's UserBean
 * and stores it. Alipay signing hands the server's order string to PayTask. Usage consumption
 * subscribes itself and is only logged, while the other calls leave subscribing to the caller.
 */
package com.veldedex.dog.api

import android.app.Activity
import android.util.Log
import com.alipay.sdk.app.PayTask
import com.veldedex.biansheng.api.BaseVipResult
import com.veldedex.dog.data.PriceBean
import com.veldedex.dog.data.UserBean
import com.veldedex.dog.data.VipBean
import com.veldedex.dog.data.WxSignRespBean
import com.veldedex.dog.ui.App
import com.veldedex.dog.user.UserManager
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object UserObserver {

    /**
     * A new Retrofit instance is built on every call; the base URL comes from the vip.api.url
     * system property, falling back to the built-in default when unset, and responses are parsed
     * with Gson into RxJava2 Observables.
     */
    fun getVipService(): VipService {
        return Retrofit.Builder()
                .baseUrl(System.getProperty("vip.api.url", "https://vip.api.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(VipService::class.java)
    }

    /**
     * The request runs on the io scheduler and the mapping on the computation scheduler; any
     * non-zero code gives null in place of the price list.
     */
    fun loadPrices(map: Map<String, String>): Observable<List<PriceBean>> {
        return getVipService().loadPrices(map)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(object : Function<BaseVipResult<List<PriceBean>>, List<PriceBean>?> {
                    override fun apply(it: BaseVipResult<List<PriceBean>>): List<PriceBean>? {
                        return if (it.code == 0) {
                            it.data;
                        } else {
                            null
                        }
                    }
                })
    }

    //查询vip信息
    fun checkVip(queryMap: Map<String, String>, userBean: UserBean): Observable<UserBean> {

        // The map runs on the io thread, as no observeOn is set. On success the userBean argument
        // itself is changed and saved through UserManager.setUser; on failure it is emitted
        // unchanged, so subscribers always receive the same object they passed in.
        return getVipService().checkVip(queryMap)
                .subscribeOn(Schedulers.io())
                .map(object : Function<BaseVipResult<VipBean>, UserBean> {
                    override fun apply(it: BaseVipResult<VipBean>): UserBean {
                        if (it.code == 0) {
                            userBean.vipBean = it.data
                            UserManager.setUser(userBean)
                        }
                        return userBean;
                    }
                })
    }


    //初始化微信支付
    fun signWx(queryMap: Map<String, String>): Observable<WxSignRespBean> {

        // Same envelope handling as loadPrices, yielding null for a non-zero code.
        return getVipService().wxSign(queryMap)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(object : Function<BaseVipResult<WxSignRespBean>, WxSignRespBean?> {
                    override fun apply(it: BaseVipResult<WxSignRespBean>): WxSignRespBean? {
                        return if (it.code == 0) {
                            it.data
                        } else {
                            null
                        }
                    }
                });
    }

    /**
     * The sign request is subscribed on a new thread, and because the inner Observable is created
     * inside flatMap, PayTask.payV2 runs on the thread that delivers the sign result. A non-zero
     * code emits an IllegalAccessException instead of starting payment.
     */
    fun signAli(activity: Activity, queryMap: Map<String, String>): Observable<Map<String, String>> {
        return getVipService().aliSign(queryMap)
                .subscribeOn(Schedulers.newThread())
                .flatMap(object : Function<BaseVipResult<String>, ObservableSource<Map<String, String>>> {
                    override fun apply(baseResult: BaseVipResult<String>): ObservableSource<Map<String, String>> {

                        return Observable.create(object : ObservableOnSubscribe<Map<String, String>> {
                            override fun subscribe(it: ObservableEmitter<Map<String, String>>) {
                                if (baseResult.code == 0) {
                                    val payTask = PayTask(activity)
                                    //data是请求服务端，服务端请求支付宝支付接口获取的支付信息
                                    val result = payTask.payV2(baseResult.data, true)
                                    it.onNext(result)
                                } else {
                                    it.onError(IllegalAccessException("下单失败"))
                                }
                            }
                        })

                    }
                })
    }

    //消费一次vip使用次数
    fun consumeVipTimes(openid: String) {
        // The request always carries the openid, the app's own package name and the fixed platform
        // value android.
        val map = mutableMapOf<String, String>().apply {
            put("openid", openid)
            put("package", App.instance.packageName)
            put("platform", "android")
        }
        // Observes on the main thread, and the outcome is only logged, so callers get no result
        // back.
        getVipService().consumeVipTimes(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<BaseVipResult<String>> {
                    override fun accept(result: BaseVipResult<String>) {
                        if (result.code == 0) {
                            Log.i("consumeVipTimes", "success")
                        } else {
                            Log.i("consumeVipTimes", "failed")
                        }
                    }
                })

    }


}
