/*
 * Keeps one shared PayHelper for the whole app, chosen by pay type when payWithCreateOrder runs.
 * The later calls pay, paySuccess4Query and onStop all act on that helper, so they do nothing
 * until an order has been started. getPayTypeDatas builds the rows for PaymentConfirmAdapter with
 * the first row selected. Before an order is created, the matching payment app must be installed.
 * If it is not, loading is hidden and a dialog offers the app store instead.
 */
package com.lantara.aixizhi.business.member.payment

import android.app.Activity
import android.content.Context

import com.lantara.aixizhi.R
import com.lantara.aixizhi.pay.AliPayHelper
import com.lantara.aixizhi.pay.PayCallback
import com.lantara.aixizhi.pay.PayHelper
import com.lantara.aixizhi.pay.WeixinPayHelper
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.utils.AppStoreUtil
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_ui_lib.dialog.XizhiDialog

object PaymentConfirmPresenter {
  /**
   * This helper is replaced on every payWithCreateOrder call, even when that attempt stops at the
   * install check.
   */
  private var helper: PayHelper? = null

  /**
   * Returns a new list on each call, with exactly one entry selected.
   */
  fun getPayTypeDatas(context: Context): ArrayList<PaymentConfirmAdapter.PaymentTypeData> {
    var types = ArrayList<PaymentConfirmAdapter.PaymentTypeData>()
    var wxType =
      PaymentConfirmAdapter.PaymentTypeData(
        R.drawable.xizhi_icon_payconfirm_weixin,
        context.resources.getString(R.string.xizhi_payment_weixin_pay), true
      )
    var aliType =
      PaymentConfirmAdapter.PaymentTypeData(
        R.drawable.xizhi_icon_payconfirm_ali,
        context.resources.getString(R.string.xizhi_payment_ali_pay), false
      )
    types.add(wxType)
    types.add(aliType)
    return types
  }

  fun payWithCreateOrder(
    pay_type: Int,
    package_id: String?,
    activity: BaseActivity,
    listener: PayCallback
  ) {
    // The helper is set before the install checks, so an attempt that is given up still replaces
    // the earlier helper.
    helper = PayHelper.getPayHelper(pay_type)
    if (pay_type == 1) {
      //微信支付,先判断是否有安装微信
      var weixinIsInstall = WeixinPayHelper.instance.getIWXApi(activity)?.isWXAppInstalled
      // Only an explicit false leads to the second check. A null result skips the dialog and goes
      // on to create the order. The dialog appears only when both checks say the app is missing.
      if (weixinIsInstall == false) {
        if (!WeixinPayHelper.instance.isInstallWeixin(activity)) {
          activity.dismissLoading()
          XizhiDialog(activity)
            .setTitleTv(
              String.format(
                activity.resources.getString(
                  R.string.xizhi_payment_without_weixin_title
                ), "微信"
              )
            )
            .setLeftButton(R.string.xizhi_payment_without_cancel, null)
            .setRightButton(R.string.xizhi_payment_without_confirm) {
              // 需要跳转到商店APP 下载微信APP
              AppStoreUtil.openAppStoreByPKG(activity, "com.tencent.mm")
            }
            .highlightRight()
            .setDialogWidth(DensityUtil.dp2px(300f))
            .show()
          // Returns before the callback is set, so the listener hears nothing about this attempt.
          return
        }
      }
    } else if (pay_type == 2) {
      //支付宝支付，先判断是否安装了支付宝
      var ali = AliPayHelper.instance
      if (!ali.isAliPayInstall(activity)) {
        activity.dismissLoading()
        XizhiDialog(activity)
          .setTitleTv(
            String.format(
              activity.resources.getString(
                R.string.xizhi_payment_without_weixin_title
              ), "支付宝"
            )
          )
          .setLeftButton(R.string.xizhi_payment_without_cancel, null)
          .setRightButton(R.string.xizhi_payment_without_confirm) {
            // 需要跳转到商店APP 下载支付宝APP
            AppStoreUtil.openAppStoreByPKG(activity, "com.eg.android.AlipayGphone")
          }
          .highlightRight()
          .setDialogWidth(DensityUtil.dp2px(300f))
          .show()
        return
      }
    }
    // The callback is attached before the order request is sent. A pay_type other than 1 or 2
    // skips the install checks entirely.
    helper?.setCalback(listener)
    helper?.createOrder(pay_type, package_id)
  }

  fun pay(activity: Activity, payType: Int) {
    helper?.pay(activity, payType)
  }

  fun paySuccess4Query() {
    // The result is queried only when the helper has an order id. With no helper or no id, nothing
    // happens.
    helper?.getOrderid()?.let { helper?.queryPayResult(it) }
  }

  fun onStop() {
    // Clears the helper's cached data but keeps the helper, so later calls still reach it.
    helper?.clearLocalCacheData()
  }

}
