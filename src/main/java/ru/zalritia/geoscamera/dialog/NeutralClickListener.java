/*
 * Passes a tap on the custom layout's neutral button to the builder's neutralListener as
 * BUTTON_NEUTRAL with a null dialog. It does nothing when no listener is set.
 */
package ru.zalritia.geoscamera.dialog;

import android.content.DialogInterface;
import android.view.View;

class NeutralClickListener implements View.OnClickListener
{
    final GeosAlertBuilder builder;

    NeutralClickListener(GeosAlertBuilder builder){
        this.builder = builder;
    }

    @Override
    public void onClick(View view) {
        if(builder.neutralListener != null){
            builder.neutralListener.onClick(null, DialogInterface.BUTTON_NEUTRAL);
        }
    }
}
