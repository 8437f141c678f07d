/*
 * Opens a date-only picker for the end date. The picker is built on the first click and cached in
 * the activity's pvEnd field, so later clicks show the same picker with its last selection.
 */
package com.bratatro.yue.business.ui

import android.view.View
import com.bigkoo.pickerview.builder.TimePickerBuilder
import java.util.Calendar

class EndDateClickListener(val activity: EditGoodsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.pvEnd == null) {
            // The six flags show only the year, month and day columns.
            val builder = TimePickerBuilder(activity, EndDateSelectListener(this))
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setTitleText("请选择结束时间")
            val startDate = Calendar.getInstance()
            val endDate = Calendar.getInstance()
            // The selectable range runs from the current moment to ten years ahead.
            endDate.add(Calendar.YEAR, 10)
            activity.pvEnd = builder.setRangDate(startDate, endDate).isCenterLabel(true).build()
        }
        activity.pvEnd?.show()
    }
}
