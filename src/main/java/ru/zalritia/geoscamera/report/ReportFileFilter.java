package ru.zalritia.geoscamera.report;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the report files of a reports directory: plain files ending in ".pdf", in any case.
 */
class ReportFileFilter implements FileFilter {

    final ReportFileAdapter adapter;

    ReportFileFilter(ReportFileAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().toLowerCase().endsWith(".pdf");
    }
}
