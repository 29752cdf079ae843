/*
 * Runnable that the fragment posts through its Handler after a delay; when run, it asks the
 * fragment's map for a snapshot delivered to the given callback, either the fragment itself or an
 * AlbumSnapshotCallback.
 */
package ru.zalritia.geoscamera.report;

import com.google.android.gms.maps.GoogleMap;

class DelayedSnapshotTask implements Runnable {

	final ReportMapTilesFragment fragment;
	private final GoogleMap.SnapshotReadyCallback callback;

	DelayedSnapshotTask(ReportMapTilesFragment fragment,
			GoogleMap.SnapshotReadyCallback callback) {
		this.fragment = fragment;
		this.callback = callback;
	}

	@Override
	public void run() {
		fragment.map.snapshot(callback);
	}
	
}
