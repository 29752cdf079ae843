/*
 * A full-screen camera screen that shows the live preview under an overlay of position,
 * orientation, view-angle, zoom and network readouts, and takes photos tagged with those readings.
 * onCreate builds the views and helpers and fills geoSpatialData with device and program details.
 * onStart and onStop attach and detach the location, Wi-Fi and phone listeners. onResume opens the
 * camera on an OpenCameraThread, and onPause cancels that thread and releases the camera.
 * startPreview waits on surfaceLatchCondition until the SurfaceHolder callbacks report a surface.
 * A shutter press goes through startCapture to the self-timer, the burst view or cameraController,
 * and capturePhoto copies geoSpatialData into a GeoPhoto that PictureSaver receives with the JPEG.
 */
package ru.zalritia.geoscamera;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.location.GpsStatus;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.android.gms.maps.MapView;

import java.io.File;
import java.io.IOException;
import java.util.List;

import ru.zalritia.geoscamera.camera.BurstFinishedListener;
import ru.zalritia.geoscamera.camera.BurstModeDialog;
import ru.zalritia.geoscamera.camera.BurstModeFinishedListener;
import ru.zalritia.geoscamera.camera.BurstModeView;
import ru.zalritia.geoscamera.camera.CameraController;
import ru.zalritia.geoscamera.camera.CameraSettingsDialog;
import ru.zalritia.geoscamera.camera.CameraUtils;
import ru.zalritia.geoscamera.camera.CountDownListener;
import ru.zalritia.geoscamera.camera.IncorrectViewAnglesDialog;
import ru.zalritia.geoscamera.camera.SelfTimerView;
import ru.zalritia.geoscamera.camera.ShutterButton;
import ru.zalritia.geoscamera.camera.ShutterListener;
import ru.zalritia.geoscamera.camera.TimerDialog;
import ru.zalritia.geoscamera.exception.IncorrectViewAnglesException;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.geophoto.GeoPhoto;
import ru.zalritia.geoscamera.geophoto.GeoSpatialData;
import ru.zalritia.geoscamera.geophoto.GeosPhotoViewerActivity;
import ru.zalritia.geoscamera.helpers.CoordinatesManager;
import ru.zalritia.geoscamera.helpers.OrientationManager;
import ru.zalritia.geoscamera.preferences.AppPreferences;
import ru.zalritia.geoscamera.project.ProjectActivity;
import ru.zalritia.geoscamera.project.ProjectUtils;
import ru.zalritia.geoscamera.utils.AppInfo;
import ru.zalritia.geoscamera.utils.ArrayUtils;
import ru.zalritia.geoscamera.utils.CoordinateFormatter;
import ru.zalritia.geoscamera.utils.DateFormatter;
import ru.zalritia.geoscamera.utils.DeviceInfo;
import ru.zalritia.geoscamera.utils.DeviceType;
import ru.zalritia.geoscamera.utils.FileSorter;
import ru.zalritia.geoscamera.utils.FileUtils;

