/*
 * Shows Dog items in a three-column grid and, after the user holds a record button, plays a
 * randomly chosen audio asset, limiting free uses per day. Items load once on a background thread
 * and reach the grid through a Handler message; later loads only remove ad rows once the user is a
 * VIP. Pressing the record area checks a per-day counter in SPUtils, VIP state and permissions,
 * then starts AudioRecorderUtil, whose callbacks switch the UI between normal, recording and
 * progress states. Each finished recording raises that counter; when free uses run out, prices
 * load and a dialog offers a one-time unlock or a yearly plan.
 */
package com.veldedex.dog.ui.fragment

import android.Manifest
import android.app.Dialog
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.ixdetro.polymers.ads.utils.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cherish.basekit.mvp.factory.CreatePresenter
import com.cherish.basekit.mvp.view.MvpFragment
import com.cherish.basekit.router.Router
import com.google.gson.Gson
import com.veldedex.biansheng.ui.base.ViewCustom
import com.veldedex.dog.R
import com.veldedex.dog.data.Dog
import com.veldedex.dog.data.PriceBean
import com.veldedex.dog.ui.activity.PurchaseActivity
import com.veldedex.dog.ui.adapter.SimpleImageTextAdapter
import com.veldedex.dog.ui.model.PurchaseModel
import com.veldedex.dog.ui.presenter.fragment.PresenterDog
import com.veldedex.dog.ui.widget.PayWayDialog
import com.veldedex.dog.user.UserManager
import com.veldedex.dog.utils.AudioRecorderUtil
import com.veldedex.dog.utils.DisplayUtils
import com.veldedex.dog.utils.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import com.yhd.hdmediaplayer.MediaPlayerHelper
import io.reactivex.functions.Consumer
import java.util.Calendar
import java.util.Random

/**
 * The presenter comes from the annotation; this fragment is also the recorder's status listener,
 * so recording start, stop and cancel all come back through its overrides.
 */
