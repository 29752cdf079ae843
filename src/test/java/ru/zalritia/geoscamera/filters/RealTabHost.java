package ru.zalritia.geoscamera.filters;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost and TabSpec shadows keep tabs in a list of their own and looks for the TabWidget in
 * the Activity's window only, so a TabHost in a dialog has no tabs and no TabWidget. This shadow
 * and Spec leave TabHost and its TabSpec to their framework code, as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
