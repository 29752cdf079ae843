/*
 * Stand-in for the DisplayType of the lib.image.zoom.touch.view zoom library, which no registry
 * serves: the same modes as imagezoom's ImageViewTouchBase.DisplayType, which ZoomImageView hands
 * them on to.
 */
package lib.image.zoom.touch.view;

public enum DisplayType {
    NONE, FIT_TO_SCREEN, FIT_IF_BIGGER, FIT_HEIGHT, FIT_WIDTH
}
