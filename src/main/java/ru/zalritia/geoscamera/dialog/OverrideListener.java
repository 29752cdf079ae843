/*
 * Callback fired when the user confirms overriding something that already exists.
 */
package ru.zalritia.geoscamera.dialog;

public interface OverrideListener
{
    void onOverride();
}
