package ru.zalritia.geoscamera.geophoto;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * One image page per path of the viewer's live photo list. Every page is recreated after a change,
 * so a deleted photo's page goes away.
 */
class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    final GeosPhotoViewerActivity activity;

    PhotoPagerAdapter(GeosPhotoViewerActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return GeoPhotoImageFragment.newInstance(activity.photoPaths[position]);
    }

    @Override
    public int getCount() {
        return activity.photoPaths.length;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