public class CameraActivity extends FragmentActivity implements Camera.ErrorCallback,
		SurfaceHolder.Callback, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
        BurstModeFinishedListener, ShutterListener, CountDownListener, BurstFinishedListener  {



    final boolean debugLogs = App.DEBUG && false;
    private final String tag = "CameraActivity";
	
	/*
	 * handler messages
	 */
	static final int UPDATE_CAPTURE_MODES = 0;

	/*
	 * camera states
	 */
	private static final int STATE_PREVIEW_STOPPED = 0;
	private static final int STATE_IDLE = 1;
	private static final int STATE_FOCUSING = 2;
	private static final int STATE_SNAPSHOT_IN_PROGRESS = 3;
	private static final int STATE_SWITCHING_CAMERA = 4;

	/**
	 * Current step of the camera, one of the STATE_ constants; it changes only through
	 * setCameraState, and startCapture, onShutterPressChanged and capturePhoto read it to refuse
	 * input that the current step cannot take.
	 */
	private int cameraState = STATE_PREVIEW_STOPPED;	

	CameraController cameraController;
	private OrientationManager sensorHelper;
	private CoordinatesManager locationHelper;
	
	private WifiStateReceiver wifiStateReceiver;
	private PhoneStateListener phoneStateListener;
	private GpsStatusListener gpsState;
	private TelephonyManager telephonyManager;
	GeoSpatialData geoSpatialData;
           

    // views, controls
	private ShutterButton shutterButton;
    ImageButton zoomOutButton;
    ImageButton zoomInButton;
	
	//last photo preview
	private ImageButton projectPreviewView;
	
	// google maps
	private ImageButton mapButton;
	private ImageButton geosButton;
	MapView mapView;
	MapController mapController;
	
	//info views
	TextView latitudeText;
	TextView longitudeText;
	TextView altitudeText;
	TextView azimuthText;
	TextView pitchText;
	TextView rollText;
	private TextView horizontalAngleText;
	private TextView verticalAngleText;
	private TextView zoomText;
	ImageView gpsStateView;
	ImageView wifiStateView;
    ImageView cellStateView;
	TextView satellitesText;
	private TextView storageText;

	/**
	 * Posted to handler by onLongClick after it sets zoomInHeld or zoomOutHeld; handleZoomRelease
	 * clears those flags when the finger lifts.
	 */
	private final Runnable zoomRepeatTask = new ZoomRepeatTask(this);
	boolean zoomInHeld;
	boolean zoomOutHeld;
	int pendingValue;

	/*
	 * camera preview and related resources
	 */
    private SurfaceView cameraPreviewView;
    private SurfaceHolder surfaceHolder;
	Camera.Parameters cameraParameters;
    private AutoFocusCallback autoFocusCallback;
	private OpenCameraThread openCameraThread;
	private ImageLoader imageLoader;
	Camera camera;                
	/**
	 * True between surfaceCreated and surfaceDestroyed; startPreview waits on
	 * surfaceLatchCondition only while this is false.
	 */
	private boolean surfaceReady;	
	/**
	 * startPreview blocks on this when the surface is not ready yet, surfaceCreated opens it and
	 * surfaceDestroyed closes it again.
	 */
	private ConditionVariable surfaceLatchCondition = new ConditionVariable();

	private CameraSettingsDialog cameraSettingsDialog;

    /*
	 * incorrect view angles dialog already shown
	 */
	private boolean incorrectAnglesDialogShown;

    /*
     * interface for burst mode
     */
    private FrameLayout capturingModeView;
    BurstModeView burstModeView;
    private ImageButton cameraSettingsButton;
    private SelfTimerView selfTimerView;

    /**
     * Set first thing in onPause and cleared in onResume, so startCapture and
     * onShutterPressChanged ignore shutter input while the activity is not in the foreground.
     */
    boolean paused;
	final Handler handler = new CameraHandler(this);

    int orientation = -1;
    boolean burstModeEnabled = false;
    int burstCount = 0;
    boolean selfTimerEnabled = false;
    int selfTimerSeconds = 0;

    boolean autoFiltering = false;

    final void updateCaptureModes() {
        if (debugLogs) Log.v(tag, "updateCaptureModes");
        final SharedPreferences prefs = AppPreferences.getPreferences();
        // A stored index of 0 means the mode is off; any other index is turned into a shot count
        // or a delay by the dialog class that stores it.
        int burstModeValue = prefs.getInt("burst_mode_value", 0);
        burstModeEnabled = (burstModeValue != 0);
        burstCount = BurstModeDialog.burstCountForIndex(burstModeValue);
        int selfTimerValue = prefs.getInt("self_timer_value", 0);
        selfTimerEnabled = (selfTimerValue != 0);
        selfTimerSeconds = TimerDialog.getDelaySeconds(selfTimerValue);
        autoFiltering = prefs.getBoolean("auto_filtering", false);

        // The new flags take effect here at once; the UPDATE_CAPTURE_MODES message only asks
        // CameraHandler to update whatever it shows for these modes.
        handler.sendEmptyMessage(UPDATE_CAPTURE_MODES);
    }

    final void zoomIn() {
        int zoom = cameraParameters.getZoom() + 1;
        // Zoom indices run from 0 to getMaxZoom, so a press at the top step does nothing.
        if (zoom <= cameraParameters.getMaxZoom()) {
            cameraParameters.setZoom(zoom);
            camera.setParameters(cameraParameters);
            // Android reports zoom ratios in hundredths, so an entry of 150 becomes a ratio of
            // 1.5F. That value is saved in geoSpatialData for later photos and shown in the zoom
            // label.
            float zoomRatio = cameraParameters.getZoomRatios().get(zoom).intValue() / 100.0F;
            geoSpatialData.setZoom(zoomRatio);
            zoomText.setText(CoordinateFormatter.formatZoom(zoomRatio));
            // The field of view narrows as zoom rises, and getViewAngles reads the zoom from
            // cameraParameters, so the angles are computed again after every step.
            updateViewAngles();
        }
    }

    final void zoomOut() {
        int zoom = cameraParameters.getZoom() - 1;
        // Index 0 is the widest view, so a press at 0 does nothing, as zoomIn does at the top
        // step.
        if (zoom >= 0) {
            cameraParameters.setZoom(zoom);
            camera.setParameters(cameraParameters);
            float zoomRatio = cameraParameters.getZoomRatios().get(zoom).intValue() / 100.0F;
            geoSpatialData.setZoom(zoomRatio);
            zoomText.setText(CoordinateFormatter.formatZoom(zoomRatio));
            updateViewAngles();
        }
    }

    private void clearZoomInHeld() {
        zoomInHeld = false;
    }

    private void clearZoomOutHeld() {
        zoomOutHeld = false;
    }

    private void initInfoViews() {
        if (debugLogs) Log.v(tag, "initializeInfoViews");
		latitudeText = (TextView) findViewById(R.id.tv_latitude);
		longitudeText = (TextView) findViewById(R.id.tv_longitude);
		altitudeText = (TextView) findViewById(R.id.tv_altitude);
		azimuthText = (TextView) findViewById(R.id.tv_azimuth);
		pitchText = (TextView) findViewById(R.id.tv_pitch);
		rollText = (TextView) findViewById(R.id.tv_roll);
		horizontalAngleText = (TextView) findViewById(R.id.tv_hva);
		verticalAngleText = (TextView) findViewById(R.id.tv_vva);
		zoomText = (TextView) findViewById(R.id.tv_zoom);
		gpsStateView = (ImageView) findViewById(R.id.iv_gps_state);
		wifiStateView = (ImageView) findViewById(R.id.iv_wifi_state);
        cellStateView = (ImageView) findViewById(R.id.iv_cell_state);
		satellitesText = (TextView) findViewById(R.id.tv_sattelites);
		storageText = (TextView) findViewById(R.id.tv_storage);
        capturingModeView = (FrameLayout) findViewById(R.id.capturing_mode_view);
	}

	private void initControls() {
        if (debugLogs) Log.v(tag, "initializeControls");
		shutterButton = (ShutterButton) findViewById(R.id.btn_capture);
		projectPreviewView = (ImageButton) findViewById(R.id.btn_project_preview);
		geosButton = (ImageButton) findViewById(R.id.btn_geos);
		mapButton = (ImageButton) findViewById(R.id.btn_map);
        cameraSettingsButton = (ImageButton) findViewById(R.id.btn_camera_settings);
        zoomInButton = (ImageButton) findViewById(R.id.btn_zoom_in);
        zoomOutButton = (ImageButton) findViewById(R.id.btn_zoom_out);
		
		shutterButton.setOnShutterButtonListener(this);
		projectPreviewView.setOnClickListener(this);
		geosButton.setOnClickListener(this);
		mapButton.setOnClickListener(this);
        cameraSettingsButton.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);
        // The zoom buttons get click, touch and long-click listeners. A click moves one step, a
        // long click starts repeated zooming, and the touch listener ends that repeat when the
        // finger is lifted.
        zoomInButton.setOnTouchListener(this);
        zoomOutButton.setOnClickListener(this);
        zoomOutButton.setOnTouchListener(this);
        zoomInButton.setOnLongClickListener(this);
        zoomOutButton.setOnLongClickListener(this);
	}		
	
	final void ensureCameraController() {
		// Builds the controller once, from whatever cameraParameters holds at that moment; later
		// calls keep the same instance.
		if (cameraController == null) {
			cameraController = new CameraController(cameraParameters, this);
		}
	}

	// Получение экземпляра объекта класса Camera 
	// Метод обрабатывающий исключения и обязательно останавливает и разрушает превью и устройство камеры
	final Camera openCamera() {
        if (debugLogs) Log.v(tag, "getCameraInstance()");
		Camera c = null;
		try {
			// This process can hold only one open camera, so the previous one is stopped and
			// released before Camera.open is called.
			stopPreviewAndReleaseCamera();
			c = Camera.open();
		}
		catch (Exception e) {
			e.printStackTrace();
            if (debugLogs) Log.e(tag, "failed to open Camera", e);
		}
		// Null when Camera.open threw, and callers must check for it.
		return c;
	}
	

	private void waitOpenCameraThread() {
        if (debugLogs) Log.v(tag, "waitOpenCamerThread");
		try {
			// The thread is cancelled and then joined, so it has finished before onPause goes on
			// to release the camera.
			if (openCameraThread != null) {
				openCameraThread.cancel();
				openCameraThread.join();
				openCameraThread = null;
			}
		}
		catch (InterruptedException e) {}
	}

	/*
	 * restores saved picture size, focus mode and flash mode
	 */
	final void restoreCameraSettings() {
        if (debugLogs) Log.v(tag, "restoreCameraSettings");
		final SharedPreferences prefs = AppPreferences.getPreferences();
        // -1 marks a size that was never saved, and the preview keeps the camera's default picture
        // size unless both width and height are stored.
        int pictureWidth = prefs.getInt("picture_width", -1);
        int pictureHeight = prefs.getInt("picture_height", -1);
		if (pictureWidth != -1 && pictureHeight != -1) {
			cameraParameters.setPictureSize(pictureWidth, pictureHeight);			
		}
		
		// Android returns null here when the camera has no such modes, so a saved mode is applied
		// only if the list exists and contains it. Otherwise the camera keeps its current mode.
		List<String> supportedFocusModes = cameraParameters.getSupportedFocusModes();
		String focusMode = prefs.getString("focus_mode", Camera.Parameters.FOCUS_MODE_AUTO);
		if (supportedFocusModes != null && supportedFocusModes.contains(focusMode)) {
			cameraParameters.setFocusMode(focusMode);
		}
		
		List<String> supportedFlashModes = cameraParameters.getSupportedFlashModes();
		// Flash follows the same rule, with off as the default when nothing was saved.
		String flashMode = prefs.getString("flash_mode", Camera.Parameters.FLASH_MODE_OFF);
		if (supportedFlashModes != null && supportedFlashModes.contains(flashMode)) {
			cameraParameters.setFlashMode(flashMode);
		}		
	}


	// Остановка и разрушение превью и устройства камеры
	private void stopPreviewAndReleaseCamera() {
        if (debugLogs) Log.v(tag, "stopPreviewAndFreeCamera");
		if (camera != null) {
			camera.stopPreview();
            if (debugLogs) Log.d(tag, "Preview stopped");
			camera.release();
            if (debugLogs) Log.d(tag, "Camera Released");
			camera = null;
			// This runs only when camera was non-null, and it relies on cameraController having been
			// created by then.
			cameraController.onCameraReleased();
		}
		// The state becomes PREVIEW_STOPPED and the controller is told even when no camera was
		// open, so onResume can start a new OpenCameraThread afterwards.
		setCameraState(STATE_PREVIEW_STOPPED);
		if (cameraController != null) {
			cameraController.onPreviewStopped();
		}		
	}

	// waits until the preview surface is created
	final void startPreview() {
        if (debugLogs) Log.v(tag, "startPreview");
        // If the surface does not exist yet, this blocks the calling thread until surfaceCreated
        // opens the latch. Closing it again at once means the next wait also blocks until a
        // surface is reported.
        if (!surfaceReady) {
            if (debugLogs) Log.d(tag, "Surface not created. Triger blocked");
            surfaceLatchCondition.block();
            surfaceLatchCondition.close();
        }
        try {
            if (debugLogs) Log.v(tag, "Set preview display holder");
            // A failure to attach the holder is only logged, and the preview is still started
            // after it.
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
            if (debugLogs) Log.e(tag, "Set preview display exception", e);
        }
        camera.startPreview();
        cameraController.onPreviewStarted();
        setCameraState(STATE_IDLE);
	}

	private boolean isCameraIdle() {
		return cameraState == STATE_IDLE ||
			   cameraState == STATE_PREVIEW_STOPPED ||
			   cameraState != STATE_SWITCHING_CAMERA;
	}

	private void registerWifiReceiver() {		
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(wifiStateReceiver, intentFilter);
        // The broadcast receiver and the service-state listener are always switched on and off
        // together, in onStart and onStop.
        telephonyManager.listen(phoneStateListener, android.telephony.PhoneStateListener.LISTEN_SERVICE_STATE);
	}
	private void unregisterWifiReceiver() {
		unregisterReceiver(wifiStateReceiver);
		telephonyManager.listen(phoneStateListener, android.telephony.PhoneStateListener.LISTEN_NONE);
	}	
	
	final void updateStorageLabel() {
		// Three cases in order: the paid build with auto filtering shows the filter label, the
		// paid build with an active project shows its name, and every other case, including the
		// free build, shows the storage label.
		if (!App.isFreeVersion() && autoFiltering) {
            storageText.setText(R.string.filter_autofiltering);
            storageText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_autofiltering, 0, 0, 0);
			return;
		}
		File  activeProject = ProjectUtils.getActiveProject();
		if (!App.isFreeVersion() && activeProject != null) {
			storageText.setText(activeProject.getName());
			storageText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_active_project, 0, 0, 0);
		}			
		else {
			storageText.setText(R.string.storage);
			storageText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_storage, 0, 0, 0);
		}		
	}
	
	private void updateInfoViews() {
		String lat = CoordinateFormatter.formatLatitude(geoSpatialData.getLatitude(), geoSpatialData.getLocationAccuracy());
		String lon = CoordinateFormatter.formatLongitude(geoSpatialData.getLongitude(), geoSpatialData.getLocationAccuracy());
		String alt = CoordinateFormatter.formatAltitude(geoSpatialData.getAltitude());
		String azimuth = CoordinateFormatter.formatAzimuth(geoSpatialData.getAzimuth());
		String pitch = CoordinateFormatter.formatPitch(geoSpatialData.getPitch());
		String roll = CoordinateFormatter.formatRoll(geoSpatialData.getRoll());
		String zoom = CoordinateFormatter.formatZoom(geoSpatialData.getZoom());

		latitudeText.setText(lat);
		longitudeText.setText(lon);
		altitudeText.setText(alt);
		azimuthText.setText(azimuth);
		pitchText.setText(pitch);
		rollText.setText(roll);
		zoomText.setText(zoom);
		
		// Each status icon is redrawn from its listener's stored state, so all of them are correct
		// again right after the views are inflated anew.
		gpsState.updateStatusView(gpsState.getStatus());
		wifiStateReceiver.updateStateView();
        phoneStateListener.updateStateView();
		// The satellite count is written only once the GPS status is first-fix. Otherwise the
		// label keeps its previous text.
		if (gpsState.getStatus() == GpsStatus.GPS_EVENT_FIRST_FIX) {
			int satellitesNum =	geoSpatialData.getSatellitesNumber();
			satellitesText.setText(Integer.toString(satellitesNum));
		}
	}
		
	@Override
	public void startCapture() {
		// Shots are refused while paused, while the camera is switching or stopped, and while a
		// burst is already running.
		if (paused || cameraState == STATE_SWITCHING_CAMERA
				   || cameraState == STATE_PREVIEW_STOPPED
				   || (burstModeEnabled && burstModeView.isBurstActive())) {
			return;
		}
		if (AppInfo.hasFreeSpace()) {
		    // With the self-timer on, a press restarts any countdown in progress and returns. The
		    // photo is taken later in onCountDownFinished, and a delay of 0 seconds starts
		    // nothing.
		    if (selfTimerEnabled) {
                if (selfTimerView.isCountingDown()) {
                    selfTimerView.cancelCountDown();
                }
                if (selfTimerSeconds > 0) {
                    selfTimerView.startCountDown(selfTimerSeconds);
                }
                return;
            }
            if (burstModeEnabled) {
                if (debugLogs) Log.d(tag, "Start Burst Mode photos count = " + burstCount);
                // The burst view counts the shots, and this call takes the first one. Each later
                // shot is started from onBurstPhotoTaken.
                burstModeView.startBurst(burstCount);
                cameraController.onShutterClicked();
                return;
            }
            cameraController.onShutterClicked();
        } else {
            Toast.makeText(this, R.string.error_not_free_space_on_memory_card, Toast.LENGTH_LONG).show();
        }
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	private void openLastPhotoViewer() {		
		File lastProjectIn = null;
		File photo;
		File[] filesInProject = null;
		final SharedPreferences prefs = AppPreferences.getPreferences();
        // Both keys are written together by saveLastPhoto, findLastPhotoInProject or
        // findLastPhotoInStorage. If either is missing the method does nothing.
        String name = prefs.getString("last_photo_name", null);
        String projName = prefs.getString("last_photo_project_name", null);
		String parentActivity = null;
		if (name != null && projName != null) {
			if (ProjectUtils.isStorage(projName)) {
				lastProjectIn = FileUtils.getStorageDirectory();
				File storageDirectory = FileUtils.getStoragePhotosDirectory();
				photo = new File(storageDirectory, name);
				filesInProject = FileUtils.getStoragePhotosDirectory().listFiles();
				parentActivity = GeosActivity.class.getCanonicalName();
			}
			else
			{
				lastProjectIn = FileUtils.getProjectDirectory(projName);
				if (lastProjectIn != null && lastProjectIn.exists()) {
					File projectDirectory = FileUtils.getPhotosDirectory(lastProjectIn);
					photo = new File(projectDirectory, name);
					// In the project case the viewer opens only if the saved photo still exists,
					// and a missing project directory also ends the method. The storage case does
					// not check the photo.
					if (!photo.exists()) return;
					filesInProject = FileUtils.getPhotosDirectory(lastProjectIn).listFiles();
					parentActivity = ProjectActivity.class.getCanonicalName();
				}
				else
					return;
			}				
			if (filesInProject != null && filesInProject.length > 0) {
				// The files are sorted before the paths are taken, so the position passed to the
				// viewer points into the same order the viewer receives.
				FileSorter.sort(filesInProject);
				String[] photoPaths = ArrayUtils.toPaths(filesInProject);
		        int photoPosition = ArrayUtils.indexOf(photoPaths, photo.getAbsolutePath());
		        Intent intent = new Intent(this, GeosPhotoViewerActivity.class);
		        intent.putExtra("array_of_geosphotos_paths", photoPaths);
		        intent.putExtra("geosphoto_position_in_array", photoPosition);
		        // The viewer receives the full path list, the photo's position in it, the screen
		        // to go back to and the folder the photos belong to.
		        intent.putExtra("parent_activity_class", parentActivity);	
		        intent.putExtra("path_to_project", lastProjectIn.getAbsolutePath());		        
		        startActivity(intent);
			}
				
		}	
	}

	private void initImageLoader() {
		// Images are downsampled by powers of two and cached in memory and on disk, and these
		// options become the loader's defaults.
		com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
		.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();

        com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build();
        imageLoader.init(config);
	}

	/*
	 * Metod saves file name and project name to AppPreferences 
	 * and return path to last photo in project (if it exists) else return null 
	 */
	private File saveLastPhoto(File lastProject) {
		// Saves the newest photo of the given project as the last photo and returns it. It returns
		// null without writing anything when the project is null or has no photo on disk.
		if (lastProject != null) {
			File lastPhoto = ProjectUtils.getLastPhotoIn(lastProject);
			if (lastPhoto != null && lastPhoto.exists()) {
				SharedPreferences.Editor editor = AppPreferences.getPreferences().edit();
				editor.putString("last_photo_name", lastPhoto.getName());
				editor.putString("last_photo_project_name", lastProject.getName());
				editor.commit();
				return lastPhoto;
			}
		}
		return null;
	}

	private File findLastPhotoInProject() {
		File activeProject = ProjectUtils.getActiveProject();
		// Like saveLastPhoto, but for the project that is active now.
		if (activeProject != null && activeProject.exists()) {
			File lastPhoto = ProjectUtils.getLastPhotoIn(activeProject);
			if (lastPhoto != null && lastPhoto.exists()) {
				SharedPreferences.Editor editor = AppPreferences.getPreferences().edit();
				editor.putString("last_photo_name", lastPhoto.getName());
				editor.putString("last_photo_project_name", activeProject.getName());
				editor.commit();
				return lastPhoto;
			}
		}
		return null;
	}

	private File findLastPhotoInStorage() {
		File lastPhoto = ProjectUtils.getLastStoragePhoto();
		if (lastPhoto != null && lastPhoto.exists()) {
			SharedPreferences.Editor editor = AppPreferences.getPreferences().edit();
			editor.putString("last_photo_name", lastPhoto.getName());
			// The storage folder is saved under the project name "Storage", which the readers of
			// these keys pass to ProjectUtils.isStorage.
			editor.putString("last_photo_project_name", "Storage");
			editor.commit();
			return lastPhoto;
		}
		return null;
	}

	/*
	 * Method updates last photo preview from the saved last photo,
	 * or looks for another last photo if the saved one does not exist
	 */
	final void updateLastPhotoPreview() {
		String photoUri = null;
		final SharedPreferences prefs = AppPreferences.getPreferences();
		//saved last photo name and project name
        String name = prefs.getString("last_photo_name", null);
        String projName = prefs.getString("last_photo_project_name", null);
		//check for correct
		if (name != null && projName != null) {
			boolean storage = ProjectUtils.isStorage(projName);
			File photo;
			File lastProject;
			if (storage) {
				lastProject  = FileUtils.getStorageDirectory();
				photo = new File(FileUtils.getStoragePhotosDirectory(), name);				
			}
			else
			{
				//get the project of the saved photo
				lastProject = FileUtils.getProjectDirectory(projName);
				// If the saved project folder is gone, photo stays null, and the search below
				// starts from that missing project.
				if (lastProject != null && lastProject.exists()){
					File photosDirectory = FileUtils.getPhotosDirectory(lastProject);
					photo = new File(photosDirectory, name);
				}
				else {
					photo = null;
				}
			}
			//if photo does not exist, find and save another last photo
			if (photo == null || !photo.exists()){
				//set last photo
				photo = findLastPhoto(lastProject, storage);					
			}
			//update preview
			if (photo != null) {
				// With no photo found photoUri stays null, and the empty-URI option below shows
				// black in the button.
				photoUri = "file://" + photo.getAbsolutePath();
			}	
		    // The image loader is a shared instance, set up here the first time it is needed.
		    imageLoader = ImageLoader.getInstance();
		    if (!imageLoader.isInited()) {
				initImageLoader();
			}
		    com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
			.showImageOnFail(android.R.color.black)
			.showImageForEmptyUri(android.R.color.black)
			.build();
		    imageLoader.displayImage(photoUri, projectPreviewView, options);
		}
	}

	private File findLastPhoto(File lastProject, boolean storage) {
		File lastFind;
		// Fallback order for a saved project photo: that project, then the active project, then
		// storage. For a saved storage photo: storage, then the active project. Each method that
		// finds a photo also saves it as the new last photo.
		if (!storage) {
			lastFind = saveLastPhoto(lastProject);
			if (lastFind == null) {
				lastFind = findLastPhotoInProject();
				if (lastFind == null) {
					lastFind = findLastPhotoInStorage();					
				}
			}
		}
		else {
			lastFind = findLastPhotoInStorage();
			if (lastFind == null) {
				lastFind = findLastPhotoInProject();
			}				
		}
		return lastFind;
	}

	private void setCameraState(int state) {
		// Only the assignment changes behaviour; the switch just logs the new state.
		cameraState = state;
		switch (state) {
		case STATE_PREVIEW_STOPPED:
			if (debugLogs) Log.i(tag, "Camera state = PREVIEW_STOPPED");
			break;

		case STATE_IDLE:
            if (debugLogs) Log.i(tag, "Camera state = IDLE");
            break;

		case STATE_FOCUSING:
            if (debugLogs) Log.i(tag, "Camera state = FOCUSING");
            break;

		case STATE_SNAPSHOT_IN_PROGRESS:
            if (debugLogs) Log.i(tag, "Camera state = SNAPSHOT_IN_PROGRESS");
            break;

		case STATE_SWITCHING_CAMERA:
            if (debugLogs) Log.i(tag, "Camera state = SWITCHING_CAMERA");
            break;

		default:
			break;
		}		
	}	

	private void handleZoomTouch(int viewId, MotionEvent event) {
		// Only lifting or cancelling a touch ends a long press, so moves and downs are ignored.
		if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
			handleZoomRelease(viewId);
		}		
	}

	private void handleZoomRelease(int viewId) {
		if (R.id.btn_zoom_in == viewId) {
			clearZoomInHeld();
        } else if (R.id.btn_zoom_out == viewId) {
			clearZoomOutHeld();
		}
	}

	final void updateViewAngles() {
        if (debugLogs) Log.v(tag, "updateViewAngles");
		Point screenSize = DeviceInfo.getScreenSize(this);
		final int deviceOrientation = DeviceInfo.getDisplayRotation(this);
		DeviceType deviceType = DeviceInfo.getDeviceType(screenSize, deviceOrientation);
		float anglesData[] = new float[2];
		try {
			// The angles depend on the camera parameters, the screen size and the rotation, and
			// are written into anglesData as horizontal then vertical.
			CameraUtils.getViewAngles(cameraParameters, deviceType, deviceOrientation, anglesData);
		} catch (IncorrectViewAnglesException e){
			// -1 marks angles that could not be found; they are stored and shown like any other
			// value.
			anglesData[0] = -1.0F;
			anglesData[1] = -1.0F;
			// dialog show
			if (!incorrectAnglesDialogShown && AppPreferences.showViewAnglesWarning()) {
				(new IncorrectViewAnglesDialog()).show(getSupportFragmentManager(), "incorrect_view_angles_dialog");
				incorrectAnglesDialogShown = true;
			}			
		}
		geoSpatialData.setHorizontalViewAngle(anglesData[0]);
		geoSpatialData.setVerticalViewAngle(anglesData[1]);
		horizontalAngleText.setText(CoordinateFormatter.formatHorizontalViewAngle(anglesData[0]));
		verticalAngleText.setText(CoordinateFormatter.formatVerticalViewAngle(anglesData[1]));
	}

	@Override
	public boolean onLongClick(View v) {		
		switch (v.getId()) {
		case R.id.btn_zoom_out:
			zoomOutHeld = true;
			handler.post(zoomRepeatTask);
			break;

		case R.id.btn_zoom_in:
			zoomInHeld = true;
			handler.post(zoomRepeatTask);			
			break;			
		}
		// Returning true consumes the long press, so the button does not also get a single-step
		// onClick when the finger is lifted.
		return true;
	}	

    @Override
    public void onShutterPressChanged(boolean pressed) {
        // Half-press input is ignored while paused, while a picture is being taken and while the
        // preview is stopped.
        if (paused || cameraState == STATE_SNAPSHOT_IN_PROGRESS
                || cameraState == STATE_PREVIEW_STOPPED) {
            return;
        }
        if (pressed && !isCameraIdle()) {
            return;
        }

        if (pressed) {
            cameraController.onShutterPressed();
        } else {
            // A release while the self-timer is counting down is ignored, so the controller is not
            // told the shutter was released until the countdown ends.
            if (selfTimerView.isCountingDown()) {
                return;
            }
            cameraController.onShutterReleased();
        }
    }

    @Override
    public void onAutoFocusRequested() {
        camera.autoFocus(autoFocusCallback);
        // The state goes to FOCUSING as soon as the request is made; AutoFocusCallback gets the
        // result.
        setCameraState(STATE_FOCUSING);
    }

    @Override
    public void onAutoFocusCancelled() {
        camera.cancelAutoFocus();
        setCameraState(STATE_IDLE);
    }


	@Override
	public boolean capturePhoto() {
        // Returns at once without a camera, while a picture is already being taken and while the
        // camera is switching.
        if (camera == null || cameraState == STATE_SNAPSHOT_IN_PROGRESS
                || cameraState == STATE_SWITCHING_CAMERA) {
	        return false;
	    }

        // The time is written into geoSpatialData before pushSensorData, so the copy in the
        // GeoPhoto carries it. The photo then holds the readings from the moment of the shot, not
        // from when it is saved.
        geoSpatialData.setGenerationDate(DateFormatter.formatNow("yyyy:MM:dd HH:mm:ss"));
		GeoPhoto image = new GeoPhoto();
		image.pushSensorData(geoSpatialData);
		image.setDateTime(DateFormatter.formatNow("yyyy:MM:dd HH:mm:ss"));
		// The JPEG rotation comes from the last value stored in the orientation field. It is set
		// on the parameters before takePicture, so it applies to this picture.
		int rotation = CameraUtils.getCameraRotation(0, orientation);
		cameraParameters.setRotation(rotation);
		camera.setParameters(cameraParameters);
		//стартуем съемку
		PictureSaver imageSaver = new PictureSaver(this, image);
		// Android calls the third callback with the JPEG data, so PictureSaver gets the bytes
		// together with the GeoPhoto built above.
		camera.takePicture(new ShutterCallback(this), null, imageSaver);
		// Setting SNAPSHOT_IN_PROGRESS blocks further capturePhoto calls and half-presses until
		// some other code moves the state on.
		setCameraState(STATE_SNAPSHOT_IN_PROGRESS);
		return false;
	}

    @Override
    public void resetFocusAndPreview() {
        // A click followed by a release tells the controller the whole shutter cycle is over.
        cameraController.onShutterClicked();
        cameraController.onShutterReleased();
    }

    @Override
    public void onBurstFinished() {
    }

    @Override
    public void onBurstPhotoTaken() {
        // Each finished burst shot starts the next one through the same controller call that
        // startCapture used for the first.
        cameraController.onShutterClicked();
    }

    @Override
    public void onCountDownFinished() {
        // When the countdown ends during a burst, no extra photo is taken.
        if (!burstModeView.isBurstActive()) {
            capturePhoto();
        }
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
       case R.id.btn_geos: {
    	   // While a burst is running, the buttons that leave the screen or open a dialog do
    	   // nothing; the zoom and map buttons still work.
    	   if (burstModeEnabled && burstModeView.isBurstActive()) {
               return;
           }
    	   Intent intent = new Intent(this, GeosActivity.class);
    	   if (!App.isFreeVersion() && ProjectUtils.hasActiveProject(this)) {
    	      // The tab number sent depends on whether the paid build has an active project.
    	      intent.putExtra("open_tab", 2);
    	   } else {
    		  intent.putExtra("open_tab", 1);
    	   }
    	   startActivity(intent);
    	   break;
	   }

       case R.id.btn_map: {
    	   // The map is centred only if a location is already known. Otherwise it opens without
    	   // moving.
    	   mapController.setMapView(mapView);
    	   mapController.show();
    	   Location loc = locationHelper.getLastLocation();
    	   if (loc != null) {
               double lat = loc.getLatitude();
               double lon = loc.getLongitude();
               mapController.moveTo(lat, lon);
    	   }
    	   break;
       }

       case R.id.btn_zoom_in:
    	   zoomIn();
    	   break;

       case R.id.btn_zoom_out:
    	   zoomOut();
    	   break;

       case R.id.btn_camera_settings:
           if (burstModeEnabled && burstModeView.isBurstActive()) {
               return;
           }
           cameraSettingsDialog = new CameraSettingsDialog();
           // The dialog works on the live cameraParameters object, and CameraSettingsListener gets
           // its results.
           cameraSettingsDialog.setListener(new CameraSettingsListener(this));
           cameraSettingsDialog.setParameters(cameraParameters);
           cameraSettingsDialog.show(getSupportFragmentManager(), "camera_settings_dialog");
    	   break;

       case R.id.btn_project_preview:
           if (burstModeEnabled && burstModeView.isBurstActive()) {
               return;
           }
           openLastPhotoViewer();
           break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        if (debugLogs) Log.v(tag, "onConfigurationChanged");
		if (camera != null) {
			// The preview is rotated to match the new display rotation before the overlay is
			// rebuilt.
			int previewOrientation = CameraUtils.getDisplayOrientation(DeviceInfo.getDisplayRotation(this), 0);
			camera.setDisplayOrientation(previewOrientation);
		}
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.root_view);
		// The old map view goes away with the overlay, so it is paused and destroyed first.
		mapView.onPause();
		mapView.onDestroy();
        viewGroup.removeAllViews();
        LayoutInflater layoutInflater = getLayoutInflater();
        layoutInflater.inflate(R.layout.camera_overlay, viewGroup);

        // Init views
        initInfoViews();
        initControls();

        // Android lets a view have only one parent, so the self-timer and burst views are taken
        // from their old container before being added to the new one. This keeps their countdown
        // and burst state.
        FrameLayout parent = (FrameLayout) selfTimerView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        capturingModeView.addView(selfTimerView);
        parent = (FrameLayout) burstModeView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        capturingModeView.addView(burstModeView);

		mapView = (MapView) findViewById(R.id.map_view);
		// The new map view starts with no saved state, and it is shown again only if the map was
		// open before the change.
		mapView.onCreate(null);
		mapView.onResume();
		mapController.setMapView(mapView);
		if (mapController.isShown()) {
			mapController.show();
			Location loc = locationHelper.getLastLocation();
			if (loc != null) {
                double lat = loc.getLatitude();
                double lon = loc.getLongitude();
                mapController.moveTo(lat, lon);
			}
		}

        // update last photo preview, info views, view angles and storage label
		updateLastPhotoPreview();
		updateInfoViews();
		updateViewAngles();
		updateStorageLabel();
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        if (debugLogs) Log.v(tag, "ON CREATE");

        // The screen stays on while this activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		initInfoViews();
		initControls();
		mapView = (MapView) findViewById(R.id.map_view);
		mapView.onCreate(savedInstanceState);
		mapController = new MapController(this);
		mapController.setMapView(mapView);

        LayoutInflater layoutInflater = getLayoutInflater();
        // Both inflated views are added to capturingModeView, and onConfigurationChanged moves
        // these same instances into each new overlay.
        layoutInflater.inflate(R.layout.self_timer_view, capturingModeView);
        layoutInflater.inflate(R.layout.burst_mode_view, capturingModeView);
        selfTimerView = (SelfTimerView) findViewById(R.id.self_timer_view);
        burstModeView = (BurstModeView) findViewById(R.id.burst_mode_view);
        selfTimerView.setOnCountDownFinishedListener(this);
        burstModeView.setOnBurstModeFinishedListener(this);


        cameraPreviewView = (SurfaceView)findViewById(R.id.camera_preview);
        surfaceHolder = cameraPreviewView.getHolder();
        // This activity receives the surface callbacks that open and close surfaceLatchCondition.
        surfaceHolder.addCallback(this);

        wifiStateReceiver = new WifiStateReceiver(this);
		phoneStateListener = new PhoneStateListener(this);
		gpsState = new GpsStatusListener(this);

		autoFocusCallback = new AutoFocusCallback(this);
		sensorHelper = new OrientationManager(this, new SensorCallback(this));
        // The location helper is given the GPS status listener, so satellite status arrives
        // through gpsState.
        locationHelper = new CoordinatesManager(this, new LocationCallback(this), gpsState);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        geoSpatialData = new GeoSpatialData();
        // These device and program details are set once here and go into every GeoPhoto made by
        // capturePhoto.
        geoSpatialData.setGsdType(0);
        geoSpatialData.setDeviceName(DeviceInfo.getDeviceName());
        geoSpatialData.setDeviceImei(DeviceInfo.getDeviceImei(this));
        geoSpatialData.setDeviceSerialNumber(DeviceInfo.getSerialNumber());
        geoSpatialData.setDeviceOS(DeviceInfo.getDeviceOS());
        geoSpatialData.setProgramName(AppInfo.getProgramName());
        geoSpatialData.setProgramLocalName(AppInfo.getProgramLocalName());
        geoSpatialData.setProgramVersionName(AppInfo.getVersionName());
        geoSpatialData.setProgramVersionCode(AppInfo.getVersionCode());

        // Fills the labels at once, before any location or sensor data arrives.
        updateInfoViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        if (debugLogs) Log.v(tag, "ON DESTROY");
		// The map view gets each lifecycle call from this activity: create, resume, pause,
		// destroy, low memory and save state.
		mapView.onDestroy();
	}

	@Override
	public void onError(int error, Camera camera) {
        if (debugLogs) Log.e(tag, "onError " + error);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (debugLogs) Log.v(tag, "onKeyDown");
		switch (keyCode) {
		// The volume keys zoom by one step per key event, and the event goes no further.
		case KeyEvent.KEYCODE_VOLUME_UP:
			zoomIn();
			return true;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			zoomOut();
			return true;

		case KeyEvent.KEYCODE_POWER:
			// the power key is consumed while burst shooting is running
			if (burstModeView.isBurstActive()) {
				return true;
			}
			break;

		case KeyEvent.KEYCODE_CAMERA:
			// Held keys send repeated events, and only the first press of the camera or focus key
			// is acted on.
			if (event.getRepeatCount() == 0) {
				startCapture();
			}
			return true;

		case KeyEvent.KEYCODE_FOCUS:
            if (event.getRepeatCount() == 0) {
                onShutterPressChanged(true);
            }
            return true;

		case KeyEvent.KEYCODE_ZOOM_IN:
			zoomIn();
			return true;

		case KeyEvent.KEYCODE_ZOOM_OUT:
			zoomOut();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
            case KeyEvent.KEYCODE_FOCUS:
            // Releasing the focus key counts as releasing a half-pressed shutter, matching
            // onKeyDown.
            onShutterPressChanged(false);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onLowMemory() {
        if (debugLogs) Log.v(tag, "ON LowMemory");
		super.onLowMemory();
		mapView.onLowMemory();
	}	
	
	@Override
	protected void onPause() {
        if (debugLogs) Log.v(tag, "ON PAUSE");
		// paused is set before anything else, so a shutter event that arrives during the release
		// is refused.
		paused = true;
		super.onPause();

		// The opening thread must finish before the camera is released, or it could open a camera
		// after the release.
		waitOpenCameraThread();

		// Autofocus is cancelled only while a camera exists and its preview has not been stopped.
		if (camera != null && cameraState != STATE_PREVIEW_STOPPED) {
			camera.cancelAutoFocus();
		}
        // The countdown and burst are stopped before the camera goes away, so neither asks for a
        // shot with no camera.
        selfTimerView.cancelCountDown();
        burstModeView.cancelBurst();

        stopPreviewAndReleaseCamera();

        if (debugLogs) Log.d(tag, "After stopPreviewAndFreeCamera ");
		sensorHelper.stop();
		mapView.onPause();
	}

	@Override
	protected void onResume() {
        if (debugLogs) Log.v(tag, "ON RESUME");
		paused = false;
		super.onResume();

		// The camera is opened off the UI thread, and only when the preview is stopped and no
		// opening thread is already running.
		if (cameraState == STATE_PREVIEW_STOPPED && openCameraThread == null) {
			openCameraThread = new OpenCameraThread(this);
			openCameraThread.start();			
		}
		mapView.onResume();
		sensorHelper.start();
		updateStorageLabel();
		// The label and preview are refreshed, since a project or photo may have changed while
		// another screen was shown.
		updateLastPhotoPreview();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
        if (debugLogs) Log.v(tag, "ON START");
		// Location updates and the Wi-Fi and phone listeners run from onStart to onStop, longer
		// than the camera, which runs from onResume to onPause.
		locationHelper.startUpdates();
		registerWifiReceiver();
	}

	@Override
	protected void onStop() {
        if (debugLogs) Log.v(tag, "ON STOP");
		locationHelper.stopUpdates();
		unregisterWifiReceiver();
		super.onStop();
	}
		  
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.btn_zoom_out:
			handleZoomTouch(v.getId(), event);
			break;

		case R.id.btn_zoom_in:
			handleZoomTouch(v.getId(), event);
			break;			
		}	   
		// Returning false lets the button go on with its own click and long-click handling after
		// the release is noted.
		return false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
        if (debugLogs) Log.v(tag, "surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
        if (debugLogs) Log.v(tag, "surfaceCreated");
		// Wakes a startPreview that is waiting for the surface.
		surfaceLatchCondition.open();
        if (debugLogs) Log.d(tag,"Trigger opened");
		surfaceReady = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
        if (debugLogs) Log.v(tag, "surfaceDestroyed");
		// Once the surface is gone the camera cannot draw to it, so the preview is stopped. The
		// camera itself stays open.
		if (camera != null) {
			camera.stopPreview();
			setCameraState(STATE_PREVIEW_STOPPED);
		}
		surfaceReady = false;
		// Closing the latch makes the next startPreview wait again until a new surface is created.
		surfaceLatchCondition.close();
	}
}
