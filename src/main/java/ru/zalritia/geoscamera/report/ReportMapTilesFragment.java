/*
 * Renders a map tile image for each report page, plus one whole-album tile in album layout, by
 * drawing photo markers on a MapView, fitting the camera, waiting a fixed delay and taking a
 * snapshot. The run starts from onGlobalLayout through a delayed ObtainTilesTask. obtainMapTiles
 * resets pageIndex and goes through obtainAlbumMapTiles or obtainNextPageMapTiles, and each page
 * passes through obtainPageMapTiles, scheduleSnapshot and onSnapshotReady, which either re-renders
 * the same page for the right side or moves to the next page. Every step checks the shared
 * cancelled flag; forceFinish sets stopped and clears the map cache so onResume can restart, while
 * finishReport hands the report to ReportGenerationService.
 */
package ru.zalritia.geoscamera.report;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import ru.zalritia.geoscamera.App;
import ru.zalritia.geoscamera.dialog.GeosAlertBuilder;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.geophoto.GeoMarkers;
import ru.zalritia.geoscamera.geophoto.GeoPhotoCachedLoader;
import ru.zalritia.geoscamera.geophoto.GeoPhotoUtils;
import ru.zalritia.geoscamera.geophoto.GeoSpatialData;
import ru.zalritia.geoscamera.map.MapTypes;
import ru.zalritia.geoscamera.utils.DateFormatter;
import ru.zalritia.geoscamera.utils.DeviceInfo;
import ru.zalritia.geoscamera.utils.FileUtils;
import ru.zalritia.geoscamera.utils.GeoValidator;

