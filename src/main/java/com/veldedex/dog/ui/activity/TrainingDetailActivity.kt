/*
 * Shows a training page in a WebView, taking the address from the "url" intent extra, with a back
 * icon that closes the screen. Both the page load and the back listener are set up in loadData,
 * and setUpView does nothing.
 */
package com.veldedex.dog.ui.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView

import com.cherish.basekit.mvp.factory.CreatePresenter
import com.veldedex.biansheng.ui.base.AbsMvpAppCompatActivity
import com.veldedex.biansheng.ui.base.PresenterCustom
import com.veldedex.biansheng.ui.base.ViewCustom
import com.veldedex.dog.R

@CreatePresenter(PresenterCustom::class)
class TrainingDetailActivity : AbsMvpAppCompatActivity<ViewCustom, PresenterCustom>(), ViewCustom {
    override fun getLayoutResId(): Int {
        return R.layout.activity_training_detail
    }

    override fun setUpView() {
    }

    override fun loadData(savedInstanceState: Bundle?) {
        val trainingDetailWebView = findViewById<WebView>(R.id.trainingDetailWebView)
        // The extra is passed straight to loadUrl, with no check that it is present.
        trainingDetailWebView.loadUrl(intent.getStringExtra("url"))

        findViewById<ImageView>(R.id.trainBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }
}
