/*
 * Starts the app's launcher activity under Robolectric with native graphics, prints the texts of
 * its window and saves a PNG of what the window draws. A back-facing camera is registered and
 * opened once before the activity is built. The activity is then driven through its lifecycle, and
 * background threads get one second before the main looper is drained, so the printed texts and
 * the picture show a settled screen. printTexts walks the view tree depth first from the decor
 * view.
 */
package ru.zalritia.geoscamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** The start command (README): runs the manifest's launcher activity, prints its texts, writes target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher class is read from the manifest's launch intent, so the run follows
        // whichever activity the manifest declares as launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String name = launch.getComponent().getClassName();
        Class<? extends Activity> launcher = Class.forName(name).asSubclass(Activity.class);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera.open() with no argument opens the first back-facing camera, so without this
        // registered camera at id 0 it would find none.
        ShadowCamera.addCameraInfo(0, info);
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("horizontal-view-angle", "60");
        parameters.set("vertical-view-angle", "45");
        camera.release();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).create();
        Activity activity = controller.get();
        // The activity's surfaceCreated is called by hand, with a null holder, before start() and
        // the rest of the lifecycle run.
        if (activity instanceof SurfaceHolder.Callback) {
            ((SurfaceHolder.Callback) activity).surfaceCreated(null);
        }
        controller.start().postCreate(null).resume().visible();
        // The real sleep gives other threads time to post their work; idleMainLooper then runs
        // what is queued on the main thread.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + context.getApplicationInfo().loadLabel(context.getPackageManager())
                + " (" + name + "), window texts:");
        printTexts(root);
        // Bitmap.createBitmap rejects a zero width or height, so a root that was never laid out (0
        // x 0) is drawn into a 1 x 1 bitmap instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The system property start.screenshot overrides the output path; FileOutputStream creates
        // no parent folders, so the folder must already exist.
        File png = new File(System.getProperty("start.screenshot", "target/start.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons are TextViews too, so their labels are printed; views with empty text are left
        // out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
