/*
 * Stand-in for PDFjet's com.pdfjet.Font (the PDF library the report code was built against), which is
 * not served: a TrueType font embedded through PDFBox's PDType0Font, with PDFjet's measuring calls.
 */
package com.pdfjet;

import org.apache.pdfbox.pdmodel.font.PDType0Font;

import java.io.IOException;
import java.io.InputStream;

public class Font {

    final PDType0Font font;
    float size = 12.0f;

    /**
     * Embeds the TrueType font read from the stream (a subset of the glyphs used).
     */
    public Font(PDF pdf, InputStream stream) throws Exception {
        font = PDType0Font.load(pdf.document, stream, true);
        stream.close();
    }

    public void setSize(double size) {
        this.size = (float) size;
    }

    public float getAscent() {
        return font.getFontDescriptor().getAscent() * size / 1000.0f;
    }

    /**
     * Height of one line: ascent plus descent.
     */
    public float getBodyHeight() {
        return (font.getFontDescriptor().getAscent() - font.getFontDescriptor().getDescent()) * size / 1000.0f;
    }

    public float stringWidth(String text) {
        try {
            return font.getStringWidth(text) * size / 1000.0f;
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Number of leading characters of the text that fit in the width.
     */
    public int getFitChars(String text, double width) {
        double left = width;
        int i = 0;
        while (i < text.length()) {
            int end = text.offsetByCodePoints(i, 1);
            left -= stringWidth(text.substring(i, end));
            if (left < 0) {
                break;
            }
            i = end;
        }
        return i;
    }
}
