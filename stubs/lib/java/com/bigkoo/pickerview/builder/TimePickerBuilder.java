// Stand-in for the picker library's TimePickerBuilder (com.bigkoo.pickerview): builds a TimePickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final PickerOptions options = new PickerOptions(2);

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        options.context = context;
        options.timeSelectListener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        options.type = type;
        return this;
    }

    public TimePickerBuilder setTitleText(String title) {
        options.title = title;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        options.startDate = startDate;
        options.endDate = endDate;
        return this;
    }

    /** Labels beside the wheel's centre item; the platform DatePicker has none. */
    public TimePickerBuilder isCenterLabel(boolean centerLabel) {
        // Ignored here; in the library it chooses whether the unit label shows only on the centre
        // item or on every item.
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(options);
    }
}
