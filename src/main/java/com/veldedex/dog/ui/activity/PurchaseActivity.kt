/*
 * Shows the membership purchase screen: a logged-in vip sees their end date, and anyone else sees
 * a yearly price with a monthly equivalent. The price comes in as a JSON extra and is parsed once
 * in loadData before initVipStatus and updatePersonIv first draw the screen. Buying is gated by a
 * login check, then a pay-way dialog hands the chosen method to the presenter. After either a pay
 * success or a pay failure, checkVip asks the server for the user again and compares vip end dates
 * to decide what to report. Login, logout and pay results all finish by calling updatePersonIv and
 * initVipStatus again, so the header always follows UserManager's current user.
 */
package com.veldedex.dog.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cherish.basekit.mvp.factory.CreatePresenter
import com.cherish.sdk.social.SocialHelper
import com.google.gson.Gson
import com.veldedex.biansheng.ui.base.AbsMvpAppCompatActivity
import com.veldedex.dog.R
import com.veldedex.dog.api.UserObserver
import com.veldedex.dog.data.LoginPlatform
import com.veldedex.dog.data.PriceEntity
import com.veldedex.dog.data.UserBean
import com.veldedex.dog.ui.presenter.activity.PurchasePresenter
import com.veldedex.dog.ui.view.activity.PurchaseView
import com.veldedex.dog.ui.widget.PayWayDialog
import com.veldedex.dog.user.UserManager
import com.veldedex.dog.utils.ToastUtils
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.math.BigDecimal
import java.math.RoundingMode

import kotlinx.android.synthetic.main.activity_purchase.*

@CreatePresenter(PurchasePresenter::class)
class PurchaseActivity : AbsMvpAppCompatActivity<PurchaseView, PurchasePresenter>(), PurchaseView {
    // Stays null when the extra is missing or empty; initVipStatus and showPayDialog both check
    // for this.
    private var priceEntity: PriceEntity? = null
    override fun loadData(savedInstanceState: Bundle?) {
        val json = intent.getStringExtra("priceEntity")
        if (!json.isNullOrEmpty()) {
            priceEntity = Gson().fromJson(json, PriceEntity::class.java)
        }
        initVipStatus()
        updatePersonIv()
    }

