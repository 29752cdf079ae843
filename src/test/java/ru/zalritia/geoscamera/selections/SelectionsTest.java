/*
 * Robolectric tests for photo selections in project "P", using the shared Fixtures helpers. setUp
 * resets the store and writes two photos: a.jpg on 2020-05-01 at (55.5, 37.5) and b.jpg on
 * 2020-05-03 at (56.0, 38.0). The tests cover creating a selection from checked gallery photos
 * through SelectionCreationService, with its notification and list refresh. They also cover the
 * selections list, and opening a selection to edit its description, show the map, start a report
 * or view a photo. The last covers removing photos from a selection and deleting selections. The
 * project opens on tab 0 for the photo grid and tab 2 for the selections list.
 */
package ru.zalritia.geoscamera.selections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.zalritia.geoscamera.project.Fixtures.dialog;
import static ru.zalritia.geoscamera.project.Fixtures.idle;
import static ru.zalritia.geoscamera.project.Fixtures.positive;
import static ru.zalritia.geoscamera.project.Fixtures.text;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.geophoto.GeoPhotosMapDialog;
import ru.zalritia.geoscamera.geophoto.GeosPhotoViewerActivity;
import ru.zalritia.geoscamera.geophoto.GeosPhotosGalleryFragment;
import ru.zalritia.geoscamera.project.Fixtures;
import ru.zalritia.geoscamera.project.ProjectActivity;
import ru.zalritia.geoscamera.report.ReportActivity;
import ru.zalritia.geoscamera.utils.DateFormatter;
import ru.zalritia.geoscamera.utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class SelectionsTest {

    private File project;
    private File photos;

    @Before
    public void setUp() throws Exception {
        Fixtures.resetStore();
        project = Fixtures.project("P");
        photos = FileUtils.getPhotosDirectory(project);
        Fixtures.photo(photos, "a.jpg", "2020:05:01 10:00:00", 55.5, 37.5);
        Fixtures.photo(photos, "b.jpg", "2020:05:03 12:00:00", 56.0, 38.0);
    }

    /**
     * Idles after setup so that fragments loading asynchronously have their data before the test
     * reads them.
     */
    private ProjectActivity openProject(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectActivity.class)
                .putExtra("path_to_project", project.getAbsolutePath()).putExtra("key_tab_index", tab);
        ProjectActivity activity = Robolectric.buildActivity(ProjectActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Returns the first attached fragment of the given type, or null if none is attached.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(ProjectActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        return null;
    }

    /**
     * Selection files are named after the selection with the ".glst" extension in the project's
     * selections directory.
     */
    private File selectionFile(String name) {
        return new File(FileUtils.getSelectionsDirectory(project), name + ".glst");
    }

    private void saveSelection(String name, String desc, String... photoNames) {
        Selection selection = new Selection();
        selection.setSelectionName(name);
        selection.setSelectionDesc(desc);
        selection.setPhotosNames(photoNames);
        SelectionLoader.save(selectionFile(name), selection);
    }

    /** SelectionsGalleryFragment's row tap, as the project's selections tab offers it. */
    private SelectionActivity openSelection(int position) {
        return selectionController(position).get();
    }

    /**
     * Taps the row in a freshly opened selections tab and builds SelectionActivity from the
     * captured intent. It returns the controller so that a test can recreate the activity.
     */
    private ActivityController<SelectionActivity> selectionController(int position) {
        SelectionsGalleryFragment list = find(openProject(2), SelectionsGalleryFragment.class);
        shadowOf(list.listView).performItemClick(position);
        Intent intent = shadowOf(list.getActivity()).getNextStartedActivity();
        ActivityController<SelectionActivity> controller =
                Robolectric.buildActivity(SelectionActivity.class, intent).setup();
        idle();
        return controller;
    }

    /**
     * SelectionActivity hosts its SelectionFragment in content_frame.
     */
    private SelectionFragment selectionFragment(SelectionActivity activity) {
        return (SelectionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void createSelection_fromCheckedPhotos_serviceWritesNotifiesAndListRefreshes() throws Exception {
        // c.jpg lies between a and b in time and is at (0, 0). The expected bounds below come from
        // a and b alone, so c's coordinates do not widen them.
        Fixtures.photo(photos, "c.jpg", "2020:05:02 11:00:00", 0, 0);
        ProjectActivity gallery = openProject(0);
        View galleryView = find(gallery, GeosPhotosGalleryFragment.class).getView();
        GridView grid = (GridView) galleryView.findViewById(R.id.grid_geophoto);
        for (int i = 0; i < 3; i++) grid.setItemChecked(i, true);
        galleryView.findViewById(R.id.menu_button_selection_create).performClick();
        Dialog d = dialog(gallery, "selection_dialog");
        // The first proposed name is "Selection 1"; once it exists, the next proposal is
        // "Selection 2".
        assertEquals("Selection 1", ((EditText) d.findViewById(R.id.ed_selection_name)).getText().toString());
        ((EditText) d.findViewById(R.id.ed_selection_desc)).setText("Walk");
        positive(d);
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SelectionCreationService.class.getName(), request.getComponent().getClassName());

        // The selections tab, open meanwhile, hears the result.
        SelectionsGalleryFragment list = find(openProject(2), SelectionsGalleryFragment.class);
        assertEquals(0, list.adapter.getCount());
        SelectionCreationService service =
                Robolectric.buildService(SelectionCreationService.class, request).create().get();
        // onHandleIntent is called directly, so the file is written before the next line runs.
        service.onHandleIntent(request);
        idle();

        Selection saved = SelectionLoader.load(selectionFile("Selection 1"));
        List<String> names = Arrays.asList(saved.getPhotosNames());
        assertTrue(names.containsAll(Arrays.asList("a.jpg", "b.jpg", "c.jpg")) && names.size() == 3);
        assertEquals("Walk", saved.getSelectionDesc());
        // timeFirst is a's time and timeLast is b's; c's time falls between them, so it sets
        // neither.
        assertEquals(DateFormatter.parseDate("2020:05:01 10:00:00", "yyyy:MM:dd HH:mm:ss"), (long) saved.getTimeFirst());
        assertEquals(DateFormatter.parseDate("2020:05:03 12:00:00", "yyyy:MM:dd HH:mm:ss"), (long) saved.getTimeLast());
        assertEquals(55.5, saved.getBottomLat(), 1e-9);
        assertEquals(56.0, saved.getTopLat(), 1e-9);
        assertEquals(37.5, saved.getLeftLong(), 1e-9);
        assertEquals(38.0, saved.getRightLong(), 1e-9);
        assertEquals(1, list.adapter.getCount());

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("The selection was created", shadowOf(n).getContentTitle().toString());
        // The notification's last saved intent opens ProjectActivity on the selections tab (index
        // 2).
        List<Intent> stack = shadowOf(n.contentIntent).getSavedIntents() == null
                ? null : Arrays.asList(shadowOf(n.contentIntent).getSavedIntents());
        Intent target = stack.get(stack.size() - 1);
        assertEquals(ProjectActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(2, target.getIntExtra("key_tab_index", 0));

        // The same name again asks before overriding.
        grid.setItemChecked(0, true);
        galleryView.findViewById(R.id.menu_button_selection_create).performClick();
        d = dialog(gallery, "selection_dialog");
        assertEquals("Selection 2", ((EditText) d.findViewById(R.id.ed_selection_name)).getText().toString());
        ((EditText) d.findViewById(R.id.ed_selection_name)).setText("Selection 1");
        // Confirming a name that already exists opens "verific_dialog" instead of overwriting the
        // file.
        positive(d);
        assertNotNull(dialog(gallery, "verific_dialog"));
    }

    @Test
    public void photosWithoutDateOrPosition_stillMakeASelection_withOpenBounds() throws Exception {
        // A photo with no date and coordinates (0, 0) still makes a selection, but its time and
        // bounds stay null.
        File bare = Fixtures.photo(photos, "bare.jpg", null, 0, 0);
        // The intent is built by hand with the same extras the gallery sends: name, photo paths
        // and project path.
        Intent request = new Intent(RuntimeEnvironment.getApplication(), SelectionCreationService.class)
                .putExtra("key_selection_name", "Bare")
                .putStringArrayListExtra("key_selection_photos_array",
                        new java.util.ArrayList<>(Arrays.asList(bare.getAbsolutePath())))
                .putExtra("path_to_project", project.getAbsolutePath());
        SelectionCreationService service =
                Robolectric.buildService(SelectionCreationService.class, request).create().get();
        service.onHandleIntent(request);

        Selection saved = SelectionLoader.load(selectionFile("Bare"));
        assertArrayEquals(new String[] {"bare.jpg"}, saved.getPhotosNames());
        assertEquals(null, saved.getTimeFirst());
        assertEquals(null, saved.getTopLat());
        assertEquals(null, saved.getLeftLong());
    }

    @Test
    public void serviceWithoutName_writesNothing() throws Exception {
        Intent request = new Intent(RuntimeEnvironment.getApplication(), SelectionCreationService.class)
                .putStringArrayListExtra("key_selection_photos_array",
                        new java.util.ArrayList<>(Arrays.asList(new File(photos, "a.jpg").getAbsolutePath())))
                .putExtra("path_to_project", project.getAbsolutePath());
        // Without "key_selection_name" the service writes no file.
        Robolectric.buildService(SelectionCreationService.class, request).create().get().onHandleIntent(request);
        assertEquals(0, FileUtils.getSelectionsDirectory(project).list().length);
    }

    @Test
    public void selectionList_onlySelectionFiles_rowOfADeletedFileStillDrawn() throws Exception {
        saveSelection("S", null, "a.jpg");
        saveSelection("T", null, "b.jpg");
        // The text file must not be listed, so the count stays 2.
        new File(FileUtils.getSelectionsDirectory(project), "notes.txt").createNewFile();
        SelectionsGalleryFragment list = find(openProject(2), SelectionsGalleryFragment.class);
        assertEquals(2, list.adapter.getCount());
        // The file behind row 1 is deleted after loading; the adapter still builds the row from
        // its loaded data.
        assertTrue(selectionFile("T").delete());
        assertNotNull(list.adapter.getView(1, null, list.listView));
    }

    @Test
    public void openSelection_gridDescriptionMapReportViewer() throws Exception {
        // gone.jpg does not exist, so the grid shows two photos, and the stored selection is
        // rewritten to two names asynchronously.
        saveSelection("S", "old", "a.jpg", "b.jpg", "gone.jpg");
        SelectionActivity activity = openSelection(0);
        assertEquals("S", activity.getActionBar().getTitle().toString());
        final SelectionFragment fragment = selectionFragment(activity);
        assertEquals(2, fragment.adapter.getCount());
        // The missing photo drops out of the stored selection too.
        Fixtures.waitFor(() -> SelectionLoader.load(selectionFile("S")).getPhotosNames().length == 2);

        View description = fragment.getView().findViewById(R.id.description);
        assertEquals("old", ((android.widget.TextView) description).getText().toString());
        // Tapping the description opens the edit dialog; confirming updates both the file and the
        // visible text.
        description.performClick();
        Dialog d = dialog(activity, "selection_description_edit_dialog");
        ((EditText) d.findViewById(R.id.edit_text)).setText("new");
        positive(d);
        assertEquals("new", SelectionLoader.load(selectionFile("S")).getSelectionDesc());
        assertEquals("new", text(fragment.getView(), R.id.description));

        // The map menu item shows a GeoPhotosMapDialog under the tag "GeoPhotosBunchViewerDialog".
        shadowOf(activity).clickMenuItem(R.id.menu_item_geophotos_map);
        idle();
        assertTrue(activity.getSupportFragmentManager()
                .findFragmentByTag("GeoPhotosBunchViewerDialog") instanceof GeoPhotosMapDialog);

        shadowOf(activity).clickMenuItem(R.id.menu_item_create_report);
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The report intent carries only the two photos that exist, plus the selection name.
        assertEquals(2, report.getStringArrayExtra("array_of_geosphotos_paths").length);
        assertEquals("S", report.getStringExtra("key_selection_name"));

        // Tapping grid position 1 opens the viewer at index 1, and index 1 of its path array is
        // b.jpg.
        shadowOf(fragment.gridView).performItemClick(1);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(GeosPhotoViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("geosphoto_position_in_array", -1));
        assertEquals(new File(photos, "b.jpg").getAbsolutePath(),
                viewer.getStringArrayExtra("array_of_geosphotos_paths")[1]);
    }

    @Test
    public void descriptionDialog_rotated_keepsTheDescription() throws Exception {
        saveSelection("S", "old", "a.jpg");
        ActivityController<SelectionActivity> controller = selectionController(0);
        selectionFragment(controller.get()).getView().findViewById(R.id.description).performClick();
        idle();
        // Recreating while the dialog is open must restore it with the stored "old" text, and
        // confirming still saves.
        controller.recreate();
        Dialog d = dialog(controller.get(), "selection_description_edit_dialog");
        assertEquals("old", ((EditText) d.findViewById(R.id.edit_text)).getText().toString());
        ((EditText) d.findViewById(R.id.edit_text)).setText("new");
        positive(d);
        assertEquals("new", SelectionLoader.load(selectionFile("S")).getSelectionDesc());
    }

    @Test
    public void removeCheckedPhotos_thenDeleteCheckedSelections() throws Exception {
        saveSelection("S", null, "a.jpg", "b.jpg");
        saveSelection("T", null, "b.jpg");
        SelectionActivity activity = openSelection(0);
        final SelectionFragment fragment = selectionFragment(activity);
        fragment.gridView.setItemChecked(0, true);
        // Removing a checked photo drops a.jpg from the selection's file but leaves the image on
        // disk.
        fragment.actionMode.getMenu().performIdentifierAction(R.id.menu_item_delete_photos, 0);
        Fixtures.waitFor(() -> fragment.adapter.getCount() == 1);
        assertArrayEquals(new String[] {"b.jpg"}, SelectionLoader.load(selectionFile("S")).getPhotosNames());
        assertTrue(new File(photos, "a.jpg").exists());

        SelectionsGalleryFragment list = find(openProject(2), SelectionsGalleryFragment.class);
        assertEquals(2, list.adapter.getCount());
        // Row 1 is T, whose photo count of one is shown as the text "1".
        View row = list.adapter.getView(1, null, list.listView);
        assertEquals("T", text(row, R.id.tv_selection_name));
        assertEquals("1", text(row, R.id.tv_photo_count));
        list.listView.setItemChecked(1, true);
        // Deleting the checked selection removes only T's file and shrinks the list to one row.
        list.actionMode.getMenu().performIdentifierAction(R.id.menu_item_delete_selection, 0);
        assertFalse(selectionFile("T").exists());
        assertTrue(selectionFile("S").exists());
        assertEquals(1, list.adapter.getCount());
    }
}
