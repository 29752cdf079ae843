/*
 * One listener serves both the colour buttons and the cells of the palette it builds. A tap on a
 * button remembers that button and shows a dialog with a grid of logo_colors. A tap on a cell then
 * takes the cell's colour, applies it to the part matching the remembered button and closes the
 * dialog. ColorButton and dialog are shared between the two taps, so a cell tap relies on a button
 * tap having come first.
 */
package ru.zalritia.geoscamera.logo;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import ru.zalritia.geoscamera.dialog.GeosAlertBuilder;
import ru.zalritia.geoscamera.free.R;

/**
 * A tap on a colour button opens a palette of logo_colors; the colour picked there goes to that
 * button's logo part and to the button's background.
 */
class ColorPickListener implements View.OnClickListener {
    /**
     * Cells per row; ten colours, for example, give rows of 4, 4 and 2.
     */
    private static final int COLUMNS = 4;
    final LogoViewerActivity activity;
    private View colorButton;
    private AlertDialog dialog;

    ColorPickListener(final LogoViewerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Palette cells carry their colour in the tag; the colour buttons carry none.
        if (view.getTag() instanceof Integer) {
            setColor((Integer) view.getTag());
            dialog.dismiss();
        } else {
            colorButton = view;
            showPalette();
        }
    }

    private void showPalette() {
        int[] colors = activity.getResources().getIntArray(R.array.logo_colors);
        // 48 density-independent pixels as real pixels: at density 2 each cell is 96 pixels
        // square.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        LinearLayout palette = new LinearLayout(activity);
        palette.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < colors.length; i++) {
            // Row is null only before i = 0, and i = 0 always starts a row, so row is set before
            // the first addView.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(activity);
                palette.addView(row);
            }
            View cell = new View(activity);
            cell.setBackgroundColor(colors[i]);
            cell.setTag(colors[i]);
            cell.setOnClickListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // These margins are raw pixels and are not scaled by density.
            params.setMargins(4, 4, 4, 4);
            row.addView(cell, params);
        }
        GeosAlertBuilder builder = new GeosAlertBuilder(activity);
        builder.setTitle(R.string.logo_color);
        builder.setCustomView(palette);
        dialog = builder.create();
        dialog.show();
    }

    private void setColor(int color) {
        Logo logo = activity.logo;
        // Buttons are matched by identity with the activity's buttons. A button matching none
        // still gets its background set and the preview redrawn, but no logo part changes.
        if (colorButton == activity.topTextColorButton) {
            LogoText text = logo.getTopText();
            // A missing part is created so that the picked colour is kept in the logo.
            if (text == null)
                text = new LogoText();
            text.setTextColor(color);
            logo.setTopText(text);
        } else if (colorButton == activity.bottomTextColorButton) {
            LogoText text = logo.getBottomText();
            if (text == null)
                text = new LogoText();
            text.setTextColor(color);
            logo.setBottomText(text);
        } else if (colorButton == activity.deviderColorButton) {
            LogoDevider devider = logo.getDevider();
            if (devider == null)
                devider = new LogoDevider();
            devider.setDeviderColor(color);
            logo.setDevider(devider);
        }
        colorButton.setBackgroundColor(color);
        activity.logoView.setLogo(logo);
    }
}
