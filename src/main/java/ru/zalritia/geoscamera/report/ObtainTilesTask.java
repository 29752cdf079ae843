/*
 * Runnable that starts the fragment's tile run by calling obtainMapTiles; posted once, with a
 * delay, after the map view's first layout.
 */
package ru.zalritia.geoscamera.report;

class ObtainTilesTask implements Runnable {

	final ReportMapTilesFragment fragment;

	ObtainTilesTask(ReportMapTilesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.obtainMapTiles();
	}
	
}
