/*
 * Stand-in for PDFjet's com.pdfjet.TextColumn (the PDF library the report code was built against), which is
 * not served: paragraphs stacked in a column of a given width, one line per TextLine.
 */
package com.pdfjet;

import java.util.ArrayList;

public class TextColumn {

    private final Font font;
    private final ArrayList<Paragraph> paragraphs = new ArrayList<Paragraph>();
    private double spaceBetweenLines;
    private boolean lineBetweenParagraphs = true;
    private double width;
    private double height;
    private double x;
    private double y;

    public TextColumn(Font font) {
        this.font = font;
    }

    public void setSpaceBetweenLines(double space) {
        this.spaceBetweenLines = space;
    }

    /**
     * Whether an empty line separates the paragraphs.
     */
    public void setLineBetweenParagraphs(boolean lineBetween) {
        this.lineBetweenParagraphs = lineBetween;
    }

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public void setPosition(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void addParagraph(Paragraph paragraph) {
        paragraphs.add(paragraph);
    }

    private double lineHeight() {
        return font.getBodyHeight() + spaceBetweenLines;
    }

    /**
     * The size the paragraphs take; nothing is drawn.
     */
    public Dimension getSize(Page page) {
        double h = 0;
        boolean first = true;
        for (Paragraph p : paragraphs) {
            if (p.lines.isEmpty()) {
                continue;
            }
            if (!first && lineBetweenParagraphs) {
                h += lineHeight();
            }
            h += p.lines.size() * lineHeight();
            first = false;
        }
        return new Dimension((float) h);
    }

    /**
     * Draws the lines from the top of the column; a justified paragraph spreads the words of each
     * line but its last over the column width.
     */
    public void drawOn(Page page) throws Exception {
        double top = y;
        boolean first = true;
        for (Paragraph p : paragraphs) {
            if (p.lines.isEmpty()) {
                continue;
            }
            if (!first && lineBetweenParagraphs) {
                top += lineHeight();
            }
            first = false;
            for (int i = 0; i < p.lines.size(); i++) {
                TextLine line = p.lines.get(i);
                double baseline = top + font.getAscent();
                String[] words = line.text.split(" ");
                boolean last = i == p.lines.size() - 1;
                if (p.alignment == Align.JUSTIFY && !last && words.length > 1) {
                    double wordsWidth = 0;
                    for (String w : words) {
                        wordsWidth += line.font.stringWidth(w);
                    }
                    double gap = (width - wordsWidth) / (words.length - 1);
                    double wx = x;
                    for (String w : words) {
                        line.draw(page, w, wx, baseline);
                        wx += line.font.stringWidth(w) + gap;
                    }
                } else {
                    line.draw(page, line.text, x, baseline);
                }
                top += lineHeight();
            }
        }
    }
}
