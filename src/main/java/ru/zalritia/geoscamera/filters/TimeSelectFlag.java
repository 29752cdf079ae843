/*
 * Which bound of the period the open time dialog edits in FilterViewerActivity.
 */
package ru.zalritia.geoscamera.filters;

enum TimeSelectFlag {
    FLAG_TIME_NON, FLAG_TIME_START, FLAG_TIME_END
}
