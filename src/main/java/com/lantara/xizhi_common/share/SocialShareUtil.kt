/*
 * Builds WeChat and QQ share requests and sends them through the WeChat OpenSDK and the Tencent QQ
 * SDK, after checking that the target client is installed. shareWXWeb goes through isInstallWX,
 * which uses the lazily created WeChat API held in api. formatWebview then turns the bean into a
 * SendMessageToWX.Req. The QQ entry points go through isSupportQQ and then hand a Bundle of string
 * keys to a Tencent instance. When a client is missing, a XizhiDialog is shown, and its confirm
 * button calls launchAppStore with that client's package name. Bitmaps given for thumbnails are
 * scaled to 150x150, PNG-encoded and recycled.
 */
package com.lantara.xizhi_common.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.share.bean.QQShareTextBean
import com.lantara.xizhi_common.share.bean.WXShareTextBean
import com.lantara.xizhi_common.share.bean.WXShareWebBean
import com.lantara.xizhi_common.utils.ConstantUtil
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_ui_lib.dialog.XizhiDialog
import java.io.ByteArrayOutputStream

object SocialShareUtil {

    /*--- 微信分享 ---*/

    //微信分享
    private var api: IWXAPI? = null

    /**
     * 微信网页分享
     */
    fun shareWXWeb(
        activity: Activity?,
        webBean: WXShareWebBean?
    ) {
        //判断用户是否安装微信客户端
        if (isInstallWX(activity)) {
            // Returns the same cached instance that isInstallWX just created or reused, so no
            // second registration happens.
            val iwxapi = getWXAPI(activity)
            iwxapi?.sendReq(formatWebview(webBean))
        }
    }

    /**
     * Synchronized so concurrent first calls cannot create and register two API objects. Only the
     * first caller's activity is used to build the instance; later activities are ignored.
     */
    @Synchronized
    fun getWXAPI(activity: Activity?): IWXAPI? {
        if (api == null) {
            // Registration runs only on the call that creates the instance. Every later share
            // reuses that registration.
            api = WXAPIFactory.createWXAPI(activity, ConstantUtil.WX_PAY_APP_ID, false)
            api?.registerApp(ConstantUtil.WX_PAY_APP_ID)
        }
        return api
    }

    //格式化文本内容
    private fun formatText(textBean: WXShareTextBean?): SendMessageToWX.Req?{
        // The title becomes the text body of the message, while des goes into the message
        // description.
        val webpage: WXMediaMessage.IMediaObject = WXTextObject().apply { text = textBean?.title }
        val msg = WXMediaMessage(webpage).apply {
            description = textBean?.des
            mediaTagName = textBean?.tagName
        }

        val req = SendMessageToWX.Req().apply {
            // The millisecond timestamp gives each request its own transaction id. Two requests
            // built in the same millisecond would get the same id.
            transaction = "acme-${System.currentTimeMillis()}"
            message = msg
            // A null bean or null scene falls back to the chat-session scene.
            scene = textBean?.scene ?: SendMessageToWX.Req.WXSceneSession
        }
        return req
    }

    //格式化图片
    private fun formatImage(imgRes: Int, scene: Int?, context: Context): SendMessageToWX.Req?{
        // Decodes the resource at full size. The full bitmap is passed to WXImageObject, and only
        // the scaled copy becomes the thumbnail.
        val bmp = BitmapFactory.decodeResource(context.resources, imgRes)
        val imgObj = WXImageObject(bmp)

        val msg = WXMediaMessage()
        msg.mediaObject = imgObj
        // A fixed 150x150 size, with filtering on, is used for the thumbnail regardless of the
        // source aspect ratio.
        val thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true)
        bmp.recycle()
        msg.thumbData = bmpToByteArray(thumbBmp, true)

