/*
 * Drives LoginActivity through its real views and checks what each login path leaves behind: the
 * activity it starts, the LoginResult cached under "user_info", field errors and toasts. Each test
 * builds a fresh login screen, types and clicks by view id, then polls with idleUntil while the
 * main looper runs queued work until the expected state appears. reachMain serves the successful
 * paths. Robolectric only records started activities, so reachMain takes the recorded Intent and
 * builds MainActivity from it. The cache is cleared before each test and resetEventBus runs after
 * it, so one test's login does not carry into the next.
 */
package com.bratatro.yue.business

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.bratatro.yue.business.data.model.LoginResult
import com.bratatro.yue.business.ui.ChangePasswordActivity
import com.bratatro.yue.business.ui.LoginActivity
import com.bratatro.yue.business.ui.MainActivity
import com.bratatro.yue.business.ui.MerchantInfoActivity
import com.bratatro.yue.business.ui.SimpleTitleWebActivity
import com.github.carecluse.superutil.CacheDoubleUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The login screen's jobs against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    /**
     * The SMS tests read the code this server object last issued for a phone through lastSmsCode,
     * rather than receiving a message.
     */
    private val server = TestServer.server

    @Before
    fun setUp() = CacheDoubleUtils.getInstance().clear()

    @After
    fun tearDown() = resetEventBus()

    /**
     * setup() takes the activity through create, start, resume and visible, so its views are
     * attached and clickable before the test touches them.
     */
    private fun loginScreen() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /**
     * setText replaces the field's content, so typing again into the same id overwrites the
     * earlier value, as the step-by-step checks below need.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * The view is looked up as TextView so one helper clicks buttons, radio buttons and text links
     * alike.
     */
    private fun Activity.click(id: Int) = findViewById<TextView>(id).performClick()

    /** Waits for the login screen to open MainActivity, then starts it as the system would. */
    private fun reachMain(login: LoginActivity): MainActivity {
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so it is captured the moment it
        // appears, and the poll ends on that same call.
        idleUntil("MainActivity") { shadowOf(login).nextStartedActivity?.also { next = it } != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        // The login screen is expected to finish itself once it has opened MainActivity.
        assertTrue(login.isFinishing)
        // Building from the captured Intent passes on any extras the login screen put on it.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // MainActivity counts as ready only when some visible text starts with the home tab's
        // heading "今日数据".
        idleUntil("home tab") { visibleTexts(main.window.decorView).any { it.startsWith("今日数据") } }
        return main
    }

    @Test
    fun passwordLoginReachesMain() {
        val login = loginScreen()
        val pwd = login.findViewById<EditText>(R.id.et_pwd)
        // The password field's inputType is recorded at start; switching to quick login and back
        // to password login must leave it unchanged.
        val inputType = pwd.inputType
        login.click(R.id.rb_login_quick)
        login.click(R.id.rb_login_password)
        assertEquals(inputType, pwd.inputType)
        login.type(R.id.et_phone, "13800000000")
        login.type(R.id.et_pwd, "123456")
        login.click(R.id.bt_login)
        reachMain(login)
        // A successful login must have cached the server's LoginResult; the phone and a non-empty
        // jwtToken show that the cached object came from this login.
        val user = CacheDoubleUtils.getInstance().getParcelable("user_info", LoginResult.CREATOR)
        assertEquals("13800000000", user.user?.phone)
        assertTrue(!user.jwtToken.isNullOrEmpty())
    }

    @Test
    fun loginChecksAndServerMessage() {
        val login = loginScreen()
        val phone = login.findViewById<EditText>(R.id.et_phone)
        val pwd = login.findViewById<EditText>(R.id.et_pwd)
        // Each click fails on the next field in turn: empty phone, then the 10-digit "2380000000"
        // that fails the format check, then a valid phone with no password, and only then a wrong
        // password that gets a server reply.
        login.click(R.id.bt_login)
        assertEquals("请输入手机号！", phone.error)
        login.type(R.id.et_phone, "2380000000")
        login.click(R.id.bt_login)
        assertEquals("手机号格式错误！", phone.error)
        login.type(R.id.et_phone, "13800000000")
        login.click(R.id.bt_login)
        assertEquals("请输入密码！", pwd.error)
        login.type(R.id.et_pwd, "000000")
        login.click(R.id.bt_login)
        // The server's rejection must appear as a toast, with no activity started and nothing
        // cached.
        idleUntil("server message") { ShadowToast.getTextOfLatestToast() == "密码错误" }
        assertNull(shadowOf(login).nextStartedActivity)
        assertNull(CacheDoubleUtils.getInstance().getParcelable("user_info", LoginResult.CREATOR))
    }

    @Test
    fun smsLoginReachesMain() {
        val login = loginScreen()
        val getCode = login.findViewById<Button>(R.id.bt_get_code)
        login.click(R.id.rb_login_quick)
        login.type(R.id.et_phone, "13800000001")
        login.click(R.id.bt_get_code)
        // Right after the tap the button shows a 59-second countdown and is disabled.
        idleUntil("countdown") { getCode.text == "59秒后重新获取" }
        assertFalse(getCode.isEnabled)
        // Moving the main looper's clock forward by 60 seconds lets the whole countdown run out,
        // so the button must be back to its original label and enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals("获取验证码", getCode.text)
        assertTrue(getCode.isEnabled)
        // In quick login et_pwd takes the SMS code, so the code the server issued for this number
        // is typed there.
        login.type(R.id.et_pwd, server.lastSmsCode("13800000001"))
        login.click(R.id.bt_login)
        reachMain(login)
        assertEquals("13800000001", CacheDoubleUtils.getInstance()
            .getParcelable("user_info", LoginResult.CREATOR).user?.phone)
    }

    @Test
    fun forgotPasswordResetsAndLogsIn() {
        // reset() runs in finally because this test changes the password of 13800000001, and
        // MineJobsTest logs in as that number with its earlier password.
        try {
            val login = loginScreen()
            login.click(R.id.tv_forget)
            // The forgot link starts the change screen for a result with change_type 2;
            // MineJobsTest opens the same screen with change_type 1 for a logged-in change.
            val forgot = shadowOf(login).nextStartedActivityForResult
            assertEquals(2, forgot.intent.getIntExtra("change_type", 0))
            // An activity started for a result is also recorded in the list that
            // nextStartedActivity reads, so it is cleared here; otherwise reachMain would take
            // this intent instead of MainActivity's.
            shadowOf(login).clearNextStartedActivities()
            val change = Robolectric.buildActivity(ChangePasswordActivity::class.java, forgot.intent).setup().get()
            change.type(R.id.et_phone, "13800000001")
            change.click(R.id.bt_get_code)
            idleUntil("countdown") { change.findViewById<Button>(R.id.bt_get_code).text.endsWith("秒后重新获取") }
            change.type(R.id.et_code, server.lastSmsCode("13800000001"))
            change.type(R.id.et_password, "abc987")
            change.click(R.id.bt_submit)
            // The screen finishing marks the reset as done; it must return RESULT_OK with the new
            // password in the "password" extra.
            idleUntil("reset") { change.isFinishing }
            assertEquals(Activity.RESULT_OK, shadowOf(change).resultCode)
            val result = shadowOf(change).resultIntent
            assertEquals("abc987", result.getStringExtra("password"))
            // Delivers that result to the login screen as the system would; from it the login
            // screen is expected to log in and open MainActivity.
            shadowOf(login).receiveResult(forgot.intent, Activity.RESULT_OK, result)
            reachMain(login)
        } finally {
            server.reset()
        }
    }

    @Test
    fun agreementShowsTitleAndContent() {
        val login = loginScreen()
        login.click(R.id.tv_agreement_2)
        var next: Intent? = null
        // Uses the same capture pattern as reachMain, since nextStartedActivity consumes the
        // intent it returns.
        idleUntil("agreement") { shadowOf(login).nextStartedActivity?.also { next = it } != null }
        val web = Robolectric.buildActivity(SimpleTitleWebActivity::class.java, next).setup().get()
        val texts = visibleTexts(web.window.decorView)
        // The visible texts serve as the failure message, so a failed check shows what the screen
        // actually displayed.
        assertTrue(texts.toString(), texts.contains("用户协议"))
        assertTrue(texts.toString(), texts.any { it.contains("使用本应用即表示您同意遵守平台规则") })
    }

    @Test
    fun registerLinkOpensMerchantInfo() {
        val login = loginScreen()
        login.click(R.id.tv_register)
        // Read once, without polling: the register link must start MerchantInfoActivity during the
        // click itself, with the register flag set.
        val next = shadowOf(login).nextStartedActivity
        assertEquals(MerchantInfoActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra(MerchantInfoActivity.EXTRAS_IS_REGISTER, false))
        // With no assertion after it, this only checks that MerchantInfoActivity builds from that
        // intent without throwing.
        Robolectric.buildActivity(MerchantInfoActivity::class.java, next).setup()
    }
}
