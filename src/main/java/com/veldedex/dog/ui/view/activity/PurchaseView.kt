/*
 * Callbacks for a price-load failure and for payment success or failure.
 */
package com.veldedex.dog.ui.view.activity

import com.veldedex.biansheng.ui.base.ViewCustom

interface PurchaseView : ViewCustom {
    fun showPricesLoadFail()
    fun showPaySuccess()
    fun showPayFailed()
}
