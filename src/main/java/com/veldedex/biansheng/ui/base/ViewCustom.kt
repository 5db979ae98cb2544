package com.veldedex.biansheng.ui.base

import com.cherish.basekit.mvp.view.MvpView

/**
 * Plain MvpView for screens whose presenter calls nothing back.
 */
interface ViewCustom : MvpView
