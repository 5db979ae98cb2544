/*
 * Success and failure callbacks for the first load and for each later page.
 */
package com.veldedex.dog.ui.view.fragment

import com.cherish.basekit.mvp.view.MvpView

interface ViewTrade : MvpView {

    fun onLoadFailed()
    fun onLoadComplete()

    fun onLoadMoreFailed()
    fun onLoadMoreComplete()
}
