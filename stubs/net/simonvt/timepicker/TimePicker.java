/*
 * Stand-in for net.simonvt.timepicker.TimePicker (the backport of the Holo time picker), which is
 * not served: the framework android.widget.TimePicker does the work under the same name.
 */
package net.simonvt.timepicker;

import android.content.Context;
import android.util.AttributeSet;

public class TimePicker extends android.widget.TimePicker {
    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
