/*
 * Shows the saved filter files in a multi-select list, opens FilterViewerActivity to view a tapped
 * filter or create a new one, and deletes checked filters through a contextual action mode.
 * FilterListAdapter supplies the rows, and SelectionModeCallback drives the action mode, sharing
 * actionMode, listView and adapter with this fragment. Opening the navigation drawer must end the
 * action mode, so onDrawerOpened saves the checked positions and finishes it, and onDrawerClosed
 * restarts the mode and reapplies them. The file list is reloaded on every resume, so changes made
 * in the viewer appear.
 */
package ru.zalritia.geoscamera.filters;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import java.io.File;

import ru.zalritia.geoscamera.App;
import ru.zalritia.geoscamera.AppBaseActivity;
import ru.zalritia.geoscamera.DrawerStateListener;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.utils.AppInfo;

public class FiltersGalleryFragment extends Fragment implements
        AdapterView.OnItemClickListener, DrawerStateListener {

    private String projectName;

    /**
     * Set by SelectionModeCallback when the contextual mode starts and cleared when it ends; null
     * means no selection mode, which also hides the row checkboxes.
     */
    ActionMode actionMode;

    static String TAG = "FiltersGalleryFragment";
    /**
     * And-ing with false makes this always false, so every logging branch below is skipped.
     */
    static boolean debug = App.DEBUG & false;


    FilterListAdapter adapter;
    ListView listView;

    private AppBaseActivity host;
    private DrawerCloseListener closeListener;
    private SelectionModeCallback choiceListener;


    /**
     * Holds the checked positions across a drawer open and close; deleteSelected also writes it.
     */
    private SparseBooleanArray savedChecked;
    /**
     * Set when onDrawerOpened ended a selection mode, so onDrawerClosed knows to restore it.
     */
    private boolean restoreSelection;

    public FiltersGalleryFragment() {

    }

    public static FiltersGalleryFragment newInstance() {
        return new FiltersGalleryFragment();
    }

    /**
     * In modal multi-choice mode, unchecking every row also ends the action mode.
     */
    void setAllChecked(boolean checked) {
        for (int i = 0; i < listView.getCount(); i++) {
            listView.setItemChecked(i, checked);
        }
    }

    /**
     * Walks the sparse array by index and deletes only the entries whose value is true, since
     * unchecked positions can remain stored as false. Positions map to files in the adapter's
     * current order, so this must finish before reloadFiles changes that order.
     */
    public void deleteSelected() {
        savedChecked = listView.getCheckedItemPositions();
        for (int i = 0; i < savedChecked.size(); i++) {
            if (savedChecked.valueAt(i)) {
                int key = savedChecked.keyAt(i);
                File fileToDel = adapter.getFile(key);
                FilterUtils.deleteFilter(getActivity().getApplicationContext(), fileToDel);
            }
        }

        // Reloads once, after all deletions.
        adapter.reloadFiles();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        listView = new ListView(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(params);
        // Modal mode starts the action mode, handled by choiceListener, as soon as a row is
        // checked.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);

        choiceListener = new SelectionModeCallback(this);

        listView.setMultiChoiceModeListener(choiceListener);

        adapter = new FilterListAdapter(this, projectName);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        Resources res = getResources();

        int defColor = res.getColor(android.R.color.background_light);

        listView.setBackgroundColor(defColor);

        getActivity().invalidateOptionsMenu();
        return listView;
    }


    /**
     * Acts only if onDrawerOpened ended a selection mode. startActionMode with the same callback
     * rebuilds the contextual menu, then the checks are reapplied from savedChecked; rows added
     * since then read false, because missing keys default to false.
     */
    @Override
    public void onDrawerClosed() {
        if (debug)
            Log.i(TAG, "onDrawerClosed");
        if (restoreSelection) {
            restoreSelection = false;
            int count = 0;
            actionMode = getActivity().startActionMode(choiceListener);
            for (int i = 0; i < adapter.getCount(); i++) {
                listView.setItemChecked(i, savedChecked.get(i));
                if (savedChecked.get(i))
                    count++;
            }

            // Example: 3 rows all saved as checked gives count 3, which equals getCount, so the
            // select-all item shows its deselect icon.
            if (count == adapter.getCount()) {
                actionMode
                        .getMenu()
                        .findItem(R.id.menu_item_select_all_filters)
                        .setIcon(R.drawable.ic_action_deselect_all);
            }

            // Redraws the rows so their checkboxes become visible now that actionMode is set
            // again.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an AppBaseActivity; any other activity fails this cast.
        host = (AppBaseActivity) activity;
        host.setDrawerStateListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (debug)
            Log.v(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (debug)
            Log.v(TAG, "onPrepareOptionsMenu");

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (debug)
            Log.v(TAG, "onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu, inflater);
        // The filter menu is left out while the drawer is open.
        if (!host.isDrawerOpen()) {
            inflater.inflate(R.menu.menu_filter_gallery_fragment, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menu_item_create_filter: {
                // With no free space, shows a toast and consumes the click without opening the
                // viewer.
                if (!AppInfo.hasFreeSpace()) {
                    Toast.makeText(getActivity(),
                            R.string.error_not_free_space_on_memory_card,
                            Toast.LENGTH_LONG).show();
                    return true;
                }
                Intent intent = new Intent(getActivity(), FilterViewerActivity.class);
                startActivity(intent);
                break;
            }
        }

        // Reports every item as handled, including ones this switch ignores.
        return true;
    }

    @Override
    public void onDrawerOpened() {
        if (debug)
            Log.i(TAG, "onDrawerOpened");
        if (actionMode != null) {
            // Sized to the row count and filled in increasing position order, one entry per row.
            savedChecked = new SparseBooleanArray(adapter.getCount());
            for (int i = 0; i < adapter.getCount(); i++) {
                savedChecked.append(i, listView.isItemChecked(i));
            }
            restoreSelection = true;
            // Finishing runs onDestroyActionMode, which sets actionMode back to null.
            actionMode.finish();
        }
    }


    @Override
    public void onDetach() {
        if (debug)
            Log.v(TAG, "onDetach");
        if (closeListener != null)
            closeListener.onClose();
        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        Intent intent = new Intent(getActivity(), FilterViewerActivity.class);
        // The viewer receives the class name from the host activity's launch intent and the
        // absolute path of the tapped filter file.
        intent.putExtra("key_parent_activity_class", getActivity()
                .getIntent().getComponent().getClassName());

        intent.putExtra("key_filter_file", adapter
                .getFile(position).getAbsolutePath());
        startActivity(intent);
    }

    @Override
    public void onResume() {
        if (debug)
            Log.v(TAG, "onResume");
        // Reloads before the superclass resume, so the list is current when it is shown.
        adapter.reloadFiles();
        super.onResume();
    }

    /**
     * Besides the superclass call, clears restoreSelection, so a pending restore is dropped and
     * the next onDrawerClosed does nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        restoreSelection = false;
    }


    @Override
    public void onDestroyOptionsMenu() {
        if (debug)
            Log.v(TAG, "onDestroyOptionsMenu");
        super.onDestroyOptionsMenu();
    }
}
