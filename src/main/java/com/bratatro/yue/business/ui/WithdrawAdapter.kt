/*
 * Binds withdrawal records to list rows, filling in the account type label, formatted amount,
 * creation time, and a coloured status line with its operation time. addNewData either replaces or
 * appends the list. The choice depends on a one-shot flag that setWaitRefresh arms before a
 * refresh.
 */
package com.bratatro.yue.business.ui

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bratatro.yue.business.R
import com.bratatro.yue.business.data.model.finance.WithdrawRecord
import com.bratatro.yue.business.utilitie.utils.MoneyTextUtil
import com.github.carecluse.superutil.TimeUtils

class WithdrawAdapter : BaseQuickAdapter<WithdrawRecord, BaseViewHolder>(R.layout.item_withdraw_record) {


    override fun convert(holder: BaseViewHolder, item: WithdrawRecord) {
        holder
            .setText(
                R.id.tv_withdraw_type,
                getType(item.accountType)
            )
            .setText(
                R.id.tv_withdraw_amount,
                MoneyTextUtil.getMoneyText(item.amount)
            )
            .setText(
                R.id.tv_withdraw_date,
                "申请：${TimeUtils.millis2String(
                    item.createTime?.toLong() ?: 0,
                    "MM-dd HH:mm"
                )}"
            )

        getOperStatus(holder, item)
    }

    private fun getOperStatus(helper: BaseViewHolder, item: WithdrawRecord) {
        val tvStatus = helper.getView<TextView>(R.id.tv_withdraw_status)
        val tvOperDate = helper.getView<TextView>(R.id.tv_withdraw_opera_date)
        // Status 0 (pending) hides the operation date. Status 2 is shown as rejected, and any
        // other status is shown as approved, both with updateTime.
        when (item.status) {
            0 -> {
                tvStatus.text = "申请打款"
                tvStatus.setTextColor(Color.parseColor("#6978e6"))
                tvOperDate.visibility = View.GONE
            }
            2 -> {
                tvStatus.text = "已驳回"
                tvStatus.setTextColor(Color.parseColor("#8d8d8d"))
                tvOperDate.visibility = View.VISIBLE
                tvOperDate.text =
                    "驳回：${TimeUtils.millis2String(
                        item.updateTime?.toLong() ?: 0,
                        "MM-dd HH:mm"
                    )}"
            }
            else -> {
                tvStatus.text = "已通过"
                tvStatus.setTextColor(Color.parseColor("#f65077"))
                tvOperDate.visibility = View.VISIBLE
                tvOperDate.text =
                    "通过：${TimeUtils.millis2String(
                        item.updateTime?.toLong() ?: 0,
                        "MM-dd HH:mm"
                    )}"
            }
        }
    }

    /**
     * Cleared by the first addNewData call after being set.
     */
    private var waitRefresh = false

    /**
     * Example: setWaitRefresh(true) then addNewData(page1) replaces the list and clears the flag.
     * A later addNewData(page2) appends.
     */
    fun addNewData(newData: List<WithdrawRecord>) {
        if (waitRefresh) {
            waitRefresh = false
            setNewData(newData)
        } else {
            addData(newData)
        }
    }

    fun setWaitRefresh(waitRefresh: Boolean) {
        this.waitRefresh = waitRefresh
    }

    private fun getType(type: Int): String {
        // Types 1, 2 and 3 map to Alipay, WeChat and bank account, and any other type shows an
        // empty label.
        return when (type) {
            1 -> "提现至支付宝"
            2 -> "提现至微信"
            3 -> "提现至银行账户"
            else -> ""
        }
    }
}
