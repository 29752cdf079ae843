/*
 * Stand-in for PDFjet's com.pdfjet.ImageType (the PDF library the report code was built against), which is
 * not served: the image formats an Image is read from.
 */
package com.pdfjet;

public class ImageType {
    public static final int JPG = 0;
    public static final int PNG = 1;
}
