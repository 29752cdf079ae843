/*
 * Static helpers for report layout: one loads a logo bitmap, the rest shape text into lines using
 * a Font measurer and the Cell, TextColumn, Paragraph and TextLine objects. wrapText breaks a string into word lines.
 * fitLinesToHeight drops trailing lines until the built paragraph's height fits a limit.
 * layoutParagraphs chains the two for each non-empty string into one TextColumn section. The ellipsize and
 * split helpers cut strings at the character count returned by measurer.getFitChars(text, width). There are
 * no fields, so every call depends only on its arguments.
 */
package ru.zalritia.geoscamera.report;

import android.graphics.Bitmap;

import com.pdfjet.Align;
import com.pdfjet.Cell;
import com.pdfjet.Font;
import com.pdfjet.Page;
import com.pdfjet.Paragraph;
import com.pdfjet.TextColumn;
import com.pdfjet.TextLine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.zalritia.geoscamera.logo.LogoBitmapDecoder;
import ru.zalritia.geoscamera.utils.FileUtils;

public class ReportUtils {

    /**
     * A null name returns null without touching the disk; otherwise the name is resolved in the
     * logos directory and LogoBitmapDecoder decodes it at the requested width.
     */
    public static Bitmap loadLogoBitmap(String aLogoFileName, int aWidth) {
        if (aLogoFileName == null) {
            return null;
        }
        File logosDir = FileUtils.getLogosDirectory();
        File logoFile = new File(logosDir, aLogoFileName);
        return LogoBitmapDecoder.decode(logoFile, aWidth);
    }


    public static Cell createSpacer(Font aTextMeasurer, int numOfEmptyLines, boolean isVisible) {
        Cell spacer = new Cell(aTextMeasurer);
        // setNoBorders() is called only when isVisible is true; the line count is applied in both cases, and
        // addSpacer always passes 1 and false.
        if (isVisible) {
            spacer.setNoBorders();
        }
        spacer.setColSpan(numOfEmptyLines);
        return spacer;
    }

    /**
     * Greedy wrap: a word joins the current line while the running width plus the word's value
     * stays strictly below lineWidth, and each placed word adds one space's value. Example with
     * lineWidth 10, space 1 and words a=4, b=4, c=3: a gives width 5; b gives 9<10, so width
     * becomes 10; c gives 13, which is not below 10, so "a b" is flushed and c starts a new line.
     * Text whose length does not exceed the count from measurer.getFitChars(text, lineWidth) comes back as a
     * single untouched line.
     */
    public static ArrayList wrapText(String text, double lineWidth, Font measurer) {
        double spaceWidth = measurer.stringWidth(" ");
        ArrayList strings = new ArrayList();
        int splitIndex = measurer.getFitChars(text, lineWidth);
        if (text.length() > splitIndex) {
            String[] split = text.split(" ");
            StringBuilder b = new StringBuilder();
            double currLineWidth = 0;
            for (String word : split) {
                double wordLen = measurer.stringWidth(word);
                if (currLineWidth + wordLen < lineWidth) {
                    b.append(word+" ");
                    currLineWidth += wordLen + spaceWidth;
                } else {
                    strings.add(b.toString().trim());
                    b = new StringBuilder(word+" ");
                    currLineWidth = wordLen + spaceWidth;
                }
            }
            if (b.length() > 0) {
                // The last line is still in the builder after the loop, and trim removes the space
                // appended after each word.
                strings.add(b.toString().trim());
            }
        } else {
            strings.add(text);
        }
        return strings;
    }

    /**
     * Builds a fresh section and paragraph on every pass and removes lines from aLines in place,
     * so the caller's list loses the dropped lines. The loop stops when the height is within
     * aHeight or no lines remain. It returns the paragraph from the last pass, which is never
     * null.
     */
    public static Paragraph fitLinesToHeight(Page aPdfRenderer, ArrayList aLines, Font aTextMeasurer, double aWidth, double aHeight) {
        boolean fitLines = true;
        Paragraph p = null;
        do {
            TextColumn section = new TextColumn(aTextMeasurer);
            section.setSpaceBetweenLines(0.0);
            section.setLineBetweenParagraphs(false);
            section.setSize(aWidth - 4, 0.0);

            p = new Paragraph();
            p.setAlignment(Align.JUSTIFY);
            for (Object line : aLines) {
                p.add(new TextLine(aTextMeasurer, (String) line));
            }

            section.addParagraph(p);

            // drop trailing lines until the paragraph fits into the available height
            if (section.getSize(aPdfRenderer).getHeight() > aHeight) {
                if (aLines.size() > 0) {
                    aLines.remove(aLines.size() - 1);
                } else {
                    fitLines = false;
                }
            } else {
                fitLines = false;
            }

        } while (fitLines);
        return p;
    }

