package ru.zalritia.geoscamera.report;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Everything the wizard collects for one report, handed to ReportGenerationService as the
 * "report" extra. The photos are split into pages of getPhotosPerPage() paths, in their order.
 * The first map is the left (portrait), only (landscape) or overview (album) map, the second the
 * right (portrait) or page (album) map; map types are menu indexes, zooms the steps zoomed out from
 * the fitted zoom.
 */
public class Report implements Serializable {

    private final String[] photoNames;
    private final String projectPath;

    private PageLayout pageLayout = PageLayout.PORTRAIT;
    private PageFormat pageFormat = PageFormat.A4;
    private CommentType commentType = CommentType.COMMON;
    private PhotosOnPage photosOnPage;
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
        setPhotosOnPage(PhotosOnPage.PORTRAIT_1x1);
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

    public PageLayout getPageLayout() {
        return pageLayout;
    }

    public void setPageLayout(PageLayout pageLayout) {
        this.pageLayout = pageLayout;
    }

    public PageFormat getPageFormat() {
        return pageFormat;
    }

    public void setPageFormat(PageFormat pageFormat) {
        this.pageFormat = pageFormat;
    }

    public CommentType getCommentType() {
        return commentType;
    }

    public void setCommentType(CommentType commentType) {
        this.commentType = commentType;
    }

    public PhotosOnPage getPhotosOnPage() {
        return photosOnPage;
    }

    /**
     * Splits the photos again into pages of the new size.
     */
    public void setPhotosOnPage(PhotosOnPage photosOnPage) {
        this.photosOnPage = photosOnPage;
        int perPage = photosOnPage.getCount();
        pages.clear();
        for (int i = 0; i < photoNames.length; i += perPage) {
            pages.add(new ReportPage(Arrays.copyOfRange(photoNames, i, Math.min(i + perPage, photoNames.length))));
        }
    }

    public int getPhotosPerPage() {
        return photosOnPage.getCount();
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
