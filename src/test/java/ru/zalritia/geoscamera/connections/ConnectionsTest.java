/*
 * Drives the Connections screens the way a user would: the settings tab of GeosActivity opens
 * ConnectionsGalleryActivity, whose menu and rows start ConnectionViewerActivity for a result; the
 * editor's rows open dialogs, and its save menu either shows a prompt or finishes with a result
 * that is handed back to the gallery. Intents going either way are copied through a Parcel, so
 * each side sees copies of the connections, as it would across processes. Outcomes are read from
 * the gallery list and from the settings file through SettingsReader. openGallery must run before
 * newConnection or viewer, and returnResult answers the request that viewer recorded last.
 */
package ru.zalritia.geoscamera.connections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.preference.Preference;
import android.text.InputType;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import ru.zalritia.geoscamera.FtpConnectionFragment;
import ru.zalritia.geoscamera.GeosActivity;
import ru.zalritia.geoscamera.PaidState;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.settings.SettingsPreferencesFragment;
import ru.zalritia.geoscamera.utils.PasswordCipher;
import ru.zalritia.geoscamera.utils.FileUtils;

/** Settings > Connections: the list and the editor (issue 9 jobs 1 and 2). */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest {
    /**
     * Set by openGallery; every helper that opens or answers the editor reads it.
     */
    private ConnectionsGalleryActivity gallery;
    /**
     * The last request the gallery started for a result, recorded by viewer() and answered by
     * returnResult with the editor's result.
     */
    private ShadowActivity.IntentForResult request;

    @Before
    public void paid() {
        // Each test runs in the paid state; free() restores the default afterwards, so later test
        // classes start free.
        PaidState.set(true);
    }

    @After
    public void free() {
        PaidState.set(false);
    }

    @Test
    public void addAnEmailConnection() throws Exception {
        openGallery();
        ConnectionViewerActivity viewer = newConnection();
        // A new connection gets the next default name and the e-mail editor.
        assertEquals("Connection 1", viewer.nameView.getText().toString());
        assertTrue(fragment(viewer, R.id.frame_layout) instanceof EmailConnectionFragment);

        // Saving with the fields still empty shows "verification_dialog" and sets no result, so
        // the editor stays open.
        save(viewer);
        assertNotNull(viewer.getSupportFragmentManager().findFragmentByTag("verification_dialog"));
        assertEquals(null, shadowOf(viewer).getResultIntent());

        // Recipients: the last row adds a row, the others delete theirs.
        viewer.findViewById(R.id.email_to_layout).performClick();
        // The recipients dialog is shown through a fragment transaction, so the looper must run
        // before the dialog can be looked up.
        idle();
        ListView rows = findList(dialog(viewer, "email_recipients").getWindow().getDecorView());
        type(rows, 0, "boss@example.org");
        tap(rows, 0, R.id.imBtn_add);
        type(rows, 1, "old@example.org");
        tap(rows, 1, R.id.imBtn_add);
        // Rows are now boss, old and an empty last row.
        assertEquals(3, rows.getAdapter().getCount());
        // Row 1 is no longer last, so its button deletes "old"; the empty row becomes row 1 and
        // receives "team", giving the two addresses checked below.
        tap(rows, 1, R.id.imBtn_add);
        type(rows, 1, "team@example.org");
        dialog(viewer, "email_recipients").findViewById(R.id.button_positive).performClick();
        idle();
        assertEquals("boss@example.org, team@example.org", text(viewer, R.id.tv_mail_recipient));

        edit(viewer, R.id.smtp_mail_server_layout, "127.0.0.1:2525");
        edit(viewer, R.id.user_name_layout, "sender@example.org");
        edit(viewer, R.id.password_layout, "secret");
        // The row shows a mask, not the password.
        assertEquals("xxxxx", text(viewer, R.id.tv_password));
        viewer.findViewById(R.id.ssl_layout).performClick();
        CheckBox ssl = (CheckBox) viewer.findViewById(R.id.chb_ssl);
        // A tap on the row ticks the SSL box; the tap on the box itself unticks it, so the saved
        // connection has SSL off.
        assertTrue(ssl.isChecked());
        ssl.performClick();
        save(viewer);
        returnResult(viewer);

        // The gallery shows one connection once the result is delivered.
        assertEquals(1, gallery.connectionsListView.getCount());
        EmailConnection saved = SettingsReader.load(settingsFile()).getEmailConnections()[0];
        assertEquals("Connection 1", saved.getNameConnection());
        assertEquals("127.0.0.1:2525", saved.getSmtpServer());
        assertEquals("sender@example.org", saved.getUserName());
        assertArrayEquals(new String[]{"boss@example.org", "team@example.org"}, saved.getRecipients());
        assertEquals(false, saved.isSSL());
        // The file holds an encrypted password: it differs from the plain text and decrypts back
        // to it with PasswordCipher.KEY.
        assertNotEquals("secret", saved.getPassword());
        assertEquals("secret", PasswordCipher.decrypt(PasswordCipher.KEY, saved.getPassword()));

        // A second one given the same name asks to override and replaces the first.
        viewer = newConnection();
        // With "Connection 1" stored, the next default name is "Connection 2".
        assertEquals("Connection 2", viewer.nameView.getText().toString());
        viewer.findViewById(R.id.layout_connection_name).performClick();
        idle();
        enter(viewer, "dialog_settings", "Connection 1");
        edit(viewer, R.id.smtp_mail_server_layout, "smtp.example.org");
        edit(viewer, R.id.user_name_layout, "other@example.org");
        viewer.findViewById(R.id.email_to_layout).performClick();
        idle();
        type(findList(dialog(viewer, "email_recipients").getWindow().getDecorView()), 0, "x@example.org");
        dialog(viewer, "email_recipients").findViewById(R.id.button_positive).performClick();
        idle();
        save(viewer);
        // The name already exists, so saving asks "verification_name" before finishing; confirming
        // it replaces the stored connection, leaving one.
        dialog(viewer, "verification_name").findViewById(R.id.button_positive).performClick();
        returnResult(viewer);

        assertEquals(1, gallery.connectionsListView.getCount());
        saved = SettingsReader.load(settingsFile()).getEmailConnections()[0];
        assertEquals("Connection 1", saved.getNameConnection());
        assertEquals("smtp.example.org", saved.getSmtpServer());
    }

    @Test
    public void editRenameChangeTypeAndDeleteConnections() {
        store(email("Connection 1", "secret"));
        openGallery();
        // A tap on a row opens the editor on that connection.
        gallery.connectionsListView.performItemClick(null, 0, 0);
        ConnectionViewerActivity viewer = viewer();
        assertEquals("Connection 1", viewer.nameView.getText().toString());
        viewer.findViewById(R.id.layout_connection_name).performClick();
        idle();
        enter(viewer, "dialog_settings", "Office");
        edit(viewer, R.id.smtp_mail_server_layout, "mail.example.org");
        save(viewer);
        returnResult(viewer);
        assertEquals(1, gallery.connectionsListView.getCount());
        EmailConnection edited = SettingsReader.load(settingsFile()).getEmailConnections()[0];
        assertEquals("Office", edited.getNameConnection());
        assertEquals("mail.example.org", edited.getSmtpServer());
        // Renaming and changing the server keep the recipients that were stored.
        assertEquals("boss@example.org", edited.getRecipients()[0]);

        gallery.connectionsListView.performItemClick(null, 0, 0);
        viewer = viewer();
        Spinner type = (Spinner) viewer.findViewById(R.id.spinner_type_connection);
        // Position 2 of the type spinner shows the FTP editor; position 1 then turns the
        // connection into a cloud one that keeps the name "Office".
        type.setSelection(2);
        idle();
        assertTrue(fragment(viewer, R.id.frame_layout) instanceof FtpConnectionFragment);
        type.setSelection(1);
        idle();
        assertTrue(viewer.connection instanceof CloudConnection);
        assertEquals("Office", viewer.connection.getNameConnection());
        save(viewer);
        // The name is taken by the stored e-mail connection, so the override prompt appears;
        // confirming leaves only the cloud connection.
        dialog(viewer, "verification_name").findViewById(R.id.button_positive).performClick();
        returnResult(viewer);
        ConnectionSettingsObject changed = SettingsReader.load(settingsFile());
        assertEquals(0, changed.getEmailConnections().length);
        CloudConnection cloud = changed.getCloudConnections()[0];
        assertEquals("Office", cloud.getNameConnection());
        // The new cloud connection gets DROPBOX_NAME as its type, and its row shows "Dropbox".
        assertEquals(ConnectionConstants.DROPBOX_NAME, cloud.getTypeCloudConnection());
        assertEquals(1, gallery.connectionsListView.getCount());
        assertEquals("Dropbox", text(row(0), R.id.tv_connection_type));

        // Delete: a long press checks rows and starts the action mode.
        gallery.connectionsListView.setItemChecked(0, true);
        idle();
        // Checking a row shows its check box.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.chb_selected_item).getVisibility());
        gallery.actionMode.getMenu().performIdentifierAction(R.id.menu_item_delete_connection, 0);
        // The delete action ends the action mode and empties both the list and the file.
        assertNull(gallery.actionMode);
        assertEquals(0, gallery.connectionsListView.getCount());
        ConnectionSettingsObject left = SettingsReader.load(settingsFile());
        assertEquals(0, left.getEmailConnections().length + left.getCloudConnections().length);
    }

    @Test
    public void renamingOverAnotherConnectionReplacesItAndTheOriginal() {
        // "Office" sits at row 1 and is renamed to the name of row 0.
        store(email("Connection 1", null), email("Office", null));
        openGallery();
        gallery.connectionsListView.performItemClick(null, 1, 1);
        ConnectionViewerActivity viewer = viewer();
        viewer.findViewById(R.id.layout_connection_name).performClick();
        idle();
        enter(viewer, "dialog_settings", "Connection 1");
        edit(viewer, R.id.smtp_mail_server_layout, "mail.example.org");
        save(viewer);
        dialog(viewer, "verification_name").findViewById(R.id.button_positive).performClick();
        returnResult(viewer);
        EmailConnection[] saved = SettingsReader.load(settingsFile()).getEmailConnections();
        // Confirming the override leaves a single connection: the renamed one replaces both
        // "Connection 1" and the original "Office".
        assertEquals(1, saved.length);
        assertEquals("Connection 1", saved[0].getNameConnection());
        assertEquals("mail.example.org", saved[0].getSmtpServer());
    }

    @Test
    public void theEditorMakesAnFtpConnectionAndAsksTheLoginAsAnEmailAddress() {
        openGallery();
        ConnectionViewerActivity viewer = newConnection();
        viewer.findViewById(R.id.user_name_layout).performClick();
        idle();
        // The login dialog asks for an e-mail address through the input type of its text field.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                ((EditText) dialog(viewer, "dialog_settings").findViewById(R.id.edit_text)).getInputType());
        ((Spinner) viewer.findViewById(R.id.spinner_type_connection)).setSelection(2);
        idle();
        // Position 2 of the spinner makes an FTP connection that keeps the default name.
        assertTrue(viewer.connection instanceof FTPConnection);
        assertEquals("Connection 1", viewer.connection.getNameConnection());
    }

    @Test
    public void aNewConnectionIsNumberedAfterTheHighestConnectionN() {
        store(email("Connection 1", null), email("Connection 3", null), email("Work", null));
        openGallery();
        // The number is one past the highest "Connection N": gaps such as 2 are not filled, and
        // names like "Work" are ignored, so 1 and 3 give 4.
        assertEquals("Connection 4", newConnection().nameView.getText().toString());
    }

    @Test
    public void thePasswordIsKeptWhenConfirmedUnchangedAndClearedWhenEmptied() throws Exception {
        String cipher = PasswordCipher.encrypt(PasswordCipher.KEY, "secret");
        store(email("Office", cipher));
        openGallery();
        gallery.connectionsListView.performItemClick(null, 0, 0);
        ConnectionViewerActivity viewer = viewer();
        EmailConnection connection = (EmailConnection) viewer.connection;

        viewer.findViewById(R.id.password_layout).performClick();
        idle();
        // The password dialog opens with the stored ciphertext, not the plain password.
        assertEquals(cipher, ((EditText) dialog(viewer, "dialog_settings").findViewById(R.id.edit_text)).getText().toString());
        enter(viewer, "dialog_settings", cipher);
        // Confirming that text unchanged keeps the same ciphertext instead of encrypting it again.
        assertEquals(cipher, connection.getPassword());
        edit(viewer, R.id.password_layout, "");
        // An empty entry clears the password to null and blanks its row.
        assertNull(connection.getPassword());
        assertEquals("", text(viewer, R.id.tv_password));
    }

    // --- helpers -------------------------------------------------------------------------

    static void idle() {
        // Runs all tasks queued on the main looper, such as fragment transactions that show
        // dialogs and posted list updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File settingsFile() {
        return new File(FileUtils.getDataDirectory(), ConnectionSettingsObject.SETTINGS_FILE);
    }

    static EmailConnection email(String name, String password) {
        EmailConnection connection = new EmailConnection();
        connection.setNameConnection(name);
        connection.setSmtpServer("smtp.example.org");
        connection.setUserName("sender@example.org");
        connection.setPassword(password);
        connection.setRecipients(new String[]{"boss@example.org"});
        return connection;
    }

    static void store(Connection... connections) {
        // Builds a new settings object from just these connections and saves it to the settings
        // file.
        ConnectionSettingsObject settings = new ConnectionSettingsObject();
        for (Connection connection : connections) {
            settings.putConnection(connection, null);
        }
        settings.saveToFile();
    }

    /** Settings tab of GeosActivity, then a tap on the Connections row. */
    private void openGallery() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeosActivity.class)
                .putExtra("open_tab", 4);
        GeosActivity geos = Robolectric.buildActivity(GeosActivity.class, intent).setup().get();
        SettingsPreferencesFragment settings = (SettingsPreferencesFragment)
                geos.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Preference connections = settings.findPreference("connections");
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The Connections row is found by comparing each list item with the preference object
            // itself; if none matches, no activity is started and the next step fails.
            if (list.getAdapter().getItem(i) == connections) {
                list.performItemClick(null, i, i);
            }
        }
        Intent open = shadowOf(geos).getNextStartedActivity();
        // The gallery is built from the intent the settings screen started.
        gallery = Robolectric.buildActivity(ConnectionsGalleryActivity.class, open).setup().get();
        idle();
    }

    private ConnectionViewerActivity newConnection() {
        shadowOf(gallery).clickMenuItem(R.id.menu_item_new_connection);
        return viewer();
    }

    private ConnectionViewerActivity viewer() {
        request = shadowOf(gallery).getNextStartedActivityForResult();
        // Only a request with the viewer's request code is accepted as opening the editor.
        assertEquals(ConnectionConstants.REQUEST_CODE_CONNECTION_VIEWER, request.requestCode);
        ConnectionViewerActivity viewer =
                Robolectric.buildActivity(ConnectionViewerActivity.class, parcelled(request.intent)).setup().get();
        idle();
        return viewer;
    }

    private void returnResult(ConnectionViewerActivity viewer) {
        // The result is delivered only when the editor has finished.
        assertTrue(viewer.isFinishing());
        shadowOf(gallery).receiveResult(request.intent, shadowOf(viewer).getResultCode(),
                parcelled(shadowOf(viewer).getResultIntent()));
        idle();
    }

    /** Intents cross processes as parcels: the receiver gets copies of the connections. */
    static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel to its start before the copy is read back.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // Returns the parcel to the pool once the copy is made.
        parcel.recycle();
        return copy;
    }

    private static void save(Activity viewer) {
        shadowOf(viewer).clickMenuItem(R.id.menu_item_connection_save);
        idle();
    }

    private static Dialog dialog(FragmentActivity activity, String tag) {
        // A missing tag makes findFragmentByTag return null, so the test fails here with a
        // NullPointerException.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static android.support.v4.app.Fragment fragment(FragmentActivity activity, int id) {
        return activity.getSupportFragmentManager().findFragmentById(id);
    }

    /** Taps a row of the e-mail editor and enters the value in its dialog. */
    private static void edit(FragmentActivity viewer, int row, String value) {
        viewer.findViewById(row).performClick();
        idle();
        enter(viewer, "dialog_settings", value);
    }

    private static void enter(FragmentActivity activity, String tag, String value) {
        Dialog dialog = dialog(activity, tag);
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(value);
        // Confirming the dialog applies the text; the following idle lets the screen show the new
        // value.
        dialog.findViewById(R.id.button_positive).performClick();
        idle();
    }

    private static void type(ListView rows, int position, String text) {
        // Runs queued work first so the dialog's list has laid out its rows; getChildAt counts
        // visible rows, which equal adapter positions only while the list shows its first row.
        idle();
        ((EditText) rows.getChildAt(position).findViewById(R.id.edit_text)).setText(text);
    }

    private static void tap(ListView rows, int position, int id) {
        idle();
        rows.getChildAt(position).findViewById(id).performClick();
        // Runs the work the button posts, such as adding or removing a row.
        idle();
    }

    private View row(int position) {
        // A fresh row view is made from the adapter with no view to reuse, so it reflects the
        // adapter's current state rather than the last layout.
        return gallery.connectionsListView.getAdapter().getView(position, null, gallery.connectionsListView);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static ListView findList(View view) {
        // Searches depth first and returns the first ListView found, or null when there is none.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
