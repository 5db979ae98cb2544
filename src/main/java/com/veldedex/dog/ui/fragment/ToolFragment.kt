/*
 * Hosts two tool pages, IqFragment and AgeTransFragment, in a ViewPager kept in step with a
 * SlidingTabLayout, and does no presenter work on load. setUpView first builds the adapter over
 * the child fragment manager, then links pager and tabs in both directions.
 */
package com.veldedex.dog.ui.fragment

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import com.cherish.basekit.mvp.factory.CreatePresenter
import com.cherish.basekit.mvp.view.MvpFragment
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.veldedex.biansheng.ui.base.PresenterCustom
import com.veldedex.biansheng.ui.base.ViewCustom
import com.veldedex.dog.R
import com.veldedex.dog.ui.adapter.FragStateVPAdapter

@CreatePresenter(PresenterCustom::class)
class ToolFragment : MvpFragment<ViewCustom, PresenterCustom>(), ViewCustom {

    override fun onLoadData(isFirst: Boolean) {

    }

    override fun getLayoutResId(): Int = R.layout.fragment_tool

    private lateinit var mAdapter: FragStateVPAdapter

    private var tabLayout: SlidingTabLayout? = null
    private var viewPager: ViewPager? = null
    /**
     * Order matches mTitles, with the IQ page first and the age-trans page second. The list is
     * built once, on first access.
     */
    private val fragList: ArrayList<Fragment> by lazy {
        val tempList = ArrayList<Fragment>(2)
        tempList.add(IqFragment())
        tempList.add(AgeTransFragment())
        tempList
    }
    private val mTitles: Array<String?> by lazy {
        arrayOf(mActivity.resources.getString(R.string.tab_Iq), mActivity.resources.getString(R.string.tab_age_trans))
    }

    override fun setUpView() {
        tabLayout = findViewById(R.id.tabLayout)
        viewPager = findViewById(R.id.viewPager)

        // childFragmentManager nests the pages inside this fragment rather than in the activity.
        mAdapter = FragStateVPAdapter(childFragmentManager, fragList)
        viewPager?.apply {
            adapter = mAdapter
            // Swipes move the tab indicator, and tab taps below move the pager.
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    tabLayout?.currentTab = position
                }
            })


        }

        tabLayout?.apply {


            setViewPager(viewPager, mTitles)
            setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    viewPager?.currentItem = position
                }

                override fun onTabReselect(position: Int) {
                }
            })
        }
    }

}
