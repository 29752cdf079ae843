/*
 * Handles the landscape grid radio group. The checked id becomes a PhotosOnPage value, the preview
 * image is set to match, and the result is written into the fragment's form before visibility is
 * recomputed.
 */
package ru.zalritia.geoscamera.report;

import android.widget.RadioGroup;

import ru.zalritia.geoscamera.free.R;

class LandscapeListener implements RadioGroup.OnCheckedChangeListener {

    final ReportFormFragment fragment;

    LandscapeListener(ReportFormFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Both branches produce LANDSCAPE_2x4, so every id, known or not, yields that grid and its
     * preview drawable.
     */
    private PhotosOnPage toLandscapePhotos(int id) {
        PhotosOnPage photos;
        if (id == R.id.rb_land_2x4) {
            photos = PhotosOnPage.LANDSCAPE_2x4;
            fragment.previewImage.setImageResource(R.drawable.ic_report_form_land_2x4);
        } else {
            photos = PhotosOnPage.LANDSCAPE_2x4;
            fragment.previewImage.setImageResource(R.drawable.ic_report_form_land_2x4);
        }
        return photos;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        PhotosOnPage photos = toLandscapePhotos(checkedId);
        fragment.form.setPhotosOnPage(photos);
        fragment.updateVisibility(fragment.form);
    }
}
