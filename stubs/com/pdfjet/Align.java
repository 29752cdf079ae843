/*
 * Stand-in for PDFjet's com.pdfjet.Align (the PDF library the report code was built against), which is
 * not served: the paragraph alignments (the numbering of the PDFjet versions the code calls with 3).
 */
package com.pdfjet;

public class Align {
    public static final int LEFT = 0;
    public static final int JUSTIFY = 3;
}
