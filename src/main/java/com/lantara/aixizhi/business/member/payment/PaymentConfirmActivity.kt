/*
 * Runs the confirm-and-pay screen for a member package passed in the launching Intent, and acts as
 * the callback for the presenter, the pay SDK wrapper and its dialogs. initData fills the price,
 * content and end-time views from the package. Pressing pay checks the guardian agreement, shows
 * loading and asks PaymentConfirmPresenter to create an order. On success the presenter pays, then
 * queries the backend. The query result either shows the success dialog and posts a sticky
 * PaymentSuccessEvent, or shows the paying dialog's bottom buttons.
 */
package com.lantara.aixizhi.business.member.payment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.member.buyhistory.BuyHistoryActivity
import com.lantara.aixizhi.data.member.MemberPackageModelData
import com.lantara.aixizhi.event.PaymentSuccessEvent
import com.lantara.aixizhi.pay.PayCallback
import com.lantara.aixizhi.view.dialog.PayingDialog
import com.lantara.aixizhi.view.dialog.PaymentResultDialog
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.base.BaseWebViewActivity
import com.lantara.xizhi_common.listeners.ITextViewClickListener
import com.lantara.xizhi_common.utils.CharControlUtil
import com.lantara.xizhi_common.utils.ClickUtil
import com.lantara.xizhi_common.utils.TimeUtil
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_ui_lib.XizhiToolbar
import kotlinx.android.synthetic.main.xizhi_app_layout_activity_payment_confirm.*
import org.greenrobot.eventbus.EventBus

