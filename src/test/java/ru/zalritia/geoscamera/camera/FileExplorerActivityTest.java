/*
 * Runs FileExplorerActivity in its folder-picking and file-picking modes over a small tree in
 * Robolectric's external storage folder. Each test fills an intent with the extras a caller sends;
 * start() launches the activity and finds its list, tap() clicks an entry by its shown text,
 * entries() joins the shown entries, and path() reads the current-path label. A test thus walks
 * folders the way a user would, then checks the list and the path or result the activity finishes
 * with.
 */
package ru.zalritia.geoscamera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.helpers.ExplorerMode;
import ru.zalritia.geoscamera.helpers.FileExplorerActivity;

/** The file explorer, started with the extras its callers send. */
@RunWith(RobolectricTestRunner.class)
public class FileExplorerActivityTest {

    private File storage;
    private Activity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        storage = Environment.getExternalStorageDirectory();
        // The tree holds two folders at the top, a non-image file at the top, and in DCIM one
        // subfolder, one image and one text file, so each listing can tell folders, matching files
        // and other files apart.
        new File(storage, "DCIM/Trips").mkdirs();
        new File(storage, "Music").mkdirs();
        new File(storage, "readme.txt").createNewFile();
        new File(storage, "DCIM/sign.png").createNewFile();
        new File(storage, "DCIM/notes.txt").createNewFile();
    }

    private void start(Intent intent) {
        // setup() runs create, start, resume and visible, so the list is filled before a test
        // reads it.
        intent.setClass(RuntimeEnvironment.getApplication(), FileExplorerActivity.class);
        activity = Robolectric.buildActivity(FileExplorerActivity.class, intent).setup().get();
        list = (ListView) activity.findViewById(R.id.listView_files);
    }

    private void tap(String entry) {
        for (int i = 0; i < list.getCount(); i++) {
            // Items are matched with equals against a String, so an entry is found only by its
            // exact shown name; the null view is enough for the click listener, which gets
            // position and id.
            if (entry.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // A missing entry fails the test with its name.
        throw new AssertionError(entry + " not listed");
    }

    private String entries() {
        StringBuilder b = new StringBuilder();
        // Each entry is followed by ';', so "..;Trips;" means exactly those two entries in that
        // order.
        for (int i = 0; i < list.getCount(); i++) b.append(list.getItemAtPosition(i)).append(';');
        return b.toString();
    }

    private String path() {
        return ((TextView) activity.findViewById(R.id.tv_current_path)).getText().toString();
    }

    @Test
    public void picksAFolderThroughUpAndTheRoots() {
        Intent intent = new Intent();
        intent.putExtra("current_directory", storage.getAbsolutePath());
        intent.putExtra("key_mode_explorer", ExplorerMode.DIRECTORIES.ordinal());
        start(intent);
        // Folder mode shows the OK button, starts with "..", and lists folders but not readme.txt.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_ok).getVisibility());
        assertTrue(entries(), entries().startsWith("..;"));
        assertTrue(entries(), entries().contains(";DCIM;") && entries().contains(";Music;") && !entries().contains("readme"));

        tap("DCIM");
        assertEquals("..;Trips;", entries());
        assertEquals(new File(storage, "DCIM").getAbsolutePath(), path());
        // The first ".." returns from DCIM to the storage folder; the second goes above it, to a
        // list of roots that holds only the storage path.
        tap("..");
        tap("..");
        assertEquals(storage.getAbsolutePath() + ";", entries());
        // Tapping a root opens it again, so DCIM and Trips can be reached from there.
        tap(storage.getAbsolutePath());
        tap("DCIM");
        tap("Trips");
        // An empty folder shows only "..".
        assertEquals("..;", entries());

        // OK returns the folder now shown, with RESULT_OK, under key_result_path.
        activity.findViewById(R.id.btn_ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(new File(storage, "DCIM/Trips").getAbsolutePath(),
                shadowOf(activity).getResultIntent().getStringExtra("key_result_path"));
    }

    @Test
    public void picksAnImageAmongFoldersAndImages() {
        Intent intent = new Intent();
        intent.putExtra("current_directory", storage.getAbsolutePath());
        intent.putExtra("key_only_directory", true);
        intent.putExtra("key_extention_array", new String[] {"jpg", "jpeg", "bmp", "png"});
        intent.putExtra("key_mode_explorer", ExplorerMode.SAME_FILES.ordinal());
        start(intent);
        // In file mode the OK button is gone; tapping a matching file ends the pick.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_ok).getVisibility());
        tap("DCIM");
        // DCIM shows the subfolder and sign.png but not notes.txt, whose extension is not in the
        // array.
        assertEquals("..;Trips;sign.png;", entries());
        tap("sign.png");
        assertTrue(activity.isFinishing());
        assertEquals(new File(storage, "DCIM/sign.png").getAbsolutePath(),
                shadowOf(activity).getResultIntent().getStringExtra("key_result_path"));
    }

    @Test
    public void aFolderThatCannotBeListedShowsEmptyAndOneUnderNoRootClimbsToTheFilesystemRoot() {
        // A folder that does not exist lists only "..", in both file modes.
        for (ExplorerMode mode : new ExplorerMode[] {ExplorerMode.ALL_FILES, ExplorerMode.SAME_FILES}) {
            Intent intent = new Intent();
            intent.putExtra("current_directory", new File(storage, "Missing").getAbsolutePath());
            intent.putExtra("key_extention_array", new String[] {"png"});
            intent.putExtra("key_mode_explorer", mode.ordinal());
            start(intent);
            assertEquals("..;", entries());
        }
        Intent intent = new Intent();
        // The app's files folder is not under external storage, so climbing from it passes through
        // "/".
        intent.putExtra("current_directory", RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath());
        intent.putExtra("key_mode_explorer", ExplorerMode.DIRECTORIES.ordinal());
        start(intent);
        // The loop stops after 50 taps, so a path that never reaches "/" fails at the assert below
        // instead of looping on.
        for (int i = 0; i < 50 && !"/".equals(path()); i++) tap("..");
        assertEquals("/", path());
        // Going above "/" shows the roots list, again only the storage path.
        tap("..");
        assertEquals(storage.getAbsolutePath() + ";", entries());
    }
}
