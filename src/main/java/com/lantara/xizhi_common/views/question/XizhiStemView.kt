/*
 * Shows a question stem. Stem elements, source text and question type go to a StemView, and any
 * images fill a horizontal XizhiStemImageRecyclerView below it. The image adapter reads mImages on
 * every count and bind, and loads each image with Glide under a name caption. Tapping an image
 * opens it in a BigImageDialog. setStem is the only place that attaches the adapter and shows or
 * hides the image row.
 */
package com.lantara.xizhi_common.views.question

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_common.latex.StemView
import com.lantara.xizhi_common.views.dialog.BigImageDialog

/**
 * 题目题干
 */

class XizhiStemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var mView: View

    /**
     * Both views are looked up once in init and accessed with safe calls after that.
     */
    private var mLaTeXTextView : StemView? = null

    private var mImgLayout : XizhiStemImageRecyclerView? = null

    private var mStems : ArrayList<LaTeXElementBean>?

    private var mSource : String?

    private var isEditable: Boolean

    private var mQuestionType: Int = 0

    /**
     * Replacing this directly does not refresh the image row; setStem is the path that rebuilds
     * the adapter.
     */
    internal var mImages : ArrayList<ImageData>? = null

    init {
        mView = LayoutInflater.from(context).inflate(R.layout.xizhi_common_layout_stem_view, this, true)
        mLaTeXTextView = mView.findViewById(R.id.xizhi_common_stem_view_title)
        mImgLayout = mView.findViewById(R.id.xizhi_common_stem_view_img)
        mStems = ArrayList()
        mSource = ""
        mImages = ArrayList()
        isEditable = false
    }

    /**
     * 设置题干内容
     * questionType - 题型
     * stems - 题干
     * source - 小作文情景、小作文要求
     * imgs - 题图
     */
    fun setStem(questionType:Int, stems: ArrayList<LaTeXElementBean>?, source: String?, imgs: ArrayList<ImageData>?){
        mQuestionType = questionType
        mStems = stems
        mSource = source
        mImages = imgs
        // A null stem list is passed on as an empty list, while mStems itself keeps the null.
        mLaTeXTextView?.setStem(mStems ?: ArrayList(), mSource, questionType)
        mLaTeXTextView?.setIsEditable()
        if(imgs != null && imgs.isNotEmpty()){
            // Each call with images creates a fresh adapter and layout manager, so no old bindings
            // are reused.
            mImgLayout?.adapter = StemImageAdapter()
            mImgLayout?.layoutManager = LinearLayoutManager(mImgLayout?.context, LinearLayoutManager.HORIZONTAL, false)
            mImgLayout?.visibility = View.VISIBLE
        }else{
            // For null or empty images the row is hidden, but any earlier adapter is left
            // attached.
            mImgLayout?.visibility = View.GONE
        }
    }

    fun setBlankType(type:ArrayList<Int>){
        mLaTeXTextView?.setBlankType(type)
    }

    private inner class StemImageAdapter : RecyclerView.Adapter<StemImageViewHolder>(){

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StemImageViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.xizhi_common_layout_item_stem_image, parent, false)
            return StemImageViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            // A null image list counts as zero items.
            return mImages?.size ?: 0
        }

        override fun onBindViewHolder(holder: StemImageViewHolder, position: Int) {
            val itemView = holder.itemView
            Glide.with(itemView.context).load(mImages?.get(position)?.url).into(itemView.findViewById<ImageView>(R.id.xizhi_common_stem_image_item_image))
            // getOrNull is used so that a missing entry gives a null caption.
            itemView.findViewById<LaTeXView>(R.id.xizhi_common_stem_image_item_tag).setText(mImages?.getOrNull(position)?.name)
            itemView.setOnClickListener {
                // Uses the position captured at bind time, and falls back to an empty string when
                // the URL is null.
                BigImageDialog(itemView.context, mImages?.get(position)?.url ?: "").show()
            }
        }
    }

    private inner class StemImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){}

    fun getLatexView(): StemView? {
        // Looks up the same id that init stored in mLaTeXTextView, so it returns that same view.
        return mView.findViewById(R.id.xizhi_common_stem_view_title)
    }

}
