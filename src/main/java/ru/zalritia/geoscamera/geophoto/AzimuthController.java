/*
 * Drives the map-editing mode where the user sets a photo's location and viewing direction. The
 * constructor loads the photo's spatial data into the marker view and wires the two rotate
 * buttons. enterEditMode centers the map on the photo and starts listening to camera moves, and
 * enterNormalMode hands the map back to the activity. Taps change the azimuth by one degree, while
 * long presses set a rotating flag and post a repeating runnable until the finger lifts. Camera
 * moves supply the target coordinates and map bearing, which combine with the button azimuth into
 * totalAzimuth, and buildGeoData packs all of this into a new record.
 */
package ru.zalritia.geoscamera.geophoto;

import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import ru.zalritia.geoscamera.App;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.utils.AppInfo;
import ru.zalritia.geoscamera.utils.CoordinateFormatter;
import ru.zalritia.geoscamera.utils.DateFormatter;
import ru.zalritia.geoscamera.utils.DeviceInfo;
import ru.zalritia.geoscamera.utils.GeoValidator;
import ru.zalritia.geoscamera.view.UserMarkerView;

class AzimuthController implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, com.google.android.gms.maps.GoogleMap.OnCameraChangeListener {
	final GeosPhotoViewerActivity activity; 
	private GeoSpatialData geoData;
	
	final Handler handler;
	private final Runnable repeatRunnable;
	long repeatDelay;
	
	/**
	 * Last camera target reported by onCameraChange; it stays null until the first report, so
	 * buildGeoData depends on edit mode having moved the camera.
	 */
	private LatLng position;
	private UserMarkerView userMarkerView;
	
	private final boolean debug = App.DEBUG && false;
	private final String logTag = "EditDataMode";
	
	private int 
		minAzimuth,
		maxAzimuth,
		/** Направление камеры при текущем положении маркера (азимуте). Обновляется при изменении положения камеры. */ 
		bearing, lastBearing,
		/** Итоговое значение азимута: сумма азимута и смещения (bearing) относительно севера. */ 
		totalAzimuth;
	/** С помощью кнопок вращения задается таким образом, что начало координат смещено на bearing относительно севера.*/
	int azimuth;
		
	/**
	 * Set by a long press and cleared only by an up or cancel touch on the matching button.
	 */
	boolean rotatingRight, rotatingLeft;
	
	public AzimuthController(GeosPhotoViewerActivity activity) {
		this.activity = activity;
		minAzimuth = 0;
		maxAzimuth = 359;
		bearing = 0;
		lastBearing = bearing;
		repeatDelay = 30;
		repeatRunnable = new RepeatRotateRunnable(this);
		handler = new Handler();
		
		userMarkerView = (UserMarkerView) activity.findViewById(R.id.user_marker_view);
		activity.rotateLeftButton.setOnClickListener(this);
		activity.rotateLeftButton.setOnLongClickListener(this);
		activity.rotateLeftButton.setOnTouchListener(this);
		
		activity.rotateRightButton.setOnClickListener(this);
		activity.rotateRightButton.setOnLongClickListener(this);
		activity.rotateRightButton.setOnTouchListener(this);
		
		// A photo without spatial data gets an empty record with a 63 degree horizontal view
		// angle, so the marker view still receives a view angle.
		geoData = GeoPhotoUtils.getSpatialData(activity.photo);
		if (geoData == null) {
			geoData = new GeoSpatialData();
			geoData.setHorizontalViewAngle(63.0F);
		} 
		userMarkerView.setGeosData(geoData);
		
		// The starting azimuth is read back from the marker view after it receives the data;
		// bearing is still 0 here, so the total equals it.
		azimuth = (int) userMarkerView.getAzimuth();
		totalAzimuth = azimuth;
	}
	
	private void stopRotating(int id) {
		if (R.id.btn_rotate_left == id) {
			stopLeftRotation();
		} else if (R.id.btn_rotate_right == id) {
			stopRightRotation();
		}
	}
	
