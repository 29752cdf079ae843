/*
 * Stand-in for PDFjet's com.pdfjet.Image (the PDF library the report code was built against), which is
 * not served: a JPEG or PNG image embedded through PDFBox.
 */
package com.pdfjet;

import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.InputStream;

public class Image {

    private final PDImageXObject image;
    private double width;
    private double height;
    private double x;
    private double y;

    /**
     * Reads the whole stream and closes it; throws when it holds no image of the type.
     */
    public Image(PDF pdf, InputStream stream, int imageType) throws Exception {
        byte[] data = stream.readAllBytes();
        stream.close();
        if (imageType == ImageType.JPG) {
            image = JPEGFactory.createFromByteArray(pdf.document, data);
        } else {
            image = PDImageXObject.createFromByteArray(pdf.document, data, "image.png");
        }
        width = image.getWidth();
        height = image.getHeight();
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public void scaleBy(double factor) {
        width *= factor;
        height *= factor;
    }

    /**
     * The top-left corner, from the top of the page.
     */
    public void setPosition(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void drawOn(Page page) throws Exception {
        page.contents.drawImage(image, (float) x, page.toPdfY(y + height), (float) width, (float) height);
    }
}
