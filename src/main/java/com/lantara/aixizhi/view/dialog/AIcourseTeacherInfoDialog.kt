/*
 * Shows a centered card with a teacher's teaching years, nickname, school, WeChat id, enterprise
 * QR code and avatar. All of it is filled once from the bean passed in, through onCreate,
 * initContent and formatTeacherInfo. Tapping the copy label puts the WeChat id on the clipboard. A
 * long press on the QR image downloads it again as a bitmap and saves it to the gallery. The close
 * icon or a touch outside dismisses the card.
 */
package com.lantara.aixizhi.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.ClipboardManager
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.tianshaokai.mathkeyboard.utils.FileUtil
import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.aicourse.response.AICourseOPTeacherResponseBean
import com.lantara.xizhi_common.utils.CharControlUtil
import com.lantara.xizhi_common.utils.ToastUtil

class AIcourseTeacherInfoDialog (context: Context, teacherInfo: AICourseOPTeacherResponseBean?) :
    Dialog(context) {

    /**
     * Used for strings, the clipboard service, Glide requests and toasts.
     */
    private val mContext = context
    private var mTeacherInfo: AICourseOPTeacherResponseBean? = teacherInfo

    /**
     * Views exist only after setContentView in initContent, so everything is built here on the
     * first show.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initContent()
    }

    private fun initContent() {
        setContentView(R.layout.xizhi_app_layout_view_aicourse_teacher_info)
        // The transparent background lets the layout's own shape show instead of the default
        // dialog frame.
        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCanceledOnTouchOutside(true)

        formatTeacherInfo()
    }

    /**
     * String templates print "null" for a missing bean or field, so a null teach_year shows as
     * "null" in the text.
     */
    private fun formatTeacherInfo() {
        //教龄
        findViewById<TextView>(R.id.aicourse_teacher_info_dialog_teach_age_name).text = "${mTeacherInfo?.teach_year}年教龄"

        // 老师昵称
        findViewById<TextView>(R.id.aicourse_teacher_info_dialog_teacher_nickname).text =
            mTeacherInfo?.nick_name

        val lineView =
            findViewById<View>(R.id.aicourse_teacher_info_dialog_teacher_divider)

        // The divider shows only when the school is neither null nor empty, but the school text is
        // still set either way.
        if (mTeacherInfo?.school != null && mTeacherInfo?.school != "") {
            lineView.visibility = View.VISIBLE
        } else {
            lineView.visibility = View.GONE
        }
        // 老师学校
        findViewById<TextView>(R.id.aicourse_teacher_info_dialog_teacher_school).text =
            mTeacherInfo?.school

        // 微信号
        findViewById<TextView>(R.id.aicourse_teacher_info_dialog_weixin_name).text =
            "微信号：" + mTeacherInfo?.wechat

        //一键复制
        findViewById<TextView>(R.id.aicourse_teacher_info_dialog_weixin_copy).let {
            // The copy label is passed both as the whole text and as its only hot word, with white
            // as the color argument.
            CharControlUtil.setHotWordsText(
                mContext,
                it,
                mContext.getString(R.string.xizhi_aicourse_theacher_info_dialog_copy),
                arrayOf(mContext.getString(R.string.xizhi_aicourse_theacher_info_dialog_copy)),
                R.color.xizhi_white,
                true,
                null
            )
        }

        //点击X关闭窗口
        findViewById<ImageView>(R.id.aicourse_teeacher_info_dialog_close)?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // This guard keeps dismiss from running on a card that is no longer showing.
                    if (isShowing()) {
                        dismiss()
                    }
                }
            })
        }

        //点击复制
        findViewById<TextView>(R.id.aicourse_teacher_info_dialog_weixin_copy)?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    //复制
                    if (mTeacherInfo?.wechat != null) {
                        // Copying runs only when wechat is non-null, so an empty id is still
                        // copied. Setting text replaces the clipboard content with plain text.
                        val clipboard = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.text = mTeacherInfo?.wechat
                        ToastUtil.shortToast(mContext, "微信号已被复制到剪贴板！")
                    }
                }
            })
        }

        //图像
        //企业微信二维码
        val requestManager = Glide.with(mContext)
        // One RequestManager, tied to mContext, loads both images. The QR code has no placeholder,
        // while the avatar is circle-cropped, shows init_pic while loading and shows a default
        // avatar on error.
        requestManager
            .load(mTeacherInfo?.qiye_qrcode)
            .placeholder(null)
            .into(findViewById<ImageView>(R.id.aicourse_teacher_info_dialog_avator_img))
        //保存图片
        if (mTeacherInfo?.qiye_qrcode != null) {
            // The long-press save is wired only when a QR URL exists.
            findViewById<ImageView>(R.id.aicourse_teacher_info_dialog_avator_img).let {
                it.setOnLongClickListener(object : View.OnLongClickListener {
                    // The save happens in onResourceReady, so a failed load saves nothing and
                    // shows no toast.
                    override fun onLongClick(view: View?): Boolean {
                        //保存图片
                        Glide.with(mContext).asBitmap().load(mTeacherInfo?.qiye_qrcode).into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                // The toast follows the save call without checking any result from
                                // it.
                                FileUtil.saveImageToGallery(mContext, resource)
                                ToastUtil.shortToast(mContext, "图片已保存至相册！")
                            }})


                        // Returning true consumes the long press, so no click is delivered after
                        // it.
                        return true
                    }
                })
            }
        }
        //老师头像
        requestManager
            .load(mTeacherInfo?.image)
            .placeholder(R.drawable.init_pic)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .error(R.drawable.lantara_main_img_avatar)
            .into(findViewById<ImageView>(R.id.aicourse_teacher_info_dialog_teacher_avator_img))

    }
}
