/*
 * Stand-in for net.simonvt.datepicker.DatePicker (the backport of the Holo date picker), which is
 * not served: the framework android.widget.DatePicker does the work under the same name.
 */
package net.simonvt.datepicker;

import android.content.Context;
import android.util.AttributeSet;

public class DatePicker extends android.widget.DatePicker {
    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
