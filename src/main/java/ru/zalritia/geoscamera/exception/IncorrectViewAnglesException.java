/*
 * Exception whose text comes from a localized string resource via toString.
 */
package ru.zalritia.geoscamera.exception;

import ru.zalritia.geoscamera.App;
import ru.zalritia.geoscamera.free.R;

public class IncorrectViewAnglesException extends Exception {
    @Override
    public String toString() {
        return App.getContext().getString(R.string.incorrect_view_angles_exception_msg);
    }
}
