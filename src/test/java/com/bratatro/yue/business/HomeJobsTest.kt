/*
 * Robolectric tests for MainActivity's tabs, update check and push-click handling, the home tab's
 * figures and order list, coupon checking, the order and income lists, and order detail. Expected
 * values are worked out from the server's order list, read by reflection through serverOrders, and
 * compared with the texts the screens show. HomeRulesTest checks the rules beneath these: day and
 * month headers across pages, the date-range limits, the status texts and the MoneyTextUtil
 * formats. The top-level helpers at the end start activities, read texts, pick dates and fire a
 * refresh, and both classes share them.
 */
package com.bratatro.yue.business

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSONObject
import com.bratatro.yue.business.adapter.IncomeListAdapter
import com.bratatro.yue.business.adapter.OrderListAdapter
import com.bratatro.yue.business.data.model.IncomeDay
import com.bratatro.yue.business.data.model.IncomeMonth
import com.bratatro.yue.business.data.model.LoginResult
import com.bratatro.yue.business.data.model.OrderDetail
import com.bratatro.yue.business.data.model.OrderList
import com.bratatro.yue.business.data.remote.IncomeListRemote
import com.bratatro.yue.business.data.remote.OrderListRequest
import com.bratatro.yue.business.repository.OrderRepository
import com.bratatro.yue.business.repository.Status
import com.bratatro.yue.business.ui.*
import com.bratatro.yue.business.utilitie.utils.MoneyTextUtil
import com.github.carecluse.superutil.CacheDoubleUtils
import com.github.carecluse.superutil.TimeUtils
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import stubs.server.MerchantServer
import java.time.LocalDate

