/*
 * Stand-in for PDFjet's com.pdfjet.Page (the PDF library the report code was built against), which is
 * not served: a PDFBox page of the given size. Positions are in points from the top-left corner, as in PDFjet.
 */
package com.pdfjet;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

public class Page {

    final PDPageContentStream contents;
    private final float width;
    private final float height;

    /**
     * Adds a page of {width, height} points to the document.
     */
    public Page(PDF pdf, float[] size) throws Exception {
        width = size[0];
        height = size[1];
        PDPage page = new PDPage(new PDRectangle(width, height));
        pdf.document.addPage(page);
        contents = new PDPageContentStream(pdf.document, page);
        pdf.pages.add(this);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * PDF y (from the bottom) of a y measured from the top.
     */
    float toPdfY(double y) {
        return (float) (height - y);
    }
}
