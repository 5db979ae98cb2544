/*
 * Opens Alibaba Baichuan trade pages (generic URLs, add-to-cart, shops and item details) from one
 * activity, reporting cart and payment success as toasts. The constructor builds the shared
 * display settings, extra parameters and taoke commission parameters that every launch reuses, and
 * all launches report back through the same callback. Item details can open as H5 or in the native
 * Taobao or Tmall client. Coupons open in the in-app web activity when the app checked for is not
 * installed. destroy() tears down the SDK.
 */
package com.veldedex.dog.ui.model;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcAddCartPage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.android.trade.page.AlibcShopPage;
import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.veldedex.dog.data.GoodsBean;
import com.veldedex.dog.ui.activity.AlibcWebActivity;
import com.veldedex.dog.utils.AppUtils;

import java.util.HashMap;

public class AlibcTradeModel {

    private static final String H5 = "H5";
    private static final String TAOBAO = "taobao";
    private static final String TMALL = "tmall";
    private static final String AUTO = "auto";
    private final HashMap<String, String> exParams = new HashMap<>();
    private final Activity activity;

    private AlibcShowParams alibcShowParams;
    private AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams();
    /**
     * Shared by every launch; only cart and payment results show a toast, and other success types
     * show nothing.
     */
    private AlibcTradeCallback alibcTradeCallback = new AlibcTradeCallback() {
        @Override
        public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
            if (alibcTradeResult.resultType.equals(AlibcResultType.TYPECART)) {
                Toast.makeText(activity, "加购成功", Toast.LENGTH_SHORT).show();
            } else if (alibcTradeResult.resultType.equals(AlibcResultType.TYPEPAY)) {
                // 支付成功
                Toast.makeText(activity,
                        "支付成功,成功订单号为" + alibcTradeResult.payResult.paySuccessOrders,
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int code, String s) {
        }
    };


    /**
     * The show settings default to automatic open mode, and the taoke parameters carry the ad
     * zone, pid and taoke app key that non-detail launches always send.
     */
    public AlibcTradeModel(Activity activity) {
        this.activity = activity;
        alibcShowParams = new AlibcShowParams(OpenType.Auto, false);
        exParams.put("isv_code", "appisvcode");
        alibcTaokeParams.adzoneid = "YOUR_ADZONE_ID";
        alibcTaokeParams.pid = "YOUR_PID";
        alibcTaokeParams.extraParams = new HashMap<>();
        alibcTaokeParams.extraParams.put("taokeAppkey", "YOUR_TAOKE_APPKEY");
    }


    public void showUrl(String url) {
        AlibcTrade.show(activity, new AlibcPage(url),
                alibcShowParams,
                alibcTaokeParams, exParams, alibcTradeCallback);
    }

    public void addToCart(String url) {
        AlibcTrade.show(activity, new AlibcAddCartPage(url),
                alibcShowParams,
                alibcTaokeParams, exParams, alibcTradeCallback);
    }

    public void showShop(String url) {
        AlibcTrade.show(activity, new AlibcShopPage(url),
                alibcShowParams,
                alibcTaokeParams, exParams, alibcTradeCallback);
    }

    /**
     * Chooses a fresh display mode per call instead of the shared one. Any type outside the four
     * constants falls to automatic mode, and withoutTaoke passes null in place of the taoke
     * parameters.
     */
    private void showDetailPage(boolean withoutTaoke, String id, String type) {
        AlibcPage alibcPage = new AlibcDetailPage(id);
        AlibcShowParams showParams;
        switch (type) {
            case H5:
                showParams = new AlibcShowParams(OpenType.H5, false);
                break;
            case TAOBAO:
                showParams = new AlibcShowParams(OpenType.Native, false);
                // Native mode also needs the client scheme so the SDK knows which app to open.
                showParams.setClientType("taobao_scheme");
                break;
            case TMALL:
                showParams = new AlibcShowParams(OpenType.Native, false);
                showParams.setClientType("tmall_scheme");
                break;
            case AUTO:
                showParams = new AlibcShowParams(OpenType.Auto, false);
                break;
            default:
                showParams = new AlibcShowParams(OpenType.Auto, false);
                break;
        }
        AlibcTrade.show(activity, alibcPage,
                showParams,
                withoutTaoke ? null : alibcTaokeParams, exParams, alibcTradeCallback);
    }

    /**
     * Uses the Taobao client when its package is installed and otherwise lets the SDK decide;
     * either way the page opens without taoke parameters.
     */
    public void showTaobaoDetail(String id) {
        if (AppUtils.checkApkExist(activity, "com.taobao.taobao")) {
            showDetailPage(true, id, TAOBAO);
        } else
            showDetailPage(true, id, AUTO);
    }

    public void showCouponDetail(GoodsBean goodsBean) {
        if (AppUtils.checkApkExist(activity, "com.taob.taao")) {
            showDetailPage(false, goodsBean.getNumIid(), "taao");
        } else {
            // The coupon share URL wins when present; the click URL is the fallback.
            String couponUrl;
            if (goodsBean.getCouponShareUrl() == null) {
                couponUrl = goodsBean.getClickUrl();
            } else {
                couponUrl = goodsBean.getCouponShareUrl();
            }
            if (!couponUrl.startsWith("http")) {
                couponUrl = "http:" + couponUrl;
            }
            // The page title is the short title unless it is null or empty, in which case the full
            // title is used.
            AlibcWebActivity.WebIntentBuilder
                    .create()
                    .withUrl(couponUrl)
                    .withTitle(TextUtils.isEmpty(goodsBean.getShortTitle()) ? goodsBean.getTitle() : goodsBean.getShortTitle())
                    .launch(activity);
        }
    }

    public void destroy() {
        AlibcTradeSDK.destory();
    }

}
