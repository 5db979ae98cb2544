/*
 * Forwards an owner's resume and pause lifecycle events to the Umeng MobclickAgent, using the
 * context given at construction; it does nothing until registered with a Lifecycle.
 */
package com.veldedex.biansheng.ui.base

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import com.umeng.analytics.MobclickAgent

class MobclickObserver(private val ctx: Context) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        MobclickAgent.onResume(ctx)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        MobclickAgent.onPause(ctx)
    }

}
