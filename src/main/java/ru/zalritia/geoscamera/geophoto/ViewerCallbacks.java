package ru.zalritia.geoscamera.geophoto;

/**
 * Results of the viewer's dialogs.
 */
public interface ViewerCallbacks {
    void onCommentChanged(String comment);
}
