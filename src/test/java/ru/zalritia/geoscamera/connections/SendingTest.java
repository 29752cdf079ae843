/*
 * Sends photos and reports through stored connections and checks what arrives. A GreenMail SMTP
 * server on the loopback address stands in as the mail server, with one user whose login and
 * password the test connections use; AsyncTasks run inline on the calling thread, so a send has
 * finished once the tap that started it returns. Each test stores connections, opens the screen
 * that sends, taps the send action and a row of the connection list, then reads the received
 * messages, the toast, or the activities started.
 */
package ru.zalritia.geoscamera.connections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.zalritia.geoscamera.connections.ConnectionsTest.email;
import static ru.zalritia.geoscamera.connections.ConnectionsTest.findList;
import static ru.zalritia.geoscamera.connections.ConnectionsTest.idle;
import static ru.zalritia.geoscamera.connections.ConnectionsTest.settingsFile;
import static ru.zalritia.geoscamera.connections.ConnectionsTest.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ActionMode;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import ru.zalritia.geoscamera.GeosActivity;
import ru.zalritia.geoscamera.PaidState;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.geophoto.GeoPhoto;
import ru.zalritia.geoscamera.geophoto.GeoPhotoManager;
import ru.zalritia.geoscamera.geophoto.GeosPhotoViewerActivity;
import ru.zalritia.geoscamera.project.Fixtures;
import ru.zalritia.geoscamera.project.ProjectActivity;
import ru.zalritia.geoscamera.report.ReportsGalleryFragment;
import ru.zalritia.geoscamera.utils.PasswordCipher;
import ru.zalritia.geoscamera.utils.FileUtils;

/** Sending photos and reports through a connection (issue 9 jobs 3 and 4). */
@RunWith(RobolectricTestRunner.class)
public class SendingTest {
    private GreenMail mail;

    @Before
    public void setUp() {
        PaidState.set(true);
        // Runs each AsyncTask on the calling thread, so messages are sent before the assertions
        // run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Port 0 lets the server take any free port; office() reads the port actually bound.
        mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
        // The account's login is its address, with the password the "secret" connections carry.
        mail.setUser("sender@example.org", "sender@example.org", "secret");
    }

    @After
    public void tearDown() {
        mail.stop();
        PaidState.set(false);
    }

    /** An e-mail connection to the test server on 127.0.0.1. */
    private EmailConnection office(String password) throws Exception {
        EmailConnection connection = email("Office",
                password == null ? null : PasswordCipher.encrypt(PasswordCipher.KEY, password));
        connection.setSmtpServer("127.0.0.1:" + mail.getSmtp().getPort());
        connection.setRecipients(new String[]{"boss@example.org", "team@example.org"});
        return connection;
    }

