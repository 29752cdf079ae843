/*
 * Edits one filter, loaded from the path in the "key_filter_file" extra or newly created with a
 * unique name, through name and description fields, a time period and a rectangular map region.
 * Each part has a checkbox that swaps its layer for a placeholder, and the small map is set up
 * once its first global layout completes. Checkbox changes and time picks call invalidateMenuOnce,
 * so the save item appears only after an edit. Tapping the map opens FilterMapFragment, whose
 * bounds come back through FilterViewerBoundsListener. save() copies the form into the filter,
 * clears unchecked parts and writes a .gdom file, or shows the already-exists dialog.
 */
package ru.zalritia.geoscamera.filters;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.io.File;

import ru.zalritia.geoscamera.App;
import ru.zalritia.geoscamera.AppBaseActivity;
import ru.zalritia.geoscamera.CameraActivity;
import ru.zalritia.geoscamera.DrawerToggle;
import ru.zalritia.geoscamera.GeosActivity;
import ru.zalritia.geoscamera.dialog.AlreadyExistsDialogFragment;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.utils.CoordinateFormatter;
import ru.zalritia.geoscamera.utils.DateFormatter;
import ru.zalritia.geoscamera.utils.FileUtils;
import ru.zalritia.geoscamera.utils.UniqueNames;
import ru.zalritia.geoscamera.utils.ReportIntentFactory;

