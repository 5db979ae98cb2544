/*
 * Builds the home screen, which has three parts. The first is a two-page ViewPager of
 * SuckDogFragment and DogWhistleFragment, kept in step with a SlidingTabLayout. The second is a
 * person icon that asks the presenter for prices and then opens PurchaseActivity. The third is a
 * red-envelope icon that opens a web link. setUpView binds the views, does the wiring and preloads
 * the red-envelope dialog, and onLoadData later attaches the icon click and sets the icon's
 * visibility from the remote config.
 */
package com.veldedex.dog.ui.fragment

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.ark.uikit.envelope.RedEnvelopeDialog
import com.ark.uikit.envelope.RedEnvelopeTool
import com.ark.uikit.webview.WebActivity
import com.cherish.basekit.mvp.factory.CreatePresenter
import com.cherish.basekit.mvp.view.MvpFragment
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.gson.Gson
import com.veldedex.biansheng.ui.base.ViewCustom
import com.veldedex.dog.R
import com.veldedex.dog.data.PriceBean
import com.veldedex.dog.ui.activity.PurchaseActivity
import com.veldedex.dog.ui.adapter.FragStateVPAdapter
import com.veldedex.dog.ui.model.PurchaseModel
import com.veldedex.dog.ui.presenter.fragment.PresenterDog
import com.umeng.analytics.MobclickAgent

@CreatePresenter(PresenterDog::class)
class HomeFragment : MvpFragment<ViewCustom, PresenterDog>(), ViewCustom {


    /**
     * Runs on every load and ignores isFirst. Setting the listener again replaces the earlier one,
     * and visibility is recomputed each time; with no ad_dialog_enable key the icon stays hidden
     * because the default passed is false.
     */
    override fun onLoadData(isFirst: Boolean) {
        red_envelop_iv?.setOnClickListener {
            launchWeb(RedEnvelopeTool.getNextLink())
        }
        red_envelop_iv?.visibility = if (isRedEnvelopEnable(false)) View.VISIBLE else View.GONE


    }

    override fun getLayoutResId(): Int = R.layout.fragment_home


    private var tabLayout: SlidingTabLayout? = null
    private var viewPager: ViewPager? = null
    private var personIv: ImageView? = null
    private var red_envelop_iv: ImageView? = null
    /**
     * Page order must match mTitles: index 0 is SuckDogFragment under the first title and index 1
     * is DogWhistleFragment under the second. The list is built once, on first access.
     */
    private val fragList: ArrayList<Fragment> by lazy {
        val tempList = ArrayList<Fragment>(2)
        tempList.add(SuckDogFragment())
        tempList.add(DogWhistleFragment())
        tempList
    }

    private val mTitles: Array<String?> by lazy {
        arrayOf(mActivity.resources.getString(R.string.tab_xigou), mActivity.resources.getString(R.string.tab_goushao))
    }

    private lateinit var mAdapter: FragStateVPAdapter

    /**
     * Builds a red-envelope tool that is disabled by default and whose launch callback opens the
     * next link, then preloads its dialog against the host activity. Does nothing when the
     * fragment has no activity, and the failure and status callbacks are ignored.
     */
    private fun setRedEnvelope() {
        activity?.let {
            RedEnvelopeTool.newBuilder()
                    .withDismissType(1)
                    .withDefaultEnable(false)
                    .withLaunch(
                            object : RedEnvelopeTool.OnLaunchListener {
                                override fun onShouldLaunch(v: View) {
                                    launchWeb(RedEnvelopeTool.getNextLink())
                                }
                            }
                    )
                    .build()
                    .preload(
                            it,
                            object : RedEnvelopeTool.OnPreloadListener {
                                override fun onResourceReady(redEnvelopeDialog: RedEnvelopeDialog) {
                                    // Comparing with false also rejects a null activity, so a
                                    // fragment detached during preload never shows the dialog.
                                    if (activity?.isFinishing == false) {
                                        redEnvelopeDialog.show()
                                    }
                                }

                                override fun onLoadFailed(url: String) {
                                }

                                override fun onStatus(
                                        isEnable: Boolean,
                                        isHidden: Boolean,
                                        isBottom: Boolean,
                                        initUrl: String,
                                        links: Array<String>
                                ) {
                                }
                            }
                    )
        }


    }

    /**
     * Starts WebActivity for a result with request code 0x7a, and silently skips when the fragment
     * is not attached.
     */
    private fun launchWeb(url: String) {
        activity?.let {
            WebActivity.launchResult(it, url, 0x7a)
        }

    }

    // The remote "ad_dialog_enable" flag wins over the given default when present
    private fun isRedEnvelopEnable(defaultEnable: Boolean): Boolean {
        val config = RedEnvelopeTool.getConfig()
        // Only the exact, case-sensitive string "true" enables the icon; for example "True" or "1"
        // gives false, and a missing key gives defaultEnable.
        return if (config.containsKey("ad_dialog_enable")) TextUtils.equals(true.toString(), config["ad_dialog_enable"]) else defaultEnable
    }

    override fun setUpView() {
        tabLayout = findViewById(R.id.tabLayout)
        viewPager = findViewById(R.id.viewPager)
        personIv = findViewById(com.planaap.dogg.R.id.person_iv)
        red_envelop_iv = findViewById(R.id.red_envelop_iv)

        mAdapter = FragStateVPAdapter(childFragmentManager, fragList)
        viewPager?.apply {
            adapter = mAdapter
            // Swiping moves the tab indicator, and the tab listener below does the reverse, so
            // either control drives the other.
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    tabLayout?.currentTab = position
                }
            })
        }

        personIv?.setOnClickListener {
            MobclickAgent.onEvent(mActivity, "click_vip")

            mvpPresenter.loadPrices(object : PurchaseModel.PriceLoadListener {
                override fun onPriceLoadSuccess(prices: List<PriceBean>) {
                    val intent = Intent(mActivity, PurchaseActivity::class.java)
                    val gson = Gson()
                    // find returns the first price whose type equals this fixed label, or null
                    // when none matches.
                    val priceBean = prices.find { it.type == "一年会员" }

                    // PurchaseActivity receives the chosen price as JSON under the priceEntity
                    // key, while the failure path below starts it with no extra.
                    intent.putExtra("priceEntity", gson.toJson(priceBean))
                    startActivity(intent)
                }

                override fun onPriceLoadFail(error: String) {
                    val intent = Intent(mActivity, PurchaseActivity::class.java)
                    startActivity(intent)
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

        // Runs last, after the views and the pager wiring exist.
        setRedEnvelope()
    }


}
