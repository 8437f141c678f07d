/*
 * Runs as one Robolectric test with native graphics on a 360x640 dp screen, so the saved
 * screenshot has real pixels. The launcher activity is built from the package manager's launch
 * intent and idled for a second. When start.phone is set, the test fills the login fields and taps
 * login, then builds whichever activity was started and waits for its home tab, as LoginJobsTest
 * does. A failure is taken from the latest toast or a field error, appended to start.txt beside
 * the saved PNG and printed.
 */
package com.bratatro.yue.business

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * The start command (see README): starts the backend stand-in, points the app at it, launches the manifest's
 * launcher activity through the whole start chain and writes target/screens/start.png and start.txt.
 * With -Dstart.phone (and -Dstart.password, or -Dstart.sms=true) it logs in on that screen as a user would.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class StartRunner {

    @Test
    fun start() {
        println("backend stand-in: " + TestServer.server.baseUrl())
        val app = RuntimeEnvironment.getApplication()
        // The !! fails the run if the manifest declares no launcher activity.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launcher.component!!.className) as Class<Activity>
        var activity = Robolectric.buildActivity(type, launcher).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        var error: CharSequence? = null
        System.getProperty("start.phone")?.let { phone ->
            val login = activity
            val field = { id: Int -> login.findViewById<EditText>(id) }
            val tap = { id: Int -> login.findViewById<TextView>(id).performClick() }
            // The first of the latest toast, the phone error and the password error counts as the
            // failure, so the waits below stop on an error as well as on success.
            val failed = { ShadowToast.getTextOfLatestToast() ?: field(R.id.et_phone).error ?: field(R.id.et_pwd).error }
            val sms = System.getProperty("start.sms") == "true"
            if (sms) tap(R.id.rb_login_quick)
            field(R.id.et_phone).setText(phone)
            if (sms) {
                tap(R.id.bt_get_code)
                idleUntil("the SMS code") { TestServer.server.lastSmsCode(phone) != null || failed() != null }
            }
            // In SMS mode the code goes into et_pwd; if none arrived an empty string is typed, so
            // the tap still runs and its error gets reported.
            field(R.id.et_pwd).setText(if (sms) TestServer.server.lastSmsCode(phone) ?: "" else System.getProperty("start.password", ""))
            tap(R.id.bt_login)
            var next: Intent? = null
            // nextStartedActivity consumes the intent, so it is kept as soon as it appears.
            idleUntil("the login") { shadowOf(login).nextStartedActivity?.also { next = it } != null || failed() != null }
            error = failed()
            next?.let {
                @Suppress("UNCHECKED_CAST")
                activity = Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup().get()
                idleUntil("the main screen") { visibleTexts(activity.window.decorView).any { t -> t.startsWith("今日数据") } }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            }
        }
        val png = saveScreen(activity, "start")
        // The error line is appended only after saveScreen has written the screen's files.
        error?.let { File(png.parentFile, "start.txt").appendText("\nerror: $it"); println("error: $it") }
        println("screen: " + png.absolutePath)
    }
}
