package ru.zalritia.geoscamera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import ru.zalritia.geoscamera.free.R;

/**
 * Base of the activities with the navigation drawer: Camera, Photos, Projects, Filters, Settings.
 * The position of a drawer item is the "open_tab" value of GeosActivity (0 is the camera).
 */
public abstract class AppBaseActivity extends FragmentActivity {

    protected DrawerLayout drawerLayout;
    protected ListView drawerList;
    protected String[] drawerTitles;

    private DrawerStateListener drawerStateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerTitles = getResources().getStringArray(R.array.drawer_items);
        drawerList.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_activated_1, drawerTitles));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawer(drawerList);
                onDrawerItemSelected(position);
            }
        });
        // Added, not set: subclasses set their drawer toggle with setDrawerListener.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
                if (drawerStateListener != null) drawerStateListener.onDrawerOpened();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                invalidateOptionsMenu();
                if (drawerStateListener != null) drawerStateListener.onDrawerClosed();
            }
        });
    }

    public void setContent(View view) {
        ((FrameLayout) findViewById(R.id.content_frame)).addView(view);
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(drawerList);
    }

    /** One listener at a time: the fragment now shown replaces the one before. */
    public void setDrawerStateListener(DrawerStateListener listener) {
        drawerStateListener = listener;
    }

    /** A drawer item was chosen: 0 the camera, 1-4 the tabs of GeosActivity. */
    public abstract void onDrawerItemSelected(int position);

    /**
     * NavUtils.navigateUpTo lands here: the activity of the up intent is brought to the front
     * (with the activities above it cleared) and gets the intent, then this one finishes.
     */
    @Override
    public boolean navigateUpTo(Intent upIntent) {
        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(upIntent);
        finish();
        return true;
    }
}
