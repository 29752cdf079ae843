/*
 * Shows one saved selection. onCreate reads the project path and selection file name from the
 * launching intent, loads the selection from the project's selections directory, titles the action
 * bar with the selection's name and adds a SelectionFragment as the content. The selection and its
 * file are reached through synchronized accessors. Drawer picks and the Up button leave for the
 * camera screen, GeosActivity on a given tab, or ProjectActivity.
 */
package ru.zalritia.geoscamera.selections;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;

import java.io.File;

import ru.zalritia.geoscamera.App;
import ru.zalritia.geoscamera.AppBaseActivity;
import ru.zalritia.geoscamera.CameraActivity;
import ru.zalritia.geoscamera.DrawerToggle;
import ru.zalritia.geoscamera.GeosActivity;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.project.ProjectActivity;
import ru.zalritia.geoscamera.utils.FileUtils;

public class SelectionActivity extends AppBaseActivity {

    private File projectDir;
    private File selectionFile;
    Selection selection;
    protected ActionBarDrawerToggle drawerToggle;
    /**
     * The "&& false" turns verbose logging off whatever App.DEBUG is.
     */
    private final boolean debugEnabled = App.DEBUG && false;
    private final String logTag = "SelectionActivity";
    private ActionBarDrawerToggle createDrawerToggle() {
        return new DrawerToggle(this, this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
    }
    /**
     * Synchronized with getSelection and getSelectionFile, so a selection set on another thread is
     * seen by readers holding the same lock; getProjectDir is not synchronized.
     */
    public synchronized void setSelection(Selection selection) {
        this.selection = selection;
    }
    @Override
    public void onDrawerItemSelected(int tabIndex) {
        // Item 0 opens the camera and items 1 to 4 open GeosActivity with the same index as
        // open_tab; any other index leaves intent null, and that null is passed to navigateUpTo.
        Intent intent = null;
        switch (tabIndex) {
            case 0:
                intent = new Intent(this, CameraActivity.class);
                break;
            case 1:
                intent = new Intent(this, GeosActivity.class);
                intent.putExtra("open_tab", 1);
                break;
            case 2:
                intent = new Intent(this, GeosActivity.class);
                intent.putExtra("open_tab", 2);
                break;
            case 3:
                intent = new Intent(this, GeosActivity.class);
                intent.putExtra("open_tab", 3);
                break;
            case 4:
                intent = new Intent(this, GeosActivity.class);
                intent.putExtra("open_tab", 4);
                break;
        }
        NavUtils.navigateUpTo(this, intent);
    }
    public synchronized Selection getSelection() {
        return selection;
    }
    public synchronized File getSelectionFile() {
        return selectionFile;
    }
    public File getProjectDir() {
        return projectDir;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (debugEnabled)
            Log.v(logTag, "onCreate");

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // navigation drawer
        drawerToggle = createDrawerToggle();
        // Registering the toggle as the drawer listener lets it follow the drawer's open and close
        // state; drawerLayout is inherited from AppBaseActivity.
        drawerLayout.setDrawerListener(this.drawerToggle);

        // getting selection
        String projectPath = getIntent().getStringExtra("path_to_project");
        // Both extras are needed: a null path or file name makes the File constructors below throw
        // NullPointerException.
        String selectionFileName = getIntent().getStringExtra("key_selection_file_path");
        this.projectDir = new File(projectPath);
        File selectionSubDir = FileUtils.getSelectionsDirectory(this.projectDir);
        this.selectionFile = new File(selectionSubDir , selectionFileName);
        // Loaded on the main thread, and the title line below calls getSelectionName on the result
        // without a null check.
        this.selection = SelectionLoader.load(selectionFile);

        // customizing action bar
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(selection.getSelectionName());
        actionBar.setDisplayHomeAsUpEnabled(true);

        // setting fragment as a content of the activity
        SelectionFragment selectionFragment = SelectionFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content_frame, selectionFragment);
        transaction.commit();

    }

    /**
     * Up goes to ProjectActivity, opened on tab 2 for this project, only when the intent named
     * ProjectActivity as the parent; with no parent extra the click is consumed and nothing
     * happens, and any other parent passes a null intent on.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                String parent = getIntent().getStringExtra("key_parent_activity_class");
                if (parent == null)
                    return true;
                Intent goUpIntent = null;
                if (parent.equals(ProjectActivity.class.getCanonicalName())) {
                    goUpIntent = new Intent(this, ProjectActivity.class);
                    goUpIntent.putExtra("key_tab_index", 2);
                    goUpIntent.putExtra("path_to_project", projectDir.getAbsolutePath());
                }
                NavUtils.navigateUpTo(this, goUpIntent);
                return true;
        }
        // Menu items other than Home are left unhandled.
        return false;
    }
}
