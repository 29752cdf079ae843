/*
 * Runs on the IntentService worker thread, one intent at a time. onHandleIntent picks the file
 * name and directory, then writePdf lays out every page with PDFjet; any exception thrown while
 * writing leads to deletion of the file and a failure notification. Pages are drawn top-down:
 * drawHeader and drawTile take the y where they start and return the y below what they drew, so
 * later blocks stack beneath earlier ones. drawImage and drawText are the shared helpers that fit
 * an image into a box and shorten text to a width.
 */
package ru.zalritia.geoscamera.report;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.pdfjet.A3;
import com.pdfjet.A4;
import com.pdfjet.Font;
import com.pdfjet.Image;
import com.pdfjet.ImageType;
import com.pdfjet.PDF;
import com.pdfjet.Page;
import com.pdfjet.TextColumn;
import com.pdfjet.TextLine;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import ru.zalritia.geoscamera.GeosActivity;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.geophoto.GeoMarkers;
import ru.zalritia.geoscamera.geophoto.GeoPhoto;
import ru.zalritia.geoscamera.geophoto.GeoPhotoCachedLoader;
import ru.zalritia.geoscamera.geophoto.GeoPhotoUtils;
import ru.zalritia.geoscamera.geophoto.GeoSpatialData;
import ru.zalritia.geoscamera.project.ProjectActivity;
import ru.zalritia.geoscamera.utils.CoordinateFormatter;
import ru.zalritia.geoscamera.utils.DateFormatter;
import ru.zalritia.geoscamera.utils.FileUtils;

/**
 * Writes the report handed over by ReportMapTilesFragment as "<report name>.pdf" into the
 * project's reports directory, then broadcasts REPORT_CREATED and notifies; a failed report is
 * deleted and the failure notified. Each page has a header (logo, report name and texts), the map
 * tiles with their map type and the photos in the chosen grid, each with its number in its marker
 * colour, file name, date, position and azimuth (and its own comment when comments are separate).
 * An album starts with a page holding the header, the overview map and the description.
 * Sizes are in points, positions from the top-left corner.
 */
public class ReportGenerationService extends IntentService {

    /**
     * Loaded from the classpath as a resource stream; all report text uses this one font at size
     * 7.
     */
    private static final String FONT = "/org/apache/pdfbox/resources/ttf/LiberationSans-Regular.ttf";
    /**
     * MARGIN surrounds each page, GAP separates neighbouring blocks, and HEADER_HEIGHT is the
     * fixed height of the header text area, all in points.
     */
    private static final double MARGIN = 20;
    private static final double GAP = 8;
    private static final double HEADER_HEIGHT = 130;

    public ReportGenerationService() {
        super("report_generation");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Report report = (Report) intent.getSerializableExtra("report");
        String name = report.getSettings().getReportName();
        // An empty or null name falls back to the current time, so the file always gets a name.
        if (TextUtils.isEmpty(name)) {
            name = DateFormatter.formatNow("yyyyMMdd_HHmmss");
        }
        File reportsDir = FileUtils.getReportsDirectory(new File(report.getProjectPath()));
        // The directory is created first because opening the output stream fails when it does not
        // exist; a report with the same name is overwritten.
        reportsDir.mkdirs();
        File file = new File(reportsDir, name + ".pdf");
        try {
            writePdf(report, file);
        } catch (Exception e) {
            file.delete();
            showNotification(R.string.notif_report_creation_was_failed,
                    getString(R.string.notif_report_creation_was_failed), null);
            return;
        }
        // The local broadcast goes out only after a successful write, so listeners in this app
        // refresh only for finished reports.
        LocalBroadcastManager.getInstance(getApplicationContext())
                .sendBroadcast(new Intent("ru.zalritia.geoscamera.action.REPORT_CREATED"));
        // Only the success notification gets the project path, which is what makes it open the
        // project when tapped.
        showNotification(R.string.notif_report_was_created, file.getName(), report.getProjectPath());
    }

