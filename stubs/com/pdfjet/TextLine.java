/*
 * Stand-in for PDFjet's com.pdfjet.TextLine (the PDF library the report code was built against), which is
 * not served: one line of text drawn with PDFBox.
 */
package com.pdfjet;

import org.apache.pdfbox.pdmodel.PDPageContentStream;

public class TextLine {

    final Font font;
    final String text;
    private double x;
    private double y;
    private int[] color = new int[] {0, 0, 0};

    public TextLine(Font font, String text) {
        this.font = font;
        this.text = text;
    }

    /**
     * y is the baseline, measured from the top of the page.
     */
    public void setPosition(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * {red, green, blue}, 0 to 255.
     */
    public void setColor(int[] rgb) {
        this.color = rgb;
    }

    public void drawOn(Page page) throws Exception {
        draw(page, text, x, y);
    }

    void draw(Page page, String s, double atX, double atY) throws Exception {
        PDPageContentStream cs = page.contents;
        cs.beginText();
        cs.setFont(font.font, font.size);
        cs.setNonStrokingColor(color[0] / 255f, color[1] / 255f, color[2] / 255f);
        cs.newLineAtOffset((float) atX, page.toPdfY(atY));
        cs.showText(s);
        cs.endText();
    }
}
