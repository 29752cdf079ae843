/*
 * Feeds the project list. refresh lists the projects directory, sorts it and allocates parallel
 * arrays of thumbnails, filter labels and photo, report and selection counts, one slot per project
 * index. A background task fills those arrays and then has the fragment redraw, so rows first show
 * zero counts and no filter until it finishes. getView reads every array at the row's position and
 * draws the checkbox from the list's check state and the fragment's actionMode field.
 */
package ru.zalritia.geoscamera.project;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import ru.zalritia.geoscamera.App;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.utils.FileSorter;
import ru.zalritia.geoscamera.utils.FileUtils;

class ProjectsAdapter extends BaseAdapter {

    /**
     * Project entries in sorted order; null before refresh runs or when the directory cannot be
     * listed, and then the list is empty.
     */
    File[] files;
    File[] thumbnails;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    String[] filterTexts; // filter label for each project
    /**
     * Indexed like files; each slot stays 0 until the load task fills it.
     */
    int[] photoCounts;
    int[] reportCounts;
    int[] selectionCounts;
    final ProjectsGalleryFragment owner;

    private final String TAG = "ProjectsAdapter";
    // logging is switched off here regardless of the app-wide flag
    final boolean debug = App.DEBUG && false;


        /**
         * The fragment must be attached, since the inflater comes from its activity.
         */
        public ProjectsAdapter(ProjectsGalleryFragment fragment) {
            owner = fragment;
            inflater = (LayoutInflater) owner.getActivity().getSystemService(owner.getActivity().LAYOUT_INFLATER_SERVICE);
            imageLoader = ImageLoader.getInstance();
        }

        public File getFile(int position) {
            return files[position];
        }

        public void refresh() {
            if (debug) Log.v(TAG, "refresh");
            // Rereads the directory on each call; the fragment calls this after every change and
            // on every resume.
            files = FileUtils.getProjectsDirectory().listFiles();
            if(files != null) {
                FileSorter.sort(files);
                thumbnails = new File[files.length];
                filterTexts = new String[files.length];
                photoCounts = new int[files.length];
                reportCounts = new int[files.length];
                selectionCounts = new int[files.length];
                // The task starts its own thread in its constructor, so no reference to it is
                // kept.
                new ProjectsInfoLoadTask(this);
            }
        }

        @Override
        public int getCount() {
            return files != null ? files.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return getFile(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; projects are found by position, not by id.
            return 0l;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProjectViewHolder holder = null;
            // A new row is inflated and its holder stored as the view's tag; a recycled row hands
            // its holder back.
            if (convertView == null) {
                RelativeLayout layout_list_item = (RelativeLayout) inflater.inflate(R.layout.list_item_projects, null);
                holder = new ProjectViewHolder(this);
                holder.image = (ImageView) layout_list_item.findViewById(R.id.iv_project_image);
                holder.nameView = (TextView) layout_list_item.findViewById(R.id.tv_project_name);
                holder.checkBox = (CheckBox) layout_list_item.findViewById(R.id.chb_project_check);
                holder.filtersView = (TextView) layout_list_item.findViewById(R.id.tv_filters);
                holder.photosCountView = (TextView) layout_list_item.findViewById(R.id.tv_photos_count);
                holder.reportsCountView = (TextView) layout_list_item.findViewById(R.id.tv_reprots_count);
                holder.selectionsCountView = (TextView) layout_list_item.findViewById(R.id.tv_selections_count);
                holder.selectorImage = (ImageView) layout_list_item.findViewById(R.id.iv_selector);
                layout_list_item.setTag(holder);
                convertView = layout_list_item;
            } else {
                holder = (ProjectViewHolder) convertView.getTag();
            }
            File file = files[position];
            holder.nameView.setText(file.getName());
            int checkBoxVisibility = View.INVISIBLE;
            // Checkboxes show only while the fragment's selection mode is live.
            if(owner.actionMode != null) {
                checkBoxVisibility = View.VISIBLE;
            }
            holder.checkBox.setVisibility(checkBoxVisibility);
            holder.checkBox.setChecked(owner.projectsList.isItemChecked(position));
            // The marker shows only on the row whose file equals the active project.
            if (file.equals(ProjectUtils.getActiveProject())) {
                holder.selectorImage.setVisibility(View.VISIBLE);
            } else {
                holder.selectorImage.setVisibility(View.INVISIBLE);
            }
            String filters = filterTexts[position];
            if(filters != null) {
                holder.filtersView.setText(filters);
            } else {
                holder.filtersView.setText("");
            }
            holder.photosCountView.setText(Integer.toString(photoCounts[position]));
            holder.reportsCountView.setText(Integer.toString(reportCounts[position]));
            holder.selectionsCountView.setText(Integer.toString(selectionCounts[position]));

            File thumbFile = thumbnails[position];
            // A project with no last photo gets a null URI, which the options below draw as the
            // empty-project picture.
            String imageUri = thumbFile != null ? "file://" + thumbFile.getAbsolutePath() : null;
            DisplayImageOptions options = new DisplayImageOptions.Builder().
                    showImageForEmptyUri(R.drawable.pic_empty_project).
                    build();
            imageLoader.displayImage(imageUri, holder.image, options);
            return convertView;
        }
}
