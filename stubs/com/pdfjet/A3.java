/*
 * Stand-in for PDFjet's com.pdfjet.A3 (the PDF library the report code was built against), which is
 * not served: the A3 portrait page size in points.
 */
package com.pdfjet;

public class A3 {
    public static final float[] PORTRAIT = new float[] {842.0f, 1190.0f};
}
