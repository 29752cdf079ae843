/*
 * Stand-in for PDFjet's com.pdfjet.Box (the PDF library the report code was built against), which is
 * not served: a rectangle outline.
 */
package com.pdfjet;

import org.apache.pdfbox.pdmodel.PDPageContentStream;

public class Box {

    private final double x;
    private final double y;
    private final double width;
    private final double height;

    public Box(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void drawOn(Page page) throws Exception {
        PDPageContentStream cs = page.contents;
        cs.setStrokingColor(0.6f, 0.6f, 0.6f);
        cs.setLineWidth(0.5f);
        cs.addRect((float) x, page.toPdfY(y + height), (float) width, (float) height);
        cs.stroke();
    }
}
