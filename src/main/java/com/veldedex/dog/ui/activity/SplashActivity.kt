/*
 * Decides what follows the splash screen: a user whose vip flag is 1 goes straight to the main
 * screen, and everyone else first sees a splash ad. GlobalConst.MALL_ENABLE is set on both paths
 * from the remote config map before or while leaving for the main screen.
 */
package com.veldedex.dog.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.ixdetro.polymers.ads.ADTool
import com.ixdetro.polymers.ads.listener.OnSplashListener
import com.ixdetro.polymers.ads.utils.JsonUtils
import com.ixdetro.polymers.common.data.ConfigMapLoader
import com.ixdetro.polymers.common.utils.AppUtils
import com.cherish.basekit.mvp.factory.CreatePresenter
import com.veldedex.biansheng.ui.base.AbsMvpAppCompatActivity
import com.veldedex.biansheng.ui.base.PresenterCustom
import com.veldedex.biansheng.ui.base.ViewCustom
import com.veldedex.dog.R
import com.veldedex.dog.constant.GlobalConst
import com.veldedex.dog.user.UserManager

import kotlinx.android.synthetic.main.activity_splash.*

@CreatePresenter(PresenterCustom::class)
class SplashActivity : AbsMvpAppCompatActivity<ViewCustom, PresenterCustom>(), ViewCustom {
    override fun setUpView() {

        if (UserManager.user != null && UserManager.user?.vipBean != null && UserManager.user?.vipBean?.vip==1){
            // finish() does not stop this method, so MALL_ENABLE is still set after the main
            // screen is started.
            navMain()
            GlobalConst.MALL_ENABLE = enableMall()
            return
        }
        ADTool.getADTool().manager.loadSplash(this
                , splash_frameLayout, splash_root, object : OnSplashListener() {
            override fun closeSplash() {
                GlobalConst.MALL_ENABLE = enableMall()
                // Skips navigation if the activity is already finishing when the ad closes.
                if (isFinishing.not()) {
                    navMain()
                }
            }
        })
    }

    override fun loadData(savedInstanceState: Bundle?) {
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_splash
    }

    fun navMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    // The mall is off when disabled for all, or for this channel on the configured version
    private fun enableMall(): Boolean {
        val responseMap = ConfigMapLoader.getResponseMap(this)
        // Only the exact text "true" turns the mall off for everyone.
        val mall_disable_all = TextUtils.equals(true.toString(), responseMap["mall_disable_all"])
        val mall_disable_channel = JsonUtils.getList(responseMap["mall_disable_channel"])
        val mall_disable_version = responseMap["mall_disable_version"]
        val currentVersion = AppUtils.getVersionName(applicationContext)
        val channel = AppUtils.getChannel(applicationContext)
        if (mall_disable_all) return false
        // The channel list is only checked when a disabled version is configured and matches the
        // current version name; without that key the mall stays on unless it is disabled for all.
        if (mall_disable_version != null) {
            // Double quotes are removed from the configured values before comparing, so a
            // configured "\"2.1\"" matches version 2.1.
            if (TextUtils.equals(currentVersion, mall_disable_version.replace("\"".toRegex(), ""))) {
                mall_disable_channel.forEach {
                    if (TextUtils.equals(it.replace("\"".toRegex(), ""), channel)) return false
                }
            }
        }
        return true
    }
}
