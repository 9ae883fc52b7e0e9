// Host runner (not a test: Surefire's default pattern doesn't pick it up), the example of what a host app writes
// to use the SDK facade XizhiMathSdk: `mvn -B test -Dtest=SdkExample -Dsurefire.failIfNoSpecifiedTests=false`.
// Against the stand-in backend on loopback it inits the SDK with that base URL, sets the partner's user (channel
// login, auth/provider/, as the seeded student's partner in the data file), opens the course list, the homework list and one
// homework, then logs out; each screen's texts are printed and its PNG written under target/sdk/.
package com.lantara.stubserver

import com.lantara.testing.AppHost
import com.lantara.xizhi_common.base.AsyncCallback
import com.lantara.xizhi_common.utils.UserManager
import com.lantara.xizhi_math_sdk.XizhiMathSdk
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SdkExample {

    @Test
    fun hostUsesTheSdk() {
        val server = StubServer.shared
        val out = AppHost.outputDir("sdk")
        val application = AppHost.install(server.url)

        // the host's Application.onCreate
        XizhiMathSdk.init(application, server.url)
        // the host's user, once known
        XizhiMathSdk.setUserInfo("partner-demo", "p-1001")
        check(AppHost.runUntil(5_000) { UserManager.isLogin() }) { "the channel login failed" }

        var n = 1
        fun show(what: String) {
            val screen = checkNotNull(AppHost.nextScreen()) { "$what opened no screen" }
            AppHost.runFor(2_000)
            AppHost.printScreen(screen, out, "${n++}-${screen.javaClass.simpleName}")
        }
        XizhiMathSdk.launchCourseListPage()
        show("launchCourseListPage")
        XizhiMathSdk.launchHomeworkListPage()
        show("launchHomeworkListPage")
        XizhiMathSdk.launchHomeworkPage("uh-2002")
        show("launchHomeworkPage")

        var loggedOut = false
        XizhiMathSdk.logout(object : AsyncCallback<Any> {
            override fun onSuccess(data: Any?) {
                loggedOut = true
            }

            override fun onError(code: Int?, msg: String?) {
                error("logout: $code $msg")
            }
        })
        check(AppHost.runUntil(5_000) { loggedOut })
        println("logged out")
    }
}
