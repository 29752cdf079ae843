package ru.zalritia.geoscamera.report;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Everything the wizard collects for one report, handed to ReportGenerationService as the
 * "report" extra, with the form's choices. The photos are split into pages of getPhotosPerPage()
 * paths, in their order.
 * The first map is the left (portrait), only (landscape) or overview (album) map, the second the
 * right (portrait) or page (album) map; map types are menu indexes, zooms the steps zoomed out from
 * the fitted zoom.
 */
public class Report implements Serializable {

    private final String[] photoNames;
    private final String projectPath;

    private ReportForm form;
    private final ArrayList<ReportPage> pages = new ArrayList<ReportPage>();

    private ReportSettings settings = new ReportSettings();

    private int firstMapType;
    private int secondMapType;
    private float firstZoom;
    private float secondZoom;
    private MapTile albumTile;

    public Report(String[] photoNames, String projectPath) {
        this.photoNames = photoNames;
        this.projectPath = projectPath;
        setForm(new ReportForm());
    }

    public String[] getPhotoNames() {
        return photoNames;
    }

    public int getPhotoCount() {
        return photoNames.length;
    }

    public String getProjectPath() {
        return projectPath;
    }

    public ReportForm getForm() {
        return form;
    }

    /**
     * Takes the form's choices and splits the photos again into pages of its size.
     */
    public void setForm(ReportForm form) {
        this.form = form;
        int perPage = form.getPhotosOnPage().getCount();
        pages.clear();
        for (int i = 0; i < photoNames.length; i += perPage) {
            pages.add(new ReportPage(Arrays.copyOfRange(photoNames, i, Math.min(i + perPage, photoNames.length))));
        }
    }

    public PageLayout getPageLayout() {
        return form.getPageLayout();
    }

    public int getPhotosPerPage() {
        return form.getPhotosOnPage().getCount();
    }

    public int getPageCount() {
        return pages.size();
    }

    public ReportPage getPage(int index) {
        return pages.get(index);
    }

    public ReportSettings getSettings() {
        return settings;
    }

    public void setSettings(ReportSettings settings) {
        this.settings = settings;
    }

    public int getFirstMapType() {
        return firstMapType;
    }

    public void setFirstMapType(int firstMapType) {
        this.firstMapType = firstMapType;
    }

    public int getSecondMapType() {
        return secondMapType;
    }

    public void setSecondMapType(int secondMapType) {
        this.secondMapType = secondMapType;
    }

    public float getFirstZoom() {
        return firstZoom;
    }

    public void setFirstZoom(float firstZoom) {
        this.firstZoom = firstZoom;
    }

    public float getSecondZoom() {
        return secondZoom;
    }

    public void setSecondZoom(float secondZoom) {
        this.secondZoom = secondZoom;
    }

    public MapTile getAlbumTile() {
        return albumTile;
    }

    public void setAlbumTile(MapTile albumTile) {
        this.albumTile = albumTile;
    }
}
