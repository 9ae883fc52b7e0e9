// Host runner (not a test: Surefire's default pattern doesn't pick it up) that starts the app as a user does, against
// the stand-in backend: `mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`. It starts the server
// on loopback, installs the app pointed at it, starts the Application, opens the launcher screen (WelcomeActivity)
// and follows the app to the screen it opens next (logged out: the login screen), printing each screen's texts
// and writing a PNG of it under target/start/ (the build directory's start/). Given -Dstart.phone and
// -Dstart.password it goes on: signs in, skips the first-run guide and shows the home (the study tab).
package com.lantara.stubserver

import android.view.View
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.welcome.GuideActivity
import com.lantara.testing.AppHost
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
class StartApp {

    @Test
    fun start() {
        val server = StubServer.shared
        val out = AppHost.outputDir("start")
        AppHost.install(server.url)
        val welcome = AppHost.launch()
        AppHost.runFor(500)
        AppHost.printScreen(welcome, out, "1-${welcome.javaClass.simpleName}")
        val next = checkNotNull(AppHost.nextScreen()) { "the app opened no screen after ${welcome.javaClass.simpleName}" }
        AppHost.runFor(1_000)
        AppHost.printScreen(next, out, "2-${next.javaClass.simpleName}")

        // with -Dstart.phone=... -Dstart.password=...: signs in there, skips the first-run guide, and shows the home
        val phone = System.getProperty("start.phone") ?: return
        AppHost.signIn(next, phone, System.getProperty("start.password").orEmpty())
        var screen = AppHost.nextScreen()
        var n = 3
        while (screen != null) {
            AppHost.runFor(2_000)
            AppHost.printScreen(screen, out, "$n-${screen.javaClass.simpleName}")
            val skip = screen.findViewById<View>(R.id.guide_top_right_tv)
            if (screen !is GuideActivity || skip?.isShown != true) return
            skip.performClick()
            screen = AppHost.nextScreen()
            n++
        }
        AppHost.printScreen(next, out, "$n-${next.javaClass.simpleName}")
    }
}
