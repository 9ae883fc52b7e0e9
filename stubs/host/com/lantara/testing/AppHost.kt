// Host stand-in (tests and the start only) for what a device does around the app: install it with its settings
// file, start its Application, open the launcher screen, bring up each screen the app starts, run the main
// looper as time passes, and show what is on screen (texts, a PNG). Needs @LazyApplication(LazyLoad.ON) on the
// test class, so that the settings file is in place before the Application's onCreate reads it.
package com.lantara.testing

import android.app.Activity
import android.app.Dialog
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.exception.InitException
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.google.android.material.textfield.TextInputLayout
import com.lantara.aixizhi.BuildConfig
import com.lantara.aixizhi.R
import com.lantara.xizhi_common.latex.StemView
import com.lantara.xizhi_common.utils.UserManager
import com.lantara.xizhi_common.views.question.XizhiOptionItemView
import com.lantara.xizhi_homework.business.dohomework.HomeworkActivity
import com.lantara.xizhi_homework.business.dohomework.HomeworkFragment
import com.lorvora.xizhi_net.XizhiOkHttpClient
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.nio.file.Files
import java.time.Duration

object AppHost {

    private var current: ActivityController<out Activity>? = null

    /** The latest looper time an earlier run in this JVM reached. */
    private var clockSeen = 0L

    /**
     * Installs the app with its base-URL setting pointing at [baseUrl] (the SharedPreferences file spUtils, key
     * base_url, that BaseUrlUtil reads, written into the app's data directory as a device would hold it), then
     * starts the Application: the real XizhiApplication.onCreate runs, ARouter.init included.
     */
    fun install(baseUrl: String): Application {
        current = null
        backStack.clear()
        // Robolectric starts its clock afresh for each test while the app's static state lives on in this JVM
        // (ClickUtil keeps the time of the last tap): let the clock run on past the earlier runs, as a device's would
        val behind = clockSeen + 2_000 - SystemClock.uptimeMillis()
        if (behind > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(behind))
        // ARouter keeps static state between tests in one JVM: clear it, so that the app's own ARouter.init runs
        try {
            ARouter.getInstance().destroy()
        } catch (first: InitException) {
            // not initialised yet in this JVM
        }
        val prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists(BuildConfig.APPLICATION_ID + "-dataDir")
            .resolve("shared_prefs")
        Files.createDirectories(prefs)
        prefs.resolve("spUtils.xml").toFile().writeText(
            "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n" +
                "    <string name=\"base_url\">$baseUrl</string>\n</map>\n"
        )
        val app = RuntimeEnvironment.getApplication()
        check(app.getSharedPreferences("spUtils", 0).getString("base_url", null) == baseUrl) { "the app did not read $prefs" }
        // replies an earlier run in this JVM still had on their way arrive now, not in this run (a session the server
        // no longer knows would open the login screen in the middle of it)
        val calls = XizhiOkHttpClient.getInstance().dispatcher()
        var quietSince = Long.MAX_VALUE
        runUntil(10_000) {
            if (calls.runningCallsCount() + calls.queuedCallsCount() > 0) quietSince = Long.MAX_VALUE
            else quietSince = minOf(quietSince, System.currentTimeMillis())
            System.currentTimeMillis() - quietSince >= 500
        }
        // should something of the run before have created this run's Application before ARouter was cleared (seen
        // once under load), its init is run again here; it does nothing when the app's onCreate ran after the clearing
        ARouter.init(app)
        shadowOf(app).clearNextStartedActivities()
        // Robolectric keeps the app's static singletons from an earlier test in this JVM; a new install has no
        // signed-in user and has not shown the first-run guide
        UserManager.clearUserInfo()
        SPUtils.getInstance("firstinsign").clear()
        return app
    }

    /** Opens the app as the launcher does: the activity of its MAIN/LAUNCHER filter. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("the manifest names no launcher activity")
        return show(intent)
    }

    /** Brings up the screen [intent] names, as the system does after startActivity; the previous one goes to the back. */
    fun show(intent: Intent): Activity {
        current?.let { previous ->
            if (!previous.get().isFinishing) backStack += previous.pause().stop() else previous.pause().stop().destroy()
        }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        return Robolectric.buildActivity(cls, intent).setup().also { current = it }.get()
    }

    /** Signs in on the login screen as a user does: phone, password, the agreement box ticked, the login button. */
    fun signIn(login: Activity, phone: String, password: String) {
        login.findViewById<EditText>(R.id.login_activity_phone_et)!!.setText(phone)
        login.findViewById<TextInputLayout>(R.id.login_activity_password_et)!!.editText!!.setText(password)
        login.findViewById<CheckBox>(R.id.login_activity_protocol_cb)!!.apply { if (!isChecked) performClick() }
        login.findViewById<TextView>(R.id.login_activity_login_btn)!!.performClick()
    }

    /** The user turns the device: [screen] is re-created in landscape, as the system does, and the app runs on for a second. */
    fun turnDevice(screen: Activity) {
        RuntimeEnvironment.setQualifiers("+land")
        screen.recreate()
        runFor(1_000)
    }

    /** The user switches to another app and back: the current screen is paused and stopped, then shown again. */
    fun returnToApp() {
        // restart() starts the screen again itself (Activity.performRestart), as the system does
        current!!.pause().stop().restart().resume()
    }

    /** Lets the app run until it starts another screen (at most [millis]), then brings that screen up; null if none. */
    fun nextScreen(millis: Long = 10_000): Activity? {
        val started = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        runUntil(millis) { started.nextStartedActivity.also { intent = it } != null }
        return intent?.let { show(it) }
    }

