/*
 * Lists the report PDFs of one project in a ListView backed by ReportFileAdapter, with
 * multi-selection, sorting, opening, deleting and sending. The project path arrives in the
 * arguments from newInstance and is resolved in onCreate into reportsDirectory, together with the
 * stored sort type. ReportsActionModeCallback calls back into this fragment for selection actions.
 * Deletion runs in DeleteReportsTask, sending by connection goes through ConnectionListener and
 * handleConnection, and ReportCreatedReceiver reloads the list while the fragment is resumed. When
 * the host's drawer opens, the checked rows are saved and the action mode is closed; they are
 * restored when the drawer closes.
 */
package ru.zalritia.geoscamera.report;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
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
import android.widget.ListView;
import android.widget.PopupMenu;

import java.io.File;
import java.util.ArrayList;

import ru.zalritia.geoscamera.AppBaseActivity;
import ru.zalritia.geoscamera.DrawerStateListener;
import ru.zalritia.geoscamera.connections.Connection;
import ru.zalritia.geoscamera.connections.ConnectionSelectDialog;
import ru.zalritia.geoscamera.dialog.EditTextDialogFragment;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.preferences.AppPreferences;
import ru.zalritia.geoscamera.settings.ConnectionWarningDialog;
import ru.zalritia.geoscamera.utils.ArrayUtils;
import ru.zalritia.geoscamera.utils.FileUtils;
import ru.zalritia.geoscamera.utils.ImageFormat;
import ru.zalritia.geoscamera.utils.ReportIntentFactory;

