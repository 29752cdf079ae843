/*
 * Gives an EditTextPreference a dialog built with GeosAlertBuilder while keeping the base class's
 * saving behaviour. showDialog sets the title, buttons and bound content view on that builder. It
 * then uses reflection to register for activity destruction and to store the dialog in
 * DialogPreference's private mDialog field. The soft keyboard is always shown with the dialog, and
 * this preference handles both the button clicks and the dismissal itself.
 */
package ru.zalritia.geoscamera.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import ru.zalritia.geoscamera.dialog.GeosAlertBuilder;

public class GeosEditTextPreference extends EditTextPreference {
    private GeosAlertBuilder dialogBuilder;
    private AlertDialog dialog;

    public GeosEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GeosEditTextPreference(Context context) {
        super(context);
    }

    public GeosEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The base class records which button was pressed. Dismissing afterwards reaches the
        // dismiss listener set in showDialog, which is this preference.
        super.onClick(dialog, which);

        this.dialog.dismiss();
    }

    @Override
    protected View onCreateDialogView() {
        View result = null;
        // Uses dialogBuilder, so this only works after showDialog has created the builder. A
        // layout resource of 0 yields no content view.
        int layoutResource = getDialogLayoutResource();
        if (layoutResource != 0) {
            LayoutInflater inflater = LayoutInflater.from(dialogBuilder.getContext());
            result = inflater.inflate(layoutResource, null);
        }
        return result;
    }

    @Override
    protected void showDialog(Bundle state) {
        Context context = getContext();

        CharSequence title = getDialogTitle();
        CharSequence positiveText = getPositiveButtonText();
        CharSequence negativeText = getNegativeButtonText();

        dialogBuilder = new GeosAlertBuilder(context);
        dialogBuilder.setTitle(title);
        dialogBuilder.setPositiveButton(positiveText, this);
        dialogBuilder.setNegativeButton(negativeText, this);

        View child = onCreateDialogView();
        if (child != null) {
            // Binding fills the view with the preference's current state before it is added to the
            // dialog.
            onBindDialogView(child);
            dialogBuilder.setCustomView(child);
        }
        // Called with null because no AlertDialog.Builder exists here, so any override must accept
        // null.
        onPrepareDialogBuilder(null);

        // Registers this preference so that the base class's onActivityDestroy runs when the
        // hosting activity is destroyed.
        registerActivityDestroyListener(this);

        dialog = dialogBuilder.create();
        // Stored in the base class's field so that its getDialog and state saving act on this
        // dialog.
        overrideDialogField(dialog);
        // A saved state, such as after a configuration change, restores the dialog's previous
        // contents.
        if (state != null) {
            dialog.onRestoreInstanceState(state);
        }
        if (shouldAdjustSoftInput()) {
            configureSoftInput(dialog);
        }
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    private boolean shouldAdjustSoftInput() {
        return true;
    }

    private void configureSoftInput(Dialog dialog) {
        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void registerActivityDestroyListener(PreferenceManager.OnActivityDestroyListener listener) {
        try {
            Class managerClass = PreferenceManager.class;
            // The registration method is not public, so it is looked up by name and opened with
            // setAccessible. Any failure is only printed, and the dialog still opens.
            Method onDestroyListenerMethod = managerClass.getDeclaredMethod(
                    "registerOnActivityDestroyListener", PreferenceManager.OnActivityDestroyListener.class);
            onDestroyListenerMethod.setAccessible(true);
            onDestroyListenerMethod.invoke(getPreferenceManager(), listener);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private void overrideDialogField(AlertDialog dialog) {
        try {
            Class<DialogPreference> superClass = DialogPreference.class;
            // A missing or inaccessible field is only printed, which leaves the base class without
            // a reference to this dialog.
            Field mDialogField = superClass.getDeclaredField("mDialog");
            mDialogField.setAccessible(true);
            // change mDialog value for current object
            mDialogField.set(this, dialog);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }
}
