/*
 * Starts Alipay and WeChat payments for a chosen price and loads the price list, reporting
 * outcomes through callbacks on the main thread. Both pay methods send UserObserver the same
 * request map, built from the price id, app name, package and current user's openid, to get a
 * signed order. Alipay outcomes arrive directly in the subscription. WeChat sends a PayReq through
 * wxApi, and its outcome comes back later through onWxResp. Both paths report to the one shared
 * mPayStatusListener, so setListener must be called before paying or the outcomes are dropped.
 */
package com.veldedex.dog.ui.model

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.Log

import com.veldedex.dog.R
import com.veldedex.dog.api.UserObserver
import com.veldedex.dog.data.PriceBean
import com.veldedex.dog.user.UserManager
import com.veldedex.dog.utils.ToastUtils
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.android.schedulers.AndroidSchedulers

object PurchaseModel {
    /**
     * Recreated on every payByWx call, then used by that call's sendReq.
     */
    var wxApi:IWXAPI? = null

    /**
     * Only one listener is held, so each setListener call replaces the previous one.
     */
    var mPayStatusListener:PayStatusListener? = null

    @SuppressLint("CheckResult")
    fun payByAli(priceId:String, activity:Activity) {
        val params = HashMap<String, String>()
        params["price_id"] = priceId
        params["subject"] = activity.getString(R.string.app_name)
        params["package"] = activity.packageName
        // The !! throws NullPointerException when no user is present, before any request is sent.
        params["openid"] = UserManager.getUser()!!.openid
        params["platform"] = "android"
        UserObserver.signAli(activity, params).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    // resultStatus 9000 marks a successful Alipay payment
                    if(result["resultStatus"].toString().toInt() == 9000) {
                        Log.i("pay success", "")
                        mPayStatusListener?.onPaySuccess()
                    }else {
                        mPayStatusListener?.onPayFailed(result["memo"].toString())
                        Log.i("pay failed", "${result["memo"]}")
                    }
                }, { e ->
                    Log.i("payfailed", "${e.message}")
                    // Errors from signing or paying reach the listener with the exception message,
                    // which may be null.
                    mPayStatusListener?.onPayFailed(e.message)
                })
    }

    @SuppressLint("CheckResult")
    fun payByWx(priceId:String, ctx:Context) {
        val params = HashMap<String, String>()
        params["price_id"] = priceId
        params["subject"] = ctx.getString(R.string.app_name)
        params["package"] = ctx.packageName
        params["openid"] = UserManager.getUser()!!.openid
        params["platform"] = "android"
        wxApi = WXAPIFactory.createWXAPI(ctx, "YOUR_WX_APP_ID", true)
        // The app is registered before sendReq is called with the same id.
        wxApi?.registerApp("YOUR_WX_APP_ID")
        UserObserver.signWx(params).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ signBean ->
                    val req = PayReq()
                    // Every PayReq field is copied unchanged from the server-signed response.
                    req.partnerId = signBean.partnerid
                    req.prepayId = signBean.prepayid
                    req.packageValue = signBean.packageName
                    req.nonceStr = signBean.noncestr
                    req.sign = signBean.sign
                    req.timeStamp = signBean.timestamp
                    req.appId = signBean.appid
                    wxApi?.sendReq(req)
                }){
                    // A signing failure only shows a toast, and mPayStatusListener is not called
                    // on this path.
                    ToastUtils.showShort("网络连接失败")
                }
    }


    fun setListener(listener: PayStatusListener) {
        mPayStatusListener = listener
    }

    fun onWxResp(resp:BaseResp?) {
        Log.i("wxResp", "${resp?.errStr}")
        // A null resp or any code other than 0, -1 and -2 (user cancel) notifies nothing.
        when(resp?.errCode){
            0 -> mPayStatusListener?.onPaySuccess()
            -1 ->  mPayStatusListener?.onPayFailed(resp?.errStr)
            -2 -> mPayStatusListener?.onPayFailed("取消支付")
        }
    }

    @SuppressLint("CheckResult")
    fun loadPrices(listener:PriceLoadListener) {
        val params = HashMap<String, String>()
        params["platform"] = "android"
        // This package value is fixed, while the pay methods read it from the context.
        params["package"] = "com.veldedex.dog"

        UserObserver.loadPrices(params).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    if(list!=null&& list.isNotEmpty()) {
                        // Prices are delivered in ascending order of days, so 30, 7, 365 becomes
                        // 7, 30, 365.
                        listener.onPriceLoadSuccess(list.sortedBy { it.days })
                    }else {
                        // A null or empty list is reported as a failure.
                        listener.onPriceLoadFail("something wrong")
                    }
                },{
                    listener.onPriceLoadFail("网络状况不佳")
                })
    }

    interface PayStatusListener {
        fun onPaySuccess()
        fun onPayFailed(msg:String?)
    }

    interface PriceLoadListener {
        fun onPriceLoadSuccess(prices:List<PriceBean>)
        fun onPriceLoadFail(error:String)
    }



}
