/*
 * Covers MainActivity's mine tab and the screens it leads to: the QR code and help dialogs,
 * logout, about, password change, sub-accounts, withdrawals and merchant info. Tests sign in by
 * calling MerchantRepository.login directly and caching the LoginResult under "user_info". They
 * then build activities with Robolectric and poll with idleUntil until server replies reach the
 * views. Dialogs are taken from ShadowDialog.getLatestDialog and confirmed with their positive
 * button, and list rows are found by their visible text. The server is reset before each test and
 * the cache cleared after it, so password and account changes made here do not carry over.
 */
package com.bratatro.yue.business

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bratatro.yue.business.data.model.LoginResult
import com.bratatro.yue.business.data.model.finance.WithdrawRecord
import com.bratatro.yue.business.repository.Detailing
import com.bratatro.yue.business.repository.FinanceRepository
import com.bratatro.yue.business.repository.MerchantRepository
import com.bratatro.yue.business.ui.AboutActivity
import com.bratatro.yue.business.ui.ChangePasswordActivity
import com.bratatro.yue.business.ui.LoginActivity
import com.bratatro.yue.business.ui.MainActivity
import com.bratatro.yue.business.ui.MerchantInfoActivity
import com.bratatro.yue.business.ui.SimpleTitleWebActivity
import com.bratatro.yue.business.ui.SubAccountActivity
import com.bratatro.yue.business.ui.WithdrawActivity
import com.bratatro.yue.business.ui.WithdrawAdapter
import com.bratatro.yue.business.ui.WithdrawListActivity
import com.bratatro.yue.business.utilitie.utils.MoneyTextUtil
import com.github.carecluse.superutil.CacheDoubleUtils
import com.github.carecluse.superutil.EncryptUtils
import com.youth.banner.Banner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

/** The mine tab and the screens it opens. */
@RunWith(RobolectricTestRunner::class)
class MineJobsTest {
    /**
     * The admin account, which sees the sub-account entry; it signs in with 123456.
     */
    private val admin = "13800000000"
    /**
     * The clerk signs in with 654321 and, as subAccountEntryIsForTheAdminOnly checks, does not get
     * the sub-account entry.
     */
    private val clerk = "13800000001"
    /**
     * The store name the server returns for the admin's store; the merchant info test expects it
     * to replace a cached name.
     */
    private val storeName = "悦享餐厅（示例店）"

    @Before
    fun setUp() = TestServer.server.reset()

    @After
    fun tearDown() {
        CacheDoubleUtils.getInstance().clear()
        resetEventBus()
    }

    /**
     * Polls until the Detailing holds either data or a networkState with a throwable. Callers then
     * read data.value on success or networkState.value.throwable on failure without waiting
     * themselves.
     */
    private fun <T> await(d: Detailing<T>): Detailing<T> = d.also {
        idleUntil("request") { it.data.value != null || it.networkState.value?.throwable != null }
    }

    /**
     * Sends the MD5 of the password under "passWord", the same body NetworkRulesTest sends, and
     * waits for the reply.
     */
    private fun login(phone: String, password: String) = await(MerchantRepository.getInstance()
        .login(mapOf("phone" to phone, "passWord" to EncryptUtils.encryptMD5ToString(password))))

    /** Logged in as LoginActivity does it: the server's LoginResult cached under "user_info". */
    private fun signIn(phone: String, password: String, edit: (LoginResult) -> Unit = {}) =
        CacheDoubleUtils.getInstance().put("user_info", login(phone, password).data.value!!.also(edit))

    /**
     * Opens MainActivity with whatever signIn cached, switches to the mine tab and waits until the
     * about row is shown, which marks the tab as on screen.
     */
    private fun mineTab(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
        it.findViewById<View>(R.id.rb_mine).performClick()
        idleUntil("mine tab") { it.findViewById<View>(R.id.ll_about)?.isShown == true }
    }

    /**
     * The cast assumes the newest dialog is an AlertDialog opened by the caller's last click.
     */
    private fun dialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    private fun confirm(d: AlertDialog = dialog()) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Clicking the button can post work, so the main looper is idled before the caller checks
        // its effects.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun texts(a: Activity) = visibleTexts(a.window.decorView)

    /**
     * Depth-first search that includes the root. For example, views(decor, EditText::class.java)
     * returns a dialog's inputs in layout order, which the add dialog test relies on to pair them
     * with phone and password.
     */
    private fun <T : View> views(v: View, type: Class<T>): List<T> = when {
        type.isInstance(v) -> listOf(type.cast(v)!!)
        v is ViewGroup -> (0 until v.childCount).flatMap { views(v.getChildAt(it), type) }
        else -> emptyList()
    }

