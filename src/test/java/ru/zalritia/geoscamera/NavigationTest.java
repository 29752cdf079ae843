/*
 * Robolectric tests of the app's navigation. They cover drawer clicks, the "open_tab" extra and
 * onNewIntent on GeosActivity, and the Up (home) menu item on the project, filter, selection and
 * viewer screens. Helpers build activities through setup() and read whichever fragment sits in
 * R.id.content_frame. They also pull the newest started intent from the Robolectric shadow and
 * assert its target class. startGeosFrom then launches GeosActivity from that intent, so the test
 * can check the tab it really lands on. Tests that need a project create one through ProjectUtils
 * first.
 */
package ru.zalritia.geoscamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ru.zalritia.geoscamera.filters.FilterViewerActivity;
import ru.zalritia.geoscamera.filters.FiltersGalleryFragment;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.geophoto.GeosPhotoViewerActivity;
import ru.zalritia.geoscamera.geophoto.GeosPhotosGalleryFragment;
import ru.zalritia.geoscamera.project.ProjectActivity;
import ru.zalritia.geoscamera.project.ProjectUtils;
import ru.zalritia.geoscamera.project.ProjectsGalleryFragment;
import ru.zalritia.geoscamera.selections.Selection;
import ru.zalritia.geoscamera.selections.SelectionActivity;
import ru.zalritia.geoscamera.selections.SelectionLoader;
import ru.zalritia.geoscamera.settings.SettingsPreferencesFragment;
import ru.zalritia.geoscamera.utils.FileUtils;

