package ru.zalritia.geoscamera.selections;

/**
 * Told after each photo while a selection is built, with the photos done and the total.
 */
interface ProgressNotifier {
    void onProgress(int progress, int max);
}
