/*
 * Robolectric tests that call view models, repository and request helpers, a Retrofit service,
 * list adapters and a speech listener directly, against the test server that setUp resets and logs
 * into before each test. Asynchronous results are awaited with idleUntil, which idles the main
 * looper until an observer list or adapter condition holds. bind creates and binds a single row
 * outside any RecyclerView, and texts reads that row's TextViews by id.
 */
package com.bratatro.yue.business

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.LiveData
import com.bratatro.yue.business.adapter.GoodsMgtApt
import com.bratatro.yue.business.adapter.HomePagerGoodsAdapter
import com.bratatro.yue.business.adapter.OrderStatisticsAdapter
import com.bratatro.yue.business.adapter.ScanSearchGoodsAdapter
import com.bratatro.yue.business.api.GoodsService
import com.bratatro.yue.business.data.model.CouponGoods
import com.bratatro.yue.business.data.model.CouponOrder
import com.bratatro.yue.business.data.model.Goods
import com.bratatro.yue.business.data.model.Order
import com.bratatro.yue.business.data.remote.ChangeGoodsStatusRequest
import com.bratatro.yue.business.data.remote.GetPcaRequest
import com.bratatro.yue.business.repository.GoodsRepository
import com.bratatro.yue.business.repository.Status
import com.bratatro.yue.business.request.converter.CodeErrorException
import com.bratatro.yue.business.utilitie.RetrofitManager
import com.bratatro.yue.business.utilitie.utils.MoneyTextUtil
import com.bratatro.yue.business.viewmodel.OrderStatisticsViewModel
import com.bratatro.yue.business.viewmodel.TTSListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iflytek.cloud.SpeechError
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** The calls and adapters no screen uses, each through its own code. */
@RunWith(RobolectricTestRunner::class)
class UnusedCallsJobsTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Resetting the server seed before each test keeps changes made by one test, such as goods
     * status requests, from reaching the next.
     */
    @Before
    fun setUp() = logInAsAdmin()

    @After
    fun tearDown() = resetEventBus()

    @Test
    fun orderStatisticsPagesRefreshesAndBindsRows() {
        val viewModel = OrderStatisticsViewModel(app)
        val adapter = OrderStatisticsAdapter()
        val states = mutableListOf<Status>()
        viewModel.refreshState.observeForever {
            states += it
            // The check after refresh() expects exactly 10 rows again, not the loaded pages plus
            // 10, and the adapter is flagged here each time a refresh succeeds.
            if (it == Status.REFRESH_SUCCESS) adapter.setWaitRefresh(true)
        }
        viewModel.result.observeForever { adapter.addNewData(it) }
        val goods = mutableListOf<CouponGoods>()
        viewModel.goods.observeForever { goods += it }
        viewModel.requestList(1)
        viewModel.requestGoodsDetail(1)
        // The first page fills 10 rows and goods 1 arrives once; both requests are sent before
        // this single wait, which ends only when both hold.
        idleUntil("first page and goods") { adapter.data.size == 10 && goods.size == 1 }
        assertEquals("香辣牛蛙", goods[0].name)
        // Pages are requested until LOAD_MORE_END. Each wait also ends on that state, so a final
        // page that adds no rows does not run into the 10 s timeout.
        while (states.last() != Status.LOAD_MORE_END) {
            val shown = adapter.data.size
            viewModel.loadMore()
            idleUntil("next page") { adapter.data.size > shown || states.last() == Status.LOAD_MORE_END }
        }
        assertTrue(adapter.data.size > 10)
        // Equal sizes mean no order id repeats, so consecutive pages do not overlap.
        assertEquals(adapter.data.size, adapter.data.map { it.orderId }.toSet().size)

        viewModel.refresh()
        // goods reaching 2 shows that refresh() also requests the goods detail again, on top of
        // reloading the first page.
        idleUntil("refreshed") { adapter.data.size == 10 && states.last() == Status.REFRESH_SUCCESS && goods.size == 2 }
        val order = adapter.data.first()
        assertEquals(listOf(order.nickName, "${order.buyCount}份", MoneyTextUtil.getMoneyText(order.totalAmount),
            if (order.groupId == -1) "单买" else "拼团"),
            texts(bind(adapter, order), R.id.tv_nick_name, R.id.tv_buy_count, R.id.tv_price, R.id.tv_type))
    }

    @Test
    fun goodsStatusFlipsOnlyAfterServerAcceptsAndGoodsAdaptersBind() {
        val detail = GoodsRepository.getInstance().getGoodsDetail(1)
        idleUntil("goods 1") { detail.data.value != null }
        val goods = detail.data.value!!
        val change = ChangeGoodsStatusRequest().changeGoodsStatus(goods, 3)
        idleUntil("status changed") { change.data.value != null }
        // The LiveData carries the requested status 3, while the goods object keeps 0 and a fresh
        // read of goods 1 also gives 0.
        assertEquals(listOf(3, 0), listOf(change.data.value, goods.status))
        val back = GoodsRepository.getInstance().getGoodsDetail(1)
        idleUntil("read back") { back.data.value != null }
        assertEquals(0, back.data.value!!.status)

        val unknown = CouponGoods().apply { goodsId = 9999; status = 1 }
        val rejected = ChangeGoodsStatusRequest().changeGoodsStatus(unknown, 0)
        // Goods 9999 is not in the seed, so the failure arrives in networkState rather than data,
        // as a CodeErrorException holding the server's message, and the local status stays 1.
        idleUntil("rejected") { rejected.networkState.value?.throwable != null }
        assertEquals("商品不存在", (rejected.networkState.value!!.throwable as CodeErrorException).message)
        assertEquals(1, unknown.status)

        // blockingFirst waits on this thread for the Retrofit observable, so this call needs no
        // looper idling.
        val home = RetrofitManager.retrofit.create(GoodsService::class.java).getHomeGoodsList(1, 1, 10, 1).blockingFirst()
        val row = bind(HomePagerGoodsAdapter(), home[0])
        assertEquals(listOf(home[0].name, "${home[0].tobeUsed}份", "${home[0].totalUsed}份", "${home[0].todaySold}份"),
            texts(row, R.id.tv_title, R.id.tv_sale_count, R.id.tv_total_count, R.id.tv_sale_today))

        // The order is built with no status set, which the row shows as 已消费, and paymentAmount
        // 56.0 is shown with two decimals as 56.00.
        val scan = bind(ScanSearchGoodsAdapter(), CouponOrder().apply { goodsInfo = goods; buyCount = 2; paymentAmount = 56.0 })
        assertEquals(listOf(goods.name, "2", "56.00", "已消费"),
            texts(scan, R.id.tv_name, R.id.tv_order_number, R.id.tv_sale_price, R.id.tv_goods_state))
    }

    @Test
    fun pcaTreeAndSpeechListener() {
        val pca = GetPcaRequest().requestPca()
        idleUntil("pcas") { pca.data.value != null }
        val guangdong = pca.data.value!!.first()
        assertEquals(listOf("广东省", "广州市", "越秀区"),
            listOf(guangdong.name, guangdong.children!![0].name, guangdong.children!![0].children!![0].name))

        val tts = TTSListener()
        tts.onSpeakBegin()
        tts.onCompleted(null)
        tts.onCompleted(SpeechError(20001, "网络连接异常"))
        tts.onEvent(21001, 0, 0, Bundle().apply { putByteArray("buffer", byteArrayOf(1)) })
        // ShadowLog keeps the TTS entries in call order, so the four listener calls above match
        // the first four entries.
        val logs = ShadowLog.getLogsForTag("TTS").map { it.msg }
        assertEquals(listOf("开始播放", "播放完成", "网络连接异常 (错误码:20001)"), logs.take(3))
        assertTrue(logs[3].startsWith("buf is ="))
    }

    @Test
    fun statusTextsOfTheAdapters() {
        val statistics = OrderStatisticsAdapter()
        fun orderStatus(status: Int, group: Int) =
            texts(bind(statistics, Order().apply { this.status = status; groupStatus = group }), R.id.tv_status)[0]
        // Each pair is status to groupStatus: 3, 4 and 5 give 已取消, 2 with group 1 gives 已消费, 1
        // gives 拼团中 only with group 0 and 待消费 otherwise, and 0 gives an empty text.
        assertEquals(listOf("已取消", "已取消", "已取消", "已消费", "拼团中", "待消费", "待消费", ""),
            listOf(3 to -1, 4 to -1, 5 to -1, 2 to 1, 1 to 0, 1 to 1, 1 to -1, 0 to -1).map { (s, g) -> orderStatus(s, g) })

        val scan = ScanSearchGoodsAdapter()
        fun scanRow(status: Int, available: String?, unavailable: String?) = bind(scan, CouponOrder().apply {
            this.status = status
            goodsInfo = CouponGoods().apply { availableStatus = available; unavailableStatus = unavailable }
        })
        // Status 2 shows 已过期, and the two codes give the available and unavailable texts, joined
        // by four spaces in one view.
        assertEquals(listOf("已过期", "早市/晚市可用    周末不可用"), texts(scanRow(2, "20", "1"), R.id.tv_goods_state, R.id.tv_goods_dis))
        assertEquals("节假日不可用", texts(scanRow(1, "", "2"), R.id.tv_goods_dis)[0])
        val plain = scanRow(0, null, "0")
        assertTrue(listOf(R.id.tv_goods_state, R.id.tv_goods_dis).all { plain.findViewById<View>(it).visibility == View.GONE })

        val mgt = GoodsMgtApt()
        val off = bind(mgt, Goods(goodsName = "下架货", status = false)).findViewById<TextView>(R.id.tv_goods_state)
        val on = bind(mgt, Goods(goodsName = "在售货", status = true)).findViewById<TextView>(R.id.tv_goods_state)
        assertEquals(listOf("已下架", View.VISIBLE, View.GONE), listOf(off.text.toString(), off.visibility, on.visibility))

        val home = bind(HomePagerGoodsAdapter(), CouponGoods())
        assertEquals(listOf("", "0份"), texts(home, R.id.tv_title, R.id.tv_sale_count))
    }

    /** One row of [adapter] for [item], created and bound as the RecyclerView would. */
    private fun <T> bind(adapter: BaseQuickAdapter<T, BaseViewHolder>, item: T): View {
        // No load-more listener is set, so the adapter holds just this item at position 0, with no
        // header or footer row.
        adapter.setNewData(mutableListOf(item))
        // getItemViewType(0) picks the layout the adapter would use for this item; the FrameLayout
        // only provides the context and layout params for inflating it.
        val holder = adapter.onCreateViewHolder(FrameLayout(app), adapter.getItemViewType(0))
        adapter.onBindViewHolder(holder, 0)
        return holder.itemView
    }

    private fun texts(row: View, vararg ids: Int) = ids.map { row.findViewById<TextView>(it).text.toString() }
}