/** The main screen (tabs, update check, push click), the home tab and the screens it opens. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    /**
     * The getter reads TestServer.server on every access instead of keeping a copy.
     */
    private val server get() = TestServer.server
    /**
     * JUnit builds a new instance for each test, so today is taken when each test starts.
     */
    private val today = LocalDate.now()

    @Before
    fun setUp() = logInAsAdmin()

    @After
    fun tearDown() {
        // These are the two server fields that updateCheckOffersOnlyANewerVersion changes; they
        // are set back before server.reset.
        server.latestVersion = "1.1.0"
        server.appLevel = 0
        server.reset()
        resetEventBus()
    }

    @Test
    fun tabsAndRadioGroupStayInStep() {
        val main = start(MainActivity::class.java)
        val pager = main.findViewById<ViewPager>(R.id.vp_main)
        main.click(R.id.rb_mine)
        // The binding works both ways: a radio click moves the pager, and moving the pager checks
        // the matching radio button.
        assertEquals(2, pager.currentItem)
        pager.currentItem = 1
        assertEquals(R.id.rb_goods_manager, main.findViewById<RadioGroup>(R.id.rg_home_tab).checkedRadioButtonId)
        main.click(R.id.rb_home_pager)
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun updateCheckOffersOnlyANewerVersion() {
        server.latestVersion = "1.0.0"
        start(MainActivity::class.java)
        // With latestVersion 1.0.0 no dialog may appear; a log under the tag UpdateApp shows that
        // the check has run before the absence is asserted.
        idleUntil("update check") { ShadowLog.getLogsForTag("UpdateApp").isNotEmpty() }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        server.latestVersion = "1.2.0"
        server.appLevel = 1
        start(MainActivity::class.java)
        // With 1.2.0 and appLevel 1, a dialog must appear, and it cannot be cancelled.
        idleUntil("update dialog") { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("发现新版本 1.2.0", dialog.title)
        assertEquals("版本 1.2.0：修复已知问题，优化使用体验", dialog.message)
        assertFalse(dialog.isCancelable)
    }

    @Test
    fun pushClickOfTypeOneOpensTheOrder() {
        val main = start(MainActivity::class.java)
        val app = RuntimeEnvironment.getApplication()
        fun click(custom: String): List<Intent> {
            // The custom JSON payload is handed to the push agent's click handler, as a tapped
            // notification would be.
            PushAgent.getInstance(app).notificationClickHandler.handleMessage(app, UMessage().apply { this.custom = custom })
            idleUntil("click") { true }
            // generateSequence drains the started intents until nextStartedActivity returns null,
            // keeping only those for OrderDetailActivity.
            return generateSequence { shadowOf(main).nextStartedActivity }
                .filter { it.component?.className == OrderDetailActivity::class.java.name }.toList()
        }
        // Type 2 opens nothing, and neither does type 1 with malformed JSON; only a valid type 1
        // payload opens exactly one order, with its targetId as order_id.
        assertTrue(click("""{"type":2,"targetId":10001}""").isEmpty())
        assertTrue(click("""{"type":1,"targetId":""").isEmpty())
        assertEquals(10005L, click("""{"type":1,"targetId":10005}""").single().getLongExtra("order_id", 0))
        // Starting a second MainActivity must not make the first one start anything again.
        start(MainActivity::class.java)
        idleUntil("second main") { true }
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun homeShowsTodaysFiguresAndOrders() {
        val main = start(MainActivity::class.java)
        val home = homeOf(main)
        val rv = home.findViewById<RecyclerView>(R.id.rv_home_pager)
        val adapter = rv.adapter as OrderListAdapter
        // Orders with status 0 are left out of every home figure and list; the "day" field is an
        // ISO date, so it compares directly with today.toString().
        val orders = serverOrders().filter { it.getIntValue("status") != 0 }
        val todays = orders.filter { it.getString("day") == today.toString() }
        // Statuses 1 and 2 count as sold; for example, sold amounts of 30.0 and 12.5 give "¥42.5",
        // because getNoZeroText drops trailing zeros.
        fun sold(l: List<JSONObject>) = l.filter { it.getIntValue("status") in 1..2 }
        fun income(l: List<JSONObject>) = "¥" + MoneyTextUtil.getNoZeroText(sold(l).sumOf { it.getDoubleValue("merchantAmount") })
        // Today's count and income carry a leading "+", while the totals do not.
        assertEquals(listOf("今日数据（$today）", "+${sold(todays).size}", "${sold(orders).size}", "+" + income(todays), income(orders)),
            listOf(R.id.tv_today, R.id.tv_order_count, R.id.tv_order_value, R.id.tv_income_count, R.id.tv_income_value)
                .map { home.findViewById<TextView>(it).text.toString() })
        assertEquals(todays.map { it.getLongValue("orderId") }, orderIds(adapter))
        // Each check scrolls to the last item so that the next page loads, until the end-of-list
        // text is visible.
        idleUntil("end of today's orders") { rv.scrollToPosition(adapter.itemCount - 1); visibleTexts(rv).contains("没有更多数据了") }

        val waiting = todays.first { it.getIntValue("status") == 1 }.getLongValue("orderId")
        // The first waiting order of today is consumed through the repository, outside the home
        // screen.
        val used = OrderRepository.getInstance().confirmUseOrder(waiting).data
        idleUntil("used elsewhere") { used.value != null }
        home.findViewById<SwipeRefreshLayout>(R.id.sf_refresh).pull()
        // After the refresh, that order must show status 2, and the list must still hold the same
        // ids in the same order.
        idleUntil("refresh") { statusOf(adapter, waiting) == 2 }
        assertEquals(todays.map { it.getLongValue("orderId") }, orderIds(adapter))

        rv.scrollToPosition(0)
        idleUntil("layout") { true }
        // The +1 maps a data index to its adapter position; tapping the first day header must
        // start nothing.
        rv.findViewHolderForAdapterPosition(adapter.data.indexOfFirst { it.itemInfo is OrderList } + 1)!!.itemView.performClick()
        assertNull(shadowOf(main).nextStartedActivity)
        // Tapping the first order row must open OrderDetailActivity for today's first order.
        rv.findViewHolderForAdapterPosition(adapter.data.indexOfFirst { it.itemInfo is OrderDetail } + 1)!!.itemView.performClick()
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(todays[0].getLongValue("orderId"), detail.getLongExtra("order_id", 0))
    }

    @Test
    fun couponIsCheckedAndConsumedOnce() {
        val main = start(MainActivity::class.java)
        val home = homeOf(main)
        home.findViewById<View>(R.id.iv_scan).performClick()
        val scan = shadowOf(main).nextStartedActivity
        val first = start(ScanCheckActivity::class.java, scan)
        first.query("")
        // An empty code sets an error on the field.
        assertEquals("请输入券码！", first.findViewById<EditText>(R.id.et_code).error)
        first.query("123")
        idleUntil("unknown code") { ShadowToast.getTextOfLatestToast() == "优惠券不存在" }

        // The coupon code is matched to its order through the order's qrCode.
        val coupon = server.couponCode(1)!!
        val order = serverOrders().first { it.getString("qrCode") == coupon }
        val second = start(ScanCheckActivity::class.java, scan)
        first.query(coupon)
        second.query(coupon)
        // Both screens query the same code and must see it as waiting before either one confirms.
        idleUntil("orders shown") { first.text(R.id.tv_order_info).contains("状态：待消费") && second.findViewById<View>(R.id.bt_confirm).isEnabled }
        assertTrue(first.text(R.id.tv_order_info).contains("用户：${order.getString("nickName")}"))
        first.click(R.id.bt_confirm)
        idleUntil("consumed") { first.isFinishing }
        assertEquals("验券成功", ShadowToast.getTextOfLatestToast())
        // The first confirmation finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(first).resultCode)
        second.click(R.id.bt_confirm)
        idleUntil("second try") { ShadowToast.getTextOfLatestToast() == "订单状态不允许核销" }
        // The second confirmation is refused with a toast and the screen stays open, so a coupon
        // is consumed only once.
        assertFalse(second.isFinishing)

        // Handing RESULT_OK for the scan intent back to main is what makes the home list reload
        // and show status 2.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, null)
        val adapter = home.findViewById<RecyclerView>(R.id.rv_home_pager).adapter as OrderListAdapter
        idleUntil("home refreshed") { statusOf(adapter, order.getLongValue("orderId")) == 2 }
    }

    @Test
    fun orderListShowsDaysPagesAndAWeek() {
        val list = start(OrderListActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.rv_income)
        val adapter = rv.adapter as OrderListAdapter
        idleUntil("first page") { adapter.data.isNotEmpty() }
        // The first row is the day header for today.
        assertEquals(today.toString(), (adapter.data[0].itemInfo as OrderList).date)
        // The first page holds 30 orders, and the second brings the total to 60.
        assertEquals(30, orderIds(adapter).size)
        idleUntil("second page") { rv.scrollToPosition(adapter.itemCount - 1); orderIds(adapter).size == 60 }
        rv.scrollToPosition(0)
        idleUntil("layout") { true }
        // Position 1 is the first order row under the header, so it opens orderIds[0].
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(orderIds(adapter)[0], shadowOf(list).nextStartedActivity.getLongExtra("order_id", 0))

        val from = today.minusDays(6)
        list.click(R.id.tv_chose_month)
        // The start is set to today and the end to six days earlier, in reverse order; the search
        // still yields that week, and the label at the end reads from-to-today.
        list.pick(R.id.tv_start_time, today)
        list.pick(R.id.tv_end_time, from)
        list.click(R.id.tv_search)
        // ISO date strings sort in date order, so >= selects the orders from the last seven days.
        val week = serverOrders().filter { it.getIntValue("status") != 0 && it.getString("day") >= from.toString() }
        // This waits until no day header older than from is left in the list.
        idleUntil("search") { adapter.data.all { (it.itemInfo as? OrderList)?.date?.let { d -> d >= from.toString() } ?: true } }
        idleUntil("the week") { rv.scrollToPosition(adapter.itemCount - 1); visibleTexts(rv).contains("没有更多数据了") }
        assertEquals(week.map { it.getLongValue("orderId") }, orderIds(adapter))
        // "%tm/%<td" prints month/day and reuses the same argument, so the label reads like
        // 03/04-03/10.
        assertEquals(String.format("%tm/%<td-%tm/%<td", from, today), list.text(R.id.tv_chose_month))
    }

    @Test
    fun incomeListShowsMonthsOverDays() {
        val incomes = start(IncomeListActivity::class.java)
        val rv = incomes.findViewById<RecyclerView>(R.id.rv_income_list)
        val adapter = rv.adapter as IncomeListAdapter
        fun days() = adapter.data.mapNotNull { (it.itemInfo as? IncomeDay)?.date }
        fun months() = adapter.data.mapNotNull { (it.itemInfo as? IncomeMonth)?.month }
        // The first page holds 30 days.
        idleUntil("first page") { days().size == 30 }
        val month = today.toString().take(7)
        // The first two texts that start with this month must be the month header and then the
        // first day, so a month's header comes before its days.
        assertEquals(listOf(month, days()[0]), visibleTexts(rv).filter { it.startsWith(month) }.take(2))
        idleUntil("all pages") { rv.scrollToPosition(adapter.itemCount - 1); visibleTexts(rv).contains("没有更多数据了") }
        assertEquals(60, days().size)
        // Month headers must equal the distinct months of the loaded days, in order, so each month
        // gets one header even across pages.
        assertEquals(days().map { it.take(7) }.distinct(), months())

        incomes.findViewById<SwipeRefreshLayout>(R.id.sr_refresh).pull()
        idleUntil("refresh") { days().size == 30 }
        // After the refresh the list is back to one page and again starts with a month header.
        assertTrue(adapter.data[0].itemInfo is IncomeMonth)
    }

    @Test
    fun orderDetailShowsTheOrderAndItsGoods() {
        // The chosen order is a used one (status 2) with both must and optional lines, so both
        // sections of the goods list appear.
        val order = serverOrders().first { o ->
            o.getIntValue("status") == 2 && o.getJSONArray("lines").map { (it as JSONObject).getBoolean("must") }.distinct().size == 2
        }
        val detail = detailOf(order.getLongValue("orderId"))
        // money formats with two decimals; for example, 12.5 gives "¥12.50".
        fun money(key: String) = "¥%.2f".format(order.getDoubleValue(key))
        fun time(key: String) = TimeUtils.millis2String(order.getLongValue(key))
        val phone = order.getString("phone")
        val discount = order.getFloat("discount")
        val lines = order.getJSONArray("lines").map { it as JSONObject }
        // There are 16 view ids but only 15 texts, because tv_refund_success contributes none for
        // a used order; the phone is masked as its first three digits, "****" and its last four.
        assertEquals(listOf("已消费", phone.take(3) + "****" + phone.takeLast(4),
            TimeUtils.millis2String(order.getLongValue("useTime"), "MM月dd日 HH:mm ") + " " + order.getString("tableInfo") + " ${discount}折",
            "共${lines.sumOf { it.getIntValue("buyCount") }}件", money("totalAmount"), "%.1f折".format(discount), money("afterDiscountAmount"),
            if (order.getDoubleValue("redPacketAmount") > 0) money("redPacketAmount") else "无可用红包", money("serviceAmount"), "实付金额",
            money("paymentAmount"), "订单编号：" + order.getString("orderNo"), "创建时间：" + time("orderTime"), "付款时间：" + time("payTime"),
            "使用时间：" + time("completeTime")),
            listOf(R.id.tv_order_status, R.id.tv_store_name, R.id.tv_order_time, R.id.tv_total_count, R.id.tv_original_price, R.id.tv_discount,
                R.id.tv_total_price, R.id.tv_redpacket, R.id.tv_serve_fee, R.id.tv_pending_pay_label, R.id.tv_pending_pay, R.id.tv_order_no,
                R.id.tv_create_time, R.id.tv_pay_time, R.id.tv_use_time, R.id.tv_refund_success).flatMap { visibleTexts(detail.findViewById(it)) })

        detail.click(R.id.tv_total_count)
        val goods = start(OrderGoodsListActivity::class.java, shadowOf(detail).nextStartedActivity)
        idleUntil("layout") { true }
        val texts = visibleTexts(goods.findViewById(R.id.recycler_view))
        val must = lines.first { it.getBoolean("must") }
        assertEquals(listOf("必点商品", "根据就餐人数选择份数"), texts.take(2))
        // The must-goods price is currentPrice × discount × 0.1; for example, 20.0 at a discount
        // of 8.5 gives 17.0, shown as "¥17.00".
        assertEquals(MoneyTextUtil.getMoneyText(must.getDoubleValue("currentPrice") * discount * 0.1), texts[3])
        assertTrue(texts.contains("自选商品"))
        val rv = goods.findViewById<RecyclerView>(R.id.recycler_view)
        // Only rows that have a discount flag are checked; on those, the flag is shown exactly
        // when the sale price differs from the original price.
        for (row in (0 until rv.childCount).map { rv.getChildAt(it) }.filter { it.findViewById<View>(R.id.tv_discount_flag) != null }) {
            fun text(id: Int) = row.findViewById<TextView>(id).text
            assertEquals(text(R.id.tv_sale_price) != text(R.id.tv_original_price), row.findViewById<View>(R.id.tv_discount_flag).isShown)
        }
    }

    private fun homeOf(main: MainActivity): View {
        // There must be exactly one HomePagerFragment; the wait needs more than one list row and a
        // filled date text.
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomePagerFragment>().single().contentView!!
        idleUntil("home") { home.findViewById<RecyclerView>(R.id.rv_home_pager).adapter!!.itemCount > 1 && home.findViewById<TextView>(R.id.tv_today).text.isNotEmpty() }
        return home
    }

    private fun ScanCheckActivity.query(code: String) {
        findViewById<EditText>(R.id.et_code).setText(code)
        // A query types the code into et_code and then taps bt_query.
        click(R.id.bt_query)
    }
}

/** What the home jobs rest on: grouping across pages, the date-range rules, the status and money texts. */
@RunWith(RobolectricTestRunner::class)
class HomeRulesTest {
    @Before
    fun setUp() = logInAsAdmin()

    @After
    fun tearDown() = resetEventBus()

    @Test
    fun oneHeaderPerDayAndPerMonthAcrossPages() {
        val orders = OrderListRequest().requestOrderList(null, null)
        val incomes = IncomeListRemote().requestIncomeData(null)
        // o and i gain one entry for each PagedList emission, holding that emission's itemInfo
        // values, so their sizes count the loaded pages.
        val o = mutableListOf<List<Any>>().also { p -> orders.pagedList.observeForever { p += it.map { r -> r.itemInfo } } }
        val i = mutableListOf<List<Any>>().also { p -> incomes.pagedList.observeForever { p += it.map { r -> r.itemInfo } } }
        idleUntil("first pages") { o.size == 1 && i.size == 1 }
        // The second pages fail once (no login token), then retry fetches them.
        val user = CacheDoubleUtils.getInstance().getParcelable("user_info", LoginResult.CREATOR)
        CacheDoubleUtils.getInstance().clear()
        orders.loadMore()
        incomes.loadMore()
        // Both lists must reach LOAD_MORE_FAILED before the user is put back, so that retry has a
        // failed page to fetch again.
        idleUntil("failed pages") { listOf(orders, incomes).all { it.refreshState.value == Status.LOAD_MORE_FAILED } }
        CacheDoubleUtils.getInstance().put("user_info", user)
        orders.retry()
        incomes.retry()
        idleUntil("second pages") { o.size == 2 && i.size == 2 }
        // heads.add returns false for a repeat, so each date or month header may appear only once
        // over both pages of both lists.
        val heads = mutableSetOf<String>()
        var head = ""
        // head carries over from page one to page two, so the first orders or days of page two
        // must belong to the last header of page one.
        for (x in o[0] + o[1] + i[0] + i[1]) when (x) {
            is OrderList -> head = x.date!!.also { assertTrue(heads.add(it)) }
            is IncomeMonth -> head = x.month!!.also { assertTrue(heads.add(it)) }
            is OrderDetail -> assertEquals(head, TimeUtils.millis2String(x.orderTime, "yyyy-MM-dd"))
            else -> assertEquals(head, (x as IncomeDay).date!!.take(7))
        }
        // Page two of the orders starts with an order row, not a header, because its day continues
        // from page one.
        assertTrue(o[1][0] is OrderDetail)
    }

    @Test
    fun dateRangeNeedsBothDatesAndAtMostAMonth() {
        val list = start(OrderListActivity::class.java)
        val today = LocalDate.now()
        fun search(field: Int, date: LocalDate): String? {
            list.pick(field, date)
            list.click(R.id.tv_search)
            return ShadowToast.getTextOfLatestToast()
        }
        // Choosing only the end date is refused.
        assertEquals("请选择一个时间段", search(R.id.tv_end_time, today))
        // A start one month and one day back is too wide.
        assertEquals("时间范围不能超过一个月", search(R.id.tv_start_time, today.minusMonths(1).minusDays(1)))
        // One month minus a day is accepted, and the label then shows the range.
        val from = today.minusMonths(1).plusDays(1)
        search(R.id.tv_start_time, from)
        assertEquals(String.format("%tm/%<td-%tm/%<td", from, today), list.text(R.id.tv_chose_month))
    }

    @Test
    fun statusTexts() {
        // The list index is the order status, 0 to 5; each string joins the status, the amount
        // label and any refund text with "/".
        for ((status, texts) in listOf("待付款/待付金额", "待消费/实付金额", "已消费/实付金额", "订单已取消/待付金额", "订单已取消/实付金额/退款成功",
                "订单已取消/实付金额/退款中").withIndex()) {
            val detail = detailOf(serverOrders().first { it.getIntValue("status") == status }.getLongValue("orderId"))
            assertEquals(texts, listOf(R.id.tv_order_status, R.id.tv_pending_pay_label, R.id.tv_refund_success)
                .flatMap { visibleTexts(detail.findViewById(it)) }.joinToString("/"))
        }
        val rv = start(OrderListActivity::class.java).findViewById<RecyclerView>(R.id.rv_income)
        val adapter = rv.adapter as OrderListAdapter
        idleUntil("orders") { adapter.data.isNotEmpty() }
        // A single holder of view type 2 is bound to each order row in turn; later rows with the
        // same status overwrite earlier ones in the map, so all rows of one status must agree.
        val holder = adapter.createViewHolder(rv, 2)
        val shown = adapter.data.indices.filter { adapter.data[it].itemInfo is OrderDetail }.associate {
            adapter.bindViewHolder(holder, it)
            (adapter.data[it].itemInfo as OrderDetail).orderStatus to holder.getView<TextView>(R.id.tv_order_state).text
        }
        // Statuses 3 and 5 both read "已取消".
        assertEquals(mapOf(1 to "待消费", 2 to "已消费", 3 to "已取消", 4 to "已退款", 5 to "已取消"), shown)
    }

    @Test
    fun moneyTexts() {
        // 2.345 rounds half up to 2.35; 0.1 + 0.2 is 0.30000000000000004, which rounds to 0.30 and
        // prints as "¥0.3".
        assertEquals(listOf("2.35", "¥8.00", "12.5", "8", "100", "¥0.3"), listOf(MoneyTextUtil.getText(2.345), MoneyTextUtil.getMoneyText(8.0),
            MoneyTextUtil.getNoZeroText(12.50), MoneyTextUtil.getNoZeroText(8.0), MoneyTextUtil.getNoZeroText(100.0),
            MoneyTextUtil.getNoZeroMoneyText(0.1 + 0.2)))
        val sized = MoneyTextUtil.getMoneyText(3.5, 10, 12) as Spanned
        assertEquals("¥3.50", sized.toString())
        // The "¥" span starts at 0 with size 10, and the amount span starts at 1 with size 12.
        assertEquals(listOf(0 to 10, 1 to 12), sized.getSpans(0, sized.length, AbsoluteSizeSpan::class.java).map { sized.getSpanStart(it) to it.size })
    }
}

/** The stand-in server's orders, newest first. */
@Suppress("UNCHECKED_CAST")
private fun serverOrders() = MerchantServer::class.java.getDeclaredField("orders").apply { isAccessible = true }
    .get(TestServer.server) as List<JSONObject>

/**
 * The intent may be null; setup() takes the activity through create, start and resume.
 */
private fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(type, intent).setup().get()

private fun detailOf(orderId: Long): OrderDetailActivity {
    val detail = start(OrderDetailActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity::class.java).putExtra("order_id", orderId))
    // A filled order number marks the detail as loaded.
    idleUntil("detail") { detail.text(R.id.tv_order_no).isNotEmpty() }
    return detail
}

private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** Picks [date] in the date picker that [field] opens. */
private fun Activity.pick(field: Int, date: LocalDate) {
    click(field)
    val dialog = ShadowAlertDialog.getLatestAlertDialog()
    (shadowOf(dialog).view as DatePicker).updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    // The dialog closing after the positive button marks the pick as applied.
    idleUntil("picked") { !dialog.isShowing }
}

/**
 * Header rows are skipped, so only order ids remain, in list order.
 */
private fun orderIds(adapter: OrderListAdapter) = adapter.data.mapNotNull { (it.itemInfo as? OrderDetail)?.orderId }

/**
 * The result is null when the order is not in the list.
 */
private fun statusOf(adapter: OrderListAdapter, orderId: Long) =
    adapter.data.firstNotNullOfOrNull { (it.itemInfo as? OrderDetail)?.takeIf { o -> o.orderId == orderId } }?.orderStatus

/** A pull on the list: what SwipeRefreshLayout calls when the user drags it down. */
private fun SwipeRefreshLayout.pull() = (SwipeRefreshLayout::class.java.getDeclaredField("mListener")
    .apply { isAccessible = true }.get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
