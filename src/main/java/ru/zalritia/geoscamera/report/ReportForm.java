/*
 * Holds the four choices of the form step as plain serializable fields that travel with the
 * report. It does no checking, so any layout can be stored with any grid or format.
 */
package ru.zalritia.geoscamera.report;

import java.io.Serializable;

/**
 * The choices of the wizard's first step, kept up to date by the form's radio-group listeners;
 * the report keeps them.
 */
public class ReportForm implements Serializable {

    /**
     * The defaults are portrait A4 pages, one common comment and one photo per page. A new Report
     * starts with them, since its constructor applies a fresh form.
     */
    private PageLayout pageLayout = PageLayout.PORTRAIT;
    private PageFormat pageFormat = PageFormat.A4;
    private CommentType commentType = CommentType.COMMON;
    private PhotosOnPage photosOnPage = PhotosOnPage.PORTRAIT_1x1;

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

    public void setPhotosOnPage(PhotosOnPage photosOnPage) {
        this.photosOnPage = photosOnPage;
    }
}
