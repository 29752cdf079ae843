/*
 * Exercises the projects gallery end to end under Robolectric: each test builds GeosActivity on
 * its projects tab, drives the list, the bottom bar, the action mode and the dialogs, then checks
 * the folders on disk, the active project and the project-to-filter rows in ProjectFilterStore.
 * setUp clears the store singleton before fetching it, so every test works against a store built
 * for its own application. Clicks that post work to the main looper are followed by idle, and row
 * data the adapter fills in later is awaited with waitFor before its arrays are read. The last
 * test follows a project tap into ProjectActivity and checks its tabs.
 */
package ru.zalritia.geoscamera.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.zalritia.geoscamera.project.Fixtures.dialog;
import static ru.zalritia.geoscamera.project.Fixtures.idle;
import static ru.zalritia.geoscamera.project.Fixtures.positive;
import static ru.zalritia.geoscamera.project.Fixtures.text;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import ru.zalritia.geoscamera.GeosActivity;
import ru.zalritia.geoscamera.database.ProjectFilterStore;
import ru.zalritia.geoscamera.filters.FilterViewerActivity;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.selections.SelectionsGalleryFragment;
import ru.zalritia.geoscamera.utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {

    /**
     * The store under test, fetched fresh in setUp; tests write filter rows through it and read
     * them back with filterOf.
     */
    private ProjectFilterStore store;

    @Before
    public void setUp() throws Exception {
        // Must come before getInstance: clearing the static instance makes the next call build a
        // store for this test's application instead of returning one from an earlier test.
        Fixtures.resetStore();
        store = ProjectFilterStore.getInstance(RuntimeEnvironment.getApplication());
    }

    /** GeosActivity on its projects tab, as drawer item 2 opens it. */
    private ProjectsGalleryFragment openProjects() {
        // The open_tab extra of 2 selects the projects tab; setup takes the activity through
        // create, start and resume.
        GeosActivity activity = Robolectric.buildActivity(GeosActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GeosActivity.class).putExtra("open_tab", 2))
                .setup().get();
        // Runs the fragment work posted during setup, so content_frame holds the projects fragment
        // when it is looked up.
        idle();
        return (ProjectsGalleryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Gives the first column of the first row the store has for the project, or null when there is
     * no row; tests use it as the filter file name assigned to that project.
     */
    private String filterOf(String project) {
        Cursor c = store.getFiltersByName(project);
        return c.moveToFirst() ? c.getString(0) : null;
    }

    @Test
    public void createProject_appearsWithCountsThumbnailAndFilter() throws Exception {
        ProjectsGalleryFragment fragment = openProjects();
        shadowOf(fragment.getActivity()).clickMenuItem(R.id.menu_item_create_project);
        Dialog d = dialog(fragment.getActivity(), "create_project_dialog");
        // With no project yet, the dialog proposes "Project 1" as the name.
        assertEquals("Project 1", ((EditText) d.findViewById(R.id.edit_text)).getText().toString());
        ((CheckBox) d.findViewById(R.id.chb_activate)).setChecked(true);
        positive(d);

        File dir = new File(FileUtils.getProjectsDirectory(), "Project 1");
        assertTrue(dir.isDirectory());
        assertEquals(dir, ProjectUtils.getActiveProject());
        // The first fragment's list already holds the new project without being reopened.
        assertEquals(1, fragment.adapter.getCount());

        // The project fills up; the list shows it the next time it opens.
        new File(FileUtils.getPhotosDirectory(dir), "20200101_100000.jpg").createNewFile();
        File last = new File(FileUtils.getPhotosDirectory(dir), "20200102_100000.jpg");
        last.createNewFile();
        new File(FileUtils.getReportsDirectory(dir), "r.pdf").createNewFile();
        store.addFilter("Project 1", "Trip.gdom");
        final ProjectsGalleryFragment reopened = openProjects();
        // Waits until row 0's filter label has been filled in; the counts and thumbnail below are
        // read only after that point.
        Fixtures.waitFor(() -> reopened.adapter.filterTexts[0] != null);

        View row = reopened.adapter.getView(0, null, reopened.projectsList);
        assertEquals("Project 1", text(row, R.id.tv_project_name));
        // The label shows the filter file name without its .gdom extension: Trip.gdom becomes
        // "Filter: Trip".
        assertEquals("Filter: Trip", text(row, R.id.tv_filters));
        // Two photos and one report were created; no selection was, so that count is zero.
        assertEquals("2", text(row, R.id.tv_photos_count));
        assertEquals("1", text(row, R.id.tv_reprots_count));
        assertEquals("0", text(row, R.id.tv_selections_count));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_selector).getVisibility());
        // The thumbnail is the photo whose name sorts last, 20200102_100000.jpg rather than
        // 20200101_100000.jpg.
        assertEquals(last, reopened.adapter.thumbnails[0]);
    }

    @Test
    public void bottomBarAndActionMode_activateRenameDelete() throws Exception {
        // Two projects, and only A gets a filter row, so the rename below can show that the row
        // follows the project.
        Fixtures.project("A");
        Fixtures.project("B");
        store.addFilter("A", "F.gdom");
        ProjectsGalleryFragment fragment = openProjects();
        ListView list = fragment.projectsList;
        View bar = fragment.getView().findViewById(R.id.layout_cab_bottom);

        // Checking a row starts the action mode and shows the bottom bar.
        list.setItemChecked(0, true);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // A long press tells what a button does.
        bar.findViewById(R.id.menu_button_add_filter).performLongClick();
        assertEquals("Assign filter", ShadowToast.getTextOfLatestToast());
        bar.findViewById(R.id.menu_button_activate_project).performClick();
        assertEquals("A", ProjectUtils.getActiveProject().getName());
        // Activating ends the action mode, so each later step checks a row again first.
        assertNull(fragment.actionMode);
        list.setItemChecked(0, true);
        bar.findViewById(R.id.menu_button_activate_project).performClick();
        // Pressing activate on the project that is already active clears it, leaving no active
        // project.
        assertNull(ProjectUtils.getActiveProject());

        // Renamed while active: it stays active and keeps its filter.
        list.setItemChecked(0, true);
        // Makes A active again, so the rename happens on the active project.
        bar.findViewById(R.id.menu_button_activate_project).performClick();
        list.setItemChecked(0, true);
        bar.findViewById(R.id.menu_button_rename_project).performClick();
        // The rename dialog is shown under the tag camera_settings_dialog.
        Dialog d = dialog(fragment.getActivity(), "camera_settings_dialog");
        ((EditText) d.findViewById(R.id.edit_text)).setText("C");
        positive(d);
        File c = new File(FileUtils.getProjectsDirectory(), "C");
        assertTrue(c.isDirectory());
        assertFalse(new File(FileUtils.getProjectsDirectory(), "A").exists());
        assertEquals(c, ProjectUtils.getActiveProject());
        // The filter row is moved to the new name, and nothing is left under the old one.
        assertEquals("F.gdom", filterOf("C"));
        assertNull(filterOf("A"));

        // Sorted B, C: delete C from the action mode's menu.
        list.setItemChecked(1, true);
        // Deleting from the action mode removes the folder, clears the active project and drops
        // the project's filter row.
        fragment.actionMode.getMenu().performIdentifierAction(R.id.menu_item_delete_project, 0);
        assertFalse(c.exists());
        assertNull(ProjectUtils.getActiveProject());
        assertNull(filterOf("C"));
        // Only B is left in the list.
        assertEquals(1, fragment.adapter.getCount());
    }

    @Test
    public void unopenableDatabase_projectStillDeleted() throws Exception {
        File dir = Fixtures.project("P");
        // A folder where the database file belongs: the store cannot open it.
        RuntimeEnvironment.getApplication().getDatabasePath("geoscamera.db").mkdirs();
        ProjectsGalleryFragment fragment = openProjects();
        fragment.projectsList.setItemChecked(0, true);
        // The delete reaches its store step for a store that cannot open its database, and the
        // folder is still removed.
        fragment.actionMode.getMenu().performIdentifierAction(R.id.menu_item_delete_project, 0);
        assertFalse(dir.exists());
    }

    @Test
    public void strayFileInProjectsFolder_laterProjectsStillCounted() throws Exception {
        // The stray file is listed too: the test expects it at position 0 and project Z at
        // position 1.
        new File(FileUtils.getProjectsDirectory(), "notes.txt").createNewFile();
        File z = Fixtures.project("Z");
        new File(FileUtils.getPhotosDirectory(z), "20200101_100000.jpg").createNewFile();
        store.addFilter("Z", "F.gdom");
        final ProjectsGalleryFragment fragment = openProjects();
        // Waiting on row 1 shows that the stray file at row 0 did not stop the later row from
        // loading.
        Fixtures.waitFor(() -> fragment.adapter.filterTexts[1] != null);
        assertEquals(1, fragment.adapter.photoCounts[1]);
        // The stray file counts as having no photos.
        assertEquals(0, fragment.adapter.photoCounts[0]);
    }

    /** The filter list dialog's ListView, in the dialog's custom frame. */
    private ListView filterList(Dialog d) {
        // R.id.custom is the frame that holds the dialog's custom view; the filter list is its
        // first child.
        return (ListView) ((ViewGroup) d.findViewById(R.id.custom)).getChildAt(0);
    }

    @Test
    public void assignFilter_keptInTable_orNoFilter() throws Exception {
        Fixtures.project("P");
        ProjectsGalleryFragment fragment = openProjects();
        ListView list = fragment.projectsList;
        View bar = fragment.getView().findViewById(R.id.layout_cab_bottom);

        // No filter yet: the dialog offers to create one.
        list.setItemChecked(0, true);
        // With no filter files saved, the filter_list dialog's positive button opens the filter
        // editor.
        bar.findViewById(R.id.menu_button_add_filter).performClick();
        positive(dialog(fragment.getActivity(), "filter_list"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Intents from earlier starts are skipped until the one for FilterViewerActivity turns up,
        // or none are left.
        while (started != null && !started.getComponent().getClassName().equals(FilterViewerActivity.class.getName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertTrue(started != null);

        Fixtures.filter("Day", "d", null, null, null);
        Fixtures.filter("Night", "n", null, null, null);
        list.setItemChecked(0, true);
        bar.findViewById(R.id.menu_button_add_filter).performClick();
        Dialog d = dialog(fragment.getActivity(), "filter_list");
        // Position 0 is the "no filter" header, so Day sits at 1 and Night at 2.
        shadowOf(filterList(d)).performItemClick(2);
        assertEquals("Night.gdom", filterOf("P"));

        list.setItemChecked(0, true);
        bar.findViewById(R.id.menu_button_add_filter).performClick();
        d = dialog(fragment.getActivity(), "filter_list");
        ListView filters = filterList(d);
        View night = filters.getAdapter().getView(2, null, filters);
        assertEquals("Night", text(night, R.id.txt_filter_name));
        // The row of the filter currently assigned to the project is painted in geos_color.
        assertEquals(fragment.getResources().getColor(R.color.geos_color),
                ((ColorDrawable) night.getBackground()).getColor());
        // Picking the header removes the project's filter row.
        shadowOf(filters).performItemClick(0);
        assertNull(filterOf("P"));
    }

    @Test
    public void filterDialog_listsOnlyFilterFiles() throws Exception {
        Fixtures.project("P");
        Fixtures.filter("Day", null, null, null, null);
        // A non-.gdom file in the filters folder must not appear in the list.
        new File(FileUtils.getFiltersDir(), "notes.txt").createNewFile();
        ProjectsGalleryFragment fragment = openProjects();
        fragment.projectsList.setItemChecked(0, true);
        fragment.getView().findViewById(R.id.menu_button_add_filter).performClick();
        // The "no filter" header and Day.
        assertEquals(2, filterList(dialog(fragment.getActivity(), "filter_list")).getAdapter().getCount());
    }

    @Test
    public void openProject_threeTabsOnTheAskedTab() throws Exception {
        File dir = Fixtures.project("P");
        ProjectsGalleryFragment fragment = openProjects();
        // Tapping a project starts an activity whose intent carries the project folder's absolute
        // path as path_to_project.
        shadowOf(fragment.projectsList).performItemClick(0);
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(dir.getAbsolutePath(), intent.getStringExtra("path_to_project"));

        // The same intent is fed to ProjectActivity, whose action bar title is the folder name.
        ProjectActivity activity = Robolectric.buildActivity(ProjectActivity.class, intent).setup().get();
        idle();
        assertEquals("P", activity.getActionBar().getTitle().toString());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.project_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Photos", pager.getAdapter().getPageTitle(0));
        assertEquals("Reports", pager.getAdapter().getPageTitle(1));
        assertEquals("Selections", pager.getAdapter().getPageTitle(2));
        // Without key_tab_index the pager opens on Photos.
        assertEquals(0, pager.getCurrentItem());

        // As the selection notification and Up from a selection open it: on the selections tab.
        intent.putExtra("key_tab_index", 2);
        // A second activity is built from the intent with key_tab_index set.
        activity = Robolectric.buildActivity(ProjectActivity.class, intent).setup().get();
        idle();
        pager = (ViewPager) activity.findViewById(R.id.project_pager);
        assertEquals(2, pager.getCurrentItem());
        boolean shown = false;
        // Looks for a SelectionsGalleryFragment that is resumed, not only created, so the tab's
        // page has really been shown.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            shown |= f instanceof SelectionsGalleryFragment && f.isResumed();
        }
        assertTrue(shown);
    }
}
