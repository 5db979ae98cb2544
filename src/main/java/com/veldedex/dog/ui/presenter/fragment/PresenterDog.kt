/*
 * Reads sound lists from local.json, passes price loading to PurchaseModel, and tracks the current
 * user's VIP use count. consumeVipTimes lowers the count locally, saves it and reports it.
 * checkVipTimes compares the count before and after a server check to tell the user whether a
 * purchase went through.
 */
package com.veldedex.dog.ui.presenter.fragment

import com.cherish.basekit.mvp.presenter.MvpPresenter
import com.veldedex.biansheng.ui.base.ViewCustom
import com.veldedex.dog.api.UserObserver
import com.veldedex.dog.data.Dog
import com.veldedex.dog.data.SoundEntity
import com.veldedex.dog.ui.model.PurchaseModel
import com.veldedex.dog.user.UserManager
import com.veldedex.dog.utils.FileUtils
import com.veldedex.dog.utils.JsonUtils
import com.veldedex.dog.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers

class PresenterDog : MvpPresenter<ViewCustom>() {
    fun getSuckDogList(): List<Dog> {
        val soundData = JsonUtils.JsonToObject(
            FileUtils.getJson(mvpCtx, "local.json"),
            SoundEntity::class.java
        )
        return soundData.animalSound.suckDog
    }

    fun getDogWhistleList(): List<Dog> {
        val soundData = JsonUtils.JsonToObject(
            JsonUtils.getJson(mvpCtx, "local.json"),
            SoundEntity::class.java
        )
        return soundData.animalSound.dogWhistle
    }

    fun loadPrices(listener: PurchaseModel.PriceLoadListener) {
        PurchaseModel.loadPrices(listener)
    }

    fun consumeVipTimes() {
        // Requires a logged-in user with a vipBean; if either is null, the !! throws a
        // NullPointerException.
        val user = UserManager.getUser()!!
        user.vipBean!!.vipTimes--
        UserManager.save()
        UserObserver.consumeVipTimes(UserManager.getUser()!!.openid)
    }

    fun checkVipTimes() {
        val user = UserManager.getUser()!!
        // Count from before the check; a missing vipBean counts as 0.
        val preVipTimes = user.vipBean?.vipTimes ?: 0
        val params: MutableMap<String, String> =
            HashMap<String, String>()
        params["openid"] = user.openid
        params["platform"] = "android"
        params["package"] = mvpCtx!!.packageName
        params["sync"] = System.currentTimeMillis().toString()
        UserObserver.checkVip(params, user)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val vipBean = it.vipBean
                // An unchanged count shows the failure toast, while a changed count or a missing
                // vipBean shows the success toast. For example, 3 before and 3 after reads as
                // failure.
                if (vipBean != null && vipBean.vipTimes == preVipTimes) {
                    ToastUtils.showShort("购买失败")
                } else {
                    ToastUtils.showShort("购买成功")
                }
            }
    }

}
