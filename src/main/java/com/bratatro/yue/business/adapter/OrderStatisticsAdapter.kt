/*
 * Binds Order records into item_order_statistics_user rows. convert fills in the buyer, pay time,
 * count, amount and purchase type. It then takes the status label from getStatusString, which also
 * recolors that status TextView on every bind.
 */
package com.bratatro.yue.business.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.bratatro.yue.business.R
import com.bratatro.yue.business.data.model.Order
import com.bratatro.yue.business.utilitie.utils.MoneyTextUtil
import com.github.carecluse.superutil.TimeUtils

class OrderStatisticsAdapter : BaseLiveQuickAdapter<Order, BaseViewHolder>(R.layout.item_order_statistics_user) {

    override fun convert(helper: BaseViewHolder, item: Order) {
        // A groupId of -1 means a single purchase, shown as 单买; any other id shows 拼团. A buyCount
        // of 3 reads "3份".
        helper.setText(R.id.tv_nick_name, item.nickName)
                .setText(R.id.tv_time, TimeUtils.millis2String(item.payTime))
                .setText(R.id.tv_buy_count, "${item.buyCount}份")
                .setText(R.id.tv_price, MoneyTextUtil.getMoneyText(item.totalAmount))
                .setText(R.id.tv_type, if (item.groupId == -1) "单买" else "拼团")
                .setText(R.id.tv_status, getStatusString(helper, item))
    }

    private fun getStatusString(helper: BaseViewHolder, item: Order): String {
        val tv_status = helper.getView<TextView>(R.id.tv_status)
        var s: String
        // Branches run top to bottom: status 3, 4 or 5 reads cancelled and 2 reads consumed, both
        // in black. Status 1 with groupStatus 0 must be tested before the OR branch, which would
        // otherwise label it 待消费. That OR also matches groupStatus 1 with status 0, and anything
        // else gets an empty label.
        when {
            item.status == 3 ||
                    item.status == 4 || item.status == 5 -> {
                tv_status.setTextColor(Color.BLACK)
                s = "已取消"
            }
            item.status == 2 -> {
                tv_status.setTextColor(Color.BLACK)
                s = "已消费"
            }
            item.status == 1 && item.groupStatus == 0 -> {
                tv_status.setTextColor(Color.parseColor("#e15821"))
                s = "拼团中"
            }
            item.status == 1 || item.groupStatus == 1 -> {
                tv_status.setTextColor(Color.parseColor("#59aafe"))
                s = "待消费"
            }
            else -> s = ""
        }
        return s

    }
}