public class ReportsGalleryFragment extends Fragment implements AdapterView.OnItemClickListener,
        PopupMenu.OnMenuItemClickListener, DrawerStateListener {

    private final String logTag = "ReportsGalleryFragment";
    final boolean debug = false;

    /**
     * Set by ReportsActionModeCallback when the mode is created and cleared when it is destroyed;
     * null means no selection mode is active.
     */
    ActionMode actionMode;

    /**
     * Per-position checked flags captured in onDrawerOpened; they are read only while
     * restoreSelection is true.
     */
    private SparseBooleanArray savedCheckedStates;
    private boolean restoreSelection;

    ListView listView;
    ReportFileAdapter adapter;
    private ReportsActionModeCallback multiChoiceListener;
    private ReportCreatedReceiver reportCreatedReceiver;

    private File projectDirectory;

    File reportsDirectory;
    /**
     * A code from 0 to 3 that indexes the sort popup items, is passed to adapter.sort, and is
     * saved under "sort_reports_type".
     */
    int sortType;

    private AppBaseActivity host;

    public ReportsGalleryFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps only entries whose value is true, because the array from getCheckedItemPositions can
     * also hold false entries for rows that were unchecked. The result follows ascending position
     * order.
     */
    private File[] getCheckedFiles() {
        SparseBooleanArray checkedPositions = listView.getCheckedItemPositions();
        ArrayList files = new ArrayList();
        for (int i = 0; i < checkedPositions.size(); i++) {
            int position = checkedPositions.keyAt(i);
            if (checkedPositions.valueAt(i)) {
                File file = adapter.getFile(position);
                files.add(file);
            }
        }
        return (File[]) files.toArray(new File[files.size()]);
    }

    /**
     * Reads the checks when called; the callback calls it before finishing the action mode,
     * because in modal multiple-choice mode finishing the mode clears the checks.
     */
    final void sendSelectedPdfs() {
        File[] files = getCheckedFiles();
        Intent intent = ReportIntentFactory.createSendIntent(ArrayUtils.toShareList(files), ImageFormat.PDF, getActivity());
        startActivityForResult(intent, 100);
    }

    /**
     * handleConnection reuses the same ConnectionListener type for the password dialog, so both
     * dialogs end up back in handleConnection.
     */
    final void showConnectionsList() {
        ConnectionSelectDialog dialog = new ConnectionSelectDialog();
        ConnectionListener listener = new ConnectionListener(this);
        dialog.setListener(listener);
        dialog.show(getFragmentManager(),"connections_list");
    }

    /**
     * Files are deleted off the main thread, and the task refreshes the adapter when it finishes.
     */
    final void deleteSelectedReports() {
        File[] files = getCheckedFiles();
        DeleteReportsTask task = new DeleteReportsTask(this);
        task.execute(files);
    }

    /**
     * Stores only the absolute path in the arguments so the fragment can be recreated from them; a
     * null directory throws here.
     */
    public static ReportsGalleryFragment newInstance(File aProjectDirectory) {
        ReportsGalleryFragment fragment = new ReportsGalleryFragment();
        Bundle args = new Bundle();
        args.putString("project_directory", aProjectDirectory.getAbsolutePath());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Three outcomes: without entered settings, a warning dialog is shown; with a password, the
     * files are sent at once; otherwise a password dialog opens, and its ConnectionListener
     * rebuilds the connection with the password and calls this method again, reaching the send
     * branch.
     */
    void handleConnection(Connection aConnection) {
        if (aConnection.isConnectionSettingsEntered()) {
            if (aConnection.isPasswordContains()) {
                sendByConnection(aConnection);
            } else {
                EditTextDialogFragment dialog = EditTextDialogFragment.newInstance(getResources().
                        getString(R.string.password));
                dialog.setListener(new ConnectionListener(this));
                dialog.setConnection(aConnection);
                dialog.show(getFragmentManager(), "password_dialog");
            }
        } else {
            FragmentManager fm = getFragmentManager();
            ConnectionWarningDialog dialog = new ConnectionWarningDialog();
            dialog.show(fm, "warning_dialog1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setBackgroundColor(getResources().getColor(android.R.color.background_light));
        adapter = new ReportFileAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        multiChoiceListener = new ReportsActionModeCallback(this);
        // Modal multiple choice starts the contextual action mode, driven by multiChoiceListener,
        // when the first row is checked.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(multiChoiceListener);
        return listView;

    }

    @Override
    public void onAttach(Activity activity) {
        if (debug) Log.v(logTag, "onAttach");
        super.onAttach(activity);
        this.host = (AppBaseActivity) activity;
        if (getUserVisibleHint()) host.setDrawerStateListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance; without them getArguments() returns null and
        // this line throws. The sort type defaults to 0 when nothing is stored.
        String projectDirectoryPath = getArguments().getString("project_directory");
        projectDirectory = new File(projectDirectoryPath);
        reportsDirectory = FileUtils.getReportsDirectory(projectDirectory);
        SharedPreferences prefs = AppPreferences.getPreferences();
        sortType = prefs.getInt("sort_reports_type", 0);

        // The receiver is created once here, then registered in onResume and unregistered in
        // onPause.
        reportCreatedReceiver = new ReportCreatedReceiver(this);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is left out while the host's drawer is open.
        if (!host.isDrawerOpen()) {
            inflater.inflate(R.menu.menu_reports_gallery_fragment, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_sort:
                View view = getActivity().findViewById(R.id.menu_item_sort);
                PopupMenu popupMenu = new PopupMenu(getActivity(), view);
                popupMenu.inflate(R.menu.menu_popup_sort);
                popupMenu.setOnMenuItemClickListener(this);
                // Relies on the popup's four items being in the same order as sort codes 0 to 3.
                popupMenu.getMenu().getItem(sortType).setChecked(true);
                popupMenu.show();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onDrawerClosed() {
        if (debug) Log.i(logTag, "onDrawerClosed");
        // The restore runs once per drawer opening. Starting the mode with the same callback sets
        // actionMode again, and the saved flags are then reapplied by position; positions that
        // were never saved read as false. The select-all icon is switched only when every row ends
        // up checked.
        if (restoreSelection) {
            restoreSelection = false;
            actionMode = getActivity().startActionMode(multiChoiceListener);
            int checkCount = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                listView.setItemChecked(i, savedCheckedStates.get(i));
                if (savedCheckedStates.get(i)) {
                    checkCount++;
                }
            }
            if (checkCount == adapter.getCount()) {
                actionMode.getMenu().findItem(R.id.menu_item_select_all_reports).setIcon(
                        R.drawable.ic_action_deselect_all);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDrawerOpened() {
        if (debug) Log.i(logTag, "onDrawerOpened");
        // Acts only while selection mode is on; the snapshot is taken before finish() because
        // finishing clears the list's checks.
        if (actionMode != null) {
            savedCheckedStates = new SparseBooleanArray(adapter.getCount());
            for (int i = 0; i < adapter.getCount(); i++) {
                savedCheckedStates.append(i, listView.isItemChecked(i));
            }
            restoreSelection = true;
            actionMode.finish();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (debug) Log.v(logTag, "setUserVisibleHint, isVisibleToUser = " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the fragment ends selection mode; showing it registers this fragment as the
        // host's drawer listener, so drawer events reach it.
        if (!isVisibleToUser) {
            if (actionMode != null) {
                actionMode.finish();
            }
        }
        if (isVisibleToUser && host != null) {
            host.setDrawerStateListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        File file = adapter.getFile(position);
        // The file is opened through a file Uri with an ACTION_VIEW intent typed application/pdf;
        // startActivity throws ActivityNotFoundException when no app handles it.
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        startActivity(intent);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        SharedPreferences prefs = AppPreferences.getPreferences();
        // Each sort item saves its code with a synchronous commit, updates sortType, re-sorts and
        // redraws; unknown ids still return true.
        switch (id) {
            case R.id.menu_item_sort_by_name_asc:
                prefs.edit().putInt("sort_reports_type", 0).commit();
                sortType = 0;
                adapter.sort(0);
                adapter.notifyDataSetChanged();
                break;
            case R.id.menu_item_sort_by_name_desc:
                prefs.edit().putInt("sort_reports_type", 1).commit();
                sortType = 1;
                adapter.sort(1);
                adapter.notifyDataSetChanged();
                break;
            case R.id.menu_item_sort_by_time_asc:
                prefs.edit().putInt("sort_reports_type", 2).commit();
                sortType = 2;
                adapter.sort(2);
                adapter.notifyDataSetChanged();
                break;
            case R.id.menu_item_sort_by_time_desc:
                prefs.edit().putInt("sort_reports_type", 3).commit();
                sortType = 3;
                adapter.sort(3);
                adapter.notifyDataSetChanged();
                break;
        }

        return true;
    }

    @Override
    public void onResume() {
        if (debug) Log.v(logTag, "onResume");
        super.onResume();
        // Reloading on every resume picks up reports created while paused, since the receiver only
        // listens between onResume and onPause.
        adapter.refresh();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ru.zalritia.geoscamera.action.REPORT_CREATED");
        // Registered with the application-context LocalBroadcastManager, the same instance onPause
        // uses to unregister.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(reportCreatedReceiver, filter);
    }

    @Override
    public void onPause() {
        if (debug) Log.v(logTag, "onPause");
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(reportCreatedReceiver);
    }

    @Override
    public void onDestroy() {
        if (debug) Log.v(logTag, "onDestroy");
        super.onDestroy();
        // Finishing the mode clears actionMode through onDestroyActionMode, and clearing
        // restoreSelection stops a later drawer close from restoring the checks.
        if (actionMode != null) {
            actionMode.finish();
        }
        restoreSelection = false;
    }

    /**
     * Each setItemChecked call fires onItemCheckedStateChanged in the callback, which redraws the
     * adapter.
     */
    void setAllItemsChecked(boolean isSelectAllItems) {
        for (int i = 0; i < listView.getCount(); i++) {
            listView.setItemChecked(i, isSelectAllItems);
        }
    }

    private void sendByConnection(Connection aConnection) {
        // Sends the checked files' paths together with the project directory's name, so it must
        // run while those rows are still checked.
        aConnection.sendFilesToConnection(ArrayUtils.toPaths(getCheckedFiles()), projectDirectory.getName(), getActivity());
    }

}
