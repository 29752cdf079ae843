/*
 * Reacts to the A4 album grid radio group. It turns the checked button into a PhotosOnPage value,
 * shows the matching preview drawable, saves the value on the fragment's shared form and asks the
 * fragment to refresh block visibility.
 */
package ru.zalritia.geoscamera.report;

import android.widget.RadioGroup;

import ru.zalritia.geoscamera.free.R;

class AlbumA4Listener implements RadioGroup.OnCheckedChangeListener {

    final ReportFormFragment fragment;

    AlbumA4Listener(ReportFormFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Unknown ids, including -1 after the group is cleared, fall back to ALBUM_2x3, the same
     * result as the first button, along with its preview drawable.
     */
    private PhotosOnPage toA4Photos(int id) {
        PhotosOnPage photos;
        if (id == R.id.rb_album_a4_2x3) {
            photos = PhotosOnPage.ALBUM_2x3;
            fragment.previewImage.setImageResource(R.drawable.ic_report_form_album_2x3);
        } else if (id == R.id.rb_album_a4_2x4) {
            photos = PhotosOnPage.ALBUM_2x4;
            fragment.previewImage.setImageResource(R.drawable.ic_report_form_album_2x4);
        } else {
            photos = PhotosOnPage.ALBUM_2x3;
            fragment.previewImage.setImageResource(R.drawable.ic_report_form_album_2x3);
        }
        return photos;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        PhotosOnPage photos = toA4Photos(checkedId);
        fragment.form.setPhotosOnPage(photos);
        fragment.updateVisibility(fragment.form);
    }
}
