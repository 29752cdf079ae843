/*
 * Shows every project as a row of a multi-select list and acts on the selection. A tap opens the
 * project unless selection mode is live; the mode's menu and bottom bar call back into
 * deleteSelected, activateSelected, addFilterToSelected and the rename dialog. Dialog results come
 * through ProjectGalleryListener, change project files or the filter store, and end in
 * adapter.refresh, whose background loader posts message 0 to handler so handleMessage redraws the
 * rows. If the drawer opens mid-selection, the checks are saved and the mode closed; when it
 * closes, the mode restarts with the same checks.
 */
package ru.zalritia.geoscamera.project;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

import ru.zalritia.geoscamera.App;
import ru.zalritia.geoscamera.AppBaseActivity;
import ru.zalritia.geoscamera.DrawerStateListener;
import ru.zalritia.geoscamera.database.ProjectFilterStore;
import ru.zalritia.geoscamera.filters.AddFilterDialog;
import ru.zalritia.geoscamera.free.R;

public class ProjectsGalleryFragment extends Fragment implements Handler.Callback, AdapterView.OnItemClickListener, DrawerStateListener{

    private final String TAG = "ProjectsGalleryFragment";
    // logging is switched off here regardless of the app-wide flag
    final boolean debug = App.DEBUG && false;
    /**
     * Set only when the drawer closed a live selection mode; cleared on the next drawer close or
     * when the fragment goes through onDestroy().
     */
    private boolean restoreSelection;
    /**
     * Checked flag per position, captured when the drawer opens and reapplied when it closes.
     */
    private SparseBooleanArray checkedStates;

    ListView projectsList;
    ProjectsAdapter adapter;
    /**
     * Non-null only while selection mode is live; the callback sets and clears it, and rows and
     * taps test it.
     */
    ActionMode actionMode;
    private AppBaseActivity drawerHost;
    private ProjectActionModeCallback multiChoiceListener;
    ProjectFilterStore database;
    ProjectGalleryListener galleryListener;

    /**
     * Bound to the looper of the thread that builds the fragment; the loader's own thread posts
     * here so the redraw runs on that looper.
     */
    Handler handler = new Handler(this);

    /**
     * Each setItemChecked call reaches the callback's onItemCheckedStateChanged, which updates the
     * title and bar item by item.
     */
    void setAllChecked(boolean checked) {
        for (int i = 0; i < projectsList.getCount(); i++) {
            projectsList.setItemChecked(i, checked);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an AppBaseActivity, or the cast fails; it reports drawer opening and
        // closing to this fragment.
        drawerHost = (AppBaseActivity) activity;
        drawerHost.setDrawerStateListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made before the view exists, since onCreateView registers multiChoiceListener on the
        // list and the dialogs need galleryListener.
        galleryListener = new ProjectGalleryListener(this);
        multiChoiceListener = new ProjectActionModeCallback(this);
        database = ProjectFilterStore.getInstance(getActivity().getApplicationContext());
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        boolean drawerIsOpen = drawerHost.isDrawerOpen();
        // The project menu is left out while the drawer is open.
        if (!drawerIsOpen) {
            inflater.inflate(R.menu.menu_projects_gallery_fragment, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == R.id.menu_item_create_project) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            CreateProjectDialog dialog = CreateProjectDialog.newInstance();
            dialog.setListener(galleryListener);
            dialog.show(fragmentTransaction, "create_project_dialog");
            handled = true;
        } else
            handled = super.onOptionsItemSelected(item);
        return handled;
    }

    @Override
    public void onResume() {
        // The project list is reread and counts reloaded every time onResume() runs, so outside changes
        // show up.
        adapter.refresh();
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout fragment_view = (LinearLayout) inflater.inflate(R.layout.fragment_project_gallery, null);
        projectsList = (ListView) fragment_view.findViewById(R.id.list_gallery);
        adapter = new ProjectsAdapter(this);
        projectsList.setAdapter(adapter);
        // In multiple-modal mode a long press checks a row and starts the action mode through
        // multiChoiceListener.
        projectsList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        projectsList.setMultiChoiceModeListener(multiChoiceListener);
        projectsList.setOnItemClickListener(this);
        return fragment_view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        restoreSelection = false;
    }

    void removeFilter(String projectName) {
        database.deleteByName(projectName);
        // The refresh reloads the filter labels shown on the rows.
        adapter.refresh();
    }

    void saveFilter(String projectName, String filterName) {
        // A null filter name changes nothing and skips the refresh.
        if (filterName != null) {
            Cursor cursor = database.getFiltersByName(projectName);
            // The cursor is only checked for a first row.
            if (cursor != null && cursor.moveToFirst()) {
                // filter for this project is aldready assigned. Update it
                database.updateFilter(projectName, filterName);
            } else {
                // add new
                database.addFilter(projectName, filterName);
            }
            if (cursor != null) cursor.close();
            adapter.refresh();
        }
    }
    
    @Override
    public void onDrawerOpened() {
        if (debug) Log.i(TAG, "onDrawerOpened");
        if (actionMode != null) {
            // Sized and filled from the current count: with 4 projects and rows 1 and 3 checked it
            // holds 0 false, 1 true, 2 false, 3 true.
            checkedStates = new SparseBooleanArray(adapter.getCount());
            for (int x = 0; x < adapter.getCount(); x ++) {
                checkedStates.append(x, projectsList.isItemChecked(x));
            }
            restoreSelection = true;
            // Finishing runs onDestroyActionMode, which clears actionMode and hides the bar;
            // restoreSelection is set first so the drawer's close can undo it.
            actionMode.finish();
        }
    }

    @Override
    public void onDrawerClosed() {
        if (debug) Log.i(TAG, "onDrawerClosed");
        if (restoreSelection) {
            restoreSelection = false;
            // The callback is a MultiChoiceModeListener, itself an ActionMode.Callback, so its
            // onCreateActionMode inflates the menu and stores the mode again.
            actionMode = getActivity().startActionMode(multiChoiceListener);
            int counter = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                // Positions missing from the saved array read false, so projects added since the
                // drawer opened come back unchecked.
                projectsList.setItemChecked(i, checkedStates.get(i));
                if (checkedStates.get(i)) counter++;
            }
            // E.g. 3 projects all saved as checked make counter 3, equal to the count, so the menu
            // shows the deselect-all icon.
            if (counter == adapter.getCount()) {
                actionMode.getMenu().findItem(R.id.menu_item_select_all_projects).
                        setIcon(R.drawable.ic_action_deselect_all);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what) {
            // Message 0 is sent by ProjectsInfoLoadTask once every project's slot is filled.
            case 0:
                adapter.notifyDataSetChanged();
                break;
        }
        return false;
    }

    /**
     * Click on Project name in Projects Gallery
     */
    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // While selecting, a tap only toggles the row's check, so no project opens.
        if (actionMode == null) {
            Intent projectActivityIntent = new Intent(getActivity(), ProjectActivity.class);
            // The project is opened by its absolute path under the "path_to_project" extra.
            projectActivityIntent.putExtra("path_to_project", adapter.getFile(position).getAbsolutePath());
            startActivity(projectActivityIntent);
        }
    }