	/**
	 * Only release or cancel ends rotation; down and move events are ignored, and onTouch returns
	 * false so the button still gets its click and long-click callbacks.
	 */
	private void handleRotateTouch(int id, MotionEvent event) {
		if ((event.getAction() == MotionEvent.ACTION_CANCEL) || (event.getAction() == MotionEvent.ACTION_UP)) {
			stopRotating(id);
		}
	}
	
	/**
	 * Wraps by one step only: any value above 359 becomes 0 and any value below 0 becomes 359, so
	 * 360 gives 0 and -1 gives 359, which matches the one-degree steps from the buttons; the
	 * marker and the displayed total are refreshed afterwards.
	 */
	final void setAzimuth(int azimuth) {
		if (azimuth > maxAzimuth) {
			azimuth = minAzimuth;
		}
		else if (azimuth < minAzimuth) {
			azimuth = maxAzimuth;
		}
		
		this.azimuth = azimuth;
		userMarkerView.setAzimuth(this.azimuth);
		updateBearingText();
	}
	
	private void updateCamera() {
		// An invalid coordinate pair falls back to zoom 0, the world view, while currentZoom is
		// recorded as 17 in both cases.
		float zoom = GeoValidator.isValid(geoData.getLatitude(), geoData.getLongitude()) ? 17.0F : 0;
		activity.currentZoom = 17.0F;
		
		activity.applyMapType();
		
		LatLng location = new LatLng(geoData.getLatitude(), geoData.getLongitude());
		com.google.android.gms.maps.model.CameraPosition.Builder optionsBuilder = new com.google.android.gms.maps.model.CameraPosition.Builder();
		optionsBuilder.target(location);
		optionsBuilder.zoom(zoom);
		optionsBuilder.tilt(0);
		CameraPosition options = optionsBuilder.build();
		activity.googleMap.getUiSettings().setTiltGesturesEnabled(false);
		// moveCamera jumps at once to bearing 0 with no tilt, and tilt gestures are turned off so
		// the map stays flat while editing.
		activity.googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(options));
		
