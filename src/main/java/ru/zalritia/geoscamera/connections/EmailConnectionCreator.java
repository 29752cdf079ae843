/*
 * Rebuilds EmailConnection objects from a Parcel for the Parcelable mechanism: createFromParcel
 * passes the parcel to the EmailConnection(Parcel) constructor, and newArray returns an array of
 * the requested length with null entries.
 */
package ru.zalritia.geoscamera.connections;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Позволяет создать объект EmailConnection из Parcel
 */
class EmailConnectionCreator implements Parcelable.Creator<EmailConnection> {
    public EmailConnection createEmailConnection(Parcel parcel) {
        return new EmailConnection(parcel);
    }

    public EmailConnection[] newEmailConnectionArray(int i) {
        return new EmailConnection[i];
    }

    @Override
    public EmailConnection createFromParcel(Parcel parcel) {
        return createEmailConnection(parcel);
    }

    @Override
    public EmailConnection[] newArray(int i) {
        return newEmailConnectionArray(i);
    }
}
