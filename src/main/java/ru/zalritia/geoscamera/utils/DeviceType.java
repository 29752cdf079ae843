package ru.zalritia.geoscamera.utils;

/** Smartphones are portrait in their natural orientation, tablets landscape. */
public enum DeviceType {
    SMARTPHONE, TABLET
}
