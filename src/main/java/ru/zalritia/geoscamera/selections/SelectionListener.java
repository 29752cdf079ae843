package ru.zalritia.geoscamera.selections;

/**
 * Receives the name and description confirmed in SaveSelectionDialog.
 */
public interface SelectionListener {
    void onSaveSelection(String name, String description);
}
