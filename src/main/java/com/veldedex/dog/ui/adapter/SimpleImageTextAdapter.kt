/*
 * Binds Dog records into a list that mixes content rows and native ad rows, and plays a row's
 * sound when it is tapped. convert picks the ad or content binding by view type. A content-row tap
 * goes through CommonTool.showRate first, and only when that is dismissed does it move the
 * selection, build an asset path and start playback. Progress callbacks write into the selected
 * Dog and redraw that row. selectedIndex is the shared state read by convert, setSelectedIndex and
 * updateItem.
 */
package com.veldedex.dog.ui.adapter

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixdetro.polymers.ads.ADTool
import com.ixdetro.polymers.common.CommonTool
import com.ixdetro.polymers.common.listener.OnRateListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.veldedex.dog.R
import com.veldedex.dog.data.Dog
import com.veldedex.dog.ui.activity.MainActivity
import com.veldedex.dog.ui.fragment.SuckDogFragment
import com.veldedex.dog.ui.widget.SquareProcessView
import com.veldedex.dog.utils.WeakHandler
import com.yhd.hdmediaplayer.MediaPlayerHelper

/**
 * dogType 0 plays from the dogSound folder and may reset the fragment's recording; any other value
 * plays from the whistle folder.
 */
class SimpleImageTextAdapter(private val dogType: Int, data: List<Dog>?) :
    BaseQuickAdapter<Dog, BaseViewHolder>(data) {

    /**
     * Adapter position of the playing row, or -1 before the first tap.
     */
    private var selectedIndex = -1
    lateinit var  fragment:SuckDogFragment
    /**
     * Fetched on first use, with the progress interval set to 100.
     */
    private val mediaPlayer: MediaPlayerHelper by lazy {
        MediaPlayerHelper.getInstance().setProgressInterval(100)
    }

    init {
        // Only non-null Dogs with isAdFlag get AD; null items and all others get COMMON.
        multiTypeDelegate = object : MultiTypeDelegate<Dog>() {
            override fun getItemType(t: Dog?): Int {
                return when (t != null && t.isAdFlag) {
                    true -> AD
                    else -> COMMON
                }
            }
        }
        multiTypeDelegate.registerItemType(COMMON, R.layout.item_image_text)
                .registerItemType(AD, R.layout.layout_native_ad)
    }

    override fun convert(helper: BaseViewHolder, item: Dog) {
        // Any type other than COMMON is treated as an ad row. The host context must be a
        // MainActivity or the cast throws.
        if (helper.itemViewType != COMMON) {
            ADTool.getADTool().manager.loadNativeView(
                mContext as MainActivity,
                helper.getView(R.id.native_ad_frame)
            )
        } else {
            helper.itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    CommonTool.showRate(mContext, object :OnRateListener{
                        override fun rateDismiss() {
                            // fragment is read only when dogType is 0, so other adapters can leave
                            // it unassigned.
                            if(  dogType == 0 &&  fragment.isPlayRecord){
                                fragment.stateNormal()
                            }

                            // The selection moves before playback so progress callbacks update
                            // this row.
                            setSelectedIndex(helper)
                            // For example, dogType 0 with soundResource "bark" and soundType "mp3"
                            // gives "dogSound/bark.mp3".
                            val fileName = "${if (dogType == 0) "dogSound" else "whistle"}/${item.soundResource}.${item.soundType}"
                            // Each tap replaces the callback. Only PROGRESS states are handled,
                            // and only while a row is selected; whats[0] is cast to Int.
                            mediaPlayer.setMediaPlayerHelperCallBack { state, _, whats ->
                                if (state === MediaPlayerHelper.CallBackState.PROGRESS && selectedIndex != -1) {
                                    // This reads the row selected when the callback runs, which
                                    // may differ from the tapped item.
                                    val item = mData[selectedIndex]
                                    item.progress = whats[0] as Int
                                    updateItem(item)
                                }
                            }.playAsset(mContext, fileName)
                        }
                    })

                }
            })
            val isSelect = selectedIndex != -1 && selectedIndex == helper.adapterPosition
            val imageTv = helper.getView<ImageView>(R.id.image)
            val textTv = helper.getView<TextView>(R.id.text)
            textTv.isSelected = isSelect
            val identifier = mContext.resources.getIdentifier(
                item.image,
                "drawable", mContext.packageName
            )
            imageTv.setImageResource(identifier)
            // The progress view is visible only on the selected row.
            helper.setText(R.id.text, item.soundName)
                .setGone(R.id.progressView, isSelect)
            // A null progress draws as 0.
            helper.getView<SquareProcessView>(R.id.progressView)
                .setCurrentPogress(item.progress ?: 0)
        }
    }

    /**
     * For example, with row 2 selected, tapping row 5 resets row 2's progress to 0 and redraws it,
     * then selects 5. Tapping the selected row again changes nothing.
     */
    internal fun setSelectedIndex(helper: BaseViewHolder) {
        val position = helper.adapterPosition
        if (selectedIndex != position) {
            if (selectedIndex != -1 && selectedIndex < mData.size) {
                val item = mData[selectedIndex]
                item.progress = 0
                mData[selectedIndex] = item
                notifyItemChanged(selectedIndex)
            }
            selectedIndex = position
        }
    }

    internal fun updateItem(item: Dog) {
        if (selectedIndex < 0 || selectedIndex >= mData.size) {
            return
        }
        mData[selectedIndex] = item
        // The redraw is posted to the main looper. selectedIndex is read when the post runs, not
        // when it is queued.
        WeakHandler(Looper.getMainLooper()).post {
            notifyItemChanged(selectedIndex)
        }
    }

    companion object {
        /**
         * The two values only need to differ; they key the layouts registered in init.
         */
        val COMMON = 234
        val AD = 333
    }


}