    private void writePdf(Report report, File file) throws Exception {
        PDF pdf = new PDF(new BufferedOutputStream(new FileOutputStream(file)));
        Font font = new Font(pdf, ReportGenerationService.class.getResourceAsStream(FONT));
        font.setSize(7);
        float[] size;
        // Landscape A4 for LANDSCAPE; A3 or A4 portrait for albums, following the form's format;
        // portrait A4 otherwise. Every page of the document uses this size.
        switch (report.getPageLayout()) {
            case LANDSCAPE:
                size = A4.LANDSCAPE;
                break;
            case ALBUM:
                size = report.getForm().getPageFormat() == PageFormat.A3 ? A3.PORTRAIT : A4.PORTRAIT;
                break;
            default:
                size = A4.PORTRAIT;
                break;
        }

        // The album's opening page: a header over all the report's photos rather than one page's,
        // then the overview tile, then the description filling the rest down to the bottom margin.
        if (report.getPageLayout() == PageLayout.ALBUM) {
            Page page = new Page(pdf, size);
            double width = page.getWidth() - 2 * MARGIN;
            double y = drawHeader(pdf, page, font, report, report.getPhotoNames(), MARGIN, width);
            y = drawTile(pdf, page, font, report.getAlbumTile(), MARGIN, y, width);
            ArrayList texts = new ArrayList();
            texts.add(report.getSettings().getDescription());
            // The description's height is whatever is left between y and the bottom margin.
            TextColumn column = ReportUtils.layoutParagraphs(page, texts, width, page.getHeight() - MARGIN - y, font);
            column.setPosition(MARGIN, y);
            column.drawOn(page);
        }

        for (int i = 0; i < report.getPageCount(); i++) {
            // One PDF page per ReportPage, each built from that page's own photo names.
            Page page = new Page(pdf, size);
            ReportPage reportPage = report.getPage(i);
            MapTile[] tiles = reportPage.getMapTiles();
            double width = page.getWidth() - 2 * MARGIN;
            if (report.getPageLayout() == PageLayout.LANDSCAPE) {
                // Header and map on the left half, the photos on the right half.
                double half = (width - GAP) / 2;
                // On an 842-wide page the content is 802 wide and half is (802 - 8) / 2 = 397, so
                // the photos start at x 20 + 397 + 8 = 425 and use the full height between the
                // margins. Only the first tile is drawn.
                double y = drawHeader(pdf, page, font, report, reportPage.getPhotoNames(), MARGIN, half);
                drawTile(pdf, page, font, tiles[0], MARGIN, y, half);
                drawPhotos(pdf, page, font, report, reportPage, MARGIN + half + GAP, MARGIN, half,
                        page.getHeight() - 2 * MARGIN);
            } else {
                double y = drawHeader(pdf, page, font, report, reportPage.getPhotoNames(), MARGIN, width);
                // On a 595-wide page the content is 555 wide and each tile is (555 - 8) / 2 =
                // 273.5 wide; the right tile starts at 20 + 273.5 + 8 = 301.5.
                double tileWidth = (width - GAP) / 2;
                double bottom;
                if (report.getPageLayout() == PageLayout.PORTRAIT) {
                    drawTile(pdf, page, font, tiles[0], MARGIN, y, tileWidth);
                    // Both tiles have the same height, so the right tile's returned bottom serves
                    // for both.
                    bottom = drawTile(pdf, page, font, tiles[1], MARGIN + tileWidth + GAP, y, tileWidth);
                } else {
                    // Album pages draw one half-width tile centred; on a 595-wide page its x is 20
                    // + (555 - 273.5) / 2 = 160.75.
                    bottom = drawTile(pdf, page, font, tiles[0], MARGIN + (width - tileWidth) / 2, y, tileWidth);
                }
                // Photos fill the space from below the tiles down to the bottom margin.
                drawPhotos(pdf, page, font, report, reportPage, MARGIN, bottom, width,
                        page.getHeight() - MARGIN - bottom);
            }
        }
        pdf.close();
    }

