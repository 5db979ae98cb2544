/*
 * On the first visit, loads the training page from the training.url system property, or from a
 * built-in default address. Each link tapped in that page is passed to TrainingDetailActivity
 * under the "url" extra.
 */
package com.veldedex.dog.ui.fragment

import android.content.Intent
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cherish.basekit.mvp.factory.CreatePresenter
import com.cherish.basekit.mvp.view.MvpFragment
import com.veldedex.biansheng.ui.base.PresenterCustom
import com.veldedex.biansheng.ui.base.ViewCustom
import com.veldedex.dog.R
import com.veldedex.dog.ui.activity.TrainingDetailActivity

@CreatePresenter(PresenterCustom::class)
class TrainingFragment : MvpFragment<ViewCustom, PresenterCustom>(), ViewCustom {
    override fun getLayoutResId(): Int {
        return R.layout.fragment_training
    }

    override fun setUpView() {

    }

    override fun onLoadData(isFirst: Boolean) {
        if(isFirst){
            trainingWebView.loadUrl(System.getProperty("training.url", "https://app.example/static/dog/train/train.html"))
            trainingWebView.setWebViewClient(object: WebViewClient(){
                // Every link inside the page opens in its own detail screen
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    val intent = Intent(mActivity,TrainingDetailActivity::class.java)
                    intent.putExtra("url",url)
                    startActivity(intent)
                    // Returning true stops this WebView from loading the link itself, so the
                    // training page stays on screen.
                    return true
                }
            })
        }
    }

    /**
     * Looked up from the fragment's layout on first use in onLoadData.
     */
    private val trainingWebView: WebView by lazy {
    findViewById<WebView>(R.id.trainingWebView)
    }

}
