/*
 * Keeps the report form and preview picture in step with the A3 album grid radio group. Each new
 * check is mapped to a PhotosOnPage value and stored on the fragment's shared form, and then the
 * fragment recomputes which option blocks are shown.
 */
package ru.zalritia.geoscamera.report;

import android.widget.RadioGroup;

import ru.zalritia.geoscamera.free.R;

class AlbumA3Listener implements RadioGroup.OnCheckedChangeListener {

    final ReportFormFragment fragment;

    AlbumA3Listener(ReportFormFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Sets the preview drawable as a side effect before returning. Any id other than the two known
     * buttons, such as -1 when the group is cleared, falls back to ALBUM_6x10 and its drawable.
     */
    private PhotosOnPage toA3Photos(int id) {
        PhotosOnPage photos;
        if (id == R.id.rb_album_a3_3x5) {
            photos = PhotosOnPage.ALBUM_3x5;
            fragment.previewImage.setImageResource(R.drawable.ic_report_form_album_3x5);
        } else if (id == R.id.rb_album_a3_6x10) {
            photos = PhotosOnPage.ALBUM_6x10;
            fragment.previewImage.setImageResource(R.drawable.ic_report_form_album_6x10);
        } else {
            photos = PhotosOnPage.ALBUM_6x10;
            fragment.previewImage.setImageResource(R.drawable.ic_report_form_album_6x10);
        }
        return photos;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        PhotosOnPage photos = toA3Photos(checkedId);
        fragment.form.setPhotosOnPage(photos);
        fragment.updateVisibility(fragment.form);
    }
}