    /**
     * The logo (7:1) at the top left and the texts beside it; returns the y below the header.
     */
    private double drawHeader(PDF pdf, Page page, Font font, Report report, String[] photoNames,
                              double x, double width) throws Exception {
        ReportSettings settings = report.getSettings();
        double textX = x;
        // The logo gets a third of the width, for example 185 of 555.
        int logoWidth = (int) (width / 3);
        Bitmap logo = ReportUtils.loadLogoBitmap(settings.getLogoName(), logoWidth);
        if (logo != null) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            logo.compress(Bitmap.CompressFormat.PNG, 100, png);
            Image image = new Image(pdf, new ByteArrayInputStream(png.toByteArray()), ImageType.PNG);
            image.setPosition(x, MARGIN);
            image.drawOn(page);
            // The texts start after the logo and a gap; with no logo they take the full width.
            textX += logoWidth + GAP;
        }

        ArrayList texts = new ArrayList();
        // The report name always comes first, followed by labelled lines.
        texts.add(settings.getReportName());
        addText(texts, R.string.report_pdf_project, settings.getProjectName());
        addText(texts, R.string.report_pdf_author, settings.getAuthor());
        addText(texts, R.string.report_pdf_location, settings.getLocation());
        addText(texts, R.string.report_pdf_selection, settings.getSelectionName());
        addText(texts, R.string.report_pdf_dates, GeoPhotoUtils.getDateRange(photoNames, "dd.MM.yyyy"));
        addText(texts, R.string.report_pdf_area, GeoPhotoUtils.getArea(photoNames));
        // The common comment goes into the header unless each photo carries its own.
        if (report.getForm().getCommentType() != CommentType.SEPARATE) {
            texts.add(settings.getComment());
        }
        // The column gets the rest of the header width. With x 20, width 555 and a 185-point logo,
        // textX is 213 and the column is 362 wide; its height is given as HEADER_HEIGHT.
        TextColumn column = ReportUtils.layoutParagraphs(page, texts, x + width - textX, HEADER_HEIGHT, font);
        column.setPosition(textX, MARGIN);
        column.drawOn(page);
        // The returned y does not depend on the text or the logo: it is always 20 + 130 + 8 = 158.
        return MARGIN + HEADER_HEIGHT + GAP;
    }

    private void addText(ArrayList texts, int label, String value) {
        // Missing or empty values give no line at all, rather than a bare label.
        if (!TextUtils.isEmpty(value)) {
            texts.add(getString(label) + " " + value);
        }
    }

    /**
     * A 4:3 map tile with its map type under it, or its space left empty; returns the y below.
     */
    private double drawTile(PDF pdf, Page page, Font font, MapTile tile, double x, double y,
                            double width) throws Exception {
        // For example, a 273.5-wide tile is 205.125 high.
        double height = width * 0.75;
        if (tile != null) {
            drawImage(pdf, page, tile.getPath(), ImageType.PNG, x, y, width, height);
            // The label's baseline is one ascent below the image, so the top of the text meets the
            // image's lower edge.
            drawText(page, font, tile.getMapTypeName(), x, y + height + font.getAscent(), width);
        }
        // The y below is returned even for a null tile, so the photos keep the same place when a
        // tile is missing.
        return y + height + font.getBodyHeight() + GAP;
    }

    /**
     * The page's photos in its grid, left to right and top to bottom.
     */
    private void drawPhotos(PDF pdf, Page page, Font font, Report report, ReportPage reportPage,
                            double x, double y, double width, double height) throws Exception {
        PhotosOnPage grid = report.getForm().getPhotosOnPage();
        // The cells split the area evenly; i % columns gives the column and i / columns the row,
        // so with 2 columns index 5 lands in column 1, row 2, counting from 0.
        double cellWidth = width / grid.getColumns();
        double cellHeight = height / grid.getRows();
        boolean separate = report.getForm().getCommentType() == CommentType.SEPARATE;
        String[] names = reportPage.getPhotoNames();
        for (int i = 0; i < names.length; i++) {
            double cellX = x + (i % grid.getColumns()) * cellWidth;
            double cellY = y + (i / grid.getColumns()) * cellHeight;
            double w = cellWidth - GAP;
            double lineHeight = font.getBodyHeight();
            // Room is kept under each image for four text lines (number with name, date,
            // coordinates, azimuth), or five with the comment line.
            double imageHeight = cellHeight - GAP - (separate ? 5 : 4) * lineHeight;
            drawImage(pdf, page, names[i], ImageType.JPG, cellX, cellY, w, imageHeight);

            double baseline = cellY + imageHeight + font.getAscent();
            // Numbers restart at 1 on each page, because i counts within the page; the marker
            // colour is picked by the same index.
            String number = (i + 1) + " ";
            TextLine numberLine = new TextLine(font, number);
            numberLine.setColor(GeoMarkers.rgbComponents(i));
            numberLine.setPosition(cellX, baseline);
            numberLine.drawOn(page);
            // The file name starts after the number's width and is shortened to fit the rest of
            // the cell.
            double numberWidth = font.stringWidth(number);
            drawText(page, font, new File(names[i]).getName(), cellX + numberWidth, baseline, w - numberWidth);

            GeoPhoto photo = GeoPhotoCachedLoader.getInstance().getPhoto(names[i]);
            ArrayList<String> lines = new ArrayList<String>();
            // The date is always the first line under the name; coordinates and azimuth appear
            // only when the photo has spatial data.
            lines.add(photo.getDateTime());
            GeoSpatialData data = GeoPhotoUtils.getSpatialData(photo);
            if (data != null) {
                // Latitude and longitude share one line, both formatted with the location
                // accuracy.
                lines.add(CoordinateFormatter.formatLatitude(data.getLatitude(), data.getLocationAccuracy())
                        + " " + CoordinateFormatter.formatLongitude(data.getLongitude(), data.getLocationAccuracy()));
                lines.add(CoordinateFormatter.formatAzimuth(data.getAzimuth()));
            }
            if (separate) {
                lines.add(photo.getComment());
            }
            for (String line : lines) {
                // Each line sits one body height below the previous baseline.
                baseline += lineHeight;
                drawText(page, font, line, cellX, baseline, w);
            }
        }
    }

    private void drawText(Page page, Font font, String text, double x, double baseline, double width)
            throws Exception {
        // Null or empty text draws nothing; other text is cut with an ellipsis to fit the width.
        if (!TextUtils.isEmpty(text)) {
            TextLine line = new TextLine(font, ReportUtils.ellipsizeEnd(text, width, font));
            line.setPosition(x, baseline);
            line.drawOn(page);
        }
    }

    /**
     * The image file fitted and centred in the box; the box stays empty when it cannot be read.
     */
    private void drawImage(PDF pdf, Page page, String path, int type, double x, double y,
                           double width, double height) throws Exception {
        Image image;
        try {
            image = new Image(pdf, new FileInputStream(path), type);
        } catch (Exception e) {
            return;
        }
        // The smaller ratio fits both sides: a 1000 by 500 image in a 300 by 300 box scales by 0.3
        // to 300 by 150, and is placed 75 below the top of the box.
        image.scaleBy(Math.min(width / image.getWidth(), height / image.getHeight()));
        image.setPosition(x + (width - image.getWidth()) / 2, y + (height - image.getHeight()) / 2);
        image.drawOn(page);
    }

    /**
     * The failure, or the report created: tapping that one opens the project on its reports tab,
     * over the projects list.
     */
    private void showNotification(int titleRes, String text, String projectPath) {
        // Both outcomes use the same notification id, so a new notification replaces the previous
        // one.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.ic_notif_geos_2);
        builder.setAutoCancel(true);
        builder.setContentTitle(getString(titleRes));
        builder.setTicker(getString(titleRes));
        builder.setContentText(text);
        if (projectPath != null) {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            // The stack holds GeosActivity's parents, then GeosActivity with its "open_tab" extra,
            // then ProjectActivity, so Back from the project returns to the list.
            stackBuilder.addParentStack(GeosActivity.class);
            Intent parentIntent = new Intent(this, GeosActivity.class);
            parentIntent.putExtra("open_tab", 2);
            stackBuilder.addNextIntent(parentIntent);
            Intent resultIntent = new Intent(this, ProjectActivity.class);
            resultIntent.putExtra("path_to_project", projectPath);
            resultIntent.putExtra("key_tab_index", 1);
            stackBuilder.addNextIntent(resultIntent);
            // FLAG_CANCEL_CURRENT replaces any earlier pending intent, so the extras always point
            // to this report's project.
            builder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT));
        }
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(12899, builder.build());
    }
}
