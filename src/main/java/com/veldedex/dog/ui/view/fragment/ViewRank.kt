/*
 * View that receives a list of RankDog entries to display.
 */
package com.veldedex.dog.ui.view.fragment

import com.cherish.basekit.mvp.view.MvpView
import com.veldedex.dog.data.RankDog

interface ViewRank : MvpView {
    fun onLoadData(rankDogs: List<RankDog>)
}
