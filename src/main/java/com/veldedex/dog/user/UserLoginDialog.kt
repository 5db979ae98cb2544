/*
 * Bottom sheet that logs the user in through QQ or WeChat. A successful login builds a UserBean
 * and stores it through UserManager.setUser. It then calls checkVip, which calls the listener's
 * handleLogin on the main thread whether the VIP request succeeds or fails. Each button dismisses
 * the dialog before its flow starts. mContext must be an Activity, because both social login calls
 * cast it.
 */
package com.veldedex.dog.user

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import com.cherish.sdk.social.SocialHelper
import com.cherish.sdk.social.callback.SocialLoginCallback
import com.cherish.sdk.social.entities.ThirdInfoEntity
import com.veldedex.dog.R
import com.veldedex.dog.api.UserObserver
import com.veldedex.dog.data.LoginPlatform
import com.veldedex.dog.data.UserBean
import com.veldedex.dog.utils.AppUtils
import com.veldedex.dog.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import android.app.Dialog

class UserLoginDialog(val mContext: Context, val listener: UserManager.LoginStateListener) :
    Dialog(mContext, R.style.ActionSheetDialogStyle){
    
    /**
     * These are assigned in initView, which onCreate runs after setContentView, so reading them
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var qqIv: ImageView
    lateinit var wxIv: ImageView
    lateinit var closeIv: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_login)
        initView()
    }

    fun initView() {
        qqIv = findViewById(R.id.qq_iv)
        wxIv = findViewById(R.id.wx_iv)
        closeIv = findViewById(R.id.login_close_iv)

        qqIv.setOnClickListener{
            // The dialog is dismissed first, so it closes even when QQ is not installed and the
            // click returns early.
            dismiss()
            if (!AppUtils.checkApkExist(mContext, "com.tencent.mobileqq")) {
                ToastUtils.showShort("未检测到QQ，请安装后重试")
                return@setOnClickListener
            }
            // The cast throws ClassCastException if the dialog was built with a context that is
            // not an Activity.
            SocialHelper.getInstance().loginQQ(mContext as Activity, object : SocialLoginCallback{
                override fun loginSuccess(thirdInfoEntity: ThirdInfoEntity?) {
                    // A null entity ends the flow silently: no user is stored and the listener is
                    // never called.
                    if (null == thirdInfoEntity) return
                    // Tagging the bean LOGIN_QQ is what later lets UserManager.logout also sign
                    // out of the Tencent session.
                    val bean = UserBean(thirdInfoEntity.nickname, thirdInfoEntity.openId, thirdInfoEntity.avatar, null, LoginPlatform.LOGIN_QQ)
                    UserManager.setUser(bean)
                    checkVip(bean)
                }
                override fun socialError(code: Int, message: String?) {
                    // Errors only show a toast, and the listener is not notified.
                    ToastUtils.showShort("QQ登录失败")
                }
            })
        }

        wxIv.setOnClickListener{
            dismiss()
            // This follows the QQ flow but has no installed-app check, and the bean is tagged
            // LOGIN_WX.
            SocialHelper.getInstance().loginWX(mContext as Activity, object : SocialLoginCallback{
                override fun loginSuccess(thirdInfoEntity: ThirdInfoEntity?) {
                    if (null == thirdInfoEntity) return
                    val bean = UserBean(thirdInfoEntity.nickname, thirdInfoEntity.openId, thirdInfoEntity.avatar, null, LoginPlatform.LOGIN_WX)
                    UserManager.setUser(bean)
                    checkVip(bean)
                }
                override fun socialError(code: Int, message: String?) {
                    ToastUtils.showShort("微信登录失败")
                }
            })
        }

        closeIv.setOnClickListener {
            dismiss()
        }
    }

    fun checkVip(userBean: UserBean) {
        val map = HashMap<String, String>()
        // The request sends the third-party openid, the literal platform "android" and this app's
        // package name, alongside the bean itself.
        map["openid"] = userBean.openid
        map["platform"] = "android"
        map["package"] = context.packageName
        UserObserver.checkVip(map, userBean)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                listener.handleLogin()
            }, Consumer {
                listener.handleLogin()
            })
    }

    override fun show() {
        super.show()
        val window = window
        // The window is widened to full width, anchored to the bottom at content height, and given
        // no background dim.
        val lp = window!!.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.gravity = Gravity.BOTTOM
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.dimAmount = 0.0f
        window.attributes = lp
    }
}
