package ru.zalritia.geoscamera.selections;

/**
 * Receives the name and description confirmed in SelectionNameDialog2.
 */
public interface SelectionListener {
    void onSaveSelection(String name, String description);
}
