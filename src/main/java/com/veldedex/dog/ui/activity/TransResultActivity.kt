/*
 * Shows a dog's age in months, taken from the launching intent's "age" extra, next to an estimated
 * human age and the dog size from the "size" extra. It also shares a screenshot of the result
 * layout. loadData does all the work: it fills the text views, then wires the share and back
 * buttons.
 */
package com.veldedex.dog.ui.activity

import android.net.Uri
import android.os.Build
import android.os.Bundle

import com.baidu.mobads.openad.FileProvider
import com.cherish.basekit.mvp.factory.CreatePresenter
import com.veldedex.biansheng.ui.base.AbsMvpAppCompatActivity
import com.veldedex.biansheng.ui.base.PresenterCustom
import com.veldedex.biansheng.ui.base.ViewCustom
import com.veldedex.dog.R
import com.veldedex.dog.utils.LocalShareHelper
import com.veldedex.dog.utils.ScreenShotUtils
import kotlinx.android.synthetic.main.activity_trans_result.*

import java.io.File

@CreatePresenter(value = PresenterCustom::class)
class TransResultActivity : AbsMvpAppCompatActivity<ViewCustom, PresenterCustom>(), ViewCustom {

    override fun setUpView() {
    }

    override fun getLayoutResId(): Int = R.layout.activity_trans_result


    override fun loadData(savedInstanceState: Bundle?) {
        // The "age" extra must be a whole-number string, because a missing or non-numeric value
        // makes this line throw.
        val age = intent.getStringExtra("age").toInt()
        tvAge.text = age.toString() + "个月"
        tvSize.text = intent.getStringExtra("size")
        // Multiplying by 1.0 makes the division floating point, e.g. 18 months gives 1.5 years,
        // and 1.5 * 21 / 2 = 15.75 is shown as 15岁.
        val yearAge = age * 1.0 / 12
        // Under two years: 10.5 human years per dog year; afterwards it depends on the dog size
        tvAgeTrans.text = if (yearAge < 2) {
            "${(yearAge * 21 / 2).toInt()}岁"
        } else {
            // Past two years, large dogs add 6.5 per year and others add 5.0, e.g. 36 months,
            // large dog, gives 21 + 6.5 = 27.5, shown as 27岁.
            if (intent.getStringExtra("size") == "大型犬") {
                "${(21 + 6.5 * (yearAge - 2)).toInt()}岁"
            } else {
                "${(21 + 5.0 * (yearAge - 2)).toInt()}岁"
            }
        }
        share.setOnClickListener {
            val viewShot = ScreenShotUtils.viewShot(shareLayout)
            val uri = if (Build.VERSION.SDK_INT >= 24) {
                FileProvider.getUriForFile(
                    this,
                    "$packageName.provider", File(viewShot)
                )
            } else {
                Uri.fromFile(File(viewShot))
            }
            LocalShareHelper.getBuilder().addImageUri(uri).from(this).setFileType("image/jpg")
                .to(LocalShareHelper.SYSTEMSHARE).launch()
        }
        transBack.setOnClickListener { finish() }
    }

}