    /** Runs the main looper while time passes (10 ms steps of real and of looper time) until [done] holds or [millis] pass. */
    fun runUntil(millis: Long, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            clockSeen = maxOf(clockSeen, SystemClock.uptimeMillis())
            if (done()) return true
            Thread.sleep(10)
        }
        return done()
    }

    /** Runs the main looper for [millis] of real time, and at least as much looper time (so a tap after it passes ClickUtil's guard on a loaded machine). */
    fun runFor(millis: Long) {
        val start = SystemClock.uptimeMillis()
        runUntil(millis) { false }
        val left = start + millis - SystemClock.uptimeMillis()
        if (left > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(left))
        clockSeen = maxOf(clockSeen, SystemClock.uptimeMillis())
    }

    /** The showing dialog on top (a loading dialog may have come and gone over it since). */
    fun dialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    /** The texts a user sees: every shown TextView's text (or its hint when empty), then the showing dialog's on top. */
    fun screenTexts(activity: Activity): List<String> {
        val texts = ArrayList<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView) {
                val text = view.text?.toString().orEmpty().ifEmpty { view.hint?.let { "[$it]" } ?: "" }
                if (text.isNotBlank()) texts += text.trim()
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        dialog()?.window?.decorView?.let {
            texts += "(dialog)"
            walk(it)
        }
        return texts
    }

    /** Draws the screen into a PNG (real drawing needs @GraphicsMode(NATIVE)). */
    fun screenshot(activity: Activity, file: File): File {
        val root = activity.window.decorView.rootView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** [name] in the build's output directory (target/, or the -Dbuild.dir given): the parent of test-classes. */
    fun outputDir(name: String): File {
        val classPath = listOf("surefire.test.class.path", "java.class.path").flatMap {
            System.getProperty(it).orEmpty().split(File.pathSeparator)
        }
        val testClasses = classPath.map { File(it) }.firstOrNull { it.name == "test-classes" }
        return File(testClasses?.absoluteFile?.parentFile ?: File("target"), name)
    }

    /** Prints the screen's name, its texts and the last toast, and writes its PNG into [dir]. */
    fun printScreen(activity: Activity, dir: File, name: String) {
        println("==== ${activity.javaClass.simpleName} ====")
        screenTexts(activity).forEach { println("  $it") }
        ShadowToast.getTextOfLatestToast()?.let { println("  (toast) $it") }
        println("  PNG: ${screenshot(activity, File(dir, "$name.png")).path}")
    }

    /** The screens under the current one, newest last, as the system keeps them for back(). */
    private val backStack = ArrayList<ActivityController<out Activity>>()

    /**
     * The user goes back: the current screen handles back (it finishes), and the screen under it that has not
     * finished meanwhile comes to the front again; null when none is left.
     */
    fun back(): Activity? {
        current?.let { screen ->
            if (!screen.get().isFinishing) screen.get().onBackPressed()
            screen.pause().stop().destroy()
        }
        current = null
        while (backStack.isNotEmpty()) {
            val previous = backStack.removeAt(backStack.size - 1)
            if (previous.get().isFinishing) {
                previous.destroy()
                continue
            }
            current = previous.restart().resume()
            runFor(100)
            return previous.get()
        }
        return null
    }

    /** Starts the app, signs in as [phone] and skips the first-run guide: the home screen. */
    fun home(phone: String = "13800000001", password: String = "xizhi2024"): Activity {
        launch()
        signIn(nextScreen()!!, phone, password)
        nextScreen()!!.findViewById<TextView>(R.id.guide_top_right_tv).performClick()
        return nextScreen()!!
    }

    /** Taps the shown view with [text] under [root] (or its clickable parent). */
    fun tap(root: View, text: String) {
        fun find(v: View): View? = if (v.isShown && v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
        var view = find(root) ?: error("\"$text\" is not on screen")
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
    }

    /** The text of the last toast, whether the app made it with its text or with a view of its own. */
    fun lastToast(): String? {
        val toast = ShadowToast.getLatestToast() ?: return null
        fun texts(v: View?): List<String> = when (v) {
            is TextView -> listOf(v.text.toString())
            is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }
        return ShadowToast.getTextOfLatestToast()?.takeIf { it.isNotEmpty() } ?: texts(toast.view).firstOrNull { it.isNotEmpty() }
    }

    fun viewsOf(root: View, type: Class<out View>): List<View> =
        listOf(root).filter { type.isInstance(it) } +
            if (root is ViewGroup) (0 until root.childCount).flatMap { viewsOf(root.getChildAt(it), type) } else emptyList()

    /** The views of type [T] under [root], in layout order. */
    inline fun <reified T : View> views(root: View): List<T> = viewsOf(root, T::class.java).map { it as T }

    /** The homework's question page on screen, once its question has loaded. */
    fun questionPage(activity: HomeworkActivity): View {
        val pager = activity.findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager)
        var shown: View? = null
        assertTrue(runUntil(5_000) {
            shown = activity.supportFragmentManager.fragments.filterIsInstance<HomeworkFragment>()
                .firstOrNull { it.isResumed && it.requireArguments().getInt("QUESTION_INDEX") == pager.currentItem }
                ?.view?.takeIf { v -> views<XizhiOptionItemView>(v).isNotEmpty() || views<StemView>(v).any { it.text.isNotEmpty() } }
            shown != null
        })
        return shown!!
    }
}
