/*
 * Shows the dog whistle entries in a two-column grid, reading them from the presenter on a worker
 * thread the first time the fragment loads. The worker fills the shared `list` and then posts
 * message 1 to `handler`. The handler adds an ad row for users who are not VIP and hands the list
 * to the adapter. On later loads, ad rows are removed once the user is VIP. Playback on the shared
 * media player is paused when the fragment stops being visible.
 */
package com.veldedex.dog.ui.fragment

import android.os.Handler
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import com.cherish.basekit.mvp.factory.CreatePresenter
import com.cherish.basekit.mvp.view.MvpFragment
import com.veldedex.biansheng.ui.base.ViewCustom
import com.veldedex.dog.R
import com.veldedex.dog.data.Dog
import com.veldedex.dog.ui.adapter.SimpleImageTextAdapter
import com.veldedex.dog.ui.presenter.fragment.PresenterDog
import com.veldedex.dog.user.UserManager
import com.yhd.hdmediaplayer.MediaPlayerHelper

@CreatePresenter(PresenterDog::class)
class DogWhistleFragment:MvpFragment<ViewCustom,PresenterDog>(),ViewCustom {
    private val simpleImageTextAdapter by lazy {
        SimpleImageTextAdapter(1, mutableListOf())
    }

    private val recyclerView by lazy {
        findViewById<RecyclerView>(R.id.recyclerView)
    }
    private var list=ArrayList<Dog>()

    /**
     * `Handler(Callback)` binds to the looper of the thread that builds the fragment, so the
     * adapter update below runs there rather than on the worker thread. Only `what == 1` is
     * handled; the callback returns true for every message.
     */
    private val handler = Handler(Handler.Callback {
        when (it.what) {
            1 -> {
                val user = UserManager.user
                val vipBean = user?.vipBean
                // Non-VIP users get an ad entry appended to the list
                if (user == null || vipBean == null || vipBean.vip != 1) {
                    list.add(Dog(null, null, null, null, null, true))
                }
                simpleImageTextAdapter.replaceData(list)
            }
        }
        true
    })

    override fun getLayoutResId(): Int {
        return R.layout.fragment_dog_whistle
    }

    override fun onLoadData(isFirst: Boolean) {
        if (isFirst){
            val thread=object:Thread(){
                override fun run() {
                    super.run()
                    // Rows are appended to the existing `list`, not assigned to it. The ad row is
                    // added only after this step, so it ends up last.
                    list.addAll(mvpPresenter.getDogWhistleList())
                    handler.sendEmptyMessage(1)
                }
            }
            thread.start()
        }else{
            // Only an upgrade to VIP is handled here. A user who loses VIP gets no ad row back
            // until the first-load path runs again.
            val user = UserManager.user
            if (user!=null && user.vipBean?.vip==1){
                if (list.any { it.isAdFlag }){
                    list.removeAll{it.isAdFlag}
                    simpleImageTextAdapter.replaceData(list)
                }
            }
            // This runs on every non-first load, so visible rows redraw even when nothing was
            // removed.
            simpleImageTextAdapter.notifyDataSetChanged()
        }

    }

    override fun setUpView() {
        simpleImageTextAdapter.setSpanSizeLookup { _, position ->
            return@setSpanSizeLookup if (simpleImageTextAdapter.data[position].isAdFlag){
                2
            }else{
                1
            }
        }
        recyclerView.layoutManager= GridLayoutManager(mActivity,2)
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations=false
        recyclerView.adapter=simpleImageTextAdapter
    }

    override fun onUserInVisible() {
        super.onUserInVisible()
        // The player is paused only if it is currently playing. It is not released, so it can
        // resume later.
        if(MediaPlayerHelper.getInstance().mediaPlayer.isPlaying){
            MediaPlayerHelper.getInstance().mediaPlayer.pause()
        }
    }
}
