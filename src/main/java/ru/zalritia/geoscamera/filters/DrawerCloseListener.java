/*
 * Callback with a single onClose hook; FiltersGalleryFragment invokes it when detaching.
 */
package ru.zalritia.geoscamera.filters;

public interface DrawerCloseListener {
    void onClose();
}
