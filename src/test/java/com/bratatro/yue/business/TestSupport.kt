package com.bratatro.yue.business

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bratatro.yue.business.repository.MerchantRepository
import com.github.carecluse.superutil.CacheDoubleUtils
import com.github.carecluse.superutil.EncryptUtils
import org.greenrobot.eventbus.EventBus
import org.robolectric.Shadows.shadowOf
import stubs.server.MerchantServer
import java.io.File

/** The backend stand-in, started once per JVM; the app's base URL points at it. */
object TestServer {
    val server: MerchantServer by lazy {
        MerchantServer.start(0).also { System.setProperty("business.api.url", it.baseUrl()) }
    }
}

/** Puts the seed back and logs in as the store admin through the app's repository, caching the result as LoginActivity does. */
fun logInAsAdmin() {
    TestServer.server.reset()
    val login = MerchantRepository.getInstance()
        .login(mapOf("phone" to "13800000000", "passWord" to EncryptUtils.encryptMD5ToString("123456"))).data
    idleUntil("login") { login.value != null }
    CacheDoubleUtils.getInstance().put("user_info", login.value)
}

/** BaseApplication installs EventBus's default bus on every Application.onCreate: drop it between tests. */
fun resetEventBus() {
    EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
}

/** Runs the main looper until [cond] holds; Rx io() and Glide threads post to it. */
fun idleUntil(what: String, timeoutMs: Long = 10_000, cond: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
        Thread.sleep(10)
    }
}

/** The texts of every shown TextView under [view]. */
fun visibleTexts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
    else -> emptyList()
}

/** Writes a PNG of [activity]'s window and a text file of its visible texts to target/screens/. */
fun saveScreen(activity: Activity, name: String): File {
    val decor = activity.window.decorView
    val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
    decor.draw(Canvas(bitmap))
    val dir = File(System.getProperty("screens.dir", "target/screens")).apply { mkdirs() }
    val png = File(dir, "$name.png")
    png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    File(dir, "$name.txt").writeText(visibleTexts(decor).joinToString("\n"))
    return png
}
