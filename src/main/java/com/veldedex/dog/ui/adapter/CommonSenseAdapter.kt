/*
 * Binds a draggable list of ArticleData to two row layouts. Rows flagged isAD get a native ad
 * loaded into their frame, and all other rows show a title, a time and a rounded image. The
 * delegate set in init picks the layout for each item, and convert repeats the same isAD test so
 * that each row's binding matches its layout.
 */
package com.veldedex.dog.ui.adapter

import android.view.ViewGroup
import android.widget.ImageView

import com.ixdetro.polymers.ads.ADTool
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.veldedex.biansheng.loader.ImageLoad
import com.veldedex.dog.R
import com.veldedex.dog.data.ArticleData
import com.veldedex.dog.ui.activity.MainActivity

import java.lang.ref.WeakReference

class CommonSenseAdapter(private val list: MutableList<ArticleData>) :
    BaseItemDraggableAdapter<ArticleData, BaseViewHolder>(list) {
    init {
        // Flagged ad items map to the ad type and everything else, a null item included, to the
        // common type. The ids must match the registerItemType calls below.
        multiTypeDelegate = object : MultiTypeDelegate<ArticleData>() {
            override fun getItemType(t: ArticleData?): Int {
                return if (t?.isAD == true) {
                    SimpleImageTextAdapter.AD
                } else {
                    SimpleImageTextAdapter.COMMON
                }
            }

        }
        multiTypeDelegate.registerItemType(SimpleImageTextAdapter.AD, R.layout.layout_native_ad)
        multiTypeDelegate.registerItemType(SimpleImageTextAdapter.COMMON, R.layout.item_recycler_common_sense)
    }

    override fun convert(helper: BaseViewHolder?, item: ArticleData?) {
        if (item?.isAD == true) {
            // The adapter's context is cast to MainActivity, so ad rows can only be bound while
            // the list is hosted by that activity, and the cast throws otherwise.
            ADTool.getADTool().manager.loadNativeView(
                mContext as MainActivity,
                helper?.getView<ViewGroup>(R.id.native_ad_frame) as ViewGroup
            )
        } else {
            helper?.apply{
                setText(R.id.article_title, item?.title)
                setText(R.id.article_Time, item?.atime)
                val iv = getView<ImageView>(R.id.article_iv)
                // Only a WeakReference to the context is handed to the loader, so the loader does
                // not keep the context strongly reachable.
                ImageLoad.loadRound(WeakReference(mContext), item?.img, iv, 88, 68, 2)
            }

        }
    }
}
