package ru.zalritia.geoscamera.report;

import android.view.View;

/**
 * The zoom buttons of the second map: plus zooms in by one level, minus out by one.
 */
class ZoomListener2 implements View.OnClickListener {

    final ReportMapSettingsFragment fragment;

    ZoomListener2(ReportMapSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v == fragment.zoomPlusButton2) {
            fragment.zoomIn(fragment.map2);
        } else if (v == fragment.zoomMinusButton2) {
            fragment.zoomOut(fragment.map2);
        }
    }
}