public class ReportMapTilesFragment extends Fragment implements
		DialogInterface.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener,
		GoogleMap.SnapshotReadyCallback, ReportActivityListener {

	/**
	 * Static so that ScreenOffReceiver can set it and a later onResume can see it; onResume resets
	 * it.
	 */
	static boolean wasScreenOff = false;
	private final String logTag = "ReportMapTilesFragment";
	final boolean debug = App.DEBUG;
	/**
	 * Milliseconds of delay before each snapshot and before the first run after layout.
	 */
	private final int snapshotDelay = 2000;
	/**
	 * The two index constants are slots in a page's two-element MapTile array and the values
	 * sideIndex takes in portrait layout.
	 */
	private final int leftIndex = 0;
	private final int rightIndex = 1;
	private ReportActivity activity;
	private MapView mapView;
	GoogleMap map;
	/**
	 * Side of a portrait page being rendered; it selects the tile file name, the zoom offset and
	 * the array slot.
	 */
	private int sideIndex = leftIndex;
	private Dialog interruptDialog;
	private GeoPhotoCachedLoader photoSource;
	Report report;
	private PageLayout layoutMode;
	private int pageCount;
	/**
	 * Map type code of the report's first map type: used for left portrait tiles, landscape tiles
	 * and the whole-album tile.
	 */
	private int pageMapType;
	/**
	 * Map type code of the second map type: used for right portrait tiles and for the per-page
	 * tiles in album layout.
	 */
	int albumMapType;
	/**
	 * True while the whole-album tile is rendered; it changes the zoom offset in correctZoom and
	 * the threshold in adjustZoomForPage, and AlbumSnapshotCallback clears it.
	 */
	boolean albumMode;
	/**
	 * The two zoom values are amounts subtracted from the fitted zoom in correctZoom; a value of
	 * zero or below leaves the camera as fitted.
	 */
	private float zoomFirst;
	private float zoomSecond;
	/**
	 * Per-run directory under the map cache directory, named by the start time; all tile PNGs go
	 * here.
	 */
	File tileDir;
	/**
	 * Page being rendered; -1 before the first obtainNextPageMapTiles increments it.
	 */
	private int pageIndex;
	private Handler handler;
	private boolean layoutDone;
	/**
	 * Set by onPause, ScreenOffReceiver and the interrupt dialog, and cleared by onResume; any
	 * step that sees it calls forceFinish.
	 */
	boolean cancelled;
	/**
	 * Set by forceFinish; tells onResume to restart the run from the first page.
	 */
	private boolean stopped;
	private ScreenOffReceiver screenOffReceiver;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a ReportActivity; registering as its listener routes back presses to
		// onBackPressed.
		this.activity = (ReportActivity) activity;
		this.activity.setListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (debug)
			Log.v(logTag, "onCreate");

		photoSource = GeoPhotoCachedLoader.getInstance();
		handler = new Handler();
		screenOffReceiver = new ScreenOffReceiver(this);

		report = activity.getReport();

		layoutMode = report.getPageLayout();

		pageCount = report.getPageCount();

		pageMapType = MapTypes.toMapTypeCode(report.getFirstMapType());
		albumMapType = MapTypes.toMapTypeCode(report.getSecondMapType());

		zoomFirst = report.getFirstZoom();
		zoomSecond = report.getSecondZoom();

		File path = FileUtils.getMapCacheDir();
		// A timestamp name gives each run its own directory.
		String tileDirName = DateFormatter.formatNow("yyyyMMdd_HHmmss");
		tileDir = new File(path, tileDirName);
		tileDir.mkdir();

		// Grows the photo cache to hold every report photo, capped at MAX_CACHE_SIZE. Example:
		// with a cache of 10 and 30 photos, the new cache holds 30 if that is below the cap,
		// otherwise the cap.
		int photoCount = report.getPhotoCount();
		int cacheSize = photoSource.cacheSize();
		if (photoCount > cacheSize) {
			if (photoCount < GeoPhotoCachedLoader.MAX_CACHE_SIZE) {
				photoSource = GeoPhotoCachedLoader
						.getInstanceWithCacheSize(photoCount);
			} else {
				photoSource = GeoPhotoCachedLoader
						.getInstanceWithCacheSize(GeoPhotoCachedLoader.MAX_CACHE_SIZE);
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (debug)
			Log.i(logTag, "onCreateView");

		activity.getActionBar().setTitle(R.string.ab_title_report_maps_tiles_obtainig);
		activity.setProgressVisibility(View.VISIBLE);
		activity.setBackButton(R.string.dialog_btn_back, View.INVISIBLE, false);
		activity.setNextButton(R.string.dialog_btn_next, View.INVISIBLE, true);
		activity.updateButtons();

		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.fragment_report_map_tiles_obtaining, null);

		mapView = (MapView) layout.findViewById(R.id.map_view);

		android.graphics.Point screenSize = DeviceInfo.getScreenSize(getActivity());
		int width = screenSize.x;

		LinearLayout.LayoutParams mapLayoutParams = (LinearLayout.LayoutParams) mapView.getLayoutParams();
		mapLayoutParams.width = width;
		// The map is 4:3 at full screen width, so a 1080 px wide screen gives an 810 px high map
		// and snapshots of that shape.
		mapLayoutParams.height = (int) (width * 0.75);
		mapView.setLayoutParams(mapLayoutParams);

		// The run starts only after this view is laid out; see onGlobalLayout.
		mapView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		mapView.onCreate(savedInstanceState);
		map = mapView.getMap();

		IntentFilter screenOffFilter = new IntentFilter();
		screenOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
		// Paired with the unregisterReceiver call in onDestroyView.
		getActivity().registerReceiver(screenOffReceiver, screenOffFilter);

		return layout;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		if (debug)
			Log.v(logTag, "onDetach");
	}

	@Override
	public void onStart() {
		super.onStart();

		if (debug)
			Log.v(logTag, "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();

		if (debug)
			Log.v(logTag, "onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (debug)
			Log.v(logTag, "onDestroyView");
		
		getActivity().unregisterReceiver(screenOffReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();

		if (debug)
			Log.v(logTag, "onPause");

		mapView.onPause();
		// Any pause cancels the run; the next callback to see the flag calls forceFinish, and
		// onResume lets the run go on or starts it again.
		cancelled = true;

	}

	@Override
	public void onResume() {
		super.onResume();

		if (debug)
			Log.v(logTag, "onResumed");

		if (debug)
			Log.i(logTag, "wasScreenOff = " + wasScreenOff);

		// The screen went off during the run, so the fragment is popped instead of resumed.
		if (wasScreenOff) {
			if (debug)
				Log.i(logTag, "wasScreenOff");
			wasScreenOff = false;
			cancelled = true;
			getActivity().getSupportFragmentManager().popBackStack();
		} else {
			mapView.onResume();
			// Back after a pause: a run still waiting for its next step goes on, and one that
			// forceFinish already stopped starts again from the first page.
			cancelled = false;
			if (stopped) {
				stopped = false;
				// forceFinish cleaned the whole map cache directory, which includes tileDir, so it
				// is created again.
				tileDir.mkdir();
				sideIndex = leftIndex;
				// forceFinish cleared the listener; registering again restores back-press
				// handling.
				activity.setListener(this);
				obtainMapTiles();
			}
		}
	}

	private void setScreenOn(boolean isScreenOn) {
		if (getActivity() == null)
			return;

		final Window window = getActivity().getWindow();

		// The argument is inverted: false keeps the screen on for the run, and true releases the
		// flag.
		if (!isScreenOn) {
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * In Album mode firstly obtain a tile for the whole album, after this the
	 * tiles for each page are obtained as usual.
	 */
	final void obtainMapTiles() {

		setScreenOn(false);

		if (debug)
			Log.d(logTag, "obtainMapTiles");

		// The first snapshot, whether the album tile or a page's first side, uses the first map
		// type.
		map.setMapType(pageMapType);
		// Starts at -1 so that the first increment in obtainNextPageMapTiles selects page 0.
		pageIndex = -1;

		if (layoutMode == PageLayout.ALBUM) {
			obtainAlbumMapTiles();
		} else {
			obtainNextPageMapTiles();
		}
	}

	/**
	 * Repeateadly call for Next Page so long as there is pages in Report.
	 * Finalize Report Creation when all pages complited.
	 */
	final void obtainNextPageMapTiles() {

		if (cancelled) {
			forceFinish();
			return;

		}
		pageIndex++;

		if (debug)
			Log.d(logTag, "obtainNextPageMapTiles " + pageIndex);

		if (pageIndex < pageCount) {
			ReportPage page = report.getPage(pageIndex);
			// Fresh two-slot array; landscape and album pages fill only slot 0.
			page.setMapTiles(new MapTile[2]);
			obtainPageMapTiles(page);
		} else {
			finishReport();
		}
	}

	private void obtainAlbumMapTiles() {

		// Set before the cancel check so that correctZoom and adjustZoomForPage use the album
		// rules.
		albumMode = true;

		if (cancelled) {
			forceFinish();
			return;

		}

		map.clear();

		String[] filenames = report.getPhotoNames();
		ArrayList<GeoSpatialData> photosGeoSpatial = loadGeoSpatialData(filenames);

		LatLngBounds bounds = calcBounds(photosGeoSpatial);

		// No photo has a valid location, so the album tile is skipped and the page loop starts.
		if (bounds == null) {
			obtainNextPageMapTiles();
			return;
		}

		// The first fit uses photo positions; the second fit below uses the points the drawn
		// markers return.
		fitBounds(map, bounds);

		int inAlbumCount = report.getPhotoCount();

		// Mode 1 is the same marker mode used for pages with more than 8 photos.
		LatLngBounds angleFovBounds = drawPageMarkers(map, inAlbumCount,
				photosGeoSpatial, 1);

		if (angleFovBounds == null) {
			obtainNextPageMapTiles();
			return;
		}

		fitBounds(map, angleFovBounds);
		// / Correct zoom for hole album
		float okZoom = map.getCameraPosition().zoom;
		LatLng center = map.getCameraPosition().target;
		correctZoom(okZoom, center);
		// Reles zoom for concrete page
		float afterCorrection = map.getCameraPosition().zoom;
		adjustZoomForPage(okZoom, afterCorrection, null);

		scheduleSnapshot(new AlbumSnapshotCallback(this));
	}

	/**
	 * Call GoogleMap.snapshot after 2 seconds delay.
	 * @param callback or this
	 * */
	private void scheduleSnapshot(GoogleMap.SnapshotReadyCallback callback) {
		DelayedSnapshotTask task = new DelayedSnapshotTask(this, callback);
		handler.postDelayed(task, snapshotDelay);
	}

	@Override
	public void onGlobalLayout() {

		if (debug)
			Log.d(logTag, "onGlobalLayout");

		// The listener stays registered, so this flag keeps later layouts from starting more runs.
		if (!layoutDone) {
			layoutDone = true;
			ObtainTilesTask task = new ObtainTilesTask(this);
			handler.postDelayed(task, snapshotDelay);
		}
	}

	/**
	 * Create all layout tiles available for concrete Page
	 * */
	private void obtainPageMapTiles(ReportPage page) {

		if (cancelled) {
			forceFinish();
			return;
		}

		if (debug)
			Log.d(logTag, "obtainMapTiles per Page " + pageIndex);

		map.clear();

		ArrayList<GeoSpatialData> photosGeoSpatial = loadGeoSpatialData(page
				.getPhotoNames());
		LatLngBounds bounds = calcBounds(photosGeoSpatial);

		if (bounds == null) {
			obtainNextPageMapTiles();
			return;
		}

		fitBounds(map, bounds);

		// Pages of at most 8 photos use marker mode 0, and larger pages use mode 1.
		int markerMode = report.getPhotosPerPage() <= 8 ? 0 : 1;

		LatLngBounds angleFovBounds = drawPageMarkers(map,
				page.getPhotoCount(), photosGeoSpatial, markerMode);

		if (angleFovBounds == null) {
			obtainNextPageMapTiles();
			return;
		}

		fitBounds(map, angleFovBounds);
		// / Correct zoom for hole page
		float okZoom = map.getCameraPosition().zoom;
		LatLng center = map.getCameraPosition().target;
		correctZoom(okZoom, center);
		// Releis zoom for concrete side
		float afterCorrection = map.getCameraPosition().zoom;
		adjustZoomForPage(okZoom, afterCorrection, page);

		// The fragment itself receives page snapshots in onSnapshotReady.
		scheduleSnapshot(this);
	}

	/**
	 * Show dialog that will interrupt creating
	 * */
	private void showInterruptDialog() {
		GeosAlertBuilder builder = new GeosAlertBuilder(getActivity());
		builder.setMessage(R.string.dialog_interrupt_report_creation);
		builder.setPositiveButton(R.string.dialog_btn_interrupt, this);
		builder.setNegativeButton(R.string.dialog_btn_cancel, this);
		interruptDialog = builder.create();
		interruptDialog.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// Only the flag is set here; the next pending step sees it and calls forceFinish.
			cancelled = true;
			getActivity().getSupportFragmentManager().popBackStack();
			interruptDialog.dismiss();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			interruptDialog.dismiss();
			break;
		}
	}

	/**
	 * Call when all pages complete
	 */
	private void finishReport() {

		if (debug)
			Log.d(logTag, "Finish");

		activity.setListener(null);
		setScreenOn(true);
		startReportGeneration();
	}

	final void forceFinish() {

		if (debug)
			Log.d(logTag, "Force finish");

		activity.setListener(null);
		setScreenOn(true);
		stopped = true;
		// Cleans the whole map cache directory, removing tiles already written for this run.
		clearMapCache();
	}

	private void clearMapCache() {

		if (debug)
			Log.d(logTag, "Clear Map Cache");

		File cacheDir = FileUtils.getMapCacheDir();
		try {
			org.apache.commons.io.FileUtils.cleanDirectory(cacheDir);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 
	 * Service
	 */
	private void startReportGeneration() {
		Intent reportIntent = new Intent(getActivity(),
				ReportGenerationService.class);
		reportIntent.putExtra("report", report);
		getActivity().startService(reportIntent);
		getActivity().finish();
	}

	private LatLngBounds calcBounds(ArrayList<GeoSpatialData> photosGeoSpatial) {
		LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
		for (GeoSpatialData geo : photosGeoSpatial) {
			if (geo == null)
				continue;
			double lat = geo.getLatitude();
			double lng = geo.getLongitude();
			if (GeoValidator.isValid(lat, lng)) {
				boundsBuilder.include(new LatLng(lat, lng));
			}
		}
		// build throws IllegalStateException when no point was included; the catch turns that into
		// null, meaning no valid location.
		LatLngBounds bounds = null;
		try {
			bounds = boundsBuilder.build();
		} catch (IllegalStateException e) {
		}
		return bounds;
	}

	@Override
	public boolean onBackPressed() {
		if (debug)
			Log.v(logTag, "onBackPressed");
		showInterruptDialog();
		return true;
	}

	private File getTileFile(String name) {
		// Example: pageIndex 3 and "left" give tile_3_left.png.
		String tileName = "tile_" + pageIndex + "_" + name + ".png";
		return new File(tileDir, tileName);
	}

	/**
	 * Redraws the markers when the zoom correction crossed the threshold zoom.
	 */
	private void adjustZoomForPage(float oldZoom, float newZoom,
			ReportPage page) {

		// Markers are redrawn only when correction crosses the threshold: 14.5, or 16 for the
		// album tile and for pages of more than 8 photos. Example: fitted zoom 15.0 with an offset
		// of 1 gives 14.0, which crosses 14.5. Landing exactly on the threshold does not count as
		// a crossing.
		float thresholdZoom = 14.5f;

		if (albumMode || report.getPhotosPerPage() > 8)
			thresholdZoom = 16f;

		boolean fovGluingMode = false;

		if ((oldZoom > thresholdZoom && newZoom < thresholdZoom)
				|| oldZoom < thresholdZoom && newZoom > thresholdZoom)
			fovGluingMode = true;

		if (!fovGluingMode)
			return;

		map.clear();

		// Each branch redraws with the same marker mode first used for that tile. page is null in
		// album mode and is read only in the other branches.
		if (albumMode) {

			ArrayList<GeoSpatialData> photosGeoSpatial = loadGeoSpatialData(report
					.getPhotoNames());
			int inAlbumCount = report.getPhotoCount();

			drawPageMarkers(map, inAlbumCount, photosGeoSpatial, 1);

		} else {

			if (report.getPhotosPerPage() > 8) {

				ArrayList<GeoSpatialData> photosGeoSpatial = loadGeoSpatialData(page
						.getPhotoNames());
				int photosOnPage = page.getPhotoCount();

				drawPageMarkers(map, photosOnPage, photosGeoSpatial, 1);

			} else {

				ArrayList<GeoSpatialData> photosGeoSpatial = loadGeoSpatialData(page
						.getPhotoNames());
				int photosOnPage = page.getPhotoCount();

				drawPageMarkers(map, photosOnPage, photosGeoSpatial, 0);
			}
		}
	}

	@Override
	public void onSnapshotReady(Bitmap snapshot) {

		if (debug)
			Log.d(logTag, "onSnapshotReady");

		if (cancelled) {
			forceFinish();
			return;
		}

		File tileFile = null;

		// Portrait sides get "left" and "right" names; landscape and album pages use "only".
		switch (layoutMode) {
		case PORTRAIT:
			if (sideIndex == leftIndex) {
				tileFile = getTileFile("left");
			} else if (sideIndex == rightIndex) {
				tileFile = getTileFile("right");
			}
			break;
		case LANDSCAPE:
			tileFile = getTileFile("only");
			break;
		case ALBUM:
			tileFile = getTileFile("only");
			break;
		default:
			break;
		}

		try (OutputStream stream = new BufferedOutputStream(
					new FileOutputStream(tileFile))) {
			snapshot.compress(Bitmap.CompressFormat.PNG, 0, stream);
		} catch (Exception e) {
			e.printStackTrace();
			if (debug)
				Log.e(logTag, e.toString());
		}

		ReportPage page = report.getPage(pageIndex);

		// Read before the setMapType calls below switch the type for the next snapshot.
		int mapTypeCode = map.getMapType();
		MapTile mapTile = new MapTile();
		mapTile.setPath(tileFile.getAbsolutePath());
		mapTile.setMapType(mapTypeCode);
		mapTile.setZoom(map.getCameraPosition().zoom);
		mapTile.setMapTypeName(MapTypes.getMapTypeName(mapTypeCode, getActivity()));

		switch (layoutMode) {
		case PORTRAIT:
			// Portrait takes two snapshots per page. Example: 2 pages give page 0 left, page 0
			// right, page 1 left, page 1 right, then finishReport. After the left side the map
			// switches to the second type and the same page is rendered again; after the right
			// side the first type is restored and the loop moves to the next page.
			if (sideIndex == leftIndex) {
				page.getMapTiles()[leftIndex] = mapTile;
				sideIndex = rightIndex;
				map.setMapType(albumMapType);
				obtainPageMapTiles(page);
			} else if (sideIndex == rightIndex) {
				page.getMapTiles()[rightIndex] = mapTile;
				sideIndex = leftIndex;
				map.setMapType(pageMapType);
				obtainNextPageMapTiles();
			}
			break;
		case ALBUM:
		case LANDSCAPE:
			page.getMapTiles()[0] = mapTile;
			obtainNextPageMapTiles();
			break;
		default:
			break;
		}
	}

	private void correctZoom(float okZoom, LatLng center) {

		if (debug)
			Log.v(logTag, "correctZoom");

		float zoomValue = 0.0f;

		switch (layoutMode) {
		case PORTRAIT:
			if (sideIndex == leftIndex) {
				zoomValue = zoomFirst;
			} else if (sideIndex == rightIndex) {
				zoomValue = zoomSecond;
			}
			break;
		case LANDSCAPE:
			zoomValue = zoomFirst;
			break;
		case ALBUM:
			if (albumMode) {
				zoomValue = zoomFirst;
			} else {
				zoomValue = zoomSecond;
			}
			break;
		default:
			break;
		}

		if (debug)
			Log.d(logTag, "Zoom = " + zoomValue);

		if (zoomValue > 0) {
			// Subtracts the offset from the fitted zoom and keeps the centre. Example: fitted 15.2
			// minus 2 gives 13.2, which shows a wider area.
			CameraUpdate update = CameraUpdateFactory.newLatLngZoom(center, okZoom - zoomValue);
			map.moveCamera(update);

		}
	}

	private void fitBounds(GoogleMap map, LatLngBounds newBounds) {
		// Keeps 30 px of padding between the bounds and the map edges.
		CameraUpdate update = CameraUpdateFactory.newLatLngBounds(newBounds, 30);
		map.moveCamera(update);
	}

	public LatLngBounds drawPageMarkers(GoogleMap map, int photosCount,
			ArrayList<GeoSpatialData> geoSpatialDatas, int mode) {

		if (debug)
			Log.v(logTag, "drawMarkers");

		if (debug)
			Log.d(logTag, "PhotosOnPage = " + photosCount);

		LatLngBounds.Builder builder = LatLngBounds.builder();

		// Reads the first photosCount entries, so the list must hold at least that many. Colours
		// come from the index i, so each photo keeps its colour even when earlier photos are
		// skipped.
		for (int i = 0; i < photosCount; i++) {

			GeoSpatialData geoSpatial = geoSpatialDatas.get(i);

			if (geoSpatial != null) {
				double latitude = geoSpatial.getLatitude();
				double longitude = geoSpatial.getLongitude();
				if (GeoValidator.isValid(latitude, longitude)) {

					LatLng[] included = GeoMarkers.drawDirectionMarkers(
							GeoMarkers.colorForIndex(i), mode, geoSpatial, map);

					for (LatLng l : included) {
						builder.include(l);
					}
				}
			}
		}
		// Returns null when no marker point was included, and callers then skip this tile.
		LatLngBounds photoBounds = null;
		try {
			photoBounds = builder.build();
		} catch (IllegalStateException e) {
		}
		return photoBounds;
	}

	private ArrayList<GeoSpatialData> loadGeoSpatialData(String[] photoNames) {
		ArrayList<GeoSpatialData> photos = new ArrayList<GeoSpatialData>(
				photoNames.length);
		// One entry per name, in order, so indexes match the photo order; callers skip null
		// entries.
		for (String photoName : photoNames) {
			photos.add(GeoPhotoUtils.getSpatialData(photoSource
					.getPhoto(photoName)));
		}
		return photos;
	}
}
