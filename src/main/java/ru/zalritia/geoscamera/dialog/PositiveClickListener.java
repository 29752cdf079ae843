/*
 * Passes a tap on the custom layout's positive button to the builder's positiveListener as
 * BUTTON_POSITIVE with a null dialog. It does nothing when no listener is set.
 */
package ru.zalritia.geoscamera.dialog;

import android.content.DialogInterface;
import android.view.View;

class PositiveClickListener implements View.OnClickListener
{
    final GeosAlertBuilder builder;

    PositiveClickListener(GeosAlertBuilder builder)
    {
        this.builder = builder;
    }

    @Override
    public void onClick(View view) {
        if (builder.positiveListener != null) builder.positiveListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
    }
}
