/*
 * Marker view for the home screen that declares nothing beyond MvpView.
 */
package com.veldedex.dog.ui.view.fragment

import com.cherish.basekit.mvp.view.MvpView

interface ViewHome : MvpView
