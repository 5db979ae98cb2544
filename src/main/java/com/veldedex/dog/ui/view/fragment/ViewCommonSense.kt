/*
 * Receives the first and later article lists, and supplies the current skip value for paging.
 */
package com.veldedex.dog.ui.view.fragment

import com.cherish.basekit.mvp.view.MvpView
import com.veldedex.dog.data.ArticleData

interface ViewCommonSense : MvpView {

    fun loadData(data: List<ArticleData>)
    fun loadMoreData(data: List<ArticleData>)
    fun getCurrentSkip(): Int
}
