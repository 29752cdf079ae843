/*
 * Shows a project's selection files in a full-screen ListView, opens one in SelectionActivity on
 * tap, and supports modal multi-choice deletion through SelectionsMultiChoiceListener. newInstance
 * passes the project directory as an argument string, and onCreate derives selectionsDirectory
 * from it before onCreateView builds the adapter. The adapter is reloaded on each resume, and a
 * local broadcast receiver is registered only between onResume and onPause. When the drawer opens,
 * a live action mode is ended after its checked rows are saved; when the drawer closes, the mode
 * is started again and the checks are restored.
 */
package ru.zalritia.geoscamera.selections;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;

import ru.zalritia.geoscamera.AppBaseActivity;
import ru.zalritia.geoscamera.DrawerStateListener;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.utils.FileUtils;

public class SelectionsGalleryFragment extends Fragment implements AdapterView.OnItemClickListener, DrawerStateListener {
    static final String LOG_TAG = "SelectionsGalleryFragment";

    private File projectDirectory;
    /**
     * Set in onCreate and read by the adapter's constructor and by reloadFiles.
     */
    File selectionsDirectory;
    ListView listView;
    SelectionsAdapter adapter;
    private SelectionsMultiChoiceListener multiChoiceListener;
    /**
     * Non-null only while the contextual action mode is live: the listener's onCreateActionMode
     * sets it and onDestroyActionMode clears it.
     */
    ActionMode actionMode;
    private SelectionCreatedReceiver selectionReceiver;
    /**
     * Turns on verbose lifecycle logging here and in the multi-choice listener.
     */
    boolean debugLogging = false;
    private AppBaseActivity drawerActivity;

    // Drawer and ActionMode handling variables
    private SparseBooleanArray checkedStates;
    /**
     * Set when onDrawerOpened ends a live action mode, so that onDrawerClosed knows to restart it
     * from checkedStates.
     */
    private boolean pendingActionMode;

    /**
     * Create the fragment through this method, since onCreate reads the "project_directory"
     * argument and builds a File from it.
     */
    public static SelectionsGalleryFragment newInstance(File directory) {
        SelectionsGalleryFragment selectionsFragment = new SelectionsGalleryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("project_directory", directory.getAbsolutePath());
        selectionsFragment.setArguments(bundle);
        return selectionsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(layoutParams);
        listView.setBackgroundColor(getResources().getColor(android.R.color.background_light));
        // The adapter reads selectionsDirectory, which onCreate has already set at this point in
        // the fragment lifecycle.
        adapter = new SelectionsAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        multiChoiceListener = new SelectionsMultiChoiceListener(this);
        // In modal multi-choice mode a long press starts an action mode run by
        // multiChoiceListener, and the list view itself tracks which rows are checked.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(multiChoiceListener);
        return listView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        String directoryPath = args.getString("project_directory");

        projectDirectory = new File(directoryPath);
        selectionsDirectory = FileUtils.getSelectionsDirectory(projectDirectory);

        selectionReceiver = new SelectionCreatedReceiver(this);

        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        drawerActivity = (AppBaseActivity)activity;
        // The pager may have made this page visible before it was attached.
        if (isMenuVisible()) drawerActivity.setDrawerStateListener(this);
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        // A page that is hidden ends its action mode. A page that becomes visible takes over
        // drawer events from the activity once it is attached.
        super.setMenuVisibility(visible);
        if (!visible) {
            if (actionMode != null) {
                actionMode.finish();
            }
        }

        if (visible && drawerActivity != null) {
            drawerActivity.setDrawerStateListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent openSelectionIntent = new Intent(getActivity(), SelectionActivity.class);

        // Only the file name goes in this extra; the project path is sent separately below.
        openSelectionIntent.putExtra("key_selection_file_path",
                                     adapter.getFile(position).getName());
        openSelectionIntent.putExtra("path_to_project",
                                     projectDirectory.getAbsolutePath());
        // The hosting activity's class name, read from the intent that started that activity.
        openSelectionIntent.putExtra("key_parent_activity_class",
                                     getActivity().getIntent().getComponent().getClassName());
        startActivity(openSelectionIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up selections that were added, changed or removed while
        // another screen was in front.
        adapter.reloadFiles();
        IntentFilter filter = new IntentFilter("ru.zalritia.geoscamera.action.SELECTION_CREATED");
        // Registered here and unregistered in onPause, so the receiver only fires while this
        // fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(selectionReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(selectionReceiver);
    }

    @Override
    public void onDrawerOpened() {
        if (debugLogging)    Log.i(LOG_TAG, "onDrawerOpened");

        // Only a live action mode is saved. Each position's checked flag is copied before finish
        // is called, because ending a modal multi-choice mode clears the list's checked items.
        if (actionMode != null) {
            checkedStates = new SparseBooleanArray(adapter.getCount());
            for (int i = 0; i < adapter.getCount(); i ++) {
                checkedStates.append(i, listView.isItemChecked(i));
            }
            pendingActionMode = true;
            actionMode.finish();
        }
    }

    @Override
    public void onDrawerClosed() {
        if (debugLogging)    Log.i(LOG_TAG, "onDrawerClosed");

        if (pendingActionMode) {
            pendingActionMode = false;
            // Starting the mode again runs onCreateActionMode, which also stores the mode in
            // actionMode.
            actionMode = getActivity().startActionMode(multiChoiceListener);

            int numCheckedItems = 0;
            // Restores each saved flag; positions missing from the snapshot read as false.
            // Example: with 3 rows saved as true, false, true, rows 0 and 2 are checked again and
            // numCheckedItems ends at 2.
            for (int i = 0; i < adapter.getCount(); i ++) {
                listView.setItemChecked(i, checkedStates.get(i));
                if (checkedStates.get(i)) {
                    numCheckedItems ++;
                }
            }

            // If every row is checked, for example 4 of 4, the select-all item shows the deselect
            // icon. With an empty list, 0 equals 0 and the same icon is set.
            if (numCheckedItems == adapter.getCount()) {
                actionMode.getMenu().findItem(R.id.menu_item_select_all_selections)
                        .setIcon(R.drawable.ic_action_deselect_all);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops a pending restart, so a drawer close after the fragment stops does not start an
        // action mode.
        pendingActionMode = false;
    }

    final void deleteCheckedSelections() {
        SparseBooleanArray checkedItemPositions = listView.getCheckedItemPositions();
        // The sparse array can hold false entries for rows that were unchecked, hence the valueAt
        // test.
        for (int i = 0; i < checkedItemPositions.size(); i ++) {
            if (checkedItemPositions.valueAt(i)) {
                int position = checkedItemPositions.keyAt(i);
                File selectionToDelete = adapter.getFile(position);
                SelectionUtils.deleteFile(selectionToDelete);
            }
        }
        // Files are reloaded only after the loop, so each checked position still indexes the array
        // the user saw when checking it.
        adapter.reloadFiles();
    }

    /**
     * While the action mode is active, each setItemChecked call reaches onItemCheckedStateChanged,
     * which redraws the rows.
     */
    void setAllItemsChecked(boolean allItemsChecked) {
        int itemCount = listView.getCount();
        for (int i = 0; i < itemCount; i ++) {
            listView.setItemChecked(i, allItemsChecked);
        }
    }
}
