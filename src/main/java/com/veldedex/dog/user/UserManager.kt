/*
 * Keeps the current user in an in-memory field backed by a JSON string stored in SPUtils under
 * USER_KEY. getUser loads that field lazily, setUser and save write it back, and logout clears
 * both. checkLoginState either calls the listener at once or shows UserLoginDialog, which stores
 * the user and then calls the same listener.
 */
package com.veldedex.dog.user

import android.content.Context
import com.ixdetro.polymers.ads.utils.SPUtils
import com.google.gson.Gson
import com.veldedex.dog.data.LoginPlatform
import com.veldedex.dog.data.UserBean
import com.veldedex.dog.utils.JsonUtils
import com.tencent.tauth.Tencent

object UserManager {

    /**
     * A null value means either logged out or not yet loaded; getUser tells these apart by reading
     * storage.
     */
    var mUserBean: UserBean? = null

    const val USER_KEY = "user"

    fun getUser(): UserBean? {

        if (mUserBean == null) {
            val string = SPUtils.getInstance().getString(USER_KEY)
            // logout writes an empty value, which this check treats as no stored user, so nothing
            // is parsed.
            if (string != "") {
                mUserBean = JsonUtils.JsonToObject<UserBean>(string, UserBean::class.java)
            }

        }
        return mUserBean
    }
    /**
     * The JvmName gives Java callers currentUser() alongside getUser() without a signature clash.
     */
    val user: UserBean? @JvmName("currentUser") get() = getUser()

    fun setUser(userBean: UserBean){
        this.mUserBean = userBean
        SPUtils.getInstance().put(USER_KEY, Gson().toJson(mUserBean))
    }

    /**
     * This rewrites storage from the current in-memory bean, for callers who changed its fields in
     * place.
     */
    fun save(){
        SPUtils.getInstance().put(USER_KEY, Gson().toJson(mUserBean))
    }

    fun isLogin(): Boolean{
        return getUser() != null
    }
    val isLogin: Boolean @JvmName("loggedIn") get() = isLogin()

    fun logout(ctx: Context){
        // The check reads mUserBean directly, not getUser(), so the Tencent logout runs only when
        // the user is already loaded in memory.
        if (mUserBean?.platform == LoginPlatform.LOGIN_QQ) {
            val tencent: Tencent = Tencent.createInstance("YOUR_QQ_APP_ID", ctx.applicationContext)
            tencent.logout(ctx)
        }
        mUserBean = null
        SPUtils.getInstance().put(USER_KEY, "")
    }

    fun checkLoginState(context: Context, listener: LoginStateListener){
        if(isLogin())
        {
            listener.handleLogin()
        }else{
            UserLoginDialog(context, listener).show()
        }
    }

    interface LoginStateListener{
        fun handleLogin()
    }
}
