/*
 * Caches the child views of one project row so getView can refill a recycled row without looking
 * each view up again.
 */
package ru.zalritia.geoscamera.project;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ProjectViewHolder {
    ImageView image;
    TextView nameView;
    CheckBox checkBox;
    TextView filtersView;
    TextView photosCountView;
    TextView reportsCountView;
    TextView selectionsCountView;
    ImageView selectorImage;

    final ProjectsAdapter owner;

    ProjectViewHolder(ProjectsAdapter adapter) {
        owner = adapter;
    }
}
