/*
 * Callbacks reporting the start, per-file progress and final matched files of photo filtering.
 */
package ru.zalritia.geoscamera.geophoto;

import java.io.File;

public interface FilterListener {
	public void onFilterStart();
	public void onFilterProgress(int processed, int matched, int total);
	public void onFilterComplete(File [] matchedFiles);
}
