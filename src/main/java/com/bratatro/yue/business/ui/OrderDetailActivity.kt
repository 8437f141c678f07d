/*
 * Shows one order's detail screen: the order id comes in as an intent extra, `requestDetail` asks
 * the view model for that order, and two LiveData observers react. One observer shows or hides
 * progress and reports errors; the other fills every view from the loaded `Order`. `orderId` must
 * be read from the intent before `initAction` sends the request, or order 0 is requested. The last
 * loaded order is kept in `detail` so that tapping the item count can pass its goods list and
 * discount on to `OrderGoodsListActivity`.
 */
package com.bratatro.yue.business.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bratatro.yue.business.R
import com.bratatro.yue.business.base.BaseActivity
import com.bratatro.yue.business.data.model.Goods
import com.bratatro.yue.business.data.model.Order
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.request.NetworkError
import com.bratatro.yue.business.utilitie.GlideApp
import com.bratatro.yue.business.utilitie.utils.MoneyTextUtil
import com.bratatro.yue.business.utilitie.utils.StringUtil
import com.bratatro.yue.business.viewmodel.OrderDetailViewModel
import com.github.carecluse.superutil.TimeUtils

import java.util.Locale

class OrderDetailActivity : BaseActivity() {

    /**
     * Built on first access and scoped to this activity through `ViewModelProviders`, so it
     * outlives configuration changes.
     */
    private val viewModel: OrderDetailViewModel by lazy { ViewModelProviders.of(this).get(OrderDetailViewModel::class.java) }
    private val goodsApt = GoodsApt()
    /**
     * Latest order from the observer; it stays null until the first load, so an early tap opens
     * the goods list with no extras.
     */
    private var detail: Order? = null
    /**
     * Stays 0 when the extra is missing.
     */
    private var orderId: Long = 0

    override fun init() {
        setContentView(R.layout.activity_order_detail)
        super.init()
    }

    override fun initDelivery(intent: Intent) {
        orderId = intent.getLongExtra(EXTRAS_ORDER_ID, 0)
    }

    override fun initView() {
        initToolbar("订单详情")

        val rv = findViewById<RecyclerView>(R.id.rv_goods)
        //设置方向为水平
        val ms = LinearLayoutManager(this)
        ms.orientation = LinearLayoutManager.HORIZONTAL
        rv.layoutManager = ms

        // Binds the thumbnail adapter to the same RecyclerView that was given the horizontal
        // layout manager above.
        goodsApt.bindToRecyclerView(findViewById(R.id.rv_goods))
    }

    override fun initAction() {
        findViewById<TextView>(R.id.tv_total_count).setOnClickListener {
            val intent = Intent(this, OrderGoodsListActivity::class.java)
            // Local snapshot of the mutable field, so the null checks below all see one value.
            val detail = detail
            detail?.goodsInfos?.let {
                // `putExtra` needs a Serializable type, so the list is passed as an `ArrayList`.
                intent.putExtra("goods_list", it as ArrayList<Goods>)
            }
            detail?.discount?.let { intent.putExtra("discount", it) }
            startActivity(intent)
        }
        //监听订单详情加载状态的变化
        viewModel.detailStatus.observe(this, Observer {
            // Any state other than LOADING, including null, closes the progress dialog.
            if (it == NetworkState.LOADING) {
                showProgress()
            } else {
                dismissProgress()
            }
            // Only states that carry a throwable produce an error message.
            it?.throwable?.let { t -> NetworkError.error(this@OrderDetailActivity, t) }
        })
        //监听订单详情的变化
        viewModel.detail.observe(this, Observer {
            // The field is updated even with null, but the views are only refilled for a real
            // order.
            detail = it
            if (it != null) {
                initDetail(it)
            }
        })
        //请求详情接口
        viewModel.requestDetail(orderId)
    }

