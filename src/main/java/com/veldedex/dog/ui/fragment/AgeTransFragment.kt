/*
 * Collects a dog's size and age, converts the age to months, and opens TransResultActivity with
 * both as string extras. setUpView binds the size tabs, the month/year tabs and the confirm
 * button. onLoadData shows a banner ad only to users who are not VIP members.
 */
package com.veldedex.dog.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.ixdetro.polymers.ads.ADTool
import com.cherish.basekit.mvp.factory.CreatePresenter
import com.cherish.basekit.mvp.view.MvpFragment
import com.flyco.tablayout.SegmentTabLayout
import com.veldedex.biansheng.ui.base.PresenterCustom
import com.veldedex.biansheng.ui.base.ViewCustom
import com.veldedex.dog.R
import com.veldedex.dog.ui.activity.TransResultActivity
import com.veldedex.dog.user.UserManager

@CreatePresenter(PresenterCustom::class)
class AgeTransFragment : MvpFragment<ViewCustom, PresenterCustom>(), ViewCustom {

    /**
     * The tabLayout position indexes this array, and the chosen label is sent as the "size" extra.
     */
    private var tabData = arrayOf("小型犬", "中型犬", "大型犬")
    /**
     * Tab 0 means the entered number is months; tab 1 means years.
     */
    private val ageTabData = arrayOf("月", "年")
    private lateinit var tabLayout: SegmentTabLayout
    private lateinit var ageTabLayout: SegmentTabLayout
    private lateinit var confirm: TextView
    private lateinit var ageEt: EditText
    override fun getLayoutResId(): Int {
        return R.layout.fragment_age_trans
    }

    override fun onLoadData(isFirst: Boolean) {
        //检测是否是会员
        val userInfo = UserManager.getUser()
        // A null user or a null vipBean counts as a non-member.
        val isVipMember = userInfo != null && userInfo.vipBean?.vip == 1
        if (isVipMember) {
            return
        }
        ADTool.getADTool().getManager()
            .loadBannerView(mActivity, requireView().findViewById<FrameLayout>(R.id.ageTransAd_frameLayout))
    }

    override fun setUpView() {
        tabLayout = findViewById(R.id.tabLayout)
        ageTabLayout = findViewById(R.id.ageSegment)
        confirm = findViewById(R.id.confirm)
        ageEt = findViewById(R.id.ageEt)
        tabLayout.setTabData(tabData)
        ageTabLayout.setTabData(ageTabData)
        // The form starts on months and the middle size.
        ageTabLayout.currentTab = 0
        tabLayout.currentTab = 1
        confirm.setOnClickListener(View.OnClickListener {
            // Empty text reaches toInt() and ends in the catch below.
            if (ageEt.getText() != null) {
                try {
                    val intent = Intent(
                        mActivity,
                        TransResultActivity::class.java
                    )
                    // For example, "3" on the year tab gives 36, and "3" on the month tab gives 3.
                    val age =
                        if (ageTabLayout.getCurrentTab() == 0) ageEt.getText()
                            .toString().toInt() else ageEt.getText()
                            .toString().toInt() * 12
                    intent.putExtra("age", age.toString())
                    intent.putExtra("size", tabData.get(tabLayout.getCurrentTab()))
                    startActivity(intent)
                } catch (e: NumberFormatException) {
                    Toast.makeText(mActivity, "请输入狗狗年龄", Toast.LENGTH_SHORT)
                        .show()
                }
            } else {
                Toast.makeText(mActivity, "请输入狗狗年龄", Toast.LENGTH_SHORT)
                    .show()
            }
        })
    }

}
