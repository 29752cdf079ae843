/*
 * Checks the logo feature from end to end. It covers picking a logo from the Settings tab through
 * LogoGalleryActivity, designing and saving logos in LogoViewerActivity, leaving out hidden parts,
 * renaming, and drawing a logo to a bitmap and to LogoGraphView. Logos are written and read as
 * .lgtp files in the logos directory through LogoFileReader. Screens are driven through their
 * views, menu items and tagged dialog fragments, with idle() after each step that queues work.
 */
package ru.zalritia.geoscamera.logo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.Preference;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import ru.zalritia.geoscamera.GeosActivity;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.helpers.ExplorerMode;
import ru.zalritia.geoscamera.helpers.FileExplorerActivity;
import ru.zalritia.geoscamera.settings.SettingsPreferencesFragment;
import ru.zalritia.geoscamera.utils.FileUtils;

/** Logos: the gallery, the editor and the rendering (issue 10 jobs 4-6). */
@RunWith(RobolectricTestRunner.class)
public class LogoTest {

    /**
     * Covers the whole gallery round trip: opened from Settings, it lists, creates, edits, deletes
     * and picks a logo, and the picked name comes back to the preference.
     */
    @Test
    public void theGalleryListsCreatesEditsDeletesAndPicksLogos() {
        // Saved B before A, so the gallery's A, B order comes from sorting, not from the order of
        // writing.
        save("B", logo("Beta"));
        save("A", logo("Alpha"));
        GeosActivity settings = Robolectric.buildActivity(GeosActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GeosActivity.class).putExtra("open_tab", 4)).setup().get();
        SettingsPreferencesFragment fragment = (SettingsPreferencesFragment)
                settings.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Preference logoPreference = fragment.findPreference("report_logo_name");
        ListView preferences = fragment.getListView();
        for (int i = 0; i < preferences.getAdapter().getCount(); i++) {
            // Clicks the logo preference's row in the preference list, which starts the gallery
            // for a result.
            if (preferences.getAdapter().getItem(i) == logoPreference) preferences.performItemClick(null, i, i);
        }
        Intent request = shadowOf(settings).getNextStartedActivity();
        LogoGalleryActivity gallery = Robolectric.buildActivity(LogoGalleryActivity.class, request).setup().get();
        idle();
        assertEquals(2, gallery.listView.getCount());
        assertEquals("A", text(gallery.listView.getChildAt(0), R.id.tv_logo_name));
        assertEquals("B", text(gallery.listView.getChildAt(1), R.id.tv_logo_name));

        shadowOf(gallery).clickMenuItem(R.id.menu_item_create_logo);
        Intent create = shadowOf(gallery).getNextStartedActivity();
        assertEquals(LogoViewerActivity.class.getName(), create.getComponent().getClassName());
        // Creating a logo opens the editor with no logo name.
        assertNull(create.getStringExtra("key_logo_name"));

        gallery.listView.setItemChecked(1, true); // a long press
        idle();
        // A long press turns on selection, and every row then shows its checkbox.
        assertEquals(View.VISIBLE, gallery.listView.getChildAt(0).findViewById(R.id.chb_selected_item).getVisibility());
        gallery.actionMode.getMenu().performIdentifierAction(R.id.menu_item_edit_logo, 0);
        // Editing the checked row opens the editor with that row's file name; the action mode then
        // closes.
        assertEquals("B.lgtp", shadowOf(gallery).getNextStartedActivity().getStringExtra("key_logo_name"));
        assertNull(gallery.actionMode);

        gallery.listView.setItemChecked(0, true);
        gallery.actionMode.getMenu().performIdentifierAction(R.id.menu_item_delete_logos, 0);
        // Delete removes the logo file as well as the row.
        assertFalse(new File(FileUtils.getLogosDirectory(), "A.lgtp").exists());
        assertEquals(1, gallery.listView.getCount());

