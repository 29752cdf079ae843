/*
 * Checks which tab of GeosActivity the camera's gallery button asks for: tab 1 in the free build
 * and tab 2 once PaidState is switched to paid. The @After hook switches back to free after each
 * test, so no test inherits the paid answers.
 */
package ru.zalritia.geoscamera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.project.ProjectUtils;

/** The free build's answers: in force by default, switched only by test code (PaidState). */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @After
    public void free() {
        PaidState.set(false);
    }

    private static int tabOpenedFromCamera(CameraActivity camera) {
        camera.findViewById(R.id.btn_geos).performClick();
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(GeosActivity.class.getName(), next.getComponent().getClassName());
        // The fallback 0 matches neither expected tab, so a missing open_tab extra fails the
        // assertions.
        return next.getIntExtra("open_tab", 0);
    }

    @Test
    public void cameraOpensTheProjectsTabOnlyWhenPaid() {
        // An active project exists before launch, yet the free build still expects tab 1.
        ProjectUtils.setActiveProject(ProjectUtils.createProject("Active"), RuntimeEnvironment.getApplication());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        assertEquals(1, tabOpenedFromCamera(camera));
        PaidState.set(true);
        assertEquals(2, tabOpenedFromCamera(camera));
    }
}
