/*
 * Stand-in for PDFjet's com.pdfjet.Cell (the PDF library the report code was built against), which is
 * not served: a table cell; only its settings are kept.
 */
package com.pdfjet;

public class Cell {

    final Font font;
    private boolean borders = true;
    private int colSpan = 1;

    public Cell(Font font) {
        this.font = font;
    }

    public void setNoBorders() {
        this.borders = false;
    }

    public void setColSpan(int colSpan) {
        this.colSpan = colSpan;
    }
}
