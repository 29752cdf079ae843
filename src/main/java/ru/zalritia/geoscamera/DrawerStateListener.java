package ru.zalritia.geoscamera;

/**
 * Told by the drawer activity when its navigation drawer opens or closes, e.g. to end and later
 * restore an action mode.
 */
public interface DrawerStateListener {

    void onDrawerOpened();

    void onDrawerClosed();
}
