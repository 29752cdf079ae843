/*
 * Fragment activity that puts one main tab at a time into the drawer layout's content frame. It
 * picks the tab from the launching intent, from each new intent, and from drawer taps. The action
 * bar's home button toggles the drawer through a DrawerToggle. After each switch the title, the
 * checked drawer row and the drawer-state listener follow the shown fragment.
 */
package ru.zalritia.geoscamera;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import ru.zalritia.geoscamera.filters.FiltersGalleryFragment;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.geophoto.GeosPhotosGalleryFragment;
import ru.zalritia.geoscamera.project.ProjectsGalleryFragment;
import ru.zalritia.geoscamera.settings.SettingsPreferencesFragment;
import ru.zalritia.geoscamera.utils.FileUtils;

/**
 * The drawer host of the main tabs, chosen by the int extra "open_tab": 1 the photos of Storage
 * (the default), 2 the projects, 3 the filters, 4 the settings. Drawer item 0 goes to the camera.
 */
public class GeosActivity extends AppBaseActivity {

    private DrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class builds drawerLayout, drawerList and drawerTitles, so it must run before
        // the toggle and showTab use them.
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        drawerToggle = new DrawerToggle(this, this, drawerLayout, R.drawable.ic_drawer,
                R.string.drawer_open, R.string.drawer_close);
        // This only fills the single set-listener slot. The base class's menu-refresh listener was
        // added separately and keeps firing alongside the toggle.
        drawerLayout.setDrawerListener(drawerToggle);
        showTab(getIntent().getIntExtra("open_tab", 1));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This makes later getIntent calls see the new intent's "open_tab" rather than the one
        // that first created the activity.
        setIntent(intent);
        showTab(intent.getIntExtra("open_tab", 1));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The indicator is synced after the drawer's open state has been restored, so the icon
        // matches it.
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Taps on the home button are consumed here to open or close the drawer.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDrawerItemSelected(int position) {
        if (position == 0) {
            // The camera is brought forward with the activities above it cleared, and this
            // activity finishes; the camera is not shown as a tab.
            NavUtils.navigateUpTo(this, new Intent(this, CameraActivity.class));
        } else {
            showTab(position);
        }
    }

    private void showTab(int tab) {
        Fragment fragment;
        switch (tab) {
            case 2:
                fragment = new ProjectsGalleryFragment();
                break;
            case 3:
                fragment = FiltersGalleryFragment.newInstance();
                break;
            case 4:
                fragment = new SettingsPreferencesFragment();
                break;
            // Any other value, such as 0, 5 or a missing extra, is forced to 1. This keeps the
            // drawerTitles index below in range and shows the Storage photos.
            default:
                tab = 1;
                fragment = GeosPhotosGalleryFragment.newInstance(FileUtils.getStorageDirectory(),
                        FileUtils.getStoragePhotosDirectory());
                break;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
        // The commit is carried out now instead of on a later main-loop pass, so the new fragment
        // is in place before the title and listener are updated.
        fragmentManager.executePendingTransactions();
        setTitle(drawerTitles[tab]);
        // Drawer rows and tabs share numbers, so row tab becomes the checked one.
        drawerList.setItemChecked(tab, true);
        // The photo gallery registers itself only when a pager shows it, so the host does it here.
        setDrawerStateListener(fragment instanceof DrawerStateListener
                ? (DrawerStateListener) fragment : null);
    }
}
