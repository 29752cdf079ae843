/*
 * Shows a pageable set of geotagged photos with a Google Map under them. The map shows where each
 * photo was taken and which way it faced, and the user can edit that direction, edit the comment,
 * share, send, delete and view photo details. The file paths come from the launching intent. Each
 * page change starts a PhotoLoadTask for the path at the new position, and showPhoto renders the
 * loaded GeoPhoto into the title, the comment, the coordinate labels and the map. Map type and
 * zoom are read from and saved to AppPreferences per map type, and camera changes are fed back
 * through onCameraChange to track zoom and refresh the map. Fields such as photo, photoPosition,
 * viewerMode, mapCollapsed and infoFragmentShown are shared by the click, menu and back handlers,
 * so the menus are invalidated whenever one of the flags changes.
 */
package ru.zalritia.geoscamera.geophoto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;

import ru.zalritia.geoscamera.App;
import ru.zalritia.geoscamera.AppBaseActivity;
import ru.zalritia.geoscamera.CameraActivity;
import ru.zalritia.geoscamera.DrawerToggle;
import ru.zalritia.geoscamera.GeosActivity;
import ru.zalritia.geoscamera.connections.Connection;
import ru.zalritia.geoscamera.connections.ConnectionSelectDialog;
import ru.zalritia.geoscamera.dialog.EditTextDialogFragment;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.map.MapTypeButton;
import ru.zalritia.geoscamera.preferences.AppPreferences;
import ru.zalritia.geoscamera.project.ProjectActivity;
import ru.zalritia.geoscamera.selections.SelectionActivity;
import ru.zalritia.geoscamera.settings.ConnectionWarningDialog;
import ru.zalritia.geoscamera.utils.ArrayUtils;
import ru.zalritia.geoscamera.utils.CoordinateFormatter;
import ru.zalritia.geoscamera.utils.GeoValidator;
import ru.zalritia.geoscamera.utils.ImageFormat;
import ru.zalritia.geoscamera.utils.ReportIntentFactory;
import ru.zalritia.geoscamera.view.ImageViewTouchViewPager;

/**
 * Activity for viewing geoscamera frames with maps.
 *
 */
