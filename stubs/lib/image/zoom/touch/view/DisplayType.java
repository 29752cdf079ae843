/*
 * Stand-in for the DisplayType of the lib.image.zoom.touch.view zoom library, which no registry
 * serves: the mode the app uses, handed on by ZoomImageView to imagezoom's
 * ImageViewTouchBase.DisplayType of the same name.
 */
package lib.image.zoom.touch.view;

public enum DisplayType {
    FIT_TO_SCREEN
}
