/*
 * Switches the album page between A4 and A3 sizes. Each size has its own grid group, so a format
 * change re-reads the button already checked in that size's group and copies it to the form and
 * preview. This keeps the stored PhotosOnPage matching the group about to be shown. The format is
 * written afterwards, and the fragment then recomputes visibility, which shows only the group for
 * the chosen size.
 */
package ru.zalritia.geoscamera.report;

import android.widget.RadioGroup;

import ru.zalritia.geoscamera.free.R;

class PageFormatListener implements RadioGroup.OnCheckedChangeListener {

    final ReportFormFragment fragment;

    PageFormatListener(ReportFormFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Any id other than the two size buttons, including -1 after clearing, falls back to A4.
     */
    private PageFormat toPageFormat(int id) {
        return id == R.id.rb_a4
                ? PageFormat.A4
                : id == R.id.rb_a3
                ? PageFormat.A3
                : PageFormat.A4;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        PageFormat format = toPageFormat(checkedId);

        switch (format) {
            case A4:
                // When the A4 group has no checked button its id is -1, so neither case matches
                // and the form keeps its previous grid and preview.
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
            case A3:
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
        // Must come before updateVisibility, which reads the format from the form to choose
        // between the A4 and A3 groups.
        fragment.form.setPageFormat(format);
        fragment.updateVisibility(fragment.form);
    }
}
