/*
 * Maps the portrait grid radio group to one of four PORTRAIT PhotosOnPage values, shows the
 * matching preview drawable, stores the value on the fragment's shared form and has the fragment
 * refresh its visible blocks. In the free version the fragment disables the 1x2 and 2x3 buttons,
 * so only 1x1 and 2x2 can be picked by touch there.
 */
package ru.zalritia.geoscamera.report;

import android.widget.RadioGroup;

import ru.zalritia.geoscamera.free.R;

class PortraitListener implements RadioGroup.OnCheckedChangeListener {

    final ReportFormFragment fragment;

    PortraitListener(ReportFormFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The preview is set here as a side effect. Any unlisted id, such as -1 after clearing, falls
     * back to PORTRAIT_1x1 and its drawable.
     */
    private PhotosOnPage toPortraitPhotos(int id) {
        PhotosOnPage photos;
        if (id == R.id.rb_port_1x1) {
            photos = PhotosOnPage.PORTRAIT_1x1;
            fragment.previewImage.setImageResource(R.drawable.ic_report_form_port_1x1);
        } else if (id == R.id.rb_port_1x2) {
            photos = PhotosOnPage.PORTRAIT_1x2;
            fragment.previewImage.setImageResource(R.drawable.ic_report_form_port_1x2);
        } else if (id == R.id.rb_port_2x2) {
            photos = PhotosOnPage.PORTRAIT_2x2;
            fragment.previewImage.setImageResource(R.drawable.ic_report_form_port_2x2);
        } else if (id == R.id.rb_port_2x3) {
            photos = PhotosOnPage.PORTRAIT_2x3;
            fragment.previewImage.setImageResource(R.drawable.ic_report_form_port_2x3);
        } else {
            photos = PhotosOnPage.PORTRAIT_1x1;
            fragment.previewImage.setImageResource(R.drawable.ic_report_form_port_1x1);
        }
        return photos;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        PhotosOnPage photos = toPortraitPhotos(checkedId);
        fragment.form.setPhotosOnPage(photos);
        fragment.updateVisibility(fragment.form);
    }
}