        gallery.listView.performItemClick(null, 0, 0);
        ShadowActivity result = shadowOf(gallery);
        assertTrue(gallery.isFinishing());
        // A tap outside selection mode picks the logo: the gallery finishes with the file name as
        // its result.
        assertEquals("B.lgtp", result.getResultIntent().getStringExtra("key_logo_name"));
        // The result is passed back to Settings by hand, which sets the preference summary to the
        // picked file name.
        shadowOf(settings).receiveResult(request, result.getResultCode(), result.getResultIntent());
        assertEquals("B.lgtp", logoPreference.getSummary());
    }

    @Test
    public void theEditorDesignsAndSavesALogoThatOpensAgainAsSaved() throws Exception {
        // One icon in the icons directory, so the icon grid starts with one entry.
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png",
                new File(FileUtils.getIconsDirectory(), "star.png"));
        save("Other", logo("Other"));
        LogoViewerActivity editor = openEditor(null);
        // A new logo gets the default title "Logo 1", even though another logo already exists.
        assertEquals("Logo 1", editor.getActionBar().getTitle().toString());

        GridView icons = (GridView) editor.findViewById(R.id.grid_icon_gallery);
        icons.performItemClick(null, 0, 0);
        editor.iconCheckBox.setChecked(true);
        // The icon's name is shown without its extension.
        assertEquals("star", text(editor.getWindow().getDecorView(), R.id.tv_icon_name));
        // Import: the file explorer lists images; the picked one is copied into the icons.
        editor.findViewById(R.id.btn_import_icons).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(FileExplorerActivity.class.getName(), pick.getComponent().getClassName());
        // The import opens the file explorer in SAME_FILES mode for a result.
        assertEquals(ExplorerMode.SAME_FILES.ordinal(), pick.getIntExtra("key_mode_explorer", -1));
        File image = new File(FileUtils.getRootDirectory().getParentFile(), "pic.png");
        ImageIO.write(new BufferedImage(30, 600, BufferedImage.TYPE_INT_RGB), "png", image);
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("key_result_path", image.getAbsolutePath()));
        // The picked file is copied into the icons directory and the grid grows to two icons.
        assertTrue(new File(FileUtils.getIconsDirectory(), "pic.png").exists());
        assertEquals(2, icons.getAdapter().getCount());

        View top = editor.findViewById(R.id.layout_top_text_settings);
        editor.topTextCheckBox.setChecked(true);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_top_text).getVisibility());
        editor.topTextEdit.setText("GEOS");
        // Cell 3 of the palette; its tag is the colour compared after reopening.
        int red = pickColor(editor, R.id.im_text_top_color, 3);
        top.findViewById(R.id.chtv_bold_style_top).performClick();
        ((SeekBar) top.findViewById(R.id.seekbar_top_text_size)).setProgress(20);
        ((SeekBar) top.findViewById(R.id.seekbar_top_text_offset)).setProgress(10);

        editor.bottomTextCheckBox.setChecked(true);
        editor.bottomTextEdit.setText("Survey");
        editor.findViewById(R.id.chtv_italic_style_bottom).performClick();

        editor.deviderCheckBox.setChecked(true);
        int blue = pickColor(editor, R.id.im_devider_color, 7);
        ((RadioGroup) editor.findViewById(R.id.rg_line_type)).check(R.id.rb_dashpath_line);
        ((SeekBar) editor.findViewById(R.id.seekbar_devider_height)).setProgress(3);
        ((SeekBar) editor.findViewById(R.id.seekbar_devider_width)).setProgress(200);
        // The width label follows the seek bar's value.
        assertEquals("200", text(editor.getWindow().getDecorView(), R.id.tv_devider_width));

        saveAs(editor, "Logo 1", "Firm");
        // Saving closes the editor.
        assertTrue(editor.isFinishing());

        // Reopening by file name restores every part saved: icon, texts, colours, styles, sizes,
        // line type and divider settings.
        LogoViewerActivity again = openEditor("Firm.lgtp");
        assertEquals("Firm", again.getActionBar().getTitle().toString());
        assertTrue(again.iconCheckBox.isChecked());
        assertEquals("star.png", again.logo.getIconFileName());
        assertTrue(again.topTextCheckBox.isChecked());
        assertEquals("GEOS", again.topTextEdit.getText().toString());
        assertEquals(red, again.logo.getTopText().getTextColor());
        assertTrue(((CheckedTextView) again.findViewById(R.id.chtv_bold_style_top)).isChecked());
        assertEquals(20, ((SeekBar) again.findViewById(R.id.seekbar_top_text_size)).getProgress());
        assertEquals(10, ((SeekBar) again.findViewById(R.id.seekbar_top_text_offset)).getProgress());
        assertEquals("Survey", again.bottomTextEdit.getText().toString());
        assertTrue(((CheckedTextView) again.findViewById(R.id.chtv_italic_style_bottom)).isChecked());
        assertTrue(again.deviderCheckBox.isChecked());
        assertEquals(R.id.rb_dashpath_line, ((RadioGroup) again.findViewById(R.id.rg_line_type)).getCheckedRadioButtonId());
        assertEquals(3, again.logo.getDevider().getDeviderHeight());
        assertEquals(blue, again.logo.getDevider().getDeviderColor());

        // Saved unchanged under another logo's name: asked to override, then every part is kept.
        shadowOf(again).clickMenuItem(R.id.menu_item_save_logo);
        idle();
        setText(dialog(again, "logo_save"), "Other");
        dialog(again, "logo_save").findViewById(R.id.button_positive).performClick();
        idle();
        // Saving over a name another logo already has first asks for confirmation; confirming
        // overwrites Other.lgtp with every part of this logo.
        dialog(again, "dialog_verification").findViewById(R.id.button_positive).performClick();
        Logo other = LogoFileReader.read(new File(FileUtils.getLogosDirectory(), "Other.lgtp"));
        assertEquals("star.png", other.getIconFileName());
        assertEquals("GEOS", other.getTopText().getText());
        assertEquals(200, other.getDevider().getDeviderWidth());
        assertEquals("Survey", other.getBottomText().getText());
        assertTrue(again.isFinishing());
    }

    @Test
    public void hiddenPartsAreLeftOutAndARenameDropsTheOldFile() {
        Logo full = logo("Top");
        full.setBottomText(text("Bottom"));
        save("Old", full);
        // Opens a logo that has both texts and hides its bottom text.
        LogoViewerActivity editor = openEditor("Old.lgtp");
        editor.bottomTextCheckBox.setChecked(false);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_bottomtext_not_used).getVisibility());
        // Saving under a new title writes New.lgtp and deletes Old.lgtp.
        saveAs(editor, "Old", "New");

        assertFalse(new File(FileUtils.getLogosDirectory(), "Old.lgtp").exists());
        Logo saved = LogoFileReader.read(new File(FileUtils.getLogosDirectory(), "New.lgtp"));
        assertEquals("Top", saved.getTopText().getText());
        // A hidden part is left out of the file, so it reads back as null.
        assertNull(saved.getBottomText());
    }

    @Test
    public void aLogoRendersToABitmapAsThePreviewDrawsIt() {
        Logo logo = logo("GEOS");
        logo.getTopText().setTextSize(20);
        LogoDevider devider = new LogoDevider();
        devider.setDeviderHeight(2);
        logo.setDevider(devider);
        logo.setBottomText(text("Survey"));
        save("Firm", logo);

        File file = new File(FileUtils.getLogosDirectory(), "Firm.lgtp");
        // Decoding at width 700 keeps the 280 x 40 box's 7:1 ratio, so the height is 700 / 7 =
        // 100.
        Bitmap bitmap = LogoBitmapDecoder.decode(file, 700);
        assertEquals(700, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());
        // A file that does not exist decodes to null.
        assertNull(LogoBitmapDecoder.decode(new File(FileUtils.getLogosDirectory(), "None.lgtp"), 700));

        // What the preview draws at that size, 2.5 pixels per unit of the 280 x 40 box.
        LogoGraphView preview = new LogoGraphView(RuntimeEnvironment.getApplication());
        preview.setLogo(LogoFileReader.read(file));
        preview.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // The preview is measured and laid out at 700 x 100, so its scale is 700 / 280 = 2.5.
        preview.layout(0, 0, 700, 100);
        Canvas canvas = new Canvas(Bitmap.createBitmap(700, 100, Bitmap.Config.ARGB_8888));
        preview.draw(canvas);
        ShadowLegacyCanvas drawn = (ShadowLegacyCanvas) Shadow.extract(canvas);
        // Two texts and one line are drawn; the top text size 20 becomes 50 at 2.5 pixels per
        // unit.
        assertEquals(2, drawn.getTextHistoryCount());
        ShadowCanvas.TextHistoryEvent top = drawn.getDrawnTextEvent(0);
        ShadowCanvas.TextHistoryEvent bottom = drawn.getDrawnTextEvent(1);
        assertEquals("GEOS", top.text);
        assertEquals(50f, top.paint.getTextSize(), 0.01f);
        assertEquals("Survey", bottom.text);
        assertEquals(1, drawn.getLinePaintHistoryCount());
        ShadowCanvas.LinePaintHistoryEvent line = drawn.getDrawnLine(0);
        // The divider line spans the full 700 px width.
        assertEquals(700f, line.stopX - line.startX, 0.01f);
        // Vertical order is top text, then divider, then bottom text.
        assertTrue(top.y < line.startY && line.startY < bottom.y);
    }

    // --- helpers -------------------------------------------------------------------------

    private static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A logo text holding only the given string.
     */
    private static LogoText text(String value) {
        LogoText text = new LogoText();
        text.setText(value);
        return text;
    }

    private static Logo logo(String topText) {
        // A logo with only a top text; the other parts stay unset.
        Logo logo = new Logo();
        logo.setTopText(text(topText));
        return logo;
    }

    private static void save(String name, Logo logo) {
        // Saves name.lgtp in the logos directory, the folder the gallery and editor read.
        LogoFileReader.saveLogo(new File(FileUtils.getLogosDirectory(), name + ".lgtp"), logo);
    }

    private static LogoViewerActivity openEditor(String logoName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogoViewerActivity.class);
        // Without a name the editor starts a new logo.
        if (logoName != null) intent.putExtra("key_logo_name", logoName);
        LogoViewerActivity editor = Robolectric.buildActivity(LogoViewerActivity.class, intent).setup().get();
        idle();
        return editor;
    }

    private static Dialog dialog(LogoViewerActivity activity, String tag) {
        // The dialog shown by the fragment with the tag.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void setText(Dialog dialog, String value) {
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(value);
    }

    /** Save asks for the title, prefilled with the current one. */
    private static void saveAs(LogoViewerActivity editor, String shown, String title) {
        // Save shows the title dialog; the prefilled title is checked before it is replaced and
        // confirmed.
        shadowOf(editor).clickMenuItem(R.id.menu_item_save_logo);
        idle();
        Dialog dialog = dialog(editor, "logo_save");
        assertEquals(shown, ((EditText) dialog.findViewById(R.id.edit_text)).getText().toString());
        setText(dialog, title);
        dialog.findViewById(R.id.button_positive).performClick();
        idle();
    }

    /** Taps the colour button, then the palette's cell; returns the colour picked. */
    private static int pickColor(LogoViewerActivity editor, int button, int cell) {
        editor.findViewById(button).performClick();
        // The palette cells are the views tagged with an Integer colour, and cell is their index
        // in tree order.
        View picked = tagged(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(cell);
        picked.performClick();
        // A pick closes the palette dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return (Integer) picked.getTag();
    }

    private static java.util.List<View> tagged(View view) {
        java.util.List<View> result = new java.util.ArrayList<View>();
        // Collects, in pre-order, every view whose tag is an Integer, searching the whole tree.
        if (view.getTag() instanceof Integer) result.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(tagged(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result;
    }

    private static String text(View parent, int id) {
        // Reads a text view inside the given parent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
