/*
 * Renders one article received through the launching intent: loadData takes the text
 * FileUtils.getJson returns for "article.html", fills its title and content placeholders with the
 * article's fields, and shows the HTML in a WebView with JavaScript enabled. The back image
 * finishes the screen, and setUpView adds nothing.
 */
package com.veldedex.dog.ui.activity

import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView

import com.cherish.basekit.mvp.factory.CreatePresenter
import com.veldedex.biansheng.ui.base.AbsMvpAppCompatActivity
import com.veldedex.biansheng.ui.base.PresenterCustom
import com.veldedex.biansheng.ui.base.ViewCustom
import com.veldedex.dog.R
import com.veldedex.dog.data.ArticleData
import com.veldedex.dog.utils.FileUtils

/**
 * @ description: 文章详情
 */
@CreatePresenter(PresenterCustom::class)
class CommonSenseDetailActivity : AbsMvpAppCompatActivity<ViewCustom, PresenterCustom>(), ViewCustom {

    override fun getLayoutResId(): Int {
        return R.layout.activity_common_sense_detail
    }

    override fun setUpView() {


    }

    override fun loadData(savedInstanceState: Bundle?) {

        // The intent must carry an ArticleData under "article"; a missing extra or one of another
        // type makes this cast throw.
        val articleData = intent.getSerializableExtra("article") as ArticleData

        val wv = findViewById<WebView>(R.id.article_detail)
        wv.settings.javaScriptEnabled = true

        // Placeholders are matched ignoring case, and null fields become empty text, so no
        // placeholder is left in the page.
        val html = FileUtils.getJson(this, "article.html")
                .replace("\$title_big", articleData.title ?: "", true)
                .replace("\$content", articleData.data ?: "", true)
        findViewById<WebView>(R.id.article_detail).loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }

    }
}
