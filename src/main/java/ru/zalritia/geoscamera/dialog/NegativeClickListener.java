/*
 * Passes a tap on the custom layout's negative button to the builder's negativeListener as
 * BUTTON_NEGATIVE with a null dialog. It does nothing when no listener is set.
 */
package ru.zalritia.geoscamera.dialog;

import android.content.DialogInterface;
import android.view.View;

class NegativeClickListener implements View.OnClickListener
{
    final GeosAlertBuilder builder;

    NegativeClickListener(GeosAlertBuilder builder){
        this.builder = builder;
    }

    @Override
    public void onClick(View view) {
        if(builder.negativeListener != null) {
            builder.negativeListener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
        }
    }
}
