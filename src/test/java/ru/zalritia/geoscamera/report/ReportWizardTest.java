/*
 * Robolectric tests that drive the report wizard from start to PDF. setUp writes three geotagged
 * JPEGs into a project directory. Each test then starts ReportActivity from the gallery or from a
 * selection and steps through the form, the texts, the maps and the tiles with the Next and Back
 * buttons. It then runs ReportGenerationService on the captured service intent and reads the
 * written PDF with PDFBox. The helpers must run in order: startFromGallery, then the steps, then
 * obtainTiles and finally writeReport. waitFor spins the main looper so that asynchronous loading
 * and tile rendering can finish, and PaidState is reset after each test.
 */
package ru.zalritia.geoscamera.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.support.v4.app.Fragment;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import ru.zalritia.geoscamera.PaidState;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.geophoto.GeoPhoto;
import ru.zalritia.geoscamera.geophoto.GeoPhotoManager;
import ru.zalritia.geoscamera.geophoto.GeoSpatialData;
import ru.zalritia.geoscamera.logo.Logo;
import ru.zalritia.geoscamera.logo.LogoFileReader;
import ru.zalritia.geoscamera.logo.LogoGalleryActivity;
import ru.zalritia.geoscamera.logo.LogoText;
import ru.zalritia.geoscamera.preferences.AppPreferences;
import ru.zalritia.geoscamera.project.ProjectActivity;
import ru.zalritia.geoscamera.selections.Selection;
import ru.zalritia.geoscamera.selections.SelectionActivity;
import ru.zalritia.geoscamera.selections.SelectionLoader;
import ru.zalritia.geoscamera.utils.FileUtils;

