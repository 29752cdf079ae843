/*
 * Contract for items that report whether they are selected; nothing here sets that state.
 */
package ru.zalritia.geoscamera.filters;

public interface Selectable {
    boolean isSelected();
}
