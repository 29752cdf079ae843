/*
 * Contract for a view that takes the Back press first; handleBackPress returns true when it did.
 */
package ru.zalritia.geoscamera.filters;

public interface Selectable {
    boolean handleBackPress();
}
