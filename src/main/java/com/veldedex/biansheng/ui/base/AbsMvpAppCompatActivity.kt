package com.veldedex.biansheng.ui.base

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.cherish.basekit.mvp.factory.CreatePresenter
import com.cherish.basekit.mvp.presenter.MvpPresenter
import com.cherish.basekit.mvp.view.MvpView

/**
 * Activity base: the presenter named by @CreatePresenter is created and attached to this view
 * before the layout is set; then setUpView and loadData run, in that order.
 */
abstract class AbsMvpAppCompatActivity<V : MvpView, P : MvpPresenter<V>> : AppCompatActivity() {

    lateinit var mvpPresenter: P

    abstract fun getLayoutResId(): Int

    abstract fun setUpView()

    abstract fun loadData(savedInstanceState: Bundle?)

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val annotation = javaClass.getAnnotation(CreatePresenter::class.java)
        mvpPresenter = annotation.value.java.getDeclaredConstructor().newInstance() as P
        mvpPresenter.onAttachMvpView(this as V)
        lifecycle.addObserver(MobclickObserver(this))
        setContentView(getLayoutResId())
        setUpView()
        loadData(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mvpPresenter.onDetachMvpView()
    }
}
