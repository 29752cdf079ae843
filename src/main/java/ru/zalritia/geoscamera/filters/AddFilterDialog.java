/*
 * Lets the user choose which saved filter, if any, applies to a project. When the filters
 * directory is empty, it shows a message whose OK button opens GeosActivity with
 * FilterViewerActivity stacked above it, while Cancel just closes. Otherwise it lists the files
 * through ActiveFilterAdapter under a header row meaning no filter, with the active filter
 * highlighted. A tap is reported to FilterSelectionListener by project name and file name before
 * the dialog is dismissed. If setListener was not called before the tap, the choice is dropped.
 */
package ru.zalritia.geoscamera.filters;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.TaskStackBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import ru.zalritia.geoscamera.GeosActivity;
import ru.zalritia.geoscamera.dialog.GeosAlertBuilder;
import ru.zalritia.geoscamera.free.R;

public class AddFilterDialog extends DialogFragment implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener {

    private FilterSelectionListener listener;

    /**
     * projectName is only passed back to the listener; activeFilter is the file name to highlight
     * and may be null.
     */
    private String projectName, activeFilter;
    private ActiveFilterAdapter adapter;
    private ListView listView;

    public static AddFilterDialog newInstance(String projectName, String activeFilter) {
        AddFilterDialog dialog = new AddFilterDialog();
        Bundle args = new Bundle();
        args.putString("project_name_add_filter", projectName);
        args.putString("key_active_filter", activeFilter);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(FilterSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        projectName = args.getString("project_name_add_filter");
        activeFilter = args.getString("key_active_filter");

        GeosAlertBuilder builder = new GeosAlertBuilder(getActivity(), R.style.Geos_Alert);
        adapter = new ActiveFilterAdapter(this, activeFilter);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // An empty directory gives a count of 0 and selects the message form.
        if (adapter.getCount() == 0) {
            builder.setMessage(getResources().getString(R.string.filters_not_found));
            builder.setPositiveButton(R.string.dialog_btn_ok, this);
            builder.setNegativeButton(R.string.dialog_btn_cancel, this);
        } else {
            // The header reuses the row layout, and INVISIBLE keeps it as tall as the filter rows.
            View headerView = inflater.inflate(R.layout.list_item_filter, null);
            TextView nameView = (TextView) headerView.findViewById(R.id.txt_filter_name);
            TextView descView = (TextView) headerView.findViewById(R.id.txt_filter_desc);
            nameView.setText(R.string.filter_no_filters);
            descView.setVisibility(View.INVISIBLE);

            listView = new ListView(getActivity());
            // The header is added before setAdapter, which older platform versions require.
            listView.addHeaderView(headerView);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            builder.setCustomView(listView);
        }
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // The stacked intents put GeosActivity below the viewer, so Back from the viewer
                // returns to it.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(getActivity());
                // Adds the back stack for the Intent 
                stackBuilder.addParentStack(GeosActivity.class);
                // Adds the Intent that starts the Activity to the top of the stack 
                Intent geosActivityIntent = new Intent(getActivity(), GeosActivity.class);
                geosActivityIntent.putExtra("open_tab", 3);
                stackBuilder.addNextIntent(geosActivityIntent);
                stackBuilder.addNextIntent(new Intent(getActivity(), FilterViewerActivity.class));
                stackBuilder.startActivities();
            // The positive case has no break and falls through here, so the dialog is also
            // dismissed after the activities start.
            case DialogInterface.BUTTON_NEGATIVE:
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView wraps the adapter in a HeaderViewListAdapter, so position 0 is the header,
        // whose item is null, and position n gives file n-1; for example, tapping position 2
        // returns the file at index 1.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) listView.getAdapter();
        File file = (File) adapter.getItem(position);
        // A null item means the header row, so no filter is chosen.
        if (file != null) {
            if (listener != null)
                listener.onFilterSelected(projectName, file.getName());
        } else {
            if (listener != null)
                listener.onNoFilterSelected(projectName);
        }
        dismiss();
    }

}
