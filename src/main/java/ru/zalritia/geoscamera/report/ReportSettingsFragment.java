/*
 * Shows one step of ReportActivity's report flow as a form filled from the activity's shared
 * ReportSettings, with a logo preview the user can replace. onAttach must run first, because
 * onCreateView uses reportActivity to set the action bar and the step buttons before it binds the
 * edits. Tapping the logo button opens LogoGalleryActivity with request code 100. The chosen file
 * name comes back through onActivityResult to showLogo, which remembers it in logoFileName.
 * collectSettings later builds a new ReportSettings from the edit fields and that remembered logo
 * name.
 */
package ru.zalritia.geoscamera.report;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;

import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.logo.Logo;
import ru.zalritia.geoscamera.logo.LogoFileReader;
import ru.zalritia.geoscamera.logo.LogoGalleryActivity;
import ru.zalritia.geoscamera.logo.LogoGraphView;
import ru.zalritia.geoscamera.utils.FileUtils;

public class ReportSettingsFragment extends Fragment implements View.OnClickListener {

    private final String logTag = "ReportSettingsFragment";
    private final boolean debug = false;

    /**
     * Set by the cast in onAttach; onCreateView dereferences it straight away, so a host that is
     * not a ReportActivity fails in onAttach.
     */
    private ReportActivity reportActivity;
    private ReportSettings settings;
    /**
     * File name only, not a path, of the last logo that loaded successfully; it is resolved
     * against FileUtils.getLogosDirectory() and stays null until showLogo succeeds.
     */
    private String logoFileName;

    private LogoGraphView logoView;
    private ImageButton logoButton;
    private TextView logoEmptyView;

    private EditText reportNameEdit;
    private EditText projectNameEdit;
    private EditText authorEdit;
    private EditText reportLocationEdit;
    private EditText reportCommentEdit;
    private EditText reportDescriptionEdit;
    private EditText selectionNameEdit;

