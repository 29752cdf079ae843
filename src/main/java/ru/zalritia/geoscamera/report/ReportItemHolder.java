package ru.zalritia.geoscamera.report;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * The views of one list_item_reports row, kept as the row's tag.
 */
class ReportItemHolder {

    final ReportFileAdapter adapter;

    TextView nameView;
    CheckBox checkBox;

    ReportItemHolder(ReportFileAdapter adapter) {
        this.adapter = adapter;
    }
}
