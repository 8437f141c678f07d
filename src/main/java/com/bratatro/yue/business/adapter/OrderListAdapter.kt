/*
 * Binds a sectioned order list in which LIST rows are daily summaries and ORDER rows are single
 * orders. convert casts itemInfo to OrderList or OrderDetail according to the view type and
 * formats counts, money and times. The LIST type is registered with FullSpanUtil on both attach
 * hooks. addNewData replaces or appends pages according to waitRefresh.
 */
package com.bratatro.yue.business.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bratatro.yue.business.R
import com.bratatro.yue.business.data.model.OrderDetail
import com.bratatro.yue.business.data.model.OrderList
import com.bratatro.yue.business.data.model.OrderMultiple
import com.bratatro.yue.business.utilitie.utils.MoneyTextUtil
import com.github.carecluse.superutil.SpannableStringUtils
import com.github.carecluse.superutil.TimeUtils
import com.oubowu.stickyitemdecoration.FullSpanUtil

class OrderListAdapter : BaseMultiItemQuickAdapter<OrderMultiple, BaseViewHolder>(null) {

    init {
        addItemType(OrderMultiple.LIST, R.layout.item_order_income_day_title)
        addItemType(OrderMultiple.ORDER, R.layout.item_order_detail_list)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: OrderMultiple) {
        when (helper.itemViewType) {
            OrderMultiple.LIST -> {
                val day = item.itemInfo as OrderList
                helper.setText(R.id.tv_time, day.date ?: "")
                    .setText(R.id.tv_has_pay_number, "${day.successCount}单")
                    .setText(R.id.tv_has_cancel_number, "${day.refundCount}单")
                    .setText(R.id.tv_income_money, MoneyTextUtil.getMoneyText(day.totalIncome, 10, 12))
            }
            OrderMultiple.ORDER -> {
                val order = item.itemInfo as OrderDetail
                // Status 1 is awaiting use, 2 is used and 4 is refunded. Every other value,
                // including 0 and 3, shows as cancelled.
                val stateRes = when (order.orderStatus) {
                    1 -> "待消费"
                    2 -> "已消费"
                    4 -> "已退款"
                    else -> "已取消"
                }
                // The order time shows as month-day and seconds-precision time followed by "下单",
                // while the use time below shows only hours and minutes.
                helper.setText(R.id.tv_time, getOrderStatusTime(order) + "下单")
                    .setText(R.id.tv_user, order.userNick ?: "")
                    .setText(R.id.tv_use_time, TimeUtils.millis2String(order.useTime, "HH:mm"))
                    .setText(R.id.tv_order_state, stateRes)
                    .setText(R.id.tv_dis, order.tableInfo ?: "")
                    .setText(R.id.tv_distance,MoneyTextUtil.getNoZeroText(order.discount) +"折")
                    .setText(R.id.tv_income_number, MoneyTextUtil.getNoZeroText(order.merchantAmount))
                // Only awaiting-use and used orders mark the state view as selected; refunded and
                // cancelled ones clear it, which matters because holders are reused.
                helper.getView<View>(R.id.tv_order_state).isSelected = order.orderStatus == 2 || order.orderStatus == 1
            }
        }
    }

    /**
     * This is a one-shot flag that callers set before reloading. The next addNewData call replaces
     * the list and clears the flag; otherwise pages are appended.
     */
    var waitRefresh = false

    fun addNewData(newData: List<OrderMultiple>) {
        if (waitRefresh) {
            waitRefresh = false
            setNewData(newData)
        } else {
            super.addData(newData)
        }
    }

    private fun getOrderStatusTime(orderDetail: OrderDetail): String = TimeUtils.millis2String(orderDetail.orderTime, "MM-dd HH:mm:ss")

    private fun getUseDayTime(useTime: Long): CharSequence {
        val str0 = if (TimeUtils.isSameDay(useTime)) {
            "今天"
        } else {
            TimeUtils.millis2String(useTime, "MM/dd")
        }
        val str1 = TimeUtils.millis2String(useTime, "HH:mm")
        return SpannableStringUtils.getBuilder(str0).append(" ")
            .append(SpannableStringUtils.getBuilder(str1).setForegroundColor(Color.RED).create())
            .create()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The LIST summary rows are the type passed to FullSpanUtil, both here and for each holder
        // attached to the window.
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, OrderMultiple.LIST)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        FullSpanUtil.onViewAttachedToWindow(holder, this, OrderMultiple.LIST)
    }
}
