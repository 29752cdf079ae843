/*
 * Robolectric tests for a project's reports tab. setUp fills the reports directory with three
 * empty PDFs and a text file, each with a set modification time. open() builds ProjectActivity on
 * tab 1 and keeps its ReportsGalleryFragment, whose adapter, listView and actionMode fields the
 * tests read directly. Each test checks one operation: sorting, with the choice kept in
 * preferences, opening with ACTION_VIEW, sharing and deleting checked items through the action
 * mode, the paid-only send-by-connection item, and keeping checks across the navigation drawer.
 */
package ru.zalritia.geoscamera.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.PopupMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import ru.zalritia.geoscamera.PaidState;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.preferences.AppPreferences;
import ru.zalritia.geoscamera.project.ProjectActivity;
import ru.zalritia.geoscamera.utils.FileUtils;

/** The reports tab of a project: listing, sorting, opening, deleting and sending its PDFs. */
@RunWith(RobolectricTestRunner.class)
public class ReportsListTest {

    private File project;
    private File reports;
    private ProjectActivity activity;
    private ReportsGalleryFragment fragment;

    @Before
    public void setUp() throws Exception {
        project = FileUtils.getProjectDirectory("Мост");
        FileUtils.getPhotosDirectory(project).mkdirs();
        reports = FileUtils.getReportsDirectory(project);
        reports.mkdirs();
        // Times give the order A.PDF (oldest), c.pdf, b.pdf, then notes.txt (newest). notes.txt
        // must never be listed because it is not a PDF.
        String[] names = {"b.pdf", "A.PDF", "c.pdf", "notes.txt"};
        long[] times = {3000000, 1000000, 2000000, 4000000};
        for (int i = 0; i < names.length; i++) {
            File f = new File(reports, names[i]);
            f.createNewFile();
            f.setLastModified(times[i]);
        }
    }

    @After
    public void tearDown() {
        // PaidState is static; sendByConnectionOnlyWhenPaid turns it on.
        PaidState.set(false);
    }

    /**
     * Can be called again in one test to build a fresh activity that reloads the stored sort
     * order.
     */
    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectActivity.class);
        intent.putExtra("path_to_project", project.getAbsolutePath());
        intent.putExtra("key_tab_index", 1);
        activity = Robolectric.buildActivity(ProjectActivity.class, intent).setup().get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReportsGalleryFragment) {
                fragment = (ReportsGalleryFragment) f;
            }
        }
    }

    /**
     * Returns the adapter's file names in display order, for comparison with the expected arrays.
     */
    private String[] shown() {
        String[] names = new String[fragment.adapter.getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = fragment.adapter.getFile(i).getName();
        }
        return names;
    }

    /**
     * Opens the sort popup from the options menu and calls its listener directly, as Robolectric
     * does not draw popups.
     */
    private void sortBy(int itemId) {
        shadowOf(activity).clickMenuItem(R.id.menu_item_sort);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    /**
     * Valid only while items are checked, since the action mode exists only then.
     */
    private void clickCab(int itemId) {
        fragment.actionMode.getMenu().performIdentifierAction(itemId, 0);
    }

    @Test
    public void pdfsListedAndSortedByTheChosenKey() {
        open();
        // The default order is by name ascending, case-insensitively, so "A.PDF" comes before
        // "b.pdf".
        assertArrayEquals(new String[] {"A.PDF", "b.pdf", "c.pdf"}, shown());
        sortBy(R.id.menu_item_sort_by_time_desc);
        // Descending time: b (3000000), c (2000000), A (1000000).
        assertArrayEquals(new String[] {"b.pdf", "c.pdf", "A.PDF"}, shown());
        sortBy(R.id.menu_item_sort_by_name_desc);
        assertArrayEquals(new String[] {"c.pdf", "b.pdf", "A.PDF"}, shown());
        sortBy(R.id.menu_item_sort_by_time_asc);
        // Ascending time is stored as 2, and a reopened list reads it back: A, c, b.
        assertEquals(2, AppPreferences.getPreferences().getInt("sort_reports_type", 0));
        open();
        assertArrayEquals(new String[] {"A.PDF", "c.pdf", "b.pdf"}, shown());
    }

    @Test
    public void tapOpensThePdf() {
        open();
        // Position 1 in the default name order is b.pdf.
        fragment.listView.performItemClick(null, 1, 1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(reports, "b.pdf")), view.getData());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void checkedPdfsAreSharedAndDeleted() throws Exception {
        open();
        // Positions 0 and 2 are A.PDF and c.pdf; the shared stream list keeps that order.
        fragment.listView.setItemChecked(0, true);
        fragment.listView.setItemChecked(2, true);
        clickCab(R.id.menu_item_send_reports);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("application/pdf", send.getType());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.fromFile(new File(reports, "A.PDF")), streams.get(0));
        assertEquals(Uri.fromFile(new File(reports, "c.pdf")), streams.get(1));
        // The action mode closes after sending, so a new check is needed before the next menu
        // action.
        assertNull(fragment.actionMode);

        fragment.listView.setItemChecked(1, true);
        clickCab(R.id.menu_item_select_all_reports);
        assertEquals(3, fragment.listView.getCheckedItemCount());
        clickCab(R.id.menu_item_delete_reports);
        // Deletion runs off the main thread, so this polls for up to 100 x 20 ms until the list is
        // empty.
        for (int i = 0; i < 100 && fragment.adapter.getCount() > 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, fragment.adapter.getCount());
        // Only the PDFs are deleted; notes.txt stays in the directory.
        assertArrayEquals(new String[] {"notes.txt"}, reports.list());
    }

    @Test
    public void sendByConnectionOnlyWhenPaid() {
        open();
        fragment.listView.setItemChecked(0, true);
        // In the free build the send-by-connection item is hidden. When paid it is shown and opens
        // the "connections_list" fragment.
        assertFalse(fragment.actionMode.getMenu().findItem(R.id.menu_item_send_reports_email).isVisible());

        PaidState.set(true);
        open();
        fragment.listView.setItemChecked(0, true);
        assertTrue(fragment.actionMode.getMenu().findItem(R.id.menu_item_send_reports_email).isVisible());
        clickCab(R.id.menu_item_send_reports_email);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(fragment.getFragmentManager().findFragmentByTag("connections_list"));
    }

    @Test
    public void selectionSurvivesTheDrawer() {
        open();
        fragment.listView.setItemChecked(0, true);
        fragment.listView.setItemChecked(2, true);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Opening the drawer ends the action mode. Closing it restores the mode with the same two
        // items checked and the middle one unchecked.
        drawer.openDrawer(Gravity.START, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(fragment.actionMode);
        drawer.closeDrawer(Gravity.START, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(fragment.actionMode);
        assertTrue(fragment.listView.isItemChecked(0));
        assertFalse(fragment.listView.isItemChecked(1));
        assertTrue(fragment.listView.isItemChecked(2));
    }
}
