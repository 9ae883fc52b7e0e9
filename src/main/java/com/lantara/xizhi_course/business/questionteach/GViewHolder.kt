/*
 * Shows one image item in a pager built on the zviewpagerlib Holder contract. createView inflates
 * the item layout and caches its image and caption views. UpdateUI then loads data.url into the
 * image with Glide and sets the caption to data.name, so createView must run first or the lateinit
 * views are unset.
 */
package com.lantara.xizhi_course.business.questionteach

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cc.ibooker.zviewpagerlib.Holder

import com.bumptech.glide.Glide
import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_course.R

class GViewHolder : Holder<ImageData> {
    private lateinit var imageView: ImageView
    private lateinit var textView: TextView

    override fun createView(context: Context): View {
        // Inflated with no parent, so the pager attaches the returned view itself.
        val view = LayoutInflater.from(context)
                .inflate(R.layout.xizhi_topic_activity_topic_generalvplayout_item, null, false)
        imageView = view.findViewById(R.id.iv_pic)
        textView = view.findViewById(R.id.tv_desc)
        return view
    }

    override fun UpdateUI(context: Context, position: Int, data: ImageData) {
        val requestBuilder = Glide.with(context).load(data.url)
        requestBuilder.into(imageView)

        textView.text = data.name
    }
}