    @Test
    public void theShownPhotoGoesByEmailFromTheViewerMenu() throws Exception {
        store(office("secret"));
        File photo = photo("a.jpg");
        GeosPhotoViewerActivity viewer = openViewer(photo);

        shadowOf(viewer).clickMenuItem(R.id.menu_item_geosphoto_send_email);
        choose(viewer, "list_connection", 0);

        MimeMessage[] messages = mail.getReceivedMessages();
        assertEquals(2, messages.length); // one delivery per recipient
        MimeMessage message = messages[0];
        assertEquals("sender@example.org", message.getFrom()[0].toString());
        assertArrayEquals(new String[]{"boss@example.org", "team@example.org"},
                addresses(message.getRecipients(Message.RecipientType.TO)));
        // The subject is "Storage" for a photo opened from the storage folder.
        assertEquals("Storage", message.getSubject());
        Multipart content = (Multipart) message.getContent();
        // Two parts: the first, then the photo as an attachment at index 1.
        assertEquals(2, content.getCount());
        assertEquals("a.jpg", content.getBodyPart(1).getFileName());
        assertEquals(viewer.getString(R.string.email_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkedPhotosGoFromTheGalleryBarAfterAskingForThePassword() throws Exception {
        store(office(null));
        photo("a.jpg");
        photo("b.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeosActivity.class).putExtra("open_tab", 1);
        GeosActivity activity = Robolectric.buildActivity(GeosActivity.class, intent).setup().get();
        idle();
        GridView grid = (GridView) activity.findViewById(R.id.grid_geophoto);
        grid.setItemChecked(0, true);
        grid.setItemChecked(1, true);
        activity.findViewById(R.id.menu_button_send_email).performClick();
        choose(activity, "list_connection", 0);
        // The connection has no password, so nothing is sent until the password dialog is
        // answered.
        assertEquals(0, mail.getReceivedMessages().length);

        Dialog password = dialog(activity, "password_dialog");
        ((EditText) password.findViewById(R.id.edit_text)).setText("secret");
        password.findViewById(R.id.button_positive).performClick();
        idle();

        MimeMessage message = mail.getReceivedMessages()[0];
        Multipart content = (Multipart) message.getContent();
        // Three parts: the first, then one attachment per checked photo, in grid order.
        assertEquals(3, content.getCount());
        assertEquals("a.jpg", content.getBodyPart(1).getFileName());
        assertEquals("b.jpg", content.getBodyPart(2).getFileName());
        // The password entered for sending is not stored.
        assertNull(SettingsReader.load(settingsFile()).getEmailConnections()[0].getPassword());
    }

    @Test
    public void checkedReportsGoToTheCloudProvidersApp() throws Exception {
        CloudConnection cloud = new CloudConnection();
        cloud.setNameConnection("Cloud");
        store(cloud);
        // A project named "P" with one empty report file in its reports folder.
        File project = Fixtures.project("P");
        File report = new File(FileUtils.getReportsDirectory(project), "r.pdf");
        report.createNewFile();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectActivity.class)
                .putExtra("path_to_project", project.getAbsolutePath()).putExtra("key_tab_index", 1);
        ProjectActivity activity = Robolectric.buildActivity(ProjectActivity.class, intent).setup().get();
        idle();
        ReportsGalleryFragment reports = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ReportsGalleryFragment) reports = (ReportsGalleryFragment) fragment;
        }
        ((ListView) reports.getView()).setItemChecked(0, true);
        // The fragment's action mode is private, so reflection reads it to reach the send item.
        Field modeField = ReportsGalleryFragment.class.getDeclaredField("actionMode");
        modeField.setAccessible(true);
        ((ActionMode) modeField.get(reports)).getMenu()
                .performIdentifierAction(R.id.menu_item_send_reports_email, 0);
        idle();
        choose(activity, "connections_list", 0);

        Intent send = shadowOf(activity).getNextStartedActivity();
        // A cloud connection sends nothing itself; it starts the provider's app with the checked
        // reports as streams.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("com.dropbox.android", send.getPackage());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, streams.size());
        assertEquals(Uri.fromFile(report), streams.get(0));
        // The subject carries the project name.
        assertEquals("P", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void withoutUsableConnectionsTheSettingsAreOffered() throws Exception {
        File photo = photo("a.jpg");
        GeosPhotoViewerActivity viewer = openViewer(photo);
        // No connection at all: OK opens the connections over the settings tab.
        shadowOf(viewer).clickMenuItem(R.id.menu_item_geosphoto_send_email);
        idle();
        dialog(viewer, "list_connection").findViewById(R.id.button_positive).performClick();
        idle();
        // The most recent first: the connections, over the settings tab.
        assertEquals(ConnectionsGalleryActivity.class.getName(),
                shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        Intent settings = shadowOf(viewer).getNextStartedActivity();
        assertEquals(GeosActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(4, settings.getIntExtra("open_tab", 0));

        // A connection without recipients: the warning's OK opens the settings tab.
        EmailConnection incomplete = office("secret");
        // A connection with no recipients is not sent; a warning is shown instead.
        incomplete.setRecipients(null);
        store(incomplete);
        shadowOf(viewer).clickMenuItem(R.id.menu_item_geosphoto_send_email);
        choose(viewer, "list_connection", 0);
        dialog(viewer, "warning_dialog1").findViewById(R.id.button_positive).performClick();
        idle();
        settings = shadowOf(viewer).getNextStartedActivity();
        assertEquals(GeosActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(4, settings.getIntExtra("open_tab", 0));
        assertEquals(0, mail.getReceivedMessages().length);
    }

    @Test
    public void aRefusedLoginIsReportedAsNotSent() throws Exception {
        // The stored password differs from the server user's, so the login is refused and nothing
        // arrives.
        store(office("wrong"));
        File photo = photo("a.jpg");
        GeosPhotoViewerActivity viewer = openViewer(photo);
        shadowOf(viewer).clickMenuItem(R.id.menu_item_geosphoto_send_email);
        choose(viewer, "list_connection", 0);
        assertEquals(0, mail.getReceivedMessages().length);
        assertEquals(viewer.getString(R.string.email_not_sent), ShadowToast.getTextOfLatestToast());
    }

    /** A small JPEG photo in Storage, written by the app's photo writer. */
    private static File photo(String name) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A black 16 x 12 JPEG is the smallest image the writer needs.
        ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        GeoPhoto data = new GeoPhoto();
        // The date uses the EXIF form "yyyy:MM:dd HH:mm:ss".
        data.setDateTime("2015:03:01 10:00:00");
        File file = new File(FileUtils.getStoragePhotosDirectory(), name);
        // Written through the app's own writer, so the file holds both the JPEG bytes and the
        // photo data.
        GeoPhotoManager.writeToFile(file, jpeg.toByteArray(), data);
        return file;
    }

    private static GeosPhotoViewerActivity openViewer(File photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeosPhotoViewerActivity.class)
                .putExtra("array_of_geosphotos_paths", new String[]{photo.getAbsolutePath()})
                .putExtra("geosphoto_position_in_array", 0)
                .putExtra("path_to_project", FileUtils.getStorageDirectory().getAbsolutePath())
                .putExtra("parent_activity_class", GeosActivity.class.getName());
        GeosPhotoViewerActivity viewer = Robolectric.buildActivity(GeosPhotoViewerActivity.class, intent).setup().get();
        idle();
        return viewer;
    }

    private static Dialog dialog(FragmentActivity activity, String tag) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Taps a row of the connection list the send action opened. */
    private static void choose(FragmentActivity activity, String tag, int row) {
        // Runs queued work first, so the dialog fragment under this tag is shown before it is
        // looked up.
        idle();
        ListView list = findList(dialog(activity, tag).getWindow().getDecorView());
        // The tap starts the send; with the inline executor it is done by the next idle.
        list.performItemClick(null, row, row);
        idle();
    }

    private static String[] addresses(Address[] addresses) {
        String[] result = new String[addresses.length];
        // Each Address becomes its string form, so the recipients compare with assertArrayEquals.
        for (int i = 0; i < addresses.length; i++) result[i] = addresses[i].toString();
        return result;
    }
}
