/*
 * Shows a question stem as text in a LaTeX view, above an optional horizontal strip of images;
 * tapping an image opens it in a larger dialog. setStem stores the text, source and image list,
 * passes the text to the title view and decides whether the strip is shown. The image adapter then
 * reads mImages live, so its item count and contents follow the list set last.
 */
package com.lantara.xizhi_common.views

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.bean.media.ImageData

class XizhiStemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private var mView:View
    private var mLaTeXTextView:XizhiLateXTextView? = null
    private var mImgLayout:RecyclerView? = null
    private var mStem:String? = null
    private var mImages:ArrayList<ImageData>? = null
    private var mSource:String? = null
    private var isEditable = false
    private var mQuestionType = 0

    init {
        mView = LayoutInflater.from(context).inflate(R.layout.xizhi_common_layout_stem_view, this, true)
        mLaTeXTextView = mView.findViewById(R.id.xizhi_common_stem_view_title)
        mImgLayout = mView.findViewById(R.id.xizhi_common_stem_view_img)
        // These fields start empty until setStem replaces them; mImages may then become null,
        // which the adapter treats as zero items.
        mStem = ""
        mSource = ""
        mImages = ArrayList()
    }

    fun setStem(questionType: Int, stem:String?, source:String?,  imgs:ArrayList<ImageData>?) {
        mQuestionType = questionType
        mStem = stem
        mSource = source
        mImages = imgs
        // A null source is passed as an empty string; the stem itself is passed as given.
        mLaTeXTextView?.setText(stem, source?:"", mQuestionType)
        mLaTeXTextView?.setLatexClickable(true)
        // The strip is shown only for a non-null, non-empty list, and a new adapter and layout
        // manager are attached on every such call.
        if (imgs != null && imgs.isNotEmpty()) {
            mImgLayout?.apply {
                adapter = StemImageAdapter()
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                visibility = View.VISIBLE
            }
        } else {
            // A null or empty list hides the strip entirely, so it takes no space.
            mImgLayout?.visibility = View.GONE
        }
    }

    fun edit(edit:Boolean = true) {
        isEditable = edit;
    }

    fun getLatexView(): XizhiLateXTextView? {
        // Looks the title up by id again and returns the same view held in mLaTeXTextView.
        return mView?.findViewById(R.id.xizhi_common_stem_view_title)
    }

    private inner class StemImageAdapter: RecyclerView.Adapter<StemImageViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StemImageViewHolder {
            var itemView = LayoutInflater.from(context).inflate(R.layout.xizhi_common_layout_item_stem_image, parent, false)
            return StemImageViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            // A null image list counts as zero items.
            return mImages?.size ?: 0
        }

        override fun onBindViewHolder(holder: StemImageViewHolder, position: Int) {
            var itemView = holder.itemView
            // Each cell hands its image's url to Glide; a missing entry passes null to load.
            Glide.with(itemView.context).load(mImages?.get(position)?.url).into(itemView.findViewById<ImageView>(R.id.xizhi_common_stem_image_item_image))
            itemView.findViewById<XizhiLateXTextView>(R.id.xizhi_common_stem_image_item_tag).setText(mImages?.get(position)?.name ?: "")
            // The listener keeps the position from bind time but reads mImages when tapped; a
            // missing url opens the dialog with an empty string.
            itemView.setOnClickListener {
                BigImageDialog(itemView.context, mImages?.get(position)?.url ?: "").show()
            }
        }

    }

    private inner class StemImageViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
