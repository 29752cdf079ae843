/*
 * Lists the photo grids the form can offer. Report uses getCount as photos per page, and the PDF
 * writer divides the photo area by getColumns and getRows.
 */
package ru.zalritia.geoscamera.report;

/**
 * Photo grid of a page, named columns x rows.
 */
public enum PhotosOnPage {
    PORTRAIT_1x1(1, 1),
    PORTRAIT_1x2(1, 2),
    PORTRAIT_2x2(2, 2),
    PORTRAIT_2x3(2, 3),
    LANDSCAPE_2x4(2, 4),
    ALBUM_2x3(2, 3),
    ALBUM_2x4(2, 4),
    ALBUM_3x5(3, 5),
    ALBUM_6x10(6, 10);

    private final int columns;
    private final int rows;

    PhotosOnPage(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    /**
     * For example, ALBUM_3x5 gives 15, so 40 photos fill pages of 15, 15 and 10.
     */
    public int getCount() {
        return columns * rows;
    }
}
