/*
 * Drives CameraController with shutter events, autofocus results and preview changes, and checks
 * which listener calls it makes and in what order. The listener appends "focus ", "cancel " and
 * "shot " to calls for a focus request, a cancelled focus and a photo, so a whole sequence is
 * checked as one string; its other callbacks do nothing. Each test opens a fresh camera whose
 * parameters are set to auto focus before the controller is built on them.
 */
package ru.zalritia.geoscamera.camera;

import static org.junit.Assert.assertEquals;

import android.hardware.Camera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The focus state machine between the shutter and the camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraControllerTest {

    private final StringBuilder calls = new StringBuilder();
    private Camera camera;
    private Camera.Parameters parameters;
    private CameraController controller;

    private final ShutterListener listener = new ShutterListener() {
        @Override public void onShutterPressChanged(boolean pressed) { }
        @Override public void startCapture() { }
        @Override public void onAutoFocusRequested() { calls.append("focus "); }
        @Override public void onAutoFocusCancelled() { calls.append("cancel "); }
        @Override public boolean capturePhoto() { calls.append("shot "); return false; }
        @Override public void resetFocusAndPreview() { }
    };

    @Before
    public void setUp() {
        camera = Camera.open();
        parameters = camera.getParameters();
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        // The controller keeps this Parameters object, so the infinity test can change the focus
        // mode after construction.
        controller = new CameraController(parameters, listener);
    }

    @After
    public void tearDown() {
        camera.release();
    }

    @Test
    public void clickWhileFocusingShootsWhenTheFocusEnds() {
        controller.onShutterPressed();
        controller.onShutterClicked();
        // A click while the focus is still running takes no photo yet.
        assertEquals("focus ", calls.toString());
        // Releasing with a shot pending records no "cancel".
        controller.onShutterReleased();
        // Even a failed focus result takes the pending photo.
        controller.onAutoFocus(false);
        assertEquals("focus shot ", calls.toString());
        // once only: a late second result takes no second photo
        controller.onAutoFocus(true);
        assertEquals("focus shot ", calls.toString());
    }

    @Test
    public void clickAfterTheFocusShootsAtOnceAndReleaseCancelsIt() {
        controller.onShutterPressed();
        // Once the focus has finished, the click shoots immediately, without a new focus request.
        controller.onAutoFocus(true);
        controller.onShutterClicked();
        assertEquals("focus shot ", calls.toString());
        controller.onShutterPressed();
        controller.onAutoFocus(false);
        // A second press starts a new focus; releasing without a click cancels it, even after a
        // failed result.
        controller.onShutterReleased();
        assertEquals("focus shot focus cancel ", calls.toString());
    }

    @Test
    public void withoutAutoFocusAPressDoesNothingAndAClickShoots() {
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
        // With a focus mode other than auto, press and release make no calls, and the click shoots
        // straight away.
        controller.onShutterPressed();
        controller.onShutterReleased();
        controller.onShutterClicked();
        assertEquals("shot ", calls.toString());
    }

    @Test
    public void stoppedPreviewForgetsThePendingFocus() {
        controller.onShutterPressed();
        controller.onShutterClicked();
        // Stopping the preview drops the click waiting for focus, so the late result below takes
        // no photo.
        controller.onPreviewStopped();
        controller.onAutoFocus(true);
        assertEquals("focus ", calls.toString());
        controller.onPreviewStarted();
        // After the preview restarts, a click shoots at once; the string shows no second focus
        // request.
        controller.onShutterClicked();
        assertEquals("focus shot ", calls.toString());
    }
}
