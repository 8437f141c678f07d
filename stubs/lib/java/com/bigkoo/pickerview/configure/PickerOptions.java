// Stand-in for the picker library's PickerOptions (com.bigkoo.pickerview): the settings of a picker.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    /** Shown columns: year, month, day, hours, minutes, seconds (the DatePicker always shows the first three). */
    public boolean[] type;
    public Calendar startDate;
    public Calendar endDate;
    public String title;
    public OnTimeSelectListener timeSelectListener;

    public PickerOptions(int buildType) {
    }
}
