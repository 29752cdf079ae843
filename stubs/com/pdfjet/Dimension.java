/*
 * Stand-in for PDFjet's com.pdfjet.Dimension (the PDF library the report code was built against), which is
 * not served: a width and a height.
 */
package com.pdfjet;

public class Dimension {

    private final float width;
    private final float height;

    public Dimension(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
