/*
 * Binds ranked dogs to rows that show a name, a round image with a colored border and a rank
 * marker. Ranks 1 to 3 get their own border color and medal image, and any other index gets a
 * common border and the number as text. The index alone decides which of the two rank views stays
 * visible.
 */
package com.veldedex.dog.ui.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veldedex.biansheng.loader.ImageLoad
import com.veldedex.dog.R
import com.veldedex.dog.data.RankDog
import com.xslczx.widget.ShapeImageView

import java.lang.ref.WeakReference

class DogRankAdapter(data: MutableList<RankDog>) :
    BaseQuickAdapter<RankDog, BaseViewHolder>(R.layout.item_recycler_iq, data) {
    override fun convert(helper: BaseViewHolder?, item: RankDog?) {
        helper?.apply {
            setText(R.id.dogName, item?.name)
            val iv = getView<ShapeImageView>(R.id.dogIv)
            val rankIv = getView<ImageView>(R.id.rankIv)
            val rankTv = getView<TextView>(R.id.rankTv)
            // Both rank views are reset on every bind, because a recycled row last used for rank 5
            // would otherwise keep its text showing and its medal hidden when reused for rank 1.
            rankIv.visibility = View.VISIBLE
            rankTv.visibility = View.GONE
            when (item?.index) {
                1 -> {
                    iv.setBorderColor(ContextCompat.getColor(mContext, R.color.color_border_first))
                    rankIv.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.no_1))
                }
                2 -> {
                    iv.setBorderColor(ContextCompat.getColor(mContext, R.color.color_border_second))
                    rankIv.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.no_2))
                }
                3 -> {
                    iv.setBorderColor(ContextCompat.getColor(mContext, R.color.color_border_third))
                    rankIv.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.no_3))
                }
                else -> {
                    // Any other index lands here, e.g. 7 shows "7", and a null index also lands
                    // here and is shown as "null".
                    iv.setBorderColor(ContextCompat.getColor(mContext, R.color.color_border_circle))
                    rankIv.visibility = View.GONE
                    rankTv.visibility = View.VISIBLE
                    rankTv.text = item?.index.toString()
                }
            }
            ImageLoad.loadRound(WeakReference(mContext), item?.image, iv, 46, 46, 23)
        }
    }
}
