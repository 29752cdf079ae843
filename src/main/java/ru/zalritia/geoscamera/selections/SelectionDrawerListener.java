package ru.zalritia.geoscamera.selections;

/**
 * Receives the text confirmed in SelectionNameDialog when it differs from the original.
 */
interface SelectionDrawerListener {
    void onDescriptionChanged(String description);
}
