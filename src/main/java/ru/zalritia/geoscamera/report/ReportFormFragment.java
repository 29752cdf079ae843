/*
 * Shows step 0 of the host ReportActivity, where the user picks page layout, album page size,
 * comment style and photo grid. The choices are kept in one ReportForm created in onCreate.
 * onCreateView looks up each radio group and attaches a listener that writes into that form and
 * then calls updateVisibility, which shows or hides option blocks from the form's layout and
 * format. In the free version some layouts and grids are disabled or hidden.
 */
package ru.zalritia.geoscamera.report;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import ru.zalritia.geoscamera.App;
import ru.zalritia.geoscamera.free.R;

public class ReportFormFragment extends Fragment {

    private final String tag = "ReportFormFragment";
    // Logging is switched off for this screen regardless of the app-wide flag.
    private final boolean debug = App.DEBUG && false;

    public static ReportFormFragment newInstance() {
        return new ReportFormFragment();
    }

    /**
     * Set in onAttach, which runs before onCreateView uses it. A host that is not a ReportActivity
     * fails the cast there.
     */
    private ReportActivity activity;

    private LinearLayout reportTypeBlock;
    private LinearLayout pageFormatBlock;
    private LinearLayout commentTypeBlock;
    private RelativeLayout photosOnPageBlock;

    private RadioGroup reportTypeGroup;
    /**
     * Some groups are package-private so a listener can read the checked id of another group when
     * one choice changes which grid applies.
     */
    RadioGroup pageFormatGroup;
    private RadioGroup commentTypeGroup;
    RadioGroup portraitPhotosGroup;
    RadioGroup landscapePhotosGroup;
    RadioGroup a4PhotosGroup;
    RadioGroup a3PhotosGroup;

    /**
     * Shared with the listeners, which swap its drawable to preview the chosen grid.
     */
    ImageView previewImage;

    /**
     * Created in onCreate and changed in place by every listener; it is also exposed through
     * getForm.
     */
    ReportForm form;

