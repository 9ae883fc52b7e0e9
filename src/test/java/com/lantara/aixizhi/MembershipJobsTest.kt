package com.lantara.aixizhi

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alipay.sdk.app.PayTask
import com.google.android.material.tabs.TabLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.lantara.aixizhi.business.aicourse.AICourseBuyWebViewActivity
import com.lantara.aixizhi.business.aicourse.AICourseFragment
import com.lantara.aixizhi.business.aicourse.AICourseTabChooseFragment
import com.lantara.aixizhi.business.homepage.MainActivity
import com.lantara.aixizhi.business.member.MyMemberActivity
import com.lantara.aixizhi.business.member.buyhistory.BuyHistoryActivity
import com.lantara.aixizhi.business.member.payment.PaymentConfirmActivity
import com.lantara.aixizhi.business.member.privilege.PrivilegeDetailActivity
import com.lantara.aixizhi.business.member.privilege.PrivilegeDetailFragment
import com.lantara.stubserver.StubServer
import com.lantara.stubserver.fileUrl
import com.lantara.stubserver.grantMembership
import com.lantara.stubserver.isMember
import com.lantara.testing.AppHost
import com.lantara.testing.MediaStoreStandIn
import com.lantara.xizhi_common.utils.UserManager
import com.lantara.xizhi_common.views.XizhiWebView
import com.lorvora.xizhi_wrongquestion.business.wrongquestion.WrongQuestionActivity
import com.lorvora.xizhi_wrongquestion.business.wrongquestionlist.WrongQuestionListItemView
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.Duration
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