    /**
     * Started from the fragment, so the result returns to this fragment's onActivityResult; the
     * code 100 must match the case there.
     */
    private void openLogoGallery() {
        Intent intent = new Intent(getActivity(), LogoGalleryActivity.class);
        startActivityForResult(intent, 100);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //update actionbar
        ActionBar ab = reportActivity.getActionBar();
        ab.setTitle(R.string.ab_title_report_settings);
        // Marks this screen as step 1 and enables both navigation buttons; updateButtons then
        // applies these changes.
        reportActivity.setStep(1);
        reportActivity.setBackButton(R.string.dialog_btn_back, View.VISIBLE, true);
        reportActivity.setNextButton(R.string.dialog_btn_next, View.VISIBLE, true);
        reportActivity.updateButtons();

        // Inflated with no parent and cast to ScrollView, so the root of fragment_report_settings
        // must stay a ScrollView.
        ScrollView v = (ScrollView) inflater.inflate(R.layout.fragment_report_settings, null);
        logoView = (LogoGraphView) v.findViewById(R.id.logo_graph_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On HONEYCOMB and later the logo view is drawn with a software layer instead of a
            // hardware one.
            logoView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        logoButton = (ImageButton) v.findViewById(R.id.logo_btn);
        logoEmptyView = (TextView) v.findViewById(R.id.logo_empty);

        reportNameEdit = (EditText) v.findViewById(R.id.et_report_name);
        projectNameEdit = (EditText) v.findViewById(R.id.et_project_name);
        authorEdit = (EditText) v.findViewById(R.id.et_report_author);
        reportLocationEdit = (EditText) v.findViewById(R.id.et_report_location);
        reportCommentEdit = (EditText) v.findViewById(R.id.et_report_comment);
        reportDescriptionEdit = (EditText) v.findViewById(R.id.et_report_description);
        selectionNameEdit = (EditText) v.findViewById(R.id.et_selecton_name);

        // Read only as the source for pre-filling; collectSettings returns a separate object and
        // never writes back into this one.
        settings = reportActivity.getReport().getSettings();

        logoButton.setOnClickListener(this);

        reportNameEdit.setText(settings.getReportName());
        projectNameEdit.setText(settings.getProjectName());
        // Author, comment and description start empty; author is filled further down only when the
        // settings hold a non-empty value.
        authorEdit.setText("");
        reportLocationEdit.setText(settings.getLocation());
        reportCommentEdit.setText("");
        reportDescriptionEdit.setText("");
        // A stored logo name is resolved inside the logos directory; with no name, showLogo(null)
        // shows the empty placeholder.
        String logoName = settings.getLogoName();
        if (!TextUtils.isEmpty(logoName)) {
            File logoFile = new File(FileUtils.getLogosDirectory(), logoName);
            showLogo(logoFile);
        } else {
            showLogo(null);
        }

        String author = settings.getAuthor();
        if (!TextUtils.isEmpty(author)) {
            authorEdit.setText(author);
        }

        // The description block is made visible only for the ALBUM page layout; for any other
        // layout it keeps the visibility set in the XML.
        if (reportActivity.getReport().getPageLayout() == PageLayout.ALBUM) {
            ((RelativeLayout) v.findViewById(R.id.block_report_description)).setVisibility(View.VISIBLE);
        }

        String selName = settings.getSelectionName();
        // The selection-name block is shown and filled only when the settings carry a non-empty
        // selection name.
        if (!TextUtils.isEmpty(selName)) {
            ((RelativeLayout) v.findViewById(R.id.block_selection_name)).setVisibility(View.VISIBLE);
            selectionNameEdit.setText(selName);
        }

        return v;
    }

    /**
     * Reads the live edit text, so it needs onCreateView to have bound the fields; hidden fields
     * still contribute their text, which is empty if never filled.
     */
    public ReportSettings collectSettings() {
        ReportSettings s = new ReportSettings();
        s.setReportName(reportNameEdit.getText().toString());
        s.setProjectName(projectNameEdit.getText().toString());
        s.setAuthor(authorEdit.getText().toString());
        s.setLocation(reportLocationEdit.getText().toString());
        s.setComment(reportCommentEdit.getText().toString());
        s.setDescription(reportDescriptionEdit.getText().toString());
        s.setSelectionName(selectionNameEdit.getText().toString());
        s.setLogoName(logoFileName);
        return s;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed gallery results are ignored, which keeps the current logo and
        // logoFileName.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // The gallery returns a bare file name under "key_logo_name", resolved the
                    // same way as a stored logo name.
                    String fileName = data.getStringExtra("key_logo_name");
                    File logoFile = new File(FileUtils.getLogosDirectory(), fileName);
                    showLogo(logoFile);
                    break;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        reportActivity = (ReportActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Shows the placeholder text when the file is null, does not exist, or LogoFileReader.read
     * returns null. Only a successful read updates logoFileName, so a failed pick keeps the
     * previous name. INVISIBLE rather than GONE keeps the logo view's space in the layout.
     */
    public void showLogo(File aFile) {
        if ((aFile != null) && aFile.exists()) {
            Logo logo = LogoFileReader.read(aFile);
            if (logo == null) {
                logoEmptyView.setVisibility(View.VISIBLE);
                logoView.setVisibility(View.INVISIBLE);
            } else {
                logoFileName = aFile.getName();
                logoEmptyView.setVisibility(View.INVISIBLE);
                logoView.setVisibility(View.VISIBLE);
                logoView.setLogo(logo);
            }
        } else {
            logoEmptyView.setVisibility(View.VISIBLE);
            logoView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean aHide) {
        // Only a true argument acts; the window token of reportCommentEdit is used, and that field
        // sits in the same inflated hierarchy as the other edits.
        if (aHide) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(reportCommentEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Only logo_btn is registered with this listener, in onCreateView.
        switch (v.getId()) {
            case R.id.logo_btn:
                openLogoGallery();
                break;
            default:
                break;
        }
    }
}