		// Offsets the camera 30 px according to the azimuth: for azimuth 0, x is 0 and y is 30,
		// giving scrollBy(0, 30); for 90, x is 30 and y truncates to 0, giving scrollBy(-30, 0).
		float deviation = 30;	// отклонение от центра карты
		float 
			x = (int) (deviation * Math.sin(Math.toRadians(azimuth))), 
			y = (int) (deviation * Math.cos(Math.toRadians(azimuth)))
		;
		activity.googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.scrollBy(-x, y));
		
		// следим за перемещением камеры
		activity.googleMap.setOnCameraChangeListener(this);
	}
	
	private void stopRightRotation() {
		rotatingRight = false;
	}
	
	private void stopLeftRotation() {
		rotatingLeft = false;
	}
	
	private void updateBearingText() {
		if (debug) Log.d(logTag, "mCurrentBearing = " + bearing);
		if (debug) Log.d(logTag, "mCurrentAzimuth = " + azimuth);
		
		// Values of 360 and above are reduced, so a sum of exactly 360 is shown as 0.
		// Example: bearing 350 plus azimuth 20 gives 370, shown as 10.
		totalAzimuth = bearing + azimuth;
		// The bearing is a whole degree in 0..359 and the azimuth is also kept in 0..359, so one
		// subtraction always brings the sum into 0..359.
		if (totalAzimuth >= 360) {
			totalAzimuth -= 360;
		} 
		
		if (debug) Log.d(logTag, "mTotalAzimuth = " + totalAzimuth);
		activity.azimuthView.setText("" + totalAzimuth);
	}
	
	/**
	 * Must run before buildGeoData, because it registers the listener that fills position.
	 */
	public void enterEditMode() {
		activity.viewerMode = ViewMode.EDIT_DATA;
		activity.invalidateOptionsMenu();
		
		updateCamera();
		
		userMarkerView.setVisibility(View.VISIBLE);
		activity.rotateControls.setVisibility(View.VISIBLE);
		activity.zoomControls.setVisibility(View.INVISIBLE);
		activity.mapTypeButton.setVisibility(View.INVISIBLE);
		activity.toggleMapButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Called for every camera move, including the offset animation and user panning or rotating;
	 * coordinates are shown on each call, but the azimuth text is refreshed only when the
	 * whole-degree bearing changes.
	 */
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		position = cameraPosition.target;
		
		activity.latitudeView.setText(CoordinateFormatter.formatLatitude(position.latitude));
		activity.longitudeView.setText(CoordinateFormatter.formatLongitude(position.longitude));
		
		bearing = (int) cameraPosition.bearing;

		if (bearing != lastBearing) {
			updateBearingText();
			lastBearing = bearing;
		}
	}
	
	/**
	 * Restores the activity as camera listener, so position and bearing stop updating until edit
	 * mode is entered again.
	 */
	public void enterNormalMode() {
		activity.viewerMode = ViewMode.NORMAL;
		activity.invalidateOptionsMenu();

		activity.googleMap.getUiSettings().setTiltGesturesEnabled(true);
		activity.googleMap.setOnCameraChangeListener(activity);
		
		userMarkerView.setVisibility(View.INVISIBLE);
		activity.rotateControls.setVisibility(View.INVISIBLE);
		activity.zoomControls.setVisibility(View.VISIBLE);
		activity.mapTypeButton.setVisibility(View.VISIBLE);
		activity.toggleMapButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Combines current device and app details and the current time with the photo's original zoom,
	 * pitch, roll and view angles; only latitude, longitude and azimuth come from editing, and the
	 * azimuth is the map-relative total, not the button value.
	 */
	public GeoSpatialData buildGeoData() {
		GeoSpatialData result = new GeoSpatialData();
		
		result.setGsdType(1);
		
		result.setDeviceName(DeviceInfo.getDeviceName());
		result.setDeviceImei(DeviceInfo.getDeviceImei(activity));
		result.setDeviceSerialNumber(DeviceInfo.getSerialNumber());
		result.setDeviceOS(DeviceInfo.getDeviceOS());
		
		result.setProgramName(AppInfo.getProgramName());
		result.setProgramLocalName(AppInfo.getProgramLocalName());
		result.setProgramVersionName(AppInfo.getVersionName());
		result.setProgramVersionCode(AppInfo.getVersionCode());
	
		result.setZoom(geoData.getZoom());
		
		result.setLatitude(position.latitude);
		result.setLongitude(position.longitude);
		result.setAzimuth(totalAzimuth);
		result.setPitch(geoData.getPitch());
		result.setRoll(geoData.getRoll());
		
		result.setHorizontalViewAngle(geoData.getHorizontalViewAngle());
		result.setVerticalViewAngle(geoData.getVerticalViewAngle());
		
		String date = DateFormatter.formatNow("yyyy:MM:dd HH:mm:ss");
		result.setGenerationDate(date);
		
		return result;
	}

	@Override
	public void onClick(View v) {
		if (R.id.btn_rotate_left == v.getId()) {
			setAzimuth(azimuth - 1);
		}
		else 
		if (R.id.btn_rotate_right == v.getId()) {
			setAzimuth(azimuth + 1);
		}
	}

	/**
	 * Returning true consumes the long press, so no extra one-degree click follows when the finger
	 * lifts.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (R.id.btn_rotate_left == v.getId()) {
			rotatingLeft = true;
			handler.post(repeatRunnable);
		}
		else 
		if (R.id.btn_rotate_right == v.getId()) {
			rotatingRight = true;
			handler.post(repeatRunnable);
		}
		return true;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		switch (id) {
			case R.id.btn_rotate_left:
			case R.id.btn_rotate_right:
				handleRotateTouch(id, event);
				break;
		}
		return false;
	}
	
}
