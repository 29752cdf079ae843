/*
 * Shows a project's geo-photos in a grid or a list, lets the user multi-select them for reports,
 * map viewing, sharing, upload, selections or deletion, and applies photo filters. Paths arrive
 * through newInstance arguments, which onCreate turns into directories, and onCreateView builds
 * one adapter shared by both views. Filtering runs in a separate PhotoFilteringFragment found by
 * the "filtering_task" tag; it reports through the FilterListener callbacks, and the listener is
 * detached in onPause and onDestroy and re-attached in onResume. Drawer callbacks save the checked
 * items, close the action mode and restore both when the drawer closes.
 */
package ru.zalritia.geoscamera.geophoto;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import ru.zalritia.geoscamera.App;
import ru.zalritia.geoscamera.AppBaseActivity;
import ru.zalritia.geoscamera.DrawerStateListener;
import ru.zalritia.geoscamera.connections.Connection;
import ru.zalritia.geoscamera.connections.ConnectionSelectDialog;
import ru.zalritia.geoscamera.database.ProjectFilterStore;
import ru.zalritia.geoscamera.dialog.EditTextDialogFragment;
import ru.zalritia.geoscamera.filters.AddFilterDialog;
import ru.zalritia.geoscamera.filters.Filter;
import ru.zalritia.geoscamera.filters.FilterLoader;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.preferences.AppPreferences;
import ru.zalritia.geoscamera.project.CreateProjectDialog;
import ru.zalritia.geoscamera.project.ProjectUtils;
import ru.zalritia.geoscamera.report.ReportActivity;
import ru.zalritia.geoscamera.selections.SelectionCreationService;
import ru.zalritia.geoscamera.settings.ConnectionWarningDialog;
import ru.zalritia.geoscamera.utils.ArrayUtils;
import ru.zalritia.geoscamera.utils.DeviceInfo;
import ru.zalritia.geoscamera.utils.FileUtils;
import ru.zalritia.geoscamera.utils.ImageFormat;
import ru.zalritia.geoscamera.utils.ReportIntentFactory;

