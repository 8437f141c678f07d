/*
 * Receives the date chosen in the end-date picker and writes it into the activity's tv_end_date
 * view as year-month-day text.
 */
package com.bratatro.yue.business.ui

import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bratatro.yue.business.R
import com.github.carecluse.superutil.TimeUtils
import java.util.Date

/**
 * The owner is kept only to reach its activity.
 */
class EndDateSelectListener(private val owner: EndDateClickListener) : OnTimeSelectListener {

    override fun onTimeSelect(date: Date, v: View?) {
        val endDate = owner.activity.findViewById<TextView>(R.id.tv_end_date)
        endDate.text = TimeUtils.date2String(date, "yyyy-MM-dd")
    }
}
