/*
 * Builds a themed AlertDialog from a custom layout that has its own button bar. The constructor
 * inflates that layout and caches its panels. The setters record the title, message, button texts,
 * listeners and a custom view. create() then fills the layout, hides every part left unset and
 * wraps it with AlertDialog.Builder.setView. Button taps go through the Positive, Negative and
 * Neutral click listener classes. These read the listener fields from this builder at click time
 * and call them with a null DialogInterface.
 */
package ru.zalritia.geoscamera.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ru.zalritia.geoscamera.free.R;

public class GeosAlertBuilder
{
    public CharSequence title;
    public CharSequence message;
    public View customView;

    /**
     * Read by the click-listener classes on every tap, so changing one after create() still
     * affects a dialog already built.
     */
    public OnClickListener positiveListener;
    public OnClickListener neutralListener;
    public OnClickListener negativeListener;

    /**
     * A null or empty text hides its button in setupButtons.
     */
    public CharSequence positiveText;
    public CharSequence neutralText;
    public CharSequence negativeText;

    public boolean cancelable = false;

    /**
     * Style resource passed to AlertDialog.Builder; it defaults to R.style.Geos_Alert.
     */
    private int theme;

    private Context context;
    private LayoutInflater inflater;

    /**
     * Root of the inflated layout. create() configures it and places it in the dialog, and all the
     * panel and button fields below point into it.
     */
    private LinearLayout dialogView;
    private ScrollView scrollView;
    // top panel
    private LinearLayout topPanel;
    private LinearLayout titleTemplate;
    private ImageView iconView;
    private TextView titleView;
    private View titleDivider;
    // content panel
    private LinearLayout contentPanel;
    private TextView messageView;
    // custom panel
    private FrameLayout customPanel;
    private FrameLayout customFrame;
    // bottom buttons
    private LinearLayout buttonPanel;
    private Button positiveButton;
    private Button negativeButton;
    private Button neutralButton;

    public GeosAlertBuilder(Context context) {
        this(context, R.style.Geos_Alert);
    }

    public GeosAlertBuilder(Context context, int theme) {
        this.theme = theme;
        this.context = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once per builder, so create() should be called only once. A second call would
        // add customView again while it already has customFrame as parent, and addView throws in
        // that case.
        dialogView = (LinearLayout) inflater.inflate(R.layout.alert_dialog_geos, null);

        topPanel = (LinearLayout)dialogView.findViewById(R.id.topPanel);
        titleTemplate = (LinearLayout)dialogView.findViewById(R.id.title_template);
        iconView = (ImageView)dialogView.findViewById(R.id.icon);
        titleView = (TextView)dialogView.findViewById(R.id.alertTitle);
        titleDivider = dialogView.findViewById(R.id.titleDivider);
        contentPanel = (LinearLayout)dialogView.findViewById(R.id.contentPanel);
        messageView = (TextView)dialogView.findViewById(R.id.message);
        customPanel = (FrameLayout)dialogView.findViewById(R.id.customPanel);
        customFrame = (FrameLayout)dialogView.findViewById(R.id.custom);
        buttonPanel = (LinearLayout)dialogView.findViewById(R.id.buttonPanel);
        positiveButton = (Button)dialogView.findViewById(R.id.button_positive);
        negativeButton = (Button)dialogView.findViewById(R.id.button_negative);
        neutralButton = (Button)dialogView.findViewById(R.id.button_neutral);
    }

    private AlertDialog createDialog() {
        // theme picks only the dialog window style; all the content comes from dialogView.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, theme);
        setupMessage();
        // setupButtons attaches the click listeners to all three buttons, including the ones it
        // hides.
        boolean hasButtons = setupButtons();
        setupTitle();

        // With no button text set, the whole bottom bar is hidden, not just the three buttons.
        if (!hasButtons) {
            buttonPanel.setVisibility(View.GONE);
        }
        if (customView != null) {
            customFrame.addView(customView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            customPanel.setVisibility(View.GONE);
        }
        builder.setView(dialogView);

        return builder.create();
    }

    private void setupMessage() {
        scrollView = (ScrollView) dialogView.findViewById(R.id.scrollView);
        scrollView.setFocusable(false);

        if (message != null) {
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
            // The message view is removed from the scroll view as well as hidden, and its
            // surrounding panel is hidden too. A dialog with only a title or a custom view then
            // reserves no space for a message.
            scrollView.removeView(messageView);
            contentPanel.setVisibility(View.GONE);
        }
    }

    private boolean setupButtons() {
        // Each visible button sets its own bit; positive plus negative gives 1|2 = 3. Only a
        // result of 0 means no button is shown.
        int BIT_BUTTON_POSITIVE = 1;
        int BIT_BUTTON_NEGATIVE = 2;
        int BIT_BUTTON_NEUTRAL = 4;
        int whichButtons = 0;
        positiveButton.setOnClickListener(new PositiveClickListener(this));
        if (TextUtils.isEmpty(positiveText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setText(positiveText);
            positiveButton.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
        }

        negativeButton.setOnClickListener(new NegativeClickListener(this));
        if (TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(negativeText);
            negativeButton.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
        }

        neutralButton.setOnClickListener(new NeutralClickListener(this));
        if (TextUtils.isEmpty(neutralText)) {
            neutralButton.setVisibility(View.GONE);
        } else {
            neutralButton.setText(neutralText);
            neutralButton.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BIT_BUTTON_NEUTRAL;
        }

        return whichButtons != 0;
    }

    /**
     * An empty title hides the whole top panel, including the icon and divider; the return value
     * reports whether a title is shown.
     */
    private boolean setupTitle() {
        boolean hasTitle = true;
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);
        else {
            titleTemplate.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            titleDivider.setVisibility(View.GONE);
            topPanel.setVisibility(View.GONE);
            hasTitle = false;
        }
        return hasTitle;
    }

    // BUILDER METHODS

    public Context getContext() {
        return context;
    }

    public GeosAlertBuilder setTitle(int title) {
        // The int overloads look up a string resource through the builder's Context when called.
        this.title = context.getText(title);
        return this;
    }

    public GeosAlertBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public GeosAlertBuilder setMessage(int message) {
        this.message = context.getText(message);
        return this;
    }

    public GeosAlertBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public GeosAlertBuilder setPositiveButton(int text, OnClickListener listener) {
        this.positiveText = context.getText(text);
        this.positiveListener = listener;
        return this;
    }

    public GeosAlertBuilder setPositiveButton(CharSequence text,
                                                OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public GeosAlertBuilder setNegativeButton(int text, OnClickListener listener) {
        this.negativeText = context.getText(text);
        this.negativeListener = listener;
        return this;
    }

    public GeosAlertBuilder setNegativeButton(CharSequence text,
                                                OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public GeosAlertBuilder setCustomView(View view){
        this.customView = view;
        return this;
    }

    /**
     * Returns a new AlertDialog built from the current settings, without showing it.
     */
    public AlertDialog create() {
        return createDialog();
    }
}
