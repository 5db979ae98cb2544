/*
 * Receives WeChat payment results by passing the launching intent, or a later one, to
 * PurchaseModel.wxApi, which dispatches the response to onResp. onResp forwards it to
 * PurchaseModel.onWxResp and then closes the activity.
 */
package com.veldedex.dog.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.veldedex.dog.ui.model.PurchaseModel
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onResp(baseResp: BaseResp?) {
        PurchaseModel.onWxResp(baseResp)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With wxApi null nothing is dispatched, so onResp and its finish() are not reached.
        PurchaseModel.wxApi?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that getIntent returns this newest intent rather than the
        // one the activity was created with.
        setIntent(intent)
        PurchaseModel.wxApi?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }
}