/**
 * Membership and payment, each from the app's start against the stand-in backend: the student has no
 * membership, payments answer unpaid (Alipay's stand-in; WeChat isn't installed here), and only a test's own call on
 * the server's state grants membership.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the wrong-question book's stems are drawn with real font metrics
class MembershipJobsTest {

    private val server = StubServer.shared

    /** The seeded student who pays for himself (organization_type 1): the Me tab shows him the VIP block. */
    private val phone = "13800000002"

    @Before
    fun setUp() {
        AppHost.install(server.url) // replies of the run before arrive first, then the server starts afresh
        server.state.reset()
    }

    @After
    fun tearDown() {
        PayTask.resultStatus = "4000"
    }

    private fun signIn(phone: String = this.phone, password: String = "xizhi2025") = AppHost.home(phone, password) as MainActivity

    /** The app opened again from the launcher, still signed in: the home opens. */
    private fun reopen(): MainActivity {
        AppHost.launch()
        return AppHost.nextScreen() as MainActivity
    }

    private fun tap(activity: Activity, id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100)) // past ClickUtil's double-tap guard
        activity.findViewById<View>(id).performClick()
    }

    private fun shows(activity: Activity, vararg texts: String) =
        AppHost.runUntil(5_000) { AppHost.screenTexts(activity).containsAll(texts.toList()) }

    private fun toast(text: String) = AppHost.runUntil(5_000) { ShadowToast.getTextOfLatestToast() == text }

    /** Taps the button of the showing dialog that reads [text]. */
    private fun tapInDialog(text: String) {
        fun find(view: View): View? = if (view is TextView && view.text.toString() == text) view
        else (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(AppHost.dialog()!!.window!!.decorView)!!.performClick()
    }

    /** Alipay installed on the device: its scheme resolves. */
    private fun installAlipay() {
        val info = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                packageName = "com.eg.android.AlipayGphone"
                name = "com.eg.android.AlipayGphone.SchemeActivity"
                applicationInfo = ApplicationInfo().apply { packageName = "com.eg.android.AlipayGphone" }
            }
        }
        val pm = RuntimeEnvironment.getApplication().packageManager
        shadowOf(pm).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), info)
    }

    /** The Me tab's VIP button opens the member screen, which shows the plans the server sells on Android. */
    private fun toMemberScreen(main: MainActivity): MyMemberActivity {
        tap(main, R.id.xizhi_app_main_tab_me)
        assertTrue(shows(main, "立即开通"))
        tap(main, R.id.xizhi_app_fragment_me_vip_button)
        val member = AppHost.nextScreen() as MyMemberActivity
        assertTrue(shows(member, "年度会员", "季度会员", "月度会员"))
        return member
    }

    /** Pays on the payment screen with Alipay, whose stand-in answers [status]. */
    private fun payWithAlipay(payment: PaymentConfirmActivity, status: String) {
        PayTask.resultStatus = status
        val rows = payment.findViewById<RecyclerView>(R.id.pay_confirm_activity_rv)
        AppHost.runFor(200)
        rows.getChildAt(1).findViewById<View>(R.id.rlPayConfirmContainer).performClick()
        tap(payment, R.id.pay_confirm_activity_submit_tv)
    }

    private fun memberOrders() = server.state.orders.filter { it.has("price_package") }

    @Test
    fun j33BuyingAPlanLeavesTheOrderUnpaidAndTheMembershipOff() {
        val member = toMemberScreen(signIn())
        // the plans in the server's order (the iOS plan and the disabled one are not sold here), the first one chosen
        val texts = AppHost.screenTexts(member)
        assertTrue(texts.indexOf("年度会员") < texts.indexOf("季度会员") && texts.indexOf("季度会员") < texts.indexOf("月度会员"))
        assertFalse(texts.any { "体验会员" in it || "苹果" in it })
        assertTrue(shows(member, "平均每月仅需24.49元", member.getString(R.string.xizhi_mymember_open_vip_now)))

        tap(member, R.id.mymember_activity_confirm_tv)
        val payment = AppHost.nextScreen() as PaymentConfirmActivity
        assertEquals("298.0", payment.findViewById<TextView>(R.id.pay_confirm_activity_money_tv).text.toString())

        // the guardian's agreement not ticked: the code's toast, no order
        tap(payment, R.id.pay_confirm_activity_submit_tv)
        assertTrue(toast(payment.getString(R.string.xizhi_payment_guadrain_agreement_toast)))
        payment.findViewById<CheckBox>(R.id.pay_confrim_activity_guardion_agreement_cb).performClick()

        // WeChat Pay (the default): no WeChat on this device, the code's dialog and no order
        tap(payment, R.id.pay_confirm_activity_submit_tv)
        assertTrue(AppHost.runUntil(5_000) { "您还没有安装微信，是否前往下载？" in AppHost.screenTexts(payment) })
        tapInDialog(payment.getString(R.string.xizhi_payment_without_cancel))
        assertTrue(memberOrders().isEmpty())

        // Alipay not installed either: the code's dialog, no order
        payWithAlipay(payment, "6001")
        assertTrue(AppHost.runUntil(5_000) { "您还没有安装支付宝，是否前往下载？" in AppHost.screenTexts(payment) })
        tapInDialog(payment.getString(R.string.xizhi_payment_without_cancel))
        assertTrue(memberOrders().isEmpty())

        // Alipay installed: the user cancels there; the app tells the server, which cancels the order
        installAlipay()
        payWithAlipay(payment, "6001")
        assertTrue(toast("支付已取消"))
        assertTrue(AppHost.runUntil(5_000) { memberOrders().singleOrNull()?.get("status")?.asInt == 3 })

        // Alipay again, its result unknown: the app polls the order, which the server still holds unpaid
        payWithAlipay(payment, "6004")
        assertTrue(AppHost.runUntil(20_000) {
            AppHost.dialog()?.findViewById<View>(R.id.pay_dialog_view_container_ll)?.isShown == true
        })
        assertEquals(listOf(3, 0), memberOrders().map { it.get("status").asInt })
        assertEquals(listOf(2, 2), memberOrders().map { it.get("pay_type").asInt })
        assertEquals(29800, memberOrders().last().get("total_fee").asInt)
        assertFalse(server.state.accounts.getValue(phone).isMember())
        assertEquals(0, UserManager.getUser()!!.member_level)

        // the paying dialog's way out: the order history
        AppHost.dialog()!!.findViewById<View>(R.id.pay_dialog_view_buy_history_tv).performClick()
        val history = AppHost.nextScreen() as BuyHistoryActivity
        assertTrue(shows(history, "待支付", "已取消"))
    }

    /**
     * The member screen's privilege view, a page per privilege the server grants. (PrivilegeDetailActivity has
     * no way in from the app: only the legacy practice screen's route, which no route table holds, names it.)
     */
    @Test
    fun j34TheMemberScreenShowsThePageOfEachPrivilegeTheServerGrants() {
        val member = toMemberScreen(signIn())
        val tabs = member.findViewById<TabLayout>(R.id.mymember_activity_privilege_tablayout)
        val titles = (0 until tabs.tabCount).map {
            tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.privilege_detail_activity_tabindicator_title_tv).text.toString()
        }
        assertEquals(listOf("作业课程", "答案解析", "错题本", "学习成长", "提分计划", "更多特权"), titles)

        /** The page of the privilege whose tab is tapped: its web view, once shown. */
        fun page(tab: Int): XizhiWebView {
            tabs.getTabAt(tab)!!.view.performClick()
            val pager = member.findViewById<ViewPager>(R.id.mymember_activity_privilege_viewpager)
            var web: XizhiWebView? = null
            assertTrue(AppHost.runUntil(5_000) {
                web = (pager.adapter as FragmentPagerAdapter).getItem(tab).view?.findViewById(R.id.privilege_detail_fragment_webview)
                pager.currentItem == tab && web != null
            })
            return web!!
        }
        assertEquals("https://backend.service.example/static/privilege_course.html", shadowOf(page(0)).lastLoadedUrl)
        assertEquals("https://backend.service.example/static/privilege_growth.html", shadowOf(page(3)).lastLoadedUrl)
        // the last privilege has no page yet: nothing is loaded and its view is hidden
        val none = page(5)
        assertNull(shadowOf(none).lastLoadedUrl)
        assertFalse(none.isShown)
    }

    /** The server gives a privilege a new page while the student is away from the member screen: back on it, the new page shows. */
    @Test
    fun j34TheMemberScreenShowsAPrivilegesNewPageWhenTheStudentReturnsToIt() {
        val member = toMemberScreen(signIn())
        fun shown() = member.supportFragmentManager.fragments.filterIsInstance<PrivilegeDetailFragment>()
            .singleOrNull { it.isVisible && it.userVisibleHint }?.view?.findViewById<XizhiWebView>(R.id.privilege_detail_fragment_webview)
            ?.let { shadowOf(it).lastLoadedUrl }
        assertTrue(AppHost.runUntil(5_000) { shown() == "https://backend.service.example/static/privilege_course.html" })
        val course = server.state.member.getAsJsonArray("member_privileges")[0].asJsonObject
        val seeded = course.get("url")
        try {
            course.addProperty("url", "https://backend.service.example/static/privilege_course_v2.html")
            AppHost.returnToApp()
            AppHost.runUntil(5_000) { shown() == "https://backend.service.example/static/privilege_course_v2.html" }
            assertEquals("https://backend.service.example/static/privilege_course_v2.html", shown())
        } finally {
            course.add("url", seeded) // the server's member data is its seed, which reset() does not restore
        }
    }

    /** The Me tab's "订单管理". */
    private fun tabHistory(main: MainActivity): BuyHistoryActivity {
        tap(main, R.id.xizhi_app_main_tab_me)
        tap(main, R.id.xizhi_app_fragment_me_order)
        return AppHost.nextScreen() as BuyHistoryActivity
    }

    @Test
    fun j35TheOrderHistoryListsTheStudentsOrdersWithTheirStates() {
        val main = signIn()
        // no order yet: the empty note
        val empty = tabHistory(main)
        assertTrue(AppHost.runUntil(5_000) { empty.findViewById<View>(R.id.buy_history_activity_empty_tv).isShown })

        // two orders: one left unpaid (Alipay answers a failed payment), one cancelled
        installAlipay()
        val member = toMemberScreen(reopen())
        tap(member, R.id.mymember_activity_confirm_tv)
        val payment = AppHost.nextScreen() as PaymentConfirmActivity
        payment.findViewById<CheckBox>(R.id.pay_confrim_activity_guardion_agreement_cb).performClick()
        payWithAlipay(payment, "4000")
        assertTrue(toast("支付失败"))
        payWithAlipay(payment, "6001")
        assertTrue(AppHost.runUntil(5_000) { memberOrders().map { it.get("status").asInt } == listOf(0, 3) })
        val (unpaid, cancelled) = memberOrders().map { it.get("id").asString }

        // from the member screen's toolbar and from the tab: the latest first, each with its plan, price and state
        val again = toMemberScreen(reopen())
        tap(again, R.id.mymember_activity_toolbar_buy_history_iv)
        for (history in listOf(AppHost.nextScreen() as BuyHistoryActivity, tabHistory(reopen()))) {
            assertTrue(shows(history, "订单编号：$cancelled", "订单编号：$unpaid", "已取消", "待支付", "支付方式：支付宝支付"))
            val texts = AppHost.screenTexts(history)
            assertTrue(texts.indexOf("订单编号：$cancelled") < texts.indexOf("订单编号：$unpaid"))
            assertEquals(2, texts.count { it == "年度会员" })
        }
    }

    @Test
    fun j36TheAiCourseShopHandsTheTokenToItsPageAndItsPaymentsAnswerUnpaid() {
        val main = signIn("13800000001", "xizhi2024")
        tap(main, R.id.xizhi_app_main_tab_aicourse)
        val ai = main.supportFragmentManager.fragments.filterIsInstance<AICourseFragment>().single()
        assertTrue(AppHost.runUntil(5_000) { ai.view?.findViewById<TabLayout>(R.id.aicourse_fragment_tablayout)?.tabCount == 2 })
        ai.requireView().findViewById<TabLayout>(R.id.aicourse_fragment_tablayout).getTabAt(0)!!.select()
        var choose: AICourseTabChooseFragment? = null
        assertTrue(AppHost.runUntil(5_000) {
            choose = ai.childFragmentManager.fragments.filterIsInstance<AICourseTabChooseFragment>().firstOrNull { it.isResumed }
            choose != null
        })
        val shopPage = choose!!.requireView().findViewById<android.widget.FrameLayout>(R.id.aicourse_fragment_choose_course_tab_box)
            .getChildAt(0) as XizhiWebView
        assertEquals("https://parent.course.example/#/LessonPay?app=1", shadowOf(shopPage).lastLoadedUrl)

        // the page opens a course to buy
        choose!!.onClick("{\"url\":\"https://parent.course.example/#/LessonDetail?id=16\"}")
        val buy = AppHost.nextScreen() as AICourseBuyWebViewActivity
        val page = shadowOf(buy.mWebView)
        assertEquals("https://parent.course.example/#/LessonDetail?id=16", page.lastLoadedUrl)

        // getUserInfo: the page gets the student's token
        buy.getUserInfo(null)
        AppHost.runFor(200)
        assertTrue(page.lastLoadedUrl, page.lastLoadedUrl.startsWith("javascript:XzPaymentSendUserInfo("))
        assertTrue(page.lastLoadedUrl.contains(UserManager.getToken()!!))

        // Alipay on the seeded unpaid trade: the server's payment string, the stand-in answers unpaid
        installAlipay()
        buy.payAli("{\"tradeNo\":\"T202612140001\"}")
        assertTrue(AppHost.runUntil(5_000) { page.lastLoadedUrl == "javascript:XzPaymentFail()" })
        assertTrue(toast("支付失败~"))

        // WeChat Pay: the server's parameters, then no WeChat here: the install note and a cancel to the page
        buy.payWx("{\"tradeNo\":\"T202612140001\"}")
        assertTrue(AppHost.runUntil(5_000) { page.lastLoadedUrl == "javascript:XzPaymentCancel()" })
        assertTrue(AppHost.screenTexts(buy).contains("您没有安装微信，是否前往应用商店安装？"))
        tapInDialog("取消")

        // a trade already closed: the server refuses it, the page hears nothing
        buy.payAli("{\"tradeNo\":\"T202612010002\"}")
        assertTrue(toast("订单已关闭，请重新下单"))
        assertEquals("javascript:XzPaymentCancel()", page.lastLoadedUrl)

        // openWechat: no WeChat to open, the install note
        buy.openWechat(null)
        assertTrue(AppHost.runUntil(2_000) { AppHost.screenTexts(buy).contains("您没有安装微信，是否前往应用商店安装？") })
        assertEquals(0, server.state.orders.first().get("status").asInt)

        // saveQRCode: the page's QR picture (on its host, here the stand-in's storage) is saved to the album
        MediaStoreStandIn.install()
        val matrix = QRCodeWriter().encode("https://parent.course.example/#/Tutor?id=16", BarcodeFormat.QR_CODE, 200, 200)
        val image = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
        server.state.files["shop/tutor-qr.png"] = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        buy.saveQRCode("{\"url\":\"${fileUrl(server, "shop/tutor-qr.png")}\"}")
        assertTrue(toast("图片已保存至相册~"))
        val app = RuntimeEnvironment.getApplication()
        app.contentResolver.query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use {
            assertEquals(1, it.count)
        }
    }

    @Test
    fun theVipGateSendsAStudentWithoutMembershipToTheMemberScreenAndLetsAMemberIn() {
        val main = signIn("13800000001", "xizhi2024")

        // the plan tab's start button: the code's dialog; cancelled, nothing opens
        tap(main, R.id.xizhi_app_main_tab_plan)
        tap(main, R.id.xizhi_app_plan_btn_baoming)
        assertTrue(AppHost.runUntil(5_000) { "该功能为会员专享，开通会员即可使用" in AppHost.screenTexts(main) })
        tapInDialog("取消")
        assertNull(AppHost.nextScreen(1_000))

        // the study tab's wrong-question book: the dialog, then the member screen on the wrong-question tab
        tap(main, R.id.xizhi_app_main_tab_study)
        tap(main, R.id.homepage_item_wrongquestion_rl)
        assertTrue(AppHost.runUntil(5_000) { "该功能为会员专享，开通会员即可使用" in AppHost.screenTexts(main) })
        tapInDialog("开通会员")
        val member = AppHost.nextScreen() as MyMemberActivity
        assertTrue(shows(member, "错题本"))
        assertEquals(2, member.findViewById<ViewPager>(R.id.mymember_activity_privilege_viewpager).currentItem)

        // membership granted on the server: the wrong-question book opens
        server.state.grantMembership("13800000001", 30)
        val again = reopen()
        tap(again, R.id.homepage_item_wrongquestion_rl)
        val book = AppHost.nextScreen() as WrongQuestionActivity
        // its list loaded, so that no reply of it is left for the next test's screens
        assertTrue(AppHost.runUntil(5_000) { AppHost.viewsOf(book.window.decorView, WrongQuestionListItemView::class.java).size == 2 })
    }
}
