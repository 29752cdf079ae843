/*
 * Saves the single snapshot taken of the whole album before the per-page tiles. It writes the
 * bitmap as a PNG into the fragment's tile directory and records it as the report's album tile,
 * with the current map type, zoom and map type name. It then switches the map to the album map
 * type, clears album mode and starts the page loop. If the fragment was cancelled while the
 * snapshot was pending, it calls forceFinish instead and writes nothing.
 */
package ru.zalritia.geoscamera.report;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import ru.zalritia.geoscamera.map.MapTypes;

class AlbumSnapshotCallback implements GoogleMap.SnapshotReadyCallback {

	final ReportMapTilesFragment fragment;

	AlbumSnapshotCallback(ReportMapTilesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSnapshotReady(Bitmap snapshot) {

		if (fragment.cancelled) {
			fragment.forceFinish();
			return;
		}

		String tileName = "album_report_big_tile" + ".png";
		File tileFile = new File(fragment.tileDir, tileName);

		// A failed write is only logged; the tile is still recorded below with the file's path.
		try (OutputStream stream = new BufferedOutputStream(
					new FileOutputStream(tileFile))) {
			snapshot.compress(Bitmap.CompressFormat.PNG, 0, stream);
		} catch (Exception e) {
			e.printStackTrace();
			if (fragment.debug)
				Log.e("ReportMapTilesFragment", e.toString());
		}

		// Map type and zoom are read here, before setMapType below changes the type for the page
		// tiles.
		MapTile mapTile = new MapTile();
		mapTile.setPath(tileFile.getAbsolutePath());
		mapTile.setMapType(fragment.map.getMapType());
		mapTile.setZoom(fragment.map.getCameraPosition().zoom);
		mapTile.setMapTypeName(MapTypes.getMapTypeName(
				fragment.map.getMapType(), fragment.getActivity()));

		fragment.report.setAlbumTile(mapTile);
		fragment.map.setMapType(fragment.albumMapType);
		fragment.albumMode = false;
		fragment.obtainNextPageMapTiles();

	}
}