    /**
     * Only rows currently attached to the RecyclerView are searched, so a row scrolled out of view
     * gives null just like a missing one.
     */
    private fun row(rv: RecyclerView, text: String): View? =
        (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { visibleTexts(it).contains(text) }

    @Test
    fun mineTabShowsStoreQrCodeAndCustomerService() {
        signIn(admin, "123456")
        val main = mineTab()
        assertEquals(storeName, main.findViewById<TextView>(R.id.tv_store_name).text.toString())
        assertTrue(main.findViewById<View>(R.id.ll_sub_account).isShown)

        main.findViewById<View>(R.id.tv_qrcode).performClick()
        val qr = dialog()
        assertTrue(visibleTexts(qr.window!!.decorView).contains(storeName))
        // single fails unless exactly one ImageView in the dialog is shown, and that one must hold
        // the QR code.
        val image = views(qr.window!!.decorView, ImageView::class.java).single { it.isShown }
        // The code's bitmap, not the 48 px placeholder or error image (pixels are not drawn without native graphics).
        idleUntil("QR code") { ((image.drawable as? BitmapDrawable)?.bitmap?.width ?: 0) > 48 }
        qr.dismiss()

        // The help row shows the service number in a dialog; confirming it must start an
        // ACTION_DIAL intent.
        main.findViewById<View>(R.id.ll_help_server).performClick()
        assertTrue(visibleTexts(dialog().window!!.decorView).contains("4000-555-010"))
        confirm()
        assertEquals(Intent.ACTION_DIAL, shadowOf(main).nextStartedActivity.action)
    }

    @Test
    fun subAccountEntryIsForTheAdminOnly() {
        signIn(clerk, "654321")
        val main = mineTab()
        assertFalse(main.findViewById<View>(R.id.ll_sub_account).isShown)
        // For the clerk the divider must be GONE, not just invisible, so it takes no space in the
        // list.
        assertEquals(View.GONE, main.findViewById<View>(R.id.divider_sub_account).visibility)
    }

    @Test
    fun logoutClearsDataAndLeavesNoWayBack() {
        signIn(admin, "123456")
        val main = mineTab()
        main.findViewById<View>(R.id.ll_login_out).performClick()
        confirm()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // Both flags must be set, so LoginActivity starts as a new task with the previous
        // activities cleared and Back cannot return to the mine tab.
        val clearTask = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        assertEquals(clearTask, next.flags and clearTask)
        // Polled rather than checked once, so the cache does not have to be empty at the very
        // moment the intent is started.
        idleUntil("data cleared") { CacheDoubleUtils.getInstance().getParcelable("user_info", LoginResult.CREATOR) == null }
    }

    @Test
    fun aboutOpensTheAgreement() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        about.findViewById<View>(R.id.tv_agreement).performClick()
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it
        // with nextStartedActivity.
        idleUntil("agreement") { shadowOf(about).peekNextStartedActivity() != null }
        val next = shadowOf(about).nextStartedActivity
        assertEquals(SimpleTitleWebActivity::class.java.name, next.component!!.className)
        assertEquals("用户协议", next.getStringExtra("title"))
        assertTrue(next.getStringExtra("content")!!.isNotEmpty())
    }

