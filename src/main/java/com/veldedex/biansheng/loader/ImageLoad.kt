/*
 * Loads remote images into ImageViews through Glide, each entry point taking the context as a
 * WeakReference and returning silently when that context has been collected or the view is null.
 * Every request uses RGB_565 decoding, low priority and no animation. Each is issued against the
 * application context and lands through a DrawableImageViewTarget that writes the drawable
 * straight onto the view. clearCache drops Glide's memory cache.
 */
package com.veldedex.biansheng.loader

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.planaap.dogg.R
import com.veldedex.dog.utils.DisplayUtils
import java.lang.ref.WeakReference

object ImageLoad {

    /**
     * Center-crops to the view's size with automatic disk caching; a null url is passed to Glide
     * unchanged.
     */
    fun load(context: WeakReference<Context>, url: String?, image: ImageView?) {
        val ct = context.get()
        if (ct != null && image != null) {
            val op = RequestOptions()
                    .centerCrop()
                    .transform(CenterCrop())
                    .format(DecodeFormat.PREFER_RGB_565)
                    .priority(Priority.LOW)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)

            // Using applicationContext ties the request to the application lifecycle, so it is not
            // cancelled when an activity or fragment stops.
            Glide.with(ct.applicationContext)
                    .load(url)
                    .apply(op)
                    .into(object : DrawableImageViewTarget(image) {
                        // Receives each drawable Glide delivers and sets it on the captured image;
                        // a null resource leaves the view empty.
                        override fun setResource(resource: Drawable?) {
                            image.setImageDrawable(resource)
                        }
                    })

        }


    }

    /**
     * Same pipeline as the first overload but applies only the caller's transformation, with no
     * center crop added.
     */
    fun load(context: WeakReference<Context>, url: String?, image: ImageView?, transformation: BitmapTransformation) {
        val ct = context.get()
        if (ct != null && image != null) {
            val op = RequestOptions()
                    .transform(transformation)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .priority(Priority.LOW)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)

            Glide.with(ct.applicationContext)
                    .load(url)
                    .apply(op)
                    .into(object : DrawableImageViewTarget(image) {
                        override fun setResource(resource: Drawable?) {
                            image.setImageDrawable(resource)
                        }
                    })
        }

    }

    fun load(context: WeakReference<Context>, url: String?, image: ImageView?, width: Int, height: Int) {
        val ct = context.get()
        if (ct != null && image != null) {
            // Of the two override calls the later one wins, so Glide decodes at
            // DisplayUtils.dp2px(width) by dp2px(height), not at the raw numbers.
            val op = RequestOptions()
                    .centerCrop()
                    .override(width, height)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .transform(CenterCrop())
                    .override(DisplayUtils.dp2px(width), DisplayUtils.dp2px(height))
                    .dontAnimate()
                    .priority(Priority.LOW)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            Glide.with(ct.applicationContext)
                    .load(url)
                    .apply(op)
                    .into(object : DrawableImageViewTarget(image) {
                        override fun setResource(resource: Drawable?) {
                            image.setImageDrawable(resource)
                        }
                    })
        }

    }


    /**
     * Sizes the view itself before loading: width and height, in dp, become its layout params, and
     * round, also in dp, becomes the corner radius applied after the center crop.
     */
    fun loadRound(context: WeakReference<Context>, url: String?, image: ImageView?, width: Int, height: Int, round: Int) {
        val ct = context.get()
        if (ct != null && image != null) {
            // Assigning layoutParams back is what makes the view request a new layout at the
            // changed size.
            val lp = image.layoutParams
            lp.width = DisplayUtils.dp2px(ct, width)
            lp.height = DisplayUtils.dp2px(ct, height)
            image.layoutParams = lp
            // Shows pic_news_emptydata until the load finishes and caches only the transformed
            // resource on disk, so rounded output is reused instead of re-cropping the source.
            val op = RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.pic_news_emptydata)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .override(width, height)
                    .priority(Priority.LOW)
                    .dontAnimate()
                    .transforms(CenterCrop(),
                            RoundedCorners(DisplayUtils.dp2px(ct, round)))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            Glide.with(ct.applicationContext)
                    .load(url)
                    .apply(op)
                    .into(object : DrawableImageViewTarget(image) {
                        override fun setResource(resource: Drawable?) {
                            image.setImageDrawable(resource)
                        }
                    })
        }

    }

    fun loadImage() {

    }

    /**
     * The memory cache is cleared only while the context is still reachable, but the garbage
     * collection request is made either way.
     */
    fun clearCache(context: WeakReference<Context>) {
        val ct = context.get()
        if (ct != null) {
            Glide.get(ct.applicationContext).clearMemory()
        }
        System.gc()
    }
}
