/*
 * Checks report-building rules at two levels: ReportUtils layout and ellipsizing are called
 * directly with pdfjet fonts, and ReportGenerationService is run synchronously through
 * Robolectric's intent service controller with a Report passed as the "report" extra. The
 * generated file is read back with PDFBox to count pages and drawn images, and a failed run is
 * checked through the notification manager's shadow. The fonts load LiberationSans from PDFBox's
 * resources at size 10.
 */
package ru.zalritia.geoscamera.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pdfjet.A4;
import com.pdfjet.Font;
import com.pdfjet.PDF;
import com.pdfjet.Page;
import com.pdfjet.TextColumn;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {

    /** Each paragraph gets the height the ones before it left, not less. */
    @Test
    public void layoutKeepsLaterParagraphsThatFit() throws Exception {
        // The PDF writes into memory; it is only needed to create the font and the page.
        PDF pdf = new PDF(new ByteArrayOutputStream());
        Font font = new Font(pdf, getClass().getResourceAsStream("/org/apache/pdfbox/resources/ttf/LiberationSans-Regular.ttf"));
        font.setSize(10);
        Page page = new Page(pdf, A4.PORTRAIT);
        // Heights in the assertion below are expressed in multiples of this body height.
        double line = font.getBodyHeight();
        // 9.5 lines of room: five paragraphs plus four blank lines need 9, so the fifth still fits
        // and must be kept.
        TextColumn column = ReportUtils.layoutParagraphs(page,
                new ArrayList(Arrays.asList("a", "b", "c", "d", "e")), 300, 9.5 * line, font);
        // Five one-line paragraphs and the four empty lines between them.
        assertEquals(9 * line, column.getSize(page).getHeight(), 0.01);
    }

    /** Too narrow a width for the text leaves only the ellipsis at the end, and cuts the middle to it. */
    @Test
    public void ellipsizingFitsTextIntoANarrowWidth() throws Exception {
        Font font = new Font(new PDF(new ByteArrayOutputStream()), getClass().getResourceAsStream("/org/apache/pdfbox/resources/ttf/LiberationSans-Regular.ttf"));
        font.setSize(10);
        // A width of one letter "I" leaves nothing of the name but the ellipsis.
        assertEquals("...", ReportUtils.ellipsizeEnd("IMG_1.jpg", font.stringWidth("I"), font));
        // At width 0 the middle form still keeps the ellipsis followed by the final "g".
        assertEquals("...g", ReportUtils.ellipsizeMiddle("IMG_1.jpg", 0, font));
    }

    private static Intent reportIntent(Report report) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportGenerationService.class);
        intent.putExtra("report", report);
        return intent;
    }

    /** A photo file without an image or data and a page without map tiles still make a page, their places empty. */
    @Test
    public void unreadablePhotoAndMissingTilesLeaveTheirPlacesEmpty() throws Exception {
        // The folder itself is only created by the mkdirs on the photo's parent below.
        File project = FileUtils.getProjectDirectory("Пусто");
        File photo = new File(FileUtils.getPhotosDirectory(project), "shot.jpg");
        photo.getParentFile().mkdirs();
        // The photo file holds plain text bytes, so there is no image to decode.
        Files.write(photo.toPath(), "no image".getBytes());
        Report report = new Report(new String[] {photo.getPath()}, project.getPath());
        report.getSettings().setReportName("empty");
        // Two tile slots with no tiles in them.
        report.getPage(0).setMapTiles(new MapTile[2]);

        // handleIntent runs the service's work on the test thread, so the PDF is complete when the
        // next line opens it.
        Robolectric.buildIntentService(ReportGenerationService.class, reportIntent(report)).create().handleIntent();

        PDDocument pdf = Loader.loadPDF(new File(FileUtils.getReportsDirectory(project), "empty.pdf"));
        assertEquals(1, pdf.getNumberOfPages());
        // No XObject names on the page means neither the photo nor any tile was drawn as an image.
        assertFalse(pdf.getPage(0).getResources().getXObjectNames().iterator().hasNext());
        pdf.close();
    }

    /** When the PDF cannot be written, nothing is left behind and the failure is notified. */
    @Test
    public void failedReportIsDeletedAndNotified() throws Exception {
        // A plain file is given as the project path, so the reports folder under it cannot be
        // created and writing the PDF fails.
        File notADirectory = new File(FileUtils.getProjectsDirectory(), "project.txt");
        notADirectory.createNewFile();
        Report report = new Report(new String[] {"/nowhere/a.jpg"}, notADirectory.getPath());
        report.getSettings().setReportName("broken");

        Robolectric.buildIntentService(ReportGenerationService.class, reportIntent(report)).create().handleIntent();

        assertFalse(new File(FileUtils.getReportsDirectory(notADirectory), "broken.pdf").exists());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted, and its text is the failure message.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notif_report_creation_was_failed),
                shadowOf(notification).getContentText());
    }
}