/** The drawer, the main tabs of GeosActivity and Up from the screens under them. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start and resume, so the drawer and the first
        // fragment exist before any assertion reads them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    private static Fragment shown(FragmentActivity activity) {
        // With no fragment in the frame this is null, and an instanceof check on it simply fails.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void chooseInDrawer(AppBaseActivity activity, int position) {
        // The click is simulated with no row view, and the position doubles as the item id.
        activity.drawerList.performItemClick(null, position, position);
    }

    /** The newest start recorded, checked to be of the given class. */
    private static Intent next(Activity from, Class<?> type) {
        // Each call consumes the intent it returns, so a second call on the same activity yields
        // the start recorded before it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static GeosActivity startGeosFrom(Activity from, int tab) {
        Intent next = next(from, GeosActivity.class);
        // A missing extra reads as 0, so the check fails for any expected tab other than 0.
        assertEquals(tab, next.getIntExtra("open_tab", 0));
        return start(GeosActivity.class, next);
    }

    private static File project(String name) {
        File dir = ProjectUtils.createProject(name);
        FileUtils.getPhotosDirectory(dir);
        return dir;
    }

    @Test
    public void drawerOfGeosActivityShowsEachTabAndTheCamera() {
        GeosActivity geos = start(GeosActivity.class, intent(GeosActivity.class));
        assertTrue(shown(geos) instanceof GeosPhotosGalleryFragment);
        assertEquals("Photos", geos.getTitle().toString());

        // Both arrays are indexed by drawer position, and slot 0 is null because position 0 opens
        // the camera instead of a tab. The order 2, 3, 4, 1 moves away from the initial Photos tab
        // first, so every click really swaps the fragment.
        Class<?>[] tabs = {null, GeosPhotosGalleryFragment.class, ProjectsGalleryFragment.class,
                FiltersGalleryFragment.class, SettingsPreferencesFragment.class};
        String[] titles = {null, "Photos", "Projects", "Filters", "Settings"};
        for (int tab : new int[] {2, 3, 4, 1}) {
            chooseInDrawer(geos, tab);
            assertEquals(tabs[tab], shown(geos).getClass());
            assertEquals(titles[tab], geos.getTitle().toString());
            assertEquals(tab, geos.drawerList.getCheckedItemPosition());
        }

        // Position 0 must start CameraActivity with FLAG_ACTIVITY_CLEAR_TOP and finish this
        // activity instead of swapping a fragment.
        chooseInDrawer(geos, 0);
        Intent camera = next(geos, CameraActivity.class);
        assertTrue((camera.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(geos.isFinishing());
    }

    @Test
    public void onNewIntentSwitchesTheTab() {
        // The first intent asks for tab 3 (Filters), and the second, delivered to the running
        // instance, asks for tab 2 (Projects).
        ActivityController<GeosActivity> controller =
                Robolectric.buildActivity(GeosActivity.class, intent(GeosActivity.class)
                        .putExtra("open_tab", 3)).setup();
        assertTrue(shown(controller.get()) instanceof FiltersGalleryFragment);
        controller.newIntent(intent(GeosActivity.class).putExtra("open_tab", 2));
        assertTrue(shown(controller.get()) instanceof ProjectsGalleryFragment);
        // The activity must adopt the new intent, so a later getIntent() reports tab 2, not 3.
        assertEquals(2, controller.get().getIntent().getIntExtra("open_tab", 0));
    }

    @Test
    public void drawerOfProjectActivityOpensTheChosenTab() {
        File dir = project("Drawer");
        ProjectActivity activity = start(ProjectActivity.class,
                intent(ProjectActivity.class).putExtra("path_to_project", dir.getAbsolutePath()));
        chooseInDrawer(activity, 3);
        // Drawer position 3 must arrive as open_tab 3, so the drawer numbering and the tab extra
        // match.
        GeosActivity geos = startGeosFrom(activity, 3);
        assertTrue(activity.isFinishing());
        assertTrue(shown(geos) instanceof FiltersGalleryFragment);
    }

    @Test
    public void upFromProjectAndFilterLandsOnTheirTabs() {
        File dir = project("Up");
        ProjectActivity projectActivity = start(ProjectActivity.class,
                intent(ProjectActivity.class).putExtra("path_to_project", dir.getAbsolutePath()));
        // android.R.id.home is the Up arrow in the action bar.
        shadowOf(projectActivity).clickMenuItem(android.R.id.home);
        // Up from a project lands on tab 2 (Projects), and Up from a filter on tab 3 (Filters).
        assertTrue(shown(startGeosFrom(projectActivity, 2)) instanceof ProjectsGalleryFragment);

        FilterViewerActivity filterActivity = start(FilterViewerActivity.class,
                intent(FilterViewerActivity.class));
        shadowOf(filterActivity).clickMenuItem(android.R.id.home);
        assertTrue(shown(startGeosFrom(filterActivity, 3)) instanceof FiltersGalleryFragment);
    }

    @Test
    public void upFromSelectionLandsOnTheProjectsSelectionsPage() {
        File dir = project("Sel");
        // An empty photo list is enough for the activity to load the selection file.
        Selection selection = new Selection();
        selection.setSelectionName("Walk");
        selection.setPhotosNames(new String[0]);
        SelectionLoader.save(new File(FileUtils.getSelectionsDirectory(dir), "Walk.glst"), selection);
        // The selection extra carries only the file name, while the file was written under the
        // project's selections directory.
        SelectionActivity activity = start(SelectionActivity.class, intent(SelectionActivity.class)
                .putExtra("path_to_project", dir.getAbsolutePath())
                .putExtra("key_selection_file_path", "Walk.glst")
                .putExtra("key_parent_activity_class", ProjectActivity.class.getCanonicalName()));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Intent up = next(activity, ProjectActivity.class);
        // Up from a selection must reopen the same project on tab index 2.
        assertEquals(2, up.getIntExtra("key_tab_index", 0));
        assertEquals(dir.getAbsolutePath(), up.getStringExtra("path_to_project"));
    }

    @Test
    public void upFromViewerGoesToItsParent() throws Exception {
        File dir = project("Viewer");
        File photo = new File(FileUtils.getPhotosDirectory(dir), "20240101_120000.jpg");
        // An 8×8 RGB JPEG gives the viewer a real decodable image file.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Intent viewer = intent(GeosPhotoViewerActivity.class)
                .putExtra("array_of_geosphotos_paths", new String[] {photo.getAbsolutePath()})
                .putExtra("path_to_project", dir.getAbsolutePath());

        // Each viewer gets its own copy of the base intent, so the two parent-class extras don't
        // overwrite each other.
        GeosPhotoViewerActivity fromStorage = start(GeosPhotoViewerActivity.class, new Intent(viewer)
                .putExtra("parent_activity_class", GeosActivity.class.getCanonicalName()));
        shadowOf(fromStorage).clickMenuItem(android.R.id.home);
        // A viewer opened from GeosActivity goes back to tab 1 (Photos).
        assertTrue(shown(startGeosFrom(fromStorage, 1)) instanceof GeosPhotosGalleryFragment);

        GeosPhotoViewerActivity fromProject = start(GeosPhotoViewerActivity.class, new Intent(viewer)
                .putExtra("parent_activity_class", ProjectActivity.class.getCanonicalName()));
        shadowOf(fromProject).clickMenuItem(android.R.id.home);
        // The newest start comes first: the project, then GeosActivity on tab 2 beneath it.
        assertEquals(dir.getAbsolutePath(),
                next(fromProject, ProjectActivity.class).getStringExtra("path_to_project"));
        // The second start consumed is GeosActivity on tab 2, so the Projects gallery sits beneath
        // the reopened project.
        assertTrue(shown(startGeosFrom(fromProject, 2)) instanceof ProjectsGalleryFragment);
    }
}