    @SuppressLint("CheckResult")
    private fun initDetail(detail: Order) {
        val iv = findViewById<ImageView>(R.id.iv_order_status)
        iv?.let {
            // Unknown codes fall to the closed image; for example statuses 3, 4, 5 and 7 all show
            // it.
            val resId = when (detail.status) {
                0 -> R.drawable.daifukuan
                1 -> R.drawable.daijiucan
                2 -> R.drawable.chenggong
                else -> R.drawable.guanbi
            }
            iv.setImageResource(resId)
        }
        findViewById<TextView>(R.id.tv_order_status)?.let {
            // Branch order matters: statuses 0–2 are checked before `cancelStatus`, so status 1
            // with `cancelStatus` 2 still reads "待消费". An unmatched status, such as 6 with
            // `cancelStatus` 0, leaves the text empty.
            val status: String = when {
                detail.status == 0 -> "待付款"
                detail.status == 1 -> "待消费"
                detail.status == 2 -> "已消费"
                detail.cancelStatus == 2
                        || detail.status == 3
                        || detail.status == 4
                        || detail.status == 5 -> "订单已取消"
                else -> ""
            }
            it.text = status

        }
        findViewById<TextView>(R.id.tv_store_name)?.let {
            it.text = StringUtil.hidePhoneMiddle(detail.userInfo?.phone)
        }
        findViewById<TextView>(R.id.tv_order_time)?.let {
            // Joins the formatted use time, the table info and the discount into one line.
            it.text = TimeUtils.millis2String(detail.useTime, "MM月dd日 HH:mm ") + " " + detail.tableInfo + " " + detail.discount + "折"
        }

        findViewById<TextView>(R.id.tv_total_count)?.let {
            // Counts units, not lines: two goods with `buyCount` 2 and 3 give "共5件".
            it.text = "共${calTotal(detail.goodsInfos!!)}件"
        }

        goodsApt.setNewData(detail.goodsInfos)
        //原金额
        findViewById<TextView>(R.id.tv_original_price)?.let {
            it.text = MoneyTextUtil.getMoneyText(detail.totalAmount)
        }
        findViewById<TextView>(R.id.tv_original_price)?.let {
            // The struck-through amount marks the pre-discount total.
            it.paintFlags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
        }
        //折扣
        findViewById<TextView>(R.id.tv_discount)?.let {
            // Always one decimal place, for example 8.5 gives "8.5折". The separator follows the
            // device locale.
            it.text = String.format(Locale.getDefault(), "%.1f折", detail.discount)
        }
        //总金额
        findViewById<TextView>(R.id.tv_total_price)?.let {
            it.text = MoneyTextUtil.getMoneyText(detail.afterDiscountAmount)
        }

        //实付款
        findViewById<TextView>(R.id.tv_pending_pay)?.let {
            it.text = MoneyTextUtil.getMoneyText(detail.paymentAmount)
        }
        findViewById<TextView>(R.id.tv_redpacket)?.let {
            // Zero or negative amounts show the no-red-packet text instead of a money value.
            it.text = if (detail.redPacketAmount > 0) MoneyTextUtil.getMoneyText(detail.redPacketAmount) else "无可用红包"
        }
        findViewById<TextView>(R.id.tv_serve_fee)?.let {
            it.text = MoneyTextUtil.getMoneyText(detail.serviceAmount)
        }
        findViewById<TextView>(R.id.tv_refund_success)?.let {
            // The refund rows appear only for status 4 (refund done) or 5 (refund in progress).
            it.visibility = if (detail.status == 4 || detail.status == 5) View.VISIBLE else View.GONE
        }
        findViewById<TextView>(R.id.tv_refund_value)?.let {
            it.visibility = if (detail.status == 4 || detail.status == 5) View.VISIBLE else View.GONE
        }
        findViewById<TextView>(R.id.tv_refund_value)?.let {
            it.text = "退款金额：${MoneyTextUtil.getMoneyText(detail.refundAmount)}"
        }
        findViewById<TextView>(R.id.tv_refund_success)?.let {
            it.text = if (detail.status == 4) "退款成功" else "退款中"
        }
        findViewById<TextView>(R.id.tv_pending_pay)?.let {
            it.text = MoneyTextUtil.getMoneyText(detail.paymentAmount)
        }
        findViewById<TextView>(R.id.tv_pending_pay_label)?.let {
            val text = when (detail.status) {
                // Statuses that have been paid get the paid label; 0, 3 and any other code get the
                // pending label.
                1, 2, 4, 5 -> "实付金额"
                else -> "待付金额"
            }
            it.text = text
        }
        findViewById<LinearLayoutCompat>(R.id.ll_order_detail)?.let {
            // The detail block is revealed only after an order has loaded.
            it.visibility = View.VISIBLE
        }
        //订单编号
        findViewById<TextView>(R.id.tv_order_no)?.let {
            it.text = "订单编号：${detail.orderNo}"
        }
        //创建时间
        findViewById<TextView>(R.id.tv_create_time)?.let {
            it.text = "创建时间：${TimeUtils.millis2String(detail.orderTime)}"
        }
        //待消费 已消费 退款成功 退款中需要显示 支付时间
        if (detail.status == 1 || detail.status == 2 || detail.status == 4 || detail.status == 5) {
            findViewById<TextView>(R.id.tv_pay_time)?.let {
                it.visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.tv_pay_time)?.let {
                it.text = "付款时间：${TimeUtils.millis2String(detail.payTime)}"
            }
        }
        //退款成功 退款中需要显示 退款时间
        if (detail.status == 4 || detail.status == 5) {
            findViewById<TextView>(R.id.tv_refund_time)?.let {
                it.visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.tv_refund_time)?.let {
                // The refund time is taken from `updateTime`.
                it.text = "退款时间：${TimeUtils.millis2String(detail.updateTime)}"
            }
        }
        //已使用需要显示 使用时间
        if (detail.status == 2) {
            findViewById<TextView>(R.id.tv_use_time)?.let {
                it.visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.tv_use_time)?.let {
                it.text = "使用时间：${TimeUtils.millis2String(detail.completeTime)}"
            }
        }
    }

    /**
     * Sums `buyCount` over all goods; an empty list gives 0.
     */
    private fun calTotal(goodsList: List<Goods>): Int {
        var total = 0
        goodsList.forEach {
            total += it.buyCount
        }
        return total
    }

    /**
     * Horizontal thumbnail strip; each row only loads `goodsImage` into `iv_img`.
     */
    class GoodsApt : BaseQuickAdapter<Goods, BaseViewHolder>(R.layout.item_goods_img) {
        override fun convert(helper: BaseViewHolder, item: Goods) {
            helper.getView<AppCompatImageView>(R.id.iv_img)?.let {
                GlideApp.with(mContext).load(item.goodsImage).simpleOptions().into(it)
            }
        }
    }

    companion object {
        /**
         * Intent key read by `initDelivery`.
         */
        const val EXTRAS_ORDER_ID = "order_id"
    }
}
