/*
 * Screen for a single project, whose directory path arrives in the "path_to_project" intent extra.
 * The action bar shows the directory name, and the content is a ViewPager of tabs built by
 * ProjectPagerAdapter, opening at the "key_tab_index" extra (0 by default). The drawer layout,
 * drawer list and content slot are inherited from AppBaseActivity. Choosing a drawer entry
 * navigates up to the camera or to GeosActivity with a tab number, and the up button returns to
 * the parent on tab 2. The lifecycle overrides only log, and logging stays off.
 */
package ru.zalritia.geoscamera.project;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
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
import ru.zalritia.geoscamera.geophoto.PhotoFilteringFragment;

public class ProjectActivity extends AppBaseActivity {

    /**
     * tabNames and projectDir are package-private because ProjectPagerAdapter reads both directly.
     */
    String[] tabNames;
    File projectDir;
    protected ActionBarDrawerToggle drawerToggle;

    private ViewPager pager;
    private ProjectPagerAdapter pagerAdapter;
    
    // lifecycle logging stays off whatever App.DEBUG says
	private final boolean debug = App.DEBUG && false;
	private String logTag = "ProjectActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (debug) Log.v(logTag, "onCreate");

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        String pathToProject = getIntent().getStringExtra("path_to_project");
        int openTabIndex = getIntent().getIntExtra("key_tab_index", 0);
        // The extra is required: new File(null) throws NullPointerException.
        projectDir = new File(pathToProject);

        ActionBar actionBar = getActionBar();
        actionBar.setTitle(projectDir.getName());
        actionBar.setDisplayHomeAsUpEnabled(true);

        // drawerLayout is inherited; the toggle must be registered as its listener to follow
        // drawer opening and closing.
        drawerToggle = createDrawerToggle();
        drawerLayout.setDrawerListener(drawerToggle);

        // tabNames must be set before the adapter is attached, since the adapter's getCount reads
        // its length.
        tabNames = getResources().getStringArray(R.array.project_tabs_names);
        pagerAdapter = new ProjectPagerAdapter(this, getSupportFragmentManager());
        // The pager is inflated without a parent and handed to the base class through setContent.
        pager = (ViewPager) inflater.inflate(R.layout.view_pager, null);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(openTabIndex);
        setContent(pager);
    }

    private ActionBarDrawerToggle createDrawerToggle() {
        return new DrawerToggle(this, this, drawerLayout,
                R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
    }

    // ActionBar home button listener

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes to the parent activity with "open_tab" set to 2.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                upIntent.putExtra("open_tab", 2);
                NavUtils.navigateUpTo(this, upIntent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (debug) Log.v(logTag, "onAttachFragment");
        super.onAttachFragment(fragment);
    }

    @Override
    protected void onResumeFragments() {
        if (debug) Log.v(logTag, "onResumeFragments");
        super.onResumeFragments();
    }

    @Override
    public void onDrawerItemSelected(int tabIndex) {
        // Entry 0 opens CameraActivity. Entries 1 to 4 open GeosActivity with "open_tab" equal to
        // the index, so entry 3 passes open_tab 3.
        Intent openTabIntent = null;
        switch (tabIndex) {
            case 0:
                openTabIntent = new Intent(ProjectActivity.this, CameraActivity.class);
                break;
            case 1:
                openTabIntent = new Intent(ProjectActivity.this, GeosActivity.class);
                openTabIntent.putExtra("open_tab", 1);
                break;
            case 2:
                openTabIntent = new Intent(ProjectActivity.this, GeosActivity.class);
                openTabIntent.putExtra("open_tab", 2);
                break;
            case 3:
                openTabIntent = new Intent(ProjectActivity.this, GeosActivity.class);
                openTabIntent.putExtra("open_tab", 3);
                break;
            case 4:
                openTabIntent = new Intent(ProjectActivity.this, GeosActivity.class);
                openTabIntent.putExtra("open_tab", 4);
                break;
            default:
                break;
        }
        NavUtils.navigateUpTo(ProjectActivity.this, openTabIntent);
        // The drawer's checked row follows the choice. The title is taken from drawerTitles only
        // for indexes above 0.
        drawerList.setItemChecked(tabIndex, true);
        if (tabIndex > 0) {
            setTitle(drawerTitles[tabIndex]);
        }

        // A photo filtering fragment registered under the tag "filtering_task", if present, has
        // its onDestroy called directly when another screen is chosen.
        PhotoFilteringFragment photoFilteringFragment = (PhotoFilteringFragment) getSupportFragmentManager()
                .findFragmentByTag("filtering_task");
        if (photoFilteringFragment != null) photoFilteringFragment.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (debug) Log.v(logTag, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        if (debug) Log.v(logTag, "onLowMemory");
        super.onLowMemory();
    }

    @Override
    protected void onResume() {
        if (debug) Log.v(logTag, "onResume");
        super.onResume();
    }

    @Override
    protected void onPostResume() {
        if (debug) Log.v(logTag, "onPostResume");
        super.onPostResume();
    }

    @Override
    protected void onPause() {
        if (debug) Log.v(logTag, "onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (debug) Log.v(logTag, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (debug) Log.v(logTag, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        if (debug) Log.v(logTag, "onStart");
        super.onStart();
    }
}