    override fun setUpView() {
        initListener()
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Makes the status and navigation bars translucent so the layout draws behind them, which
        // is why onCreate needs KITKAT.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    }

    override fun getLayoutResId(): Int  = R.layout.activity_purchase

    // Left empty, so a failed price load shows nothing from this callback.
    override fun showPricesLoadFail() {
    }

    @SuppressLint("SetTextI18n")
    fun initVipStatus() {
        // With no user or no vipBean this falls back to 0, and the screen shows the non-vip price
        // view.
        val vip = UserManager.user?.vipBean?.vip ?: 0
        if (1 == vip) {
            vip_group.visibility = View.VISIBLE
            normal_group.visibility = View.INVISIBLE
            val vipBean = UserManager.user?.vipBean
            vip_end_tv.text = "您的vip到期时间为${vipBean?.vipEnd}"
            update_iv.setImageResource(R.drawable.title_vip)
        } else {
            // Without a price there is nothing to show in the buy view, so only a load-failure
            // toast appears and the groups keep their previous visibility.
            if (null != priceEntity) {
                vip_group.visibility = View.INVISIBLE
                normal_group.visibility = View.VISIBLE
                price_year_tv.text = "￥${priceEntity?.price}/年"
                price_month_tv.text = "低至${subZeroAndDot(BigDecimal(priceEntity?.price)
                        .divide(BigDecimal(12), 2, RoundingMode.HALF_UP).toDouble().toString())}元每月"
                update_iv.setImageResource(R.drawable.title)
            } else {
                ToastUtils.showShort("数据加载失败")
            }
        }
    }

    // Strips trailing zeros and a trailing dot from a decimal string
    fun subZeroAndDot(s: String): String {
        var str = s
        // Only runs when a dot sits after the first character, so integer strings like "120" keep
        // their zeros; "83.50" becomes "83.5" and "10.0" becomes "10." and then "10".
        if (str.indexOf(".") > 0) {
            str = str.replace("0+?$".toRegex(), "")
            str = str.replace("[.]$".toRegex(), "")
        }
        return str
    }

    fun initListener() {
        pay_ll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: android.view.View) {
                // Logs the analytics event before the login check, so it counts taps and not
                // finished purchases.
                MobclickAgent.onEvent(this@PurchaseActivity, "click_buy")
                UserManager.checkLoginState(this@PurchaseActivity,
                        object : UserManager.LoginStateListener {
                            override fun handleLogin() {
                                updatePersonIv()
                                initVipStatus()
                                // Refreshing first lets a user who turns out to be a vip after
                                // logging in see their status and skip the pay dialog.
                                if (UserManager.user?.vipBean?.vip == 1) {
                                    return
                                }
                                showPayDialog()
                            }
                        })
            }
        })
        person_iv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: android.view.View) {
                // Logged-in users get the logout sheet; others are sent through the login check
                // and the screen is refreshed afterwards.
                if (UserManager.isLogin) {
                    exitLogin()
                } else {
                    UserManager.checkLoginState(this@PurchaseActivity,
                            object : UserManager.LoginStateListener {
                                override fun handleLogin() {
                                    updatePersonIv()
                                    initVipStatus()
                                }
                            })
                }
            }
        })
        pruchase_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: android.view.View) {
                this@PurchaseActivity.finish()
            }
        })
    }


    fun updatePersonIv() {
        try {
            // The avatar is loaded as a circle, and if loading fails the placeholder matches the
            // login platform; any other platform or no user shows the generic person icon.
            if (UserManager.user?.platform == LoginPlatform.LOGIN_QQ ) {
                Glide.with(this)
                        .load(UserManager.user?.avatar)
                        .apply(RequestOptions().error(R.drawable.qq_s).circleCrop())
                        .into(person_iv)

            } else if (UserManager.user?.platform == LoginPlatform.LOGIN_WX) {
                Glide.with(this)
                        .load(UserManager.user?.avatar)
                        .apply(RequestOptions().error(R.drawable.wechat_s).circleCrop())
                        .into(person_iv)
            } else {
                person_iv.setImageResource(R.drawable.ic_person_white)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal fun exitLogin() {
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.layout_exit_login, null)
        val dialog = AlertDialog.Builder(this, R.style.ActionSheetDialogStyle)
                .setCancelable(true)
                .setView(view)
                .create()
        dialog.show()
        view.findViewById<TextView>(R.id.keep_login_btn)
                .setOnClickListener { dialog.dismiss() }
        view.findViewById<TextView>(R.id.exit_tv)
                .setOnClickListener {
                    // After logout the avatar and vip views are redrawn so they match the
                    // logged-out state before the sheet closes.
                    UserManager.logout(this@PurchaseActivity)
                    updatePersonIv()
                    initVipStatus()
                    dialog.dismiss()
                }
    }

    fun showPayDialog() {
        if (priceEntity == null) {
            return
        }
        // The id is read before the dialog opens, and pay is only called when it is non-empty.
        val priceId = priceEntity?.id
        val payWayDialog = PayWayDialog(this)
        payWayDialog.setListener(object : PayWayDialog.OnPayWaySelectListener {
            override fun onPayWaySelected(payWay: PayWayDialog.PayWay) {
                if (!priceId.isNullOrEmpty()) {
                    mvpPresenter.pay(priceId!!, payWay)
                }
            }
        })
        payWayDialog.show()
        // The amount is passed in after show().
        payWayDialog.setAmount(priceEntity!!.price)
    }

    override fun showPaySuccess() {
        // Needs a logged-in user; the !! throws if UserManager.user is null.
        checkVip(UserManager.user!!)
    }

    fun checkVip(userBean: UserBean) {
        val vipBean = userBean.vipBean
        // Kept from before the request, because the outcome is judged only by whether the server
        // returns a different vip end time.
        val vipEndTime = vipBean?.vipEnd
        val params = HashMap<String, String>()
        params["openid"] = userBean.openid
        params["platform"] = "android"
        params["package"] = packageName
        // Sends the current time in milliseconds with each request.
        params["sync"] = System.currentTimeMillis().toString()
        UserObserver.checkVip(params, userBean)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<UserBean> {
                    @Throws(Exception::class)
                    override fun accept(userBean: UserBean) {
                        val vipBean = userBean.vipBean
                        val vip_end = vipBean?.vipEnd
                        // A changed end date counts as a successful purchase; an unchanged one,
                        // including both being null, reports failure.
                        if (vip_end != vipEndTime) {
                            MobclickAgent.onEvent(this@PurchaseActivity, "vipbuy_success")
                            ToastUtils.showShort("开通成功")
                        } else {
                            ToastUtils.showShort("开通失败")
                        }
                        initVipStatus()
                    }
                })
    }

    override fun showPayFailed() {
        // Takes the same path as success, so the server's answer decides the message shown, not
        // the pay callback.
        checkVip(UserManager.user!!)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes every activity result on to SocialHelper so that its flows started from this
        // screen get their results.
        SocialHelper.getInstance().onActivityResult(requestCode, resultCode, data)
    }
}
