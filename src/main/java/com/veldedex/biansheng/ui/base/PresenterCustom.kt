/*
 * Declares an MvpPresenter typed to ViewCustom, adding no behaviour of its own.
 */
package com.veldedex.biansheng.ui.base

import com.cherish.basekit.mvp.presenter.MvpPresenter

class PresenterCustom : MvpPresenter<ViewCustom>()
