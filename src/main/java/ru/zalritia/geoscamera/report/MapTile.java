package ru.zalritia.geoscamera.report;

import java.io.Serializable;

/**
 * A map snapshot saved as PNG for the report, with the map type and zoom it was taken at.
 */
public class MapTile implements Serializable {

    private String path;
    private int mapType;
    private float zoom;
    private String mapTypeName;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public String getMapTypeName() {
        return mapTypeName;
    }

    public void setMapTypeName(String mapTypeName) {
        this.mapTypeName = mapTypeName;
    }
}
