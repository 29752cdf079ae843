/*
 * Lets the user pick a date and a minute on two tabs, or tick a checkbox for an unbounded value,
 * and reports the result as epoch milliseconds or null through OnTimeSelectedListener. newInstance
 * stores the mode in the arguments, and setInitialTime must be called before the dialog is shown,
 * because onCreateDialog reads initialTime once while building the views. onCreateDialog inflates
 * the layout, builds the two tabs, chooses the seconds value and checkbox label from the mode, and
 * seeds the pickers through updateViews. The Save button's onClick reads the pickers back, or
 * yields null while the checkbox is ticked, then notifies and dismisses.
 */
package ru.zalritia.geoscamera.filters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Calendar;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.timepicker.TimePicker;

import ru.zalritia.geoscamera.free.R;

public class TimeFilterDialog extends DialogFragment implements View.OnClickListener {

    private OnTimeSelectedListener listener;
    /**
     * Read from the arguments, with 101 as the default when the key is absent: 100 gives seconds
     * 59 and the future label, and 101 gives seconds 0 and the past label.
     */
    private int timeMode;
    /**
     * Null makes the checkbox start ticked and the pickers show the current time.
     */
    private Long initialTime;

    /**
     * Added to the result because the pickers only resolve to minutes; a mode other than 100 or
     * 101 leaves it at 0.
     */
    private int seconds;

    /**
     * Package-private so InfinityCheckListener can enable and disable these views.
     */
    TimePicker timePicker;
    TabHost tabHost;
    DatePicker datePicker;

    private CheckBox infinityCheckBox;

    private InfinityCheckListener infinityListener;

    public static TimeFilterDialog newInstance(int timeMode) {
        TimeFilterDialog dialog = new TimeFilterDialog();
        Bundle args = new Bundle();
        args.putInt("key_time_dialog_request", timeMode);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Calls the checkbox listener directly instead of only setting the box, so the pickers are
     * enabled or disabled at once; the listener sets the checked state itself.
     */
    private void updateViews(Long time) {
        Calendar cal = Calendar.getInstance();
        if (time != null) {
            cal.setTimeInMillis(time);
            infinityListener.onCheckedChanged(infinityCheckBox, false);
        } else {
            cal.setTimeInMillis(System.currentTimeMillis());
            infinityListener.onCheckedChanged(infinityCheckBox, true);
        }

        datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
    }

    /**
     * With no listener set, the chosen value is dropped silently.
     */
    private void notifyListener(Long time) {
        if (listener != null)
            listener.onTimeSelected(time);
    }

    public void setInitialTime(Long time) {
        initialTime = time;
    }

    public void setListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        timeMode = getArguments().getInt("key_time_dialog_request", 101);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Geos_Alert);

        View layout = inflater.inflate(R.layout.dialog_filter_time, null);
        Button btnSave = (Button) layout.findViewById(R.id.btn_save);
        tabHost = (TabHost)layout.findViewById(android.R.id.tabhost);
        // Must be called before addTab, because this TabHost is not hosted by a TabActivity.
        tabHost.setup();
        datePicker = (DatePicker) layout.findViewById(R.id.date_picker);
        datePicker.setCalendarViewShown(false);
        timePicker = (TimePicker) layout.findViewById(R.id.time_picker);
        timePicker.setIs24HourView(true);

        //set datetime picker's tab

        TabHost.TabSpec tabDate = tabHost.newTabSpec("tag1");
        // Inflated with attachToRoot false, so the tab widget adds the indicator itself when the
        // tab is added.
        View dateIndicator = inflater.inflate(R.layout.apptheme_tab_indicator_holo, tabHost.getTabWidget(), false);
        TextView dateTitle = (TextView) dateIndicator.findViewById(android.R.id.title);
        dateTitle.setText(R.string.date);
        tabDate.setIndicator(dateIndicator);
        tabDate.setContent(R.id.date_picker);

        tabHost.addTab(tabDate);

        TabHost.TabSpec tabTime = tabHost.newTabSpec("tag2");
        View timeIndicator = inflater.inflate(R.layout.apptheme_tab_indicator_holo, tabHost.getTabWidget(), false);
        TextView timeTitle = (TextView) timeIndicator.findViewById(android.R.id.title);
        timeTitle.setText(R.string.time);
        tabTime.setIndicator(timeIndicator);
        tabTime.setContent(R.id.time_picker);

        tabHost.addTab(tabTime);

        // The date tab is shown first.
        tabHost.setCurrentTabByTag("tag1");

        btnSave.setOnClickListener(this);

        //set listener to checkbox 'Forever', its logic is invoked at dialog creation
        infinityListener = new InfinityCheckListener(this);
        infinityCheckBox = (CheckBox) layout.findViewById(R.id.chb_infinity);
        infinityCheckBox.setOnCheckedChangeListener(infinityListener);

        // Any other mode keeps seconds at 0 and the checkbox text from the layout.
        switch (timeMode) {
            case 100:
                seconds = 59;   //last second of the selected minute
                infinityCheckBox.setText(getActivity().getResources().getString(R.string.filter_time_far_away_in_the_future));
                break;
            case 101:
                seconds = 0;
                infinityCheckBox.setText(getActivity().getResources().getString(R.string.filter_time_far_away_in_the_past));
                break;
        }

        // Must run after infinityListener, the checkbox and both pickers are assigned, because
        // updateViews uses all of them.
        updateViews(initialTime);

        builder.setView(layout);

        return builder.create();

    }

    //answer button click (save settings)
    @Override
    public void onClick(View v) {
        // Stays null while the checkbox is ticked, meaning no bound.
        Long time = null;
        if (!infinityCheckBox.isChecked()) {
            int year = datePicker.getYear();
            int month = datePicker.getMonth();
            int day = datePicker.getDayOfMonth();

            int hour = timePicker.getCurrentHour();
            int minute = timePicker.getCurrentMinute();

            Calendar calendar = Calendar.getInstance();
            // Example: mode 100 with the pickers at 23:30 gives 23:30:59 local time on the chosen
            // day.
            calendar.set(year, month, day, hour, minute, seconds);
            time = calendar.getTimeInMillis();
        }
        notifyListener(time);
        // Dismisses only after the listener has received the value.
        dismiss();
    }
}
