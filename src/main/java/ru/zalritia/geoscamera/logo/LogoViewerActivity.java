/*
 * Edits a logo made of an icon, a top text, a devider and a bottom text, and redraws a
 * LogoGraphView preview after each change. onCreate builds four icon-only tabs and loads the Logo
 * from the file named in the intent, or creates a new one with a unique title. It then calls
 * bindViews before restoreLogoState, because the latter writes into the views the former looks up.
 * The single Logo instance is the shared model: each handler shown here changes it and passes it
 * again to logoView.setLogo. Icons are picked from a grid, imported through a file picker and
 * onActivityResult, and the logo is saved through a dialog opened from the options menu.
 */
package ru.zalritia.geoscamera.logo;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileOutputStream;

import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.utils.FileUtils;
import ru.zalritia.geoscamera.utils.UniqueNames;
import ru.zalritia.geoscamera.helpers.ExplorerMode;
import ru.zalritia.geoscamera.helpers.FileExplorerActivity;

/**
 * Handles three kinds of events directly: clicks on the style toggles and the import button, taps
 * on the icon grid, and changes of the line-type radio group. Check boxes, seek bars, color
 * buttons and text edits report to separate listener objects that receive this activity in
 * onCreate.
 */
public class LogoViewerActivity extends android.support.v4.app.FragmentActivity 
	implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
	
	
	/**
	 * Detaches the shared checkListener while setting the state, so a programmatic change does not
	 * run the show/hide handlers. The listener is then reattached, so checkListener must already
	 * exist; onCreate creates it before bindViews and restoreLogoState.
	 */
	private void setCheckedWithoutListener(CompoundButton view, boolean isChecked) {
		view.setOnCheckedChangeListener(null);
		view.setChecked(isChecked);
		view.setOnCheckedChangeListener(checkListener);
	}
	
	private void showIconPreview(File file) {
		if(file != null && file.exists()) {
			String path = "file://" + file.getAbsolutePath();
			imageLoader.displayImage(path, iconPreview);
			String name = org.apache.commons.io.FilenameUtils.getBaseName(file.getName());
			iconNameText.setText(name);
		}
	}
	
	/**
	 * Swaps the settings layout with its placeholder, so exactly one of the two is visible. On the
	 * first enable a new LogoText is created, and the size and offset seek bars and labels are set
	 * from its defaults so the controls match it. Disabling keeps the existing text object and
	 * only marks it invisible, so its settings return when the block is enabled again. When show
	 * is false and no text exists, null is stored back into the logo.
	 */
	final void setBottomTextShown(boolean show) {
		bottomTextHiddenLayout.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
		bottomTextLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		
		LogoText text = logo.getBottomText();
		
		if(show && text == null) {
			text = new LogoText();
			int textSize = text.getTextSize();
			bottomTextSizeLabel.setText(String.valueOf(textSize));
			bottomTextSizeSeekBar.setProgress(textSize);
			
			int textOffset = text.getTextOffset();
			bottomTextOffsetLabel.setText(String.valueOf(textOffset));
			bottomTextOffsetSeekBar.setProgress(textOffset);
		} 
		
		if(text != null) {
			text.setVisible(show);
		}
		
		logo.setBottomText(text);
		logoView.setLogo(logo);
	}
	
	/**
	 * Follows the same pattern as the text blocks. A first enable creates a LogoDevider and copies
	 * its default height, width and offset into the three seek bars and labels. Hiding only clears
	 * the visible flag on the existing devider.
	 */
	final void setDeviderShown(boolean show) {
		deviderLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		deviderHiddenLayout.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
		
		LogoDevider devider = logo.getDevider();
		
		if(show && devider == null) {
			devider = new LogoDevider();
			deviderHeightLabel.setText(String.valueOf(devider.getDeviderHeight()));
			deviderHeightSeekBar.setProgress(devider.getDeviderHeight());
			deviderWidthLabel.setText(String.valueOf(devider.getDeviderWidth()));
			deviderWidthSeekBar.setProgress(devider.getDeviderWidth());
			deviderOffsetLabel.setText(String.valueOf(devider.getDeviderOffset()));
			deviderOffsetSeekBar.setProgress(devider.getDeviderOffset());
		} 
		
		if(devider != null) {
			devider.setVisible(show);
		}
		logo.setDevider(devider);
		logoView.setLogo(logo);
	}
	
	/**
	 * The icon block has no object to create; only the logo's icon-visible flag and the two
	 * layouts change.
	 */
	final void setIconShown(boolean show) {
		iconLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		iconHiddenLayout.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
		logo.setIconVisible(show);
		logoView.setLogo(logo);
	}
	
	/**
	 * Mirrors setBottomTextShown for the top text: it creates the text with default size and
	 * offset on first enable, and otherwise only toggles visibility of the existing object.
	 */
	final void setTopTextShown(boolean show) {
		topTextLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		topTextHiddenLayout.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
		
		LogoText text = logo.getTopText();
		
		if(show && text == null) {
			text = new LogoText();
			
			topTextSizeLabel.setText(String.valueOf(text.getTextSize()));
			topTextSizeSeekBar.setProgress(text.getTextSize());
			
			topTextOffsetLabel.setText(String.valueOf(text.getTextOffset()));
			topTextOffsetSeekBar.setProgress(text.getTextOffset());
		} 
		
		if(text != null) {
			text.setVisible(show);
		}
		
		logo.setTopText(text);
		logoView.setLogo(logo);
	}
	
	/**
	 * Looks up every control and wires its listener. It passes the iconAdapter, seekListener,
	 * checkListener and colorListener fields directly, so onCreate must create them before this
	 * call, or the controls are wired to null.
	 */
	private void bindViews() {
		logoView = (LogoGraphView) findViewById(R.id.view_logo);
		// setLayerType exists only from Honeycomb on, so the version check keeps the call off
		// older devices. From that level on, the preview is drawn with a software layer.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			logoView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		iconHiddenLayout = (LinearLayout) findViewById(R.id.layout_icon_not_used);
		topTextHiddenLayout = (LinearLayout) findViewById(R.id.layout_toptext_not_used);
		deviderHiddenLayout = (LinearLayout) findViewById(R.id.layout_devider_not_used);
		bottomTextHiddenLayout = (LinearLayout) findViewById(R.id.layout_bottomtext_not_used);
		
		iconLayout = (LinearLayout) findViewById(R.id.layout_icon);
		topTextLayout = (LinearLayout) findViewById(R.id.layout_top_text);
		deviderLayout = (LinearLayout) findViewById(R.id.layout_devider);
		bottomTextLayout = (LinearLayout) findViewById(R.id.layout_text_bottom);
		
		//setting field does image block
		LinearLayout iconSettings = (LinearLayout) findViewById(R.id.layout_icon_settings);
		{
			// Every settings block reuses the id chb_block_activate. Each lookup is therefore
			// scoped to its block's layout, because findViewById on the activity returns only the
			// first match.
			iconCheckBox = (CheckBox) iconSettings.findViewById(R.id.chb_block_activate);
			iconCheckBox.setOnCheckedChangeListener(checkListener);
			
			iconGrid = (GridView) iconSettings.findViewById(R.id.grid_icon_gallery);
			iconGrid.setAdapter(iconAdapter);
			iconGrid.setOnItemClickListener(this);
			
			iconPreview = (ImageView) iconSettings.findViewById(R.id.im_icon);
			iconNameText = (TextView) iconSettings.findViewById(R.id.tv_icon_name);
			importIconsButton = (ImageButton) iconSettings.findViewById(R.id.btn_import_icons);
			importIconsButton.setOnClickListener(this);
		}
		
		//setting field top text block
		LinearLayout topTextSettings = (LinearLayout) findViewById(R.id.layout_top_text_settings);
		{
			topTextCheckBox = (CheckBox) topTextSettings.findViewById(R.id.chb_block_activate);
			topTextCheckBox.setOnCheckedChangeListener(checkListener);
			
			topTextColorButton = (ImageButton) topTextSettings.findViewById(R.id.im_text_top_color);
			topTextColorButton.setOnClickListener(colorListener);
			
			topTextEdit = (EditText) topTextSettings.findViewById(R.id.ed_top_text);
			topTextEdit.addTextChangedListener(new TopTextWatcher(this));
			
			topItalicCheck = (CheckedTextView) topTextSettings.findViewById(R.id.chtv_italic_style_top);
			topItalicCheck.setOnClickListener(this);
			topItalicCheck.setTypeface(null, Typeface.ITALIC);
			
			topBoldCheck = (CheckedTextView) topTextSettings.findViewById(R.id.chtv_bold_style_top);
			topBoldCheck.setOnClickListener(this);
			topBoldCheck.setTypeface(null, Typeface.BOLD);
			
			topTextSizeSeekBar = (SeekBar) topTextSettings.findViewById(R.id.seekbar_top_text_size);
			// The maxima bound what the user can set, since a SeekBar starts at 0: text size runs
			// from 0 to 40, and text offsets, devider width and devider offset from 0 to 280.
			topTextSizeSeekBar.setMax(40);
			topTextSizeSeekBar.setOnSeekBarChangeListener(seekListener);
			
			topTextSizeLabel = (TextView) topTextSettings.findViewById(R.id.tv_text_size_top);
			
			topTextOffsetSeekBar = (SeekBar) topTextSettings.findViewById(R.id.seekbar_top_text_offset);
			topTextOffsetSeekBar.setMax(280);
			topTextOffsetSeekBar.setOnSeekBarChangeListener(seekListener);
			
			topTextOffsetLabel = (TextView) topTextSettings.findViewById(R.id.tv_top_text_offset);
		}
		
		//setting devider fields block
		LinearLayout deviderSettings = (LinearLayout) findViewById(R.id.layout_devider_settings);
		{
			deviderCheckBox = (CheckBox) deviderSettings.findViewById(R.id.chb_block_activate);
			deviderCheckBox.setOnCheckedChangeListener(checkListener);
			
			deviderColorButton = (ImageButton) deviderSettings.findViewById(R.id.im_devider_color);
			deviderColorButton.setOnClickListener(colorListener);
			
			lineTypeGroup = (RadioGroup) deviderSettings.findViewById(R.id.rg_line_type);
			// Solid is checked before the listener is attached, so this default does not run
			// onCheckedChanged and does not create a devider.
			lineTypeGroup.check(R.id.rb_solid_line);
			lineTypeGroup.setOnCheckedChangeListener(this);
			
			deviderHeightSeekBar = (SeekBar) deviderSettings.findViewById(R.id.seekbar_devider_height);
			// The devider height is limited to the range 0 to 10.
			deviderHeightSeekBar.setMax(10);
			deviderHeightSeekBar.setOnSeekBarChangeListener(seekListener);
			deviderHeightLabel = (TextView) deviderSettings.findViewById(R.id.tv_devider_height);
			
			deviderWidthSeekBar = (SeekBar) deviderSettings.findViewById(R.id.seekbar_devider_width);
			deviderWidthSeekBar.setMax(280);
			deviderWidthSeekBar.setOnSeekBarChangeListener(seekListener);
			deviderWidthLabel = (TextView) deviderSettings.findViewById(R.id.tv_devider_width);
			
			deviderOffsetSeekBar = (SeekBar) deviderSettings.findViewById(R.id.seekbar_devider_offset);
			deviderOffsetSeekBar.setMax(280);
			deviderOffsetSeekBar.setOnSeekBarChangeListener(seekListener);
			deviderOffsetLabel = (TextView) deviderSettings.findViewById(R.id.tv_devider_offset);
			
		}
		
		//setting bottom text block
		LinearLayout bottomTextSettings = (LinearLayout) findViewById(R.id.layout_bottom_text_settings);
		{
			bottomTextCheckBox = (CheckBox) bottomTextSettings.findViewById(R.id.chb_block_activate);
			bottomTextCheckBox.setOnCheckedChangeListener(checkListener);
			
			bottomTextColorButton = (ImageButton) bottomTextSettings.findViewById(R.id.im_text_bottom_color);
			bottomTextColorButton.setOnClickListener(colorListener);
			
			bottomTextEdit = (EditText) bottomTextSettings.findViewById(R.id.ed_bottom_text);
			bottomTextEdit.addTextChangedListener(new BottomTextWatcher(this));
			
			bottomItalicCheck = (CheckedTextView) bottomTextSettings.findViewById(R.id.chtv_italic_style_bottom);
			bottomItalicCheck.setOnClickListener(this);
			bottomItalicCheck.setTypeface(null, Typeface.ITALIC);
			
			bottomBoldCheck = (CheckedTextView) bottomTextSettings.findViewById(R.id.chtv_bold_style_bottom);
			bottomBoldCheck.setOnClickListener(this);
			bottomBoldCheck.setTypeface(null, Typeface.BOLD);
			
			bottomTextSizeSeekBar = (SeekBar) bottomTextSettings.findViewById(R.id.seekbar_bottom_text_size);
			bottomTextSizeSeekBar.setMax(40);
			bottomTextSizeSeekBar.setOnSeekBarChangeListener(seekListener);
			
			bottomTextSizeLabel = (TextView) bottomTextSettings.findViewById(R.id.tv_text_size_bottom);
			
			bottomTextOffsetSeekBar = (SeekBar) bottomTextSettings.findViewById(R.id.seekbar_bottom_text_offset);
			bottomTextOffsetSeekBar.setMax(280);
			bottomTextOffsetSeekBar.setOnSeekBarChangeListener(seekListener);
			
			bottomTextOffsetLabel = (TextView) bottomTextSettings.findViewById(R.id.tv_bottom_text_offset);
		}
		
	}
	
	/**
	 * Copies the loaded logo into every control. A part that is present has its check box set
	 * silently and its values copied. A part that is absent has its box cleared silently and its
	 * set*Shown(false) called, which shows the placeholder and stores null or a hidden state back
	 * into the logo. A single redraw follows at the end.
	 */
	private void restoreLogoState() {
		String icon = logo.getIconName();
		iconNameText.setText(icon);
		if(!TextUtils.isEmpty(icon)) {
			setCheckedWithoutListener(iconCheckBox, true);
			// The preview file is found in the icons directory by getIconFileName, while the label
			// was first set from getIconName. If that file exists, showIconPreview replaces the
			// label with the file's base name.
			File iconFile = new File(FileUtils.getIconsDirectory(), logo.getIconFileName());
			showIconPreview(iconFile);
		} else {
			setCheckedWithoutListener(iconCheckBox, false);
			setIconShown(false);
		}

		LogoText text = logo.getTopText();
		if(text != null) {
			// Only the top text is forced visible here; the devider and bottom text keep whatever
			// visible flag they were loaded with.
			text.setVisible(true);
			setCheckedWithoutListener(topTextCheckBox, true);
			topTextColorButton.setBackgroundColor(text.getTextColor());
			topTextEdit.setText(text.getText());
			
			int textSize = text.getTextSize();
			topTextSizeSeekBar.setProgress(textSize);
			topTextSizeLabel.setText(String.valueOf(textSize));
			
			int textOffset = text.getTextOffset();
			topTextOffsetSeekBar.setProgress(textOffset);
			topTextOffsetLabel.setText(String.valueOf(textOffset));
			
			// The bold and italic CheckedTextViews have click listeners, not checked-change
			// listeners, so setChecked here runs no handler.
			topBoldCheck.setChecked(text.isBoldStyle());
			topItalicCheck.setChecked(text.isItalicStyle());
		} else {
			setCheckedWithoutListener(topTextCheckBox, false);
			setTopTextShown(false);
		}
		
		LogoDevider devider = logo.getDevider();
		if(devider != null) {
			logo.setDevider(devider);
			setCheckedWithoutListener(deviderCheckBox, true);
			deviderColorButton.setBackgroundColor(devider.getDeviderColor());
			
			// Any style above 0 selects the dashed button, and 0 or below selects solid, matching
			// onCheckedChanged, which writes 0 for solid and 1 for dashed. The radio listener is
			// already attached, so moving to dashed runs onCheckedChanged, which writes 1 back
			// into the same devider and redraws.
			int checkedStyle = devider.getDeviderStyle() > 0 ?  
					R.id.rb_dashpath_line : R.id.rb_solid_line;
			lineTypeGroup.check(checkedStyle);
			
			deviderHeightSeekBar.setProgress(devider.getDeviderHeight());
			deviderHeightLabel.setText(String.valueOf(devider.getDeviderHeight()));
			
			deviderWidthSeekBar.setProgress(devider.getDeviderWidth());
			deviderWidthLabel.setText(String.valueOf(devider.getDeviderWidth()));
			
			deviderOffsetSeekBar.setProgress(devider.getDeviderOffset());
			deviderOffsetLabel.setText(String.valueOf(devider.getDeviderOffset()));
			
		} else {
			setCheckedWithoutListener(deviderCheckBox, false);
			setDeviderShown(false);
		}
		
		text = logo.getBottomText();
		if(text != null) {
			logo.setBottomText(text);
			setCheckedWithoutListener(bottomTextCheckBox, true);
			bottomTextColorButton.setBackgroundColor(text.getTextColor());
			bottomTextEdit.setText(text.getText());
			
			bottomTextSizeSeekBar.setProgress(text.getTextSize());
			bottomTextSizeLabel.setText(String.valueOf(text.getTextSize()));
			
			bottomTextOffsetSeekBar.setProgress(text.getTextOffset());
			bottomTextOffsetLabel.setText(String.valueOf(text.getTextOffset()));
			
			bottomBoldCheck.setChecked(text.isBoldStyle());
			bottomItalicCheck.setChecked(text.isItalicStyle());
		} else {
			setCheckedWithoutListener(bottomTextCheckBox, false);
			setBottomTextShown(false);
		}
		
		logoView.setLogo(logo);
	}
	
	/**
	 * Configures the process-wide ImageLoader: images are down-sampled by powers of two and cached
	 * in both memory and disk. onCreate calls this only when the singleton is not yet initialized.
	 */
	private void initImageLoader() {
		DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
			.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
		
		com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(this)
			.defaultDisplayImageOptions(options)
			.build();
		
		imageLoader.init(config);
	}
	
	/**
	 * This request code tags the file-picker launch in onClick and is matched against the result
	 * in onActivityResult.
	 */
	private int importRequestCode = 100;
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Decodes twice. The first pass reads only the bounds to get the height, and the second
		// decodes with a sample size that brings the height near 256. For a height of 1000,
		// ceil(1000/256) is 4, giving 250 px. For a height of 200, ceil(0.78) is 1, so the image
		// keeps full size. BitmapFactory rounds the sample size down to a power of two, so a
		// height of 700 gives 3, decoded as 2, which is 350 px.
		if(requestCode == importRequestCode) {
			if(resultCode == RESULT_OK && data != null) {
				String imagePath = data.getStringExtra("key_result_path");
				File image = new File(imagePath);
				if(image != null && image.exists()) {
					BitmapFactory.Options param = new BitmapFactory.Options();
					param.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(imagePath, param);
					int height = param.outHeight;
					final float ICON_SIZE_LIMIT = 256;
					param.inSampleSize = (int) Math.ceil(height / ICON_SIZE_LIMIT);
					param.inJustDecodeBounds = false;
					Bitmap icon = BitmapFactory.decodeFile(imagePath, param);
					
					// The copy keeps the source file name, so it replaces any icon of the same
					// name, and it is always written as PNG whatever the source format. Exceptions
					// while writing are swallowed, so a failed import only leaves the grid without
					// the new icon.
					File dest = new File(FileUtils.getIconsDirectory(), image.getName());
					try {
						FileOutputStream writer = new FileOutputStream(dest);
						icon.compress(Bitmap.CompressFormat.PNG, 100, writer);
						writer.flush();
						writer.close();
						icon.recycle();
					} catch (Exception ignored) {
					}
				}
			}
			// The grid is refreshed for every result carrying this request code, including a
			// cancelled pick.
			iconAdapter.refresh();
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		LogoDevider devider = logo.getDevider();
		if(devider == null) {
			devider = new LogoDevider();
		}
		
		switch (checkedId) {
		case R.id.rb_solid_line:
			devider.setDeviderStyle(0);
			break;
		case R.id.rb_dashpath_line:
			devider.setDeviderStyle(1);
			break;
		}
		
		logo.setDevider(devider);
		logoView.setLogo(logo);
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.chtv_italic_style_bottom:
		{
			bottomItalicCheck.toggle();
			LogoText text = logo.getBottomText();
			if(text == null) {
				text = new LogoText();
			}
			text.setItalicStyle(bottomItalicCheck.isChecked());
			logo.setBottomText(text);
			logoView.setLogo(logo);
		}
		break;
		case R.id.chtv_bold_style_bottom: 
		{
			bottomBoldCheck.toggle();
			LogoText text = logo.getBottomText();
			if(text == null) {
				text = new LogoText();
			}
			text.setBoldStyle(bottomBoldCheck.isChecked());
			logo.setBottomText(text);
			logoView.setLogo(logo);
		}
		break;
		case R.id.btn_import_icons:
		{
			// Opens the file explorer at the external storage root, filtered to these image
			// extensions and in SAME_FILES mode. The chosen path comes back in onActivityResult
			// under key_result_path.
			Intent picker = new Intent(this, FileExplorerActivity.class);
			picker.putExtra("current_directory", Environment.getExternalStorageDirectory().getAbsolutePath());
			picker.putExtra("key_only_directory", true);
			String[] ext = {"jpg", "jpeg", "bmp", "png"};
			picker.putExtra("key_extention_array", ext);
			picker.putExtra("key_mode_explorer", ExplorerMode.SAME_FILES.ordinal());
			startActivityForResult(picker, importRequestCode);
		}
		break;
		case R.id.chtv_italic_style_top:
		{
			topItalicCheck.toggle();
			LogoText text = logo.getTopText();
			if(text == null) {
				text = new LogoText();
			}
			text.setItalicStyle(topItalicCheck.isChecked());
			logo.setTopText(text);
			logoView.setLogo(logo);
		}
		break;
		case R.id.chtv_bold_style_top: 
		{
			topBoldCheck.toggle();
			LogoText text = logo.getTopText();
			if(text == null) {
				text = new LogoText();
			}
			text.setBoldStyle(topBoldCheck.isChecked());
			logo.setTopText(text);
			logoView.setLogo(logo);
		}
		break;
		}
	}
	
	// implementing logo graphical structure
	private LinearLayout bottomTextHiddenLayout;
	/**
	 * Each hidden layout is the placeholder shown in place of its settings layout while that block
	 * is off; the set*Shown methods always give the two opposite visibility.
	 */
	private LinearLayout deviderHiddenLayout;
	private LinearLayout topTextHiddenLayout;
	private LinearLayout iconHiddenLayout;
	
	private LinearLayout bottomTextLayout;
	private LinearLayout deviderLayout;
	private LinearLayout topTextLayout;
	private LinearLayout iconLayout;
	
	private SeekBar deviderHeightSeekBar;
	private SeekBar deviderWidthSeekBar;
	private SeekBar deviderOffsetSeekBar;
	private SeekBar topTextSizeSeekBar;
	private SeekBar topTextOffsetSeekBar;
	private SeekBar bottomTextSizeSeekBar;
	private SeekBar bottomTextOffsetSeekBar;

	/**
	 * These labels and the fields below without a modifier are package-private, so classes in this
	 * package can reach them.
	 */
	TextView deviderHeightLabel;
	TextView deviderWidthLabel;
	TextView deviderOffsetLabel;
	TextView topTextSizeLabel;
	TextView topTextOffsetLabel;
	TextView bottomTextSizeLabel;
	TextView bottomTextOffsetLabel;
	
	EditText topTextEdit;
	EditText bottomTextEdit;

	private ImageButton importIconsButton;
	ImageButton topTextColorButton;
	ImageButton bottomTextColorButton;
	ImageButton deviderColorButton;
	
	CheckBox iconCheckBox;
	CheckBox topTextCheckBox;
	CheckBox bottomTextCheckBox;
	CheckBox deviderCheckBox;
	
	private CheckedTextView topBoldCheck;
	private CheckedTextView topItalicCheck;
	private CheckedTextView bottomBoldCheck;
	private CheckedTextView bottomItalicCheck;
	
	private GridView iconGrid;
	private ImageView iconPreview;
	private TextView iconNameText;
	private RadioGroup lineTypeGroup;
	
	/**
	 * One instance of each listener serves every check box, every seek bar and every color button,
	 * so each listener must tell its sources apart by the view it receives.
	 */
	private CheckListener checkListener;
	private LogoSeekBarListener seekListener;
	private LogoImageAdapter iconAdapter;
	
	LogoGraphView logoView;
	/**
	 * The model shared by every handler; onCreate guarantees it is non-null before any view is
	 * bound.
	 */
	Logo logo;
	com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	/**
	 * The logo file name passed in the intent, null when a new logo is being created. logoTitle is
	 * the action-bar title and the name suggested by the save dialog.
	 */
	String logoName;
	String logoTitle;
	ColorPickListener colorListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo_viewer_new);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		TabHost host = (TabHost) findViewById(android.R.id.tabhost);
		host.setup();

		// --- add tabs to TabHost
		// ---add tab1 properties
		TabHost.TabSpec tabSpec1 = host.newTabSpec("tag1");
		View iconIndicator = inflater.inflate(R.layout.apptheme_tab_indicator_holo_bottom, host.getTabWidget(), false);
		TextView titleIndicator = (TextView) iconIndicator.findViewById(android.R.id.title);
		titleIndicator.setVisibility(View.GONE);
		ImageView imageIcon = (ImageView) iconIndicator.findViewById(android.R.id.icon);
		imageIcon.setVisibility(View.VISIBLE);
		imageIcon.setImageResource(R.drawable.ic_tab_logo);
		tabSpec1.setIndicator(iconIndicator);
		tabSpec1.setContent(R.id.layout_icon_settings);
		host.addTab(tabSpec1);
		// ---add tab2 properties
		TabHost.TabSpec tabSpec2 = host.newTabSpec("tag2"); 
		View topTextIndicator = inflater.inflate(R.layout.apptheme_tab_indicator_holo_bottom, host.getTabWidget(), false);
		TextView titleIndicator2 = (TextView) topTextIndicator.findViewById(android.R.id.title);
		titleIndicator2.setVisibility(View.GONE);
		ImageView imageIcon2 = (ImageView) topTextIndicator.findViewById(android.R.id.icon);
		imageIcon2.setVisibility(View.VISIBLE);
		imageIcon2.setImageResource(R.drawable.ic_tab_text1);
		tabSpec2.setIndicator(topTextIndicator);
		tabSpec2.setContent(R.id.layout_top_text_settings);
		host.addTab(tabSpec2);

		
		// ---add tab3 properties
		TabHost.TabSpec tabSpec3 = host.newTabSpec("tag3");

		View bottomTextIndicator = inflater.inflate(R.layout.apptheme_tab_indicator_holo_bottom, host.getTabWidget(), false);
		TextView titleIndicator3 = (TextView) bottomTextIndicator.findViewById(android.R.id.title);
		titleIndicator3.setVisibility(View.GONE);
		ImageView imageIcon3 = (ImageView) bottomTextIndicator.findViewById(android.R.id.icon);
		imageIcon3.setVisibility(View.VISIBLE);
		imageIcon3.setImageResource(R.drawable.ic_tab_text2);
		tabSpec3.setIndicator(bottomTextIndicator); 
		tabSpec3.setContent(R.id.layout_bottom_text_settings); 
		host.addTab(tabSpec3);
		
		// ---add tab4 properties
		TabHost.TabSpec tabSpec4 = host.newTabSpec("tag4");
		View deviderIndicator = inflater.inflate(R.layout.apptheme_tab_indicator_holo_bottom, host.getTabWidget(), false);
		TextView titleIndicator4 = (TextView) deviderIndicator.findViewById(android.R.id.title);
		titleIndicator4.setVisibility(View.GONE);
		ImageView imageIcon4 = (ImageView) deviderIndicator.findViewById(android.R.id.icon);
		imageIcon4.setVisibility(View.VISIBLE);
		imageIcon4.setImageResource(R.drawable.ic_tab_devider);
		tabSpec4.setIndicator(deviderIndicator); 
		tabSpec4.setContent(R.id.layout_devider_settings); 
		host.addTab(tabSpec4);

		// The ImageLoader is a process-wide singleton, so a configuration from an earlier screen
		// is reused rather than replaced.
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance(); 
		if(!imageLoader.isInited()) {
			initImageLoader();
		}
		seekListener = new LogoSeekBarListener(this);
		checkListener = new CheckListener(this);
		colorListener = new ColorPickListener(this);
		iconAdapter = new LogoImageAdapter(this);
		
		Intent intent = getIntent();
		logoName = intent.getStringExtra("key_logo_name");
		if(logoName != null) {
			File logoFile = new File(FileUtils.getLogosDirectory(), logoName);
			// If reading fails and returns null, the new-logo branch below replaces the loaded
			// title with a fresh unique one.
			logo = LogoFileReader.read(logoFile);
			// The title is the file name without its extension.
			logoTitle = org.apache.commons.io.FilenameUtils.getBaseName(logoFile.getName());
		}
		
		// This branch always assigns logoTitle, so the fallback to R.string.logo_new is reached
		// only if uniqueName returns null.
		if(logo == null) {
			logo = new Logo();
			File[] logos = FileUtils.getLogosDirectory().listFiles();
			String baseName = getResources().getString(R.string.logo);
			logoTitle = UniqueNames.uniqueName(baseName, ".lgtp", logos);
		}
		
		
		// getActionBar is used without a null check, so the activity's theme must provide an
		// action bar.
		ActionBar actionBar = getActionBar();
		if(logoTitle != null) {
			actionBar.setTitle(logoTitle);
		} else {
			actionBar.setTitle(R.string.logo_new);
		}
		
		bindViews();
		restoreLogoState();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_logo_viewer_activity, menu);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File file = iconAdapter.getFile(position);
		showIconPreview(file);
		logo.setIconFileName(file.getName());
		logoView.setLogo(logo);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the save item is handled. The dialog receives the current title as the suggested
		// name and a callback wrapping this activity, and every other item returns false.
		boolean status = false;
		int id = item.getItemId();
		if(id == R.id.menu_item_save_logo) {
			SaveLogoDialog dialog = new SaveLogoDialog();
			dialog.setLogoName(logoTitle); 
			dialog.setCallback(new LogoActivityCallback(this));
			dialog.show(getSupportFragmentManager(), "logo_save");
			status = true;
		}
		return status;
	}

}