    @Test
    fun changePasswordLetsTheNewOneLogIn() {
        signIn(clerk, "654321")
        // change_type 1 is the logged-in change; the phone field must be filled in from the cached
        // clerk login.
        val screen = Robolectric.buildActivity(ChangePasswordActivity::class.java,
            Intent().putExtra("change_type", 1)).setup().get()
        assertEquals(clerk, screen.findViewById<EditText>(R.id.et_phone).text.toString())
        val getCode = screen.findViewById<TextView>(R.id.bt_get_code)
        getCode.performClick()
        // The button disabling itself marks that the code request went out, after which
        // lastSmsCode holds the code.
        idleUntil("SMS code sent") { !getCode.isEnabled }
        screen.findViewById<EditText>(R.id.et_code).setText(TestServer.server.lastSmsCode(clerk))
        screen.findViewById<EditText>(R.id.et_password).setText("abc789")
        screen.findViewById<View>(R.id.bt_submit).performClick()
        idleUntil("password changed") { screen.isFinishing }
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast())
        // The new password must log in, and the old one must fail with the server's wrong-password
        // message in networkState.
        assertEquals(clerk, login(clerk, "abc789").data.value!!.user!!.phone)
        assertEquals("密码错误", login(clerk, "654321").networkState.value!!.throwable!!.message)
    }

    @Test
    fun subAccountsAreListedAddedResetAndDeleted() {
        signIn(admin, "123456")
        val screen = Robolectric.buildActivity(SubAccountActivity::class.java).setup().get()
        val rv = screen.findViewById<RecyclerView>(R.id.rv_sub_account)
        // Waits until the clerk's row, an existing account in this list, is attached.
        idleUntil("list") { row(rv, clerk) != null }

        screen.findViewById<View>(R.id.bt_add).performClick()
        val add = dialog()
        // The add dialog's EditTexts are filled in layout order, first the phone and then the
        // password; zip ignores any further fields.
        views(add.window!!.decorView, EditText::class.java).zip(listOf("13800000009", "888888")).forEach { (e, t) -> e.setText(t) }
        confirm(add)
        idleUntil("added") { row(rv, "13800000009") != null }
        // A non-zero parentId shows the new account was created under another account, not as a
        // top-level one.
        assertTrue(login("13800000009", "888888").data.value!!.user!!.parentId != 0)

        // Each row carries its own reset and delete links, so row() selects which account they act
        // on.
        row(rv, clerk)!!.findViewById<View>(R.id.tv_reset_password).performClick()
        val reset = dialog()
        views(reset.window!!.decorView, EditText::class.java).single().setText("111111")
        confirm(reset)
        idleUntil("reset") { ShadowToast.getTextOfLatestToast() == "密码已重置" }
        assertEquals(clerk, login(clerk, "111111").data.value!!.user!!.phone)

        row(rv, "13800000009")!!.findViewById<View>(R.id.tv_delete).performClick()
        confirm()
        // Both the toast and the row's removal are required, so the list must have refreshed after
        // the delete.
        idleUntil("deleted") { ShadowToast.getTextOfLatestToast() == "子账号已删除" && row(rv, "13800000009") == null }
        // After deletion the server answers a login for that number with its account-not-found
        // message.
        assertEquals("账号不存在", login("13800000009", "888888").networkState.value!!.throwable!!.message)
    }

    @Test
    fun withdrawingTheWholeBalanceLeavesZeroAndANewRecord() {
        signIn(admin, "123456")
        // The balance read straight from FinanceRepository is what the screen must show and what
        // the full withdrawal must take.
        val balance = await(FinanceRepository().requestBalance()).data.value!!.balance
        assertTrue(balance > 0)
        // No stored withdraw account, or a blank one: the balance shows but withdraw stays off.
        for (edit in listOf<(LoginResult) -> Unit>({ it.store!!.withdrawAccount = null }, { it.store!!.withdrawAccount!!.account = "" })) {
            // signIn logs in again on each pass, so each edit applies to a fresh LoginResult
            // rather than the one changed on the previous pass.
            signIn(admin, "123456", edit)
            val none = Robolectric.buildActivity(WithdrawActivity::class.java).setup().get()
            idleUntil("balance") { texts(none).contains(MoneyTextUtil.getText(balance)) }
            assertFalse(none.findViewById<View>(R.id.btn_withdraw_info).isEnabled)
        }
        signIn(admin, "123456")
        val screen = Robolectric.buildActivity(WithdrawActivity::class.java).setup().get()
        val button = screen.findViewById<View>(R.id.btn_withdraw_info)
        // The button turning on signals that the balance has arrived and a usable account is
        // stored.
        idleUntil("balance") { button.isEnabled }
        // The screen must show the balance as MoneyTextUtil.getText formats it, the account-type
        // label and the admin's phone number.
        assertTrue(texts(screen).containsAll(listOf(MoneyTextUtil.getText(balance), "支付宝账号", admin)))
        button.performClick()
        confirm()
        idleUntil("withdrawn") { screen.isFinishing }
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast())

        val again = Robolectric.buildActivity(WithdrawActivity::class.java).setup().get()
        // After withdrawing everything, a new screen must show 0.00 and keep the button off.
        idleUntil("new balance") { texts(again).contains("0.00") }
        assertFalse(again.findViewById<View>(R.id.btn_withdraw_info).isEnabled)
        val toolbar = again.findViewById<Toolbar>(R.id.toolbar)
        // The first toolbar menu item opens the withdraw list, and the intent it starts is used to
        // build WithdrawListActivity.
        again.onOptionsItemSelected(toolbar.menu.getItem(0))
        val list = Robolectric.buildActivity(WithdrawListActivity::class.java, shadowOf(again).nextStartedActivity).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.rv_withdraw_list)
        idleUntil("records") { rv.childCount > 0 }
        // The record just made must be the first row. Its first two texts are the type label and
        // the amount as MoneyTextUtil.getMoneyText formats it, and its status is the applied one.
        assertEquals(listOf("提现至支付宝", MoneyTextUtil.getMoneyText(balance)), visibleTexts(rv.getChildAt(0)).take(2))
        assertTrue(visibleTexts(rv.getChildAt(0)).contains("申请打款"))
    }

    @Test
    fun withdrawRecordsPageToTheEnd() {
        signIn(admin, "123456")
        val list = Robolectric.buildActivity(WithdrawListActivity::class.java).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.rv_withdraw_list)
        val adapter = rv.adapter as WithdrawAdapter
        // The first page must hold 10 records. Each poll scrolls to the last item so the next page
        // loads, until the end-of-data text appears; with 12 records in all, the second page adds
        // 2.
        idleUntil("first page") { adapter.data.size == 10 }
        idleUntil("all pages") {
            rv.scrollToPosition(adapter.itemCount - 1)
            texts(list).contains("没有更多数据了")
        }
        assertEquals(12, adapter.data.size)
    }

    @Test
    fun withdrawAdapterStatusAndTypeTexts() {
        val context = RuntimeEnvironment.getApplication()
        // A fixed time in milliseconds, stored as strings in createTime and updateTime; the update
        // is 60,000 ms, one minute, later.
        val time = 1_700_000_000_000L
        // Binds one record into a fresh view holder and returns its five TextViews in order: type,
        // amount, date, status and operation date.
        fun show(status: Int, type: Int): List<TextView> {
            val adapter = WithdrawAdapter().apply { setNewData(listOf(WithdrawRecord().also {
                it.status = status; it.accountType = type; it.amount = 12.5
                it.createTime = time.toString(); it.updateTime = (time + 60_000).toString()
            })) }
            val holder = adapter.createViewHolder(FrameLayout(context), 0).also { adapter.bindViewHolder(it, 0) }
            return listOf(R.id.tv_withdraw_type, R.id.tv_withdraw_amount, R.id.tv_withdraw_date, R.id.tv_withdraw_status,
                R.id.tv_withdraw_opera_date).map { holder.getView<TextView>(it) }
        }
        // The expected texts use the default time zone and the MM-dd HH:mm pattern, which the
        // adapter must match.
        val format = SimpleDateFormat("MM-dd HH:mm")
        val applied = "申请：" + format.format(Date(time))
        val done = format.format(Date(time + 60_000))

        // Status 0 with account type 1 is a fresh application: 12.5 shows as ¥12.50, the date
        // carries the application prefix and there is no operation date.
        val (type, amount, date, status, opera) = show(0, 1)
        assertEquals(listOf("提现至支付宝", "¥12.50", applied, "申请打款"), listOf(type, amount, date, status).map { it.text.toString() })
        assertEquals(Color.parseColor("#6978e6"), status.currentTextColor)
        assertEquals(View.GONE, opera.visibility)

        // Status 2 and status 1 give the other two statuses and colours, each showing the update
        // time after its own prefix; types 2 and 3 give the other two account labels.
        show(2, 2).let {
            assertEquals(listOf("提现至微信", "已驳回", "驳回：$done"), listOf(it[0], it[3], it[4]).map { v -> v.text.toString() })
            assertEquals(Color.parseColor("#8d8d8d"), it[3].currentTextColor)
        }
        show(1, 3).let {
            assertEquals(listOf("提现至银行账户", "已通过", "通过：$done"), listOf(it[0], it[3], it[4]).map { v -> v.text.toString() })
            assertEquals(Color.parseColor("#f65077"), it[3].currentTextColor)
            assertEquals(View.VISIBLE, it[4].visibility)
        }
        // An unknown account type such as 9 leaves the type text empty.
        assertEquals("", show(1, 9)[0].text.toString())
    }

    @Test
    fun merchantInfoShowsTheCachedStoreThenTheServers() {
        // The cached store gets an old name and no images, so the server's values can be told
        // apart from the cached ones.
        signIn(admin, "123456") { it.store!!.storeName = "旧店名"; it.store!!.storeImages = null }
        // create() alone runs onCreate, which must already show the cached name; the remaining
        // lifecycle steps then run on the same controller.
        val controller = Robolectric.buildActivity(MerchantInfoActivity::class.java).create()
        val name = controller.get().findViewById<TextView>(R.id.tv_name)
        assertEquals("旧店名", name.text.toString())
        val screen = controller.start().postCreate(null).resume().visible().get()
        idleUntil("server's store") { name.text.toString() == storeName }
        assertTrue(texts(screen).containsAll(listOf("020-88886666", "10:00-22:00", admin)))
        // The Banner's first child is taken as its ViewPager, whose adapter must hold 3 pages for
        // the server's store images.
        val pager = screen.findViewById<Banner>(R.id.v_store_banner).getChildAt(0) as ViewPager
        assertEquals(3, pager.adapter!!.count)
    }
}
