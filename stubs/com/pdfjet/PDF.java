/*
 * Stand-in for PDFjet's com.pdfjet.PDF (the PDF library the report code was built against), which is
 * not served: the document, written through Apache PDFBox.
 */
package com.pdfjet;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.OutputStream;
import java.util.ArrayList;

public class PDF {

    final PDDocument document = new PDDocument();
    final ArrayList<Page> pages = new ArrayList<Page>();
    private final OutputStream stream;

    public PDF(OutputStream stream) {
        this.stream = stream;
    }

    /**
     * Finishes the pages, writes the document to the stream and closes it.
     */
    public void close() throws Exception {
        for (Page page : pages) {
            page.contents.close();
        }
        document.save(stream);
        document.close();
        stream.close();
    }
}
