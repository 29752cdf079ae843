package ru.zalritia.geoscamera.report;

import java.io.Serializable;

/**
 * The photos of one report page and its map tiles: [0] the left or only map, [1] the right one;
 * a slot stays null when the page has no valid coordinates.
 */
public class ReportPage implements Serializable {

    private final String[] photoNames;
    private MapTile[] mapTiles;

    public ReportPage(String[] photoNames) {
        this.photoNames = photoNames;
    }

    public String[] getPhotoNames() {
        return photoNames;
    }

    public int getPhotoCount() {
        return photoNames.length;
    }

    public MapTile[] getMapTiles() {
        return mapTiles;
    }

    public void setMapTiles(MapTile[] mapTiles) {
        this.mapTiles = mapTiles;
    }
}