/**
 * The report wizard reached from the gallery's bottom bar and a selection's menu, through the
 * map tiles to the PDF the service writes.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportWizardTest {

    /**
     * Project directory shared by every helper; setUp recreates it for each test, and writeReport
     * looks for PDFs in its reports directory.
     */
    private File project;
    /**
     * Photo file names in gallery order, reused by the album test as the selection's contents.
     */
    private String[] names;

    /**
     * Builds three photos, one per index i: the date is day i+1 of May 2023, the comment is
     * "Трещина i+1", the latitude and longitude grow by 0.001 per photo, and the azimuth is 0, 90
     * or 180.
     */
    @Before
    public void setUp() throws Exception {
        project = FileUtils.getProjectDirectory("Объект");
        File photos = FileUtils.getPhotosDirectory(project);
        photos.mkdirs();
        names = new String[] {"IMG_1.jpg", "IMG_2.jpg", "IMG_3.jpg"};
        for (int i = 0; i < names.length; i++) {
            GeoPhoto photo = new GeoPhoto();
            // The day is one digit ("0" + (i + 1)), so for i=1 this gives "2023:05:02 10:00:00";
            // the PDF test later looks for this string.
            photo.setDateTime("2023:05:0" + (i + 1) + " 10:00:00");
            photo.setComment("Трещина " + (i + 1));
            GeoSpatialData data = new GeoSpatialData();
            data.setLatitude(55.75 + i * 0.001);
            data.setLongitude(37.61 + i * 0.001);
            data.setAzimuth(90 * i);
            photo.pushSensorData(data);
            // The all-black 64x48 image only needs to be a decodable JPEG that GeoPhotoManager can
            // wrap with the geo metadata.
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", jpeg);
            GeoPhotoManager.writeToFile(new File(photos, names[i]), jpeg.toByteArray(), photo);
        }
    }

    /**
     * PaidState is static, so a test that turns it on would otherwise leave the next test running
     * as the paid build.
     */
    @After
    public void tearDown() {
        PaidState.set(false);
    }

    /**
     * Polls up to 600 times. Each round advances the main looper's clock by 100 ms and sleeps 5 ms
     * of real time so that background threads progress. That allows about 60 s of simulated time,
     * after which the final assert fails the test.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each round, so a condition that already holds returns at
        // once without idling.
        for (int i = 0; i < 600 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertTrue(condition.call());
    }

    /** Checks the project's photos in the gallery and taps the bottom bar's report button. */
    private Intent startFromGallery() throws Exception {
        // Tab extras are left out here, so the gallery opens on the photo grid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectActivity.class);
        intent.putExtra("path_to_project", project.getAbsolutePath());
        final Activity gallery = Robolectric.buildActivity(ProjectActivity.class, intent).setup().get();
        final GridView grid = (GridView) gallery.findViewById(R.id.grid_geophoto);
        // The grid fills asynchronously; checking items before all three rows exist would select
        // fewer photos.
        waitFor(() -> grid.getCount() == 3);
        for (int i = 0; i < 3; i++) {
            grid.setItemChecked(i, true);
        }
        gallery.findViewById(R.id.menu_button_report_create).performClick();
        // The started intent is only captured, not launched; the caller builds ReportActivity from
        // it so that it gets the same extras.
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * Asserting isEnabled first makes a disabled button fail the test, because performClick on it
     * would otherwise pass silently; idle then runs the fragment transactions the click posted.
     */
    private static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.isEnabled());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric does not draw popups, so the menu's listener is called directly with the chosen
     * item, just as a tap would trigger it.
     */
    private static void pickMapType(Activity activity, int buttonId, int itemId) {
        activity.findViewById(buttonId).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    /** Waits for the maps, goes on to the tiles and returns the service intent they end with. */
    private static Intent obtainTiles(final Activity activity) throws Exception {
        // On the maps step Next becomes enabled only after the maps have loaded. After Next the
        // tiles render, and the activity finishes itself once it has started the service.
        waitFor(() -> activity.findViewById(R.id.btn_report_next).isEnabled());
        click(activity, R.id.btn_report_next);
        waitFor(activity::isFinishing);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ReportGenerationService.class.getName(), service.getComponent().getClassName());
        return service;
    }

    /**
     * handleIntent runs the service on the test thread, so the PDF exists when it returns; idle
     * then delivers the main-thread work the service posted. The file name is the report name plus
     * ".pdf".
     */
    private PDDocument writeReport(Intent service, String name) throws Exception {
        Robolectric.buildIntentService(ReportGenerationService.class, service).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        File pdf = new File(FileUtils.getReportsDirectory(project), name + ".pdf");
        assertTrue(pdf.exists());
        return Loader.loadPDF(pdf);
    }

    @Test
    public void portraitReportFromGalleryBar() throws Exception {
        // The free build is in force here, because tearDown reset PaidState to false.
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class, startFromGallery()).setup().get();

        // Step 0, free build: only portrait 1x1 and 2x2.
        assertFalse(activity.findViewById(R.id.rb_landscape).isEnabled());
        // Landscape, album and 1x2 are disabled in the free build, and Back is disabled on the
        // first step.
        assertFalse(activity.findViewById(R.id.rb_album).isEnabled());
        assertFalse(activity.findViewById(R.id.rb_port_1x2).isEnabled());
        assertFalse(activity.findViewById(R.id.btn_report_back).isEnabled());
        activity.findViewById(R.id.rb_port_2x2).performClick();
        activity.findViewById(R.id.rb_separate).performClick();
        click(activity, R.id.btn_report_next);

        // Step 1: prefilled texts; Back returns to the form, Next comes back here.
        EditText reportName = (EditText) activity.findViewById(R.id.et_report_name);
        assertEquals("Объект", ((EditText) activity.findViewById(R.id.et_project_name)).getText().toString());
        // The prefilled report name is eight digits, an underscore and six digits.
        assertTrue(reportName.getText().toString().matches("\\d{8}_\\d{6}"));
        // Back from the texts rebuilds the form (rg_report_type exists again), and the second Next
        // returns to the texts.
        click(activity, R.id.btn_report_back);
        assertNotNull(activity.findViewById(R.id.rg_report_type));
        click(activity, R.id.btn_report_next);
        ((EditText) activity.findViewById(R.id.et_report_name)).setText("Отчёт 1");
        ((EditText) activity.findViewById(R.id.et_report_author)).setText("Иванов");
        click(activity, R.id.btn_report_next);

        // Step 2: two maps; the right one satellite, the left one zoomed out a step.
        final ReportActivity a = activity;
        waitFor(() -> a.findViewById(R.id.btn_report_next).isEnabled());
        pickMapType(activity, R.id.btn_map_type_2, R.id.menu_item_map_type_satellite);
        click(activity, R.id.btn_zoom_minus_1);
        // Choosing satellite for the second map stores 2 under the right map's key, and one
        // zoom-minus stores a zoom difference of 1 for the left map.
        assertEquals(2, AppPreferences.getPreferences().getInt("report_port_right_map_type", 0));
        assertEquals(1f, AppPreferences.getPreferences().getFloat("report_port_left_map_zoom_diff", 0), 0.001);

        Intent service = obtainTiles(activity);
        Report report = (Report) service.getSerializableExtra("report");
        // Three photos on a 2x2 layout fit on one page, so the report has one page and page 0 has
        // two tiles: Map on the left and Satellite on the right.
        assertEquals(1, report.getPageCount());
        MapTile[] tiles = report.getPage(0).getMapTiles();
        assertEquals("Map", tiles[0].getMapTypeName());
        assertEquals("Satellite", tiles[1].getMapTypeName());

        // The PDF: one A4 portrait page with both maps and the three photos' captions.
        PDDocument pdf = writeReport(service, "Отчёт 1");
        assertEquals(1, pdf.getNumberOfPages());
        PDRectangle box = pdf.getPage(0).getMediaBox();
        // 595 x 842 points with a tolerance of 1 is A4 portrait at 72 points per inch.
        assertEquals(595, box.getWidth(), 1);
        assertEquals(842, box.getHeight(), 1);
        String text = new PDFTextStripper().getText(pdf);
        for (String expected : new String[] {"Отчёт 1", "Иванов", "Объект", "Map", "Satellite",
                "1 IMG_1.jpg", "3 IMG_3.jpg", "2023:05:02 10:00:00", "Трещина 2", "01.05.2023 - 03.05.2023"}) {
            assertTrue(expected + " in " + text, text.contains(expected));
        }
        pdf.close();
    }

    /** The project's reports list, opened on its tab as the notification opens it. */
    private ReportsGalleryFragment openReportsTab() {
        // Tab index 1 selects the reports list; the notification in the album test opens the
        // activity with the same extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectActivity.class);
        intent.putExtra("path_to_project", project.getAbsolutePath());
        intent.putExtra("key_tab_index", 1);
        ProjectActivity activity = Robolectric.buildActivity(ProjectActivity.class, intent).setup().get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReportsGalleryFragment) {
                return (ReportsGalleryFragment) f;
            }
        }
        // Reached only if no ReportsGalleryFragment is attached after setup.
        throw new AssertionError("no reports tab");
    }

    @Test
    public void albumReportFromSelectionMenu() throws Exception {
        // The album layout and the A3 size are available only in the paid build.
        PaidState.set(true);
        Selection selection = new Selection();
        selection.setSelectionName("Обход");
        selection.setPhotosNames(names);
        // Saves a selection of all three photos, a logo with visible top text and a stored author;
        // the wizard should prefill from these.
        SelectionLoader.save(new File(FileUtils.getSelectionsDirectory(project), "Обход.glst"), selection);
        Logo logo = new Logo();
        LogoText top = new LogoText();
        top.setText("ООО Гео");
        top.setVisible(true);
        logo.setTopText(top);
        LogoFileReader.saveLogo(new File(FileUtils.getLogosDirectory(), "firm.lgtp"), logo);
        AppPreferences.getPreferences().edit().putString("report_author", "Петров").commit();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectionActivity.class);
        intent.putExtra("path_to_project", project.getAbsolutePath());
        intent.putExtra("key_selection_file_path", "Обход.glst");
        SelectionActivity selectionActivity = Robolectric.buildActivity(SelectionActivity.class, intent).setup().get();
        // The selection's create-report menu item starts ReportActivity, and its intent carries
        // the selection name.
        shadowOf(selectionActivity).clickMenuItem(R.id.menu_item_create_report);
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class,
                shadowOf(selectionActivity).getNextStartedActivity()).setup().get();

        click(activity, R.id.rb_album);
        click(activity, R.id.rb_a3);
        click(activity, R.id.rb_album_a3_3x5);
        click(activity, R.id.btn_report_next);
        // The album layout shows the description block; the selection name and the stored author
        // "Петров" are prefilled.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.block_report_description).getVisibility());
        assertEquals("Обход", ((EditText) activity.findViewById(R.id.et_selecton_name)).getText().toString());
        assertEquals("Петров", ((EditText) activity.findViewById(R.id.et_report_author)).getText().toString());
        // The logo preview stays invisible until a logo is chosen in LogoGalleryActivity. Its
        // result is fed back through receiveResult with the saved file name.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.logo_graph_view).getVisibility());
        click(activity, R.id.logo_btn);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogoGalleryActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("key_logo_name", "firm.lgtp"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logo_graph_view).getVisibility());
        ((EditText) activity.findViewById(R.id.et_report_name)).setText("Альбом");
        ((EditText) activity.findViewById(R.id.et_report_description)).setText("Осмотр фасада");
        click(activity, R.id.btn_report_next);
        Intent service = obtainTiles(activity);
        assertNotNull(((Report) service.getSerializableExtra("report")).getAlbumTile());

        // The service writes the PDF, the open reports list refreshes and the notification opens it.
        ReportsGalleryFragment reports = openReportsTab();
        // The reports list is opened before the service runs, so the change from 0 to 1 shows the
        // open list refreshing itself after the PDF is written.
        assertEquals(0, reports.adapter.getCount());
        PDDocument pdf = writeReport(service, "Альбом");
        assertEquals(1, reports.adapter.getCount());
        // Two pages: a cover, then one A3 album page whose height of about 1190 points is the long
        // side of A3.
        assertEquals(2, pdf.getNumberOfPages());
        assertEquals(1190, pdf.getPage(1).getMediaBox().getHeight(), 1);
        // Cover: the logo and the overview map.
        assertEquals(2, count(pdf.getPage(0).getResources().getXObjectNames()));
        String text = new PDFTextStripper().getText(pdf);
        assertTrue(text, text.contains("Осмотр фасада") && text.contains("Selection: Обход") && text.contains("3 IMG_3.jpg"));
        pdf.close();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
        // The pending intent's last saved intent is the one it opens, and it targets the project's
        // reports tab (index 1).
        Intent open = opened[opened.length - 1];
        assertEquals(ProjectActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("key_tab_index", 0));
    }

    /**
     * getXObjectNames returns only an Iterable, so the items are counted by iterating.
     */
    private static int count(Iterable<?> items) {
        int n = 0;
        for (Object item : items) {
            n++;
        }
        return n;
    }

    @Test
    public void landscapeReportHasOneMapAndLandscapePages() throws Exception {
        // Landscape is paid-only, as the portrait test shows.
        PaidState.set(true);
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class, startFromGallery()).setup().get();
        click(activity, R.id.rb_landscape);
        click(activity, R.id.btn_report_next);
        ((EditText) activity.findViewById(R.id.et_report_name)).setText("Пейзаж");
        click(activity, R.id.btn_report_next);
        // Landscape uses one map, so the second map's layout is hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_map2).getVisibility());
        PDDocument pdf = writeReport(obtainTiles(activity), "Пейзаж");
        assertEquals(1, pdf.getNumberOfPages());
        // 842 x 595 points is A4 turned landscape.
        assertEquals(842, pdf.getPage(0).getMediaBox().getWidth(), 1);
        assertEquals(595, pdf.getPage(0).getMediaBox().getHeight(), 1);
        // One map and three photos.
        assertEquals(4, count(pdf.getPage(0).getResources().getXObjectNames()));
        pdf.close();
    }

    /** A pause cancels the tiles; back on the screen they go on, or start again, and end in the service. */
    @Test
    public void tilesGoOnAfterAPause() throws Exception {
        ActivityController<ReportActivity> controller = Robolectric.buildActivity(ReportActivity.class, startFromGallery()).setup();
        ReportActivity activity = controller.get();
        // The first two Nexts pass the form and the texts; the wait lets the maps load before the
        // third Next starts the tiles.
        click(activity, R.id.btn_report_next);
        click(activity, R.id.btn_report_next);
        waitFor(() -> activity.findViewById(R.id.btn_report_next).isEnabled());
        click(activity, R.id.btn_report_next);
        // A quick pause and resume, then a pause lasting 10 simulated seconds; the tiles must
        // still finish after the final resume.
        controller.pause().resume();
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        controller.resume();
        waitFor(activity::isFinishing);
        Report report = (Report) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getSerializableExtra("report");
        for (int i = 0; i < report.getPageCount(); i++) {
            // Each page's second tile file must exist on disk after the interruptions.
            assertTrue(new File(report.getPage(i).getMapTiles()[1].getPath()).exists());
        }
    }

    @Test
    public void backOnTilesAsksAndInterrupts() throws Exception {
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class, startFromGallery()).setup().get();
        click(activity, R.id.btn_report_next);
        click(activity, R.id.btn_report_next);
        final ReportActivity a = activity;
        waitFor(() -> a.findViewById(R.id.btn_report_next).isEnabled());
        click(activity, R.id.btn_report_next);
        // map_view is present only on the tiles step.
        assertNotNull(activity.findViewById(R.id.map_view));

        // Back on the tiles asks for confirmation; the positive button interrupts rendering.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.button_positive).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // After interruption the wizard is back on the maps step (map_view_1), the map cache is
        // emptied and no service was started.
        assertNotNull(activity.findViewById(R.id.map_view_1));
        assertNull(activity.findViewById(R.id.map_view));
        assertEquals(0, FileUtils.getMapCacheDir().list().length);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Back on the maps and the texts returns a step; on the form it closes the wizard.
        activity.onBackPressed();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.rg_report_type));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