    /**
     * Works in two passes. The layout pass sets the page format block, the comment block and the
     * portrait and landscape groups, and hides both album groups for non-album layouts. The format
     * pass then shows just the A4 or the A3 group, but only for ALBUM. For example, ALBUM with A3
     * ends with the format block and the A3 group visible, and the comment block and the other
     * three groups gone.
     */
    void updateVisibility(ReportForm form) {
        switch (form.getPageLayout()) {
            case PORTRAIT:
                pageFormatBlock.setVisibility(View.GONE);
                commentTypeBlock.setVisibility(View.VISIBLE);
                portraitPhotosGroup.setVisibility(View.VISIBLE);
                landscapePhotosGroup.setVisibility(View.GONE);
                a4PhotosGroup.setVisibility(View.GONE);
                a3PhotosGroup.setVisibility(View.GONE);
                break;
            case LANDSCAPE:
                pageFormatBlock.setVisibility(View.GONE);
                commentTypeBlock.setVisibility(View.VISIBLE);
                portraitPhotosGroup.setVisibility(View.GONE);
                landscapePhotosGroup.setVisibility(View.VISIBLE);
                a4PhotosGroup.setVisibility(View.GONE);
                a3PhotosGroup.setVisibility(View.GONE);
                break;
            case ALBUM:
                pageFormatBlock.setVisibility(View.VISIBLE);
                commentTypeBlock.setVisibility(View.GONE);
                portraitPhotosGroup.setVisibility(View.GONE);
                landscapePhotosGroup.setVisibility(View.GONE);
                break;
        }

        // For ALBUM the layout pass leaves both album groups as they were, so this pass alone
        // decides between them.
        switch (form.getPageFormat()) {
            case A4:
                if (form.getPageLayout() == PageLayout.ALBUM) {
                    a4PhotosGroup.setVisibility(View.VISIBLE);
                    a3PhotosGroup.setVisibility(View.GONE);
                }
                break;
            case A3:
                if (form.getPageLayout() == PageLayout.ALBUM) {
                    a4PhotosGroup.setVisibility(View.GONE);
                    a3PhotosGroup.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ScrollView layout = (ScrollView) inflater.inflate(
                R.layout.fragment_report_form,
                null
        );

        if (debug) {
            Log.i(tag, "onCreateView");
        }

        activity.getActionBar().setTitle(R.string.ab_title_report_form);

        activity.setStep(0);

        activity.setBackButton(R.string.dialog_btn_back, View.VISIBLE, false);
        activity.setNextButton(R.string.dialog_btn_next, View.VISIBLE, true);
        activity.updateButtons();

        reportTypeBlock = (LinearLayout) layout
                .findViewById(R.id.block_report_type);
        pageFormatBlock = (LinearLayout) layout
                .findViewById(R.id.block_page_format);
        commentTypeBlock = (LinearLayout) layout
                .findViewById(R.id.block_comment_type);
        photosOnPageBlock = (RelativeLayout) layout
                .findViewById(R.id.block_photos_on_page);

        reportTypeGroup = (RadioGroup) layout
                .findViewById(R.id.rg_report_type);

        // In the free version the landscape and album layout buttons get a greyed drawable and are
        // disabled, so they cannot be picked by touch.
        if (App.isFreeVersion()) {
            RadioButton rbLand = (RadioButton) reportTypeGroup.findViewById(R.id.rb_landscape);
            rbLand.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.ic_report_type_landscape_default_disable), null, null);
            rbLand.setEnabled(false);

            RadioButton rbAlbum = (RadioButton) reportTypeGroup.findViewById(R.id.rb_album);
            rbAlbum.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.ic_report_type_album_default_disable), null, null);
            rbAlbum.setEnabled(false);
        }

        pageFormatGroup = (RadioGroup) layout
                .findViewById(R.id.rg_page_format);
        commentTypeGroup = (RadioGroup) layout
                .findViewById(R.id.rg_comment_type);
        portraitPhotosGroup = (RadioGroup) layout
                .findViewById(R.id.rg_photos_on_page_portrait);

        // Likewise, the 1x2 and 2x3 portrait grids are disabled in the free version.
        if (App.isFreeVersion()) {
            RadioButton rb1x2 = (RadioButton) portraitPhotosGroup.findViewById(R.id.rb_port_1x2);
            rb1x2.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.ic_photos_on_page_1x2_port_default_disable), null, null);
            rb1x2.setEnabled(false);

            RadioButton rb2x3 = (RadioButton) portraitPhotosGroup.findViewById(R.id.rb_port_2x3);
            rb2x3.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.ic_photos_on_page_2x3_album_default_disable), null, null);
            rb2x3.setEnabled(false);
        }
        landscapePhotosGroup = (RadioGroup) layout
                .findViewById(R.id.rg_photos_on_page_landscape);
        a4PhotosGroup = (RadioGroup) layout
                .findViewById(R.id.rg_photos_on_page_album_a4);
        a3PhotosGroup = (RadioGroup) layout
                .findViewById(R.id.rg_photos_on_page_album_a3);

        previewImage = (ImageView) layout.findViewById(R.id.iv_report_form);

        // Listeners are attached only after every group and previewImage have been looked up,
        // because each listener reads other groups and the preview when it fires.
        reportTypeGroup.setOnCheckedChangeListener(new ReportTypeListener(this));
        pageFormatGroup.setOnCheckedChangeListener(new PageFormatListener(this));
        commentTypeGroup.setOnCheckedChangeListener(new CommentTypeListener(this));
        portraitPhotosGroup.setOnCheckedChangeListener(new PortraitListener(this));
        landscapePhotosGroup.setOnCheckedChangeListener(new LandscapeListener(this));
        a4PhotosGroup.setOnCheckedChangeListener(new AlbumA4Listener(this));
        a3PhotosGroup.setOnCheckedChangeListener(new AlbumA3Listener(this));

        // updateVisibility runs right after this and sets its own visibility for these groups from
        // the form. For a PORTRAIT form, for example, it replaces INVISIBLE with GONE for all
        // three.
        if (App.isFreeVersion()) {
            landscapePhotosGroup.setVisibility(View.INVISIBLE);

            a4PhotosGroup.setVisibility(View.INVISIBLE);
            a3PhotosGroup.setVisibility(View.INVISIBLE);
        }

        // Brings the blocks in line with the form before the view is returned; attaching the
        // listeners above does not fire them, so none has run yet.
        updateVisibility(form);

        return layout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (debug) {
            Log.i(tag, "onAttach");
        }

        this.activity = (ReportActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (debug) {
            Log.i(tag, "onCreate");
        }

        // The form lives as long as the fragment instance, so a later onCreateView on the same
        // instance works with the same form.
        form = new ReportForm();
    }

    public ReportForm getForm() {
        return form;
    }
}
