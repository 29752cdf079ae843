/*
 * Builds a selection from photo names sent in an intent, saves it as the selection's name plus
 * ".glst" in the project's selections directory, then posts a notification and a local
 * SELECTION_CREATED broadcast. Each intent is handled on the IntentService worker thread.
 * isDataValid checks the extras and sets projectDir, which the save path and the success
 * notification use later, so it must run first. SelectionUtils.buildSelectionIfAny gets this
 * service as its ProgressNotifier, and onProgress turns its updates into a progress notification.
 * Progress, success and failure notifications share id 12898, so each one replaces the one before.
 */
package ru.zalritia.geoscamera.selections;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import ru.zalritia.geoscamera.App;
import ru.zalritia.geoscamera.GeosActivity;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.project.ProjectActivity;
import ru.zalritia.geoscamera.utils.FileUtils;

public class SelectionCreationService extends IntentService implements ProgressNotifier{
    private static String logTag = "SelectionCreationService";
    private static final boolean debugEnabled = App.DEBUG && false;
    private File projectDir;
    private NotificationManager notificationManager;
    public SelectionCreationService() {
        // The string names the IntentService worker thread.
        super("selection_creating");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (debugEnabled)
            Log.v(logTag, "onCreate");
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (debugEnabled)
            Log.v(logTag, "onDestroy");
    }

    /**
     * Needs a non-empty photo list, a non-empty name and a path that exists; as a side effect it
     * sets projectDir, for example an empty list returns false without touching projectDir.
     */
    private boolean isDataValid(ArrayList<String> photosNames, String name, String path) {
        if (debugEnabled)
            Log.v(logTag, "dataIsValid");
        boolean result = true;
        result = result && (photosNames != null && photosNames.size() > 0);
        result = result && (name != null && !name.isEmpty());
        result = result && (path != null);
        if (result) {
            projectDir = new File(path);
            result = result && (projectDir != null && projectDir.exists());
        }
        if (debugEnabled)
            Log.v(logTag, "dataIsValid = " + result);
        return result;
    }

    private void createSelectionFromIntent(Intent intent) {
        if (debugEnabled)
            Log.v(logTag, "createSelectionFromIntent");
        ArrayList<String> photosNames = intent.getStringArrayListExtra("key_selection_photos_array");
        String selectionName = intent.getStringExtra("key_selection_name");
        String selectionDesc = intent.getStringExtra("key_selection_desc");
        String path = intent.getStringExtra("path_to_project");
        if (!isDataValid(photosNames, selectionName, path)) {
            // Invalid extras end the request with no notification, so the user gets no notice.
            stopSelf();
            return;
        }
        // Passes this service as the progress callback; a null result means no selection could be
        // built and leads to the failure notification.
        Selection selection = SelectionUtils.buildSelectionIfAny(photosNames, this);
        if (selection != null) {
            selection.setSelectionName(selectionName);
            selection.setSelectionDesc(selectionDesc);
            // The file name is the user's name plus ".glst", so a second selection with the same
            // name targets the same file.
            File savedSelectionFile = new File(FileUtils.getSelectionsDirectory(projectDir), selection.getSelectionName() + ".glst");
            SelectionLoader.save(savedSelectionFile, selection);
            sendSelectionCreatedNotification(selectionName);
            // A local broadcast only reaches receivers registered through LocalBroadcastManager in
            // this app's process.
            Intent selectionCreatedIntent = new Intent("ru.zalritia.geoscamera.action.SELECTION_CREATED");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(selectionCreatedIntent);
        } else {
            showCreationFailedNotification();
        }
    }


    /**
     * The failure notification has no content intent; auto-cancel removes it when tapped.
     */
    private void showCreationFailedNotification() {
        if (debugEnabled)
            Log.v(logTag, "showNotificationFailedCreationSelection");
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        notificationBuilder.setAutoCancel(true);
        String notifText = getString(R.string.notif_selection_creation_was_failed);
        notificationBuilder.setTicker(notifText);
        notificationBuilder.setContentText(notifText);
        notificationManager.notify(12898, notificationBuilder.build());
    }

    private void sendSelectionCreatedNotification(String name) {
        if (debugEnabled)
            Log.v(logTag, "sendSelectionCreatedNotification");
        // The back stack is GeosActivity's declared parents, then GeosActivity on tab 2, then
        // ProjectActivity on tab 2 for this project, so Back from the opened project leads to the
        // main screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(GeosActivity.class);
        Intent parentIntent = new Intent(this, GeosActivity.class);
        parentIntent.putExtra("open_tab", 2);
        stackBuilder.addNextIntent(parentIntent);
        Intent resultIntent = new Intent(this, ProjectActivity.class);
        resultIntent.putExtra("path_to_project", projectDir.getAbsolutePath());
        resultIntent.putExtra("key_tab_index", 2);
        stackBuilder.addNextIntent(resultIntent);
        // FLAG_CANCEL_CURRENT with request code 0 cancels any earlier pending intent, so an older
        // notification's extras, such as another project's path, are not reused.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setSmallIcon(R.drawable.ic_notif_geos_2);
        notificationBuilder.setAutoCancel(true);
        String notifText = getString(R.string.notif_selection_was_created);
        notificationBuilder.setContentTitle(notifText);
        notificationBuilder.setTicker(notifText);
        notificationBuilder.setContentText(name);
        notificationBuilder.setContentIntent(resultPendingIntent);
        notificationManager.notify(12898, notificationBuilder.build());
    }

    /**
     * Returns null, so this service offers no binder; work arrives only through started intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        createSelectionFromIntent(intent);
    }

    /**
     * setProgress takes the maximum first, then the current value, and false makes the bar
     * determinate; for example onProgress(3, 10) shows 30%.
     */
    @Override
    public void onProgress(int progress, int maxValue) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setSmallIcon(R.drawable.ic_notif_geos_2);
        notificationBuilder.setContentTitle(getString(R.string.notif_selection_creation));
        notificationBuilder.setProgress(maxValue, progress, false);
        notificationManager.notify(12898, notificationBuilder.build());
    }
}
