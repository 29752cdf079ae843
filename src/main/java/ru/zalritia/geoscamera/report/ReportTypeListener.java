/*
 * Handles the choice of page layout. Each layout owns a different grid group, so switching layout
 * first re-reads the checked button in the group that applies and copies that grid to the form and
 * preview. For ALBUM this goes through the page format group to reach the A4 or A3 group. Only
 * then is the layout written to the form and visibility recomputed.
 */
package ru.zalritia.geoscamera.report;

import android.widget.RadioGroup;

import ru.zalritia.geoscamera.free.R;

class ReportTypeListener implements RadioGroup.OnCheckedChangeListener {

    final ReportFormFragment fragment;

    ReportTypeListener(ReportFormFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Any id not matched by the three layout buttons, including -1 after the group is cleared,
     * maps to PORTRAIT.
     */
    private PageLayout toReportType(int id) {
        return id == R.id.rb_protrait
                ? PageLayout.PORTRAIT
                : id == R.id.rb_landscape
                ? PageLayout.LANDSCAPE
                : id == R.id.rb_album
                ? PageLayout.ALBUM
                : PageLayout.PORTRAIT;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        PageLayout layout = toReportType(checkedId);

        switch (layout) {
            case PORTRAIT:
                // When the target group has no checked button its id is -1, so no case matches and
                // the form keeps the grid and preview it already had.
                switch (fragment.portraitPhotosGroup.getCheckedRadioButtonId()) {
                    case R.id.rb_port_1x1:
                        fragment.form.setPhotosOnPage(PhotosOnPage.PORTRAIT_1x1);
                        fragment.previewImage
                                .setImageResource(R.drawable.ic_report_form_port_1x1);
                        break;
                    case R.id.rb_port_1x2:
                        fragment.form.setPhotosOnPage(PhotosOnPage.PORTRAIT_1x2);
                        fragment.previewImage
                                .setImageResource(R.drawable.ic_report_form_port_1x2);
                        break;
                    case R.id.rb_port_2x2:
                        fragment.form.setPhotosOnPage(PhotosOnPage.PORTRAIT_2x2);
                        fragment.previewImage
                                .setImageResource(R.drawable.ic_report_form_port_2x2);
                        break;
                    case R.id.rb_port_2x3:
                        fragment.form.setPhotosOnPage(PhotosOnPage.PORTRAIT_2x3);
                        fragment.previewImage
                                .setImageResource(R.drawable.ic_report_form_port_2x3);
                        break;
                }
                break;
            case LANDSCAPE:
                switch (fragment.landscapePhotosGroup.getCheckedRadioButtonId()) {
                    case R.id.rb_land_2x4:
                        fragment.form.setPhotosOnPage(PhotosOnPage.LANDSCAPE_2x4);
                        fragment.previewImage
                                .setImageResource(R.drawable.ic_report_form_land_2x4);
                        break;
                }
                break;
            case ALBUM:
                // ALBUM needs two lookups: the page format group decides which size group to read.
                // For example, rb_a3 checked with rb_album_a3_3x5 checked gives ALBUM_3x5 and its
                // preview.
                switch (fragment.pageFormatGroup.getCheckedRadioButtonId()) {
                    case R.id.rb_a4:
                        switch (fragment.a4PhotosGroup.getCheckedRadioButtonId()) {
                            case R.id.rb_album_a4_2x3:
                                fragment.form.setPhotosOnPage(PhotosOnPage.ALBUM_2x3);
                                fragment.previewImage
                                        .setImageResource(R.drawable.ic_report_form_album_2x3);
                                break;
                            case R.id.rb_album_a4_2x4:
                                fragment.form.setPhotosOnPage(PhotosOnPage.ALBUM_2x4);
                                fragment.previewImage
                                        .setImageResource(R.drawable.ic_report_form_album_2x4);
                                break;
                        }
                        break;
                    case R.id.rb_a3:
                        switch (fragment.a3PhotosGroup.getCheckedRadioButtonId()) {
                            case R.id.rb_album_a3_6x10:
                                fragment.form.setPhotosOnPage(PhotosOnPage.ALBUM_6x10);
                                fragment.previewImage
                                        .setImageResource(R.drawable.ic_report_form_album_6x10);
                                break;
                            case R.id.rb_album_a3_3x5:
                                fragment.form.setPhotosOnPage(PhotosOnPage.ALBUM_3x5);
                                fragment.previewImage
                                        .setImageResource(R.drawable.ic_report_form_album_3x5);
                                break;
                        }
                        break;
                }
                break;
        }
        // The layout is set after the grid and before updateVisibility, which reads the layout
        // from the form to decide which blocks and groups to show.
        fragment.form.setPageLayout(layout);
        fragment.updateVisibility(fragment.form);
    }
}