class PaymentConfirmActivity : BaseActivity(), PaymentResultDialog.IPaymentResultListener,
    PayCallback, PayingDialog.IPayingDialogListener {

    /**
     * All three dialogs are lazy, so each is built on first access and reused after that. The
     * isShowing checks below prevent showing the same instance twice.
     */
    private val mPayingDialog by lazy {
        PayingDialog(this, this)
    }

    /**
     * The fail and success dialogs differ only in the integer passed to PaymentResultDialog. Both
     * report to this activity through IPaymentResultListener.
     */
    private val mPayResultFailDialog by lazy {
        PaymentResultDialog(this, 1, this)
    }

    private val mPayResultSuccDialog by lazy {
        PaymentResultDialog(this, 0, this)
    }

    /**
     * Stays null when the Intent has no package extra. The order request then gets a null id.
     */
    private var mPackageData: MemberPackageModelData? = null
    private var mPayConfirmAdapter: PaymentConfirmAdapter? = null

    // 1: 微信支付, 2: 支付宝支付
    private var mPayType = 1

    companion object {
        private const val TYPE_PACKAGE_DATA = "package_data"

        /**
         * Builds the Intent that initData reads back under TYPE_PACKAGE_DATA. The package must be
         * Serializable, because it is read with getSerializableExtra.
         */
        fun newInstance(context: Context, packageData: MemberPackageModelData?): Intent {
            val intent = Intent(context, PaymentConfirmActivity::class.java)
            intent.putExtra(TYPE_PACKAGE_DATA, packageData)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_layout_activity_payment_confirm)
        initView()
        initData()
    }

    override fun onStop() {
        super.onStop()
        // Forwarded every time the screen leaves the foreground, including when the pay app or a
        // dialog-driven navigation covers it.
        PaymentConfirmPresenter.onStop()
    }

    override fun onBackPressed() {
        // Back never finishes directly. It shows the result dialog, and leaving happens through
        // that dialog's callbacks such as onLeave.
        if (!mPayResultFailDialog.isShowing) {
            mPayResultFailDialog.show()
        }
    }

    override fun onContinue() {
    }

    override fun onEnjoy() {
        // 跳转到我的会员页
        ARouter.getInstance().build("/mainlib/MyMemberActivity")
            .navigation(this, object : NavCallback() {
                // Finishes only once the router reports arrival, so this screen stays open if
                // navigation does not complete.
                override fun onArrival(postcard: Postcard) {
                    finish()
                }
            })
    }

    override fun onLeave() {
        finish()
    }

    override fun onCreateOrderSucceed(payType: Int) {
        // Pairs with showLoading in onClickPayNowBtn. Both order outcomes dismiss it.
        dismissLoading()
        // Pays with the type the presenter reports back, not with mPayType read again.
        PaymentConfirmPresenter.pay(this, payType)
    }

    override fun onCreateOrderFail(errMsg: String) {
        dismissLoading()
        ToastUtil.shortToast(this, errMsg)
    }

    override fun onPaySucceed() {
        mPayingDialog.show()
        // 只要返回支付成功就向后台查询支付结果
        PaymentConfirmPresenter.paySuccess4Query()
    }

    override fun onPayFail(msg: String) {
        ToastUtil.shortToast(this, msg)
    }

    override fun onPayCancel() {
        ToastUtil.shortToast(this, "支付已取消")
    }

    override fun onPayResultSucceed(model: Any?) {
        // Skips the dialogs when the activity is finishing, because showing a dialog on a
        // finishing window can fail. The sticky post stays inside the check too. Being sticky, the
        // event also reaches subscribers that register later.
        if (!isFinishing) {
            if (mPayingDialog.isShowing) {
                mPayingDialog.dismiss()
            }
            if (!mPayResultSuccDialog.isShowing) {
                mPayResultSuccDialog.show()
            }
            // 支付成功后发送粘性事件
            EventBus.getDefault().postSticky(PaymentSuccessEvent())
        }
    }

    override fun onPayResultFail() {
        // Leaves the paying dialog open and reveals its bottom buttons, so the user chooses what
        // to do next.
        mPayingDialog.visibleBottomBtn(true)
    }

    override fun onBuyHistoryClick() {
        ActivityUtils.startActivity(BuyHistoryActivity::class.java)
        // Closes this screen after opening the history screen, so back does not return to the
        // payment page.
        finish()
    }

    /**
     * 初始化view
     */
    private fun initView() {
        pay_confirm_activity_toolbar.setOnToolbarActionListener(object :
            XizhiToolbar.OnToolbarActionListener {
            override fun onLeftIconClick() {
                // Routes the toolbar back icon through the same dialog as the system back key.
                onBackPressed()
            }

            override fun onRightIconClick() {
                BaseWebViewActivity.start("客服咨询", "https://backend.example/static/custome_service_index.html")
            }
        })

        pay_confirm_activity_submit_tv.setOnClickListener {
            // Ignores rapid repeat taps, so two orders are not requested by a double click.
            if (!ClickUtil.isFastDoubleClick()) {
                onClickPayNowBtn()
            }
        }

        // 初始化对应的适配器
        initAdapter()
        // 设置协议文本
        setPayProtocol()
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // If the extra is absent, the views keep their layout defaults.
        if (intent.getSerializableExtra(TYPE_PACKAGE_DATA) != null) {
            mPackageData = intent.getSerializableExtra(TYPE_PACKAGE_DATA) as MemberPackageModelData
            mPackageData?.let {
                // promotion_price is divided by 100 and formatted through Float.toString. For
                // example, 1990 shows "19.9" and 1000 shows "10.0".
                val payMoneyStr = (it.promotion_price.toFloat() / 100).toString()
                pay_confirm_activity_money_tv.text = payMoneyStr
                pay_confirm_activity_content_tv.text = String.format(
                    resources.getString(R.string.xizhi_payment_content_text),
                    payMoneyStr, it.title
                )
                pay_confirm_activity_endtime_tv.text = TimeUtil.formatToYMD(it.over_time.toLong())
            }
        }
    }

    /**
     * 初始化适配器
     */
    private fun initAdapter() {
        mPayConfirmAdapter = PaymentConfirmAdapter(
            this,
            PaymentConfirmPresenter.getPayTypeDatas(this),
            object : PaymentConfirmAdapter.IPaymentListener {
                override fun onSelected(type: String) {
                    // Compares against the localized labels that the adapter sends back. A label
                    // matching neither resource leaves mPayType unchanged, and it starts at 1.
                    when {
                        TextUtils.equals(
                            type,
                            resources.getString(R.string.xizhi_payment_weixin_pay)
                        ) -> {
                            mPayType = 1
                        }
                        TextUtils.equals(
                            type,
                            resources.getString(R.string.xizhi_payment_ali_pay)
                        ) -> mPayType = 2
                    }
                }
            })

        val layoutManager = LinearLayoutManager(this)
        pay_confirm_activity_rv.layoutManager = layoutManager
        pay_confirm_activity_rv.adapter = mPayConfirmAdapter
    }

    /**
     * 立即支付
     */
    private fun onClickPayNowBtn() {
        // 先检查监护人协议是否勾选
        if (!pay_confrim_activity_guardion_agreement_cb.isChecked) {
            // Stops here without showing loading, so no order is created until the box is checked.
            ToastUtil.shortToast(
                this,
                resources.getString(R.string.xizhi_payment_guadrain_agreement_toast)
            )
            return
        }
        // 请求支付相关处理
        showLoading()
        // Passes this activity both as the Context and as the PayCallback that receives the order
        // and payment results.
        PaymentConfirmPresenter.payWithCreateOrder(mPayType, mPackageData?.id, this, this)
    }

    /**
     * 设置支付协议文本
     */
    private fun setPayProtocol() {
        // The index of each hot word is the position passed to onSpanClick, so entry 0 maps to
        // case 0 below.
        val hotWords = arrayOf<String?>("《付费服务协议》")
        CharControlUtil.setHotWordsText(
            this,
            pay_confirm_activity_protocol_tv,
            resources.getString(R.string.xizhi_payment_gradrain_pay_protocol),
            hotWords,
            R.color.xizhi_B4B4B4,
            object : ITextViewClickListener {
                override fun onSpanClick(position: Int) {
                    when (position) {
                        // 点击了付费服务协议
                        0 -> {
                            BaseWebViewActivity.start(
                                "示例付费用户服务协议",
                                "https://backend.example/static/user_paid_agreement.html"
                            )
                        }
                    }
                }
            })
    }
}