public class GeosPhotoViewerActivity extends AppBaseActivity implements FragmentManager.OnBackStackChangedListener,
        ViewPager.OnPageChangeListener, View.OnClickListener, GoogleMap.OnCameraChangeListener, ViewerCallbacks {
    /**
     * Tag used for every Log call in this activity.
     */
    private final String logTag = "GeosPhotoViewerActivity";
    /**
     * ANDing with false makes this constant false, so none of the debug-guarded log calls below
     * ever run.
     */
    final boolean debug = App.DEBUG & false;

    /**
     * Paths of the viewed photos
     */
    String[] photoPaths;
    /**
     * Current photo position
     */
    private int photoPosition;
    /**
     * Fragment manager
     */
    private FragmentManager fragmentManager;
    /**
     * Fragment containing map with geos data
     */
    private SupportMapFragment mapFragment;
    /**
     * Google map instance
     */
    GoogleMap googleMap;


    /**
     * Map and zoom types
     */
    int mapType;
    /**
     * Storage of photos and simple cache
     */
    GeoPhotoCachedLoader photoStore;
    /**
     * Name and "current/total" counter last written to the action bar by updateTitle.
     */
    String photoName;
    String photoCounter;
    /**
     * Toggles between normal and satellite maps; its image is set from mapType in
     * updateMapControlsImage.
     */
    ImageButton toggleMapButton;
    private ImageButton zoomMinusButton;
    private ImageButton zoomPlusButton;
    /**
     * Current view mode, changes menu options to provide add/edit UI
     */
    ViewMode viewerMode = ViewMode.NORMAL;
    /**
     * True while the map block and comment are hidden. It changes what Back does and whether the
     * edit-data menu item is offered.
     */
    private boolean mapCollapsed;
    /**
     * View restoration rectangle. Uses when map block collapsed
     */
    private Rect savedMargins = new Rect();

    /**
     * Azimuth edit mode controller
     */
    private AzimuthController geoDataEditor;

    /**
     * Source of geo data
     */
    private GeoDataSource geoDataSource = GeoDataSource.SENSOR;
    /**
     * Indicates has geo data
     */
    private boolean hasGeoData;

    /**
     * Center marker button
     */
    private ImageButton centerMarkerButton;

    /**
     * Adapter for photo pager
     */
    private PhotoPagerAdapter pagerAdapter;

    /**
     * Shows the photo comment; tapping it opens CommentEditDialog, whose result arrives in
     * onCommentChanged.
     */
    private TextView commentView;
    /**
     * Coordinates and azimuth
     */
    TextView latitudeView;
    /**
     * Latitude and longitude labels; showPhoto fills them from the chosen geo data, or with
     * formatted zeros when the photo has none.
     */
    TextView longitudeView;

    /**
     * Set when zoom crosses the threshold level in either direction.
     */
    private boolean zoomThresholdCrossed;

    /**
     * Used for user rotation marker control
     */
    LinearLayout rotateControls = null;
    /**
     * Buttons for marker rotation
     */
    ImageButton rotateLeftButton = null;
    /**
     * Rotation controls are only looked up here; nothing in this activity attaches listeners to
     * them.
     */
    ImageButton rotateRightButton = null;

    /**
     * Shows the azimuth of the chosen geo data, or a formatted 0 when there is none.
     */
    TextView azimuthView;
    /**
     * Photo pager container. Its margins are zeroed while the map is collapsed and restored from
     * savedMargins on expand.
     */
    private FrameLayout imageBlock;
    /**
     * Indicates photo information fragment is shown
     */
    private boolean infoFragmentShown;

    /**
     * Pager with photos
     */
    private ImageViewTouchViewPager photoPager;

    /**
     * Container for main content
     */
    private LinearLayout contentLayout;

    /**
     * Switches between collapsed and expanded map; its image is changed by collapseMapBlock and
     * expandMapBlock.
     */
    private ImageButton expandCollapseButton;

    /**
     * Holds the map and its controls; hidden with View.GONE so the image block can take the freed
     * space.
     */
    private LinearLayout mapBlock;

    /**
     * Zoom buttons container; the buttons themselves are enabled or disabled by onZoomChanged at
     * the zoom limits.
     */
    LinearLayout zoomControls;
    /**
     * Drawer toggle
     */
    protected ActionBarDrawerToggle drawerToggle;
    /**
     * The photo currently shown. showPhoto, the menu actions, the marker buttons and
     * onCommentChanged all read or change it, so it must be set before they run.
     */
    GeoPhoto photo;

    /**
     * Initial zoom for current gallery
     */
    private final float defaultZoom = 17.0f;
    /**
     * Zoom the activity last applied or observed. showPhoto and updateMapZoom compare the camera
     * against it, and onZoomChanged uses it as the old value.
     */
    float currentZoom = 17.0f;


    /**
     * Map type index 0 to 3 as stored in preferences, unlike mapType, which holds a GoogleMap
     * constant; passed to mapTypeButton.
     */
    int currentMapTypeIndex;

    /**
     * Custom map type button
     */
    MapTypeButton mapTypeButton;


    /**
     * The deprecation suppression covers calls such as SupportMapFragment.getMap and
     * setOnCameraChangeListener.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered as back stack listener so infoFragmentShown can be reset when the info
        // fragment is popped.
        fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(this);
        final LayoutInflater inflater = (LayoutInflater)this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Inflated without a parent and handed to the base activity's setContent, which places it
        // in the drawer layout used just below.
        contentLayout = (LinearLayout)inflater.inflate(R.layout.activity_geosphoto_viewer, null);
        setContent(contentLayout);


        // The toggle must exist before it is installed as the drawer listener; drawerLayout is set
        // up by the base activity.
        drawerToggle = createDrawerToggle();
        drawerLayout.setDrawerListener(drawerToggle);

        mapBlock = (LinearLayout)findViewById(R.id.block_map);
        imageBlock = (FrameLayout)findViewById(R.id.block_image);

        mapFragment = (SupportMapFragment)fragmentManager.findFragmentById(R.id.fragment_map);
        // googleMap is used by applyMapType and updateMapZoom a few lines below, so it has to be
        // fetched first.
        googleMap = mapFragment.getMap();

        // Extras from the launching activity: the array of photo paths and the start index, which
        // defaults to 0.
        photoPaths = getIntent().getStringArrayExtra("array_of_geosphotos_paths");
        photoPosition = getIntent().getIntExtra("geosphoto_position_in_array", 0);

        // A single shared loader instance, so photos cached by other screens can be reused here.
        photoStore = GeoPhotoCachedLoader.getInstance();

        commentView = (TextView)findViewById(R.id.tv_comment);
        commentView.setOnClickListener(this);

        latitudeView = (TextView)findViewById(R.id.tv_latitude);
        longitudeView = (TextView)findViewById(R.id.tv_longitude);
        azimuthView = (TextView)findViewById(R.id.tv_azimuth);

        // Controls for user marker rotation
        rotateControls = (LinearLayout)findViewById(R.id.rotate_marker_controls);
        rotateLeftButton = (ImageButton)findViewById(R.id.btn_rotate_left);
        rotateRightButton = (ImageButton)findViewById(R.id.btn_rotate_right);

        centerMarkerButton = (ImageButton)findViewById(R.id.btn_center_marker);
        centerMarkerButton.setOnClickListener(this);
        // Hidden until showPhoto finds valid geo data for a photo.
        centerMarkerButton.setVisibility(View.INVISIBLE);

        toggleMapButton = (ImageButton)findViewById(R.id.btn_toggle_map);
        toggleMapButton.setOnClickListener(this);

        // Controls for map zoom
        zoomControls = (LinearLayout)findViewById(R.id.zoom_controls);

        zoomPlusButton = (ImageButton)findViewById(R.id.btn_zoom_plus);
        zoomPlusButton.setOnClickListener(this);

        zoomMinusButton = (ImageButton)findViewById(R.id.btn_zoom_minus);
        zoomMinusButton.setOnClickListener(this);

        // mapType must be set before applyMapType and updateMapZoom, because both look up
        // preferences keyed by it.
        mapType = GoogleMap.MAP_TYPE_NORMAL;
        mapTypeButton = (MapTypeButton)findViewById(R.id.btn_map_type);
        mapTypeButton.setOnMapTypeSelectedListener(new GeosPhotoMapTypeListener(this));
        // Applies the stored map type, then moves the camera to the zoom stored for mapType, then
        // syncs the custom button to the same index.
        currentMapTypeIndex = applyMapType();
        updateMapZoom();
        mapTypeButton.setMapType(currentMapTypeIndex);

        expandCollapseButton = (ImageButton)findViewById(R.id.btn_expand_collapse);
        expandCollapseButton.setOnClickListener(this);

        // The adapter receives the activity and fragment manager and reads photoPaths from this
        // activity when it builds pages.
        pagerAdapter = new PhotoPagerAdapter(this, fragmentManager);
        photoPager = (ImageViewTouchViewPager)findViewById(R.id.pager);
        photoPager.setAdapter(pagerAdapter);
        // The listener is attached before setCurrentItem, so a start index other than 0 triggers
        // onPageSelected and loads that photo.
        photoPager.setOnPageChangeListener(this);
        photoPager.setCurrentItem(photoPosition);

        // The first page is not reported as a page change, so load it here
        if (photoPosition == 0) {
            new PhotoLoadTask(this).execute(photoPaths[photoPosition]);
        }

        // Set last, after the map type and zoom from preferences are applied in this method.
        googleMap.setOnCameraChangeListener(this);
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        // Only zoom changes matter here; panning with the same zoom is ignored. While the photo
        // has no geo data, currentZoom is left unchanged, so the zero-zoom placeholder camera does
        // not overwrite it.
        if (position.zoom != currentZoom) {
            if (hasGeoData) {
                onZoomChanged(position.zoom);
            }
        }
    }

    /**
     * Records the new zoom, updates the zoom buttons and re-renders the photo when zoom crosses
     * 14.5. The buttons change only on moves onto or off an exact limit: with a max of 21, going
     * from 20 to 21 disables plus and going from 21 to 20 enables it again. The threshold needs a
     * strict crossing: 15 to 14 re-renders, but 14.5 to 13 does not, because neither side is
     * strictly above 14.5.
     */
    private void onZoomChanged(float newZoom) {
        if (debug)
            Log.v(logTag, "onZoomChanged");
        final float oldZoom = currentZoom;
        // The limits are read from the map on every call, since they can differ between map types.
        final float maxZoom = googleMap.getMaxZoomLevel();
        final float minZoom = googleMap.getMinZoomLevel();
        // Stored before the checks so that showPhoto, which runs below, zooms to the new value and
        // not the old one.
        this.currentZoom = newZoom;
        if (debug)
            Log.d(logTag, "maxZoomLevel = " + maxZoom + "; minZoomLevel = " + minZoom
                    + "; oldZoom = " + oldZoom + "; newZoom = " + newZoom);
        if ((oldZoom < maxZoom) && (newZoom == maxZoom)) {
            zoomPlusButton.setEnabled(false);
        } else if ((oldZoom == maxZoom) && (newZoom < maxZoom)) {
            zoomPlusButton.setEnabled(true);
        }
        if ((oldZoom > minZoom) && (newZoom == minZoom)) {
            zoomMinusButton.setEnabled(false);
        } else if ((oldZoom == minZoom) && (newZoom > minZoom)) {
            zoomMinusButton.setEnabled(true);
        }


        // Mark zoom switched
        if (oldZoom > 14.5F && newZoom < 14.5F) {
            zoomThresholdCrossed = true;
            showPhoto(photo);
        } else if (oldZoom < 14.5F
                && newZoom > 14.5F) {
            zoomThresholdCrossed = true;
            showPhoto(photo);
        }
    }

    /**
     * Sends current file to selected connection
     *
     * @param connection
     */
    void sendToConnection(Connection connection) {
        // There are three outcomes. Without entered settings a warning dialog is shown. With a
        // stored password the file is sent at once. Otherwise a password dialog is shown, and its
        // listener carries the connection on. A null connection does nothing.
        if (connection != null) {
            if (connection.isConnectionSettingsEntered()) {
                if (connection.isPasswordContains()) {
                    sendCurrentFile(connection);
                } else {
                    EditTextDialogFragment dialog = EditTextDialogFragment.newInstance(getResources().getString(
                            R.string.password));
                    dialog.setListener(new GeosPhotoConnectionListener(this));
                    dialog.setConnection(connection);
                    dialog.show(getSupportFragmentManager(), "password_dialog");
                }
            } else {
                FragmentManager fm = getSupportFragmentManager();
                new ConnectionWarningDialog().show(fm, "warning_dialog1");
            }
        }
    }

    /**
     * Renders a loaded photo: the title and counter, the comment, direction markers for each valid
     * geo data set, the camera and the coordinate labels. A null photo leaves everything as it
     * was.
     */
    void showPhoto(GeoPhoto photo) {
        if (photo != null) {
            // Show photo title
            updateTitle(photo);

            // Show comment
            commentView.setText(photo.getComment());

            // Old markers are removed first so that markers of the previous photo, or of an
            // earlier render, do not pile up.
            googleMap.clear();
            GeoSpatialData data = null;

            // Sensor data is drawn first. When valid user data also exists, the block below draws
            // it too and replaces data and geoDataSource, so user data wins for the camera and the
            // labels.
            if (photo.hasSensorData() && GeoValidator.isValid(photo.getSensorData().getLatitude(), photo.getSensorData().getLongitude())) {
                // 1st try set data from sensor
                float zoom = googleMap.getCameraPosition().zoom;
                // Restores the tracked zoom before drawing, for example after the no-data case
                // moved the camera to zoom 0.
                if (currentZoom != zoom) {
                    final CameraUpdate cu = CameraUpdateFactory.zoomTo(currentZoom);
                    googleMap.moveCamera(cu);
                }
                data = photo.getSensorData();
                GeoMarkers.drawDirection(data, googleMap, false);
                geoDataSource = GeoDataSource.SENSOR;
            }

            if (photo.hasUserData() && GeoValidator.isValid(photo.getUserData().getLatitude(), photo.getUserData().getLongitude())) {
                // Then try set data from user
                float zoom = googleMap.getCameraPosition().zoom;
                if (currentZoom != zoom) {
                    final CameraUpdate cu = CameraUpdateFactory.zoomTo(currentZoom);
                    googleMap.moveCamera(cu);
                }
                data = photo.getUserData();
                GeoMarkers.drawDirection(data, googleMap, false);
                geoDataSource = GeoDataSource.USER;
            }

            // Neither source had valid coordinates, so the camera is reset to 0,0 at zoom 0 and
            // the labels show zeros. geoDataSource keeps its previous value here.
            if (data == null) {
                // if photo does not contains any geos data initialize
                // interface stub
                hasGeoData = false;
                centerMarkerButton.setVisibility(View.INVISIBLE);

                final CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(0, 0), 0, 0, 0));
                googleMap.moveCamera(cu);
                latitudeView.setText(CoordinateFormatter.formatLatitude(0.0));
                longitudeView.setText(CoordinateFormatter.formatLongitude(0.0));
                azimuthView.setText(CoordinateFormatter.formatAzimuth(0.0F));
            } else {
                // hasGeoData turns on zoom tracking in onCameraChange.
                hasGeoData = true;
                centerMarkerButton.setVisibility(View.VISIBLE);
                final LatLng latLng = new LatLng(data.getLatitude(), data.getLongitude());
                // The flag is consumed here, so only the one render triggered by onZoomChanged
                // keeps the current target; later renders center on the photo again.
                if (zoomThresholdCrossed) {
                    zoomThresholdCrossed = false;
                    // Center only current camera target using current zoom
                    final CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(googleMap.getCameraPosition().target, currentZoom);
                    googleMap.moveCamera(cu);
                } else {
                    final CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, currentZoom);
                    googleMap.moveCamera(cu);
                }
                latitudeView.setText(CoordinateFormatter.formatLatitude(data.getLatitude()));
                longitudeView.setText(CoordinateFormatter.formatLongitude(data.getLongitude()));
                azimuthView.setText(CoordinateFormatter.formatAzimuth(data.getAzimuth()));
            }
        }
    }

    /**
     * Send current photo to selected connection
     *
     * @param connection
     */
    private void sendCurrentFile(Connection connection) {
        // Only the last path segment of the project path is sent, as the project name. The file is
        // sent alone, in a one-element array.
        String projectPath = getIntent().getStringExtra("path_to_project");
        File project = new File(projectPath);
        String projectName = project.getName();
        connection.sendFilesToConnection(new String[]{photoPaths[photoPosition]}, projectName, this);
    }

    private void updateTitle(GeoPhoto photo) {
        // The counter is 1-based: position 0 of 5 photos shows "1/5".
        int current = photoPosition + 1;
        int count = photoPaths.length;
        photoName = photo.getName();
        photoCounter = current + "/" + count;
        getActionBar().setTitle(photoName);
        getActionBar().setSubtitle(photoCounter);
    }

    /**
     * The image follows the mapType field: normal gets the first image and satellite the second,
     * while other types leave the image unchanged. The argument is only logged.
     */
    private void updateMapControlsImage(int map) {
        if (debug) {

            Log.v(logTag, "toggleMapControlsImageIfNeed " + map);
        }

        switch (mapType) {
            case GoogleMap.MAP_TYPE_NORMAL :
                toggleMapButton.setImageResource(R.drawable.btn_toggle_map_first);
                break;
            case GoogleMap.MAP_TYPE_SATELLITE :
                toggleMapButton.setImageResource(R.drawable.btn_toggle_map_second);
                break;
        }
    }

    /*
     * Initialize the navigation drawer.
     */
    private ActionBarDrawerToggle createDrawerToggle() {
        // The activity is passed twice, once as context and once as the object that receives
        // drawer callbacks such as onDrawerItemSelected.
        return new DrawerToggle(this, this, drawerLayout, R.drawable.ic_drawer,
                R.string.drawer_open, R.string.drawer_close);
    }

    /**
     * The chosen connection comes back through GeosPhotoConnectionListener, which can then call
     * sendToConnection.
     */
    private void showConnectionList() {
        ConnectionSelectDialog dialog = new ConnectionSelectDialog();
        dialog.setListener(new GeosPhotoConnectionListener(this));
        dialog.show(fragmentManager, "list_connection");
    }

    private void deleteCurrentPhoto() {
        if (debug) {
            Log.d(logTag, "deleteCurrentGeoPhoto");
        }
        // The file is deleted from disk, then its path is removed from the array; a failed delete
        // still removes the path from the viewer.
        String filePath = photoPaths[photoPosition];
        File file = new File(filePath);
        if (file != null && file.exists()) {
            file.delete();
        }
        photoPaths = ArrayUtils.remove(photoPaths, filePath);
        // Deleting the only photo closes the viewer; deleting the last one shows the one before it.
        if (photoPaths.length == 0) {
            finish();
            return;
        }
        // Clamps the index after removal: with 3 photos at index 2, the array shrinks to 2 and the
        // position becomes min(2, 1) = 1. Deleting index 0 of 3 keeps index 0, which is now the
        // next photo.
        photoPosition = Math.min(photoPosition, photoPaths.length - 1);
        // The pager is refreshed, and the photo at the adjusted position is loaded directly,
        // because no page change may be reported.
        pagerAdapter.notifyDataSetChanged();
        new PhotoLoadTask(this).execute(photoPaths[photoPosition]);
    }

    private void showPhotoInfo() {
        // Built from the currently shown photo, so this needs photo to be loaded.
        GeoPhotoInfoFragment infoFragment = GeoPhotoInfoFragment.newInstance(photo);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Added over the whole content area and put on the back stack, so Back removes it;
        // onBackStackChanged then clears infoFragmentShown.
        transaction.add(android.R.id.content, infoFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        infoFragmentShown = true;
        // Rebuilds the menu so onPrepareOptionsMenu can hide the info, edit, send and share items
        // while the fragment is visible.
        invalidateOptionsMenu();
    }

    @Override
    public void onPageSelected(final int position) {
        /**
         * Leave GeoSpatialData Editor before switching photos
         */
        if (viewerMode == ViewMode.EDIT_DATA) {
            geoDataEditor.enterNormalMode();
            geoDataEditor = null;
        }
        // The position is updated before loading, so title counters, sharing, deleting and saving
        // all refer to the new page.
        photoPosition = position;
        new PhotoLoadTask(this).execute(photoPaths[photoPosition]);
    }

    /**
     * Perform share
     */
    private void sharePhoto() {
        // Shares only the current photo as a file URI, through an intent built for JPG images.
        String filePath = photoPaths[photoPosition];
        Uri[] uris = new Uri[1];
        File original = new File(filePath);
        uris[0] = Uri.fromFile(original);
        Intent intent = ReportIntentFactory.createSendIntent(uris, ImageFormat.JPG, this);
        startActivity(intent);
    }

    private void collapseMapBlock() {
        mapBlock.setVisibility(View.GONE);
        commentView.setVisibility(View.GONE);
        expandCollapseButton.setImageResource(R.drawable.btn_collapse);
        // The current margins are saved before being zeroed, so expandMapBlock can restore them.
        // Expanding before any collapse would restore the initial all-zero rect.
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)imageBlock.getLayoutParams();
        savedMargins.left = params.leftMargin;
        savedMargins.right = params.rightMargin;
        savedMargins.top = params.topMargin;
        savedMargins.bottom = params.bottomMargin;
        params.setMargins(0, 0, 0, 0);
        imageBlock.setLayoutParams(params);
        mapCollapsed = true;
        // The edit-data menu item depends on mapCollapsed, so the menu is rebuilt.
        invalidateOptionsMenu();
    }

    private void expandMapBlock() {
        mapBlock.setVisibility(View.VISIBLE);
        commentView.setVisibility(View.VISIBLE);
        expandCollapseButton.setImageResource(R.drawable.btn_expand);
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)imageBlock.getLayoutParams();
        // Rect fields map to setMargins as left, top, right, bottom.
        params.setMargins(savedMargins.left, savedMargins.top, savedMargins.right, savedMargins.bottom);
        imageBlock.setLayoutParams(params);
        mapCollapsed = false;
        invalidateOptionsMenu();
    }

    private void toggleMap() {
        if (debug) {
            Log.v(logTag, "toggleMap");
        }
        if (debug) {
            Log.d(logTag, "Current map = " + mapType + "; zoom = " + currentZoom);
        }
        // The zoom is stored under the type being left, so switching back later restores it.
        AppPreferences.saveMapZoom(mapType, currentZoom);
        // Flips only between normal and satellite; any other value keeps mapType unchanged.
        switch (mapType) {
            case GoogleMap.MAP_TYPE_NORMAL :
                mapType = GoogleMap.MAP_TYPE_SATELLITE;
                break;
            case GoogleMap.MAP_TYPE_SATELLITE :
                mapType = GoogleMap.MAP_TYPE_NORMAL;
                break;
        }
        // applyMapType and updateMapZoom then read the preferences stored for the new mapType.
        currentMapTypeIndex = applyMapType();
        updateMapZoom();
        mapTypeButton.setMapType(currentMapTypeIndex);
    }

    private void zoomOut() {
        // Steps one level from the camera's actual zoom, not from currentZoom. The result comes
        // back through onCameraChange, which updates currentZoom and the buttons.
        final CameraUpdate update = CameraUpdateFactory.zoomTo(googleMap.getCameraPosition().zoom - 1);
        googleMap.animateCamera(update);
    }

    private void zoomIn() {
        final CameraUpdate update = CameraUpdateFactory.zoomTo(googleMap.getCameraPosition().zoom + 1);
        googleMap.animateCamera(update);
    }

    /**
     * Switches geoDataSource so the next center-marker tap goes to the other marker. The pan keeps
     * the zoom and takes 150 ms.
     */
    private void moveToSensorMarker() {
        geoDataSource = GeoDataSource.SENSOR;
        GeoSpatialData sensorData = photo.getSensorData();
        LatLng ll = new LatLng(sensorData.getLatitude(), sensorData.getLongitude());
        final CameraUpdate update = CameraUpdateFactory.newLatLng(ll);
        googleMap.animateCamera(update, 150, null);
    }

    private void moveToUserMarker() {
        geoDataSource = GeoDataSource.USER;
        GeoSpatialData userData = photo.getUserData();
        LatLng ll = new LatLng(userData.getLatitude(), userData.getLongitude());
        final CameraUpdate update = CameraUpdateFactory.newLatLng(ll);
        googleMap.animateCamera(update, 150, null);
    }

    /**
     * Sets map type from applications preferences
     */
    final int applyMapType() {
        if (debug) {
            Log.v(logTag, "checkMapType");
        }
        int map = AppPreferences.getMapType(mapType);
        switch (map) {
            case 0 :
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
            case 1 :
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
            case 2 :
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;
            case 3 :
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                break;
        }
        updateMapControlsImage(map);
        return map;
    }

    /**
     * Sets zoom from applications preferences
     */
    private void updateMapZoom() {
        if (debug)
            Log.v(logTag, "checkMapZoom");
        // The camera is moved only when the stored zoom differs from currentZoom; currentZoom
        // itself is updated later, through onCameraChange.
        float zoom = AppPreferences.getMapZoom(mapType);
        if (debug)
            Log.d(logTag, "Current map = " + mapType + "; map zoom = " + zoom + "; mMapZoom" + currentZoom);
        if (zoom != currentZoom) {
            final CameraUpdate cu = CameraUpdateFactory.zoomTo(zoom);
            googleMap.moveCamera(cu);
        }
    }

    /**
     * Index 0 goes up to the camera screen. Indexes 1 to 4 start GeosActivity with its parent
     * stack and the same number as the tab to open.
     */
    @Override
    public void onDrawerItemSelected(int index) {
        Intent upIntent = null;
        final TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        switch (index) {
            case 0 :
                upIntent = new Intent(this, CameraActivity.class);
                NavUtils.navigateUpTo(this, upIntent);
                break;
            case 1 :
                stackBuilder.addParentStack(GeosActivity.class);
                upIntent = new Intent(this, GeosActivity.class);
                upIntent.putExtra("open_tab", 1);
                stackBuilder.addNextIntent(upIntent).startActivities();
                break;
            case 2 :
                stackBuilder.addParentStack(GeosActivity.class);
                upIntent = new Intent(this, GeosActivity.class);
                upIntent.putExtra("open_tab", 2);
                stackBuilder.addNextIntent(upIntent).startActivities();
                break;
            case 3 :
                stackBuilder.addParentStack(GeosActivity.class);
                upIntent = new Intent(this, GeosActivity.class);
                upIntent.putExtra("open_tab", 3);
                stackBuilder.addNextIntent(upIntent).startActivities();
                break;
            case 4 :
                stackBuilder.addParentStack(GeosActivity.class);
                upIntent = new Intent(this, GeosActivity.class);
                upIntent.putExtra("open_tab", 4);
                stackBuilder.addNextIntent(upIntent).startActivities();
                break;
            default :
                NavUtils.navigateUpTo(this, upIntent);
                break;
        }
    }

    /**
     * Bottom ImageButton listener
     */
    @Override
    public void onClick(View view) {
        // Center-marker taps alternate between markers: from SENSOR it moves to user data if the
        // photo has any, from USER to sensor data if present, and otherwise it stays on the same
        // marker.
        switch (view.getId()) {
            case R.id.btn_center_marker :
                if (geoDataSource != null) {
                    switch (geoDataSource) {
                        case SENSOR :
                            if (photo.hasUserData()) {
                                moveToUserMarker();
                            } else {
                                moveToSensorMarker();
                            }
                            break;
                        case USER :
                            if (photo.hasSensorData()) {
                                moveToSensorMarker();
                            } else {
                                moveToUserMarker();
                            }
                            break;
                    }
                }
                break;
            case R.id.btn_toggle_map :
                toggleMap();
                break;
            case R.id.btn_zoom_minus :
                zoomOut();
                break;
            case R.id.btn_zoom_plus :
                zoomIn();
                break;
            // The same button does both jobs; mapCollapsed decides the direction.
            case R.id.btn_expand_collapse :
                if (mapCollapsed) {
                    expandMapBlock();
                } else {
                    collapseMapBlock();
                }
                break;
            case R.id.tv_comment :
                // The dialog is seeded with the shown text and reports back through
                // onCommentChanged on this activity.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                CommentEditDialog dialog = new CommentEditDialog();
                dialog.setText(commentView.getText().toString());
                dialog.setListener(this);
                dialog.show(transaction, "geophoto_edit_dialog");
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // If the nav drawer is open, hide action items related to the content
        // view
        if (!isDrawerOpen()) {
            // NORMAL and EDIT_DATA each have their own menu resource; while the drawer is open, no
            // items are added.
            if (viewerMode == ViewMode.NORMAL) {
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.menu_geosphoto_viewer, menu);
            } else if (viewerMode == ViewMode.EDIT_DATA) {
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.menu_geosphotos_viewer_edit_mode, menu);
            }
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // If the nav drawer is open, hide action items related to the content
        // view
        if (!isDrawerOpen()) {
            if (viewerMode == ViewMode.NORMAL) {
                // While the info fragment is shown, all four items are hidden. Editing geo data is
                // also hidden while the map is collapsed, and sending is hidden whenever
                // App.isSendingDisabled() is true.
                menu.findItem(R.id.menu_item_geos_photo_info).setVisible(!infoFragmentShown);
                menu.findItem(R.id.menu_item_edit_geos_data).setVisible(
                        (!infoFragmentShown) && (!mapCollapsed));
                menu.findItem(R.id.menu_item_geosphoto_send_email).setVisible(
                        App.isSendingDisabled() ? false : (!infoFragmentShown));
                menu.findItem(R.id.menu_item_geosphoto_share).setVisible((!infoFragmentShown));
            } else if (viewerMode == ViewMode.EDIT_DATA) {
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home : {
                // The parent class name and project path come from the launching intent and decide
                // which back stack Up rebuilds.
                String activityClassName = getIntent().getStringExtra("parent_activity_class");
                String projectPath = getIntent().getStringExtra("path_to_project");
                if (activityClassName.equals(GeosActivity.class.getCanonicalName())) {
                    Intent upIntent = null;
                    upIntent = new Intent(this, GeosActivity.class);
                    upIntent.putExtra("open_tab", 1);
                    NavUtils.shouldUpRecreateTask(this, upIntent);
                    TaskStackBuilder.create(this).addParentStack(GeosActivity.class)
                            .addNextIntent(upIntent).startActivities();
                    return true;
                } else if (activityClassName.equals(ProjectActivity.class.getCanonicalName())) {
                    // For the project parent, the rebuilt stack is GeosActivity's parents, then
                    // GeosActivity on tab 2, then ProjectActivity for the same project path.
                    Intent intent = new Intent(this, ProjectActivity.class);
                    intent.putExtra("path_to_project", projectPath);

                    Intent tabIntent = null;
                    tabIntent = new Intent(this, GeosActivity.class);
                    tabIntent.putExtra("open_tab", 2);

                    NavUtils.shouldUpRecreateTask(this, intent);
                    TaskStackBuilder.create(this).addParentStack(GeosActivity.class)
                            .addNextIntent(tabIntent).addNextIntent(intent).startActivities();
                    return true;
                } else if (activityClassName.equals(SelectionActivity.class.getCanonicalName())) {
                    Intent intent = null;
                    // The selection screen gets its file path and project path back, and
                    // ProjectActivity is named as its own parent.
                    String selectionPath = getIntent().getStringExtra(
                            "key_selection_file_path");
                    intent = new Intent(this, SelectionActivity.class);
                    intent.putExtra("key_selection_file_path", selectionPath);
                    intent.putExtra("path_to_project", projectPath);
                    intent.putExtra("key_parent_activity_class",
                            ProjectActivity.class.getCanonicalName());
                    NavUtils.navigateUpTo(this, intent);
                    return true;
                }
                NavUtils.navigateUpTo(this, null);
                return true;
            }

            case R.id.menu_item_geos_photo_info :
                showPhotoInfo();
                return true;
            case R.id.menu_item_geosphoto_share :
                sharePhoto();
                return true;

            case R.id.menu_item_geosphoto_delete :
                deleteCurrentPhoto();
                return true;
            case R.id.menu_item_geosphoto_send_email :
                showConnectionList();
                return true;
            case R.id.menu_item_edit_geos_data :
                // Creates a new editor each time and switches into edit mode; menu_item_done and
                // Back later leave that mode and clear the reference.
                geoDataEditor = new AzimuthController(this);
                geoDataEditor.enterEditMode();
                return true;
            case R.id.menu_item_done :
                // The edited data is read while the editor is still in edit mode, then the editor
                // is released.
                GeoSpatialData editedData = geoDataEditor.buildGeoData();
                geoDataEditor.enterNormalMode();
                geoDataEditor = null;
                // User data is changed in memory first. The save task writes it for the current
                // path, and showPhoto redraws the map from the updated photo.
                photo.pushUserData(editedData);
                new PhotoDataSaveTask(this, photo, photoPaths[photoPosition]).execute();
                showPhoto(photo);
                return true;
            default :
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode, then re-expands a collapsed map unless the info fragment is
        // on top; only after that does it fall through to the default behavior.
        if (viewerMode == ViewMode.EDIT_DATA) {
            geoDataEditor.enterNormalMode();
            geoDataEditor = null;
        } else if (mapCollapsed && !infoFragmentShown) {
            expandMapBlock();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {

    }

    @Override
    public void onCommentChanged(String comment) {
        // The model, the label and the saved file are all updated, with the save running as a
        // background task for the current path.
        photo.setComment(comment);
        commentView.setText(comment);
        new PhotoDataSaveTask(this, photo, photoPaths[photoPosition]).execute();
    }

    @Override
    public void onBackStackChanged() {
        // Only the info fragment is added to the back stack here, so an empty stack means it has
        // been removed and its menu items can show again.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            infoFragmentShown = false;
            invalidateOptionsMenu();
        }
    }
}
