/*
 * Binds a sectioned income list built from IncomeMultiple items, where MONTH rows are summary
 * headers and DAY rows are daily totals. convert picks the layout branch from the view type and
 * casts itemInfo to the matching model. Both attach hooks register MONTH with FullSpanUtil.
 * addNewData either appends a page or replaces everything, depending on the waitRefresh flag.
 */
package com.bratatro.yue.business.adapter

import android.annotation.SuppressLint

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bratatro.yue.business.R
import com.bratatro.yue.business.data.model.IncomeDay
import com.bratatro.yue.business.data.model.IncomeMonth
import com.bratatro.yue.business.data.model.finance.IncomeMultiple
import com.bratatro.yue.business.utilitie.utils.MoneyTextUtil
import com.oubowu.stickyitemdecoration.FullSpanUtil

class IncomeListAdapter : BaseMultiItemQuickAdapter<IncomeMultiple, BaseViewHolder>(null) {

    init {
        addItemType(IncomeMultiple.MONTH, R.layout.item_income_month_title)
        addItemType(IncomeMultiple.DAY, R.layout.item_income_day_list)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: IncomeMultiple) {
        when (helper.itemViewType) {
            IncomeMultiple.MONTH -> {
                // The cast assumes every MONTH item carries an IncomeMonth; a different itemInfo
                // would throw a ClassCastException here, and the same holds for IncomeDay below.
                val month = item.itemInfo as IncomeMonth
                helper.setText(R.id.tv_month, month.month ?: "")
                    .setText(R.id.tv_used_user_number, "${month.monthlySuccessCount}")
                    .setText(R.id.tv_has_cancel_number, "${month.monthlyRefundCount}")
                    .setText(R.id.tv_income_number, MoneyTextUtil.getNoZeroText(month.monthlyTotalAmount))
            }
            IncomeMultiple.DAY -> {
                val day = item.itemInfo as IncomeDay
                helper.setText(R.id.tv_income_day, day.date ?: "")
                    .setText(R.id.tv_used_user_number, "${day.dailySuccessCount}")
                    .setText(R.id.tv_has_cancel_number, "${day.dailyRefundCount}")
                    .setText(R.id.tv_income_number, MoneyTextUtil.getMoneyText(day.dailyTotalAmount, 12, 14))
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // MONTH is registered as the full-span type both when the adapter attaches and, below, for
        // each holder attached to the window.
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, IncomeMultiple.MONTH)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        FullSpanUtil.onViewAttachedToWindow(holder, this, IncomeMultiple.MONTH)
    }

    /**
     * This is a one-shot flag set by callers before reloading. The next addNewData replaces all
     * data and clears the flag, and later calls append again.
     */
    var waitRefresh = false

    fun addNewData(newData: List<IncomeMultiple>) {
        if (waitRefresh) {
            waitRefresh = false
            setNewData(newData)
        } else {
            super.addData(newData)
        }
    }
}
