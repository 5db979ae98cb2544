/*
 * Sends a purchase to PurchaseModel's Ali or Wx payment path, casting the attached view to the
 * Activity or Context that path needs. It then registers a listener that passes the payment
 * outcome to the view, or drops it if the view has detached.
 */
package com.veldedex.dog.ui.presenter.activity

import android.app.Activity
import android.content.Context
import com.cherish.basekit.mvp.presenter.MvpPresenter
import com.veldedex.dog.ui.model.PurchaseModel
import com.veldedex.dog.ui.view.activity.PurchaseView
import com.veldedex.dog.ui.widget.PayWayDialog

class PurchasePresenter : MvpPresenter<PurchaseView>() {

    private fun payByAli(priceId: String) {
        PurchaseModel.payByAli(priceId, mvpView as Activity)
    }

    private fun payByWx(priceId: String) {
        PurchaseModel.payByWx(priceId, mvpView as Context)
    }

    fun pay(priceId: String, payWay: PayWayDialog.PayWay) {
        when (payWay) {
            // Any way other than ALI_PAY falls to the Wx path.
            PayWayDialog.PayWay.ALI_PAY -> payByAli(priceId)
            else -> payByWx(priceId)
        }
        PurchaseModel.setListener(object : PurchaseModel.PayStatusListener {
            override fun onPaySuccess() {
                mvpView?.showPaySuccess()
            }

            override fun onPayFailed(msg: String?) {
                mvpView?.showPayFailed()
            }
        })
    }
}
