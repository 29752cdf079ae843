package ru.zalritia.geoscamera.report;

import android.view.View;

/**
 * The zoom buttons of the first map: plus zooms in by one level, minus out by one.
 */
class ZoomListener1 implements View.OnClickListener {

    final ReportMapSettingsFragment fragment;

    ZoomListener1(ReportMapSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v == fragment.zoomPlusButton1) {
            fragment.zoomIn(fragment.map1);
        } else if (v == fragment.zoomMinusButton1) {
            fragment.zoomOut(fragment.map1);
        }
    }
}
