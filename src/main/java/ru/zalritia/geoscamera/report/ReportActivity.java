/*
 * Runs the report wizard. It builds one Report from the intent's photo paths and project path,
 * prefills its settings, then shows the form step. Each step fragment calls setStep and the button
 * setters when its view is made. next() uses that step number to cast the fragment in the
 * container and copy its choices into the report, so a step must call setStep before Next is
 * tapped. The tiles step may register a listener that sees Back before the activity does.
 */
package ru.zalritia.geoscamera.report;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import java.io.File;

import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.geophoto.GeoPhotoCachedLoader;
import ru.zalritia.geoscamera.geophoto.GeoPhotoUtils;
import ru.zalritia.geoscamera.preferences.AppPreferences;
import ru.zalritia.geoscamera.utils.DateFormatter;

/**
 * The report wizard: step 0 the form, 1 the texts, 2 the maps, 3 the map tiles. Each step is a
 * fragment added to the back stack, so Back returns to the step before and closes the wizard on the
 * form. Next copies the step's choices into the report and shows the following step. The steps set
 * the title and the two buttons themselves.
 */
public class ReportActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Built once in onCreate and shared with every step through getReport.
     */
    private Report report;
    /**
     * Set by the step fragments through setStep; next() casts the shown fragment by this value, so
     * it must match the step on screen.
     */
    private int step;
    private ReportActivityListener listener;

    private ProgressBar progressBar;
    private Button backButton;
    private Button nextButton;

    /**
     * The button state is kept here so updateButtons can apply it again; each setter replaces all
     * three values of its button. Both buttons start disabled, because the enabled flags default
     * to false.
     */
    private int backText = R.string.dialog_btn_back;
    private int backVisibility = View.VISIBLE;
    private boolean backEnabled;
    private int nextText = R.string.dialog_btn_next;
    private int nextVisibility = View.VISIBLE;
    private boolean nextEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        progressBar = (ProgressBar) findViewById(R.id.report_progress);
        backButton = (Button) findViewById(R.id.btn_report_back);
        nextButton = (Button) findViewById(R.id.btn_report_next);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        String[] photoNames = getIntent().getStringArrayExtra("array_of_geosphotos_paths");
        String projectPath = getIntent().getStringExtra("path_to_project");
        report = new Report(photoNames, projectPath);

        SharedPreferences prefs = AppPreferences.getPreferences();
        ReportSettings settings = report.getSettings();
        // The default report name is the current time formatted down to the second.
        settings.setReportName(DateFormatter.formatNow("yyyyMMdd_HHmmss"));
        // The project name is the last part of the project path.
        settings.setProjectName(new File(projectPath).getName());
        // The author comes from the same key that ReportAuthorStore writes; a missing key gives
        // null.
        settings.setAuthor(prefs.getString("report_author", null));
        settings.setLogoName(prefs.getString("report_logo_name", null));
        // The location in the header is the address of the first photo only.
        settings.setLocation(GeoPhotoUtils.getAddress(this,
                GeoPhotoCachedLoader.getInstance().getPhoto(photoNames[0])));
        settings.setSelectionName(getIntent().getStringExtra("key_selection_name"));

        // The form is added only on a fresh start, and it is not put on the back stack, so Back on
        // the form ends the activity.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.report_fragment_container, ReportFormFragment.newInstance()).commit();
        }
    }

    public Report getReport() {
        return report;
    }

    /**
     * Called by each step when its view is made; hides the progress bar of the tiles step.
     */
    public void setStep(int step) {
        this.step = step;
        // Every step hides the progress bar when it shows; the tiles step can show it again
        // through setProgressVisibility.
        setProgressVisibility(View.GONE);
    }

    public void setProgressVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    public void setBackButton(int textRes, int visibility, boolean enabled) {
        backText = textRes;
        backVisibility = visibility;
        backEnabled = enabled;
        updateButtons();
    }

    public void setNextButton(int textRes, int visibility, boolean enabled) {
        nextText = textRes;
        nextVisibility = visibility;
        nextEnabled = enabled;
        updateButtons();
    }

    public void updateButtons() {
        backButton.setText(backText);
        backButton.setVisibility(backVisibility);
        backButton.setEnabled(backEnabled);
        nextButton.setText(nextText);
        nextButton.setVisibility(nextVisibility);
        nextButton.setEnabled(nextEnabled);
    }

    /**
     * The listener, set by the tiles step while it works, gets the Back press first.
     */
    public void setListener(ReportActivityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBackPressed() {
        // Back goes to the listener first. Only a false result, or no listener at all, lets the
        // activity pop to the previous step or finish on the form.
        if (listener != null && listener.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_report_back:
                // The Back button acts exactly like the system Back key, listener included.
                onBackPressed();
                break;
            case R.id.btn_report_next:
                next();
                break;
        }
    }

    private void next() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.report_fragment_container);
        Fragment nextStep;
        // Step 3, the tiles step, has no following step here, so Next does nothing there.
        switch (step) {
            case 0:
                // Applying the form also splits the photos into pages again at the form's grid
                // size.
                report.setForm(((ReportFormFragment) current).getForm());
                nextStep = new ReportSettingsFragment();
                break;
            case 1:
                report.setSettings(((ReportSettingsFragment) current).collectSettings());
                nextStep = new ReportMapSettingsFragment();
                break;
            case 2:
                ReportMapSettingsFragment maps = (ReportMapSettingsFragment) current;
                // The map step's left and right choices become the report's first and second map
                // types, and its zoom differences become the first and second zooms.
                report.setFirstMapType(maps.getLeftMapType());
                report.setSecondMapType(maps.getRightMapType());
                report.setFirstZoom(maps.getMapZoomDiff1());
                report.setSecondZoom(maps.getMapZoomDiff2());
                nextStep = new ReportMapTilesFragment();
                break;
            default:
                return;
        }
        // Each new step replaces the current one and goes on the back stack, so Back removes it
        // and shows the step before.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.report_fragment_container, nextStep).addToBackStack(null).commit();
    }
}
