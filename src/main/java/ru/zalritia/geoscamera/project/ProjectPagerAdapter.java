/*
 * Supplies the project screen's tabs as fragments for the project directory held by
 * ProjectActivity. Position 0 is the photo gallery of the project's photos directory, 1 is the
 * reports gallery and 2 is the selections gallery. Count and titles come from the activity's
 * tabNames. The array must therefore have no more than three entries, since getItem returns null
 * for any other position.
 */
package ru.zalritia.geoscamera.project;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import ru.zalritia.geoscamera.utils.FileUtils;
import ru.zalritia.geoscamera.geophoto.GeosPhotosGalleryFragment;
import ru.zalritia.geoscamera.report.ReportsGalleryFragment;
import ru.zalritia.geoscamera.selections.SelectionsGalleryFragment;

class ProjectPagerAdapter extends FragmentPagerAdapter {
    final ProjectActivity activity;

    public ProjectPagerAdapter(final ProjectActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment result = null;
        switch (i) {
            case 0:
                result = GeosPhotosGalleryFragment.newInstance(
                        activity.projectDir,
                        FileUtils.getPhotosDirectory(activity.projectDir));
                break;
            case 1:
                result = ReportsGalleryFragment.newInstance(activity.projectDir);
                break;
            case 2:
                result = SelectionsGalleryFragment.newInstance(activity.projectDir);
                break;
        }
        return result;
    }

    @Override
    public int getCount() {
        // The count is read each time it is needed, so tabNames must already be set when the
        // adapter is attached.
        return activity.tabNames.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.tabNames[position];
    }
}
