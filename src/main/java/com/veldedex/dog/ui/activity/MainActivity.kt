/*
 * Hosts the main tabs as fragments stacked in one container and shows only the fragment that
 * matches the selected tab. On first creation loadData adds every fragment in tab order and shows
 * the home one; after recreation it reapplies the saved index. Titles and both icon lists are
 * built in that same order and include the trade entry only when GlobalConst.MALL_ENABLE is set,
 * so tab positions line up with the fragment manager's list. Activity results are also passed on
 * to SocialHelper.
 */
package com.veldedex.dog.ui.activity

import android.content.Intent
import android.os.Bundle

import com.cherish.basekit.mvp.factory.CreatePresenter
import com.cherish.sdk.social.SocialHelper
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.veldedex.biansheng.ui.base.AbsMvpAppCompatActivity
import com.veldedex.biansheng.ui.base.PresenterCustom
import com.veldedex.biansheng.ui.base.ViewCustom
import com.veldedex.dog.R
import com.veldedex.dog.constant.GlobalConst
import com.veldedex.dog.data.TabEntity
import com.veldedex.dog.ui.fragment.FragmentCommonSense
import com.veldedex.dog.ui.fragment.HomeFragment
import com.veldedex.dog.ui.fragment.ToolFragment
import com.veldedex.dog.ui.fragment.TradeFragment
import com.veldedex.dog.ui.fragment.TrainingFragment

@CreatePresenter(PresenterCustom::class)
class MainActivity : AbsMvpAppCompatActivity<ViewCustom, PresenterCustom>(), ViewCustom {

    /**
     * Position of the visible tab, shared by showFragment, the tab layout and the saved state; 0
     * is home.
     */
    private var index = 0

    override fun getLayoutResId(): Int {
        return R.layout.activity_main
    }


    private lateinit var mTabEntities: ArrayList<CustomTabEntity>

    /**
     * Same order as both icon lists below and the fragments added in loadData; the tab loop reads
     * all three by one index, so adding an entry to only one list breaks the pairing or throws.
     */
    private val mTitles: List<String> by lazy {
        val mTitle: MutableList<String> = ArrayList()
        mTitle.add(resources.getString(R.string.tab_main))
        mTitle.add(resources.getString(R.string.tab_commonSense))
        if (GlobalConst.MALL_ENABLE) {
            mTitle.add(resources.getString(R.string.tab_trade))
        }
        mTitle.add(resources.getString(R.string.tab_training))
        mTitle.add(resources.getString(R.string.tab_small_tool))
        mTitle
    }
    private val mUnSelectIcons: ArrayList<Int> by lazy {
        val ulList = ArrayList<Int>()
        ulList.add(R.drawable.home_normal)
        ulList.add(R.drawable.chanshi_normal)
        if (GlobalConst.MALL_ENABLE)
            ulList.add(R.drawable.tabbar_icon_trade_normal)
        ulList.add(R.drawable.xunlian_normal)
        ulList.add(R.drawable.gongju_normal)
        ulList
    }
    private val mSelectIcons: ArrayList<Int> by lazy {
        val sList = ArrayList<Int>()
        sList.add(R.drawable.home_seleted)
        sList.add(R.drawable.changshi_seleted)
        if (GlobalConst.MALL_ENABLE)
            sList.add(R.drawable.tabbar_icon_trade_selected)
        sList.add(R.drawable.xunlian_seleted)
        sList.add(R.drawable.gongju_seleted)
        sList
    }

    override fun setUpView() {

        // Tab taps go straight to showFragment, and reselecting the current tab does nothing.
        findViewById<CommonTabLayout>(R.id.cTabLayout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                showFragment(position)
            }

            override fun onTabReselect(position: Int) {
            }
        })

    }

    override fun loadData(savedInstanceState: Bundle?) {
        if (null == savedInstanceState) {
            //fragmentTransaction设置
            val homeFragment = HomeFragment() //新建各个Tab对应的Fragment
            val taskFragment = FragmentCommonSense()
            val tradeFragment = TradeFragment()
            val trainingFragment = TrainingFragment()
            val toolFragment = ToolFragment()
            val fManager = supportFragmentManager
            val fTransaction = fManager.beginTransaction()
            fTransaction.add(R.id.mContent, homeFragment, "hf") // 添加Fragment并设置tag，后来取出（findFragmentByTag（））需要tag才行。
            fTransaction.add(R.id.mContent, taskFragment, "csf")
            // With the mall off, tradeFragment is built but never added, so the training fragment
            // takes position 2.
            if (GlobalConst.MALL_ENABLE)
                fTransaction.add(R.id.mContent, tradeFragment, "tdf")
            fTransaction.add(R.id.mContent, trainingFragment, "trf")
            fTransaction.add(R.id.mContent, toolFragment, "tlf")

            // Everything except home starts hidden, so the first screen shows only the home
            // fragment.
            fTransaction.hide(taskFragment)

            if (GlobalConst.MALL_ENABLE)
                fTransaction.hide(tradeFragment)

            fTransaction.hide(trainingFragment)
            fTransaction.hide(toolFragment)
            fTransaction.show(homeFragment)
            fTransaction.commit()
        } else {
            // Restored fragments are shown again according to the stored index.
            // loadData runs in onCreate, before onRestoreInstanceState, so the index is read here.
            index = savedInstanceState.getInt("index", 0)
            showFragment(index)
        }
        /* tab */
        mTabEntities = ArrayList()
        // Example: with the mall on there are five entries and position 2 is trade; with it off
        // there are four, and position 2 is training.
        for (i in mTitles.indices) {
            mTabEntities.add(TabEntity(mTitles[i], mSelectIcons[i], mUnSelectIcons[i]))
        }
        findViewById<CommonTabLayout>(R.id.cTabLayout).setTabData(mTabEntities)
        // Selects the tab that matches the visible fragment, which is index 0 on a fresh start.
        findViewById<CommonTabLayout>(R.id.cTabLayout).currentTab = index
    }

    /**
     * 设置显示的内容
     */
    fun showFragment(position: Int) {
        index = position
        val ft = supportFragmentManager.beginTransaction()
        /** 隐藏所有Fragment，只显示当前位置的 */
        val fragmentList = supportFragmentManager.fragments
        // The position is matched against the order of supportFragmentManager.fragments, relying
        // on it following the add order in loadData; a position past the end leaves every fragment
        // hidden.
        for (i in fragmentList.indices) {
            ft.hide(fragmentList[i])
            // The chosen fragment is hidden and then shown in the same transaction, so it ends up
            // visible.
            if (i == index) {
                ft.show(fragmentList[i])
            }
        }
        // This commit does not throw if state was already saved, but the change can then be lost
        // on recreation.
        ft.commitAllowingStateLoss()
    }

    /**
     * 记录上一次的index
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putInt("index", index)
    }

    /**
     * 必须设置，在内存不足被回收后，重新获取之前存储的位置信息
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        if (null != savedInstanceState) {
            // Reads the same value loadData already read; it neither calls showFragment nor moves
            // the tab.
            index = savedInstanceState.getInt("index", 0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // After the superclass, every result goes to SocialHelper as well, whatever its request
        // code.
        super.onActivityResult(requestCode, resultCode, data)

        /** 三方登录回调处理,不可删除 */
        SocialHelper.getInstance().onActivityResult(requestCode, resultCode, data)
    }


}