public class GeosPhotosGalleryFragment extends Fragment implements
        AdapterView.OnItemClickListener,PopupMenu.OnMenuItemClickListener, FilterListener, DrawerStateListener {

    /**
     * Argument keys shared by newInstance and onCreate; the project key's value also names the
     * intent extra passed to the photo viewer.
     */
    private static final String GEOS_PHOTOS_DIR_PATH_KEY = "geos_photos_dir_path";
    private static final String PATH_TO_PROJECT_KEY = "path_to_project";
    private final String TAG = "GeosPhotosGalleryFragment";
    final boolean DEBUG = false;

    /**
     * Checked state per adapter position, captured in onDrawerOpened and replayed in
     * onDrawerClosed.
     */
    private SparseBooleanArray checkedStates;

    GeoPhotoAdapter adapter;
    GridView gridView;
    ListView listView;
    LinearLayout bottomLayout;
    /**
     * 0 means list and 1 means grid, as written by onMenuItemClick and read by applyViewType; it
     * also indexes the view popup menu.
     */
    int viewType;
    /**
     * Sort mode 0 to 3, persisted under "sort_geophoto_type" and used as the index of the checked
     * item in the sort popup.
     */
    int sortType;
    private AppBaseActivity activity;
    boolean isCurrentProject;
    GalleryActionModeListener multiChoiceListener;
    /**
     * Read by the toolbar's selection button (onSelectionSetName takes the checked files from the
     * view); selectCheckedRange and setAllItemsChecked replace it with a new empty list.
     */
    ArrayList<File> selectedFiles = new ArrayList<>();
    ActionMode actionMode;
    File photosDir;
    File projectDir;
    GalleryCallbacks callback;
    /**
     * Set in onFilterStart and cleared in clearFilter, so it records that a filter has been
     * started here; isFiltering tracks only whether one is in progress.
     */
    private boolean filterStarted;
    private ProgressBar progressBar;
    private TextView filterNameView;
    private TextView filteredPhotosView;
    private RelativeLayout filteringProcessLayout;
    private TableLayout filteringResultLayout;
    private TextView filterNameTextView;
    private TextView filteredCountView;
    PhotoFilteringFragment filterTask;
    private boolean isFiltering;
    Filter filter;
    /**
     * True only between onDrawerOpened closing an action mode and onDrawerClosed restoring it;
     * onPause resets it so a later drawer close cannot restore an old selection.
     */
    private boolean wasActionModeStarted;
    /**
     * Entry count of the photos directory taken in onCreate, used as the denominator in the filter
     * result text.
     */
    private int totalPhotos;

    public GeosPhotosGalleryFragment() {
    }

    /**
     * Syncs the views with a retained filtering task after onResume re-attaches it: a running task
     * shows progress and an empty list, while a finished one puts its filtered files in the
     * adapter and shows the result panel.
     */
    private void resumeFilteringState() {
        if (DEBUG) Log.v(TAG, "resumeFilteringState");

        if (filterTask.isFiltering()){
            isFiltering = true;
            showFilteringProgress();
            adapter.setFiles(null);
            activity.invalidateOptionsMenu();
        }
        // The filter is copied from the task so the name shown in the result panel matches the
        // filter that produced the files.
        filter = filterTask.getFilter();
        File[] files = filterTask.getFilteredFiles();
        if (files != null && !isFiltering){
            if (DEBUG) Log.d(TAG,"mIsFiltering = false");
            adapter.setFiles(files);
            showFilteredResult(files);
        }
    }

    /**
     * Looks the progress views up inside filteringProcessLayout, so that layout must be assigned
     * first, as onCreateView does.
     */
    private void findFilteringViews(){
        View layout = filteringProcessLayout;
        filterNameView = (TextView) layout.findViewById(R.id.tv_filter_name);
        filteredPhotosView = (TextView) layout.findViewById(R.id.tv_filtered_photos);
        progressBar = (ProgressBar) layout.findViewById(R.id.pb_filtration_process);
    }

    /**
     * Starts the report screen with the checked files, the host activity's class name and the
     * project path, then ends the action mode, which clears the selection.
     */
    final void openReport() {
        String[] paths = ArrayUtils.toPaths(getSelectedFiles());
        Intent intent = getActivity().getIntent();
        final Intent reportIntent = new Intent(getActivity(), ReportActivity.class);
        reportIntent.putExtra("array_of_geosphotos_paths", paths);
        reportIntent.putExtra("parent_activity_class", intent.getComponent().getClassName());
        reportIntent.putExtra("path_to_project",projectDir.getAbsolutePath());
        startActivity(reportIntent);
        actionMode.finish();
    }

    /**
     * Shows the checked photos together in a map dialog; the action mode stays open.
     */
    final void showBunchViewer() {
        String[] paths = ArrayUtils.toPaths(getSelectedFiles());
        FragmentManager fm = getFragmentManager();
        GeoPhotosMapDialog mapDialog = GeoPhotosMapDialog.newInstance();
        mapDialog.setPhotoPaths(paths);
        mapDialog.show(fm, "GeoPhotosBunchViewerDialog");
    }

    final void shareSelectedPhotos() {
        Intent sendIntent = ReportIntentFactory.createSendIntent(ArrayUtils.toShareList(getSelectedFiles()),
                ImageFormat.JPG, activity);
        startActivity(sendIntent);
    }

    /**
     * The shared GalleryCallbacks object receives the chosen connection.
     */
    final void showConnectionList(){
        FragmentManager fm = getFragmentManager();
        ConnectionSelectDialog connectionSelectDialog = new ConnectionSelectDialog();
        connectionSelectDialog.setListener(callback);
        connectionSelectDialog.show(fm, "list_connection");
    }

    /**
     * Takes checked positions from whichever view viewType selects and maps them to adapter files.
     * SparseBooleanArray keys are sorted, so files come back in ascending position order; for
     * example, checked positions 4 and 1 give the files at 1 and then 4.
     */
    private File[] getSelectedFiles() {
        SparseBooleanArray sbArray;
        if (viewType == 1) {
            sbArray = gridView.getCheckedItemPositions();
        } else {
            sbArray = listView.getCheckedItemPositions();
        }
        ArrayList<File> filesList = new ArrayList<>();
        for (int i = 0; i < sbArray.size(); i++) {
            int key = sbArray.keyAt(i);
            if (sbArray.valueAt(i)) // 'true' means the check box is checked
                filesList.add(adapter.getFile(key));
        }
        return filesList.toArray(new File[filesList.size()]);
    }

    /**
     * The dialog gets the project name and the current filter's file name, which is the filter
     * name plus ".gdom", or null when no filter is applied.
     */
    private void showFilterListDialog() {
        if (DEBUG) Log.v(TAG, "showListFiltersDialog");
        String filterFileName = null;
        if (filter != null){
            filterFileName = filter.getName() + ".gdom";
        }
        FragmentManager fm = getFragmentManager();
        AddFilterDialog addFilterDialog =
                AddFilterDialog.newInstance(projectDir.getName(), filterFileName);
        addFilterDialog.setListener(callback);
        addFilterDialog.show(fm, "filter_list");
    }

    /**
     * The task's execute is varargs over File[], so the selection is wrapped as a one-element
     * array of arrays.
     */
    final void processSelectedFiles() {
        File[] filesArray = getSelectedFiles();
        new DeleteAndFilterTask(this)
                .execute(new File[][] { filesArray });
    }

    /**
     * Shows the view stored under "view_geophoto_type" (default 1, grid) and hides the other one,
     * then returns the stored value for the caller to keep in viewType. A value other than 0 or 1
     * leaves the visibility unchanged but is still returned.
     */
    private int applyViewType() {
        int viewType = AppPreferences.getPreferences().getInt("view_geophoto_type", 1);
        switch (viewType) {
            case 0:
                listView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                break;
            case 1:
                listView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                break;
        }
        return viewType;
    }

    /**
     * Drops the filter and its filtering fragment, reloads the adapter's files and hides the result
     * panel. Refreshing the menu hides the new-project item, because filterStarted is now false.
     */
    final void clearFilter(){
        //clear current filter and reload dir
        filter = null;
        if (filterTask != null) {
            getFragmentManager().beginTransaction().remove(filterTask).commit();
            filterTask = null;
        }
        filterStarted = false;
        adapter.reload();
        filteringResultLayout.setVisibility(View.GONE);
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Fills the gap between the lowest and highest checked positions, so checked 2 and 6 become 2
     * through 6. At least one item must be checked, because Collections.max and Collections.min
     * throw on an empty list.
     */
    final void selectCheckedRange(){
        selectedFiles = new ArrayList<>();

        switch (viewType) {
            case 0:
                SparseBooleanArray listChecked = listView.getCheckedItemPositions();
                ArrayList<Integer> listPositions = getCheckedPositions(listChecked);
                int listMax = Collections.max(listPositions);
                int listMin = Collections.min(listPositions);
                for (int i = listMin; i <= listMax; i++) {
                    listView.setItemChecked(i, true);
                }
                break;
            case 1:
                SparseBooleanArray gridChecked = gridView.getCheckedItemPositions();
                ArrayList<Integer> gridPositions = getCheckedPositions(gridChecked);
                int gridMax = Collections.max(gridPositions);
                int gridMin = Collections.min(gridPositions);
                for (int i = gridMin; i <= gridMax; i++) {
                    gridView.setItemChecked(i, true);
                }
                break;
        }

    }

    /**
     * Returns true when the checked positions have gaps, that is, when the span from min to max is
     * wider than the count minus one. Checked 2, 3, 5 gives 3 > 2, which is true; checked 2, 3, 4
     * gives 2 > 2, which is false. With nothing checked it returns false.
     */
    final boolean isSelectionNonContiguous() {
        ArrayList<Integer> positions;
        if (viewType == 1) {
            positions = getCheckedPositions(gridView.getCheckedItemPositions());
        } else {
            positions = getCheckedPositions(listView.getCheckedItemPositions());
        }
        if (positions.size() > 0) {
            int max = Collections.max(positions);
            int min = Collections.min(positions);
            int distance = max - min;
            int viewedCount = positions.size() - 1;
            if (distance > viewedCount) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps only keys whose value is true, because the views can leave unchecked positions in the
     * array with false values.
     */
    private ArrayList<Integer> getCheckedPositions(SparseBooleanArray array) {
        ArrayList<Integer> positions = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            if (array.valueAt(i))
                positions.add(array.keyAt(i));
        }
        return positions;
    }

    /**
     * Stores both directories as absolute path strings in the fragment arguments, so they survive
     * the fragment being recreated; onCreate rebuilds the File objects from them.
     */
    public static GeosPhotosGalleryFragment newInstance(File projectDir, File photosDir) {

        Bundle args = new Bundle();
        String projectPath = projectDir.getAbsolutePath();
        String photosPath = photosDir.getAbsolutePath();
        args.putString(PATH_TO_PROJECT_KEY, projectPath);
        args.putString(GEOS_PHOTOS_DIR_PATH_KEY, photosPath);
        GeosPhotosGalleryFragment fragment = new GeosPhotosGalleryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing without a filter. Otherwise it replaces the filtering fragment with a new one under
     * the same tag that onResume searches for, with this fragment as the listener, so a running task
     * can be found again after recreation.
     */
    void startFilteringTask(FragmentManager fm) {
        if (filter!=null) {
            FragmentTransaction transaction = fm.beginTransaction();
            if (filterTask != null) transaction.remove(filterTask);
            filterTask = PhotoFilteringFragment.newInstance(photosDir.getAbsolutePath());
            filterTask.setFilter(filter);
            filterTask.setListener(this);
            transaction.add(filterTask, "filtering_task").commit();
        }
    }

    /**
     * A null name keeps the current filter; in either case a filtering task is started only if a
     * filter is set.
     */
    void applyFilterByName(String filterName) {
        if (filterName!=null) {
            final File filterFile = new File(FileUtils.getFiltersDir(), filterName);
            this.filter = FilterLoader.load(filterFile);
        }
        FragmentManager fm = getFragmentManager();
        startFilteringTask(fm);

    }

    /**
     * Sends the selected paths, name, description and project path to SelectionCreationService, so
     * the selection is created outside this fragment.
     */
    void onSelectionSetName(String name, String description) {
        if (DEBUG) Log.v(TAG, "onSelectionSetName, name = " + name + ", desc = " + description);
        ArrayList<String> toSelection = new ArrayList<>();
        for (File file : getSelectedFiles()) {
            toSelection.add(file.getAbsolutePath());
        }
        Intent intentToService =
                new Intent(getActivity(), SelectionCreationService.class);
        intentToService.putExtra("key_selection_name", name);
        intentToService.putExtra("key_selection_desc", description);
        intentToService.putStringArrayListExtra("key_selection_photos_array",
                toSelection);
        intentToService.putExtra("path_to_project", projectDir.getAbsolutePath());
        activity.startService(intentToService);
    }

    /**
     * Ignores a null or empty name. Otherwise it can make the named project current, copies every
     * file now in the adapter (the filtered set while a filter is active) into that project's
     * photos directory in the background, and records the filter file name for the project,
     * updating an existing row or inserting a new one.
     */
    void handleProjectSelected(String name, boolean isCurrent) {
        if (name != null && !name.equals("")) {
            File newProjectDir = ProjectUtils.createProject(name);
            if (isCurrent)
                ProjectUtils.setActiveProject(newProjectDir,getActivity());

            File[] files = adapter.getFiles();
            File photosDir = FileUtils.getPhotosDirectory(newProjectDir);
            PhotoCopyTask copyTask = new PhotoCopyTask(this);
            copyTask.setPhotosDir(photosDir);
            copyTask.execute(files);
            ProjectFilterStore store = ProjectFilterStore.getInstance(activity);
            Cursor cursor = store.getFiltersByName(newProjectDir.getName());
            if (cursor != null && cursor.moveToFirst()) {
                store.updateFilter(name, filter.getName() + ".gdom");
            } else {
                store.addFilter(name, filter.getName() + ".gdom");
            }
            if (cursor != null) cursor.close();
        }
    }

    /**
     * A null connection is ignored. Without settings a warning dialog is shown; with settings and
     * a stored password the files are sent at once; otherwise a password dialog gets the
     * connection and the shared callbacks so the send can go ahead after input.
     */
    void onConnectionSelected(Connection connection){
        if (connection != null) {
            if (connection.isConnectionSettingsEntered()){
                if (connection.isPasswordContains()) {
                    sendSelectedFiles(connection);
                } else {
                    String title = getResources()
                            .getString(R.string.password);
                    EditTextDialogFragment passwordDialog =
                            EditTextDialogFragment.newInstance(title);
                    passwordDialog.setListener(callback);
                    passwordDialog.setConnection(connection);
                    passwordDialog.show(getFragmentManager(), "password_dialog");
                }
            } else {
                FragmentManager fm = getFragmentManager();
                ConnectionWarningDialog warningDialog = new ConnectionWarningDialog();
                warningDialog.show(fm, "warning_dialog1");
            }
        }
    }

    /**
     * Checks or unchecks every row in the active view and resets selectedFiles.
     */
    void setAllItemsChecked(boolean isChecked){
        selectedFiles = new ArrayList<>();
        switch (viewType) {
            case 0:
                for (int i = 0; i < listView.getCount(); i++) {
                    listView.setItemChecked(i, isChecked);
                }
                break;
            case 1:
                for (int i = 0; i < listView.getCount(); i++) {
                    gridView.setItemChecked(i, isChecked);
                }
                break;
        }

    }

    /**
     * Progress is scaled to a percentage with integer math, multiplying before dividing to keep
     * precision: progress 30 of max 120 gives 30 * 100 / 120 = 25.
     */
    private void updateFilterProgress(int max, int progress, int filteredCount){
        if (filter!=null) {
            filterNameView.setText(filter.getName());
            filteredPhotosView.setText(String.valueOf(filteredCount));
            progressBar.setProgress(progress * 100/max);
        }
    }

    /**
     * Uploads the checked files' paths under the project directory's name as the target.
     */
    private void sendSelectedFiles(Connection connection){
        File[] filesArray = getSelectedFiles();
        connection.sendFilesToConnection(ArrayUtils.toPaths(filesArray),projectDir.getName(),
                getActivity());
    }

    /**
     * The format string receives the filtered count and totalPhotos; for example, 12 and 40 fill
     * its two placeholders in that order. It reads filter.getName(), so filter must be set.
     */
    private void showFilteredResult(File[] files) {
        filteringResultLayout.setVisibility(View.VISIBLE);
        filterNameTextView.setText(filter.getName());
        String filteringResult = String.format(
                getResources().getString(R.string.filtered_photos_count),
                files.length, totalPhotos);
        filteredCountView.setText(filteringResult);
    }

    protected void showFilteringProgress() {
        filteringProcessLayout.setVisibility(View.VISIBLE);
    }

    protected void hideFilteringProgress() {
        filteringProcessLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the adapter with a cell width derived from the screen width, attaches it to both the
     * grid and the list, and puts both into modal multiple choice with the same action-mode
     * listener, so selection works alike in either view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_geosphotos_gallery, null);
        Activity hostActivity = getActivity();
        final Point size = DeviceInfo.getScreenSize(hostActivity);
        Resources res = getActivity().getResources();
        int columnCount = res.getInteger(R.integer.grid_view_colomn_width);
        // The screen width is divided by the integer resource to get the cell width: a value of 3
        // on a 1080-pixel-wide screen would give 360-pixel cells.
        int itemWidth = size.x / columnCount;
        // The adapter sorts its files by sortType as it is made, so the saved sort is read first.
        sortType = AppPreferences.getPreferences().getInt("sort_geophoto_type", 0);
        adapter = new GeoPhotoAdapter(this, itemWidth);

        gridView = (GridView) view.findViewById(R.id.grid_geophoto);
        gridView.setColumnWidth(itemWidth);
        gridView.setAdapter(adapter);

        listView = (ListView) view.findViewById(R.id.list_geophoto);
        listView.setAdapter(adapter);



        gridView.setOnItemClickListener(this);
        gridView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        // The listener was created in onCreate, which runs before onCreateView, so it is not null
        // here.
        gridView.setMultiChoiceModeListener(multiChoiceListener);
        listView.setOnItemClickListener(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(multiChoiceListener);

        bottomLayout = (LinearLayout) view.findViewById(R.id.layout_cab_bottom);

        // The filtering views are looked up only outside the free version; in the free version
        // they stay null and the filtering code paths are not reached, because onResume starts no
        // task.
        if (!App.isFreeVersion()) {
            filteringProcessLayout = (RelativeLayout) view.findViewById(R.id.layout_filtering_process);
            findFilteringViews();

            filteringResultLayout = (TableLayout) view.findViewById(R.id.layout_filtering_result);
            filterNameTextView = (TextView) filteringResultLayout.findViewById(R.id.tv_filter_name);
            filteredCountView = (TextView) filteringResultLayout.findViewById(R.id.tv_filtered_photos_count);
        }

        // viewType must be set before any selection or drawer code runs, since those methods
        // branch on it.
        viewType = applyViewType();
        return view;
    }

    @Override
    public void onDrawerClosed() {
        if (DEBUG) Log.d(TAG, "onDrawerClosed");
        if (wasActionModeStarted) {
            wasActionModeStarted = false;
            actionMode = getActivity().startActionMode(multiChoiceListener);
            int selectedCount = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                if (viewType == 0) {
                    listView.setItemChecked(i, checkedStates.get(i));
                } else {
                    gridView.setItemChecked(i, checkedStates.get(i));
                }
                if (checkedStates.get(i)) selectedCount++;
            }
            if (selectedCount == adapter.getCount()){
                    MenuItem item = actionMode.getMenu()
                            .findItem(R.id.menu_item_select_all_photos);
                item.setIcon(R.drawable.ic_action_deselect_all);
                }
            adapter.notifyDataSetChanged();
            }
        }

    @Override
    public void onFilterProgress(int progress, int filteredCount, int max) {
        if (DEBUG) Log.d(TAG, "onProgressUpdate");
        updateFilterProgress(max, progress, filteredCount);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (DEBUG) Log.v(TAG, "onAttach");
        // The cast requires the host to be an AppBaseActivity; drawer state, menu refresh and
        // service start all go through this reference.
        this.activity = (AppBaseActivity) activity;
        if (getUserVisibleHint()) this.activity.setDrawerStateListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        String photosDirPath = args.getString(GEOS_PHOTOS_DIR_PATH_KEY);
        String projectDirPath = args.getString(PATH_TO_PROJECT_KEY);
        photosDir = new File(photosDirPath);
        projectDir = new File(projectDirPath);
        totalPhotos = photosDir.list().length;
        if (projectDir.equals(FileUtils.getCurrentProjectDir()))
            isCurrentProject = true;

        multiChoiceListener = new GalleryActionModeListener(this);
        callback = new GalleryCallbacks(this);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (DEBUG) Log.v(TAG, "onPrepareOptionsMenu");

        if (!activity.isDrawerOpen()) {

            if (App.isFreeVersion()) {
                menu.findItem(R.id.menu_item_project_new).setVisible(false);
                menu.findItem(R.id.menu_item_filter).setVisible(false);
            } else {
                menu.findItem(R.id.menu_item_sort).setVisible(!isFiltering);
                menu.findItem(R.id.menu_item_view).setVisible(!isFiltering);
                menu.findItem(R.id.menu_item_filter).setVisible(!isFiltering);

                boolean isComplete = false;
                if (filterTask != null) {
                    isComplete = !filterTask.isFiltering();
                }
                // The new-project item appears only after a filter has started here, its task
                // exists and has finished, and no filtering is in progress; without a task,
                // isComplete stays false and the item is hidden.
                boolean show = filterStarted && isComplete && !isFiltering;
                menu.findItem(R.id.menu_item_project_new).setVisible(show);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (DEBUG) Log.v(TAG, "onCreateOptionsMenu");

        if (!activity.isDrawerOpen()) {
            inflater.inflate(R.menu.menu_geosphotos_gallery_fragment, menu);
        }
    }

    @Override
    public void onFilterComplete(File[] filesArray) {
        if (DEBUG) Log.d(TAG, "onPostExecute");
        hideFilteringProgress();
        isFiltering = false;
        adapter.setFiles(filesArray);
        showFilteredResult(filesArray);
        activity.invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_item_sort:
                View menuItemView = getActivity().findViewById(R.id.menu_item_sort);
                PopupMenu popupMenu = new PopupMenu(getActivity(), menuItemView);
                popupMenu.inflate(R.menu.menu_popup_sort);
                popupMenu.setOnMenuItemClickListener(this);
                Menu menu = popupMenu.getMenu();
                MenuItem sortItem = menu.getItem(sortType);
                sortItem.setChecked(true);
                popupMenu.show();
                break;
            case R.id.menu_item_view:
                View viewAnchor = getActivity().findViewById(R.id.menu_item_sort);
                PopupMenu viewPopup = new PopupMenu(getActivity(), viewAnchor);
                viewPopup.inflate(R.menu.menu_popup_view);
                viewPopup.setOnMenuItemClickListener(this);
                Menu viewMenu = viewPopup.getMenu();
                MenuItem viewItem = viewMenu.getItem(viewType);
                viewItem.setChecked(true);
                viewPopup.show();
                break;
            case R.id.menu_item_filter:
                showFilterListDialog();
                break;
            case R.id.menu_item_project_new:
                FragmentManager fm = getFragmentManager();
                CreateProjectDialog projectDialog = new CreateProjectDialog();
                projectDialog.setListener(callback);
                projectDialog.show(fm, "create_project_dialog");
                break;
        }
        return true;
    }

    // Remembers the checked items and closes the action mode while the drawer is open
    @Override
    public void onDrawerOpened() {
        if (DEBUG) Log.v(TAG, "onDetach");
        if (actionMode != null) {
            // The array is built fresh with positions appended in ascending order, as append
            // requires for efficient use.
            checkedStates = new SparseBooleanArray(adapter.getCount());
            if (viewType == 0) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    checkedStates.append(i, listView.isItemChecked(i));
                }
            } else {
                for (int i = 0; i < adapter.getCount(); i++) {
                    checkedStates.append(i, gridView.isItemChecked(i));
                }
            }
            wasActionModeStarted = true;
            actionMode.finish();
        }
    }

    @Override
    public void onFilterStart() {
        if (DEBUG) Log.d(TAG, "onPreExecute");
        filterStarted = true;
        adapter.setFiles(null);
        isFiltering = true;
        showFilteringProgress();
        activity.invalidateOptionsMenu();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (DEBUG) Log.v(TAG, "setUserVisibleHint, isVisibleToUser = " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser && actionMode != null) {
            actionMode.finish();
        }
        if (isVisibleToUser && activity != null) {
            activity.setDrawerStateListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int pos, long id) {
        File[] files = adapter.getFiles();
        adapter.clearImageCache();
        String[] paths = ArrayUtils.toPaths(files);
        Intent currentActivityIntent = getActivity().getIntent();

        Intent intent = new Intent(getActivity(), GeosPhotoViewerActivity.class);
        intent.putExtra("parent_activity_class", currentActivityIntent.getComponent().getClassName());
        intent.putExtra("array_of_geosphotos_paths", paths);
        intent.putExtra("geosphoto_position_in_array", pos);
        intent.putExtra(PATH_TO_PROJECT_KEY, projectDir.getAbsolutePath());
        startActivity(intent);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        SharedPreferences sp = AppPreferences.getPreferences();
        switch (itemId) {
            case R.id.menu_item_sort_by_name_asc:
                sp.edit().putInt("sort_geophoto_type", 0).commit();
                sortType = 0;
                adapter.sortFiles(0);
                adapter.notifyDataSetChanged();
                return true;
            case R.id.menu_item_sort_by_name_desc:
                sp.edit().putInt("sort_geophoto_type", 1).commit();
                sortType = 1;
                adapter.sortFiles(1);
                adapter.notifyDataSetChanged();
                return true;
            case R.id.menu_item_sort_by_time_asc:
                sp.edit().putInt("sort_geophoto_type", 2).commit();
                sortType = 2;
                adapter.sortFiles(2);
                adapter.notifyDataSetChanged();
                return true;
            case R.id.menu_item_sort_by_time_desc:
                sp.edit().putInt("sort_geophoto_type", 3).commit();
                sortType = 3;
                adapter.sortFiles(3);
                adapter.notifyDataSetChanged();
                return true;
            case R.id.menu_item_view_list:
                sp.edit().putInt("view_geophoto_type", 0).commit();
                viewType = applyViewType();
                adapter.notifyDataSetChanged();
                return true;
            case R.id.menu_item_view_grid:
                sp.edit().putInt("view_geophoto_type", 1).commit();
                viewType = applyViewType();
                adapter.notifyDataSetChanged();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DEBUG) Log.v(TAG, "onResume");

        if (!App.isFreeVersion()) {
            FragmentManager fm = getFragmentManager();
            filterTask = (PhotoFilteringFragment) fm.findFragmentByTag("filtering_task");
            if (filterTask == null) {
                startFilteringTask(fm);
            } else {
                filterTask.setListener(this);
                resumeFilteringState();
            }
        }
    }

    @Override
    public void onPause() {
        if (DEBUG) Log.v(TAG, "onPause");
        super.onPause();
        if (filterTask!=null)
            filterTask.setListener(null);
        wasActionModeStarted = false;
    }

    @Override
    public void onDestroy() {
        if (DEBUG) Log.v(TAG, "onDestroy");
        super.onDestroy();
        if (filterTask!=null)
            filterTask.setListener(null);
        if (actionMode!=null){
            actionMode.finish();
        }
    }
}
