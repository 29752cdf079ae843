/*
 * Receives the time picked in TimeFilterDialog as epoch milliseconds, or null for an open bound.
 */
package ru.zalritia.geoscamera.filters;

interface OnTimeSelectedListener {
    void onTimeSelected(Long time);
}
