package ru.zalritia.geoscamera.settings;

/**
 * Receives the text entered in EditTextDialogFragment together with the type of the edited value.
 */
public interface EditValueCallback {
    void onSettingChanged(int key, String value);
}