    public void deleteSelected() {
        ArrayList<File> filesToDelete = new ArrayList<File>();
        SparseBooleanArray checked = projectsList.getCheckedItemPositions();
        // Only entries whose value is true are taken; the array may also hold unchecked positions.
        for (int i = 0; i < checked.size(); i++) {
            int position = checked.keyAt(i);
            if (checked.valueAt(i)) {
                File file = adapter.getFile(position);
                filesToDelete.add(file);
            }
        }
        // Positions are turned into files before deleting, since refresh rebuilds the list and
        // positions may then point at other projects.
        ProjectUtils.deleteProjects(filesToDelete.toArray(new File[filesToDelete.size()]),getActivity());
        actionMode.finish();
        adapter.refresh();
    }


    public void activateSelected() {
        int index = -1;
        SparseBooleanArray checked = projectsList.getCheckedItemPositions();
        for (int i = 0; i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                // index is a slot in the sparse array, not a list position; keyAt turns it into
                // the position below.
                index = i;
                break;
            }
        }
        if (index >= 0) {
            int position = checked.keyAt(index);
            File file = adapter.getFile(position);
            // A project that is already active is cleared instead, so this button toggles
            // activation.
            if (!ProjectUtils.isActiveProject(file, drawerHost)) {
                ProjectUtils.setActiveProject(file, getActivity());
            } else {
                ProjectUtils.clearActiveProject(file, drawerHost);
            }
            actionMode.finish();
            // Only the active-project marker changes, so rows are redrawn without rereading the
            // directory.
            adapter.notifyDataSetChanged();
        }

    }

    public void addFilterToSelected() {
        SparseBooleanArray checked = projectsList.getCheckedItemPositions();
        int selectedPosition = -1;
        for (int i = 0; i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                selectedPosition = checked.keyAt(i);
                break;
            }
        }
        if (selectedPosition >= 0) {
            File selectedDirectory = adapter.getFile(selectedPosition);
            Cursor cursor = database.getFiltersByName(selectedDirectory.getName());
            String filter = null;
            // The first column of the first stored row is taken as the current filter and handed
            // to the dialog; null means none is stored.
            if (cursor != null && cursor.moveToFirst()) {
                filter = cursor.getString(0);
            }
            if (cursor != null) cursor.close();
            FragmentManager fm = getFragmentManager();
            AddFilterDialog dialog = AddFilterDialog.newInstance(selectedDirectory.getName(), filter);
            dialog.setListener(galleryListener);
            // The choice comes back through galleryListener to saveFilter or removeFilter.
            dialog.show(fm, "filter_list");
        }
    }

    public void renameProjectFile(File source, String newName) {
        // A null, empty or unchanged name changes nothing and leaves the mode open.
        if (newName != null && !newName.equals("") && !newName.equals(source.getName())) {
            ProjectUtils.renameProject(source, newName, getActivity());
            actionMode.finish();
            adapter.refresh();
        }
    }

    public void addProject(String projectName, boolean activate) {
        // A null or empty name is ignored.
        if (projectName!= null && !projectName.equals("")) {
            File projectDir = ProjectUtils.createProject(projectName);
            // The directory is made (or kept) under the projects directory; the refresh below adds
            // it to the list.
            if(activate) ProjectUtils.setActiveProject(projectDir, getActivity());
            adapter.refresh();
        }
        
    }
    
}