    /**
     * Each non-empty string is wrapped to aWidth minus the 4 margin, trimmed to the remaining
     * height and appended to one section; null and empty strings are skipped. After each append,
     * aHeight is the total less section.getSize(aPdfRenderer).getHeight().
     */
    public static TextColumn layoutParagraphs(Page aPdfRenderer, ArrayList aParags, double aWidth, double aHeight, Font aTextMeasurer) {
        double margin = 4;
        double parWidth = aWidth - margin;
        TextColumn section = new TextColumn(aTextMeasurer);
        section.setSpaceBetweenLines(0.0);
        section.setLineBetweenParagraphs(true);
        section.setSize(parWidth, 0.0);
        final double total = aHeight;
        for (Object t : aParags) {
            String text = (String) t;
            if ((text != null) && (text.length() > 0)) {
                ArrayList lines = wrapText(text, parWidth, aTextMeasurer);
                Paragraph p = fitLinesToHeight(aPdfRenderer, lines, aTextMeasurer, parWidth, aHeight);
                if (p != null) {
                    section.addParagraph(p);
                    aHeight = total - section.getSize(aPdfRenderer).getHeight();
                }
            }
        }
        return section;
    }

    /**
     * Example: with a count of 10 on a 15-character text, count becomes 8 and the result is the
     * first 8 characters plus "...", 11 in all; a count of 1 or 2 leaves only "...". The text is
     * returned unchanged when it fits or when the count is 0.
     */
    public static String ellipsizeEnd(String text, double width, Font measurer) {
        int count = measurer.getFitChars(text, width);
        int len = text.length();
        if ((len > count) && (count > 0)) {
            count = Math.max(count - 2, 0);
            text = text.substring(0, count)+"...";
        }
        return text;
    }

    /**
     * Each spacer is built separately through addSpacer with one line and not visible.
     */
    public static void addSpacers(List aDestList, int aCount, Font aTextMeasurer) {
        for (int i = 0; i < aCount; i++) {
            addSpacer(aDestList, aTextMeasurer);
        }

    }

    public static void addSpacer(List aDestList, Font aTextMeasurer) {
        Cell spacer = ReportUtils.createSpacer(aTextMeasurer, 1, false);
        aDestList.add(spacer);
    }

    /**
     * Cuts off pieces whose length is the count returned for the remaining text, joins them with
     * newlines and splits them again. The loop stops when the rest fits or the count is 0, and the
     * rest becomes the last piece. Newlines already in the input also split it.
     */
    public static String[] splitLines(String line, double width, Font measurer) {
        StringBuilder b = new StringBuilder();
        int count = measurer.getFitChars(line, width);
        while (count < line.length() && count > 0) {
            b.append(line.substring(0, count));
            b.append("\n");
            line = line.substring(count);
            count = measurer.getFitChars(line, width);
        }
        b.append(line);
        return b.toString().split("\n");
    }

    /**
     * An odd overflow is rounded up to an even number so that each half loses the same amount,
     * at most the whole first half.
     * Example: length 12 and count 7 give diff 5 and halfDiff 6; each 6-character half loses 3
     * characters, leaving 3 + "..." + 3, which is 9 characters.
     */
    public static String ellipsizeMiddle(String aText, double width, Font measurer) {
        int count = measurer.getFitChars(aText, width);
        int len = aText.length();
        if (len > count) {
            int diff = len - count;
            int halfDiff = Math.min((diff)%2 != 0 ? diff+1 : diff, len/2*2);
            String s1 = aText.substring(0, len/2);
            String s2 = aText.substring(len/2, len);
            aText = s1.substring(0, s1.length()-halfDiff/2) + "..."
                    + s2.substring(halfDiff/2, s2.length());
        }
        return aText;
    }

}
