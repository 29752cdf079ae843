/*
 * Receives the result of AddFilterDialog: either no filter for the project, or the chosen filter's
 * file name.
 */
package ru.zalritia.geoscamera.filters;

public interface FilterSelectionListener {
    void onNoFilterSelected(String projectName);
    void onFilterSelected(String projectName, String activeFilter);
}
