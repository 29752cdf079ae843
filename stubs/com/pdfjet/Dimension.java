/*
 * Stand-in for PDFjet's com.pdfjet.Dimension (the PDF library the report code was built against), which is
 * not served: the size TextColumn.getSize reports; the report code reads only its height.
 */
package com.pdfjet;

public class Dimension {

    private final float height;

    Dimension(float height) {
        this.height = height;
    }

    public float getHeight() {
        return height;
    }
}
