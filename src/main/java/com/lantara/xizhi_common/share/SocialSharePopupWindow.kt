/*
 * Shows a full-screen bottom popup for sharing a link to QQ friends, QQ Zone, WeChat chat or
 * timeline, or any app through the system chooser. The constructor inflates the layout and wires
 * every button through validateView, so the window is ready before the companion helper calls
 * showAtLocation. Each button builds its payload from mUrl, mTitle, mDes and the image fields at
 * click time. Changing those properties after construction but before a click therefore changes
 * what gets shared. Every button dismisses the popup right after handing off its action.
 */
package com.lantara.xizhi_common.share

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
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.share.bean.QQShareTextBean
import com.lantara.xizhi_common.share.bean.WXShareWebBean
import com.lantara.xizhi_common.utils.ToastUtil
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

class SocialSharePopupWindow(val mActivity:Activity?, url:String,title:String? = null, desc:String? = null) : PopupWindow(){

    var mUrl:String=url
    /**
     * A null title or description falls back to the fixed default texts given here.
     */
    var mTitle: String =
        title ?: "示例AI家教-学习计划"
    var mDes: String =
        desc ?: "快来看看我的复习成果吧！"

    var mImageUrl="https://files.example/ic_launcher.png"
    /**
     * Decoded once, from the launcher drawable, when the popup is constructed. It is used only as
     * the WeChat thumbnail, while the QQ shares pass mImageUrl instead.
     */
    private var mImageBitmap: Bitmap? = BitmapFactory.decodeResource(mActivity?.resources, R.drawable.ic_launcher)
    init {
        // The layout is inflated with no parent, so its root layout params are not applied; width
        // and height are then set to MATCH_PARENT explicitly.
        contentView = LayoutInflater.from(mActivity).inflate(R.layout.xizhi_app_layout_dialog_share, null)
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        isOutsideTouchable = true
        isFocusable = true

        validateView()
    }

    private fun validateView() {
        // The layout must contain all six ids, because each lookup result is used below without a
        // null check.
        val qqll = contentView.findViewById<LinearLayout>(R.id.share_dialog_qq_ll)
        val qqzonell = contentView.findViewById<LinearLayout>(R.id.share_dialog_qqzone_ll)
        val wxll = contentView.findViewById<LinearLayout>(R.id.share_dialog_wx_ll)
        val wxfriendll = contentView.findViewById<LinearLayout>(R.id.share_dialog_wxfriend_ll)
        val otherll = contentView.findViewById<LinearLayout>(R.id.share_dialog_other_ll)
        val cancel = contentView.findViewById<TextView>(R.id.share_dialog_cancel_tv)

        qqll.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // The listener only reports the outcome with a toast. The dismiss call after it
                // runs at once, without waiting for any callback.
                SocialShareUtil.shareQQText(mActivity,
                    QQShareTextBean(mTitle,mDes,mUrl,mImageUrl),object :
                    IUiListener {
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

        qqzonell.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Builds the same QQShareTextBean as the QQ friends button; only the target
                // changes to QQ Zone.
                SocialShareUtil.shareQQZoneText(
                    mActivity,
                    QQShareTextBean(mTitle,mDes,mUrl,mImageUrl), object :
                        IUiListener {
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

        wxll.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Both WeChat buttons send the same web payload and differ only in the scene.
                // WXSceneSession targets a chat, and the next button uses WXSceneTimeline.
                SocialShareUtil.shareWXWeb(mActivity, WXShareWebBean(mUrl,mTitle,mDes,mImageBitmap,SendMessageToWX.Req.WXSceneSession))
                dismiss()
            }

        })

        wxfriendll.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                SocialShareUtil.shareWXWeb(mActivity, WXShareWebBean(mUrl,mTitle,mDes,mImageBitmap,SendMessageToWX.Req.WXSceneTimeline))
                dismiss()
            }

        })

        otherll.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // A plain-text ACTION_SEND carries the title as subject and only the URL as body,
                // so the description and image are left out. With a null activity, nothing is
                // launched.
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_SUBJECT, mTitle)
                intent.putExtra(Intent.EXTRA_TEXT, mUrl)
                mActivity?.startActivity(Intent.createChooser(intent, "分享到。。。"))

                dismiss()
            }

        })

        cancel.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }

        })
    }
    companion object{
        /**
         * Anchors the popup to the activity's decor view at the bottom with zero offsets. Since
         * the window is MATCH_PARENT in both directions, it covers the whole window.
         */
        fun showBottomPopupWindow(activity:Activity?, url: String,title:String?,content:String?=null){
            val popupWindow = SocialSharePopupWindow(activity, url,title,content)
            popupWindow.showAtLocation(activity?.window?.decorView, Gravity.BOTTOM, 0, 0)

        }
    }

}
