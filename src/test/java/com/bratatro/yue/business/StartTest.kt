/*
 * Checks the app as Robolectric starts it: the application must be a SophixStubApplication,
 * BaseApplication's instance and the push click handler must be set, and the default EventBus must
 * carry exactly one subscriber index. The launch intent must then resolve to LoginActivity, which
 * must build with both input fields and both login-mode radio buttons.
 */
package com.bratatro.yue.business

import android.widget.EditText
import android.widget.RadioButton
import org.robolectric.RuntimeEnvironment
import com.bratatro.yue.business.base.BaseApplication
import com.bratatro.yue.business.base.SophixStubApplication
import com.bratatro.yue.business.ui.LoginActivity
import com.umeng.message.PushAgent
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The start chain and the launcher's login screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @After
    fun tearDown() = resetEventBus()

    @Test
    fun startsThroughSophixIntoLoginScreen() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is SophixStubApplication)
        assertNotNull(BaseApplication.getInstance())
        assertNotNull(PushAgent.getInstance(app).notificationClickHandler)
        val bus = EventBus.getDefault()
        // EventBus.toString reports how many subscriber indexes were added to the builder, and the
        // default bus must have exactly 1.
        assertTrue(bus.toString().contains("indexCount=1"))

        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LoginActivity::class.java.name, launcher.component!!.className)
        val activity = Robolectric.buildActivity(LoginActivity::class.java, launcher).setup().get()
        assertNotNull(activity.findViewById<EditText>(R.id.et_phone))
        assertNotNull(activity.findViewById<EditText>(R.id.et_pwd))
        // Counts the two login-mode radio buttons, so the check fails if either one is missing
        // from the layout.
        assertEquals(2, listOf(R.id.rb_login_quick, R.id.rb_login_password)
            .count { activity.findViewById<RadioButton>(it) != null })
    }
}
