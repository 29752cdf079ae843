/*
 * Shows one selection's photos in a multi-choice grid, with the selection's description above it.
 * It creates the PhotoGridAdapter and ActionModeCallback, which read its package fields (activity,
 * adapter, gridView, actionMode) directly. For that reason onAttach must set activity before
 * onCreateView builds the adapter. Tapping a photo opens the photo viewer, the menu opens a map of
 * the photos or starts a report, and tapping the description opens an editor whose result is
 * stored and saved. When the navigation drawer opens, the action mode is closed and its checked
 * items are remembered, then restored when the drawer closes.
 */
package ru.zalritia.geoscamera.selections;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.zalritia.geoscamera.App;
import ru.zalritia.geoscamera.DrawerStateListener;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.utils.AppInfo;
import ru.zalritia.geoscamera.utils.ArrayUtils;
import ru.zalritia.geoscamera.utils.DeviceInfo;
import ru.zalritia.geoscamera.geophoto.GeoPhotosMapDialog;
import ru.zalritia.geoscamera.geophoto.GeosPhotoViewerActivity;
import ru.zalritia.geoscamera.report.ReportActivity;

public class SelectionFragment extends Fragment
        implements View.OnClickListener, AdapterView.OnItemClickListener,
                   DrawerStateListener, SelectionDrawerListener {

    private final String logTag = "SelectionFragment";
    final boolean debug = App.DEBUG && false;

    private TextView descriptionView;

    // set when the action mode was closed because the drawer opened
    private boolean pendingRestore;
    /**
     * Live contextual mode, set and cleared by ActionModeCallback. It is non-null while a
     * multi-selection is in progress.
     */
    ActionMode actionMode;
    private ActionModeCallback actionModeCallback;
    /**
     * Snapshot of the checked flags by position, taken in onDrawerOpened and read back in
     * onDrawerClosed.
     */
    private SparseBooleanArray checkedStates;

    SelectionActivity activity;
    PhotoGridAdapter adapter;
    GridView gridView;

    public static SelectionFragment newInstance() {
        return new SelectionFragment();
    }

    private void createReport() {
        // The report receives every photo in the grid, not just the checked ones.
        final String[] geophotosFilenames = ArrayUtils.toPaths(adapter.getFiles());
        final Intent parentIntent = getActivity().getIntent();
        Intent intent = new Intent(getActivity(), ReportActivity.class);

        intent.putExtra("array_of_geosphotos_paths", geophotosFilenames);
        intent.putExtra("parent_activity_class", parentIntent.getComponent().getClassName());
        intent.putExtra("path_to_project", activity.getProjectDir().getAbsolutePath());
        intent.putExtra("key_selection_name", activity.getSelection().getSelectionName());
        startActivity(intent);
    }

    private void showGeophotosMap() {
        // The map also receives every photo shown in the grid.
        final String[] pathToGeophotos = ArrayUtils.toPaths(adapter.getFiles());
        final GeoPhotosMapDialog geoPhotosMapDialog = GeoPhotosMapDialog.newInstance();
        geoPhotosMapDialog.setPhotoPaths(pathToGeophotos);
        geoPhotosMapDialog.show(getFragmentManager(), "GeoPhotosBunchViewerDialog");
    }

    final void deletePhotos() {
        SelectionUpdateTask task = new SelectionUpdateTask(this);

        File[] files = getCheckedFiles();
        task.execute(files);
    }

    private File[] getCheckedFiles() {
        // The sparse map can keep entries set to false after items are unchecked, so only true
        // entries are mapped to files, in ascending key order. For example, {0:true, 2:false,
        // 5:true} yields the files at positions 0 and 5.
        final SparseBooleanArray booleanArray = gridView.getCheckedItemPositions();
        final List<File> selectedFiles = new ArrayList<File>();
        File[] files;

        int key;
        boolean isChecked;
        for (int i = 0; i < booleanArray.size(); ++i) {
            key = booleanArray.keyAt(i);
            isChecked = booleanArray.valueAt(i);

            if (isChecked) {
                selectedFiles.add(adapter.getFile(key));
            }
        }

        files = new File[selectedFiles.size()];
        files = selectedFiles.toArray(files);
        return files;
    }

    void setAllChecked(boolean value) {
        final int count = gridView.getCount();
        // While the action mode is active, each setItemChecked call fires
        // onItemCheckedStateChanged, so the title and the overlays refresh as items change.
        for (int i = 0; i < count; ++i) {
            gridView.setItemChecked(i, value);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        final View view = inflater.inflate(R.layout.fragment_selection,
                                           null);
        Selection selection;
        int numColumns = getActivity().getResources().getInteger(R.integer.grid_view_colomn_width);
        Point point = DeviceInfo.getScreenSize(getActivity());
        // Cell width is the screen width divided by the columns. For example, 1080 px over 3
        // columns gives 360 px, which both the grid and the adapter's square cells use.
        int targetItemColumnWidth = point.x / numColumns;

        actionModeCallback = new ActionModeCallback(this);

        // The adapter constructor reads activity, so it relies on onAttach having run already.
        adapter = new PhotoGridAdapter(this, targetItemColumnWidth);
        gridView = (GridView) view.findViewById(R.id.grid_geophoto);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setMultiChoiceModeListener(actionModeCallback);
        gridView.setColumnWidth(targetItemColumnWidth);

        descriptionView = (TextView) view.findViewById(R.id.description);
        descriptionView.setOnClickListener(this);

        selection = activity.getSelection();
        // An empty description leaves the layout's default text in place.
        if (!TextUtils.isEmpty(selection.getSelectionDesc())) {
            descriptionView.setText(selection.getSelectionDesc());
        }

        return view;
    }

    @Override
    public void onDrawerClosed() {
        if (debug) Log.i(logTag, "onDrawerClosed");

        // Only a close that follows opening the drawer during a selection restores state. Any
        // other close returns at once.
        if (pendingRestore) {
            pendingRestore = false;
        } else {
            return;
        }

        // reopen the action mode with the checked items saved when the drawer opened
        actionMode = getActivity().startActionMode(actionModeCallback);

        // Rechecks every position from the snapshot and counts the checked ones. If all are
        // checked, the select-all item shows the deselect icon to match.
        int checkedCount = 0;
        for (int i = 0; i < adapter.getCount(); ++i) {
            gridView.setItemChecked(i, checkedStates.get(i));
            if (checkedStates.get(i))
                ++checkedCount;
        }

        if (checkedCount == adapter.getCount()) {
            MenuItem allSelectedItem = actionMode.getMenu().
                                         findItem(R.id.menu_item_select_all_photos_in_selection);
            allSelectedItem.setIcon(R.drawable.ic_action_deselect_all);
        }

        gridView.invalidateViews();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (SelectionActivity) activity;

        // Registers for the drawer open and close callbacks, which save and restore the selection.
        this.activity.setDrawerStateListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (debug) Log.v(logTag, "onCreateOptionsMenu");
        // No options menu is added while the drawer is open.
        if (activity.isDrawerOpen()) return;
        inflater.inflate(R.menu.menu_selection_viewer, menu);
    }

    @Override
    public void onDescriptionChanged(String selectionDescription) {
        descriptionView.setText(selectionDescription);
        // Updates the in-memory selection, and then SaveSelectionRunnable writes it to disk before
        // returning.
        activity.getSelection().setSelectionDesc(selectionDescription);
        new SaveSelectionRunnable(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_geophotos_map:
                showGeophotosMap();
                return false;
            case R.id.menu_item_create_report:
                // A report is created only when AppInfo reports free space. Otherwise a toast
                // explains why nothing happens.
                if (!AppInfo.hasFreeSpace()) {
                    Toast.makeText(getActivity(),
                                    R.string.error_not_free_space_on_memory_card,
                                    Toast.LENGTH_LONG).show();
                } else {
                    createReport();
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onDrawerOpened() {
        if (debug) Log.i(logTag, "onDrawerOpened");

        if (actionMode != null) {
            // Copies the checked flags for every position before finishing the mode, because
            // finishing ends the selection. pendingRestore tells onDrawerClosed to bring them
            // back.
            checkedStates = new SparseBooleanArray(adapter.getCount());
            for (int i = 0; i < adapter.getCount(); ++i) {
                checkedStates.append(i, gridView.isItemChecked(i));
            }

            pendingRestore = true;
            actionMode.finish();
        }
    }

    @Override
    public void onClick(View view) {
        FragmentTransaction ft;
        final SelectionNameDialog selectionNameDialog;

        switch (view.getId()) {
            case R.id.description:
                ft = getFragmentManager().beginTransaction();
                selectionNameDialog = new SelectionNameDialog();
                selectionNameDialog.setOriginalDescription(descriptionView.getText().toString());
                selectionNameDialog.setListener(this);
                // This fragment is both the listener and the target fragment of the description
                // dialog.
                selectionNameDialog.setTargetFragment(this, 0);
                selectionNameDialog.show(ft, "selection_description_edit_dialog");

                break;
            default: ;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(getActivity(), GeosPhotoViewerActivity.class);
        String[] geophotosFilenames;

        // The tapped position indexes into this same path array, which holds the files in grid
        // order.
        geophotosFilenames = ArrayUtils.toPaths(adapter.getFiles());

        intent.putExtra("parent_activity_class",
                        getActivity().getIntent().getComponent().getClassName());
        intent.putExtra("path_to_project",
                        activity.getProjectDir().getAbsolutePath());
        intent.putExtra("array_of_geosphotos_paths",
                        geophotosFilenames);
        intent.putExtra("geosphoto_position_in_array",
                        position);
        // Forwards the selection file path from the intent that started the host activity.
        intent.putExtra("key_selection_file_path",
                        getActivity().getIntent().getStringExtra("key_selection_file_path"));

        startActivity(intent);
    }
}
