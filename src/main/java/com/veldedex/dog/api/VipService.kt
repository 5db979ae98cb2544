/*
 * Declares the VIP back end's GET endpoints used by UserObserver, each sending its query map as
 * URL parameters and returning an Observable of the BaseVipResult envelope. Paths are relative and
 * resolve against the base URL set in UserObserver.getVipService. The Alipay sign call returns the
 * order string that UserObserver passes to the payment SDK.
 */
package com.veldedex.dog.api

import com.veldedex.biansheng.api.BaseVipResult
import com.veldedex.dog.data.PriceBean
import com.veldedex.dog.data.VipBean
import com.veldedex.dog.data.WxSignRespBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface VipService {

    /**
     * 加载付费列表
     */
    @GET("v1/price/list")
    fun loadPrices(@QueryMap map: Map<String, String>): Observable<BaseVipResult<List<PriceBean>>>

    /**
     * 加载vip信息
     */
    @GET("v1/vip/info")
    fun checkVip(@QueryMap map: Map<String, String>): Observable<BaseVipResult<VipBean>>


    /**
     * 初始化微信支付
     */
    @GET("v1/wechat/sign")
    fun wxSign(@QueryMap map: Map<String, String>): Observable<BaseVipResult<WxSignRespBean>>

    /**
     * 初始化支付宝appOrderString
     */
    @GET("v1/alipay/sign")
    fun aliSign(@QueryMap map: Map<String, String>): Observable<BaseVipResult<String>>


    //消费一次vip使用次数
    @GET("v1/vip/consume")
    fun consumeVipTimes(@QueryMap map: Map<String, String>): Observable<BaseVipResult<String>>

}
