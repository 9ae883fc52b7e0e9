/*
 * Shows an auto-scrolling image banner. setImageData stores the beans and passes their icon paths
 * to an inner adapter, which builds rounded image views and loads each path with Glide. Corner
 * radius and horizontal padding are read once from styled attributes in init and shared with the
 * adapter. A click on a page looks up the bean at that position and opens WebActivity with its
 * url, so mImageData and the adapter's path list must stay in the same order.
 */
package com.lantara.aixizhi.business.study.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.webpage.WebActivity
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.listener.OnBannerListener

class XizhiBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), OnBannerListener<String> {

    data class BannerImageBean(
        val name: String,
        val icon: String,
        val url: String
    )

    private val mView: View
    /**
     * Kept in the same order as the adapter's path list, because OnBannerClick indexes it by page
     * position.
     */
    private var mImageData: List<BannerImageBean> = ArrayList<BannerImageBean>()
    private var mImageRadius = 0
    private var mImageHorizontalPadding = 0


    init {
        mView = LayoutInflater.from(context).inflate(R.layout.xizhi_app_fragment_study_banner, this, true)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.XizhiBannerView)
        // The fallbacks convert dp to pixels, adding 0.5 before truncating so the value rounds: at
        // density 3, 10dp gives 30.5, which becomes 30.
        mImageRadius = typedArray.getDimensionPixelSize(
            1,
            (context.resources.displayMetrics.density * 10 + 0.5).toInt()
        )
        mImageHorizontalPadding = typedArray.getDimensionPixelSize(
            0,
            (context.resources.displayMetrics.density * 12 + 0.5).toInt()
        )
        typedArray.recycle()
    }

    fun setImageData(imgs: List<BannerImageBean>) {
        mImageData = imgs
        val urlList: MutableList<String> = ArrayList()

        // Only the icons reach the adapter; names and urls stay in mImageData for click handling.
        imgs.forEach {
            urlList.add(it.icon)
        }
        // banner 2.x: the click listener lives on the adapter, so it is set after the adapter
        (mView.findViewById(R.id.xizhi_app_fragment_banner_view) as Banner<String, XizhiBannerImageAdapter>)
            .setAdapter(XizhiBannerImageAdapter(urlList)).setOnBannerListener(this).start()
    }

    override fun OnBannerClick(data: String, position: Int) {
        // The position matches an index in mImageData because both lists are built from the same
        // imgs in setImageData.
        val bean = mImageData[position]

        val url = bean.url
        val intent = Intent(context, WebActivity::class.java)
        intent.putExtra("URL", url)
        context.startActivity(intent)
    }

    private inner class XizhiBannerImageAdapter(urls: List<String>) : BannerAdapter<String, BannerImageHolder>(urls) {
        override fun onBindView(holder: BannerImageHolder, path: String, position: Int, size: Int) {
            holder.imageView.apply {
                // Set on every bind, so a reused holder still gets the padding.
                setPadding(mImageHorizontalPadding, 0, mImageHorizontalPadding, 0)
                Glide.with(this).load(path).into(this)
            }
        }

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerImageHolder {
            val imageView = RoundedImageView(parent.context)
            imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // The pixel radius from init is converted to the float that RoundedImageView expects.
            imageView.cornerRadius = ((mImageRadius) / 1f)
            return BannerImageHolder(imageView)
        }
    }
}
