/*
 * Full-screen sheet where the user picks ALI_PAY or WX_PAY, agrees to the terms and confirms.
 * Views are looked up and handlers are wired in onCreate, which runs on the first show, so the
 * lateinit views and setAmount work only after that. Tapping a layout switches payWay and swaps
 * which selection icon is visible. The pay button hands the current payWay to the stored listener
 * and closes the dialog.
 */
package com.veldedex.dog.ui.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cherish.basekit.router.Router
import com.veldedex.dog.R
import com.veldedex.dog.ui.activity.ProtocolActivity
import com.veldedex.dog.utils.DisplayUtils
import com.veldedex.dog.utils.ToastUtils

class PayWayDialog (val activity: Activity) : Dialog(activity, R.style.ActionSheetDialogStyle) {

    var callBack: OnPayWaySelectListener? = null
    lateinit var payAliIv: ImageView
    lateinit var payWxIv: ImageView

    lateinit var aliLayout: LinearLayout
    lateinit var wxLayout: LinearLayout
    lateinit var payBtn: Button
    lateinit var wxSelIv: ImageView
    lateinit var aliSelIv: ImageView
    lateinit var amountTv: TextView
    lateinit var protocolTv: TextView
    lateinit var checkIv: ImageView
    lateinit var payBackIv: ImageView
    /**
     * Confirming without tapping either option pays with WX_PAY.
     */
    var payWay = PayWay.WX_PAY

    enum class PayWay {
        ALI_PAY, WX_PAY
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_payway)
        initView()
        setListener()
    }

    fun initView() {
        payAliIv = findViewById(R.id.pay_ali_iv)
        payWxIv = findViewById(R.id.pay_wx_iv)
        aliLayout = findViewById(R.id.ali_layout)
        wxLayout = findViewById(R.id.wx_layout)
        payBtn = findViewById(R.id.pay_btn)
        wxSelIv = findViewById(R.id.wx_sel_iv)
        aliSelIv = findViewById(R.id.ali_sel_iv)
        amountTv = findViewById(R.id.amount_tv)
        protocolTv = findViewById(R.id.protocol_tv)
        checkIv = findViewById(R.id.read_check_iv)
        payBackIv = findViewById(R.id.pay_back)
        // The terms box starts ticked, so payment is allowed until the user unticks it.
        checkIv.isSelected = true
    }

    fun setListener() {
        aliLayout.setOnClickListener {
            payWay = PayWay.ALI_PAY
            aliSelIv.visibility = View.VISIBLE
            wxSelIv.visibility = View.INVISIBLE
        }
        wxLayout.setOnClickListener {
            payWay = PayWay.WX_PAY
            aliSelIv.visibility = View.INVISIBLE
            wxSelIv.visibility = View.VISIBLE
        }
        payBtn.setOnClickListener {
            // If the box is unticked, a toast asks the user to read the terms first, and the
            // dialog stays open without calling the listener.
            if (!checkIv.isSelected) {
                ToastUtils.showShort("请阅读服务条款后，再进行支付")
                return@setOnClickListener
            }
            // The listener runs before dismiss, and with no listener set the tap only closes the
            // dialog.
            callBack?.onPayWaySelected(payWay)
            dismiss()
        }
        checkIv.setOnClickListener {
            checkIv.isSelected = !checkIv.isSelected
        }
        payBackIv.setOnClickListener {
            dismiss()
        }
        protocolTv.setOnClickListener {
            Router.newIntent(activity)
                    .to(ProtocolActivity::class.java)
                    .launch()
        }
    }

    interface OnPayWaySelectListener {
        fun onPayWaySelected(payWay: PayWay)
    }

    /**
     * Unlike the no-arg setListener, this overload only stores the callback and can be called
     * before show.
     */
    fun setListener(listener: OnPayWaySelectListener) {
        callBack = listener
    }

    fun setAmount(amount: String) {
        val ss = SpannableString(amount + "元")
        // Enlarge the number, leaving the trailing unit character at normal size
        val absoluteSizeSpan = AbsoluteSizeSpan(DisplayUtils.sp2px(context, 20f))
        // The end index is exclusive: "19.9元" has length 5 and lastIndex 4, so the 20sp span
        // covers indices 0 to 3.
        ss.setSpan(absoluteSizeSpan, 0, ss.lastIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        amountTv.text = ss
    }

    override fun show() {
        super.show()
        // Clearing the decor padding and matching the parent in both directions make the sheet
        // fill the screen.
        window!!.decorView.setPadding(0, 0, 0, 0)
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes = lp
    }
}