        val req = SendMessageToWX.Req().apply {
            transaction = "acme-${System.currentTimeMillis()}"
            message = msg
            this.scene = scene ?: SendMessageToWX.Req.WXSceneSession
        }
        return req
    }

    //格式化图片
    private fun fomatImage(image: Bitmap, scene: Int?, context: Context): SendMessageToWX.Req?{
        // Unlike formatImage, the bitmap comes from the caller and is recycled here, so the caller
        // must not draw it afterwards.
        val imgObj = WXImageObject(image)

        val msg = WXMediaMessage()
        msg.mediaObject = imgObj
        val thumbBmp = Bitmap.createScaledBitmap(image, 150, 150, true)
        image.recycle()
        msg.thumbData = bmpToByteArray(thumbBmp, true)

        val req = SendMessageToWX.Req().apply {
            transaction = "acme-${System.currentTimeMillis()}"
            message = msg
            this.scene = scene ?: SendMessageToWX.Req.WXSceneSession
        }
        return req
    }

    /**
     * Produces the byte array used as thumbData. With needRecycle true, the bitmap is recycled
     * after encoding, so callers pass only copies they own.
     */
    private fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            bmp.recycle()
        }
        // The bytes are copied out before the stream is closed. A failure while closing is only
        // printed.
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    //格式化网页
    private fun formatWebview(webBean: WXShareWebBean?): SendMessageToWX.Req?{
        // A null bean leaves webpageUrl, title and description null, and the scene falls back to
        // the chat session.
        val webpage: WXMediaMessage.IMediaObject = WXWebpageObject().apply { webpageUrl = webBean?.url }
        val msg = WXMediaMessage(webpage).apply {
            title = webBean?.title
            description = webBean?.des
            // If the bean has no image, return@apply leaves the apply block early, so the message
            // is sent without thumbData.
            val bitmap = Bitmap.createScaledBitmap(webBean?.img?:return@apply, 150, 150, true)
            // Recycles the caller's original bitmap after scaling, so the bean's img is unusable
            // after sharing.
            webBean?.img?.recycle()
            thumbData = bmpToByteArray(bitmap, true)

        }
        val req = SendMessageToWX.Req().apply {
            transaction = "acme-${System.currentTimeMillis()}"
            message = msg
            scene = webBean?.scene ?: SendMessageToWX.Req.WXSceneSession
        }
        return req
    }

    //判断用户是否安装微信客户端
    private fun isInstallWX(activity: Activity?): Boolean {
        // Reaching this creates and registers the API if it did not exist yet.
        val iwxapi = getWXAPI(activity)
        // Returns false only when an API object exists and reports WeChat missing. A null activity
        // still yields false, just without the dialog.
        if (iwxapi != null && !iwxapi.isWXAppInstalled) {
            //未安装微信，进行提示
            if (activity != null) {
                XizhiDialog(activity).setTitleTv(
                        String.format(
                                activity.resources.getString(R.string.xizhi_payment_without_weixin_title),
                                "微信"
                        )
                    )
                    .setLeftButton(R.string.xizhi_payment_without_cancel, null)
                    .setRightButton(R.string.xizhi_payment_without_confirm, Runnable {
                        // Opens the store page for the WeChat package when the user confirms.
                        launchAppStore(activity, "com.tencent.mm")
                    })
                    .highlightRight()
                    .setDialogWidth(DensityUtil.dp2px(300f)).show()
            }
            return false
        }
        return true
    }

    //进入商店下载
    internal fun launchAppStore(context: Context, appPKG: String?) {
        // Any exception from parsing or starting the activity is printed and swallowed, so a
        // device without a store app just does nothing.
        try {
            // A null or empty package name returns without starting anything.
            if (TextUtils.isEmpty(appPKG)) {
                return
            }
            val uri = Uri.parse("market://details?id=$appPKG")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the store screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /*--- QQ分享 ---*/

    //QQ自己的分享
    @Synchronized
    private fun getQQShareTencent(activity: Activity?): Tencent?{
        // Called on every QQ share and check, with the application context rather than the
        // activity. A null activity passes a null context.
        return Tencent.createInstance(ConstantUtil.QQ_SOCIAL_SHARE_APP_ID, activity?.application)
    }

    /**
     * QQ文本分享
     */
    fun shareQQText(
        activity: Activity?,
        textBean: QQShareTextBean,
        uiListener: IUiListener
    ) {
        //判断用户是否安装QQ客户端
        if (isSupportQQ(activity)) {
            val bundle = Bundle()
            // The keys are passed as plain strings in the form the Tencent SDK reads from the
            // Bundle.
            bundle.putInt("req_type", 1)
            bundle.putString("title", textBean.title)
            bundle.putString("summary", textBean.summary)
            bundle.putString("targetUrl", textBean.target_url)
            bundle.putString("imageUrl", textBean.image_url)
            // The activity passed to shareToQQ may be null here, because isSupportQQ lets a null
            // activity through when the Tencent instance is null.
            getQQShareTencent(activity)?.shareToQQ(activity, bundle, uiListener)
        }
    }

    /**
     * QQ空间文本分享
     */
    fun shareQQZoneText(
        activity: Activity?,
        textBean: QQShareTextBean,
        uiListener: IUiListener
    ) {
        //判断用户是否安装QQ客户端
        if (isSupportQQ(activity)) {
            val bundle = Bundle()
            bundle.putInt("req_type", 1)
            bundle.putString("title", textBean.title)
            bundle.putString("summary", textBean.summary)
            bundle.putString("targetUrl", textBean.target_url)
            bundle.putString("imageUrl", textBean.image_url)
            // cflag is the only key that differs from shareQQText, and shareToQzone is called
            // instead of shareToQQ.
            bundle.putInt("cflag", 1)
            getQQShareTencent(activity)?.shareToQzone(activity, bundle, uiListener)
        }
    }

    //格式化文本内容
    private fun qqShareText(textBean: QQShareTextBean?, type: Int? = 0): Bundle{
        val bundle = Bundle()
        // The default type 0 takes the else branch, which also adds cflag. Any other value,
        // including null, skips cflag. For example, type = null gives null != 0, which is true, so
        // no cflag is set.
        if(type != 0) {
            bundle.putInt("req_type", 1)
            bundle.putString("title", textBean?.title)
            bundle.putString("summary", textBean?.summary)
            bundle.putString("targetUrl", textBean?.target_url)
            bundle.putString("imageUrl", textBean?.image_url)
            bundle.putString("appName", "示例应用")
        } else {
            //QZone
            bundle.putInt("req_type", 1)
            bundle.putString("title", textBean?.title)
            bundle.putString("summary", textBean?.summary)
            bundle.putString("targetUrl", textBean?.target_url)
            bundle.putString("imageUrl", textBean?.image_url)
            bundle.putString("appName", "示例应用")
            // A null bean or null ext_int gives cflag 1.
            bundle.putInt("cflag", textBean?.ext_int?:1)
        }
        return bundle
    }

    // 格式化图片
    private fun qqShareImage(imageUrl: String?): Bundle{
        // Returns an empty Bundle, and imageUrl is not read.
        val bundle = Bundle()
        return bundle
    }

    //判断用户是否安装QQ客户端
    private fun isSupportQQ(activity: Activity?): Boolean{
        val mTencent = getQQShareTencent(activity)
        // The dialog and the false result follow only when a Tencent instance exists and reports
        // QQ missing. A null instance counts as supported.
        if(mTencent != null && !mTencent.isQQInstalled(activity)){
            if(activity != null){
                //未安装QQ，进行提示
                XizhiDialog(activity).setTitleTv(
                        String.format(
                                activity.resources.getString(R.string.xizhi_payment_without_weixin_title),
                                "QQ"
                        )).setLeftButton(R.string.xizhi_payment_without_cancel, null)
                        .setRightButton(R.string.xizhi_payment_without_confirm, Runnable { launchAppStore(activity, "com.tencent.mobileqq") })
                        .highlightRight()
                        .setDialogWidth(DensityUtil.dp2px(300f)).show()
            }
            // False is returned even when activity is null and no dialog could be shown.
            return false
        }
        return true
    }
}
