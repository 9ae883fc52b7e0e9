/*
 * Loads a GIF into an ImageView with Glide, caps its loop count and calls back once playback
 * should be over. When the resource is ready, reflection reaches through GifDrawable's private
 * state to its GifDecoder and adds up each frame's delay. The listener is posted on the ImageView
 * that many milliseconds plus 2500 later. If any reflective step fails, the error is printed and
 * no callback is posted.
 */
package com.lantara.xizhi_common.utils

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import java.lang.reflect.Field
import java.lang.reflect.Method

object GifLoadOneTime {
    @JvmStatic
    fun loadOneTimeGif(context: Context, model: Any, imageView: ImageView, loopCount: Int, gifListener: IGifListener) {
        Glide.with(context).asGif().load(model).listener(object : RequestListener<GifDrawable> {
            override fun onResourceReady(
                    resource: GifDrawable?,
                    model: Any?,
                    target: Target<GifDrawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
            ): Boolean {
                try {
                    // The chain runs state → GifState.frameLoader → GifFrameLoader.gifDecoder, and
                    // the names must match the Glide build in use; otherwise the exception lands
                    // in the catch.
                    val field1: Field = GifDrawable::class.java.getDeclaredField("state")
                    field1.isAccessible = true
                    val gifStateClass: Class<*> = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable\$GifState")
                    val field2: Field = gifStateClass.getDeclaredField("frameLoader")
                    field2.isAccessible = true
                    val gifFrameLoaderClass: Class<*> = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader")
                    val field3: Field = gifFrameLoaderClass.getDeclaredField("gifDecoder")
                    field3.isAccessible = true
                    val gifDecoderClass: Class<*> = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder")
                    val gifDecoder: Any = field3.get(field2.get(field1.get(resource)))
                    val getDelayMethod: Method = gifDecoderClass.getDeclaredMethod("getDelay", Int::class.java)
                    getDelayMethod.isAccessible = true
                    var duration = 0

                    // 设置循环次数
                    resource?.setLoopCount(loopCount)
                    // Only one pass through the frames is summed, whatever loopCount is: 10 frames
                    // of 100 ms give 1000 + 2500 = 3500 ms before gifPlayComplete.
                    for (i in 0 until resource!!.getFrameCount()) {
                        val delay: Int = getDelayMethod.invoke(gifDecoder, i) as Int // 每一帧需要播放的时间
                        duration += delay
                    }
                    duration += 2500 // 额外延时
                    imageView.postDelayed({
                        gifListener.gifPlayComplete()
                    }, duration.toLong())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Returning false lets Glide go on and set the drawable into the ImageView.
                return false
            }

            // A failed load reports nothing to gifListener, so gifPlayComplete is never called in
            // that case.
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>?, isFirstResource: Boolean): Boolean {
                return false
            }

        }).into(imageView)
    }


    interface IGifListener {
        fun gifPlayComplete()
    }

}
