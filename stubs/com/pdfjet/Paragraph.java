/*
 * Stand-in for PDFjet's com.pdfjet.Paragraph (the PDF library the report code was built against), which is
 * not served: the lines of one paragraph of a TextColumn.
 */
package com.pdfjet;

import java.util.ArrayList;

public class Paragraph {

    final ArrayList<TextLine> lines = new ArrayList<TextLine>();
    int alignment = Align.LEFT;

    /**
     * One of the Align constants.
     */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    /**
     * Each text line is one line of the column.
     */
    public void add(TextLine line) {
        lines.add(line);
    }
}
