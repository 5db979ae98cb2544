package com.veldedex.dog.ui

import android.app.Application
import com.cherish.nethelper.RetrofitHelper
import com.ixdetro.polymers.ads.ADTool
import com.ixdetro.polymers.common.CommonTool
import com.veldedex.dog.constant.GlobalConst

class App : Application() {

    companion object {
        lateinit var instance: App
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        ADTool.getADTool().init(this, false, null)
        CommonTool.getInstance().init(this)
        RetrofitHelper.getInstance().putDomain("animal", GlobalConst.ANIMAL_API_URL)
        RetrofitHelper.getInstance().putDomain("trade", GlobalConst.TRADE_API_URL)
    }
}