@CreatePresenter(PresenterDog::class)
class SuckDogFragment : MvpFragment<ViewCustom, PresenterDog>(), ViewCustom,
        AudioRecorderUtil.OnAudioStatusUpdateListener {
    private var xDown: Float = 0f
    private var xUp: Float = 0f
    private var yDown: Float = 0f
    private var isLongClickModule: Boolean = false
    private var isLongClicking: Boolean = false

    internal var useUpDialog: Dialog? = null
    internal var pricesList: List<PriceBean>? = null

    private val simpleImageTextAdapter: SimpleImageTextAdapter by lazy {
        SimpleImageTextAdapter(0, ArrayList())
    }

    /**
     * True whenever the shared MediaPlayerHelper player is playing, whichever caller started the
     * audio.
     */
    val isPlayRecord: Boolean
        get() {
            return MediaPlayerHelper.getInstance().getMediaPlayer().isPlaying()
        }

    private var list = ArrayList<Dog>()

    /**
     * Bound to the Looper of the thread that builds the fragment. Message 1 carries the list built
     * in onLoadData; it is appended to the field list and the whole list is handed to the adapter.
     */
    private val handler = Handler { message ->
        if (message.what == 1) {
            @Suppress("UNCHECKED_CAST")
            list.addAll(message.obj as List<Dog>)
            simpleImageTextAdapter.replaceData(list)
            simpleImageTextAdapter.notifyDataSetChanged()
        }
        true
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_suck_dog
    }

    private val recyclerView by lazy {
        findViewById<RecyclerView>(R.id.recyclerView)
    }

    private val fab by lazy {
        findViewById<View>(R.id.fab)
    }

    private val rlRecord by lazy {
        findViewById<View>(R.id.rlRecord)
    }

    private val tvRecord by lazy {
        findViewById<TextView>(R.id.tvRecord)
    }

    private val ivRecord by lazy {
        findViewById<View>(R.id.ivRecord)
    }

    private val progressBar by lazy {
        findViewById<ProgressBar>(R.id.progressBar)
    }

    private val rlProgress by lazy {
        findViewById<View>(R.id.rlProgress)
    }

    private val ivCat by lazy {
        findViewById<View>(R.id.ivCat)
    }

    /**
     * Built on first use and registers this fragment as its listener, so touching it before a
     * press is enough to wire the callbacks.
     */
    internal val mAudioRecorderUtil: AudioRecorderUtil by lazy {
        val resultAudioRecordUtil = AudioRecorderUtil()
        resultAudioRecordUtil.setOnAudioStatusUpdateListener(this@SuckDogFragment)
        resultAudioRecordUtil
    }

    /**
     * The first load fills the list off the main thread; later loads remove ad rows only when the
     * user now has vip == 1, and refresh the grid in every case.
     */
    override fun onLoadData(isFirst: Boolean) {
        if (isFirst) {
            object : Thread() {
                override fun run() {
                    super.run()
                    // Built apart and handed to the main thread, which alone touches the shown list
                    val list = ArrayList<Dog>(mvpPresenter.getSuckDogList())
                    // Worked example: 20 items give forTimes 3, so i runs 1..2 and inserts go at 6
                    // and then 13, leaving six real items before each ad. From 6 to 11 items the
                    // range 1..0 is empty, so no ad is added.
                    val forTimes = list.size / 6
                    val user = UserManager.getUser()
                    val vipBean = user?.getVipBean()
                    // 非会员每 6 条插入一条广告
                    if (user == null || vipBean == null || vipBean.getVip() != 1)
                        for (i in 1..forTimes - 1) {
                            // The last constructor argument marks the entry as an ad row, which
                            // the span lookup and later VIP cleanup rely on.
                            list.add(6 * i + i - 1, Dog(null, null, null, null, null, true))
                        }
                    handler.obtainMessage(1, list).sendToTarget()
                }
            }.start()
        } else {
            val user = UserManager.getUser()
            if (user != null) {
                val vipBean = user.getVipBean()
                if (vipBean != null) {
                    if (vipBean.getVip() == 1) {
                        // The any() check skips replaceData when there are no ad rows to remove.
                        if (list.any { it.isAdFlag }) {
                            list.removeAll() { it.isAdFlag }
                            simpleImageTextAdapter.replaceData(list)
                        }
                    }
                }
            }
            simpleImageTextAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Startup time is measured around the whole setup and logged at start and end.
     */
    override fun setUpView() {
        var startTime = System.currentTimeMillis()
        Log.i("startTime", (startTime).toString())
        recyclerView.setLayoutManager(GridLayoutManager(mActivity, 3))
        (recyclerView.getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(false)
        simpleImageTextAdapter.fragment = this
        // Ad rows take all 3 spans so they fill a whole grid row; every other item takes one cell.
        simpleImageTextAdapter.setSpanSizeLookup(object : BaseQuickAdapter.SpanSizeLookup {
            override fun getSpanSize(gridLayoutManager: GridLayoutManager, i: Int): Int {
                return if (simpleImageTextAdapter.getItemViewType(i) == SimpleImageTextAdapter.AD) 3 else 1
            }
        })
        recyclerView.setAdapter(simpleImageTextAdapter)
        fab.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showAlertNotice()
            }
        })
        val rxPermissions = RxPermissions(this)
        // Returning true for every event keeps the gesture stream coming to this view, so UP and
        // CANCEL arrive after DOWN.
        rlRecord.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    mAudioRecorderUtil.stopRecord()
                } else if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    MobclickAgent.onEvent(mActivity, "click_talk")
                    val calendar = Calendar.getInstance()
                    val year = calendar.get(Calendar.YEAR)
                    val month = calendar.get(Calendar.MONTH)
                    val day = calendar.get(Calendar.DAY_OF_MONTH)
                    // Calendar.MONTH is zero-based, so March 5 gives a key ending "-2-5".
                    // onRecordStop builds the same key, and the two must stay identical or the
                    // count is lost.
                    val key = "trans_times_by_day" + year + "-" + month + "-" + day
                    val times = SPUtils.getInstance().getInt(key, 0)
                    // Counts 0 and 1 pass freely, so two recordings a day are free. From the
                    // third, only users whose vip value is 0 (or who have no user or vip bean) are
                    // limited.
                    if (times >= 2) {
                        val user = UserManager.getUser()
                        val isVip = user?.getVipBean()?.getVip() ?: 0
                        if (isVip == 0) {
                            val vipTimes = UserManager.getUser()?.getVipBean()?.getVipTimes() ?: 0
                            // Remaining paid uses are spent through the presenter and recording
                            // goes on; with none left, the purchase dialog opens and the press
                            // ends without recording.
                            if (vipTimes > 0) {
                                mvpPresenter?.consumeVipTimes()
                            } else {
                                showPurchaseNotice()
                                return true
                            }
                        }
                    }
                    // Pauses any playing audio so the reply playback and the new recording do not
                    // overlap.
                    if (isPlayRecord) {
                        MediaPlayerHelper.getInstance().getMediaPlayer().pause()
                    }
                    val isGrantedWriteExternalStorage = rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    val isGrantedAudioRecord = rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)
                    if (isGrantedWriteExternalStorage && isGrantedAudioRecord) {
                        mAudioRecorderUtil.startRecord()
                    } else {
                        // RxPermissions emits true only if both permissions are granted; otherwise
                        // the UI goes back to the normal state.
                        rxPermissions.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(object : Consumer<Boolean> {
                            override fun accept(granted: Boolean) {
                                if (granted) {
                                    mAudioRecorderUtil.startRecord()
                                } else {
                                    ToastUtils.showLong("请打开麦克风和存储权限后重试")
                                    stateNormal()
                                }
                            }
                        })
                    }
                } else if (motionEvent.action == MotionEvent.ACTION_CANCEL) {
                    stateNormal()
                }
                return true
            }
        })
        startTime = System.currentTimeMillis() - startTime
        Log.i("end", (startTime).toString())
    }

    /**
     * Does nothing while the limit dialog is already showing. Prices are fetched on each call, and
     * the dialog is built only after they load, so on failure only a toast appears.
     */
    fun showPurchaseNotice() {
        if (useUpDialog?.isShowing == true) return
        MobclickAgent.onEvent(mActivity, "show_limit")

        mvpPresenter.loadPrices(object : PurchaseModel.PriceLoadListener {
            override fun onPriceLoadSuccess(prices: List<PriceBean>) {
                // Stored so showPayWayDialog and the yearly-plan button can use the same list
                // after this callback returns.
                pricesList = prices
                val dialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_freetime_use_up, null)
                useUpDialog = android.support.v7.app.AlertDialog
                        .Builder(mActivity, R.style.ActionSheetDialogStyle)
                        .setCancelable(true)
                        .setView(dialogView).create()
                useUpDialog?.show()
                val alertText = dialogView.findViewById<TextView>(R.id.unlock_once_btn)
                // The one-time price is the first entry whose type is "一次会员".
                alertText.setText("" + pricesList?.firstOrNull { it.getType() == "一次会员" }?.getPrice() + "元 解锁一次")
                val alertNoticeText = dialogView.findViewById<TextView>(R.id.dredge_vip_tv)
                val closeBtn = dialogView.findViewById<ImageView>(R.id.close_iv)
                closeBtn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        useUpDialog?.dismiss()
                    }
                })
                alertText.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        useUpDialog?.dismiss()
                        MobclickAgent.onEvent(mActivity, "click_unlock")
                        // Once login is confirmed, users with vip == 1 get no payment dialog;
                        // everyone else gets the pay-way choice.
                        UserManager.checkLoginState(mActivity, object : UserManager.LoginStateListener {
                            override fun handleLogin() {
                                val user = UserManager.getUser()
                                if (user != null) {
                                    val vipBean = user.getVipBean()
                                    if (vipBean != null) {
                                        if (vipBean.getVip() == 1) {
                                            return
                                        }
                                    }
                                }
                                showPayWayDialog()
                            }
                        })


                    }
                })

                alertNoticeText.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        useUpDialog?.dismiss()
                        MobclickAgent.onEvent(mActivity, "click_limit_vip")
                        // Sends the last "一年会员" price entry to PurchaseActivity as a Gson JSON
                        // string under "priceEntity".
                        Router.newIntent(mActivity)
                                .putString("priceEntity", Gson().toJson(pricesList?.lastOrNull { it.getType() == "一年会员" }))
                                .to(PurchaseActivity::class.java)
                                .launch()

                    }
                })
            }

            override fun onPriceLoadFail(error: String) {
                ToastUtils.showShort("网络加载失败,请检查网络后重试")
            }
        })
    }

    /**
     * Returns early until prices have loaded. Amount and product id both come from the first
     * "一次会员" entry.
     */
    fun showPayWayDialog() {
        if (pricesList == null) return
        MobclickAgent.onEvent(mActivity, "show_paymentpage")
        val payWayDialog = PayWayDialog(mActivity)
        payWayDialog.setListener(object : PayWayDialog.OnPayWaySelectListener {
            override fun onPayWaySelected(payWay: PayWayDialog.PayWay) {
                // Assigned on every selection, replacing any earlier listener held by
                // PurchaseModel. Success and failure both run onBuyOnce, so the presenter rechecks
                // paid uses either way.
                PurchaseModel.mPayStatusListener = object : PurchaseModel.PayStatusListener {
                    override fun onPaySuccess() {
                        onBuyOnce()
                    }

                    override fun onPayFailed(msg: String?) {
                        onBuyOnce()
                    }
                }
                when (payWay) {
                    PayWayDialog.PayWay.ALI_PAY -> {
                        PurchaseModel.payByAli(pricesList!!.firstOrNull { it.getType() == "一次会员" }!!.getId(), mActivity)
                    }
                    else -> {
                        PurchaseModel.payByWx(pricesList!!.firstOrNull { it.getType() == "一次会员" }!!.getId(), mActivity)
                    }
                }
            }
        })
        payWayDialog.show()
        payWayDialog.setAmount(pricesList!!.firstOrNull { it.getType() == "一次会员" }!!.getPrice())
    }

    /**
     * Asks the presenter to refresh the count of paid uses after a payment attempt.
     */
    internal fun onBuyOnce() {
        mvpPresenter?.checkVipTimes()
    }

    /**
     * Fires on every recorder status update; each one reapplies the recording state.
     */
    override fun onRecording(db: Double, time: Long) {
        stateRecording()
    }


    /**
     * Counts this recording toward today's free limit before playing the reply.
     */
    override fun onRecordStop(filePath: String?) {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val key = "trans_times_by_day" + year + "-" + month + "-" + day
        val data = SPUtils.getInstance().getInt(key, 0) + 1
        SPUtils.getInstance().put(key, data)
        // Index 0 to 19 picks the asset "dogVoice/m_<index>": 11 uses extension "WAV", 12 uses
        // "wav", all others "mp3". For example, 7 gives "dogVoice/m_7.mp3".
        val playIndex = Random(System.nanoTime()).nextInt(20)
        val url = "dogVoice/m_" + playIndex + "." + if (playIndex == 11) "WAV" else if (playIndex == 12) "wav" else "mp3"
        // Shows the progress state at 0 right away, so the record button is hidden during the 500
        // ms delay.
        stateProgress(0)
        //使用handler 延迟500ms
        Handler().postDelayed(object : Runnable {
            override fun run() {
                MediaPlayerHelper.getInstance()
                        .setMediaPlayerHelperCallBack(object : MediaPlayerHelper.MediaPlayerHelperCallBack {
                            override fun onCallBack(state: MediaPlayerHelper.CallBackState?, helper: MediaPlayerHelper, whats: Array<Any?>) {
                                if (state != null) {
                                    when (state) {
                                        // PROGRESS passes its value in whats[0], which is cast to
                                        // Int and shown on the progress bar; completion, error and
                                        // exception all return to normal.
                                        MediaPlayerHelper.CallBackState.PROGRESS -> stateProgress(whats[0] as Int)
                                        MediaPlayerHelper.CallBackState.COMPLETE -> stateNormal()
                                        MediaPlayerHelper.CallBackState.ERROR -> stateNormal()
                                        MediaPlayerHelper.CallBackState.EXCEPTION -> stateNormal()
                                        else -> {
                                        }
                                    }
                                }
                            }
                        })
                        .playAsset(mActivity, url)
            }
        }, 500)
    }

    /**
     * Hides the record button and unpresses it, so no new press can start while a reply plays.
     */
    internal fun stateProgress(progress: Int) {
        rlRecord.visibility = View.GONE
        rlRecord.setPressed(false)
        rlProgress.visibility = View.VISIBLE
        ivCat.visibility = View.VISIBLE
        ivRecord.visibility = View.GONE
        tvRecord.text = "看看它的反应吧"
        progressBar.progress = progress
    }

    /**
     * Restores the record button and hides the progress views, but leaves the button's pressed
     * state as it is.
     */
    fun stateNormal() {
        rlRecord.visibility = View.VISIBLE

        rlProgress.visibility = View.GONE
        ivCat.visibility = View.GONE
        ivRecord.visibility = View.VISIBLE

        tvRecord.text = "长按说话"
        tvRecord.setTextColor(Color.WHITE)
    }

    /**
     * The pressed state gives visual feedback while recording; the hint text and its color change
     * with it.
     */
    private fun stateRecording() {
        rlRecord.visibility = View.VISIBLE
        rlRecord.setPressed(true)
        rlProgress.visibility = View.GONE
        ivCat.visibility = View.GONE
        ivRecord.visibility = View.GONE

        tvRecord.text = "松手结束"
        tvRecord.setTextColor(Color.parseColor("#8e6624"))
    }


    override fun onRecordCancel() {
        stateNormal()
    }


    /**
     * A simple notice with one OK button that closes it. The window is sized after show(), at
     * screen width minus 40 dp and content height.
     */
    private fun showAlertNotice() {
        val dialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_alert_layout, null)
        val alertDialog = android.support.v7.app.AlertDialog
                .Builder(mActivity, R.style.ActionSheetDialogStyle)
                .setCancelable(true)
                .setView(dialogView).create()
        val btn = dialogView.findViewById<View>(R.id.btn_ok)
        if (btn != null) btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                alertDialog.dismiss()
            }
        })
        alertDialog.show()

        alertDialog.window!!.setLayout(DisplayUtils.getScreenWidth(mActivity) - DisplayUtils.dp2px(40), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * When the fragment is no longer visible, any audio on the shared player is stopped and the
     * button goes back to normal.
     */
    override fun onUserInVisible() {
        super.onUserInVisible()
        if (isPlayRecord) {
            MediaPlayerHelper.getInstance().getMediaPlayer().stop()
            stateNormal()
        }
    }
}
