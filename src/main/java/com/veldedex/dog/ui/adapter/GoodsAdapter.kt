/*
 * Binds coupon goods to rows showing a title, the price after coupon, the original price and the
 * coupon amount, with digits in the DIN font from assets. The coupon amount is parsed from
 * couponInfo and subtracted from zkFinalPrice. Both prices switch to a two-decimal 万 format once
 * the original price reaches 10000. Taps on es and fl_discount are registered as child clicks.
 */
package com.veldedex.dog.ui.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.SpannableString
import android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veldedex.dog.R
import com.veldedex.dog.data.GoodsBean
import com.veldedex.dog.ui.widget.CustomTypefaceSpan
import com.veldedex.dog.utils.DisplayUtils

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.regex.Pattern

class GoodsAdapter( goodsData:  MutableList<GoodsBean>) :
    BaseQuickAdapter<GoodsBean, BaseViewHolder>(R.layout.item_rv_goods, goodsData) {
    override fun convert(helper: BaseViewHolder?, item: GoodsBean?) {
        if(helper != null && item != null) {
            val typeface = Typeface.createFromAsset(mContext.assets, "DIN-Regular.otf")
            val pattern = Pattern.compile("[\\u4e00-\\u9fa5]+|\\d+")
            val matcher = pattern.matcher(item.couponInfo)
            var couponAmount = 0f
            // The last number in the coupon info is the coupon amount
            while (matcher.find()) {
                // Runs of Han characters throw NumberFormatException and are ignored, so only
                // digit runs overwrite couponAmount. For example "满30元减5元" gives 30 and then 5,
                // ending at 5, and text without digits leaves it at 0.
                try {
                    couponAmount = matcher.group().toFloat()
                } catch (e: NumberFormatException) {
                }
            }


            val originPrice = item.zkFinalPrice.toFloat()

            val realFinalPrice = originPrice - couponAmount


            // The 万 branch is chosen by the original price rather than the final one, e.g. 12000
            // with a 500 coupon shows 券后 ¥1.15万. Dividing by 10000 always terminates, so divide
            // needs no MathContext here.
            var text = if (originPrice >= 10000) {
                val decimal = BigDecimal(realFinalPrice.toDouble()).divide(BigDecimal("10000"))
                val dfs = DecimalFormat("0.00")
                dfs.roundingMode = RoundingMode.HALF_UP
                "券后 ¥" + dfs.format(decimal) + "万"
            } else {
                "券后 ¥" + realFinalPrice
            }
            val finalPriceText: CharSequence = text
            val finalPriceString = SpannableString(finalPriceText)
            // The size span runs from just after ¥ up to the decimal point, so only the integer
            // part is enlarged. For example, in "券后 ¥95.5" the span covers indices 4 to 6, which
            // is "95".
            val dotStart = finalPriceText.lastIndexOf(".")
            val dotEnd = finalPriceText.lastIndexOf("¥") + 1
            val finalPriceSpan = AbsoluteSizeSpan(DisplayUtils.sp2px(mContext, 21f))
            finalPriceString.setSpan(finalPriceSpan, dotEnd, dotStart, SPAN_INCLUSIVE_EXCLUSIVE)
            val finalPriceTypefaceSpan = CustomTypefaceSpan(text, typeface)
            finalPriceString.setSpan(
                finalPriceTypefaceSpan,
                finalPriceText.lastIndexOf("¥") + 1,
                if (originPrice >= 10000) finalPriceText.length - 1 else finalPriceText.length,
                SPAN_INCLUSIVE_EXCLUSIVE
            )


            // The same format is applied to the original price, e.g. 12000 gives 原价 ¥1.20万 and
            // 95.5 gives 原价 ¥95.5.
            text = if (originPrice >= 10000) {
                val decimal = BigDecimal(originPrice.toDouble()).divide(BigDecimal("10000"))
                val dfs = DecimalFormat("0.00")
                dfs.roundingMode = RoundingMode.HALF_UP
                "原价 ¥" + dfs.format(decimal) + "万"
            } else {
                "原价 ¥$originPrice"
            }
            val originPriceText: CharSequence = text
            val originPriceString = SpannableString(originPriceText)
            val originPriceTypefaceSpan = CustomTypefaceSpan(text, typeface)
            originPriceString.setSpan(
                originPriceTypefaceSpan,
                originPriceText.lastIndexOf("¥") + 1,
               if (originPrice >= 10000) originPriceText.length - 1 else originPriceText.length ,
                SPAN_INCLUSIVE_EXCLUSIVE
            )
            // The amount is truncated to whole yuan, e.g. 5.0 becomes 抢5元券, and the font span
            // covers only the digits between 抢 and 元.
            text = String.format("抢%d元券", couponAmount.toInt())
            val couponText: CharSequence = text
            val couponString = SpannableString(couponText)
            val couponTypefaceSpan = CustomTypefaceSpan(text, typeface)
            couponString.setSpan(
                couponTypefaceSpan,
                couponText.lastIndexOf("抢") + 1,
                couponText.lastIndexOf("元"),
                SPAN_INCLUSIVE_EXCLUSIVE
            )
            helper.setText(R.id.item_origin_price, originPriceString)
                .setText(R.id.item_title, if (TextUtils.isEmpty(item.shortTitle)) item.title else item.shortTitle)
                .setText(R.id.item_discount, couponString)
                .setText(R.id.item_final_price, finalPriceString)
            val errorDrawable = ColorDrawable(Color.parseColor("#f2f2f2"))
            // The light grey drawable is the placeholder shown while loading, and override(300)
            // asks Glide for a 300 by 300 pixel image.
            val option = RequestOptions().dontAnimate()
                .placeholder(errorDrawable)
                .override(300)
            Glide.with(mContext)
                .load(item.pictUrl)
                .apply(option)
                .into(helper.getView<ImageView>(R.id.item_image))
            helper.addOnClickListener(R.id.es)
            helper.addOnClickListener(R.id.fl_discount)
        }
    }
}
