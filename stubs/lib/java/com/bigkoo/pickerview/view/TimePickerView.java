// Stand-in for the picker library's TimePickerView (com.bigkoo.pickerview): a DatePicker in an AlertDialog.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.widget.DatePicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView {
    private final PickerOptions options;
    private AlertDialog dialog;

    public TimePickerView(PickerOptions options) {
        this.options = options;
    }

    public void show() {
        if (dialog == null) {
            // Only year, month and day can be chosen, and options.type is ignored, whereas the
            // library can show hour, minute and second wheels.
            final DatePicker picker = new DatePicker(options.context);
            if (options.startDate != null) picker.setMinDate(options.startDate.getTimeInMillis());
            if (options.endDate != null) picker.setMaxDate(options.endDate.getTimeInMillis());
            dialog = new AlertDialog.Builder(options.context)
                    .setTitle(options.title)
                    .setView(picker)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", (d, which) -> {
                        Calendar picked = Calendar.getInstance();
                        picked.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        options.timeSelectListener.onTimeSelect(picked.getTime(), picker);
                    })
                    .create();
        }
        dialog.show();
    }
}
