/*
 * Fills a ProjectsAdapter's per-project arrays on a thread of its own. The constructor starts that
 * thread, and run walks adapter.files by index, storing each project's last photo, the entry
 * counts of its photos, reports and selections directories, and a filter label built from the
 * store. When all projects are done it sends message 0 to the fragment's handler, whose
 * handleMessage redraws the list.
 */
package ru.zalritia.geoscamera.project;

import android.database.Cursor;
import android.util.Log;

import java.io.File;

import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.utils.FileUtils;

class ProjectsInfoLoadTask implements Runnable{

    final ProjectsAdapter adapter;

    ProjectsInfoLoadTask(ProjectsAdapter adapter) {
        this.adapter = adapter;
        // Starting in the constructor means creating the task is enough to run it.
        new Thread(this).start();
    }

    @Override
    public void run() {
        if (adapter.debug) Log.v("ProjectsAdapter","run Projects Information Load Task");
        for (int i = 0; i < adapter.files.length; i++) {
            File file = adapter.files[i];
            // add information about preview files
            File thumbFile = ProjectUtils.getLastPhotoIn(file);
            adapter.thumbnails[i] = thumbFile;
            // add information about photos
            File photosDir = FileUtils.getPhotosDirectory(file);
            // list() returns null if the directory is missing or unreadable; that counts as none.
            adapter.photoCounts[i] = count(photosDir.list());
            // add information about reports
            File reportsDir = FileUtils.getReportsDirectory(file);
            adapter.reportCounts[i] = count(reportsDir.list());
            // add information about selections
            File selectionsDir = FileUtils.getSelectionsDirectory(file);
            adapter.selectionCounts[i] = count(selectionsDir.list());
            // add information about filters
            Cursor filterCursor = adapter.owner.database.getFiltersByName(file.getName());
            if(filterCursor != null && filterCursor.moveToFirst()) {
                String filter = filterCursor.getString(0);
                // Only the base name is shown: a stored value such as "dir/roads.xml" becomes
                // "roads", and the label is the filter-colon text followed by "roads".
                filter = org.apache.commons.io.FilenameUtils.getBaseName(filter);
                String filtersString = adapter.owner.getActivity().getResources().getString(R.string.filter_colon);
                adapter.filterTexts[i] = filtersString + filter;
            } else {
                // A project with no stored filter gets null, which getView shows as empty text.
                adapter.filterTexts[i] = null;
            }
            if (filterCursor != null) filterCursor.close();
        }
        adapter.owner.handler.sendEmptyMessage(0);
    }

    private static int count(String[] names) {
        // A null listing counts as 0 entries.
        return names == null ? 0 : names.length;
    }
}
