/*
 * Receives the date chosen in the start-date picker and writes it into the activity's
 * tv_start_date view as year-month-day text.
 */
package com.bratatro.yue.business.ui

import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bratatro.yue.business.R
import com.github.carecluse.superutil.TimeUtils
import java.util.Date

/**
 * The owner is kept only to reach the activity that holds the target view.
 */
class StartDateSelectListener(private val owner: StartDateClickListener) : OnTimeSelectListener {

    override fun onTimeSelect(date: Date, v: View?) {
        val startDate = owner.activity.findViewById<TextView>(R.id.tv_start_date)
        startDate.text = TimeUtils.date2String(date, "yyyy-MM-dd")
    }
}
