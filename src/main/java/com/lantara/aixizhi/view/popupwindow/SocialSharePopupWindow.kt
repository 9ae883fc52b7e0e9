/*
 * Shows a full-screen share popup for one link, offering QQ friend, QQ zone, WeChat chat, WeChat
 * moments, the system share chooser and cancel. The constructor stores the link, title,
 * description and default image data, inflates the content view and then wires the buttons. Each
 * target passes that stored data to SocialShareUtil or to an ACTION_SEND intent, and every button
 * closes the window after starting its action. showBottomPopupWindow builds a new window on each
 * call and shows it at the bottom of the activity's decor view.
 */
package com.lantara.aixizhi.view.popupwindow

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.lantara.aixizhi.R
import com.lantara.xizhi_common.share.SocialShareUtil
import com.lantara.xizhi_common.share.bean.QQShareTextBean
import com.lantara.xizhi_common.share.bean.WXShareWebBean
import com.lantara.xizhi_common.utils.ToastUtil

/***
 * description：社交分享弹窗；底部弹窗
 */
class SocialSharePopupWindow(activity: Activity?, url : String, title : String? = null, desc : String? = null) : PopupWindow() {
    /** Activity */
    private val mActivity  : Activity?
    /** url链接 */
    private var mUrl : String
    /** 标题 */
    private var mTitle : String
    /** 描述 */
    private var mDes : String
    /** 图片链接 */
    private var mImageUrl :String
    /** 图片-Bitmap */
    private var mImageBitmap : Bitmap?

    init {
        this.mActivity = activity
        this.mUrl = url
        // Only a null title or desc falls back to the fixed default text; an empty string is kept
        // as given.
        this.mTitle = title ?: "悉塔助教-学习计划"
        this.mDes = desc ?: "快来看看我的复习成果吧！"
        this.mImageUrl = "https://share-assets.example/ic_launcher.png"
        // The QQ targets send the image by URL, while the WeChat targets send this bitmap decoded
        // from the launcher icon resource.
        this.mImageBitmap = BitmapFactory.decodeResource(mActivity?.resources,R.drawable.ic_launcher)

        // It is inflated with no parent, so the popup window becomes its only container.
        contentView = LayoutInflater.from(mActivity).inflate(R.layout.xizhi_app_layout_dialog_share, null)
        //宽度填充
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        //高度填充
        this.height = ViewGroup.LayoutParams.MATCH_PARENT
        //设置点击非PopupWindow处被关闭
        this.isOutsideTouchable  = true
        //设置焦点
        this.isFocusable  = true

        // This has to run after contentView is assigned, because every button is looked up inside
        // contentView.
        validateView()
    }

    /** 验证View事件 */
    private fun validateView() {
        val qq_ll = contentView.findViewById<LinearLayout>(R.id.share_dialog_qq_ll)           //QQ
        val qqzone_ll = contentView.findViewById<LinearLayout>(R.id.share_dialog_qqzone_ll)   //QQ空间
        val wx_ll = contentView.findViewById<LinearLayout>(R.id.share_dialog_wx_ll)           //微信
        val wxfriend_ll = contentView.findViewById<LinearLayout>(R.id.share_dialog_wxfriend_ll) //微信朋友圈
        val other_ll  = contentView.findViewById<LinearLayout>(R.id.share_dialog_other_ll)     //其他
        val cancel_tv = contentView.findViewById<TextView>(R.id.share_dialog_cancel_tv)        //取消

        qq_ll.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                // dismiss runs as soon as this call returns, not inside the listener, so the
                // window closes before the QQ result arrives. The listener's toasts are then shown
                // through mActivity.
                SocialShareUtil.shareQQText(mActivity, QQShareTextBean(mTitle, mDes, mUrl,mImageUrl), object : IUiListener{
                    override fun onComplete(p0: Any?) {
                        ToastUtil.shortToast(mActivity, "分享QQ好友-成功！")
                    }

                    override fun onCancel() {
                        ToastUtil.shortToast(mActivity, "分享QQ好友-成功！")
                    }

                    override fun onError(p0: UiError?) {
                        ToastUtil.shortToast(mActivity, "分享QQ好友-失败！")
                    }

                })
                dismiss()
            }

        })

        qqzone_ll.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                // It sends the same bean as the QQ friend button; only the SocialShareUtil method
                // differs.
                SocialShareUtil.shareQQZoneText(mActivity, QQShareTextBean(mTitle, mDes, mUrl,mImageUrl), object : IUiListener{
                    override fun onComplete(p0: Any?) {
                        ToastUtil.shortToast(mActivity, "分享QQ空间-成功！")
                    }

                    override fun onCancel() {
                        ToastUtil.shortToast(mActivity, "分享QQ空间-成功！")
                    }

                    override fun onError(p0: UiError?) {
                        ToastUtil.shortToast(mActivity, "分享QQ空间-取消！")
                    }

                })
                dismiss()
            }

        })

        wx_ll.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                // The last argument picks the WeChat target, the chat session here and the moments
                // timeline for the button below, and nothing else differs between the two calls.
                SocialShareUtil.shareWXWeb(mActivity, WXShareWebBean(mUrl,mTitle,mDes,mImageBitmap,SendMessageToWX.Req.WXSceneSession))
                // No result listener is passed for WeChat, so no outcome is reported here. The
                // window simply closes after the hand-off.
                dismiss()
            }

        })

        wxfriend_ll.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                SocialShareUtil.shareWXWeb(mActivity, WXShareWebBean(mUrl,mTitle,mDes,mImageBitmap,SendMessageToWX.Req.WXSceneTimeline))
                dismiss()
            }

        })

        other_ll.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                // It is a plain-text share with the title as subject and only the URL as body; the
                // description is not included.
                var  intent =   Intent()
                intent.setAction(Intent.ACTION_SEND)
                intent.setType("text/plain")
                intent.putExtra(Intent.EXTRA_SUBJECT, mTitle)
                intent.putExtra(Intent.EXTRA_TEXT, mUrl)
                // createChooser shows the system picker every time. When mActivity is null nothing
                // starts, but the window still closes.
                mActivity?.startActivity(Intent.createChooser(intent, "分享到。。。"))
                dismiss()
            }

        })

    // Cancel only closes the window and starts no share.
    cancel_tv.setOnClickListener(object : View.OnClickListener{
        override fun onClick(v: View?) {
            dismiss()
        }

    })



    }

    companion object{
        /**
         * 显示底部弹窗
         * @param [activity] Activity
         * @param [url] 链接
         * @param [title] 标题
         * @param [content] 内容
         */
        fun showBottomPopupWindow(activity: Activity?, url : String, title : String?, content : String? = null ) {

            // A new window, with its bitmap decode and view inflation, is created on every call,
            // so repeated calls stack separate popups.
            var shareWindow = SocialSharePopupWindow(activity,url,title,content)

            // The decor view is the parent passed to showAtLocation. Gravity.BOTTOM with zero
            // offsets anchors the window to the bottom edge, but its MATCH_PARENT size fills the
            // screen.
            val view = activity?.window?.decorView
            shareWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0)
        }
    }

}