public class FilterViewerActivity extends AppBaseActivity implements
    View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, CompoundButton.OnCheckedChangeListener,
    OnTimeSelectedListener {

    final private String tag = "FilterViewerActivity";
    // logging is switched off
    final private boolean loggingEnabled = App.DEBUG && false;

	/**
	 * The filter being edited; onCreate always leaves it non-null, by loading it or by creating a
	 * new one.
	 */
	Filter filter;
	GoogleMap googleMap;
	/**
	 * Shared by the name and description fields; populateFields attaches it only after setting
	 * their initial text.
	 */
	TextWatcher textWatcher = new NameDescWatcher(this);

	private EditText filterNameEdit;
	private EditText filterDescEdit;
	private Button startPeriodButton;
	private Button endPeriodButton;
	private CheckBox timeCheckBox;
	private CheckBox locationCheckBox;
	private TextView timeWarningView;
	private SupportMapFragment mapFragment;
	/**
	 * Built in onCreate and handed to the already-exists dialog that save() shows.
	 */
	private FilterViewerCallback overwriteListener;
	/**
	 * Set on the first global layout, so setupMap runs only once although the layout listener
	 * stays registered.
	 */
	private boolean layoutReady;
	
	private LinearLayout contentLayout;
	
	/**
	 * Set by FilterMapFragment when it attaches and cleared when it detaches; onBackPressed asks it
	 * first.
	 */
	private Selectable backPressHandler;
	/**
	 * Bounds of the region drawn by setupMap, null when the filter has none; FilterMapFragment
	 * starts from them.
	 */
	private LatLngBounds filterBounds;
	
	/**
	 * False until the first edit; while false, onPrepareOptionsMenu keeps the save item hidden.
	 */
	boolean optionsMenuReady;
	/**
	 * True while the map selection is open; it swaps the save item for the save-selected-map item.
	 */
	boolean mapSelectionShown;
	/**
	 * Path the filter was loaded from, null for a new filter; save() deletes that file after a
	 * rename.
	 */
	private String filterFilePath;
	
	/**
	 * Which bound the open time dialog edits; onClick sets it and onTimeSelected consumes it and
	 * resets it.
	 */
	private TimeSelectFlag pendingTimeFlag = TimeSelectFlag.FLAG_TIME_NON;
	
	protected ActionBarDrawerToggle drawerToggle;
	
	String actionBarTitle;
	
	
	/**
	 * Устанавливает состояние, не инициирующее отзвавание события 
	 */
	private void setCheckedSilently(CompoundButton buttonView, boolean flag) {
		// Without the detach, code-driven states would reach onCheckedChanged and call
		// invalidateMenuOnce, showing the save item before any user edit.
		buttonView.setOnCheckedChangeListener(null);
		buttonView.setChecked(flag);
		buttonView.setOnCheckedChangeListener(this);
	}
			
	/**
	 * Показывает или прячет слой с настройкой карты. Если слой не активен,
	 * выводится заглушка
	 */
	private void setMapVisible(boolean flag) {
	    // INVISIBLE rather than GONE keeps the hidden layers' layout space, so the placeholder
	    // shows in the same area.
	    if (flag) {
            LinearLayout map = (LinearLayout) findViewById(R.id.layout_map);
            map.setVisibility(View.VISIBLE);
            
            LinearLayout info = (LinearLayout) findViewById(R.id.info_panel);
            info.setVisibility(View.VISIBLE);
            
            RelativeLayout offLayout = (RelativeLayout) findViewById(R.id.layout_map_not_using);
            offLayout.setVisibility(View.INVISIBLE);	        
	    } else {
            LinearLayout map = (LinearLayout) findViewById(R.id.layout_map);
            map.setVisibility(View.INVISIBLE);
            
            LinearLayout info = (LinearLayout) findViewById(R.id.info_panel);
            info.setVisibility(View.INVISIBLE);
            
            RelativeLayout offLayout = (RelativeLayout) findViewById(R.id.layout_map_not_using);
            offLayout.setVisibility(View.VISIBLE);	        
	    }
	}
	
	/**
	 * Показывает или прячет слой с настройкой времени. Если слой не активен,
	 * выводится заглушка
	 */
	private void setTimeVisible(boolean flag) {
	   if (flag) {
           LinearLayout time = (LinearLayout) findViewById(R.id.layout_time);
           time.setVisibility(View.VISIBLE);
           
           RelativeLayout offLayout = (RelativeLayout) findViewById(R.id.layout_time_not_using);
           offLayout.setVisibility(View.INVISIBLE);	        
	   } else {
           LinearLayout time = (LinearLayout) findViewById(R.id.layout_time);
           time.setVisibility(View.INVISIBLE);
           
           RelativeLayout offLayout = (RelativeLayout) findViewById(R.id.layout_time_not_using);
           offLayout.setVisibility(View.VISIBLE);	        
	   }

	   // The labels and both period buttons follow the layer, so a switched-off period can't be
	   // edited.
	   TextView startLabel = (TextView)  findViewById(R.id.textView1);
	   startLabel.setEnabled(flag);
	   
       TextView endLabel = (TextView)  findViewById(R.id.textView3);
       endLabel.setEnabled(flag);
       
       startPeriodButton.setEnabled(flag);
       endPeriodButton.setEnabled(flag);       
	}
	
    /**
     * Создает "хэндл" для показа/скрытия левой навигационной панели 
     */
    private ActionBarDrawerToggle createDrawerToggle() {
        // drawerLayout is inherited; onCreate registers the returned toggle as its drawer
        // listener.
        return new DrawerToggle(
                this,
                this,
                drawerLayout,  // drawer layout (left navig. panel)
                R.drawable.ic_drawer,     
                R.string.drawer_open,
                R.string.drawer_close
        );
    }
	
    /**
     * Привязывает UI-компоненты их динамическим свойствам 
     */
    private void bindViews() {
        // Views are looked up in contentLayout, so this must run after onCreate has inflated it
        // and passed it to setContent.
        filterNameEdit = (EditText) contentLayout.findViewById(R.id.ed_filter_name);
        filterDescEdit = (EditText) contentLayout.findViewById(R.id.ed_filter_desc);
        startPeriodButton = (Button) contentLayout.findViewById(R.id.tv_start_period);
        endPeriodButton = (Button) contentLayout.findViewById(R.id.tv_end_period);
        startPeriodButton.setOnClickListener(this);
        endPeriodButton.setOnClickListener(this);
        timeCheckBox = (CheckBox) contentLayout.findViewById(R.id.chb_time_activate);
        locationCheckBox = (CheckBox) contentLayout.findViewById(R.id.chb_location_activate);
        timeCheckBox.setOnCheckedChangeListener(this);
        locationCheckBox.setOnCheckedChangeListener(this);
        timeCheckBox.setVisibility(View.VISIBLE);
        locationCheckBox.setVisibility(View.VISIBLE);
        timeWarningView = (TextView) contentLayout.findViewById(R.id.tv_time_interval_is_not_valid);
        // Stays hidden until onTimeSelected finds a negative period.
        timeWarningView.setVisibility(View.GONE);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_map);
        // Registers this activity for global layout callbacks, and onGlobalLayout then runs
        // setupMap; newLatLngBounds needs a map that has been laid out.
        mapFragment.getView().getViewTreeObserver().addOnGlobalLayoutListener(this);
        googleMap = mapFragment.getMap();
        googleMap.getUiSettings().setAllGesturesEnabled(false);
        // A tap here opens the large map selection in onClick.
        contentLayout.findViewById(R.id.view_map).setOnClickListener(this);
    }

    /**
     * Заполняет значениями поля, отображающие свойства фильтра 
     */
	private void populateFields() {
		// onCreate always sets filter before calling this, so the check does not fail there.
		if (filter != null) {	
	        ActionBar actionBar = getActionBar();
	        actionBarTitle = getResources().getString(R.string.filter);
	        actionBar.setTitle(actionBarTitle);
	        
			filterNameEdit.setText(filter.getName());
			filterDescEdit.setText(filter.getDesc());
			
			// The watchers are added after setText, so the initial values do not pass through
			// them.
			filterNameEdit.addTextChangedListener(textWatcher);
			filterDescEdit.addTextChangedListener(textWatcher);
				
			updateTimeViews();
		}
	}
	
	/**
	 * Runs once, from the first onGlobalLayout.
	 */
	final void setupMap() { 
        if (FilterUtils.hasRegion(filter)) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // The region is stored by its bottom-left and top-right corners, and the builder turns
            // them into south-west and north-east bounds.
            builder.include(new LatLng(filter.getBottomLat(), filter.getLeftLong()));
            builder.include(new LatLng(filter.getTopLat(), filter.getRightLong()));
            final LatLngBounds llBounds = builder.build();
            filterBounds = llBounds;
            
            // 30 is the padding in pixels around the bounds.
            CameraUpdate update = CameraUpdateFactory.newLatLngBounds(llBounds, 30);
            googleMap.moveCamera(update);
            
            PolygonOptions polyOptions = new PolygonOptions();
                
            // The corners in the order NE, NW, SW, SE trace the rectangle's outline.
            polyOptions.add( llBounds.northeast,
                       new LatLng(llBounds.northeast.latitude, llBounds.southwest.longitude),
                       llBounds.southwest,
                       new LatLng(llBounds.southwest.latitude, llBounds.northeast.longitude));
            polyOptions.strokeColor(Color.RED);
            polyOptions.fillColor(getResources().getColor(R.color.filter_zone_transparent));
            polyOptions.strokeWidth(3.0F);
            googleMap.addPolygon(polyOptions);
                
            // The checkbox is set silently so that restoring the saved state doesn't count as an
            // edit.
            setCheckedSilently(locationCheckBox, true);
            setMapVisible(true);
        } else {
          // Without a region, the map centres on the last known location with a marker, or on 0,0
          // if there is none; zoom 0 shows the whole world.
          Location lastLocation = findLastLocation();
          if (lastLocation != null) {
              LatLng latLng = new LatLng(
                  lastLocation.getLatitude(),
                  lastLocation.getLongitude()
              );
              googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 0));
              
              MarkerOptions opts = new MarkerOptions();
              opts.position(latLng);
              googleMap.addMarker(opts);
          } else if (lastLocation == null) { 
              LatLng latLng = new LatLng(0, 0);
              googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 0));
          }  
          setCheckedSilently(locationCheckBox, false);
          setMapVisible(false);
        }
        // Writes the labels only when a region exists, so without one they keep their previous
        // text.
        updateAreaInfo();	    
	}

	/**
	 * Prefers the GPS fix and falls back to the network fix; returns null when neither provider
	 * has one.
	 */
	private Location findLastLocation() {
        LocationManager locMan = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location lastLocation;
        lastLocation = locMan.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (lastLocation != null)
            return lastLocation;
        
        lastLocation = locMan.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        return lastLocation;        
	}
	
	
	private void updateTimeViews() {
		if (FilterUtils.hasTimePeriod(filter)) {
			// Either bound may be null even inside a period; a null start reads as far past and a
			// null end as far future.
			if (filter.getTimeStartPeriod() != null) {
				startPeriodButton.setText(DateFormatter.format(filter.getTimeStartPeriod(), "yyyy:MM:dd HH:mm"));
			} else {
				startPeriodButton.setText(R.string.filter_time_far_away_in_the_past);
			}
			
			if (filter.getTimeEndPeriod() != null) {
				endPeriodButton.setText(DateFormatter.format(filter.getTimeEndPeriod(), "yyyy:MM:dd HH:mm"));
			} else {
				endPeriodButton.setText(R.string.filter_time_far_away_in_the_future);
			}
			
			setCheckedSilently(timeCheckBox, true);
			setTimeVisible(true);
		} else {
			setCheckedSilently(timeCheckBox, false);
			setTimeVisible(false);
		}
	}
	
	
	/**
	 * Обновляет поля, отображающие площадь и
	 * координаты центра области фильтра
	 */
	private void updateAreaInfo() {
		if (FilterUtils.hasRegion(filter)) {
			
			final double leftLong	= filter.getLeftLong();
			final double topLat		= filter.getTopLat();
			final double rightLong	= filter.getRightLong();
			final double bottomLat  = filter.getBottomLat();
			
			// Midpoint of each pair, e.g. bottom 55.0 and top 56.0 give 55.5; the result is
			// narrowed to float.
			float centerLat 		= (float) (bottomLat + (topLat - bottomLat)/2);
			float centerLong 		= (float) (leftLong + (rightLong - leftLong)/2);
			
			// Широта и долгота центра области
			final String formattedLat 	= CoordinateFormatter.formatLatitude(centerLat);
			final String formattedLong	= CoordinateFormatter.formatLongitude(centerLong);
			
			((TextView) contentLayout.findViewById(R.id.tv_latitude)).setText(formattedLat);
			((TextView) contentLayout.findViewById(R.id.tv_longitude)).setText(formattedLong);
			
			// Читаем из широты/долготы вершин ширину и длину = площадь
			
			// Ширина
			float[] widthArray = new float[2];
			float width = 0;
			// distanceBetween puts the distance in meters in element 0; this width is measured
			// north–south along the right edge.
			Location.distanceBetween(topLat, rightLong, bottomLat, rightLong, widthArray);
			
			// Длина
			float[] lengthArray = new float[2];
			float length = 0;
			// Measured east–west along the centre latitude, between the two edge longitudes.
			Location.distanceBetween(centerLat, rightLong, centerLat, leftLong, lengthArray);
				
			width = widthArray[0];
			length = lengthArray[0];
			
			// Both sides, in meters, go to formatArea together with this context, which returns
			// the text for the area label.
			String area = ReportIntentFactory.formatArea(width, length, this);
			
			((TextView) contentLayout.findViewById(R.id.tv_square)).setText(area);
		}
	}

	/**
	 * Сбрасывает границы заданного региона в случае, если флажок на форме не установлен,
	 * иначе, если у фильтра нет области, устанавливает в фильтр границы видимой области карты
	 */
	private void syncLocationBounds() {
	    // Checked but without a region means the map layer was switched on without choosing an
	    // area, so the area currently visible becomes the region.
	    if (locationCheckBox.isChecked()) {
	        if (!FilterUtils.hasRegion(filter)) {
	            captureMapBounds();
	        }
	    } else {
	        filter.setBottomLat(null);
	        filter.setLeftLong(null);
	        filter.setRightLong(null);
	        filter.setTopLat(null);
	        // setCenter runs after the bounds change on both paths, here with all four bounds set
	        // to null.
	        filter.setCenter();
	    }
	}

	/**
	 * Copies the map's VisibleRegion bounding box: west and east longitudes become left and right,
	 * north and south latitudes become top and bottom.
	 */
	private void captureMapBounds() {
        VisibleRegion region = googleMap.getProjection().getVisibleRegion();
        double left = region.latLngBounds.southwest.longitude;
        filter.setLeftLong(left);
        double top = region.latLngBounds.northeast.latitude;
        filter.setTopLat(top);
        
        double right = region.latLngBounds.northeast.longitude;
        filter.setRightLong(right);
        double bottom = region.latLngBounds.southwest.latitude;
        filter.setBottomLat(bottom);
        
        filter.setCenter();
	}
	
	
	/**
	 * save() calls this before writing, so a switched-off period isn't kept in the file.
	 */
	private void clearUncheckedTime() {
		if (!timeCheckBox.isChecked()) {
			filter.setTimeStartPeriod(null);
			filter.setTimeEndPeriod(null);
		}
	}
	
	/**
	 * Writes under the current name without the existence check that save() makes, then closes the
	 * activity.
	 */
	final void writeFilterFile() {
        File dir = FileUtils.getFiltersDir();
        File file = new File(dir, filter.getName() + ".gdom"); 
		FilterLoader.save(file, filter);
		finish();
	}
	
	/**
	 * Only the first call rebuilds the menu; after that the save item stays visible whenever the
	 * map selection is closed.
	 */
	final void invalidateMenuOnce() {
	    if (optionsMenuReady) {
	        return;
	    }
	    optionsMenuReady = true;
	    invalidateOptionsMenu();
	}
	
	@Override
	public void onTimeSelected(final Long time) {
		// A null time clears the chosen bound, which then shows the far past or far future text.
		if (pendingTimeFlag == TimeSelectFlag.FLAG_TIME_START) {
			filter.setTimeStartPeriod(time);
			if (time != null) {
				String formattedDate = DateFormatter.format(time, "yyyy:MM:dd HH:mm");
				startPeriodButton.setText(formattedDate);
			} else {
				startPeriodButton.setText(R.string.filter_time_far_away_in_the_past);
			}
		} else if (pendingTimeFlag == TimeSelectFlag.FLAG_TIME_END) {
			filter.setTimeEndPeriod(time);
			if (time != null) {
				String formattedDate = DateFormatter.format(time, "yyyy:MM:dd HH:mm");
				endPeriodButton.setText(formattedDate);
			} else {
				endPeriodButton.setText(R.string.filter_time_far_away_in_the_future);
			}
		}
	
		// The reset means a callback that no button click prepared changes no bound.
		pendingTimeFlag = TimeSelectFlag.FLAG_TIME_NON;
		
		// A negative period shows the warning but keeps the picked time; the save menu item
		// refuses to save while the period stays negative.
		if (filter.getTimePeriod() != null && filter.getTimePeriod() < 0) {
			timeWarningView.setVisibility(View.VISIBLE);
		} else {
			timeWarningView.setVisibility(View.GONE);
		}
		invalidateMenuOnce();
	}

	public void setBackPressHandler(Selectable handler) {
	    this.backPressHandler = handler;
	}
	
	@Override
    public void onDrawerItemSelected(int position) {
        // Position 0 opens the camera; positions 1 to 4 open GeosActivity with the same number as
        // its "open_tab" extra.
        Intent newIntent = null;
        
        switch (position) {
        case 0:
            newIntent = new Intent(this, CameraActivity.class);
            break;
        case 1:
            newIntent = new Intent(this, GeosActivity.class);
            newIntent.putExtra("open_tab", 1);
            break;
        case 2:
            newIntent = new Intent(this, GeosActivity.class);
            newIntent.putExtra("open_tab", 2);
            break;
        case 3:
            newIntent = new Intent(this, GeosActivity.class);
            newIntent.putExtra("open_tab", 3);
            break;
        case 4:
            newIntent = new Intent(this, GeosActivity.class);
            newIntent.putExtra("open_tab", 4);
            break;
        }
        NavUtils.navigateUpTo(this, newIntent);
    }
	
	/**
	 * Выполняет проверки и сохраняет фильтр под текущим именем
	 */
	public void save() {
        // The form text and checkbox states are copied into the filter first, because the file
        // name below is built from filter.getName().
        filter.setName(filterNameEdit.getText().toString());
        filter.setDesc(filterDescEdit.getText().toString());
        clearUncheckedTime();
        syncLocationBounds();
        
        File file = new File(FileUtils.getFiltersDir(), filter.getName() + ".gdom");
        // If the name is unchanged, the file the filter was loaded from exists too, so re-saving
        // it also leads to the overwrite dialog.
        if (!file.exists()) {  // Такого файла еще нет
            FilterLoader.save(file, filter);
            // After a rename the new file is written first and only then is the old one deleted;
            // the path comparison ignores case.
            if (filterFilePath != null && !filterFilePath.equalsIgnoreCase(file.getAbsolutePath())) { // Был изначально задан файл с другим именем
                File oldFile = new File(filterFilePath);
                FilterUtils.deleteFilter(this, oldFile);
            }
            finish();
        } else {    // Такой файл уже есть
            // The dialog reports to overwriteListener, and this activity stays open until then.
            AlreadyExistsDialogFragment fragment = AlreadyExistsDialogFragment.newInstance(R.string.filter);
            fragment.setListener(overwriteListener);
            fragment.show(getSupportFragmentManager(), "dialog_verification");
        }
	}
	
	@Override
	public void onBackPressed() {
	    // While FilterMapFragment is attached, back goes to its handleBackPress, which returns true,
	    // so back only resets mapSelectionShown and the menu instead of leaving.
	    boolean backHandled = (backPressHandler != null) ?
	        backPressHandler.handleBackPress() : false;
	    if (backHandled) {
	        mapSelectionShown = false;
	        invalidateOptionsMenu();
	    } else {
	        super.onBackPressed();
	    }
	}
	
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only user taps arrive here, because code-side changes go through setCheckedSilently.
		switch (buttonView.getId()) {
		case R.id.chb_time_activate:
			setTimeVisible(isChecked);
			break;
		case R.id.chb_location_activate:
			setMapVisible(isChecked);
			break;
		}
		invalidateMenuOnce();
	}
	
	@Override
	public void onClick(View v) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		
		switch (v.getId()) {
            case R.id.tv_start_period: {
                // The flag is set right after the dialog is shown, and the pick only arrives later
                // through onTimeSelected.
                TimeFilterDialog timeDialog = TimeFilterDialog.newInstance(101);
                timeDialog.setListener(this);
                timeDialog.setInitialTime(filter.getTimeStartPeriod());
                timeDialog.show(fragmentManager, "fragment_start");
                pendingTimeFlag = TimeSelectFlag.FLAG_TIME_START;
                break; }
            case R.id.tv_end_period: {
                TimeFilterDialog timeDialog = TimeFilterDialog.newInstance(100);
                timeDialog.setListener(this);
                timeDialog.setInitialTime(filter.getTimeEndPeriod());
                timeDialog.show(fragmentManager, "fragment_end");
                pendingTimeFlag = TimeSelectFlag.FLAG_TIME_END;
                break; }
            case R.id.view_map:
                // The fragment starts from the current region, or null, and from the last
                // location; its chosen bounds return through FilterViewerBoundsListener.
                FilterMapFragment mapFragment = new FilterMapFragment();
                mapFragment.setBoundsListener(new FilterViewerBoundsListener(this));
                Location last = findLastLocation();
                mapFragment.setBoundsAndLocation(filterBounds, last);
                // The tag "map_fragment" is how onOptionsItemSelected finds this fragment again.
                fragmentManager.beginTransaction().add(R.id.content_frame, mapFragment, "map_fragment").addToBackStack(null).commit();
                mapSelectionShown = true;
                invalidateOptionsMenu();
                
                break;
		}
	}
	   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
	    // Загружает содержимое
        LayoutInflater inflater = getLayoutInflater();
        // The layout is inflated without a parent and passed to setContent, which bindViews relies
        // on.
        contentLayout = (LinearLayout) inflater.inflate(R.layout.activity_filter_viewer_2, null);
        setContent(contentLayout);
	    
		overwriteListener = new FilterViewerCallback(this);
		
		bindViews();
		Intent startIntent = getIntent();
		filterFilePath = startIntent.getStringExtra("key_filter_file");
		
		if (filterFilePath != null) {
		    File file = new File(filterFilePath);
			// A load that returns null falls through to the new-filter branch below.
			filter = FilterLoader.load(file);
		}
		
		if (filter == null) {
			filter = new Filter();
            File dir = FileUtils.getFiltersDir(); 
            File[] files = dir.listFiles();
            // The name is made unique among the files already in the filters directory, starting
            // from the localized word for filter with the ".gdom" suffix.
            String filterName = UniqueNames.uniqueName(getResources().getString(R.string.filter), ".gdom", files);
            filter.setName(filterName);
		}

	    // filter is set by this point, so populateFields always fills the form.
	    populateFields();

	    drawerToggle = createDrawerToggle();
        drawerLayout.setDrawerListener(drawerToggle);	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // While the drawer is open, no items are inflated.
	    if (isDrawerOpen()) // Drawer is open
	        return true;

	    getMenuInflater().inflate(R.menu.menu_filter_viewer_activity, menu);

	    // Both items start hidden; onPrepareOptionsMenu decides which one shows.
	    MenuItem item = menu.findItem(R.id.menu_item_save_filter);
	    item.setVisible(false);
	    item = menu.findItem(R.id.menu_item_save_selected_map);
	    item.setVisible(false);
	    return true;
	}
	
	@Override
	public void onGlobalLayout() {
		if (layoutReady) {
			return;
		}
		
		layoutReady = true;
		setupMap();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            // The home intent gets "open_tab" 3, the same tab as position 3 in onDrawerItemSelected.
	            Intent intent = NavUtils.getParentActivityIntent(this);
	            intent.putExtra("open_tab", 3);
                NavUtils.navigateUpTo(this, intent);
	            
	            break;

	        case R.id.menu_item_save_filter:
	            // The same negative-period test that shows timeWarningView blocks saving here,
	            // with a toast, while the time part is in use.
	            if (timeCheckBox.isChecked() && filter.getTimePeriod() != null && filter.getTimePeriod() < 0) {
	                Toast.makeText(
	                        this,
	                        getResources().getString(R.string.filter_time_interval_is_not_correct),
	                        Toast.LENGTH_SHORT
	                ).show();
	                break;
	            }
	            save();
	            break;
	        case R.id.menu_item_save_selected_map: {
	            FragmentManager fragmentManager = getSupportFragmentManager();
	            // Found by the tag set in onClick; notifyBoundsChanged sends the framed area to
	            // its listener.
	            FilterMapFragment fragment = (FilterMapFragment)
	                    fragmentManager.findFragmentByTag("map_fragment");
	            fragment.notifyBoundsChanged();
	            fragmentManager.popBackStack();
	            break; }
	    }
	    // Every item, handled or not, is reported as consumed.
	    return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	    if (isDrawerOpen()) { // Drawer is open
	        return true;
	    }
	    
	    MenuItem item = menu.findItem(R.id.menu_item_save_filter);
	    // The two items never show together: save filter appears after an edit while the selection
	    // is closed, and save selected map appears while it is open.
	    item.setVisible(optionsMenuReady && !mapSelectionShown);
	    item = menu.findItem(R.id.menu_item_save_selected_map);
	    item.setVisible(mapSelectionShown);

	    return true;
	}
}
